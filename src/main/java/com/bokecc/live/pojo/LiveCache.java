/*
 * Describes one room's offline package, with setters for the parent course's id and names and a
 * checked flag for selection in the cache list. DataSet.addDownloadInfo reads the room id, room
 * name and package URL to build a download record. Being Serializable, whole objects can travel in
 * Intent extras or Bundles.
 */
package com.bokecc.live.pojo;

import java.io.Serializable;

/**
 * 直播课中一个房间的离线包信息，加上缓存页的选择状态
 */
public class LiveCache implements Serializable {
    private String roomId;
    private String roomName;
    private String offlinePackageUrl;
    private String backgroundUrl;
    private String liveId;
    private String liveName;
    private String levelName;
    private String professionName;
    /**
     * allowDownload and checked stay false until set.
     */
    private boolean allowDownload;
    private boolean checked;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getOfflinePackageUrl() {
        return offlinePackageUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public boolean isAllowDownload() {
        return allowDownload;
    }

    public void setAllowDownload(boolean allowDownload) {
        this.allowDownload = allowDownload;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
