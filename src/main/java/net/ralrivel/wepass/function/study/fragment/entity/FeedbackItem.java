/*
 * One feedback entry: its content and its creation time, already a string.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 一条反馈
 */
public class FeedbackItem {
    private String content;
    private String createTime;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
