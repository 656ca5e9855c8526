/*
 * Serializable record of one teacher reply; only the like count, the like flag and the line limit
 * can change after creation, through their setters.
 */
package net.ralrivel.wepass.function.community.entity;

import java.io.Serializable;

/**
 * 老师对提问的一条解答。maxLine 为列表中解答显示的行数，默认收起为 2 行
 */
public class TeacherAnswerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String teacherNickname;
    private int likedNum;
    /**
     * An int flag rather than a boolean; callers decide what its values mean.
     */
    private int isLiked;
    /**
     * Starts at 2 for each new instance unless setMaxLine changes it.
     */
    private int maxLine = 2;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTeacherNickname() {
        return teacherNickname;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }
}
