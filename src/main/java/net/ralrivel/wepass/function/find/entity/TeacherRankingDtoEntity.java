/*
 * Holds one page of the teacher ranking: paging data in PageBean, which adds nothing to
 * PageEntity, plus the rows as TeacherRankingListEntity items.
 */
package net.ralrivel.wepass.function.find.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 名师排行榜一页：分页信息与列表
 */
public class TeacherRankingDtoEntity extends CommonEntity {
    private PageBean page;
    private List<TeacherRankingListEntity> commentList;

    public PageBean getPage() {
        return page;
    }

    public List<TeacherRankingListEntity> getCommentList() {
        return commentList;
    }

    /**
     * Empty subclass so this response has its own page type.
     */
    public static class PageBean extends PageEntity {
    }
}
