/*
 * Holds one page of the scholar ranking as received: paging data in PageBean, which adds nothing
 * to PageEntity, plus the ranking rows as SuperScholarListEntity items, read only through getters.
 */
package net.ralrivel.wepass.function.find.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 学霸排行榜一页：分页信息与列表
 */
public class SuperScholarDtoEntity extends CommonEntity {
    private PageBean page;
    /**
     * Ranking rows in the order received; the field is named commentList, but each item is a
     * SuperScholarListEntity.
     */
    private List<SuperScholarListEntity> commentList;

    public PageBean getPage() {
        return page;
    }

    public List<SuperScholarListEntity> getCommentList() {
        return commentList;
    }

    public static class PageBean extends PageEntity {
    }
}
