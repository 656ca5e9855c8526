/*
 * Collects one answer sheet for submission: the answer paper record id and the list of
 * per-question answers. It has setters only, so its fields are read through reflection such as
 * JSON serialization.
 */
package net.ralrivel.wepass.entity.po;

import java.util.List;

/**
 * 一份试卷的作答结果（以 JSON 提交）
 */
public class OtsPaperAnswerResult {

    private String answerPaperRecordId;
    private List<OtsQuestionAnswer> questionAnswerList;

    public void setAnswerPaperRecordId(String answerPaperRecordId) {
        this.answerPaperRecordId = answerPaperRecordId;
    }

    public void setQuestionAnswerList(List<OtsQuestionAnswer> questionAnswerList) {
        this.questionAnswerList = questionAnswerList;
    }
}
