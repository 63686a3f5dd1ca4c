/*
 * Detail of one comment. The response wraps a CommentDetailBean that holds the author's profile,
 * the text, picture addresses, the creation time and the like state, plus a list of Reply entries.
 * Reply repeats the same fields and adds commentId. Both classes keep the like count and a like
 * flag as two fields, set through one overloaded setLike.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailResponse {
    private int error;
    private CommentDetailBean commentDetail;

    public int getError() { return error; }
    public CommentDetailBean getCommentDetail() { return commentDetail; }

    public static class CommentDetailBean {
        /**
         * _id keeps its leading underscore, so its getter is named get_id.
         */
        private String _id;
        private String uid;
        /**
         * replyUid exists only on the comment, not on Reply entries.
         */
        private String replyUid;
        private String nickName;
        private String avatar;
        private int gender;
        private String age;
        private String location;
        private String content;
        private ArrayList<String> pictures;
        private long createTime;
        private int like;
        private boolean isLike;
        /**
         * replys is the only nested list. Each Reply is flat and holds no further replies.
         */
        private List<Reply> replys;

        /**
         * Overloaded with setLike(int): setLike(true) changes only the isLike flag, while
         * setLike(3) changes only the like count to 3. Keeping the flag and the count in step
         * therefore takes one call of each.
         */
        public void setLike(boolean isLike) { this.isLike = isLike; }
        public String get_id() { return _id; }
        public boolean isLike() { return isLike; }
        public String getUid() { return uid; }
        public String getReplyUid() { return replyUid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public String getAge() { return age; }
        public String getLocation() { return location; }
        public String getContent() { return content; }
        public ArrayList<String> getPictures() { return pictures; }
        public long getCreateTime() { return createTime; }
        public int getLike() { return like; }
        public void setLike(int like) { this.like = like; }
        public List<Reply> getReplys() { return replys; }
    }

    public static class Reply {
        private String _id;
        private String commentId;
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private String age;
        private String location;
        private String content;
        private ArrayList<String> pictures;
        private long createTime;
        private int like;
        private boolean isLike;

        /**
         * Same split as in CommentDetailBean: the boolean overload sets isLike, and the int
         * overload sets the like count.
         */
        public void setLike(boolean isLike) { this.isLike = isLike; }
        public String get_id() { return _id; }
        public boolean isLike() { return isLike; }
        public String getCommentId() { return commentId; }
        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public String getAge() { return age; }
        public String getLocation() { return location; }
        public String getContent() { return content; }
        public ArrayList<String> getPictures() { return pictures; }
        public long getCreateTime() { return createTime; }
        public int getLike() { return like; }
        public void setLike(int like) { this.like = like; }
    }
}
