/*
 * Serializable model of one paper question. It links the stem, solving process and score to three
 * companion objects: the answer area with its options, the standard answer and the user's answer
 * record. Composite questions carry their sub-questions in subqustionList, and every field is read
 * through getters only.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷中的一道题：题干、答题区、标准答案、作答记录，综合题另有小题
 */
public class OtsPaperQuestion implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No field has an initializer, so any object or list the source data leaves out stays null,
     * subqustionList included, and callers have to check before using it.
     */
    private String questionId;
    private String sequenceNumber;
    private String answerMode;
    private String questiontypename;
    private String stem;
    private String solvingProcess;
    private float score;
    private OtsAnswerArea answerArea;
    private OtsPaperQuestionAnswer answer;
    private OtsAnswerRecord answerRecord;
    private List<OtsSubQuestion> subqustionList;

    public String getQuestionId() {
        return questionId;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public String getAnswerMode() {
        return answerMode;
    }

    public String getQuestiontypename() {
        return questiontypename;
    }

    public String getStem() {
        return stem;
    }

    public String getSolvingProcess() {
        return solvingProcess;
    }

    public float getScore() {
        return score;
    }

    public OtsAnswerArea getAnswerArea() {
        return answerArea;
    }

    public OtsPaperQuestionAnswer getAnswer() {
        return answer;
    }

    public OtsAnswerRecord getAnswerRecord() {
        return answerRecord;
    }

    public List<OtsSubQuestion> getSubqustionList() {
        return subqustionList;
    }
}
