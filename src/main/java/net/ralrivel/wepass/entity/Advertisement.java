/*
 * Holds one splash advertisement: picture URL, commodity id, title and link URL. With no setters
 * or constructor, the fields are filled only through reflection, as a JSON parser does.
 */
package net.ralrivel.wepass.entity;

/**
 * 开屏广告
 */
public class Advertisement {

    private String pictrueUrl;
    private String commodityId;
    private String title;
    private String url;

    public String getPictrueUrl() {
        return pictrueUrl;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
