/*
 * One course material entry: display name, file format string and download URL, each exposed
 * through a read-only getter.
 */
package com.bokecc.live.pojo;

/**
 * 直播间的课程资料
 */
public class ZiYuanInfo {
    private String resourceName;
    private String fileFormat;
    private String url;

    public String getResourceName() {
        return resourceName;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public String getUrl() {
        return url;
    }
}
