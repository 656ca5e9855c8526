/*
 * Serializable blank of a fill-in question: its id and the answers accepted for it, which
 * BlankFillingParseFragment joins with slashes when shown.
 */
package net.ralrivel.wepass.function.work.result.answer;

import java.io.Serializable;
import java.util.List;

/**
 * 填空题的一个空：空的id及其可接受的答案
 */
public class OtsAnswerPair implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private List<String> contentList;

    public String getId() {
        return id;
    }

    public List<String> getContentList() {
        return contentList;
    }
}
