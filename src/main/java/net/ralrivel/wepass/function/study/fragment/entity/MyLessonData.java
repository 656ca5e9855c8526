/*
 * Read-only record of one lesson with only getters, so nothing in this class changes its fields
 * after construction.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 我的课程
 */
public class MyLessonData {
    private String id;
    private String name;
    private String coverPictureUrl;
    private int commodityType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public int getCommodityType() {
        return commodityType;
    }
}
