/*
 * Read-only holder for one scholar's personal page, exposed field by field through getters with no
 * conversion. Dates and rates stay as the server's strings, so any parsing or formatting is left
 * to the screen that shows them.
 */
package net.ralrivel.wepass.function.find.entity;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * 学霸个人主页（education.personalHomePage.findInfo）。startLearnTime 为 "yyyy-MM-dd"，
 * particationRate 为出勤率，可带 "%"
 */
public class SuperScholarEntity extends CommonEntity {
    private String headimage;
    private String nickname;
    private String professionName;
    /**
     * Kept as text, so a screen that needs a date must parse this itself.
     */
    private String startLearnTime;
    /**
     * A primitive int, so a missing value reads as 0 rather than null.
     */
    private int doExamNum;
    /**
     * Kept as text so the value is shown exactly as received, whether or not it ends in a percent
     * sign.
     */
    private String particationRate;
    private String learningGain;

    public String getHeadimage() {
        return headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getStartLearnTime() {
        return startLearnTime;
    }

    public int getDoExamNum() {
        return doExamNum;
    }

    public String getParticationRate() {
        return particationRate;
    }

    public String getLearningGain() {
        return learningGain;
    }
}
