/*
 * Describes one lover record between a sending user and a receiving user: an id, each side's uid,
 * avatar, name and gender, a status, a gift id, a send type and three times. All accessors are
 * plain except getLoverName, which returns a fixed label when the stored name fails
 * FormatUtil.isNotEmpty. The STATUS_ constants name six status codes, numbered 1 to 6.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.utils.FormatUtil;

public class LoverRecordBean {
    /**
     * The codes run from 1 to 6 with no zero, so a loverStatus left at the int default of 0
     * matches none of them.
     */
    public static final int STATUS_APPLY = 1;//申请中
    public static final int STATUS_SUCCESS = 2;//成功
    public static final int STATUS_REFUSE = 3;//拒绝
    public static final int STATUS_DEL = 4;//发布者删除或者过期
    public static final int STATUS_REMOVE = 5;//申请者移除
    public static final int STATUS_UPGRADE = 6;//增级成功的转移

    private String recordId;
    private int sendUid;
    private String sendAvatar;
    private String sendName;
    private int sendGender;
    private String loverName;
    private int recUid;
    private String recAvatar;
    private String recName;
    private int recGender;
    /**
     * setLoverStatus accepts any int; nothing in this class checks that the value is one of the
     * STATUS_ codes.
     */
    private int loverStatus;
    private int giftId;
    private int sendType;
    /**
     * createTime is a long while agreeTime and endTime are Strings, so the three times cannot be
     * compared without first converting the latter two.
     */
    private long createTime;
    private String agreeTime;
    private String endTime;

    public String getLoverName() {
        // Returns loverName when FormatUtil.isNotEmpty accepts it and the literal 情侣 otherwise.
        // The getter can therefore return a value that was never stored, and no accessor exposes
        // the raw stored name.
        return FormatUtil.isNotEmpty(loverName)?loverName:"情侣";
    }

    public void setLoverName(String loverName) {
        this.loverName = loverName;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getSendUid() {
        return sendUid;
    }

    public void setSendUid(int sendUid) {
        this.sendUid = sendUid;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public int getSendGender() {
        return sendGender;
    }

    public void setSendGender(int sendGender) {
        this.sendGender = sendGender;
    }

    public int getRecUid() {
        return recUid;
    }

    public void setRecUid(int recUid) {
        this.recUid = recUid;
    }

    public String getRecAvatar() {
        return recAvatar;
    }

    public void setRecAvatar(String recAvatar) {
        this.recAvatar = recAvatar;
    }

    public String getRecName() {
        return recName;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public int getRecGender() {
        return recGender;
    }

    public void setRecGender(int recGender) {
        this.recGender = recGender;
    }

    public int getLoverStatus() {
        return loverStatus;
    }

    public void setLoverStatus(int loverStatus) {
        this.loverStatus = loverStatus;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAgreeTime() {
        return agreeTime;
    }

    public void setAgreeTime(String agreeTime) {
        this.agreeTime = agreeTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
