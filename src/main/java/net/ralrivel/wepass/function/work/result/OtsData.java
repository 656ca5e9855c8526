/*
 * Serializable response of education.ots.exam. It holds the paper, which leads through OtsPaper
 * down to each question, plus the score record, answer record and arrangement ids of this attempt,
 * read through getters only.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;

/**
 * education.ots.exam 的返回：试卷及本次作答记录的标识
 */
public class OtsData implements Serializable {
    private static final long serialVersionUID = 1L;

    private OtsPaper paper;
    private String studentTestActivityScoreId;
    private String answerPaperRecordId;
    private String arrangementId;

    public OtsPaper getPaper() {
        return paper;
    }

    public String getStudentTestActivityScoreId() {
        return studentTestActivityScoreId;
    }

    public String getAnswerPaperRecordId() {
        return answerPaperRecordId;
    }

    public String getArrangementId() {
        return arrangementId;
    }
}
