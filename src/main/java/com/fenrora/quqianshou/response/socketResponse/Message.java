/*
 * Describes one persisted message record. Because the class extends DBFlow's BaseModel, an
 * instance can save, update or delete its own row. The column fields are package-private, so code
 * in the same package can reach them without accessors. Most columns come in getter and setter
 * pairs, but a few have none and can only be read or written as fields. No method validates or
 * derives anything; each accessor passes its field through unchanged.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

/**
 * One stored chat or notice row of the DBFlow table `Message` (columns and bindings in
 * Message_Table), also parsed from the server's message lists and pushes. msgType tells the kind
 * of row (1002 private chat; other values for looked-at and system notices); uid is the owner of
 * the row and otherId the other party. The fields after the columns are not stored: they come
 * with a push or are set for the list that shows the row.
 */
@Table(database = AppDataBase.class)
public class Message extends BaseModel {
    /**
     * Like the other int and long columns, id reads 0 in a fresh instance, so a stored 0 cannot be
     * told apart from a value that was never set.
     */
    int id;
    int msgType;
    String uid;
    String otherId;
    /**
     * sendId is a third id column beside uid and otherId; no accessor here ties it to either one,
     * so comparing it with uid is left to the caller.
     */
    String sendId;
    String nickName;
    String otherNickName;
    /**
     * avatar and otherAvatar hold whatever text was stored; nothing in this class rewrites or
     * checks them.
     */
    String avatar;
    String otherAvatar;
    int gender;
    int age;
    /**
     * time and vipEndTime are longs and are returned as stored; no unit conversion happens here.
     */
    long time;
    String content;
    String lookerId;
    String location;
    String gid;
    String applyId;
    /**
     * giftId is numeric, but giftAmount, costAmount and chargeAmount are Strings. Arithmetic on
     * those needs parsing by the caller, which must also allow for null when a value was never
     * set.
     */
    int giftId;
    String giftAmount;
    /**
     * currencyType, goodsType and goodsId have no accessors, so they are read or written only as
     * fields by code in this package.
     */
    String currencyType;
    String costAmount;
    String matchmaker;
    /**
     * timeShow is false for a fresh instance; it is read through getTimeShow, which uses the get
     * prefix rather than is.
     */
    boolean timeShow;
    String headType;
    String vipType;
    String headId;
    long vipEndTime;
    /**
     * Of the nine ext columns, only ext1, ext7, ext8 and ext9 have accessors; ext2 to ext6 stay
     * null unless they are written directly as fields.
     */
    String ext1;
    String ext2;
    String ext3;
    String ext4;
    String ext5;
    String ext6;
    String ext7;
    String ext8;
    String ext9;
    String type;
    String typeStatus;
    String goodsType;
    String goodsId;
    String roomCardId;
    String chargeType;
    String chargeId;
    String chargeAmount;
    String chargePoint;
    String loverName;
    int loverConfigId;

    /**
     * From here on the fields are private, so only the accessors below reach them. toastUrl,
     * h5Url, title, titleColor, rewardColor and rewardText have getters only and stay null unless
     * set by reflection.
     */
    private String toastUrl;
    private String h5Url;
    private String title;
    private String titleColor;
    private String rewardColor;
    /**
     * getRewardText returns the stored list itself, which may be null, so any change a caller
     * makes to it alters this message's list.
     */
    private List<String> rewardText;
    private String giftName;
    /**
     * loverStatus and itemType are ints that read 0 until their setters run; loverConfigId, by
     * contrast, is a package-private column.
     */
    private int loverStatus;
    private int itemType;
    /**
     * dataObj is typed Object, so a reader must cast it to whatever the writer stored; a wrong
     * cast fails with ClassCastException at the reader's cast, not here.
     */
    private Object dataObj;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOtherNickName() {
        return otherNickName;
    }

    public void setOtherNickName(String otherNickName) {
        this.otherNickName = otherNickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOtherAvatar() {
        return otherAvatar;
    }

    public void setOtherAvatar(String otherAvatar) {
        this.otherAvatar = otherAvatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLookerId() {
        return lookerId;
    }

    public void setLookerId(String lookerId) {
        this.lookerId = lookerId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public String getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(String costAmount) {
        this.costAmount = costAmount;
    }

    public String getMatchmaker() {
        return matchmaker;
    }

    public void setMatchmaker(String matchmaker) {
        this.matchmaker = matchmaker;
    }

    public boolean getTimeShow() {
        return timeShow;
    }

    public void setTimeShow(boolean timeShow) {
        this.timeShow = timeShow;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt7() {
        return ext7;
    }

    public void setExt7(String ext7) {
        this.ext7 = ext7;
    }

    public String getExt8() {
        return ext8;
    }

    public void setExt8(String ext8) {
        this.ext8 = ext8;
    }

    public String getExt9() {
        return ext9;
    }

    public void setExt9(String ext9) {
        this.ext9 = ext9;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeStatus() {
        return typeStatus;
    }

    public void setTypeStatus(String typeStatus) {
        this.typeStatus = typeStatus;
    }

    public String getRoomCardId() {
        return roomCardId;
    }

    public void setRoomCardId(String roomCardId) {
        this.roomCardId = roomCardId;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public String getChargePoint() {
        return chargePoint;
    }

    public void setChargePoint(String chargePoint) {
        this.chargePoint = chargePoint;
    }

    public String getLoverName() {
        return loverName;
    }

    public void setLoverName(String loverName) {
        this.loverName = loverName;
    }

    public int getLoverConfigId() {
        return loverConfigId;
    }

    public void setLoverConfigId(int loverConfigId) {
        this.loverConfigId = loverConfigId;
    }

    public String getToastUrl() {
        return toastUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getRewardColor() {
        return rewardColor;
    }

    public List<String> getRewardText() {
        return rewardText;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getLoverStatus() {
        return loverStatus;
    }

    public void setLoverStatus(int loverStatus) {
        this.loverStatus = loverStatus;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Object getDataObj() {
        return dataObj;
    }

    public void setDataObj(Object dataObj) {
        this.dataObj = dataObj;
    }
}
