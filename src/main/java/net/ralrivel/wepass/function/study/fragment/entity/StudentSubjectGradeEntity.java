/*
 * One subject's exam grade tied to a commodity id; only subjectGrade has a setter, so a grade can
 * be entered or corrected while the ids and name stay as received.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 某科目的考试成绩
 */
public class StudentSubjectGradeEntity {
    private String commodityId;
    private String subjectId;
    private String subjectName;
    private String subjectGrade;

    public String getCommodityId() {
        return commodityId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getSubjectGrade() {
        return subjectGrade;
    }

    public void setSubjectGrade(String subjectGrade) {
        this.subjectGrade = subjectGrade;
    }
}
