/*
 * Immutable record of one offline package download: room id, title and package URL. DataSet uses
 * the room id as both the table's primary key and the map key.
 */
package com.bokecc.live.pojo;

/**
 * 一个直播回放离线包的下载记录
 */
public class DownloadInfo {
    private String roomid;
    private String title;
    private String url;

    public DownloadInfo(String roomid, String title, String url) {
        this.roomid = roomid;
        this.title = title;
        this.url = url;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
