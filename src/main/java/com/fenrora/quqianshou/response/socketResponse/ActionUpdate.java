/*
 * Holds a large set of user-state values for an update message, most kept as strings: balances,
 * levels, forbid times, vip data, binding flags, speaker counts, lover and rank ids and more. Each
 * getter returns its field, and each setter stores its argument with no checks or conversion.
 * Primitive int and long fields read 0 when unset, while the boxed qixi fields and all reference
 * fields read null, so only the latter can mark a value as absent.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.HashMap;

/**
 * update 指令
 */
public class ActionUpdate {
    /**
     * Gender is a String here, unlike the int gender fields in the other message classes, so
     * compare it as text such as "1" and not as a number.
     */
    private String gender;
    /**
     * Amounts such as diamond, money and cash are strings, so arithmetic needs parsing, and
     * parsing null or non-numeric text throws NumberFormatException.
     */
    private String diamond;
    /**
     * moneyOld is a primitive int while money is a String, so the two are read and compared
     * differently.
     */
    private int moneyOld;
    /**
     * A long that reads 0 when absent; this class does not fix its unit.
     */
    private long angelEndTime;
    private String real;
    private String forbidTime;
    /**
     * hostForbidId and hostForbidDesc are separate fields with separate setters, so setting one
     * leaves the other as it was.
     */
    private String hostForbidId;
    /**
     * Exposed through getForbidSpeakerTime and setForbidSpeakerTime, whose names differ from this
     * field's, so callers must use the method spelling.
     */
    private String forbidSpeakTime;
    private String hostForbidDesc;
    private String guardName;
    private String spoofLevel;
    private String laborLevel;
    /**
     * vipType, vipEndTime and vipAlias are all strings, so vipEndTime needs parsing before any
     * time comparison.
     */
    private String vipType;
    private String vipEndTime;
    private String vipAlias;
    private String blessLevel;
    private String angelLevel;
    /**
     * angelRoomOpen is kept as text, so a yes/no check must compare strings.
     */
    private String angelRoomOpen;
    /**
     * Maps keys to Long values; a get for a missing key returns null, and unboxing that into a
     * long throws NullPointerException.
     */
    private HashMap<String, Long> angelLevels;
    private String mmSeven;
    private String mmThree;
    private String mmKtv;
    private String mmAuction;
    /**
     * phone and realName are stored and returned exactly as given; nothing here masks or checks
     * them.
     */
    private String phone;
    private String realName;
    private String cash;
    private String money;
    /**
     * The five active* values are separate strings, and no relation between them is enforced.
     */
    private String activeBase;
    private String activeAdd;
    private String activeTeam;
    private String activeAlly;
    private String activeHero;
    /**
     * level and the other level fields (laborLevel, spoofLevel, blessLevel, angelLevel) are
     * strings, so ordering them as text puts "10" before "9".
     */
    private String level;
    private String headType;
    private String loverName;
    private String matchmaker;
    private String phoneBind;
    private String wxBind;
    /**
     * speakerCount, speakerCardCount and speakerShareCount are each held as strings and need
     * parsing for any count arithmetic.
     */
    private String speakerCount;
    private String speakerCardCount;
    private String speakerShare;
    private String speakerShareCount;
    private String speakerFree;
    //单身情书相关
    private String singleLoveName = null;
    //单身情书相关
    private String singleLoveDate = null;

    /**
     * The explicit null matches the default for reference fields, so removing it changes nothing.
     */
    private String activityTailWear = null;
    /**
     * niceUid is a String while qixiLoverUid is an Integer, so the uids in this class are not of
     * one type.
     */
    private String niceUid;
    /**
     * The rank ids, vipRank and loverConfigId are primitive ints and read 0 when not set.
     */
    private int rankDanmuId;
    private int rankMedalId;
    private int rankTagId;
    private int vipRank;
    private int loverConfigId;

    /**
     * The qixi fields are boxed, so each can be null, and unboxing any of them into a primitive
     * without a null check throws NullPointerException.
     */
    private Integer qixiLoverUid;
    private String qixiLoverName;
    private Integer qixiLoverLevel;
    private Long qixiLoverEndTime;
    private Boolean qixiLoverWear;
    /**
     * Typed by VipEnterBean; this class only stores and returns the reference.
     */
    private VipEnterBean vipEnter;

    public VipEnterBean getVipEnter() {
        return vipEnter;
    }

    public void setVipEnter(VipEnterBean vipEnter) {
        this.vipEnter = vipEnter;
    }

    public String getVipAlias() {
        return vipAlias;
    }

    public void setVipAlias(String vipAlias) {
        this.vipAlias = vipAlias;
    }

    public int getMoneyOld() {
        return moneyOld;
    }

    public void setMoneyOld(int moneyOld) {
        this.moneyOld = moneyOld;
    }

    public long getAngelEndTime() {
        return angelEndTime;
    }

    public void setAngelEndTime(long angelEndTime) {
        this.angelEndTime = angelEndTime;
    }

    public String getMmAuction() {
        return mmAuction;
    }

    public void setMmAuction(String mmAuction) {
        this.mmAuction = mmAuction;
    }

    public String getMmKtv() {
        return mmKtv;
    }

    public void setMmKtv(String mmKtv) {
        this.mmKtv = mmKtv;
    }

    public int getLoverConfigId() {
        return loverConfigId;
    }

    public void setLoverConfigId(int loverConfigId) {
        this.loverConfigId = loverConfigId;
    }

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

    public int getRankDanmuId() {
        return rankDanmuId;
    }

    public void setRankDanmuId(int rankDanmuId) {
        this.rankDanmuId = rankDanmuId;
    }

    public String getNiceUid() {
        return niceUid;
    }

    public void setNiceUid(String niceUid) {
        this.niceUid = niceUid;
    }

    public String getActivityTailWear() {
        return activityTailWear;
    }

    public void setActivityTailWear(String activityTailWear) {
        this.activityTailWear = activityTailWear;
    }

    /**
     * Returns null unless setSingleLoveName has been called, since the field starts as null.
     */
    public String getSingleLoveName() {
        return singleLoveName;
    }

    public void setSingleLoveName(String singleLoveName) {
        this.singleLoveName = singleLoveName;
    }

    public String getSingleLoveDate() {
        return singleLoveDate;
    }

    public void setSingleLoveDate(String singleLoveDate) {
        this.singleLoveDate = singleLoveDate;
    }

    /**
     * Returns a Boolean that may be null, so if (x.isQixiLoverWear()) throws NullPointerException
     * when the field was never set, while Boolean.TRUE.equals(...) avoids that.
     */
    public Boolean isQixiLoverWear() {
        return qixiLoverWear;
    }

    public void setQixiLoverWear(Boolean qixiLoverWear) {
        this.qixiLoverWear = qixiLoverWear;
    }

    /**
     * Null when unset; 0L appears only if a caller stores it explicitly.
     */
    public Long getQixiLoverEndTime() {
        return qixiLoverEndTime;
    }

    public void setQixiLoverEndTime(Long qixiLoverEndTime) {
        this.qixiLoverEndTime = qixiLoverEndTime;
    }

    public Integer getQixiLoverLevel() {
        return qixiLoverLevel;
    }

    public void setQixiLoverLevel(Integer qixiLoverLevel) {
        this.qixiLoverLevel = qixiLoverLevel;
    }

    public String getQixiLoverName() {
        return qixiLoverName;
    }

    public void setQixiLoverName(String qixiLoverName) {
        this.qixiLoverName = qixiLoverName;
    }

    public Integer getQixiLoverUid() {
        return qixiLoverUid;
    }

    public void setQixiLoverUid(Integer qixiLoverUid) {
        this.qixiLoverUid = qixiLoverUid;
    }

    // 主播还有的喇叭次数
    public String getSpeakerCardCount() {
        return speakerCardCount;
    }

    public void setSpeakerCardCount(String speakerCardCount) {
        this.speakerCardCount = speakerCardCount;
    }

    // 禁言时间
    public String getForbidTime() {
        return forbidTime;
    }

    public void setForbidTime(String forbidTime) {
        this.forbidTime = forbidTime;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getForbidSpeakerTime() {
        return forbidSpeakTime;
    }

    public void setForbidSpeakerTime(String forbidSpeakTime) {
        this.forbidSpeakTime = forbidSpeakTime;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHostForbidDesc() {
        return hostForbidDesc;
    }

    public void setHostForbidDesc(String hostForbidDesc) {
        this.hostForbidDesc = hostForbidDesc;
    }

    public String getHostForbidId() {
        return hostForbidId;
    }

    public void setHostForbidId(String hostForbidId) {
        this.hostForbidId = hostForbidId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getActiveHero() {
        return activeHero;
    }

    public void setActiveHero(String activeHero) {
        this.activeHero = activeHero;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getActiveBase() {
        return activeBase;
    }

    public void setActiveBase(String activeBase) {
        this.activeBase = activeBase;
    }

    public String getActiveAdd() {
        return activeAdd;
    }

    public void setActiveAdd(String activeAdd) {
        this.activeAdd = activeAdd;
    }

    public String getActiveTeam() {
        return activeTeam;
    }

    public void setActiveTeam(String activeTeam) {
        this.activeTeam = activeTeam;
    }

    public String getActiveAlly() {
        return activeAlly;
    }

    public void setActiveAlly(String activeAlly) {
        this.activeAlly = activeAlly;
    }

    public String getMmSeven() {
        return mmSeven;
    }

    public void setMmSeven(String mmSeven) {
        this.mmSeven = mmSeven;
    }

    public String getMmThree() {
        return mmThree;
    }

    public void setMmThree(String mmThree) {
        this.mmThree = mmThree;
    }

    public String getLaborLevel() {
        return laborLevel;
    }

    public void setLaborLevel(String laborLevel) {
        this.laborLevel = laborLevel;
    }

    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }

    /**
     * phoneBind and wxBind are strings, not booleans, so checks must compare their text rather
     * than use them directly in a condition.
     */
    public String getPhoneBind() {
        return phoneBind;
    }

    public void setPhoneBind(String phoneBind) {
        this.phoneBind = phoneBind;
    }

    public String getWxBind() {
        return wxBind;
    }

    public void setWxBind(String wxBind) {
        this.wxBind = wxBind;
    }

    // 免费喇叭数量
    public String getSpeakerShareCount() {
        return speakerShareCount;
    }

    public void setSpeakerShareCount(String speakerShareCount) {
        this.speakerShareCount = speakerShareCount;
    }

    public String getSpoofLevel() {
        return spoofLevel;
    }

    public void setSpoofLevel(String spoofLevel) {
        this.spoofLevel = spoofLevel;
    }

    // 喇叭数量
    public String getSpeakerCount() {
        return speakerCount;
    }

    public void setSpeakerCount(String speakerCount) {
        this.speakerCount = speakerCount;
    }

    public String getAngelRoomOpen() {
        return angelRoomOpen;
    }

    public void setAngelRoomOpen(String angelRoomOpen) {
        this.angelRoomOpen = angelRoomOpen;
    }

    // 恋人祝福等级
    public String getBlessLevel() {
        return blessLevel;
    }

    public void setBlessLevel(String blessLevel) {
        this.blessLevel = blessLevel;
    }

    // 本场直播标签
    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    // 所在的守护
    public String getAngelLevel() {
        return angelLevel;
    }

    public void setAngelLevel(String angelLevel) {
        this.angelLevel = angelLevel;
    }

    // 喇叭分成 字符串
    public String getSpeakerShare() {
        return speakerShare;
    }

    public void setSpeakerShare(String speakerShare) {
        this.speakerShare = speakerShare;
    }

    // 情人名字
    public String getLoverName() {
        return loverName;
    }

    public void setLoverName(String loverName) {
        this.loverName = loverName;
    }

    // 红娘uid
    public String getMatchmaker() {
        return matchmaker;
    }

    public void setMatchmaker(String matchmaker) {
        this.matchmaker = matchmaker;
    }

    // 是否免费喇叭
    public String getSpeakerFree() {
        return speakerFree;
    }

    /**
     * Stores the flag text unchanged; no conversion to boolean happens here.
     */
    public void setSpeakerFree(String speakerFree) {
        this.speakerFree = speakerFree;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    /**
     * Returns the live map, not a copy, so puts made through it change this object.
     */
    public HashMap<String, Long> getAngelLevels() {
        return angelLevels;
    }

    /**
     * Keeps the caller's map reference, so later changes the caller makes to that map are visible
     * here.
     */
    public void setAngelLevels(HashMap<String, Long> angelLevels) {
        this.angelLevels = angelLevels;
    }
}
