/*
 * Holds data for a top user and an angel user: uid, nickname, avatar and gender for each side,
 * plus angel level and status, a guard flag, a content map id, a crown music value and a
 * string-to-string replaces map. Every setter stores its argument unchanged and every getter
 * returns the stored value or reference.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.HashMap;

public class ActionOnAngelBind {

    private String topUid;
    private String topNickName;
    private String topAvatar;
    private String angelUid;
    private String angelNickName;
    private String angelAvatar;
    /**
     * Has a getter but no setter, so it only gets a value when the field is written directly, as
     * reflection-based deserialization does; otherwise getCrownMusic returns null.
     */
    private String crownMusic;
    /**
     * Primitive boolean, so a missing value reads as false.
     */
    private boolean guardStatus;
    /**
     * getReplaces returns this live map, so a put through it changes this object; it is null until
     * set.
     */
    private HashMap<String, String> replaces;
    /**
     * Both gender fields are int and read 0 when never set.
     */
    private int topGender;
    private int angelGender;
    private String contentMapId;
    /**
     * Level and status are kept as strings, so comparisons are textual unless the values are
     * parsed: "10" sorts before "9".
     */
    private String angelLevel;
    private String angelStatus;

    public String getCrownMusic() {
        return crownMusic;
    }

    public String getContentMapId() {
        return contentMapId;
    }

    public void setContentMapId(String contentMapId) {
        this.contentMapId = contentMapId;
    }

    public HashMap<String, String> getReplaces() {
        return replaces;
    }

    public void setReplaces(HashMap<String, String> replaces) {
        this.replaces = replaces;
    }

    public boolean isGuardStatus() {
        return guardStatus;
    }

    public void setGuardStatus(boolean guardStatus) {
        this.guardStatus = guardStatus;
    }

    public String getAngelStatus() {
        return angelStatus;
    }

    public void setAngelStatus(String angelStatus) {
        this.angelStatus = angelStatus;
    }

    public String getAngelLevel() {
        return angelLevel;
    }

    public void setAngelLevel(String angelLevel) {
        this.angelLevel = angelLevel;
    }

    public String getAngelUid() {
        return angelUid;
    }

    public void setAngelUid(String angelUid) {
        this.angelUid = angelUid;
    }

    public String getAngelNickName() {
        return angelNickName;
    }

    public void setAngelNickName(String angelNickName) {
        this.angelNickName = angelNickName;
    }

    public String getAngelAvatar() {
        return angelAvatar;
    }

    public void setAngelAvatar(String angelAvatar) {
        this.angelAvatar = angelAvatar;
    }

    public int getAngelGender() {
        return angelGender;
    }

    public void setAngelGender(int angelGender) {
        this.angelGender = angelGender;
    }

    public String getTopUid() {
        return topUid;
    }

    public void setTopUid(String topUid) {
        this.topUid = topUid;
    }

    public String getTopNickName() {
        return topNickName;
    }

    public void setTopNickName(String topNickName) {
        this.topNickName = topNickName;
    }

    public String getTopAvatar() {
        return topAvatar;
    }

    public void setTopAvatar(String topAvatar) {
        this.topAvatar = topAvatar;
    }

    public int getTopGender() {
        return topGender;
    }

    public void setTopGender(int topGender) {
        this.topGender = topGender;
    }
}
