/*
 * Serializable read-only pair of a passed subject's name and grade; the grade is a String, so it
 * is kept exactly as received.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.io.Serializable;

/**
 * 已通过的科目及成绩
 */
public class PassedSubjectListEntity implements Serializable {
    private String subjectName;
    private String subjectGrade;

    public String getSubjectName() {
        return subjectName;
    }

    public String getSubjectGrade() {
        return subjectGrade;
    }
}
