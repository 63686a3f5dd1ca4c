/*
 * Holds one configuration payload as private fields, each with a getter and setter, plus static
 * nested types for grouped sub-objects such as shop effects, sound capture settings, content-check
 * schedules and activity entries. Values set through the setters stay until they are replaced.
 * Field initializers give defaults for a few of them, and everything else starts at zero, false or
 * null. Apart from the toString overrides, three read methods work out their answer instead of
 * returning a field: isOpenConvertMoneyOld, EffectShop.isWebp and EffectShop.getItemType, and the
 * last one feeds multi-type list adapters from com.chad.library. No call order is required, and
 * every getter returns the stored object itself, not a copy.
 */
package com.fenrora.commonlibrary.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenrora.commonlibrary.utils.FormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixes primitive switches, boxed values and collections; primitives read as 0 or false and
 * references as null until set, except where a field has its own initializer. AngelCrownBean,
 * PornInfo and EffectShop implement Serializable but this outer type does not, so Java
 * serialization of a whole ConfigResponse throws NotSerializableException, while those nested
 * beans can be written on their own.
 */
public class ConfigResponse {
    /**
     * Returned unchanged by getError; nothing in this class reads meaning into the number.
     */
    private int error;
    /**
     * Entries of type Active; getActivity returns this exact list, or null when it was never set.
     */
    private ArrayList<Active> activity;
    /**
     * share and shareContent hold the same element type in two independent lists; setting one
     * leaves the other alone, and only share appears in toString.
     */
    private ArrayList<Share> share;
    private ArrayList<Share> shareContent;
    /**
     * A single Music object with three string entries; null until setMusic is called.
     */
    private Music music;
    private boolean openFree;
    /**
     * A long stored as given by setTime; nothing here relates it to moneySnapTime or any other
     * time field.
     */
    private long time;
    private boolean inviteBind;
    /**
     * diamondCharge, agentCharge and goldCharge are three separate lists of the same Charge type,
     * each with its own accessor pair, while agentPoint beside them uses ChargePoint instead.
     */
    private ArrayList<Charge> diamondCharge;
    private ArrayList<Charge> agentCharge;
    private ArrayList<ChargePoint> agentPoint;
    private ArrayList<Charge> goldCharge;
    /**
     * goldGift, giftDown, preheatGifts and gift all hold Gift lists kept apart from each other,
     * while giftHeart is a single Gift rather than a list.
     */
    private ArrayList<Gift> goldGift;
    private ArrayList<Gift> giftDown;
    private Gift giftHeart;
    /**
     * A plain string, independent of the agora field below, which is an AgoraRtmConfig object with
     * its own appId; the two are set and read separately.
     */
    private String agoraId;
    private String inviteImg;
    private boolean voiceMsg;
    private ArrayList<EffectShop> effectShop;
    /**
     * Kept as an int rather than a boolean, and its accessors keep the is prefix
     * (getIsShowUploadLogButton), so callers compare the number themselves.
     */
    private int isShowUploadLogButton;
    private ArrayList<Gift> preheatGifts;
    private String ktvRevereScore;//礼物收益文案


    /**
     * goldUp, ipShare and officialInfo are single nested objects, each null until its setter is
     * called.
     */
    private GoldUp goldUp;
    private IPShare ipShare;
    private OfficaialInfo officialInfo;

    /**
     * Stored as a long and returned unchanged; no unit conversion happens in this class.
     */
    private long moneySnapTime;//快照间隔
    private SoundAcquisitionBean soundAcquisition;
    /**
     * Typed by the List interface, so setKtvGiftBox accepts any List implementation and keeps that
     * same reference.
     */
    private List<KtvGiftBean> ktvGiftBox;
    /**
     * The accessors drop this field's is prefix: isScreenShot reads it and setScreenShot writes
     * it. isFilterRid, isMainGrayShade, isFishRoomInvite, isEnableExclusive and isLoverDay follow
     * the same pattern.
     */
    private boolean isScreenShot;//是否开启截屏
    /**
     * ktvH5 and ktvPag are single beans, not lists, unlike ktvGiftBox and ktvBG.
     */
    private KtvH5Bean ktvH5;
    private KtvPagBean ktvPag;
    private boolean isFilterRid;
    /**
     * Each ErrorCodeBean pairs an int id with a message. The list keeps whatever order it was
     * given, and nothing here looks entries up by id, so duplicate ids sit side by side.
     */
    private ArrayList<ErrorCodeBean> errorcodeInfos;
    private NiceAccountBean niceUidObj;
    private boolean isMainGrayShade;//是否开启灰色主界面
    /**
     * skillConfig, skillLevelConfig and the separately declared skillLevelIconConfig are three
     * independent lists; skillStageEach is a lone int that nothing in this class applies to them.
     */
    private List<SkillConfigBean> skillConfig;
    private List<SkillLevelBean> skillLevelConfig;
    private int skillStageEach;
    private List<LoverConfigBean> loverConfig;


    /**
     * A single UserRank object, set and read apart from the two rank maps below.
     */
    private UserRank userRank;
    /**
     * Maps keyed by boxed Integer: get(3) finds the entry for key 3, but get(3L) passes a Long,
     * which never equals an Integer key, so it returns null.
     */
    private Map<Integer, String> rankTag;
    private Map<Integer, String> rankMedal;

    private ArrayList<Gift> gift;
    private AngelCrownBean angelCrown;
    /**
     * Its getter is getIsRedPacket, not isRedPacket, while redPacketShow beside it is a separate
     * int with its own accessor pair.
     */
    private boolean isRedPacket;
    private int redPacketShow;
    private ArrayList<RoomCard> roomCard;
    private boolean inviteCoupon;
    /**
     * moneyType and diamondType are String-to-String maps returned as the stored instances; get on
     * an absent key gives null.
     */
    private Map<String, String> moneyType;
    private Map<String, String> diamondType;
    private int nonageStatus;
    /**
     * Initialized to true, the only primitive boolean here that starts true, so a new instance
     * reports the switch on until setTeenageSwitch(false) is called.
     */
    private boolean teenageSwitch = true;
    private long worldMsgDiamond;
    /**
     * Held as an int and read two ways: getIsConvertMoneyOld returns the raw number, and
     * isOpenConvertMoneyOld turns it into a boolean.
     */
    private int isConvertMoneyOld; //收益转入零钱开关
    /**
     * trendApiNew, trendVideoCompress and trendVideoEnable are independent booleans, all false
     * until set; setting one has no effect on the others.
     */
    private boolean trendApiNew;
    private boolean trendVideoCompress;//是否开启压缩
    private boolean trendVideoEnable;
    private long trendReplySkipTime;
    private ArrayList<String> onlineSystemRids;
    /**
     * An int flag, not a boolean; getIsGeo returns the raw number for callers to compare.
     */
    private int isGeo;
    private boolean systemRoomActivityShow;//是否展示系统房挖宝活动
    private boolean zyAlipayApiProgressPage;//开关 渠道的提现支付宝接口 是否是进度页界面
    private String officialWx; //第三方微信
    /**
     * A boxed Boolean, so unlike the primitive switches it stays null until set. getNewAuction
     * passes that null through, and unboxing it in a condition such as if (config.getNewAuction())
     * throws NullPointerException.
     */
    private Boolean isNewAuction;
    private int miaiNew; //是否新密爱
    private AgoraRtmConfig agora;
    /**
     * Starts at -1 rather than 0, so getAngelBindRuleUpdate returns -1 when no value was set and a
     * caller can tell that apart from an explicit 0.
     */
    private int angelBindRuleUpdate = -1; //天使绑定规则是否更新
    private boolean isEnableExclusive; //礼物专属
    /**
     * An int rather than a boolean; getBlackLeave returns the raw number and nothing here maps it
     * to on or off.
     */
    private  int  blackLeave;//黑名单离开房间
    private boolean isLoverDay;
    private NewYearRedPacketRainBean newYearRedPacketRain;//新年红包雨活动

    /**
     * cnyearCards and sendBagGiftMultAmount are lists kept as given; propBagListNew and
     * sendGiftMultEnable beside them are separate switches that this class never links to those
     * lists.
     */
    private List<CnyearCardBean> cnyearCards;//新年活动
    private List<PropBagMultiBean> sendBagGiftMultAmount;//背包礼物数量配置
    private boolean propBagListNew;  //true为打开背包礼物倍数
    private boolean sendGiftMultEnable;
    /**
     * Typed as HashMap, not Map, so setAppField only accepts a HashMap or a subclass such as
     * LinkedHashMap; the same holds for videoResolution, contentMap, h5Page and customerControl.
     */
    private HashMap<String, String> appField;
    /**
     * Room type codes as boxed Integers: contains(5) autoboxes to Integer and can match, while
     * contains(5L) boxes to Long and never does.
     */
    private List<Integer> hiddenRoomType;//隐藏房间

    //新私爱小节
    private String loverBindAnim;
    private String illRegular;
    /**
     * Keys and values are both boxed Integers. get returns null for a missing key, and assigning
     * that result to an int throws NullPointerException, so check containsKey or the result first.
     */
    private HashMap<Integer, Integer> videoResolution;

    private boolean isFishRoomInvite;
    /**
     * A String-to-String map at this level; EffectShop has a field with the same name that is a
     * single String, so the two are not interchangeable.
     */
    private HashMap<String, String> contentMap;
    private long videoDelay;

    /**
     * An int, so callers compare the number; 0 until set.
     */
    private int clickCheat;

    private List<FaceEffectBean> faceEffects;

    /**
     * appEnterAni 进入动画在SVGA动画中的位置
     */
    public static class AngelCrownBean implements Serializable {
        /**
         * The fields are public and have no accessors, so callers read and write them directly;
         * all are references and start as null.
         */
        public HashMap<String, String> androidAni;
        public HashMap<String, String> appPAGAni;
        public HashMap<String, String> appEnterAni;//  进入动画在SVGA动画中的位置

        public List<String> crownMusic;
        /**
         * Values are boxed Integers, so reading one into an int throws NullPointerException when
         * its key is absent.
         */
        public HashMap<String, Integer> replaceTextIndex;
        /**
         * Each key maps to a list of indexes, so one key can name several positions; the list for
         * a key may be empty or null.
         */
        public HashMap<String, ArrayList<Integer>> replaceAvatarIndex;
        public String angelRule; //天使说明规则页
        public String angelRulePage;
    }

    public boolean isFishRoomInvite() {
        return isFishRoomInvite;
    }

    public void setFishRoomInvite(boolean fishRoomInvite) {
        isFishRoomInvite = fishRoomInvite;
    }

    /**
     * Returns the stored list itself, so adding to it changes this configuration; null when never
     * set.
     */
    public List<Integer> getHiddenRoomType() {
        return hiddenRoomType;
    }

    public void setHiddenRoomType(List<Integer> hiddenRoomType) {
        this.hiddenRoomType = hiddenRoomType;
    }

    public boolean isEnableExclusive() {
        return isEnableExclusive;
    }

    public void setEnableExclusive(boolean enableExclusive) {
        isEnableExclusive = enableExclusive;
    }

    public HashMap<String, String> getAppField() {
        return appField;
    }

    public void setAppField(HashMap<String, String> appField) {
        this.appField = appField;
    }

    /**
     * backRate is declared just after these accessors; where a field sits among the methods does
     * not affect it.
     */
    public int getBackRate() {
        return backRate;
    }

    public void setBackRate(int backRate) {
        this.backRate = backRate;
    }

    private int backRate;
    public void setNonageStatus(int nonageStatus) {
        this.nonageStatus = nonageStatus;
    }

    public int getNonageStatus() {
        return nonageStatus;
    }

    /**
     * Returns true on a fresh instance because of the field initializer.
     */
    public boolean isTeenageSwitch() {
        return teenageSwitch;
    }

    public void setTeenageSwitch(boolean teenageSwitch) {
        this.teenageSwitch = teenageSwitch;
    }

    /**
     * Both ids read 0 when unset, and nothing here checks them against any of the gift lists.
     */
    private int roomPreferGiftId;
    private int roomInterestGiftId;

    public int getRoomPreferGiftId() {
        return roomPreferGiftId;
    }

    public void setRoomPreferGiftId(int roomPreferGiftId) {
        this.roomPreferGiftId = roomPreferGiftId;
    }

    public int getRoomInterestGiftId() {
        return roomInterestGiftId;
    }

    public void setRoomInterestGiftId(int roomInterestGiftId) {
        this.roomInterestGiftId = roomInterestGiftId;
    }
    public NewYearRedPacketRainBean getNewYearRedPacketRain() {
        return newYearRedPacketRain;
    }

    public void setNewYearRedPacketRain(NewYearRedPacketRainBean newYearRedPacketRain) {
        this.newYearRedPacketRain = newYearRedPacketRain;
    }

    public List<CnyearCardBean> getCnyearCards() {
        return cnyearCards;
    }

    public void setCnyearCards(List<CnyearCardBean> cnyearCards) {
        this.cnyearCards = cnyearCards;
    }

    public List<PropBagMultiBean> getSendBagGiftMultAmount() {
        return sendBagGiftMultAmount;
    }

    public void setSendBagGiftMultAmount(List<PropBagMultiBean> sendBagGiftMultAmount) {
        this.sendBagGiftMultAmount = sendBagGiftMultAmount;
    }

    public boolean isPropBagListNew() {
        return propBagListNew;
    }

    public void setPropBagListNew(boolean propBagListNew) {
        this.propBagListNew = propBagListNew;
    }

    /**
     * Reads skillLevelIconConfig, whose declaration follows these two accessors.
     */
    public List<SkillLevelIconBean> getSkillLevelIconConfig() {
        return skillLevelIconConfig;
    }

    public void setSkillLevelIconConfig(List<SkillLevelIconBean> skillLevelIconConfig) {
        this.skillLevelIconConfig = skillLevelIconConfig;
    }

    private List<SkillLevelIconBean> skillLevelIconConfig;

    public List<SkillConfigBean> getSkillConfig() {
        return skillConfig;
    }

    public void setSkillConfig(List<SkillConfigBean> skillConfig) {
        this.skillConfig = skillConfig;
    }

    public List<SkillLevelBean> getSkillLevelConfig() {
        return skillLevelConfig;
    }

    public void setSkillLevelConfig(List<SkillLevelBean> skillLevelConfig) {
        this.skillLevelConfig = skillLevelConfig;
    }

    public int getSkillStageEach() {
        return skillStageEach;
    }

    public void setSkillStageEach(int skillStageEach) {
        this.skillStageEach = skillStageEach;
    }

    /**
     * The long value comes back unchanged; no conversion against the money or diamond fields
     * happens here.
     */
    public long getWorldMsgDiamond() {
        return worldMsgDiamond;
    }

    public void setWorldMsgDiamond(long worldMsgDiamond) {
        this.worldMsgDiamond = worldMsgDiamond;
    }

    public void setIsConvertMoneyOld(int isConvertMoneyOld) {
        this.isConvertMoneyOld = isConvertMoneyOld;
    }

    public int getIsConvertMoneyOld() {
        return isConvertMoneyOld;
    }

    /**
     * True only when the stored int is exactly 1; the default 0 and any other number, such as 2 or
     * -1, all give false, so getIsConvertMoneyOld is needed to see the raw value.
     */
    public boolean isOpenConvertMoneyOld() {
        return isConvertMoneyOld == 1; //1为开启   0为关
    }

    public boolean isTrendApiNew() {
        return trendApiNew;
    }

    public void setTrendApiNew(boolean trendApiNew) {
        this.trendApiNew = trendApiNew;
    }

    public boolean isTrendVideoCompress() {
        return trendVideoCompress;
    }

    public void setTrendVideoCompress(boolean trendVideoCompress) {
        this.trendVideoCompress = trendVideoCompress;
    }

    public boolean isTrendVideoEnable() {
        return trendVideoEnable;
    }

    public void setTrendVideoEnable(boolean trendVideoEnable) {
        this.trendVideoEnable = trendVideoEnable;
    }

    /**
     * The long comes back as stored; this class fixes no unit for it.
     */
    public long getTrendReplySkipTime() {
        return trendReplySkipTime;
    }

    public void setTrendReplySkipTime(long trendReplySkipTime) {
        this.trendReplySkipTime = trendReplySkipTime;
    }

    public ArrayList<String> getOnlineSystemRids() {
        return onlineSystemRids;
    }

    public void setOnlineSystemRids(ArrayList<String> onlineSystemRids) {
        this.onlineSystemRids = onlineSystemRids;
    }

    public long getMoneySnapTime() {
        return moneySnapTime;
    }

    public void setMoneySnapTime(long moneySnapTime) {
        this.moneySnapTime = moneySnapTime;
    }

    public boolean isScreenShot() {
        return isScreenShot;
    }

    public void setScreenShot(boolean screenShot) {
        isScreenShot = screenShot;
    }

    public void setFilterRid(boolean filterRid) {
        isFilterRid = filterRid;
    }

    public boolean isFilterRid() {
        return isFilterRid;
    }

    public List<LoverConfigBean> getLoverConfig() {
        return loverConfig;
    }

    public void setLoverConfig(List<LoverConfigBean> loverConfig) {
        this.loverConfig = loverConfig;
    }

    /**
     * Returns the boxed value as stored, null included.
     */
    public Boolean getNewAuction() {
        return isNewAuction;
    }

    public void setNewAuction(Boolean newAuction) {
        isNewAuction = newAuction;
    }

    public boolean isZyAlipayApiProgressPage() {
        return zyAlipayApiProgressPage;
    }

    public void setZyAlipayApiProgressPage(boolean zyAlipayApiProgressPage) {
        this.zyAlipayApiProgressPage = zyAlipayApiProgressPage;
    }

    public int getIsGeo() {
        return isGeo;
    }

    public void setIsGeo(int isGeo) {
        this.isGeo = isGeo;
    }

    /**
     * A boxed Integer, so it reads null when never set instead of 0.
     */
    private Integer rankCountDown;//排行榜倒计时时间
    private FeatNodeBean featNode;

    /**
     * Passes a null through; unboxing the result into an int without a check throws
     * NullPointerException.
     */
    public Integer getRankCountDown() {
        return rankCountDown;
    }

    public void setRankCountDown(Integer rankCountDown) {
        this.rankCountDown = rankCountDown;
    }

    public FeatNodeBean getFeatNode() {
        return featNode;
    }

    public void setFeatNode(FeatNodeBean featNode) {
        this.featNode = featNode;
    }



    public boolean isSystemRoomActivityShow() {
        return systemRoomActivityShow;
    }

    public void setSystemRoomActivityShow(boolean systemRoomActivityShow) {
        this.systemRoomActivityShow = systemRoomActivityShow;
    }



    /**
     * A list of OnWorldPagBean declared between methods; returned as stored, null until set.
     */
    private List<OnWorldPagBean> onWorldPagBeans;

    public List<OnWorldPagBean> getOnWorldPagBeans() {
        return onWorldPagBeans;
    }

    public void setOnWorldPagBeans(List<OnWorldPagBean> onWorldPagBeans) {
        this.onWorldPagBeans = onWorldPagBeans;
    }

    public Map<Integer, String> getRankTag() {
        return rankTag;
    }

    public void setRankTag(Map<Integer, String> rankTag) {
        this.rankTag = rankTag;
    }

    public Map<Integer, String> getRankMedal() {
        return rankMedal;
    }

    public void setRankMedal(Map<Integer, String> rankMedal) {
        this.rankMedal = rankMedal;
    }

    public void setUserRank(UserRank userRank) {
        this.userRank = userRank;
    }

    public UserRank getUserRank() {
        return userRank;
    }

    /**
     * Explicitly initialized to false, which is already the default for a boolean field.
     */
    private boolean ktvOpen = false;
    public NiceAccountBean getNiceUidObj() {
        return niceUidObj;
    }

    public void setNiceUidObj(NiceAccountBean niceUidObj) {
        this.niceUidObj = niceUidObj;
    }

    public List<KtvGiftBean> getKtvGiftBox() {
        return ktvGiftBox;
    }

    public void setKtvGiftBox(List<KtvGiftBean> ktvGiftBox) {
        this.ktvGiftBox = ktvGiftBox;
    }

    public KtvH5Bean getKtvH5() {
        return ktvH5;
    }

    public void setKtvH5(KtvH5Bean ktvH5) {
        this.ktvH5 = ktvH5;
    }

    public KtvPagBean getKtvPag() {
        return ktvPag;
    }

    public void setKtvPag(KtvPagBean ktvPag) {
        this.ktvPag = ktvPag;
    }

    public String getKtvRevereScore() {
        return ktvRevereScore;
    }

    public void setKtvRevereScore(String ktvRevereScore) {
        this.ktvRevereScore = ktvRevereScore;
    }

    public Map<String, String> getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(Map<String, String> moneyType) {
        this.moneyType = moneyType;
    }

    public Map<String, String> getDiamondType() {
        return diamondType;
    }

    public void setDiamondType(Map<String, String> diamondType) {
        this.diamondType = diamondType;
    }

    /**
     * Returns the AgoraRtmConfig holder; its setter comes further down, after the ktvBG accessors.
     */
    public AgoraRtmConfig getAgora() {
        return agora;
    }

    /**
     * A list of KTVBackgroundBean, each an id and URL pair.
     */
    private ArrayList<KTVBackgroundBean> ktvBG;

    public ArrayList<KTVBackgroundBean> getKtvBG() {
        return ktvBG;
    }

    public void setKtvBG(ArrayList<KTVBackgroundBean> ktvBG) {
        this.ktvBG = ktvBG;
    }

    public void setAgora(AgoraRtmConfig agora) {
        this.agora = agora;
    }

    public int getAngelBindRuleUpdate() {
        return angelBindRuleUpdate;
    }

    public void setAngelBindRuleUpdate(int angelBindRuleUpdate) {
        this.angelBindRuleUpdate = angelBindRuleUpdate;
    }

    public ArrayList<Share> getShareContent() {
        return shareContent;
    }

    public void setShareContent(ArrayList<Share> shareContent) {
        this.shareContent = shareContent;
    }

    public HashMap<Integer, Integer> getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(HashMap<Integer, Integer> videoResolution) {
        this.videoResolution = videoResolution;
    }
    public boolean isMainGrayShade() {
        return isMainGrayShade;
    }

    public void setMainGrayShade(boolean mainGrayShade) {
        isMainGrayShade = mainGrayShade;
    }

    /**
     * Reads loverBindAppPAGAni, declared just after this accessor pair; it is a separate string
     * from loverBindAnim.
     */
    public String getLoverBindAppPAGAni() {
        return loverBindAppPAGAni;
    }

    public void setLoverBindAppPAGAni(String loverBindAppPAGAni) {
        this.loverBindAppPAGAni = loverBindAppPAGAni;
    }

    private String loverBindAppPAGAni;

    public boolean isSendGiftMultEnable() {
        return sendGiftMultEnable;
    }

    public void setSendGiftMultEnable(boolean sendGiftMultEnable) {
        this.sendGiftMultEnable = sendGiftMultEnable;
    }

    public String getIllRegular() {
        return illRegular;
    }

    public void setIllRegular(String illRegular) {
        this.illRegular = illRegular;
    }

    public String getLoverBindAnim() {
        return loverBindAnim;
    }

    public void setLoverBindAnim(String loverBindAnim) {
        this.loverBindAnim = loverBindAnim;
    }




    /**
     * Each new instance starts with threea 1, volume 200 and radioType 1 from the field
     * initializers. The outer soundAcquisition field is still null until a bean is set, so these
     * defaults only exist once an instance has been created.
     */
    public static class SoundAcquisitionBean {
        private int threea = 1;
        /**
         * Default 200; the setter stores any int with no range check.
         */
        private int volume = 200;
        private int radioType = 1;

        public int getThreea() {
            return threea;
        }

        public void setThreea(int threea) {
            this.threea = threea;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public int getRadioType() {
            return radioType;
        }

        public void setRadioType(int radioType) {
            this.radioType = radioType;
        }
    }

    /**
     * Returns null when no bean was set, not an instance filled with the defaults.
     */
    public SoundAcquisitionBean getSoundAcquisition() {
        return soundAcquisition;
    }

    public void setSoundAcquisition(SoundAcquisitionBean soundAcquisition) {
        this.soundAcquisition = soundAcquisition;
    }

    public ArrayList<ErrorCodeBean> getErrorcodeInfos() {
        return errorcodeInfos;
    }

    public void setErrorcodeInfos(ArrayList<ErrorCodeBean> errorcodeInfos) {
        this.errorcodeInfos = errorcodeInfos;
    }


    public ArrayList<Gift> getPreheatGifts() {
        return preheatGifts;
    }

    public void setPreheatGifts(ArrayList<Gift> preheatGifts) {
        this.preheatGifts = preheatGifts;
    }

    public HashMap<String, String> getContentMap() {
        return contentMap;
    }

    public void setContentMap(HashMap<String, String> contentMap) {
        this.contentMap = contentMap;
    }

    public int getIsShowUploadLogButton() {
        return isShowUploadLogButton;
    }

    public void setIsShowUploadLogButton(int isShowUploadLogButton) {
        this.isShowUploadLogButton = isShowUploadLogButton;
    }

    /**
     * h5Url is a single string, h5Page maps string keys to string values, and customerControl maps
     * string keys to boxed Booleans.
     */
    private String h5Url;
    private HashMap<String, String> h5Page;
    private HashMap<String, Boolean> customerControl;

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public HashMap<String, String> getH5Page() {
        return h5Page;
    }

    public void setH5Page(HashMap<String, String> h5Page) {
        this.h5Page = h5Page;
    }

    /**
     * Values are boxed Booleans. get on a missing key returns null, and using that directly in an
     * if throws NullPointerException, while Boolean.TRUE.equals(map.get(key)) simply gives false
     * for it.
     */
    public HashMap<String, Boolean> getCustomerControl() {
        return customerControl;
    }

    public void setCustomerControl(HashMap<String, Boolean> customerControl) {
        this.customerControl = customerControl;
    }


    /**
     * Returns the held instance itself; AngelCrownBean's fields are public, so editing them
     * changes this configuration's copy.
     */
    public AngelCrownBean getAngelCrown() {
        return angelCrown;
    }

    public boolean isKtvOpen() {
        return ktvOpen;
    }

    public void setKtvOpen(boolean ktvOpen) {
        this.ktvOpen = ktvOpen;
    }

    private boolean womanFreeRoom;

    public boolean isWomanFreeRoom() {
        return womanFreeRoom;
    }

    public void setWomanFreeRoom(boolean womanFreeRoom) {
        this.womanFreeRoom = womanFreeRoom;
    }

    /**
     * The accessors below are named getPagPrefixPath and setPagPrefixPath, without the gift
     * prefix, but they read and write this field.
     */
    private String giftPagPrefixPath;

    public String getPagPrefixPath() {
        return giftPagPrefixPath;
    }

    public void setPagPrefixPath(String pagPrefixPath) {
        this.giftPagPrefixPath = pagPrefixPath;
    }

    public List<FaceEffectBean> getFaceEffects() {
        return faceEffects;
    }

    public void setFaceEffects(List<FaceEffectBean> faceEffects) {
        this.faceEffects = faceEffects;
    }

    public OfficaialInfo getOfficialInfo() {
        return officialInfo;
    }

    public void setOfficialInfo(OfficaialInfo officialInfo) {
        this.officialInfo = officialInfo;
    }

    /**
     * Six string fields, each with a getter and setter; the type name is spelled OfficaialInfo,
     * and getOfficialInfo and setOfficialInfo use that type.
     */
    public static class OfficaialInfo {
        private String miniPlugid;
        private String miniPic;
        private String plugid1;
        private String plugid2;
        private String plugid3;
        private String withdrawPlugid;

        public String getWithdrawPlugid() {
            return withdrawPlugid;
        }

        public void setWithdrawPlugid(String withdrawPlugid) {
            this.withdrawPlugid = withdrawPlugid;
        }

        public String getMiniPic() {
            return miniPic;
        }

        public void setMiniPic(String miniPic) {
            this.miniPic = miniPic;
        }

        public String getMiniPlugid() {
            return miniPlugid;
        }

        public void setMiniPlugid(String miniPlugid) {
            this.miniPlugid = miniPlugid;
        }

        public String getPlugid1() {
            return plugid1;
        }

        public void setPlugid1(String plugid1) {
            this.plugid1 = plugid1;
        }

        public String getPlugid2() {
            return plugid2;
        }

        public void setPlugid2(String plugid2) {
            this.plugid2 = plugid2;
        }

        public String getPlugid3() {
            return plugid3;
        }

        public void setPlugid3(String plugid3) {
            this.plugid3 = plugid3;
        }
    }

    /**
     * Reads auctionOpen, which is declared after this pair with an explicit false.
     */
    public boolean isAuctionOpen() {
        return auctionOpen;
    }

    public void setAuctionOpen(boolean auctionOpen) {
        this.auctionOpen = auctionOpen;
    }

    private boolean auctionOpen = false;

    public int getClickCheat() {
        return clickCheat;
    }

    public void setClickCheat(int clickCheat) {
        this.clickCheat = clickCheat;
    }

    public int getBlackLeave() {
        return blackLeave;
    }

    public void setBlackLeave(int blackLeave) {
        this.blackLeave = blackLeave;
    }

    /**
     * giftAnimPath is declared after these accessors and is a separate string from
     * giftPagPrefixPath.
     */
    public String getGiftAnimPath() {
        return giftAnimPath;
    }

    public void setGiftAnimPath(String giftAnimPath) {
        this.giftAnimPath = giftAnimPath;
    }

    private String giftAnimPath;
    /**
     * An int that reads 0 when unset; this class applies no unit to it.
     */
    private int inviteInterval;

    public int getInviteInterval() {
        return inviteInterval;
    }

    public void setInviteInterval(int inviteInterval) {
        this.inviteInterval = inviteInterval;
    }

    public boolean isLoverDay() {
        return isLoverDay;
    }

    public void setLoverDay(boolean loverDay) {
        isLoverDay = loverDay;
    }


    /**
     * pornInfo is declared after its accessors and is null until set.
     */
    public PornInfo getPornInfo() {
        return pornInfo;
    }

    public void setPornInfo(PornInfo pornInfo) {
        this.pornInfo = pornInfo;
    }

    private PornInfo pornInfo;

    /**
     * Serializable holder with day and night room-type lists and intervals, plus clock bounds.
     * Only compress has a default, so a new instance holds 70 there and 0 or null in every other
     * field.
     */
    public static class PornInfo implements Serializable {
        private List<Integer> dayRoomType;// 天聊
        private int dayInterval;// 天聊干预间隔;
        private int compress = 70;//压缩比例
        private int interval;// 夜晚干预间隔
        /**
         * startClock and endClock are plain ints stored as given; the setters neither limit them
         * to a range nor put them in order.
         */
        private int startClock;// 睡觉开始时间
        private int endClock;// 起床时间
        private List<Integer> roomType;//夜晚

        public List<Integer> getDayRoomType() {
            return dayRoomType;
        }

        public void setDayRoomType(List<Integer> dayRoomType) {
            this.dayRoomType = dayRoomType;
        }

        public int getDayInterval() {
            return dayInterval;
        }

        public void setDayInterval(int dayInterval) {
            this.dayInterval = dayInterval;
        }

        public int getCompress() {
            return compress;
        }

        public void setCompress(int compress) {
            this.compress = compress;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getStartClock() {
            return startClock;
        }

        public void setStartClock(int startClock) {
            this.startClock = startClock;
        }

        public int getEndClock() {
            return endClock;
        }

        public void setEndClock(int endClock) {
            this.endClock = endClock;
        }

        public List<Integer> getRoomType() {
            return roomType;
        }

        public void setRoomType(List<Integer> roomType) {
            this.roomType = roomType;
        }
    }

    /**
     * The long delay comes back unchanged; 0 until set.
     */
    public long getVideoDelay() {
        return videoDelay;
    }

    public void setVideoDelay(long videoDelay) {
        this.videoDelay = videoDelay;
    }

    /**
     * 红包是否显示
     */
    public boolean getIsRedPacket() {
        return isRedPacket;
    }

    public void setIsRedPacket(boolean isRedPacket) {
        this.isRedPacket = isRedPacket;
    }

    public int getRedPacketShow() {
        return redPacketShow;
    }

    public void setRedPacketShow(int redPacketShow) {
        this.redPacketShow = redPacketShow;
    }

    public ArrayList<Gift> getGiftDown() {
        return giftDown;
    }

    public void setGiftDown(ArrayList<Gift> giftDown) {
        this.giftDown = giftDown;
    }

    public Gift getGiftHeart() {
        return giftHeart;
    }

    public void setGiftHeart(Gift giftHeart) {
        this.giftHeart = giftHeart;
    }

    public String getAgoraId() {
        return agoraId;
    }

    public void setAgoraId(String agoraId) {
        this.agoraId = agoraId;
    }


    public boolean isVoiceMsg() {
        return voiceMsg;
    }

    public void setVoiceMsg(boolean voiceMsg) {
        this.voiceMsg = voiceMsg;
    }

    public ArrayList<ChargePoint> getAgentPoint() {
        return agentPoint;
    }

    public void setAgentPoint(ArrayList<ChargePoint> agentPoint) {
        this.agentPoint = agentPoint;
    }

    public ArrayList<Charge> getAgentCharge() {
        return agentCharge;
    }

    public void setAgentCharge(ArrayList<Charge> agentCharge) {
        this.agentCharge = agentCharge;
    }

    public String getOfficialWx() {
        return officialWx;
    }

    public void setOfficialWx(String officialWx) {
        this.officialWx = officialWx;
    }

    public ArrayList<Charge> getDiamondCharge() {
        return diamondCharge;
    }

    public void setDiamondCharge(ArrayList<Charge> diamondCharge) {
        this.diamondCharge = diamondCharge;
    }

    public ArrayList<Charge> getGoldCharge() {
        return goldCharge;
    }

    public void setGoldCharge(ArrayList<Charge> goldCharge) {
        this.goldCharge = goldCharge;
    }

    public ArrayList<Gift> getGoldGift() {
        return goldGift;
    }

    public void setGoldGift(ArrayList<Gift> goldGift) {
        this.goldGift = goldGift;
    }

    public ArrayList<RoomCard> getRoomCard() {
        return roomCard;
    }

    public void setRoomCard(ArrayList<RoomCard> roomCard) {
        this.roomCard = roomCard;
    }

    public boolean isInviteBind() {
        return inviteBind;
    }

    public void setInviteBind(boolean inviteBind) {
        this.inviteBind = inviteBind;
    }

    public boolean isOpenFree() {
        return openFree;
    }

    public void setOpenFree(boolean openFree) {
        this.openFree = openFree;
    }

    public String getInviteImg() {
        return inviteImg;
    }

    public void setInviteImg(String inviteImg) {
        this.inviteImg = inviteImg;
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public ArrayList<EffectShop> getEffectShop() {
        return effectShop;
    }

    public void setEffectShop(ArrayList<EffectShop> effectShop) {
        this.effectShop = effectShop;
    }

    public boolean isInviteCoupon() {
        return inviteCoupon;
    }

    public void setInviteCoupon(boolean inviteCoupon) {
        this.inviteCoupon = inviteCoupon;
    }

    public IPShare getIpShare() {
        return ipShare;
    }

    public void setIpShare(IPShare ipShare) {
        this.ipShare = ipShare;
    }

    public GoldUp getGoldUp() {
        return goldUp;
    }

    public void setGoldUp(GoldUp goldUp) {
        this.goldUp = goldUp;
    }

    public int getMiaiNew() {
        return miaiNew;
    }

    public void setMiaiNew(int miaiNew) {
        this.miaiNew = miaiNew;
    }

    public ArrayList<Active> getActivity() {
        return activity;
    }

    public void setActivity(ArrayList<Active> activity) {
        this.activity = activity;
    }

    /**
     * Pairs an int id with a message string. equals is not overridden, so two beans with the same
     * id and msg still count as different objects.
     */
    public static class ErrorCodeBean {

        private int id;
        private String msg;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Same id and url shape as KTVBackgroundBean but a distinct type; equals is not overridden
     * here either.
     */
    public static class FaceEffectBean {

        private int id;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<Gift> getGift() {
        return gift;
    }

    public void setGift(ArrayList<Gift> gift) {
        this.gift = gift;
    }

    public ArrayList<Share> getShare() {
        return share;
    }

    public void setShare(ArrayList<Share> share) {
        this.share = share;
    }

    /**
     * Prints only the gift and share lists and leaves every other field out. A null list prints as
     * null and a list prints its elements through their own toString, so an unset gift with an
     * empty share gives ConfigResponse{gift=null, share=[]}.
     */
    @Override
    public String toString() {
        return "ConfigResponse{" +
                "gift=" + gift +
                ", share=" + share +
                '}';
    }

    /**
     * An activity entry. startTime and endTime are kept as raw strings with no parsing or ordering
     * check, and jumpType is an int while type is a string.
     */
    public static class Active {
        private String displayRole;
        private String icon;
        private int jumpType;
        private String jumpUrl;
        private String url;
        private int id;
        private String startTime;
        private String endTime;
        private String type;

        public String getDisplayRole() {
            return displayRole;
        }

        public void setDisplayRole(String displayRole) {
            this.displayRole = displayRole;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getJumpType() {
            return jumpType;
        }

        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Three string entries read and written independently; each is null until set.
     */
    public static class Music {
        private String loverBind;
        private String angel;
        private String meteor;

        public String getLoverBind() {
            return loverBind;
        }

        public void setLoverBind(String loverBind) {
            this.loverBind = loverBind;
        }

        public String getAngel() {
            return angel;
        }

        public void setAngel(String angel) {
            this.angel = angel;
        }

        public String getMeteor() {
            return meteor;
        }

        public void setMeteor(String meteor) {
            this.meteor = meteor;
        }
    }

    /**
     * Implements MultiItemEntity so a multi-type list adapter can ask getItemType which layout to
     * use, and Serializable so instances can go through Java serialization; every field is a
     * String or a primitive.
     */
    public static class EffectShop implements Serializable, MultiItemEntity {
        /**
         * Starts as the string "0", not null, so getSub_type returns "0" on a fresh instance.
         */
        private String sub_type = "0";
        private String effectId;
        private String name;
        private int id;
        private int show;

        private String type;
        private int diamond;
        private String pic;
        private String color;

        private String animApp;

        private String label;

        private long time;
        private boolean wear;
        private String labelColor;
        private String previewPic;
        private String source;

        private String music;

        private String typeName;

        /**
         * The accessors are isHave and setHave, dropping the field's is prefix.
         */
        private boolean isHave;

        private String popupPic;
        private String appPAGAni;
        /**
         * textMap, imgMap and contentMap are single Strings here despite their names, unlike the
         * top-level contentMap, which is a HashMap.
         */
        private String textMap;
        private String imgMap;
        private String contentMap;

        /**
         * Reads isCustom, which is declared right after this pair; it is an int, so 0 when unset.
         */
        public int getIsCustom() {
            return isCustom;
        }

        public void setIsCustom(int isCustom) {
            this.isCustom = isCustom;
        }

        private int isCustom;


        public void setFuTag(String fuTag) {
            this.fuTag = fuTag;
        }

        public String getFuTag() {
            return fuTag;
        }

        private String fuTag;


        /**
         * An int read and written as given; this class attaches no unit to it.
         */
        public int getPagDuration() {
            return pagDuration;
        }

        public void setPagDuration(int pagDuration) {
            this.pagDuration = pagDuration;
        }

        private int pagDuration;

        public String getDisHaveToast() {
            return disHaveToast;
        }

        public void setDisHaveToast(String disHaveToast) {
            this.disHaveToast = disHaveToast;
        }

        private String disHaveToast;
        /**
         * appAniPag, appBannerPag and appPAGAni above are three separate string fields with
         * similar names, each with its own accessor pair.
         */
        private String appAniPag;
        private String appBannerPag;


        public String getAppAniPag() {
            return appAniPag;
        }

        public void setAppAniPag(String appAniPag) {
            this.appAniPag = appAniPag;
        }

        public String getAppBannerPag() {
            return appBannerPag;
        }

        public void setAppBannerPag(String appBannerPag) {
            this.appBannerPag = appBannerPag;
        }

        public String getImgMap() {
            return imgMap;
        }

        public void setImgMap(String imgMap) {
            this.imgMap = imgMap;
        }

        public String getTextMap() {
            return textMap;
        }

        public void setTextMap(String textMap) {
            this.textMap = textMap;
        }

        public String getContentMap() {
            return contentMap;
        }

        public void setContentMap(String contentMap) {
            this.contentMap = contentMap;
        }



        public String getSub_type() {
            return sub_type;
        }

        public void setSub_type(String sub_type) {
            this.sub_type = sub_type;
        }

        public String getAppPAGAni() {
            return appPAGAni;
        }

        public void setAppPAGAni(String appPAGAni) {
            this.appPAGAni = appPAGAni;
        }


        public String getPopupPic() {
            return popupPic;
        }

        public void setPopupPic(String popupPic) {
            this.popupPic = popupPic;
        }


        public boolean isHave() {
            return isHave;
        }

        public void setHave(boolean have) {
            isHave = have;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }


        public String getMusic() {
            return music;
        }

        public void setMusic(String music) {
            this.music = music;
        }
        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getLabelColor() {
            return labelColor;
        }

        public void setLabelColor(String labelColor) {
            this.labelColor = labelColor;
        }


        public String getPreviewPic() {
            return previewPic;
        }

        public void setPreviewPic(String previewPic) {
            this.previewPic = previewPic;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getAnimApp() {
            return animApp;
        }

        public void setAnimApp(String animApp) {
            this.animApp = animApp;
        }

        public boolean isWear() {
            return wear;
        }

        public void setWear(boolean wear) {
            this.wear = wear;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getEffectId() {
            return effectId;
        }

        public void setEffectId(String effectId) {
            this.effectId = effectId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getDiamond() {
            return diamond;
        }

        public void setDiamond(int diamond) {
            this.diamond = diamond;
        }

        public String getPic() {
            return pic;
        }

        /**
         * Checks pic with FormatUtil.isNotEmpty first, and && short-circuits, so endsWith runs
         * only when that check passes. endsWith is case-sensitive: "a/b.webp" gives true, while
         * "a/b.WEBP" and "a/b.png" give false.
         */
        public boolean isWebp() {
            return FormatUtil.isNotEmpty(pic) && pic.endsWith(".webp");
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * Prints sixteen fields and leaves out sub_type, typeName, isHave, popupPic, the PAG
         * strings, the map strings and others. String values are wrapped in single quotes, so a
         * null name prints as name='null', which looks the same as the text null.
         */
        @Override
        public String toString() {
            return "EffectShop{" +
                    "id=" + id +
                    ", effectId='" + effectId + '\'' +
                    ", show=" + show +
                    ", name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", diamond=" + diamond +
                    ", pic='" + pic + '\'' +
                    ", color='" + color + '\'' +
                    ", animApp='" + animApp + '\'' +
                    ", label='" + label + '\'' +
                    ", time=" + time +
                    ", wear=" + wear +
                    ", labelColor='" + labelColor + '\'' +
                    ", previewPic='" + previewPic + '\'' +
                    ", source='" + source + '\'' +
                    ", music='" + music + '\'' +
                    '}';
        }

        /**
         * Returns 1 when typeName passes FormatUtil.isNotEmpty and 0 otherwise; for example
         * typeName "Frames" yields 1. Only these two values come back, so this class produces
         * exactly two item types.
         */
        @Override
        public int getItemType() {
            if (FormatUtil.isNotEmpty(getTypeName())) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Two button strings, roomBtn and indexBtn, held independently and null until set.
     */
    public static class IPShare {

        private String roomBtn;
        private String indexBtn;

        public String getIndexBtn() {
            return indexBtn;
        }

        public void setIndexBtn(String indexBtn) {
            this.indexBtn = indexBtn;
        }

        public String getRoomBtn() {
            return roomBtn;
        }

        public void setRoomBtn(String roomBtn) {
            this.roomBtn = roomBtn;
        }
    }


    /**
     * Seven int fields, all 0 until set; unbindTg is declared ahead of its accessors, and the
     * other six follow them.
     */
    public static class GoldUp {
        private int unbindTg;

        public int getUnbindTg() {
            return unbindTg;
        }

        public void setUnbindTg(int unbindTg) {
            this.unbindTg = unbindTg;
        }

        private int diamondTg;
        private int teamNumTg;
        private int totalIncomeTg;
        private int incomeNumTg;
        private int hostNumTg;
        private int incomeTg;

        public int getDiamondTg() {
            return diamondTg;
        }

        public void setDiamondTg(int diamondTg) {
            this.diamondTg = diamondTg;
        }

        public int getTeamNumTg() {
            return teamNumTg;
        }

        public void setTeamNumTg(int teamNumTg) {
            this.teamNumTg = teamNumTg;
        }

        public int getTotalIncomeTg() {
            return totalIncomeTg;
        }

        public void setTotalIncomeTg(int totalIncomeTg) {
            this.totalIncomeTg = totalIncomeTg;
        }

        public int getIncomeNumTg() {
            return incomeNumTg;
        }

        public void setIncomeNumTg(int incomeNumTg) {
            this.incomeNumTg = incomeNumTg;
        }

        public int getHostNumTg() {
            return hostNumTg;
        }

        public void setHostNumTg(int hostNumTg) {
            this.hostNumTg = hostNumTg;
        }

        public int getIncomeTg() {
            return incomeTg;
        }

        public void setIncomeTg(int incomeTg) {
            this.incomeTg = incomeTg;
        }
    }

    /**
     * Holds an appId and rtmToken string pair, reached through getAgora. toString is not
     * overridden, so printing an instance shows only the class name and hash code.
     */
    public static class AgoraRtmConfig {
        private String appId;
        private String rtmToken;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getRtmToken() {
            return rtmToken;
        }

        public void setRtmToken(String rtmToken) {
            this.rtmToken = rtmToken;
        }
    }

    /**
     * isFirst is an int rather than a boolean, and screen_type keeps its underscore in
     * getScreen_type and setScreen_type.
     */
    public static class OnWorldPagBean {

        private String screen_type;
        private int isFirst;
        private String type;
        private String animVoice;

        public String getAnimVoice() {
            return animVoice;
        }

        public void setAnimVoice(String animVoice) {
            this.animVoice = animVoice;
        }

        public int getIsFirst() {
            return isFirst;
        }

        public void setIsFirst(int isFirst) {
            this.isFirst = isFirst;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getScreen_type() {
            return screen_type;
        }

        public void setScreen_type(String screen_type) {
            this.screen_type = screen_type;
        }
    }

    /**
     * An id and URL pair stored in the ktvBG list. equals is not overridden, so list lookups such
     * as contains match by identity: a new bean with the same id and url is not found.
     */
    public static class KTVBackgroundBean {
        private int id;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
