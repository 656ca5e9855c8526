/*
 * Describes one paper package linked to a subject, a level and a profession, and extends
 * BaseEntity rather than CommonEntity. Its three flags are strings, so any check compares text
 * such as "1". Each accessor only stores or returns a field.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import net.ralrivel.lib.entity.BaseEntity;

public class VolumeEntity extends BaseEntity{
/**卷包主键*/
private String questionId;
/**卷包名称*/
private String questionName;
private String subjectId;
private String subjectName;
/**卷包试题总数*/
private int questionNum;
/**A：是否完成模考（0：否 1：是） */
private String isFinish;
/**B：是否购买<br/>（0：否 1：是）*/
private String hasBuy;
/**C：是否免费<br/>（0：否 1：是）*/
private String isFree;
private String levelId;
private String professionId;
/**
 * An order value kept as a plain int; nothing here sorts by it or checks for repeats.
 */
private int seq;

public String getSubjectName() {
	return subjectName;
}

public void setSubjectName(String subjectName) {
	this.subjectName = subjectName;
}

public int getSeq() {
	return seq;
}

public void setSeq(int seq) {
	this.seq = seq;
}

public String getQuestionId() {
	return questionId;
}

public void setQuestionId(String questionId) {
	this.questionId = questionId;
}

public String getQuestionName() {
	return questionName;
}

public void setQuestionName(String questionName) {
	this.questionName = questionName;
}

public String getSubjectId() {
	return subjectId;
}

public void setSubjectId(String subjectId) {
	this.subjectId = subjectId;
}

public int getQuestionNum() {
	return questionNum;
}

/**
 * Set on its own, so nothing ties this count to any list of questions.
 */
public void setQuestionNum(int questionNum) {
	this.questionNum = questionNum;
}

public String getIsFinish() {
	return isFinish;
}

/**
 * Accepts any string, including null. The field's comment gives meaning only to "0" and "1", and a
 * check like "1".equals(isFinish) treats null or any other text the same as "0".
 */
public void setIsFinish(String isFinish) {
	this.isFinish = isFinish;
}

public String getHasBuy() {
	return hasBuy;
}

public void setHasBuy(String hasBuy) {
	this.hasBuy = hasBuy;
}

public String getIsFree() {
	return isFree;
}

public void setIsFree(String isFree) {
	this.isFree = isFree;
}

public String getLevelId() {
	return levelId;
}

public void setLevelId(String levelId) {
	this.levelId = levelId;
}

public String getProfessionId() {
	return professionId;
}

public void setProfessionId(String professionId) {
	this.professionId = professionId;
}
}
