/*
 * Holds one flat record in several groups: identity fields (uid, rid, nickName, avatar, gender), a
 * reward group, and three people, receiver, angel and top, each given by a name or nickName, an
 * avatar and a gender. Most fields have a plain getter and setter pair. amount, money, rewardId
 * and rewardName have getters only, so code that builds a record by hand cannot set them. No
 * method checks or derives a value; every getter returns exactly what was last stored.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.List;

public class LoveDayResponse {
    private String uid;
    private String rid;
    /**
     * roomType, type and gender are ints, so a value that was never set reads as 0 and cannot be
     * told apart from a real 0.
     */
    private int roomType;
    private int type;
    private String name;
    private String nickName;
    private String avatar;
    private int gender;
    private String content;
    private String img;
    private int diamond;
    /**
     * amount and money are two separate values of different types: amount is an int that reads 0
     * when unset, and money is a String that reads null; neither is converted into the other here.
     */
    private int amount;
    private String money;
    private int rewardId;
    private String rewardName;
    private String sendAvatar;
    private String receiverName;
    private String receiverAvatar;
    private int receiverGender;
    private String angelNickName;
    private String angelAvatar;
    private int angelGender;
    /**
     * angelLevel is the only level field, and it belongs to the angel group; as an int it reads 0
     * when it was never set.
     */
    private int angelLevel;
    private String topNickName;
    private String topAvatar;
    private int topGender;
    /**
     * onWorldType and onWorldFly are Strings rather than booleans, so callers compare their text,
     * and both read null when never set.
     */
    private String onWorldType;
    private String onWorldFly;
    /**
     * jumpAll and mySelfRoom default to false; their accessors use the is prefix, so bean tools
     * see them as the properties jumpAll and mySelfRoom.
     */
    private boolean jumpAll;
    private boolean mySelfRoom;
    /**
     * priorityUids may be null. The setter keeps the caller's list itself rather than a copy, and
     * the getter returns that same list, so an edit made on either side is seen by both.
     */
    private List<String> priorityUids;
    /**
     * isFirst is an int, not a boolean, so callers compare it with a number; its getter,
     * getIsFirst, maps to a bean property named isFirst.
     */
    private int isFirst;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getRid() { return rid; }
    public void setRid(String rid) { this.rid = rid; }
    public int getRoomType() { return roomType; }
    public void setRoomType(int roomType) { this.roomType = roomType; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public int getDiamond() { return diamond; }
    public void setDiamond(int diamond) { this.diamond = diamond; }
    public int getAmount() { return amount; }
    public String getMoney() { return money; }
    public int getRewardId() { return rewardId; }
    public String getRewardName() { return rewardName; }
    public String getSendAvatar() { return sendAvatar; }
    public void setSendAvatar(String sendAvatar) { this.sendAvatar = sendAvatar; }
    public String getReceiverName() { return receiverName; }
    public void setReceiverName(String receiverName) { this.receiverName = receiverName; }
    public String getReceiverAvatar() { return receiverAvatar; }
    public void setReceiverAvatar(String receiverAvatar) { this.receiverAvatar = receiverAvatar; }
    public int getReceiverGender() { return receiverGender; }
    public void setReceiverGender(int receiverGender) { this.receiverGender = receiverGender; }
    public String getAngelNickName() { return angelNickName; }
    public void setAngelNickName(String angelNickName) { this.angelNickName = angelNickName; }
    public String getAngelAvatar() { return angelAvatar; }
    public void setAngelAvatar(String angelAvatar) { this.angelAvatar = angelAvatar; }
    public int getAngelGender() { return angelGender; }
    public void setAngelGender(int angelGender) { this.angelGender = angelGender; }
    public int getAngelLevel() { return angelLevel; }
    public void setAngelLevel(int angelLevel) { this.angelLevel = angelLevel; }
    public String getTopNickName() { return topNickName; }
    public void setTopNickName(String topNickName) { this.topNickName = topNickName; }
    public String getTopAvatar() { return topAvatar; }
    public void setTopAvatar(String topAvatar) { this.topAvatar = topAvatar; }
    public int getTopGender() { return topGender; }
    public void setTopGender(int topGender) { this.topGender = topGender; }
    public String getOnWorldType() { return onWorldType; }
    public void setOnWorldType(String onWorldType) { this.onWorldType = onWorldType; }
    public String getOnWorldFly() { return onWorldFly; }
    public void setOnWorldFly(String onWorldFly) { this.onWorldFly = onWorldFly; }
    public boolean isJumpAll() { return jumpAll; }
    public void setJumpAll(boolean jumpAll) { this.jumpAll = jumpAll; }
    public boolean isMySelfRoom() { return mySelfRoom; }
    public void setMySelfRoom(boolean mySelfRoom) { this.mySelfRoom = mySelfRoom; }
    public List<String> getPriorityUids() { return priorityUids; }
    public void setPriorityUids(List<String> priorityUids) { this.priorityUids = priorityUids; }
    public int getIsFirst() { return isFirst; }
    public void setIsFirst(int isFirst) { this.isFirst = isFirst; }
}
