package net.ralrivel.wepass.function.lesson.entity;

/**
 * 课程所属的专业和层次
 */
public class ChapterList {
    private String professionId;
    private String professionName;
    private String levelId;
    private String levelName;

    public String getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }
}
