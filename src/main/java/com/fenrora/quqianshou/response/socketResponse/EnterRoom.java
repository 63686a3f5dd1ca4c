/*
 * Room snapshot received on entry: name and texts, several timers, auction and angel state, Agora
 * connection settings, chest state, seats, audience, chat records, red packets, music queue and
 * combo gift rules. The nested classes give the shapes of the owner, a seat (Speaker, also used by
 * ActionSpeakerOn), the Agora settings, a chest, a rank name, a red packet and a combo rule.
 * Top-level fields are read-only except nickName, forbidTime and skillForbidTalkEndTime, which
 * have setters. Lists and maps come back as the stored instances and are null when absent.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.commonlibrary.bean.ComboStyleBean;
import com.fenrora.commonlibrary.bean.SongBean;
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse;
import com.fenrora.quqianshou.response.basicResponse.AuctionInfoBean;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnterRoom {
    /**
     * Error and statusCode are separate ints; both read 0 when absent, so a 0 error cannot be told
     * apart from an omitted one.
     */
    private int error;
    private int statusCode;
    private String rid;
    private String name;
    private String roomType;
    private String remind;
    private String welcome;
    private String multiGiftId;
    private String multiImg;
    /**
     * Long times; kickRoomTime, endTime and the later forbidTime read 0 when absent and are
     * returned without any conversion.
     */
    private long kickRoomTime;
    private long endTime;
    private String roomBG;
    private String nickName;
    private int musicQueueLen;
    private boolean bagGiftMySelfLimit;
    private int comboTimeout;
    private long forbidTime;
    private int activeCheckTime;
    private int askForLeaveTime;
    private int askForLeaveSurplusTime;
    /**
     * AngelStauts and angelStatus are two separate fields, each with its own getter; nothing here
     * copies one into the other, so a reader gets null from whichever one was not filled.
     */
    private String angelStauts;
    private String angelStatus;
    private int auctionStatus;
    /**
     * AuctionInfo is a nested object from the basicResponse package and is null when the room has
     * none set.
     */
    private AuctionInfoBean auctionInfo;
    private OwnerInfo ownerInfo;
    private AgoraConfig agoraConfig;
    private ChestInfo chestInfo;
    /**
     * Speaker, auctionRank and auctionVip all share the Speaker shape; each getter hands out its
     * stored list, or null when absent.
     */
    private ArrayList<Speaker> speaker;
    private ArrayList<Speaker> auctionRank;
    private ArrayList<Speaker> auctionVip;
    /**
     * A single Speaker rather than a list; null when absent.
     */
    private Speaker emceeInfo;
    /**
     * Users is declared as ArrayList and records as List, but both hold ChatMessage entries and
     * are returned as stored.
     */
    private ArrayList<ChatMessage> users;
    private List<ChatMessage> records;
    private ArrayList<AngelRankResponse> angelSends;
    private AngelRankResponse topSponsor;
    /**
     * Keyed by string, with a full RedPacket as each value; a missing key returns null.
     */
    private HashMap<String, RedPacket> redPacket;
    private List<Integer> faceEffects;
    /**
     * Raw Gson tree that may be an object, an array, a primitive or JsonNull, or a Java null when
     * absent; check its kind, for example with isJsonObject or isJsonArray, before reading.
     */
    private JsonElement angelInfos;
    /**
     * Long-valued, so large totals fit; it reads 0 when absent.
     */
    private long roomCutLineDiamond;
    private List<SongBean> musicQueue;
    private SongBean playingMusic;
    private String hotScore;
    /**
     * Boxed Integer ids; contains(int) autoboxes its argument, so a lookup by a plain int matches
     * without conversion.
     */
    private List<Integer> comboGiftIdList;
    /**
     * Each entry is a ComboRuleBean of three ints, kept in the order the list holds them.
     */
    private List<ComboRuleBean> comboRule;
    private List<ComboStyleBean> comboStyle;
    private long skillForbidTalkEndTime;
    private String skillType;
    /**
     * A single ChatMessage; null when absent.
     */
    private ChatMessage userWorldMsg;

    public int getError() { return error; }
    public int getStatusCode() { return statusCode; }
    public String getRid() { return rid; }
    public String getName() { return name; }
    public String getRoomType() { return roomType; }
    public String getRemind() { return remind; }
    public String getWelcome() { return welcome; }
    public String getMultiGiftId() { return multiGiftId; }
    public String getMultiImg() { return multiImg; }
    public long getKickRoomTime() { return kickRoomTime; }
    public long getEndTime() { return endTime; }
    public String getRoomBG() { return roomBG; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public int getMusicQueueLen() { return musicQueueLen; }
    public boolean isBagGiftMySelfLimit() { return bagGiftMySelfLimit; }
    public int getComboTimeout() { return comboTimeout; }
    public long getForbidTime() { return forbidTime; }
    public void setForbidTime(long forbidTime) { this.forbidTime = forbidTime; }
    public int getActiveCheckTime() { return activeCheckTime; }
    public int getAskForLeaveTime() { return askForLeaveTime; }
    public int getAskForLeaveSurplusTime() { return askForLeaveSurplusTime; }
    public String getAngelStauts() { return angelStauts; }
    public String getAngelStatus() { return angelStatus; }
    public int getAuctionStatus() { return auctionStatus; }
    public AuctionInfoBean getAuctionInfo() { return auctionInfo; }
    public OwnerInfo getOwnerInfo() { return ownerInfo; }
    public AgoraConfig getAgoraConfig() { return agoraConfig; }
    public ChestInfo getChestInfo() { return chestInfo; }
    public ArrayList<Speaker> getSpeaker() { return speaker; }
    public ArrayList<Speaker> getAuctionRank() { return auctionRank; }
    public ArrayList<Speaker> getAuctionVip() { return auctionVip; }
    public Speaker getEmceeInfo() { return emceeInfo; }
    public ArrayList<ChatMessage> getUsers() { return users; }
    public List<ChatMessage> getRecords() { return records; }
    public ArrayList<AngelRankResponse> getAngelSends() { return angelSends; }
    public AngelRankResponse getTopSponsor() { return topSponsor; }
    public HashMap<String, RedPacket> getRedPacket() { return redPacket; }
    public List<Integer> getFaceEffects() { return faceEffects; }
    public JsonElement getAngelInfos() { return angelInfos; }
    public long getRoomCutLineDiamond() { return roomCutLineDiamond; }
    public List<SongBean> getMusicQueue() { return musicQueue; }
    public SongBean getPlayingMusic() { return playingMusic; }
    public String getHotScore() { return hotScore; }
    public List<Integer> getComboGiftIdList() { return comboGiftIdList; }
    public List<ComboRuleBean> getComboRule() { return comboRule; }
    public List<ComboStyleBean> getComboStyle() { return comboStyle; }
    public long getSkillForbidTalkEndTime() { return skillForbidTalkEndTime; }
    public void setSkillForbidTalkEndTime(long skillForbidTalkEndTime) { this.skillForbidTalkEndTime = skillForbidTalkEndTime; }
    public String getSkillType() { return skillType; }
    public ChatMessage getUserWorldMsg() { return userWorldMsg; }

    /**
     * Owner profile whose only mutable field is requestSongGiftId, through its setter.
     */
    public static class OwnerInfo {
        private String uid;
        private String gid;
        private String nickName;
        private String avatar;
        private String age;
        private int gender;
        private String location;
        private String headId;
        private String headType;
        private String vipType;
        private String videoFrameTag;
        /**
         * List of avatar strings, returned as the stored instance; null when absent.
         */
        private ArrayList<String> rankAvatars;
        private int requestSongGiftId;

        public String getUid() { return uid; }
        public String getGid() { return gid; }
        public int getRequestSongGiftId() { return requestSongGiftId; }
        public void setRequestSongGiftId(int requestSongGiftId) { this.requestSongGiftId = requestSongGiftId; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public String getAge() { return age; }
        public int getGender() { return gender; }
        public String getLocation() { return location; }
        public String getHeadId() { return headId; }
        public String getHeadType() { return headType; }
        public String getVipType() { return vipType; }
        public String getVideoFrameTag() { return videoFrameTag; }
        public ArrayList<String> getRankAvatars() { return rankAvatars; }
    }

    /**
     * Seat entry used for the seat and auction lists, the emcee and ActionSpeakerOn.user. Setters
     * cover uid, nickName, avatar, gender, owner, burst and mute, so code can build or patch an
     * entry; every other field keeps the value it was built with.
     */
    public static class Speaker {
        private String uid;
        private String nickName;
        private String avatar;
        /**
         * Age and cdAge are two separate strings, each with its own getter.
         */
        private String age;
        private String cdAge;
        private int gender;
        private String height;
        private String location;
        private String headId;
        private String headType;
        private String speakerType;
        private String emceeUid;
        private String videoFrameTag;
        private ArrayList<String> rankAvatars;
        private int totalAmount;
        private int videoStatus;
        private boolean mute;
        private boolean owner;
        /**
         * A nested BurstBean, null when absent; setBurst replaces the whole object, and because
         * BurstBean has setTotalAmount, a caller can also change the total in place through
         * getBurst.
         */
        private BurstBean burst;

        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
        public void setGender(int gender) { this.gender = gender; }
        public boolean isOwner() { return owner; }
        public void setOwner(boolean owner) { this.owner = owner; }
        public BurstBean getBurst() { return burst; }
        public void setBurst(BurstBean burst) { this.burst = burst; }
        public String getAge() { return age; }
        public String getCdAge() { return cdAge; }
        public int getGender() { return gender; }
        public String getHeight() { return height; }
        public String getLocation() { return location; }
        public String getHeadId() { return headId; }
        public String getHeadType() { return headType; }
        public String getSpeakerType() { return speakerType; }
        public String getEmceeUid() { return emceeUid; }
        public String getVideoFrameTag() { return videoFrameTag; }
        public ArrayList<String> getRankAvatars() { return rankAvatars; }
        public int getTotalAmount() { return totalAmount; }
        public int getVideoStatus() { return videoStatus; }
        public boolean isMute() { return mute; }
        public void setMute(boolean mute) { this.mute = mute; }
    }

    /**
     * Agora connection settings held as strings: appID and stageAppID, a token, an RTM token and a
     * channel name; all read-only.
     */
    public static class AgoraConfig {
        private String appID;
        private String token;
        private String channelName;
        private String rtmToken;
        private String stageAppID;

        public String getAppID() { return appID; }
        public String getToken() { return token; }
        public String getChannelName() { return channelName; }
        public String getRtmToken() { return rtmToken; }
        public String getStageAppID() { return stageAppID; }
    }

    /**
     * Chest state with its own error field, an id, a uid and nickname, an int status and
     * countTime, reward text, a raw rewards tree, a rank list and a reward flag.
     */
    public static class ChestInfo {
        private int error;
        private int chestId;
        private String uid;
        private String nickName;
        private int status;
        private int countTime;
        private String rewardContent;
        /**
         * Rewards is kept as an unparsed JsonElement, so callers must check its kind before
         * reading it.
         */
        private JsonElement rewards;
        private ArrayList<Rank> ranks;
        private boolean reward;

        public int getError() { return error; }
        public int getChestId() { return chestId; }
        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public int getStatus() { return status; }
        public int getCountTime() { return countTime; }
        public String getRewardContent() { return rewardContent; }
        public JsonElement getRewards() { return rewards; }
        public ArrayList<Rank> getRanks() { return ranks; }
        public boolean isReward() { return reward; }
    }

    /**
     * Rank carries only a nickname, unlike ActionRoomDestroy.Rank, which has a uid and a score.
     */
    public static class Rank {
        private String nickName;

        public String getNickName() { return nickName; }
    }

    /**
     * Red packet entry with the sender's uid, nickname, avatar and gender, a long time and two int
     * times, snatchTime and surplusTime, each 0 when absent.
     */
    public static class RedPacket {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private long time;
        private int snatchTime;
        private int surplusTime;

        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public long getTime() { return time; }
        public int getSnatchTime() { return snatchTime; }
        public int getSurplusTime() { return surplusTime; }
    }

    /**
     * One combo rule of three ints, down, up and gap; each reads 0 when absent.
     */
    public static class ComboRuleBean {
        private int down;
        private int up;
        private int gap;

        public int getDown() { return down; }
        public int getUp() { return up; }
        public int getGap() { return gap; }
    }

    public static class StyleBean {
    }
}
