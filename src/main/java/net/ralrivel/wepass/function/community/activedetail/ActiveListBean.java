/*
 * Plain data holders for one page of comments: a page block plus a list of comment entries, each
 * with author, content, pictures and counters. Most fields have only getters, so they keep
 * whatever values they were filled with. The like and unlike counts and the two matching flags
 * also have setters, so a view can change them after loading.
 */
package net.ralrivel.wepass.function.community.activedetail;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 评论列表（education.comment.list）：一页评论与分页信息
 */
public class ActiveListBean extends CommonEntity {
    private PageBean page;
    /**
     * Null unless filled; the getter returns this same list, not a copy.
     */
    private List<CommentListBean> commentList;

    public PageBean getPage() {
        return page;
    }

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    /**
     * Adds nothing to PageEntity; it only gives the page block its own nested type.
     */
    public static class PageBean extends PageEntity {
    }

    /**
     * 一条评论（观点）；时间为 "yyyy-MM-dd HH:mm:ss" 字符串
     */
    public static class CommentListBean extends CommonEntity {
        private String id;
        private String commentObjectId;
        private String studentId;
        private String studentNickName;
        private String studentHeadImage;
        private String commentContent;
        /**
         * Kept as text; nothing in this class parses or checks its format.
         */
        private String createTime;
        /**
         * Integer flag with no setter; this class does not interpret its values.
         */
        private int isAnonymity;
        /**
         * Null when not filled, so callers should check it before iterating.
         */
        private List<String> picUrl;
        private int commentNum;
        private int likedNum;
        private int unLikedNum;
        /**
         * hasLike and hasUnLike are ints rather than booleans; callers decide which values mean
         * set.
         */
        private int hasLike;
        private int hasUnLike;

        public String getId() {
            return id;
        }

        public String getCommentObjectId() {
            return commentObjectId;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getStudentNickName() {
            return studentNickName;
        }

        public String getStudentHeadImage() {
            return studentHeadImage;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getIsAnonymity() {
            return isAnonymity;
        }

        public List<String> getPicUrl() {
            return picUrl;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public int getLikedNum() {
            return likedNum;
        }

        public void setLikedNum(int likedNum) {
            this.likedNum = likedNum;
        }

        public int getUnLikedNum() {
            return unLikedNum;
        }

        public void setUnLikedNum(int unLikedNum) {
            this.unLikedNum = unLikedNum;
        }

        public int getHasLike() {
            return hasLike;
        }

        public void setHasLike(int hasLike) {
            this.hasLike = hasLike;
        }

        public int getHasUnLike() {
            return hasUnLike;
        }

        public void setHasUnLike(int hasUnLike) {
            this.hasUnLike = hasUnLike;
        }
    }
}
