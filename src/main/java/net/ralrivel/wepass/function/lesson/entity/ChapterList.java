/*
 * One course's response holding its profession, level and the chapters, read only through getters.
 */
package net.ralrivel.wepass.function.lesson.entity;

import java.util.List;

/**
 * 课程所属的专业和层次及其章节
 */
public class ChapterList {
    private String professionId;
    private String professionName;
    private String levelId;
    private String levelName;
    /**
     * May be null; LessonStructureFragment checks it before reading.
     */
    private List<Chapter> chapterList;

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

    public List<Chapter> getChapterList() {
        return chapterList;
    }
}
