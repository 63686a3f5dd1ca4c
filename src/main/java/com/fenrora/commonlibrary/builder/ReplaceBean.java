package com.fenrora.commonlibrary.builder;

/**
 * One replacement in an effect animation: the layer at index gets the text content, or the image
 * avatar (drawn round when circle; gender picks the default picture when it is missing).
 */
public class ReplaceBean {
    private int index;
    private String avatar;
    private boolean circle;
    private String content;
    private int gender;

    public ReplaceBean() {
    }

    public ReplaceBean(int index, String content) {
        this.index = index;
        this.content = content;
    }

    public ReplaceBean(int index, String avatar, int gender) {
        this.index = index;
        this.avatar = avatar;
        this.gender = gender;
        this.circle = true;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isCircle() {
        return circle;
    }

    public boolean getCircle() {
        return circle;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
