/*
 * Read-only holder of a course rating: three int star counts and the written text. The class
 * defines no setters or constructor, so the fields stay at 0 and null unless set from outside it.
 */
package com.bokecc.live.pojo;

/**
 * 学员对直播课的评价：教学态度、教学内容、课堂气氛的星数及评价内容
 */
public class CommentInfo {
    private int teachingAttitude;
    private int teachingContent;
    private int classroomAtmosphere;
    private String evaluationContent;

    public int getTeachingAttitude() {
        return teachingAttitude;
    }

    public int getTeachingContent() {
        return teachingContent;
    }

    public int getClassroomAtmosphere() {
        return classroomAtmosphere;
    }

    public String getEvaluationContent() {
        return evaluationContent;
    }
}
