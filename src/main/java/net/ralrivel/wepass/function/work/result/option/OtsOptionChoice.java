/*
 * Serializable option of a choice or judgement question, listed in OtsAnswerArea, with its id and
 * HTML content.
 */
package net.ralrivel.wepass.function.work.result.option;

import java.io.Serializable;

/**
 * 一个选项：id 及内容（HTML）
 */
public class OtsOptionChoice implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
