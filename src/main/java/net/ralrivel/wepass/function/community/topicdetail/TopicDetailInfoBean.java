/*
 * Holds the fields of one community topic detail: text, cover and picture addresses, publisher
 * data, counters and int status flags. Every field has a plain getter and setter that store or
 * return the value as given, with no checks and no links between fields. toString is the only
 * method with logic: it joins most of the fields into one readable line for logging or debugging.
 */
package net.ralrivel.wepass.function.community.topicdetail;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;

public class TopicDetailInfoBean extends CommonEntity {
    /**
     * Status, flag and counter fields are plain ints that start at 0 until set. Their setters
     * accept any value, so nothing here enforces a range or keeps related fields in step, such as
     * likedNum with isLiked or commentNum with a real comment count.
     */
    private int activityStatus;
    private int collectStatus;
    private int commentNum;
    private int communityType;
    /**
     * Text fields start as null until set. An unset one shows up in toString as null inside single
     * quotes.
     */
    private String content;
    private String coverPic;
    /**
     * The id is kept as a String exactly as set. No format or emptiness check is made.
     */
    private String id;
    private int informationType;
    private int informationVideoLength;
    private int interactNum;
    private int isHot;
    private int isTop;
    private int likedNum;
    private String nickName;
    private String photoUrl;
    /**
     * publishTime is stored as the raw string it was set to. No date parsing or formatting happens
     * in this class.
     */
    private String publishTime;
    private int publishType;
    private String publisherId;
    private int readNum;
    private String subtitle;
    private String title;
    private int unLikedNum;
    /**
     * picUrl holds image addresses and may be null. The getter and setter share the same list
     * reference, so changes made to the list outside the bean also show up inside it.
     */
    private List<String> picUrl;
    /**
     * These three fields are declared after picUrl, and toString does not print them.
     */
    private int concernStatus;
    private int isLiked;
    private int publisherType;

    public int getPublisherType() {
        return publisherType;
    }

    public void setPublisherType(int publisherType) {
        this.publisherType = publisherType;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getConcernStatus() {
        return concernStatus;
    }

    public void setConcernStatus(int concernStatus) {
        this.concernStatus = concernStatus;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCommunityType() {
        return communityType;
    }

    public void setCommunityType(int communityType) {
        this.communityType = communityType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getInformationType() {
        return informationType;
    }

    public void setInformationType(int informationType) {
        this.informationType = informationType;
    }

    public int getInformationVideoLength() {
        return informationVideoLength;
    }

    public void setInformationVideoLength(int informationVideoLength) {
        this.informationVideoLength = informationVideoLength;
    }

    public int getInteractNum() {
        return interactNum;
    }

    public void setInteractNum(int interactNum) {
        this.interactNum = interactNum;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }


    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUnLikedNum() {
        return unLikedNum;
    }

    public void setUnLikedNum(int unLikedNum) {
        this.unLikedNum = unLikedNum;
    }

    /**
     * Returns the stored list itself, not a copy, and may return null when nothing was set. A
     * caller that appends to or clears the returned list changes this bean's data.
     */
    public List<String> getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(List<String> picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public String toString() {
        // Builds one line of name=value pairs in declaration order, from activityStatus through
        // picUrl. String fields are wrapped in single quotes, and picUrl uses the list's own
        // toString. For example, a title "Hi" prints as title='Hi' and a null picUrl prints as
        // picUrl=null.
        return "activityStatus=" + activityStatus +
                ", collectStatus=" + collectStatus +
                ", commentNum=" + commentNum +
                ", communityType=" + communityType +
                ", content='" + content + '\'' +
                ", coverPic='" + coverPic + '\'' +
                ", id='" + id + '\'' +
                ", informationType=" + informationType +
                ", informationVideoLength=" + informationVideoLength +
                ", interactNum=" + interactNum +
                ", isHot=" + isHot +
                ", isTop=" + isTop +
                ", likedNum=" + likedNum +
                ", nickName='" + nickName + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", publishType=" + publishType +
                ", publisherId='" + publisherId + '\'' +
                ", readNum=" + readNum +
                ", subtitle='" + subtitle + '\'' +
                ", title='" + title + '\'' +
                ", unLikedNum=" + unLikedNum +
                ", picUrl=" + picUrl + "}";
    }
}
