/*
 * Serializable standard answer of a question; only the field that fits the question type is
 * filled. None of the fields is initialized, so the others stay null, and fill-in answers come as
 * one OtsAnswerPair per blank.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;
import java.util.List;

import net.ralrivel.wepass.function.work.result.answer.OtsAnswerPair;

/**
 * 标准答案：单选/判断为 id，多选为 idList，问答为 content，填空为 pairList
 */
public class OtsPaperQuestionAnswer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private List<String> idList;
    private String content;
    private List<OtsAnswerPair> pairList;

    public String getId() {
        return id;
    }

    public List<String> getIdList() {
        return idList;
    }

    public String getContent() {
        return content;
    }

    public List<OtsAnswerPair> getPairList() {
        return pairList;
    }
}
