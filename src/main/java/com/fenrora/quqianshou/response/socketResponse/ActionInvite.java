/*
 * Invitation payload that pairs an inviting user's profile with a guest's profile, plus the
 * current speaker list, a cancel flag and an inRoom flag. Fields are read through getters only,
 * except cancel, which a caller can change afterwards through setCancel.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.ArrayList;

public class ActionInvite {
    private String uid;
    private String nickName;
    private String avatar;
    private String age;
    private int gender;
    private String height;
    private String location;
    private int role;
    private String roomType;
    /**
     * The guest block repeats the uid, name, avatar, age and location of the first block but has
     * no gender, height or role; gusetUid is read through getGusetUid under the same spelling.
     */
    private String gusetUid;
    private String guestNickName;
    private String guestAvatar;
    private String guestAge;
    private String guestLocation;
    /**
     * The getter returns this same list instance, so a caller that edits it changes this payload;
     * it is null when no speaker list was set.
     */
    private ArrayList<Speaker> speaker;
    private boolean cancel;
    private boolean inRoom;

    public String getUid() { return uid; }
    public String getNickName() { return nickName; }
    public String getAvatar() { return avatar; }
    public String getAge() { return age; }
    public int getGender() { return gender; }
    public String getHeight() { return height; }
    public String getLocation() { return location; }
    public int getRole() { return role; }
    public String getRoomType() { return roomType; }
    public String getGusetUid() { return gusetUid; }
    public String getGuestNickName() { return guestNickName; }
    public String getGuestAvatar() { return guestAvatar; }
    public String getGuestAge() { return guestAge; }
    public String getGuestLocation() { return guestLocation; }
    public ArrayList<Speaker> getSpeaker() { return speaker; }
    public boolean isCancel() { return cancel; }
    public void setCancel(boolean cancel) { this.cancel = cancel; }
    public boolean isInRoom() { return inRoom; }

    /**
     * Slim speaker entry with only avatar and gender, separate from the fuller EnterRoom.Speaker.
     */
    public static class Speaker {
        private String avatar;
        private int gender;

        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
    }
}
