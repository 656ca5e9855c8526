/*
 * Read-only teacher id and nickname for one followed teacher, exposed through getters only.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 关注的老师
 */
public class TeacherFansListEntity {
    private String teacherId;
    private String nickname;

    public String getTeacherId() {
        return teacherId;
    }

    public String getNickname() {
        return nickname;
    }
}
