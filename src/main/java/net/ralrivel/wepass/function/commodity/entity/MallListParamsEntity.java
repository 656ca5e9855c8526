/*
 * Collects the filters for a mall commodity list query: profession, project, label, level and
 * subject ids, a type, a title, a constitute string and two boolean flags. Every field has a
 * setter except mett, which has only a getter.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;

public class MallListParamsEntity implements Serializable {
    private String professionId;
    private String projectId;
    private String lableId;
    private String levelId;
    private String subjectId;
    private String type;
    private String title;
    /**
     * Starts as an empty string rather than null, unlike the other String fields, so it reads as
     * non-null unless a caller sets null.
     */
    private String constitute = "";
    private boolean home;
    /**
     * No setter exists, so within this class it keeps its default of false.
     */
    private boolean mett;

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getLableId() {
        return lableId;
    }

    public void setLableId(String lableId) {
        this.lableId = lableId;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getConstitute() {
        return constitute;
    }

    public void setConstitute(String constitute) {
        this.constitute = constitute;
    }

    public boolean isHome() {
        return home;
    }

    public void setHome(boolean home) {
        this.home = home;
    }

    public boolean isMett() {
        return mett;
    }
}
