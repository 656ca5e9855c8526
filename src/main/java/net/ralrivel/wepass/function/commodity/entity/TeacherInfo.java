/*
 * Holds a teacher's id, display name and image URL; only the name has a setter.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;

public class TeacherInfo implements Serializable {
    private String teacherId;
    private String teacherName;
    private String teacherImgUrl;

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherImgUrl() {
        return teacherImgUrl;
    }
}
