/*
 * Carries a teacher's detail payload on top of CommonEntity: count figures held as strings, two
 * int status fields, a nested TeacherDetailInfo and a sender user id. Every accessor just reads or
 * writes one field, with no conversion or validation.
 */
package net.ralrivel.wepass.function.find.entity;

import net.ralrivel.lib.entity.CommonEntity;

public class TeacherDetailInfoEntity extends CommonEntity {


    /**
     * Counts are kept as strings, so callers must parse them before any arithmetic; a null means
     * the field was never set.
     */
    private String topicNum; //话题数
    private String interlocutionNum;
    private String allLikedNum;
    private String fansNum; //教师粉丝数量
    /**
     * hasLiked and concernType are ints that default to 0 when never set; the class gives no
     * meaning to their values.
     */
    private int hasLiked;
    private int concernType;
    private TeacherDetailInfo teacherInfo;
    private String sendUserId;

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(String topicNum) {
        this.topicNum = topicNum;
    }

    public String getInterlocutionNum() {
        return interlocutionNum;
    }

    public void setInterlocutionNum(String interlocutionNum) {
        this.interlocutionNum = interlocutionNum;
    }

    public String getAllLikedNum() {
        return allLikedNum;
    }

    public void setAllLikedNum(String allLikedNum) {
        this.allLikedNum = allLikedNum;
    }

    public int getHasLiked() {
        return hasLiked;
    }

    public void setHasLiked(int hasLiked) {
        this.hasLiked = hasLiked;
    }

    public int getConcernType() {
        return concernType;
    }

    public void setConcernType(int concernType) {
        this.concernType = concernType;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public TeacherDetailInfo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherDetailInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }
}
