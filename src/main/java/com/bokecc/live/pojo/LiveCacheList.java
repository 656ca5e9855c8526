/*
 * One course's offline package listing: course, level and profession names shared by its rooms,
 * plus the per-room LiveCache entries returned by getRoomInfo.
 */
package com.bokecc.live.pojo;

import java.util.List;

/**
 * 直播课的离线包列表（education.live.findLivePackageUrl的返回）
 */
public class LiveCacheList {
    private String liveName;
    private String levelName;
    private String professionName;
    private List<LiveCache> roomInfo;

    public String getLiveName() {
        return liveName;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getProfessionName() {
        return professionName;
    }

    public List<LiveCache> getRoomInfo() {
        return roomInfo;
    }
}
