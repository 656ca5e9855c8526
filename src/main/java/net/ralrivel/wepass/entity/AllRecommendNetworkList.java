/*
 * Wraps one page of recommended online course subjects together with its paging data.
 */
package net.ralrivel.wepass.entity;

import java.util.List;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 推荐网课分页列表
 */
public class AllRecommendNetworkList {

    private PageEntity page;
    private List<RecommendNetworkList> subjectList;
    /**
     * orderType is a bare int that this class does not interpret; it reads as 0 when never set.
     */
    private int orderType;

    public PageEntity getPage() {
        return page;
    }

    public List<RecommendNetworkList> getSubjectList() {
        return subjectList;
    }

    public int getOrderType() {
        return orderType;
    }
}
