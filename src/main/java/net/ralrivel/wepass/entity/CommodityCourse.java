/*
 * Holds the name and cover picture URL of one home page commodity course, with getters only.
 */
package net.ralrivel.wepass.entity;

/**
 * 首页商品课程
 */
public class CommodityCourse {

    private String name;
    private String coverPictureUrl;

    public String getName() {
        return name;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }
}
