/*
 * Shared envelope whose fields cover many message kinds: error and code, time, status, type and
 * scene, plus reward, profile, lover and notice fields that only some messages fill. Unset ints
 * read 0, unset booleans false and unset references null, so a caller cannot tell an absent int
 * from a real 0.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.HashMap;

public class BaseResponse {
    private int error;
    private int code;
    private long time;
    private String status;
    private String type;
    private int scene;
    private String cancelToken;
    private int teamLevel;
    private String avatar;
    private String nickName;
    private String content;
    private int rewardId;
    private int rewardAmount;
    private int goldMinerGiftId;
    private int loverConfigId;
    private int speakerHide;
    /**
     * Keyed and valued by strings; the getter hands out this same map, which is null when absent.
     */
    private HashMap<String, String> types;
    private boolean addressNotice;

    public int getError() { return error; }
    public int getCode() { return code; }
    public long getTime() { return time; }
    public String getStatus() { return status; }
    public String getType() { return type; }
    /**
     * Type, scene and cancelToken are the only fields with setters, so these three are the only
     * ones that can change after the object is built.
     */
    public void setType(String type) { this.type = type; }
    public int getScene() { return scene; }
    public void setScene(int scene) { this.scene = scene; }
    public String getCancelToken() { return cancelToken; }
    public void setCancelToken(String cancelToken) { this.cancelToken = cancelToken; }
    public int getTeamLevel() { return teamLevel; }
    public String getAvatar() { return avatar; }
    public String getNickName() { return nickName; }
    public String getContent() { return content; }
    public int getRewardId() { return rewardId; }
    public int getRewardAmount() { return rewardAmount; }
    public int getGoldMinerGiftId() { return goldMinerGiftId; }
    public int getLoverConfigId() { return loverConfigId; }
    public int getSpeakerHide() { return speakerHide; }
    public HashMap<String, String> getTypes() { return types; }
    public boolean isAddressNotice() { return addressNotice; }
}
