/*
 * Read-only record of one community activity: id, title, cover picture, start and end times, and
 * status, each exposed only through a getter, with no setters or checks.
 */
package net.ralrivel.wepass.function.community.communityhome.data;

/**
 * 社区活动列表的一项；起止时间为毫秒时间戳，活动状态 1 未开始，2 进行中，3 已结束
 */
public class CommunityActiveListBean {
    private String id;
    private String title;
    private String coverPic;
    private long activityStartTime;
    private long activityEndTime;
    private int activityStatus;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public long getActivityStartTime() {
        return activityStartTime;
    }

    public long getActivityEndTime() {
        return activityEndTime;
    }

    public int getActivityStatus() {
        return activityStatus;
    }
}
