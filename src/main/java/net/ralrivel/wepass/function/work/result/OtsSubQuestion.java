/*
 * Serializable holder for one sub-question of a paper. It carries the question id, position,
 * answer mode, stem, solving process, score and answer-area style, plus the answer record,
 * standard answer and answer-area objects. It has only plain getters and setters, with no checks
 * or derived values, so any rules on these fields are kept by the code that fills them.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;

public class OtsSubQuestion implements Serializable {

    /**
     * Deserialization needs this value to match the one in the stream. Changing it makes earlier
     * serialized instances unreadable.
     */
    private static final long   serialVersionUID = -1187109720665057946L;

    /**
     * 小题ID
     */
    private String              questionId;

    /**
     * 序号
     */
    private int                 sequence;

    /**
     * 答题模式
     */
    private String              answerMode;

    /**
     * 答题记录
     */
    private OtsAnswerRecord     answerRecord;

    /**
     * 答案
     */
    private OtsPaperQuestionAnswer     answer;

    /**
     * 题目
     */
    private String              stem;

    /**
     * 解题过程
     */
    private String              solvingProcess;

    /**
     * 答题区
     */
    private OtsAnswerArea       answerArea;

    /**
     * 分值
     */
    private float               score;

    /**
     * 答题区样式
     */
    private String              answerAreaStyle;

    public String getAnswerAreaStyle() {
        return answerAreaStyle;
    }

    public void setAnswerAreaStyle(String answerAreaStyle) {
        this.answerAreaStyle = answerAreaStyle;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * The default is 0 when the position was never set.
     */
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public OtsAnswerRecord getAnswerRecord() {
        return answerRecord;
    }

    public void setAnswerRecord(OtsAnswerRecord answerRecord) {
        this.answerRecord = answerRecord;
    }

    public OtsPaperQuestionAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(OtsPaperQuestionAnswer answer) {
        this.answer = answer;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getSolvingProcess() {
        return solvingProcess;
    }

    public void setSolvingProcess(String solvingProcess) {
        this.solvingProcess = solvingProcess;
    }

    public OtsAnswerArea getAnswerArea() {
        return answerArea;
    }

    public void setAnswerArea(OtsAnswerArea answerArea) {
        this.answerArea = answerArea;
    }

    /**
     * The score is a float and reads 0.0 when it was never set.
     */
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getAnswerMode() {
        return answerMode;
    }

    public void setAnswerMode(String answerMode) {
        this.answerMode = answerMode;
    }

}
