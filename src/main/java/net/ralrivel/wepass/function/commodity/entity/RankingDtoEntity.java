/*
 * Wraps one page of RankingEntity items in commentList with a nested PageBean that carries only
 * the total page count.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.util.List;

public class RankingDtoEntity implements Serializable {
    private PageBean page;
    private List<RankingEntity> commentList;

    public PageBean getPage() {
        return page;
    }

    public List<RankingEntity> getCommentList() {
        return commentList;
    }

    /**
     * Its own nested paging type holding only totalPage, used here instead of PageEntity.
     */
    public static class PageBean implements Serializable {
        private int totalPage;

        public int getTotalPage() {
            return totalPage;
        }
    }
}
