/*
 * Carries one comment record as plain fields on top of CommonEntity, with a getter and a setter
 * for each field. Nothing is validated or derived: each setter stores what it is given, and each
 * getter returns it unchanged.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.Date;

import net.ralrivel.lib.entity.CommonEntity;

public class CommentListEntity extends CommonEntity {
	private  String id;
	private String commentObjectId;
	private int commentObjectType;
	private String commentContent;
	private String studentId;
	private String  studentNickName;
	private String studentHeadImage;
	private int studentRole;
	/**
	 * Holds another comment's id. Nothing here checks that it matches an existing record or that
	 * it differs from this record's own id.
	 */
	private String parentId;
	/**
	 * These counters are plain ints with no lower bound and no overflow check, so adding 1 to
	 * Integer.MAX_VALUE wraps to a negative number.
	 */
	private int unLikedNum;
	private int likedNum;
	private int commentNum;
	/**
	 * Stored as an int rather than a boolean, so any value is accepted, and readers decide what
	 * each value means.
	 */
	private int isAnonymity;
	private Date createTime;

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

	public int getStudentRole() {
		return studentRole;
	}

	public void setStudentRole(int studentRole) {
		this.studentRole = studentRole;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getUnLikedNum() {
		return unLikedNum;
	}

	public void setUnLikedNum(int unLikedNum) {
		this.unLikedNum = unLikedNum;
	}

	public int getLikedNum() {
		return likedNum;
	}

	public void setLikedNum(int likedNum) {
		this.likedNum = likedNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getIsAnonymity() {
		return isAnonymity;
	}

	public void setIsAnonymity(int isAnonymity) {
		this.isAnonymity = isAnonymity;
	}

	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * Stores the caller's Date reference itself, so later changes made to that object through
	 * another reference also show up here.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
