/*
 * Holds one like record: a liked flag, the user who liked, the liked object's id and type, and a
 * like count kept as text. Every accessor reads or writes one field with no conversion or checks.
 */
package net.ralrivel.wepass.function.find.entity;

//点赞相关
public class LikedSaveEntity {
    /**
     * The liked flag is an int that defaults to 0 when never set; this class gives no meaning to
     * particular values.
     */
    private int isLiked;
    private String userId;
    private String likedObjectId;
    private String likedObjectType;
    private String likedNum;

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLikedObjectId() {
        return likedObjectId;
    }

    public void setLikedObjectId(String likedObjectId) {
        this.likedObjectId = likedObjectId;
    }

    public String getLikedObjectType() {
        return likedObjectType;
    }

    public void setLikedObjectType(String likedObjectType) {
        this.likedObjectType = likedObjectType;
    }

    public String getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(String likedNum) {
        this.likedNum = likedNum;
    }
}
