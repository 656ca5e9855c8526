/*
 * Builds the body of one per-question submission: ids of the test user, answer paper record,
 * activity score, arrangement, paper and question, plus the answer result. Callers fill it through
 * setters.
 */
package net.ralrivel.wepass.entity.po;

/**
 * 逐题提交的请求内容
 */
public class OtsSubmit {

    private String testUserId;
    private String answerPaperRecordId;
    private String studentTestActivityScoreId;
    /**
     * arrangementId is the only id with a setter and no getter, so code holding an OtsSubmit
     * cannot read it back through this class.
     */
    private String arrangementId;
    private String paperId;
    private String questionId;
    /**
     * paperAnswerResult nests an OtsPaperAnswerResult whose own answerPaperRecordId is a separate
     * field from the one here; setting one does not set the other.
     */
    private OtsPaperAnswerResult paperAnswerResult;

    public String getTestUserId() {
        return testUserId;
    }

    public void setTestUserId(String testUserId) {
        this.testUserId = testUserId;
    }

    public String getAnswerPaperRecordId() {
        return answerPaperRecordId;
    }

    public void setAnswerPaperRecordId(String answerPaperRecordId) {
        this.answerPaperRecordId = answerPaperRecordId;
    }

    public String getStudentTestActivityScoreId() {
        return studentTestActivityScoreId;
    }

    public void setStudentTestActivityScoreId(String studentTestActivityScoreId) {
        this.studentTestActivityScoreId = studentTestActivityScoreId;
    }

    public void setArrangementId(String arrangementId) {
        this.arrangementId = arrangementId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public OtsPaperAnswerResult getPaperAnswerResult() {
        return paperAnswerResult;
    }

    public void setPaperAnswerResult(OtsPaperAnswerResult paperAnswerResult) {
        this.paperAnswerResult = paperAnswerResult;
    }
}
