/*
 * Holds one couple-space configuration level: name, level, id, a gift id, two head frame ids, the
 * invite panel colour and background, and animation, pag and medal resources, each exposed by a
 * getter and setter with no derived values.
 */
package com.fenrora.commonlibrary.bean;

/**
 * Description:
 *    情侣空间的配置
 */
public class LoverConfigBean {

    private String name;
    private int level;
    private int id;
    /**
     * An int that reads 0 when no gift id was ever set.
     */
    private int giftId;
    //男生和女生的头像框ID
    private String headId;
    /**
     * The female frame id sits beside headId; code that picks a frame by gender has to read both
     * fields, since nothing here chooses between them.
     */
    private String femaleHeadId;
    //邀请面板的颜色
    private String inviteColor;
    //PA的动效
    private String ani;
    /**
     * pag is a separate field from ani, so setting one leaves the other unchanged.
     */
    private String pag;
    //PA的勋章
    private String medal;
    //邀请面板背景
    private String inviteBG;

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getFemaleHeadId() {
        return femaleHeadId;
    }

    public void setFemaleHeadId(String femaleHeadId) {
        this.femaleHeadId = femaleHeadId;
    }

    public String getInviteColor() {
        return inviteColor;
    }

    public void setInviteColor(String inviteColor) {
        this.inviteColor = inviteColor;
    }

    public String getAni() {
        return ani;
    }

    public void setAni(String ani) {
        this.ani = ani;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public String getInviteBG() {
        return inviteBG;
    }

    public void setInviteBG(String inviteBG) {
        this.inviteBG = inviteBG;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPag() {
        return pag;
    }

    public void setPag(String pag) {
        this.pag = pag;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }
}
