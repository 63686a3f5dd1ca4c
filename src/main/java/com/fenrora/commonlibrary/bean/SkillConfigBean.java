/*
 * Holds one skill's configuration: id, name, maximum level, diamond cost, a list of description
 * lines, a set of icon and animation resource strings, and worldText, receiverText and senderText
 * strings with S and F variants. Everything is plain getter and setter access with no derived
 * values, so how each string is read, including an empty one, is left to the code that uses it.
 */
package com.fenrora.commonlibrary.bean;

import java.util.List;

/**
 * 技能模块的信息
 */
public class SkillConfigBean {
    //奖池中能否拥有的关系值
    private int prop;

    /**
     * id, maxLevel and diamond are ints that read 0 until set.
     */
    private int id;
    private String name;
    private int maxLevel;
    private int diamond;
    /**
     * desc is stored and returned by reference, so edits to the list from getDesc show up in this
     * bean; it is null until setDesc runs.
     */
    private List<String> desc;
    private String iconSelect;
    private String iconGray;
    private String iconStatic;
    private String iconStop;
    private String iconWebp;
    private String iconSuccess;
    private String iconFail;
    private String iconWebpBg;
    /**
     * Each icon and webp field is an independent string; setting one never fills in another.
     */
    private String releaseWebp;
    // 如果为空则表示隐藏
    private String worldTextS;
    /**
     * Only the S variant exists for receiver text; world and sender text each have both S and F
     * fields.
     */
    private String worldTextF;
    private String receiverTextS;
    private String senderTextS;
    private String senderTextF;
    //胜利时文案
    private String hitDesc;

    /**
     * prop is a plain int with no range check, so any value set is returned unchanged.
     */
    public int getProp() {
        return prop;
    }

    public void setProp(int prop) {
        this.prop = prop;
    }

    public String getSenderTextS() {
        return senderTextS;
    }

    public void setSenderTextS(String senderTextS) {
        this.senderTextS = senderTextS;
    }

    public String getSenderTextF() {
        return senderTextF;
    }

    public void setSenderTextF(String senderTextF) {
        this.senderTextF = senderTextF;
    }

    public String getReceiverTextS() {
        return receiverTextS;
    }

    public void setReceiverTextS(String receiverTextS) {
        this.receiverTextS = receiverTextS;
    }

    /**
     * Returns whatever was set, including an empty string, which the field note marks as hidden;
     * no check happens here.
     */
    public String getWorldTextS() {
        return worldTextS;
    }

    public void setWorldTextS(String worldTextS) {
        this.worldTextS = worldTextS;
    }

    public String getWorldTextF() {
        return worldTextF;
    }

    public void setWorldTextF(String worldTextF) {
        this.worldTextF = worldTextF;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public List<String> getDesc() {
        return desc;
    }

    public void setDesc(List<String> desc) {
        this.desc = desc;
    }

    public String getIconSelect() {
        return iconSelect;
    }

    public void setIconSelect(String iconSelect) {
        this.iconSelect = iconSelect;
    }

    public String getIconGray() {
        return iconGray;
    }

    public void setIconGray(String iconGray) {
        this.iconGray = iconGray;
    }

    public String getIconWebpBg() {
        return iconWebpBg;
    }

    public void setIconWebpBg(String iconWebpBg) {
        this.iconWebpBg = iconWebpBg;
    }

    public String getIconStatic() {
        return iconStatic;
    }

    public void setIconStatic(String iconStatic) {
        this.iconStatic = iconStatic;
    }

    public String getIconStop() {
        return iconStop;
    }

    public void setIconStop(String iconStop) {
        this.iconStop = iconStop;
    }

    public String getIconWebp() {
        return iconWebp;
    }

    public void setIconWebp(String iconWebp) {
        this.iconWebp = iconWebp;
    }

    public String getReleaseWebp() {
        return releaseWebp;
    }

    public void setReleaseWebp(String releaseWebp) {
        this.releaseWebp = releaseWebp;
    }

    public String getIconSuccess() {
        return iconSuccess;
    }

    public void setIconSuccess(String iconSuccess) {
        this.iconSuccess = iconSuccess;
    }

    public String getIconFail() {
        return iconFail;
    }

    public void setIconFail(String iconFail) {
        this.iconFail = iconFail;
    }

    /**
     * hitDesc is read and written independently of the S and F texts.
     */
    public String getHitDesc() {
        return hitDesc;
    }

    public void setHitDesc(String hitDesc) {
        this.hitDesc = hitDesc;
    }


}
