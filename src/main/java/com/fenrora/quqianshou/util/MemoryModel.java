/*
 * Holds app-wide state in one lazily created singleton: the current user, two server config
 * objects, gift and package lists, daily worship timestamps and assorted UI flags. Most getters
 * return the in-memory field and, when it is null, rebuild it from the default MMKV store or from
 * helper classes. The matching setters write the field and persist a JSON copy, removing the key
 * when given null. Most config-derived getters go through getMsgConfig, so they fall back to null,
 * 0 or false until a message config has been saved. Typed save/get wrappers cover plain MMKV keys,
 * and several flags are made per-user by prefixing the key with UserManager.getUid().
 */
package com.fenrora.quqianshou.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.push.AdsManager;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.bean.AdsPublicityBean;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.KtvGiftBean;
import com.fenrora.commonlibrary.bean.KtvH5Bean;
import com.fenrora.commonlibrary.bean.KtvPagBean;
import com.fenrora.commonlibrary.bean.NiceAccountBean;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.TimeUtils;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.helper.GiftBoxHelper;
import com.fenrora.quqianshou.helper.MyDressHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.BannerResponse;
import com.fenrora.quqianshou.response.basicResponse.PackageBean;
import com.fenrora.quqianshou.response.basicResponse.PackageListBean;
import com.fenrora.quqianshou.response.basicResponse.TestConfigResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.response.socketResponse.VipEnterBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 内存中的
 */
public class MemoryModel {
    /**
     * Holder idiom: INStANCE is built only when getInstance first touches this class, and JVM
     * class initialization makes that creation happen once across threads.
     */
    private static final class SingleHolder {
        private static final MemoryModel INStANCE = new MemoryModel();
    }

    /**
     * Cached user; getUser reloads it from the "user_profile" key when null.
     */
    private EnterHall.User user;
    private TestConfigResponse configResponse;
    private NiceAccountBean niceAccountBean;

    /**
     * Used only for lookups by banner id; stays null until setGiftBannerList is called.
     */
    private ArrayList<BannerResponse.BannerList> giftBannerList;
    private List<Gift> gifts;
    /**
     * Plain in-memory value with no persistence, so it is lost when the process restarts.
     */
    private int priceId;
    private PackageListBean packageListBean;
    /**
     * Sorted package list cached by getPackageBeanList, together with the gift list it was built
     * from in packageGifts.
     */
    private List<PackageBean> packageList;
    private List<Gift> packageGifts;
    private ConfigResponse messageConfigResponse;
    private Gift diamondGift;
    private int keyHeight = 0;
    private boolean isCharge = false;//刚充值过

    /**
     * Maps "uid_typeKey" to the last save time in milliseconds; loaded lazily by canWorkShip and
     * written back whole by saveWorshipData.
     */
    private Map<String, Long> worship = null;

    private List<VipEnterBean> ownVipEnters;//贵族信息


    /**
     * Filled from MyDressHelper.getHonorShops, either by preloadMedialConfig or lazily by the
     * lookup methods.
     */
    private List<ConfigResponse.EffectShop> effectShops;

    public static final String OAID_TAG = "QQS_APP_OAID";

    /**
     * Resolved when the singleton is created, so MMKV has to be initialized before getInstance is
     * first called.
     */
    private MMKV mmkv = MMKV.defaultMMKV();

    private MemoryModel() {

    }


    public static MemoryModel getInstance() {
        return MemoryModel.SingleHolder.INStANCE;
    }

    /**
     * Updates memory first, then persists; a JSON or storage failure is reported to CrashReport
     * rather than thrown, and the in-memory user stays set.
     */
    public void setUser(EnterHall.User user) {
        try {
            this.user = user;
            if (user == null) {
                mmkv.remove("user_profile");
            } else {
                String content = CommonJsonUtil.toJson(user);
                mmkv.encode("user_profile", content);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Lazy restore: only the first call after a restart reads and parses the stored JSON; an empty
     * or missing entry leaves null.
     */
    public EnterHall.User getUser() {
        if (user == null) {
            String content = mmkv.decodeString("user_profile");
            if (!FormatUtil.isEmpty(content)) {
                user = CommonJsonUtil.fromJson(content, EnterHall.User.class);
            }
        }
        return user;
    }

    public boolean isCharged() {
        return isCharge;
    }

    public void setCharge(boolean charge) {
        isCharge = charge;
    }

    public List<VipEnterBean> getOwnVipEnters() {
        return ownVipEnters;
    }

    public void setOwnVipEnters(List<VipEnterBean> ownVipEnters) {
        this.ownVipEnters = ownVipEnters;
    }


    /**
     * Counts as a streamer only when a user exists and has a non-null live-streamer object.
     */
    public boolean isLiveStreamer() {
        EnterHall.User user = getUser();
        return user != null && user.getLiveStreamer() != null;
    }


    public void setGiftBannerList(ArrayList<BannerResponse.BannerList> banners) {
        this.giftBannerList = banners;
    }

    /**
     * Linear scan that returns the first banner with a matching id, or null when none matches or
     * no list is set.
     */
    public BannerResponse.BannerList getBannerByBannerId(int bannerId) {
        BannerResponse.BannerList bannerList = null;
        if (giftBannerList == null) return null;
        for (BannerResponse.BannerList list : giftBannerList) {
            if (list.getId() == bannerId) {
                bannerList = list;
                break;
            }
        }
        return bannerList;
    }

    /**
     * Clearing packageList makes the next getPackageBeanList rebuild from the new gifts.
     */
    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
        this.packageList = null;
    }

    /**
     * With a null context this never parses and may return null; otherwise a missing list is
     * parsed once by DataUtil and cached.
     */
    public List<Gift> getGifts(Context context) {
        if (context == null) {
            return gifts;
        }
        if (gifts == null) {
            gifts = DataUtil.parseAllGiftData(context);
        }
        return gifts;
    }


    /**
     * Re-reads the "key_gift_heart" preference on every call; when it is empty the last value from
     * setDiamondGift or an earlier parse is returned.
     */
    public Gift getDiamonGift(Context context) {
        String json = Preference.getString(context, "key_gift_heart");
        if (FormatUtil.isNotEmpty(json)) {
            diamondGift = JsonUtil.fromJson(json, Gift.class);
        }
        return diamondGift;
    }

    public void setDiamondGift(Gift diamondGift) {
        this.diamondGift = diamondGift;
    }


    public void setPackageListBean(PackageListBean packageListBean) {
        this.packageListBean = packageListBean;
    }

    /**
     * Lazily loads package data with the application context on first access.
     */
    public PackageListBean getPackageListBean() {
        if (packageListBean == null) {
            packageListBean = GiftBoxHelper.getPackageData(BaseApplication.getInstance());
        }
        return packageListBean;
    }

    /**
     * Cached until setGifts() clears it, and rebuilt when gifts differs from the list it was
     * built from.
     */
    public List<PackageBean> getPackageBeanList(Context context, List<Gift> gifts) {
        // Objects.equals compares list contents, so an equal but distinct list still hits the
        // cache, while null versus non-null forces a rebuild.
        if (packageList == null || !Objects.equals(gifts, packageGifts)) {
            packageGifts = gifts;
            packageList = GiftBoxHelper.getCurAllPackageList(context, gifts);
            if (!CommonHelper.isEmpty(packageList)) {
                // Descending by gift weight: weights 5 and 9 order as 9, then 5.
                Collections.sort(packageList, new Comparator<PackageBean>() {
                    @Override
                    public int compare(PackageBean o1, PackageBean o2) {
                        return o2.getGift().getWeight() - o1.getGift().getWeight();
                    }
                });
            }
        }
        return packageList;
    }

    /**
     * Fallback gift box of six entries, parsed when the message config has no KTV gift box.
     */
    private static final String DEFAULT_KTV_GIFT_BOX_CONTENT = "[{\"giftId\":330,\"id\":1},{\"giftId\":329,\"id\":2},{\"giftId\":328,\"id\":3},{\"giftId\":327,\"id\":4},{\"giftId\":326,\"id\":5},{\"giftId\":325,\"id\":6}]";

    /**
     * 获取ktv 送礼的礼物列表
     *
     * @param filterHeart 礼物的最低钻石数
     */
    public List<Gift> getKtvFilterGiftList(Context context, int filterHeart) {
        // Gift ids come from the message config when it has entries, otherwise from the default
        // JSON.
        List<KtvGiftBean> ktvGiftBeans;
        ConfigResponse strConfig = getMsgConfig();
        if (strConfig == null) {
            ktvGiftBeans = null;
        } else {
            ktvGiftBeans = strConfig.getKtvGiftBox();
        }

        if (ktvGiftBeans == null || ktvGiftBeans.isEmpty()) {
            //未配置时使用默认礼物
            ktvGiftBeans = JsonUtil.fromJson(DEFAULT_KTV_GIFT_BOX_CONTENT,
                    new TypeToken<List<KtvGiftBean>>() {
                    }.getType());
        }

        // May trigger the DataUtil parse of all gifts if none are cached yet.
        List<Gift> allGifts = getGifts(context);
        List<Gift> result = new ArrayList<>();
        if (ktvGiftBeans != null && !ktvGiftBeans.isEmpty()) {
            Gift giftTemp;
            // Keeps config order; ids without a known gift are skipped, and a gift passes when its
            // diamond count is at least filterHeart, so with filterHeart 100 a 100-diamond gift is
            // kept and a 99-diamond one dropped.
            for (KtvGiftBean ktvGift : ktvGiftBeans) {
                giftTemp = DataUtil.getGiftById(ktvGift.getGiftId(), allGifts);
                if (giftTemp == null) continue;
                if (giftTemp.getDiamond() >= filterHeart) {
                    result.add(giftTemp);
                }
            }
        }
        return result;
    }

    /**
     * The filter returning true means exclude; a null filter copies every gift, and a null gift
     * list yields an empty list, never null.
     */
    public List<Gift> getGiftsByLimitPrice(Context context, DFilter<Gift> filter) {
        List<Gift> gifts = getGifts(context);
        List<Gift> filterGifts = new ArrayList<>();
        if (gifts != null) {
            for (Gift gift : gifts) {
                if (filter != null) {
                    if (filter.filter(gift)) continue;
                    filterGifts.add(gift);
                } else {
                    filterGifts.add(gift);
                }
            }
        }
        return filterGifts;
    }

    /**
     * Besides persisting under "configresponse_profile", a non-null config pushes its publicity
     * bean into AdsManager; failures are reported to CrashReport.
     */
    public void setConfigResponse(TestConfigResponse configResponse) {
        try {
            this.configResponse = configResponse;
            if (configResponse == null) {
                mmkv.remove("configresponse_profile");
            } else {
                String content = CommonJsonUtil.toJson(configResponse);
                mmkv.encode("configresponse_profile", content);
                AdsManager.getInstance().setAdsPublicityBean(configResponse.getPublicity());
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Lazy restore of the test config from MMKV, parsed once and then served from memory.
     */
    public TestConfigResponse getMessageControl() {
        if (configResponse == null) {
            String content = mmkv.decodeString("configresponse_profile");
            if (!FormatUtil.isEmpty(content)) {
                configResponse = CommonJsonUtil.fromJson(content, TestConfigResponse.class);
            }
        }
        return configResponse;
    }

    public AdsPublicityBean getAdsBean() {
        TestConfigResponse configResponse = getMessageControl();
        if (configResponse == null) {
            return null;
        } else {
            return configResponse.getPublicity();
        }
    }

    /**
     * Reads the field directly without the MMKV fallback, so it returns false until
     * setConfigResponse or getMessageControl has loaded the config.
     */
    public boolean isEnableCSByChannel() {
        if (configResponse == null) return false;
        return configResponse.isEnableCSByChannel();
    }

    /**
     * Uses the in-memory message config only; a missing config or a null flag both mean false.
     */
    public boolean isEnableNewAuction() {
        if (messageConfigResponse == null || messageConfigResponse.getNewAuction() == null) {
            return false;
        }
        return messageConfigResponse.getNewAuction();
    }

    /**
     * 保存消息配置
     */
    public void saveMsgConfig(ConfigResponse strConfig) {
        // The refresh event is posted for both save and clear, after storage is updated, so
        // listeners that read getMsgConfig see the new state.
        try {
            this.messageConfigResponse = strConfig;
            if (strConfig == null) {
                String key = "message_config";
                mmkv.remove(key);
            } else {
                String content = CommonJsonUtil.toJson(strConfig);
                String key = "message_config";

                mmkv.encode(key, content);

            }
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_CONFIG));
        } catch (Exception e) {
            Log.e("saveMsgConfig", "error -> " + e.getMessage());
        }
    }

    /**
     * ktv 聊天室pag动画配置管理
     */
    public KtvPagBean getKtvPagBean() {
        ConfigResponse msgCfgBean = getMsgConfig();
        if (msgCfgBean != null) {
            return msgCfgBean.getKtvPag();
        }
        return null;
    }

    /**
     * ktv h5配置
     */
    public KtvH5Bean getKtvH5Bean() {
        ConfigResponse msgCfgBean = getMsgConfig();
        if (msgCfgBean != null) {
            return msgCfgBean.getKtvH5();
        }
        return null;
    }


    /**
     * Shared entry point for the config getters below: parses the stored "message_config" JSON
     * once and keeps it in memory.
     */
    public ConfigResponse getMsgConfig() {
        if (messageConfigResponse == null) {
            String content = mmkv.decodeString("message_config");
            if (!FormatUtil.isEmpty(content)) {
                messageConfigResponse = CommonJsonUtil.fromJson(content, ConfigResponse.class);
            }
        }
        return messageConfigResponse;
    }


    public Map<String, String> getMoneyType() {
        ConfigResponse strConfig = getMsgConfig();
        if (strConfig != null) {
            return strConfig.getMoneyType();
        }
        return null;
    }

    public Map<String, String> getDiamondType() {
        ConfigResponse strConfig = getMsgConfig();
        if (strConfig != null) {
            return strConfig.getDiamondType();
        }
        return null;
    }

    /**
     * Returns 0 when no message config is available.
     */
    public long getWithDrawCashConfigTime() {
        ConfigResponse strConfig = getMsgConfig();
        if (strConfig != null) {
            return strConfig.getMoneySnapTime();
        }
        return 0;
    }

    /**
     * 是否支持小视频
     *
     * @return
     */
    public boolean isTrendVideoEnable() {
        ConfigResponse configResponse = getMsgConfig();
        if (configResponse != null) {
            return configResponse.isTrendVideoEnable();
        }
        return false;
    }

    /**
     * 视频是否压缩
     *
     * @return
     */
    public boolean isTrendVideoCompress() {
        ConfigResponse configResponse = getMsgConfig();
        if (configResponse != null) {
            return configResponse.isTrendVideoCompress();
        }
        return false;
    }

    /**
     * 动态是否使用新版本
     *
     * @return
     */
    public boolean isUseNewSetting() {
        ConfigResponse configResponse = getMsgConfig();
        if (configResponse != null) {
            return configResponse.isTrendApiNew();
        }
        return false;
    }


    public boolean isConvertMoneyOld() {
        ConfigResponse configResponse = getMsgConfig();
        if (configResponse != null) {
            return configResponse.isOpenConvertMoneyOld();
        }
        return false;
    }


    /**
     * A value that is not a valid long, or any other failure while parsing, yields 0.
     */
    @Deprecated
    public long getKtvRevereScore() {
        ConfigResponse configResponse = getMsgConfig();
        if (configResponse != null) {
            try {
                return Long.parseLong(configResponse.getKtvRevereScore());
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 保存信息
     */
    public void saveWorshipData(String typeKey) {
        // The stored map is loaded only by canWorkShip, so when this runs first it starts from an
        // empty map and the JSON written back holds just this entry.
        try {
            if (worship == null) {
                worship = new HashMap<>();
            }
            // Key scoped per user, e.g. uid 42 and type "a" give "42_a".
            String key = UserManager.getUid() + "_" + typeKey;
            worship.put(key, System.currentTimeMillis());
            String json = JsonUtil.toJson(worship);
            mmkv.encode("work_ship_data", json);
        } catch (Exception e) {
            KLog.e("saveWorshipData ->" + e.getMessage());
        }
    }

    /**
     * Allows the action unless this user and type already have a timestamp from the same day; any
     * exception also ends in true.
     */
    public boolean canWorkShip(String typeKey) {
        try {
            if (worship == null) {
                String json = mmkv.decodeString("work_ship_data");
                if (!FormatUtil.isEmpty(json)) {
                    worship = CommonJsonUtil.fromJson(json, new TypeToken<Map<String, Long>>() {
                    }.getType());
                }
            }
            if (worship == null) return true;
            String key = UserManager.getUid() + "_" + typeKey;
            if (worship.containsKey(key)) {
                Long time = worship.get(key);
                // A null stored time is treated as 0, which is not the same day as now, so the
                // action is allowed.
                time = time == null ? 0 : time;
                return !TimeUtils.isSameDay(time, System.currentTimeMillis());
            } else {
                return true;
            }
        } catch (Exception e) {
            KLog.e("saveWorshipData ->" + e.getMessage());
        }
        return true;
    }


    public void setJumpPrice(int priceId) {
        this.priceId = priceId;
    }

    public int getPriceId() {
        return priceId;
    }


    /**
     * When the list is missing or empty and an activity is on top, it is reloaded synchronously
     * before returning; otherwise it may still be null.
     */
    public List<ConfigResponse.EffectShop> getEffectShops() {
        if ((effectShops == null || effectShops.isEmpty()) && QQSApplication.getTopActivity() != null) {
            preloadMedialConfig(QQSApplication.getTopActivity());
        }
        return effectShops;
    }

    public ConfigResponse.EffectShop getMedialConfigByEffectId(Context context, String effectId) {
        ConfigResponse.EffectShop mediaDynamicConfig = null;
        // Loads only when null; an empty list is kept and not reloaded here, so the method then
        // returns null.
        if (effectShops == null) {
            effectShops = MyDressHelper.getHonorShops(context);
        }
        if (effectShops.isEmpty()) return null;
        for (ConfigResponse.EffectShop dConfig : effectShops) {
            // Returns the first shop whose effect id matches; TextUtils.equals treats two nulls as
            // equal.
            if (TextUtils.equals(dConfig.getEffectId(), effectId)) {
                mediaDynamicConfig = dConfig;
                break;
            }
        }
        return mediaDynamicConfig;
    }

    public void preloadMedialConfig(Context ctx) {
        effectShops = MyDressHelper.getHonorShops(ctx);
    }


    /**
     * MMKV returns 0 for a missing key, so an unsaved or non-positive height falls back to 260 dp
     * converted to pixels.
     */
    public int getKeyHeight() {
        keyHeight = getIntValue("soft_key_height");
        if (keyHeight <= 0) {
            keyHeight = FormatUtil.dip2Pixel(260.0F);
        }
        return keyHeight;
    }

    /**
     * Also persisted, so the height survives restarts.
     */
    public void setKeyHeight(int keyHeight) {
        this.keyHeight = keyHeight;
        saveIntValue("soft_key_height", keyHeight);
    }

    /**
     * Null key is ignored; a null value removes the key instead of storing it, and the string and
     * boolean variants below follow the same rule.
     */
    public void saveIntValue(String key, Integer value) {
        if (key == null) return;
        if (value == null) {
            mmkv.remove(key);
        } else {
            mmkv.encode(key, value);
        }
    }

    /**
     * Returns 0 both for a null key and for a key never stored.
     */
    public int getIntValue(String key) {
        if (key == null) return 0;
        return mmkv.decodeInt(key);
    }

    public void saveStringValue(String key, String value) {
        if (key == null) return;
        if (value == null) {
            mmkv.remove(key);
        } else {
            mmkv.encode(key, value);
        }
    }

    public String getStringValue(String key) {
        if (key == null) return null;
        return mmkv.decodeString(key);
    }

    public void saveBooleanValue(String key, Boolean value) {
        if (key == null) return;
        if (value == null) {
            mmkv.remove(key);
        } else {
            mmkv.encode(key, value);
        }
    }

    /**
     * Missing keys and null keys both read as false.
     */
    public boolean getBooleanValue(String key) {
        if (key == null) return false;
        return mmkv.decodeBool(key, false);
    }

    /**
     * Non-positive ids give an empty string; without a message config the default URL is built
     * from the id.
     */
    public String getRankImgById(int prizeId, boolean isTag) {
        if (prizeId <= 0) {
            return "";
        }
        ConfigResponse configResponse = getMsgConfig();
        if (configResponse == null) {
            return getRankImgDefault(prizeId, isTag);
        } else {
            // isTag picks the badge map, otherwise the medal map.
            Map<Integer, String> logoMaps = null;
            if (isTag) {
//                徽章
                logoMaps = configResponse.getRankTag();
            } else {
//                勋章
                logoMaps = configResponse.getRankMedal();
            }
            return getRankImgServer(logoMaps, isTag, prizeId);
        }
    }

    /**
     * Looks up the URL path for prizeId and prefixes the CDN base; a missing map, missing entry or
     * empty path falls back to the default file name.
     */
    private String getRankImgServer(Map<Integer, String> logoMaps, boolean isTag, int prizeId) {
        if (logoMaps != null && !logoMaps.isEmpty()) {
            String imgUrl = null;
            for (Integer key : logoMaps.keySet()) {
                String value = logoMaps.get(key);
                // The Integer key is unboxed, so ids compare by value.
                if (prizeId == key) {
                    imgUrl = value;
                    break;
                }
            }
            if (FormatUtil.isNotEmpty(imgUrl)) {
                return Config.CND_BG + imgUrl;
            } else {
                return getRankImgDefault(prizeId, isTag);
            }
        } else {
            return getRankImgDefault(prizeId, isTag);
        }
    }

    /**
     * File name is built from the id, e.g. prizeId 3 with isTag true gives Config.CND_BG +
     * "xq_icon_levelTag_lv3.png".
     */
    private String getRankImgDefault(int prizeId, boolean isTag) {
        String url = null;
        if (isTag) {
            url = Config.CND_BG + "xq_icon_levelTag_lv" + prizeId + ".png";
        } else {
            url = Config.CND_BG + "xq_icon_levelme_medalText" + prizeId + ".png";
        }
        return url;
    }

    /**
     * 是否启用弹幕展示
     */
    public boolean isEnableShowDanmu() {
        // Needs a user with a positive danmu id and the per-user "_danmu_state" flag set; either
        // missing means off.
        EnterHall.User user = getUser();
        if (user == null || user.getRankDanmuId() <= 0) return false;
        //是否显示开关
        return getBooleanValue(UserManager.getUid() + "_danmu_state");
    }


    /**
     * Returns 0 when no user is cached or stored.
     */
    public int getDanmuId() {
        EnterHall.User user = getUser();
        if (user == null) return 0;
        return user.getRankDanmuId();
    }

    /**
     * In-memory only; set by NiceAccountDialogUtils when the upgrade dialog is shown.
     */
    public NiceAccountBean getNiceAccountBean() {
        return niceAccountBean;
    }

    public void setNiceAccountBean(NiceAccountBean niceAccountBean) {
        this.niceAccountBean = niceAccountBean;
    }

    /**
     * Stored under OAID_TAG; saving null removes the entry.
     */
    public String getOaid() {
        return getStringValue(OAID_TAG);
    }

    public void saveOaid(String oaid) {
        saveStringValue(OAID_TAG, oaid);

    }

    /**
     * 开关打开时跳过与自己无关的礼物动画，自己送出或收到的不跳过
     *
     * @return
     */
    public boolean isSkipGiftEffect(ChatMessage message) {
        // Nothing is skipped while the per-user switch is off; with it on, only messages neither
        // sent nor received by the current uid are skipped.
        if (message == null) return false;
        boolean isOpen = isGiftOpenSwitch();
        String uid = UserManager.getUid();
        if (!isOpen) return false;
        if (TextUtils.equals(message.getUid(), uid)
                || TextUtils.equals(message.getReceiverId(), uid)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Key is uid followed directly by "switch_gift_broad_status", and an unset key reads as false.
     */
    public boolean isGiftOpenSwitch() {
        return getBooleanValue(UserManager.getUid() + "switch_gift_broad_status");
    }

    public void setGiftOpenSwitchStatus(boolean isOpen) {
        saveBooleanValue(UserManager.getUid() + "switch_gift_broad_status", isOpen);
    }
}
