/*
 * Serializable course reference that travels in Intent extras and fragment arguments;
 * LessonChapterActivity fills id and name, and LessonStructureFragment reads them back.
 */
package net.ralrivel.wepass.function.lesson.entity;

import java.io.Serializable;

/**
 * 课程结构页要显示的课程：id、名称和商品类型
 */
public class LessonCourse implements Serializable {
    /**
     * Fixed so an instance written into a Bundle reads back as the same class.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private int commodityType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }
}
