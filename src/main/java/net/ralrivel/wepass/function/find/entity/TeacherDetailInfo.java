/*
 * Serializable holder for a teacher's profile, read only through getters; being Serializable lets
 * it be passed whole in an Intent or Bundle.
 */
package net.ralrivel.wepass.function.find.entity;

import java.io.Serializable;

/**
 * 老师的基本信息；brief 与 studentAssessment 为 HTML，videoUrl 为空时不显示介绍视频
 */
public class TeacherDetailInfo implements Serializable {
    /**
     * Fixed so that a serialized instance still reads back after unrelated changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String slogan;
    private String headImage;
    private String brief;
    private String studentAssessment;
    /**
     * Holds the address of the teacher's intro video.
     */
    private String videoUrl;

    public String getName() {
        return name;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getBrief() {
        return brief;
    }

    public String getStudentAssessment() {
        return studentAssessment;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
