/*
 * Holds one record whose fields uid, nickName, avatar, gender, skillId and effectShow have getters
 * and setters, while kickRoom and forbidTalkEndTime are getter-only.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.List;

public class SkillBean {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    private int skillId;
    /**
     * The setter keeps the given effectShow list by reference, so the caller and this bean share
     * one list.
     */
    private List<String> effectShow;
    /**
     * kickRoom and forbidTalkEndTime cannot be set through this class; they default to false and
     * 0.
     */
    private boolean kickRoom;
    private long forbidTalkEndTime;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public int getSkillId() { return skillId; }
    public void setSkillId(int skillId) { this.skillId = skillId; }
    public List<String> getEffectShow() { return effectShow; }
    public void setEffectShow(List<String> effectShow) { this.effectShow = effectShow; }
    public boolean isKickRoom() { return kickRoom; }
    public long getForbidTalkEndTime() { return forbidTalkEndTime; }
}
