/*
 * Holds one comment's data: its text, author details, counts, the current user's like state and
 * picture addresses. Each field has a getter and setter that store or return the value as given,
 * with no checks. ViewPointRepository passes this class as the TypeToken for the comment detail
 * request.
 */
package net.ralrivel.wepass.function.community.viewpointdetail.data;

import java.util.List;

public class ViewPointHeadInfoBean {

    /**
     * Ids are kept as strings exactly as set, and may be null until set.
     */
    private String id;
    private String commentObjectId;
    /**
     * The class does not interpret commentObjectType, isAnonymity or studentRole. When saving, the
     * repository sends commentObjectType "1", isAnonymity "0", and studentRole "1" or "2".
     */
    private int commentObjectType;
    private String commentContent;
    private String studentId;
    private String parentId;
    private int isAnonymity;
    private int studentRole;
    /**
     * Counts start at 0. This class does not keep them in step with hasLike or hasUnLike, so a
     * caller that updates a flag must also adjust the matching count.
     */
    private int likedNum;
    private int unLikedNum;
    private int commentNum;
    private String studentNickName;
    private String studentHeadImage;
    /**
     * createTime is kept as the string it was set to. It is not parsed.
     */
    private String createTime;
    private int hasLike;
    private int hasUnLike;
    /**
     * May be null when the server sends no pictures. getPicUrl returns the stored list itself, so
     * changes made through it reach this bean.
     */
    private List<String> picUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommentObjectId() {
        return commentObjectId;
    }

    public void setCommentObjectId(String commentObjectId) {
        this.commentObjectId = commentObjectId;
    }

    public int getCommentObjectType() {
        return commentObjectType;
    }

    public void setCommentObjectType(int commentObjectType) {
        this.commentObjectType = commentObjectType;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getIsAnonymity() {
        return isAnonymity;
    }

    public void setIsAnonymity(int isAnonymity) {
        this.isAnonymity = isAnonymity;
    }

    public int getStudentRole() {
        return studentRole;
    }

    public void setStudentRole(int studentRole) {
        this.studentRole = studentRole;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    public int getUnLikedNum() {
        return unLikedNum;
    }

    public void setUnLikedNum(int unLikedNum) {
        this.unLikedNum = unLikedNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getStudentNickName() {
        return studentNickName;
    }

    public void setStudentNickName(String studentNickName) {
        this.studentNickName = studentNickName;
    }

    public String getStudentHeadImage() {
        return studentHeadImage;
    }

    public void setStudentHeadImage(String studentHeadImage) {
        this.studentHeadImage = studentHeadImage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getHasLike() {
        return hasLike;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public int getHasUnLike() {
        return hasUnLike;
    }

    public void setHasUnLike(int hasUnLike) {
        this.hasUnLike = hasUnLike;
    }

    public List<String> getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(List<String> picUrl) {
        this.picUrl = picUrl;
    }
}
