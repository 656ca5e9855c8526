/*
 * Holds one category of learning objective, keyed by an int type, with its chosen items.
 * LearningObjectiveChoiceFragment.learningObjectives scans a cached list of these and returns the
 * content of the first entry whose type matches.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一类学习目标（类型见LearningObjectiveTypeEnum）及其选中的内容
 */
public class LearningObjectiveData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private List<LearningObjective> content;

    public LearningObjectiveData() {
    }

    public LearningObjectiveData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<LearningObjective> getContent() {
        return content;
    }

    public void setContent(List<LearningObjective> content) {
        this.content = content;
    }
}
