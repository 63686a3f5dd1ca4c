/*
 * Models a feed of posts. The response holds an error code and a list of TrendBean posts; each
 * post may hold a list of Comment objects, and each comment a list of Reply objects. All three
 * levels share the same like pair: an int like count and a boolean isLike flag, and both can be
 * updated in place. Comment also lets its whole reply list be swapped. Getters return the stored
 * lists themselves, so edits made through them change the bean.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;
import java.util.List;

public class TrendListResponse {
    private int error;
    private ArrayList<TrendBean> trendList;

    public int getError() { return error; }
    public ArrayList<TrendBean> getTrendList() { return trendList; }

    public static class TrendBean {
        /**
         * A post carries its own error int in addition to the response's error.
         */
        private int error;
        private String _id;
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        /**
         * age is an int on posts but a String on Comment.
         */
        private int age;
        private String location;
        private String content;
        private ArrayList<String> pictures;
        private String video;
        private long createTime;
        private int like;
        private boolean isLike;
        private int comment;
        private int check;
        private int topicId;
        private String rid;
        private String roomType;
        private boolean friend;
        private ArrayList<Comment> comments;

        /**
         * setLike is overloaded. A boolean argument sets the isLike flag and an int argument sets
         * the like count, so setLike(1) changes the count and setLike(true) changes the flag.
         */
        public void setLike(boolean isLike) { this.isLike = isLike; }
        public String get_id() { return _id; }
        /**
         * isLike() returns the flag while getLike() returns the count; the names look alike but
         * return different things.
         */
        public boolean isLike() { return isLike; }
        public int getError() { return error; }
        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public int getAge() { return age; }
        public String getLocation() { return location; }
        public String getContent() { return content; }
        /**
         * Returns the stored list, or null if none was filled, so callers need a null check before
         * iterating.
         */
        public ArrayList<String> getPictures() { return pictures; }
        public String getVideo() { return video; }
        public long getCreateTime() { return createTime; }
        public int getLike() { return like; }
        public void setLike(int like) { this.like = like; }
        public int getComment() { return comment; }
        public void setComment(int comment) { this.comment = comment; }
        public int getCheck() { return check; }
        public void setCheck(int check) { this.check = check; }
        public int getTopicId() { return topicId; }
        public String getRid() { return rid; }
        public String getRoomType() { return roomType; }
        public boolean isFriend() { return friend; }
        public ArrayList<Comment> getComments() { return comments; }
    }

    public static class Comment {
        private String _id;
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
         * reply is an int count kept apart from replys, and nothing here keeps it equal to
         * replys.size().
         */
        private int reply;
        private List<Reply> replys;

        /**
         * Uses the same overload pair as TrendBean: a boolean sets the flag and an int sets the
         * count.
         */
        public void setLike(boolean isLike) { this.isLike = isLike; }
        public String get_id() { return _id; }
        public boolean isLike() { return isLike; }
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
        public int getReply() { return reply; }
        public List<Reply> getReplys() { return replys; }
        /**
         * Replaces the whole reply list and leaves the reply count field untouched.
         */
        public void setReplys(List<Reply> replys) { this.replys = replys; }
    }

    /**
     * A Reply holds no nested list, so the tree ends at this level.
     */
    public static class Reply {
        private String _id;
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private String content;
        private String replyNickName;
        private long createTime;
        private int like;
        private boolean isLike;

        /**
         * Again, setLike(boolean) sets isLike and setLike(int) sets like.
         */
        public void setLike(boolean isLike) { this.isLike = isLike; }
        public String get_id() { return _id; }
        public boolean isLike() { return isLike; }
        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public String getContent() { return content; }
        public String getReplyNickName() { return replyNickName; }
        public long getCreateTime() { return createTime; }
        public int getLike() { return like; }
        public void setLike(int like) { this.like = like; }
    }
}
