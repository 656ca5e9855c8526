/*
 * One row of a scholar ranking with the fields of every ranking kind side by side; a row fills
 * only the fields for its own ranking, so the numeric fields of the others read as 0 and the text
 * fields stay null.
 */
package net.ralrivel.wepass.function.find.entity;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * 学霸排行榜的一项：刷题榜看 doExamNum，高分榜看 subjectName/subjectGrade，通过榜看 monthNum/subjectPassNum
 */
public class SuperScholarListEntity extends CommonEntity {
    /**
     * Identifies the student behind the row.
     */
    private String studentId;
    private String headimage;
    private String nickname;
    private String professionName;
    private int doExamNum;
    private String subjectName;
    /**
     * A String, not a number, so the grade is shown as sent.
     */
    private String subjectGrade;
    /**
     * Together with subjectPassNum this gives the pass ranking's figures.
     */
    private int monthNum;
    private int subjectPassNum;

    public String getStudentId() {
        return studentId;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfessionName() {
        return professionName;
    }

    public int getDoExamNum() {
        return doExamNum;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getSubjectGrade() {
        return subjectGrade;
    }

    public int getMonthNum() {
        return monthNum;
    }

    public int getSubjectPassNum() {
        return subjectPassNum;
    }
}
