/*
 * A lesson under the chosen subject, with its cover picture and the ids and names of its level and
 * profession. All fields are read-only.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 所选科目下的课程
 */
public class FlushLessonData {
    private String id;
    private String name;
    private String coverPictureUrl;
    private String levelId;
    /**
     * Spelled levalName in both the field and its getter, so callers use getLevalName.
     */
    private String levalName;
    private String professionId;
    private String professionName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevalName() {
        return levalName;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }
}
