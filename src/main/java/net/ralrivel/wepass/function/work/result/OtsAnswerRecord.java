/*
 * Serializable wrapper around the submitted answer content of one question, exposed by
 * OtsPaperQuestion.getAnswerRecord.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;

/**
 * 一道题的作答记录
 */
public class OtsAnswerRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private OtsAnswerRecordContent content;

    public OtsAnswerRecordContent getContent() {
        return content;
    }
}
