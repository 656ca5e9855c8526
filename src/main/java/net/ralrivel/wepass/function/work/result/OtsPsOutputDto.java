/*
 * Serializable part of a paper, holding that part's questions as a list; it sits between OtsPaper
 * and OtsPaperQuestion.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷的一个部分（大题）及其题目
 */
public class OtsPsOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<OtsPaperQuestion> paperQuestionList;

    public List<OtsPaperQuestion> getPaperQuestionList() {
        return paperQuestionList;
    }
}
