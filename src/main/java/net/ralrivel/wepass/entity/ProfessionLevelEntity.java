/*
 * Holds the user's current profession and level names, a count kept as the String num, and a photo
 * URL.
 */
package net.ralrivel.wepass.entity;

/**
 * 当前专业层次
 */
public class ProfessionLevelEntity {

    private String professionName;
    private String levelName;
    /**
     * num is a String with a getter only, so numeric use needs parsing, and it is filled only by
     * reflection such as JSON parsing, otherwise staying null.
     */
    private String num;
    private String phopoUrl;

    public String getProfessionName() {
        return professionName;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getNum() {
        return num;
    }

    public String getPhopoUrl() {
        return phopoUrl;
    }

    public void setPhopoUrl(String phopoUrl) {
        this.phopoUrl = phopoUrl;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
