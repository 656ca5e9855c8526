/*
 * Wraps the list of recommended question bank subjects; the list is null when never set.
 */
package net.ralrivel.wepass.entity;

import java.util.List;

/**
 * 推荐题库列表
 */
public class QuestionListEnitiy {

    private List<SubjectEnitiy> subjectList;

    public List<SubjectEnitiy> getSubjectList() {
        return subjectList;
    }
}
