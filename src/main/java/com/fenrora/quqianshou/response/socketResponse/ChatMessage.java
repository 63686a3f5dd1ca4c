/*
 * Models one chat-room message as a flat, mutable bean holding sender and receiver profiles, gift
 * and combo data, voice clips, luxury broadcasts, songs, ranks and activity extras, almost all
 * behind plain getters and setters. A few members derive values: buildGiftTag and buildMsgTag join
 * fields already set into identity strings, isGiftGoldMiner checks the logged-in user from
 * UserManager, and getActivitySkipWord supplies a fallback prompt. As a MultiItemEntity it reports
 * a list item type, chosen first by msgType and then by messageType, so a multi-type adapter can
 * pick a view. Derived tags are not refreshed when their inputs change.
 */
package com.fenrora.quqianshou.response.socketResponse;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenrora.commonlibrary.bean.SongBean;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Because it implements Serializable, every non-transient field, including the VipEnterBean,
 * SongBean and AngelRankResponse references and the lists and map, must hold serializable objects
 * at run time, or Java serialization of the message throws NotSerializableException.
 */
public class ChatMessage implements Serializable, MultiItemEntity {
    private boolean isFishInvite;
    private VipEnterBean vipEnter;
    private String vipType;
    private String luxuryContent;   //豪华广播对应的
    private String luxuryType;
    private String luxuryVerb;
    private String luxuryAndrPag;
    private String luxuryAndrAnim;
    private ArrayList<Integer> luxuryReplaceTextIndex;  //豪华广播需要替换文字的索引
    private ArrayList<Integer> luxuryReplaceAvatarIndex; //豪华广播需要替换头像的索引
    /**
     * Public and without accessors, unlike most fields here, so these two flags are set and read
     * directly on the field.
     */
    public boolean isLoverDay;
    public boolean isRedPacket;
    private boolean lover;
    private String singleLoveName;
    private String loverName;

    private String hatType;
    private String hatHeadId;
    private String blessLevel;
    /**
     * These three public strings have no getters or setters and are accessed directly.
     */
    public String rankTitle;
    public String activityUrl;
    public String bubbelId;
    private String content;
    private String speakerType;
    private String vipAlias;
    private int rankTagId;
    private String medalId;
    private List<String> effectShow;
    private String speakerHide;
    private boolean mute;
    private boolean timeShow;
    /**
     * No setter exists for this field; only buildGiftTag assigns it, so it stays null until that
     * method runs.
     */
    private String tagWithoutCount;
    private String chatMsgTag;    //消息唯一标识
    private String enterId;
    private int superAdmin;
    private int spoofLevel;
    private int rankMedalId;

    private int isCombo;
    private String giftTag;
    /**
     * Starts at 1 rather than 0, so a message whose combo id is never set still reports 1.
     */
    private int comboId = 1;
    /**
     * Feeds both buildGiftTag and buildMsgTag, unlike time, createTime and comboTimeNow; if it is
     * not set before those calls, the tags embed 0.
     */
    private long tempTime;
    private long comboTimeNow;
    /**
     * Marked deprecated and reachable only as a public field, since no accessor wraps it.
     */
    @Deprecated
    public boolean isActivityGift;
    private String activityTailWear;   //活动礼物尾巴
    private int contentMapId;

    private String giftName;
    private String giftIcon;
    private String headId;
    private int shareId;
    private String headType;

    private SongBean playingBean;
    private SongBean waitSingBean;
    /**
     * The getter returns this map itself, so a caller that changes it changes this message.
     */
    private HashMap<String, String> replaces;
    private int loverConfigId;
    private int comboCount;

    private String diamond;
    private String guardName;
    private String angelLevel;

    private String nickName;
    private String avatar;
    private int gender;

    private boolean speakerForbidden;
    private boolean speakerApply;
    private long createTime;
    private boolean showGood;
    private int sendCardId;
    private int receiverCardId;
    private String cdAge;
    private String uid;
    private String type;
    private int giftId;
    private String giftAmount;
    private String currencyType;
    private String costAmount;
    private String receiverId;
    private String receiverName;
    private int receiverGender;
    private String receiverAvatar;
    private long time;
    private String rid;
    private String route;
    private String location;
    private String height;
    private String income;
    private String age;
    private String andriodMusic;
    private String appPAGAni;
    private String displayRole;

    private int msgType;        //消息类型  2是语音消息
    private String voiceUrl;        //语音消息url
    private long voiceTime;
    private List<String> priorityUids; // 优先显示uid

    /**
     * Separate from msgType: getItemType looks at msgType first and only falls back to mapping
     * this value through last().
     */
    private int messageType;
    //活动数据
    private String totalAmount;
    private AngelRankResponse topSponsor;
    private String activitySkipWord;

    private int showRange;

    private int timeout;

    private boolean skillChaos;
    private boolean skillSuccess;  //是否成功
    private long maxCutLineDiamond;
    /**
     * Only the values 1 and 2 make isGiftGoldMiner return true; any other value, including the
     * default 0, makes it false.
     */
    private int giftGoldMiner;
    private int requestSongGiftId; //礼物点歌id
    private ArrayList<String> rankAvatars;  //榜单头像

    private int vipRank;


    public boolean isFishInvite() {
        return isFishInvite;
    }

    public void setFishInvite(boolean fishInvite) {
        isFishInvite = fishInvite;
    }

    public VipEnterBean getVipEnter() {
        return vipEnter;
    }

    public void setVipEnter(VipEnterBean vipEnter) {
        this.vipEnter = vipEnter;
    }

    public HashMap<String, String> getReplaces() {
        return replaces;
    }

    public void setReplaces(HashMap<String, String> replaces) {
        this.replaces = replaces;
    }

    public void setEffectShow(List<String> effectShow) {
        this.effectShow = effectShow;
    }

    public List<String> getEffectShow() {
        return effectShow;
    }

    public boolean isSkillSuccess() {
        return skillSuccess;
    }

    public void setSkillSuccess(boolean skillSuccess) {
        this.skillSuccess = skillSuccess;
    }

    public boolean isSkillChaos() {
        return skillChaos;
    }

    public void setSkillChaos(boolean skillChaos) {
        this.skillChaos = skillChaos;
    }

    /**
     * Returns null until buildMsgTag has run, because chatMsgTag has no setter.
     */
    public String getChatMsgTag() {
        return chatMsgTag;
    }

    /**
     * Replaces giftTag directly and leaves tagWithoutCount as it was, so after this call the two
     * keys may describe different gifts.
     */
    public void setGiftTag(String giftTag) {
        this.giftTag = giftTag;
    }

    private int skillId;

    public int getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    /**
     * The item type is computed on every getItemType call and not stored, so a new msgType changes
     * it at once.
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getShowRange() {
        return showRange;
    }

    public void setShowRange(int showRange) {
        this.showRange = showRange;
    }

    public int getLoverConfigId() {
        return loverConfigId;
    }

    public void setLoverConfigId(int loverConfigId) {
        this.loverConfigId = loverConfigId;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getIsCombo() {
        return isCombo;
    }

    public void setIsCombo(int isCombo) {
        this.isCombo = isCombo;
    }

    public int getComboId() {
        return comboId;
    }

    public void setComboId(int comboId) {
        this.comboId = comboId;
    }


    /**
     * Setting this after buildGiftTag or buildMsgTag leaves the built tags holding the old value
     * until they are rebuilt.
     */
    public void setTempTime(long tempTime) {
        this.tempTime = tempTime;
    }

    public long getTempTime() {
        return tempTime;
    }

    public long getComboTimeNow() {
        return comboTimeNow;
    }

    public void setComboTimeNow(long comboTimeNow) {
        this.comboTimeNow = comboTimeNow;
    }

    public int getComboCount() {
        return comboCount;
    }

    /**
     * comboCount appears in giftTag but not in tagWithoutCount, so a new count needs buildGiftTag
     * again before giftTag reflects it.
     */
    public void setComboCount(int comboCount) {
        this.comboCount = comboCount;
    }

    public String getGiftTag() {
        return giftTag;
    }

    public String getTagWithoutCount() {
        return tagWithoutCount;
    }

    /**
     * Builds two comma-joined keys from fields that must already be set: giftTag holds giftId,
     * uid, receiverId, comboCount and tempTime, while tagWithoutCount keeps only the first three,
     * so one sender, gift and receiver share tagWithoutCount while each count and time gets its
     * own giftTag. For example giftId 12, uid "u1", receiverId "u2", comboCount 3 and tempTime
     * 1000 give "12,u1,u2,3,1000" and "12,u1,u2". A null string is joined as "null".
     */
    public void buildGiftTag() {
        this.giftTag = giftId + "," + uid + "," + receiverId + "," + comboCount+","+tempTime;
        tagWithoutCount = giftId + "," + uid + "," + receiverId;
    }

    /**
     * Overwrites chatMsgTag with uid and tempTime joined by a comma, so uid "u1" and tempTime 1000
     * give "u1,1000"; two messages from one sender with the same tempTime get the same tag, and a
     * null uid yields "null,1000".
     */
    public void buildMsgTag() {
        this.chatMsgTag = uid + "," + tempTime;
    }

    /**
     * Value 1 is true for every viewer; value 2 is true only when UserManager.getUid() matches the
     * sender uid or the receiverId; all other values are false. For example with giftGoldMiner 2,
     * uid "u1", receiverId "u2" and current user "u3" the result is false, while current user "u2"
     * gives true. The current user is read on each call, not cached.
     */
    public boolean isGiftGoldMiner() {
        return giftGoldMiner == 1 || (giftGoldMiner == 2 && (TextUtils.equals(uid, UserManager.getUid()) || TextUtils.equals(receiverId, UserManager.getUid())));
    }

    public int getGiftGoldMiner() {
        return giftGoldMiner;
    }

    public void setGiftGoldMiner(int giftGoldMiner) {
        this.giftGoldMiner = giftGoldMiner;
    }


    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public AngelRankResponse getTopSponsor() {
        return topSponsor;
    }

    public void setTopSponsor(AngelRankResponse topSponsor) {
        this.topSponsor = topSponsor;
    }

    public String getActivitySkipWord() {
        // Substitutes a fixed prompt whenever FormatUtil.isEmpty reports the stored word empty;
        // use getOriginSkipWorld to see what was actually set.
        return FormatUtil.isEmpty(activitySkipWord) ? "我也去试试>>" : activitySkipWord;
    }

    /**
     * Returns the stored word without the fallback, so callers can tell an unset value from the
     * default prompt.
     */
    public String getOriginSkipWorld() {
        return activitySkipWord;
    }

    public void setActivitySkipWord(String activitySkipWord) {
        this.activitySkipWord = activitySkipWord;
    }

    public String getDisplayRole() {
        return displayRole;
    }

    public void setDisplayRole(String displayRole) {
        this.displayRole = displayRole;
    }

    public long getMaxCutLineDiamond() {
        return maxCutLineDiamond;
    }

    public void setMaxCutLineDiamond(long maxCutLineDiamond) {
        this.maxCutLineDiamond = maxCutLineDiamond;
    }

    public SongBean getPlayingBean() {
        return playingBean;
    }

    public void setPlayingBean(SongBean playingBean) {
        this.playingBean = playingBean;
    }

    public SongBean getWaitSingBean() {
        return waitSingBean;
    }

    public void setWaitSingBean(SongBean waitSingBean) {
        this.waitSingBean = waitSingBean;
    }

    public int getRequestSongGiftId() {
        return requestSongGiftId;
    }

    public void setRequestSongGiftId(int requestSongGiftId) {
        this.requestSongGiftId = requestSongGiftId;
    }

    public ArrayList<String> getRankAvatars() {
        return rankAvatars;
    }

    public void setRankAvatars(ArrayList<String> rankAvatars) {
        this.rankAvatars = rankAvatars;
    }

    public String getSpeakerType() {
        return speakerType;
    }

    public void setSpeakerType(String speakerType) {
        this.speakerType = speakerType;
    }

    public String getHatType() {
        return hatType;
    }

    public void setHatType(String hatType) {
        this.hatType = hatType;
    }

    public String getHatHeadId() {
        return hatHeadId;
    }

    public void setHatHeadId(String hatHeadId) {
        this.hatHeadId = hatHeadId;
    }


    public String getVipAlias() {
        return vipAlias;
    }

    public void setVipAlias(String vipAlias) {
        this.vipAlias = vipAlias;
    }

    public String getAndriodMusic() {
        return andriodMusic;
    }

    public void setAndriodMusic(String andriodMusic) {
        this.andriodMusic = andriodMusic;
    }

    public String getAppPAGAni() {
        return appPAGAni;
    }

    public void setAppPAGAni(String appPAGAni) {
        this.appPAGAni = appPAGAni;
    }

    public List<String> getPriorityUids() {
        return priorityUids;
    }

    public void setPriorityUids(List<String> priorityUids) {
        this.priorityUids = priorityUids;
    }

    public int getContentMapId() {
        return contentMapId;
    }

    public void setContentMapId(int contentMapId) {
        this.contentMapId = contentMapId;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }


    public int getRankDanmuId() {
        return rankDanmuId;
    }

    public void setRankDanmuId(int rankDanmuId) {
        this.rankDanmuId = rankDanmuId;
    }

    private int rankDanmuId;

    public int getVipRank() {
        return vipRank;
    }

    public void setVipRank(int vipRank) {
        this.vipRank = vipRank;
    }

    public int getRankTagId() {
        return rankTagId;
    }

    public void setRankTagId(int rankTagId) {
        this.rankTagId = rankTagId;
    }

    public int getRankMedalId() {
        return rankMedalId;
    }

    public void setRankMedalId(int rankMedalId) {
        this.rankMedalId = rankMedalId;
    }

    public String getMedalId() {
        return medalId;
    }

    public void setMedalId(String medalId) {
        this.medalId = medalId;
    }

    /**
     * The accessor names differ from the field: getActivityTail and setActivityTail read and write
     * activityTailWear.
     */
    public String getActivityTail() {
        return activityTailWear;
    }

    public void setActivityTail(String activityTailTwo) {
        this.activityTailWear = activityTailTwo;
    }

    public String getLuxuryAndrPag() {
        return luxuryAndrPag;
    }

    public void setLuxuryAndrPag(String luxuryAndrPag) {
        this.luxuryAndrPag = luxuryAndrPag;
    }

    /**
     * Exposes luxuryReplaceTextIndex under a shorter name and hands back the stored list itself.
     */
    public ArrayList<Integer> getReplaceTextIndex() {
        return luxuryReplaceTextIndex;
    }

    public void setReplaceTextIndex(ArrayList<Integer> replaceTextIndex) {
        this.luxuryReplaceTextIndex = replaceTextIndex;
    }

    /**
     * Exposes luxuryReplaceAvatarIndex under a shorter name and hands back the stored list itself.
     */
    public ArrayList<Integer> getReplaceAvatarIndex() {
        return luxuryReplaceAvatarIndex;
    }

    public void setReplaceAvatarIndex(ArrayList<Integer> replaceAvatarIndex) {
        this.luxuryReplaceAvatarIndex = replaceAvatarIndex;
    }

    public String getSingleLoveName() {
        return singleLoveName;
    }

    public void setSingleLoveName(String singleLoveName) {
        this.singleLoveName = singleLoveName;
    }

    public int getQixiLoverLevel() {
        return qixiLoverLevel;
    }

    public void setQixiLoverLevel(int qixiLoverLevel) {
        this.qixiLoverLevel = qixiLoverLevel;
    }

    public int getQixiLoverUid() {
        return qixiLoverUid;
    }

    public void setQixiLoverUid(int qixiLoverUid) {
        this.qixiLoverUid = qixiLoverUid;
    }

    public long getQixiLoverEndTime() {
        return qixiLoverEndTime;
    }

    public void setQixiLoverEndTime(long qixiLoverEndTime) {
        this.qixiLoverEndTime = qixiLoverEndTime;
    }

    public String getQixiLoverName() {
        return qixiLoverName;
    }

    public void setQixiLoverName(String qixiLoverName) {
        this.qixiLoverName = qixiLoverName;
    }

    /**
     * These fields are declared after their accessors; in Java a field is visible to every method
     * of the class whatever its position.
     */
    private int qixiLoverLevel;
    private int qixiLoverUid;  // 爱人的id
    private long qixiLoverEndTime;   // 结束时间

    private String qixiLoverName;

    public String getLuxuryType() {
        return luxuryType;
    }

    public void setLuxuryType(String luxuryType) {
        this.luxuryType = luxuryType;
    }

    public String getLuxuryVerb() {
        return luxuryVerb;
    }

    public void setLuxuryVerb(String luxuryVerb) {
        this.luxuryVerb = luxuryVerb;
    }

    public String getLuxuryAndrAnim() {
        return luxuryAndrAnim;
    }

    public void setLuxuryAndrAnim(String luxuryAndrAnim) {
        this.luxuryAndrAnim = luxuryAndrAnim;
    }

    public String getLuxuryContent() {
        return luxuryContent;
    }

    public void setLuxuryContent(String luxuryContent) {
        this.luxuryContent = luxuryContent;
    }


    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(int superAdmin) {
        this.superAdmin = superAdmin;
    }

    public int getLaborLevel() {
        return laborLevel;
    }

    public void setLaborLevel(int laborLevel) {
        this.laborLevel = laborLevel;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getEnterId() {
        return enterId;
    }

    public void setEnterId(String enterId) {
        this.enterId = enterId;
    }

    public int getSpoofLevel() {
        return spoofLevel;
    }

    public void setSpoofLevel(int spoofLevel) {
        this.spoofLevel = spoofLevel;
    }

    private long vipEndTime;
    private int laborLevel;

    public boolean isTimeShow() {
        return timeShow;
    }

    public void setTimeShow(boolean timeShow) {
        this.timeShow = timeShow;
    }

    public String getBlessLevel() {
        return blessLevel;
    }

    public void setBlessLevel(String blessLevel) {
        this.blessLevel = blessLevel;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getAngelLevel() {
        return angelLevel;
    }

    public void setAngelLevel(String angelLevel) {
        this.angelLevel = angelLevel;
    }

    public boolean isLover() {
        return lover;
    }

    public void setLover(boolean lover) {
        this.lover = lover;
    }

    public String getLoverName() {
        return loverName;
    }

    public void setLoverName(String loverName) {
        this.loverName = loverName;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public boolean isShowGood() {
        return showGood;
    }

    public void setShowGood(boolean showGood) {
        this.showGood = showGood;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public boolean isSpeakerForbidden() {
        return speakerForbidden;
    }

    public void setSpeakerForbidden(boolean speakerForbidden) {
        this.speakerForbidden = speakerForbidden;
    }

    public String getCdAge() {
        return cdAge;
    }

    public void setCdAge(String cdAge) {
        this.cdAge = cdAge;
    }


    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public boolean isSpeakerApply() {
        return speakerApply;
    }

    public void setSpeakerApply(boolean speakerApply) {
        this.speakerApply = speakerApply;
    }



    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }





    public int getSendCardId() {
        return sendCardId;
    }

    public void setSendCardId(int sendCardId) {
        this.sendCardId = sendCardId;
    }

    public int getReceiverCardId() {
        return receiverCardId;
    }

    public void setReceiverCardId(int receiverCardId) {
        this.receiverCardId = receiverCardId;
    }
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSpeakerHide() {
        return speakerHide;
    }

    public void setSpeakerHide(String speakerHide) {
        this.speakerHide = speakerHide;
    }

    public int getMessageType() {
        return messageType;
    }

    /**
     * As with msgType, getItemType reads this on each call, so a new value changes the item type
     * immediately; it only matters when msgType is not a voice message with a URL and not 3 or 4.
     */
    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * Prints only the profile, gift and location fields listed here; combo, tag, voice, luxury and
     * most other fields are left out. The int and long values are wrapped in quotes just like the
     * strings.
     */
    @Override
    public String toString() {
        return "ChatMessage{" +
                "nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gender='" + gender + '\'' +
                ", uid='" + uid + '\'' +
                ", type='" + type + '\'' +
                ", giftId='" + giftId + '\'' +
                ", giftAmount='" + giftAmount + '\'' +
                ", currencyType='" + currencyType + '\'' +
                ", costAmount='" + costAmount + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", receiverGender='" + receiverGender + '\'' +
                ", receiverAvatar='" + receiverAvatar + '\'' +
                ", time='" + time + '\'' +
                ", rid='" + rid + '\'' +
                ", route='" + route + '\'' +
                ", location='" + location + '\'' +
                ", height='" + height + '\'' +
                ", income='" + income + '\'' +
                ", age='" + age + '\'' +
                ", diamond='" + diamond + '\'' +
                ", guardName='" + guardName + '\'' +

                '}';
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getUid() {
        return uid;
    }

    /**
     * uid feeds both built tags and isGiftGoldMiner; the tags keep the old uid until rebuilt,
     * while isGiftGoldMiner reads the new one at once.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getGiftId() {
        return giftId;
    }

    /**
     * giftId is the first part of both gift keys, so changing it calls for buildGiftTag again.
     */
    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(String costAmount) {
        this.costAmount = costAmount;
    }

    public String getReceiverId() {
        return receiverId;
    }

    /**
     * receiverId appears in both gift keys and in the isGiftGoldMiner check for value 2.
     */
    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public int getReceiverGender() {
        return receiverGender;
    }

    public void setReceiverGender(int receiverGender) {
        this.receiverGender = receiverGender;
    }

    public String getReceiverAvatar() {
        return receiverAvatar;
    }

    public void setReceiverAvatar(String receiverAvatar) {
        this.receiverAvatar = receiverAvatar;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    /**
     * Calls last() first for every message, then may override it: msgType 2 with a non-empty
     * voiceUrl gives 9, msgType 3 or 4 gives 2 whatever messageType holds, and everything else
     * keeps last(). For example msgType 2 with an empty voiceUrl and messageType 8 falls through
     * to 6, while msgType 4 with messageType 8 gives 2.
     */
    @Override
    public int getItemType() {
        int result = last();

        // 语音消息
        if (msgType == 2 && FormatUtil.isNotEmpty(voiceUrl)) {
            return 9;
        } else if (msgType == 3 || msgType == 4) {
            return 2;
        } else {
            return result;
        }
    }

    /**
     * 按messageType得到列表项类型
     */
    private int last() {
        // Several values collapse into one type: 1 and 6 give 5, 2 and 22 give 2, and 13, 14 and
        // 15 give 8, while 3, 9, 8 and 12 map to 3, 4, 6 and 7. Any unlisted value, including the
        // default 0, gives 1.
        switch (messageType) {
            case 1:
            case 6:
                return 5;
            case 2:
            case 22:
                return 2;
            case 3:
                return 3;
            case 9:
                return 4;
            case 8:
                return 6;
            case 12:
                return 7;
            case 13:
            case 14:
            case 15:
                return 8;
            default:
                return 1;
        }
    }

    /**
     * 是否为同一条语音消息
     */
    public boolean isTheSame(ChatMessage message) {
        // Compares only voiceUrl, through TextUtils.equals, which counts two nulls as equal, and
        // the exact voiceTime. So two non-voice messages with null URLs and voiceTime 0 also
        // match. The argument must be non-null, since its getter is called directly.
        return TextUtils.equals(voiceUrl, message.getVoiceUrl()) && voiceTime == message.voiceTime;
    }

}
