/*
 * Plain data for one video chunk of a course, with standard- and high-quality addresses and sizes,
 * read only through getters.
 */
package net.ralrivel.wepass.function.lesson.entity;

/**
 * 课程中的一节视频：标清（bq）和高清（hq）的下载地址及文件大小
 */
public class Chapter {
    private String id;
    private String name;
    private String resourceId;
    private String bqurl;
    /**
     * A long, so large files do not overflow an int.
     */
    private long bqSize;
    private String hqurl;
    private long hqSize;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getBqurl() {
        return bqurl;
    }

    public long getBqSize() {
        return bqSize;
    }

    public String getHqurl() {
        return hqurl;
    }

    public long getHqSize() {
        return hqSize;
    }
}
