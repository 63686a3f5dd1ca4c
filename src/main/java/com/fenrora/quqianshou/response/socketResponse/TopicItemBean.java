/*
 * Holds one topic entry with topicId, title, img, userNum and the flags isNew and isHot; all are
 * getter-only, and the flags are false by default.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class TopicItemBean {
    private int topicId;
    private String title;
    private String img;
    private int userNum;
    private boolean isNew;
    private boolean isHot;

    public boolean isNew() { return isNew; }
    public boolean isHot() { return isHot; }
    public int getTopicId() { return topicId; }
    public String getTitle() { return title; }
    public String getImg() { return img; }
    public int getUserNum() { return userNum; }
}
