/*
 * Holds one question's answer for submission: the question id, the answer content, and nested
 * answers for sub-questions.
 */
package net.ralrivel.wepass.entity.po;

import java.io.Serializable;
import java.util.List;

/**
 * 一道题的作答：content 为答案 JSON，综合题的小题答案在 subQuestionAnswerList
 */
public class OtsQuestionAnswer implements Serializable {

    private static final long serialVersionUID = 1L;

    private String questionId;
    private String content;
    /**
     * Uses the same type for sub-question answers, so answers nest to any depth; the list stays
     * null until set.
     */
    private List<OtsQuestionAnswer> subQuestionAnswerList;

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubQuestionAnswerList(List<OtsQuestionAnswer> subQuestionAnswerList) {
        this.subQuestionAnswerList = subQuestionAnswerList;
    }
}
