/*
 * Holds the data of one live session for other code to fill and read. It covers answer text,
 * offline package details, ranking, comment and resource data, and two status flags. It has no
 * logic of its own. Reference fields stay null and the boolean flags stay false until a setter
 * fills them.
 */
package com.bokecc.live.pojo;

import java.util.List;

public class LiveRoomInfo {
    private String message;//答案
    /**
     * Stored as text rather than as a boolean, unlike the two flags below.
     */
    private String hasLookMessage;//是否看过答案
    private String offlinePackageMd5;//离线包MD5
    private String offlinePackageUrl;//离线包地址
    private String otsName;//当前微直播名称
    private String otsId;
    /**
     * Same MyRank type as the entries of topThree.
     */
    private MyRank myRank;//我的名次
    private List<MyRank> topThree;//前三名
    private CommentInfo pinglunInfo;
    private boolean hasSuitangkao;//是否有随堂考
    private boolean isFinish;//是否结束
    private List<ZiYuanInfo> ziyuanInfo;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getHasLookMessage() {
        return hasLookMessage;
    }

    public void setHasLookMessage(String hasLookMessage) {
        this.hasLookMessage = hasLookMessage;
    }

    public String getOfflinePackageMd5() {
        return offlinePackageMd5;
    }

    public void setOfflinePackageMd5(String offlinePackageMd5) {
        this.offlinePackageMd5 = offlinePackageMd5;
    }

    public String getOfflinePackageUrl() {
        return offlinePackageUrl;
    }

    public void setOfflinePackageUrl(String offlinePackageUrl) {
        this.offlinePackageUrl = offlinePackageUrl;
    }

    public String getOtsName() {
        return otsName;
    }

    public void setOtsName(String otsName) {
        this.otsName = otsName;
    }

    public MyRank getMyRank() {
        return myRank;
    }

    public void setMyRank(MyRank myRank) {
        this.myRank = myRank;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public List<MyRank> getTopThree() {
        return topThree;
    }

    public void setTopThree(List<MyRank> topThree) {
        this.topThree = topThree;
    }

    public String getOtsId() {
        return otsId;
    }

    public void setOtsId(String otsId) {
        this.otsId = otsId;
    }

    public CommentInfo getPinglunInfo() {
        return pinglunInfo;
    }

    public void setPinglunInfo(CommentInfo pinglunInfo) {
        this.pinglunInfo = pinglunInfo;
    }

    public boolean isHasSuitangkao() {
        return hasSuitangkao;
    }

    public void setHasSuitangkao(boolean hasSuitangkao) {
        this.hasSuitangkao = hasSuitangkao;
    }

    /**
     * Both isFinish() and setFinish() work on the isFinish field, the setter writing it without
     * the this prefix.
     */
    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    /**
     * Returns the stored list itself and stays null until setZiyuanInfo is called.
     */
    public List<ZiYuanInfo> getZiyuanInfo() {
        return ziyuanInfo;
    }

    public void setZiyuanInfo(List<ZiYuanInfo> ziyuanInfo) {
        this.ziyuanInfo = ziyuanInfo;
    }
}
