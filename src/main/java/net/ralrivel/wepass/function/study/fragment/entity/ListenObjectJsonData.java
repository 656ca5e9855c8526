/*
 * Plain id and name pair used by the older listening-objective cache;
 * LearningObjectiveChoiceFragment copies these two fields to and from LearningObjective.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 一项听课目标内容（专业、层次、地区等）
 */
public class ListenObjectJsonData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
