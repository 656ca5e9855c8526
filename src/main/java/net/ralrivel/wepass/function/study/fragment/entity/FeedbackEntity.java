/*
 * Feedback list reply: paging info, a hasEverFeedback flag kept as a string, and the items shown
 * by FeedbackAdapter, all read-only.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.List;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 反馈列表回复：分页、是否反馈过和反馈条目
 */
public class FeedbackEntity {
    private PageEntity page;
    private String hasEverFeedback;
    private List<FeedbackItem> feedbackDtoList;

    public PageEntity getPage() {
        return page;
    }

    public String getHasEverFeedback() {
        return hasEverFeedback;
    }

    public List<FeedbackItem> getFeedbackDtoList() {
        return feedbackDtoList;
    }
}
