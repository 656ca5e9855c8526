/*
 * Record of one community topic; time and showHead also have setters and can be changed after
 * loading, while the other fields are read-only.
 */
package net.ralrivel.wepass.function.community.communityhome.data;

/**
 * 社区话题列表的一项。time 为发布时间的毫秒时间戳，置顶话题置 0（不显示时间）；
 * showHead 标记第一条非置顶话题，在其上方显示“最新话题”
 */
public class CommunityTopicListBean {
    private String id;
    private String title;
    private String coverPic;
    /**
     * The topic adapter treats 1 as pinned and shows its pinned label; any other value hides the
     * label.
     */
    private int isTop;
    private int interactNum;
    private long time;
    /**
     * False unless set; the adapter shows the header only when both this flag and its own showHead
     * flag are true.
     */
    private boolean showHead;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public int getIsTop() {
        return isTop;
    }

    public int getInteractNum() {
        return interactNum;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isShowHead() {
        return showHead;
    }

    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }
}
