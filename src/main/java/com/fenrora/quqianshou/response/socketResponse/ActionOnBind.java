/*
 * Holds a bind event between a sender and a receiver, each with uid, nickname, avatar and gender.
 * It also carries a lover config id, a music value, a pag value and a list of avatar indexes to
 * replace. All methods are plain accessors that store or return fields as given.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.List;

public class ActionOnBind {

    private String sendUid;
    private String sendNickName;
    private String sendAvatar;
    /**
     * The genders and loverConfigId are primitive ints that read 0 when absent, so 0 cannot be
     * told apart from a missing value.
     */
    private int sendGender;
    private String receiveUid;
    private String receiveNickName;
    private String receiveAvatar;
    private int receiveGender;
    private int loverConfigId;
    private String music;
    /**
     * Boxed Integer elements, so entries may be null; unboxing such an entry into an int throws
     * NullPointerException.
     */
    private List<Integer> replaceAvatarIndex;
    /**
     * Held as a raw String; this class does not check its content or format.
     */
    private String pag;

    public String getPag() {
        return pag;
    }

    public void setPag(String pag) {
        this.pag = pag;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    /**
     * Returns the stored list itself, so edits by the caller are seen by this object; it is null
     * until set.
     */
    public List<Integer> getReplaceAvatarIndex() {
        return replaceAvatarIndex;
    }

    public void setReplaceAvatarIndex(List<Integer> replaceAvatarIndex) {
        this.replaceAvatarIndex = replaceAvatarIndex;
    }

    public void setLoverConfigId(int loverConfigId) {
        this.loverConfigId = loverConfigId;
    }

    public int getLoverConfigId() {
        return loverConfigId;
    }

    public String getSendUid() {
        return sendUid;
    }

    public void setSendUid(String sendUid) {
        this.sendUid = sendUid;
    }

    public String getSendNickName() {
        return sendNickName;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public int getSendGender() {
        return sendGender;
    }

    public void setSendGender(int sendGender) {
        this.sendGender = sendGender;
    }

    public String getReceiveUid() {
        return receiveUid;
    }

    public void setReceiveUid(String receiveUid) {
        this.receiveUid = receiveUid;
    }

    public String getReceiveNickName() {
        return receiveNickName;
    }

    public void setReceiveNickName(String receiveNickName) {
        this.receiveNickName = receiveNickName;
    }

    public String getReceiveAvatar() {
        return receiveAvatar;
    }

    public void setReceiveAvatar(String receiveAvatar) {
        this.receiveAvatar = receiveAvatar;
    }

    public int getReceiveGender() {
        return receiveGender;
    }

    public void setReceiveGender(int receiveGender) {
        this.receiveGender = receiveGender;
    }
}
