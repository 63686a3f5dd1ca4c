/*
 * Mutable holder for one speaker entry: the occupant's ids, name, avatar, age fields, gender and
 * location, the entry's type, status, index and flags, an int totalAmount, a long
 * showCutLineDiamond and a BurstBean. Because it is Serializable it can pass through Java
 * serialization, which then also needs the object in burst to be serializable. Callers fill it
 * through the setters and empty it with resetSpeaker, so one object can be reused for the next
 * occupant.
 */
package com.fenrora.quqianshou.base;

import com.fenrora.quqianshou.response.socketResponse.BurstBean;
import java.io.Serializable;
import java.util.ArrayList;

public class ChatSpeaker implements Serializable {
    private String uid;
    private String streamId;
    private String streamName;
    private String streamAvatar;
    private String age;
    private String cdAge;
    private int gender;
    private String location;
    private String headId;
    /**
     * The getter hands out this list itself and the setter keeps the caller's list, so a change
     * made on either side shows here; resetSpeaker sets it to null, so readers must allow for
     * null.
     */
    private ArrayList<String> rankAvatars;
    private String speakerType;
    private int speakerStatus;
    private int speakerIndex;
    private int totalAmount;
    private int videoStatus;
    private BurstBean burst;
    private boolean speakerMute;
    private boolean select;
    /**
     * A long, unlike the int totalAmount. resetSpeaker leaves it as it is, so a value set for one
     * occupant stays until it is set again.
     */
    private long showCutLineDiamond;

    /**
     * Identity and media fields go back to null, speakerStatus, totalAmount and videoStatus to 0,
     * and speakerMute and select to false; gender, speakerIndex and showCutLineDiamond keep their
     * values, so the index still names the same position.
     */
    public void resetSpeaker() { uid = null; streamId = null; streamName = null; streamAvatar = null; age = null; cdAge = null; location = null; headId = null; rankAvatars = null; speakerType = null; speakerStatus = 0; totalAmount = 0; videoStatus = 0; burst = null; speakerMute = false; select = false; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public long getShowCutLineDiamond() { return showCutLineDiamond; }
    public void setShowCutLineDiamond(long showCutLineDiamond) { this.showCutLineDiamond = showCutLineDiamond; }
    public String getStreamId() { return streamId; }
    public void setStreamId(String streamId) { this.streamId = streamId; }
    public String getStreamName() { return streamName; }
    public void setStreamName(String streamName) { this.streamName = streamName; }
    public String getStreamAvatar() { return streamAvatar; }
    public void setStreamAvatar(String streamAvatar) { this.streamAvatar = streamAvatar; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getCdAge() { return cdAge; }
    public void setCdAge(String cdAge) { this.cdAge = cdAge; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getHeadId() { return headId; }
    public void setHeadId(String headId) { this.headId = headId; }
    public ArrayList<String> getRankAvatars() { return rankAvatars; }
    public void setRankAvatars(ArrayList<String> rankAvatars) { this.rankAvatars = rankAvatars; }
    public String getSpeakerType() { return speakerType; }
    public void setSpeakerType(String speakerType) { this.speakerType = speakerType; }
    public int getSpeakerStatus() { return speakerStatus; }
    public void setSpeakerStatus(int speakerStatus) { this.speakerStatus = speakerStatus; }
    public int getSpeakerIndex() { return speakerIndex; }
    public void setSpeakerIndex(int speakerIndex) { this.speakerIndex = speakerIndex; }
    public int getTotalAmount() { return totalAmount; }
    public void setTotalAmount(int totalAmount) { this.totalAmount = totalAmount; }
    public int getVideoStatus() { return videoStatus; }
    public void setVideoStatus(int videoStatus) { this.videoStatus = videoStatus; }
    public BurstBean getBurst() { return burst; }
    public void setBurst(BurstBean burst) { this.burst = burst; }
    public boolean isSpeakerMute() { return speakerMute; }
    public void setSpeakerMute(boolean speakerMute) { this.speakerMute = speakerMute; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
