/*
 * Holds one user review of a commodity: reviewer name, head image URL, review text, creation time
 * as a string and an integer score.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;

public class CommodityCommentDetailInfo implements Serializable {
    private String userName;
    private String headImgUrl;
    private String content;
    private String createTime;
    /**
     * Plain int score; no range is checked here.
     */
    private int score;

    public String getUserName() {
        return userName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
