/*
 * Serializable holder for the option list of a choice or judgement question, reached through
 * OtsPaperQuestion.getAnswerArea.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;
import java.util.List;

import net.ralrivel.wepass.function.work.result.option.OtsOptionChoice;

/**
 * 答题区：选择题、判断题的选项
 */
public class OtsAnswerArea implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<OtsOptionChoice> optionList;

    public List<OtsOptionChoice> getOptionList() {
        return optionList;
    }
}
