/*
 * One message, with its title, content, cover picture, the object it points to, its creation time,
 * a read flag and two type codes. Title, content, creation time and isLook have setters, so they
 * can be changed locally, for example to mark a message as read. The other fields are read-only.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.Date;

/**
 * 一条消息：mMessageType 为详情页的跳转类型，messageContentType 为列表里的内容类型，isLook 1 为已读
 */
public class FindMessageListEntity {
    private String id;
    private String title;
    private String content;
    private String coverPicUrl;
    private String objectId;
    private Date createTime;
    private int isLook;
    private int messageContentType;
    private int mMessageType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverPicUrl() {
        return coverPicUrl;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getIsLook() {
        return isLook;
    }

    public void setIsLook(int isLook) {
        this.isLook = isLook;
    }

    public int getMessageContentType() {
        return messageContentType;
    }

    public int getmMessageType() {
        return mMessageType;
    }
}
