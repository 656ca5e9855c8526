/*
 * Represents one row of a teacher ranking list, extending CommonEntity with the student id,
 * avatar, nickname, major and second profession names and ids, and three ranking figures stored as
 * text. It can be built empty and filled through setters, or filled at once through the
 * ten-argument constructor.
 */
package net.ralrivel.wepass.function.find.entity;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * 排行榜实体
 */

public class TeacherRankingListEntity extends CommonEntity{
    /**
     * All fields are strings, including numeric-looking ones such as favourableCommentNum and
     * participationRate, so formatting and parsing are left to callers.
     */
    private String studentId;
    private String headimage;
    private String nickname;
    private String majorProfessionName;
    private String majorProfessionId;
    private String secondProfessionName;
    private String secondProfessionId;
    private String favourableCommentNum;
    private String teachingExperience;
    private String participationRate;


    /**
     * Leaves every field null, for code that fills the object through setters.
     */
    public TeacherRankingListEntity() {
    }

    /**
     * The parameter order differs from the field order: studentId first, then participationRate,
     * teachingExperience, favourableCommentNum, the second profession id and name, the major
     * profession id and name, and nickname and headimage last. Since all ten are strings, swapping
     * two arguments still compiles, so callers must match this exact order.
     */
    public TeacherRankingListEntity(String studentId,String participationRate, String teachingExperience, String favourableCommentNum,
                                    String secondProfessionId, String secondProfessionName, String majorProfessionId, String majorProfessionName, String nickname,
                                    String headimage) {
        // Each argument is stored as given; nulls are accepted.
        this.studentId=studentId;
        this.participationRate = participationRate;
        this.teachingExperience = teachingExperience;
        this.favourableCommentNum = favourableCommentNum;
        this.secondProfessionId = secondProfessionId;
        this.secondProfessionName =secondProfessionName;
        this.majorProfessionId = majorProfessionId;
        this.majorProfessionName = majorProfessionName;
        this.nickname = nickname;
        this.headimage = headimage;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMajorProfessionName() {
        return majorProfessionName;
    }

    public void setMajorProfessionName(String majorProfessionName) {
        this.majorProfessionName = majorProfessionName;
    }

    public String getMajorProfessionId() {
        return majorProfessionId;
    }

    public void setMajorProfessionId(String majorProfessionId) {
        this.majorProfessionId = majorProfessionId;
    }

    public String getSecondProfessionName() {
        return secondProfessionName;
    }

    public void setSecondProfessionName(String secondProfessionName) {
        this.secondProfessionName = secondProfessionName;
    }

    public String getSecondProfessionId() {
        return secondProfessionId;
    }

    public void setSecondProfessionId(String secondProfessionId) {
        this.secondProfessionId = secondProfessionId;
    }

    public String getFavourableCommentNum() {
        return favourableCommentNum;
    }

    public void setFavourableCommentNum(String favourableCommentNum) {
        this.favourableCommentNum = favourableCommentNum;
    }

    public String getTeachingExperience() {
        return teachingExperience;
    }

    public void setTeachingExperience(String teachingExperience) {
        this.teachingExperience = teachingExperience;
    }

    public String getParticipationRate() {
        return participationRate;
    }

    public void setParticipationRate(String participationRate) {
        this.participationRate = participationRate;
    }

}
