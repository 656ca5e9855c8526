/*
 * Read-only record of one online course exposing only getters. learnTime and videoTime are longs,
 * so progress can be taken as their ratio, for example 300 of 1200 is 25 percent; a videoTime of 0
 * leaves that ratio undefined.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 我的网课：learnTime 已学时长，videoTime 总时长
 */
public class NetworkLessonEntity {
    private String commodityId;
    private String subjectId;
    private String subjectName;
    private String imgUrl;
    private String teacherName;
    private long learnTime;
    private long videoTime;
    private boolean mature;

    public String getCommodityId() {
        return commodityId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public long getLearnTime() {
        return learnTime;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public boolean isMature() {
        return mature;
    }
}
