/*
 * Turns salute reward records into display strings by matching each record's reward type against
 * the reward config, gift list and effect shop list passed in. getRecordList builds an HTML-styled
 * announcement for each record, and getRecordsInfo builds a short dash-separated label for a
 * single record. Both fall back to getRewardNameById. The other methods map fixed string ids to
 * item names or look up gift and effect names by id. No state is kept.
 */
package com.fenrora.quqianshou.active;

import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.SaluteInfoBean;
import com.fenrora.quqianshou.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class SaluteHelper {

    /**
     * Scans the config linearly, so when ids repeat the first matching entry wins. An empty config
     * and a missing id both return the same generic fallback label.
     */
    private static String getRewardNameById(int id, List<SaluteInfoBean.SaluteRewardConfigBean> rewardConfig) {
        if (CommonHelper.isEmpty(rewardConfig)) {
            return "平台奖励";
        }
        for (SaluteInfoBean.SaluteRewardConfigBean item : rewardConfig) {
            if (id == item.getId()) {
                return item.getName();
            }
        }
        return "平台奖励";
    }

    public static List<String> getRecordList(List<ConfigResponse.EffectShop> effectShopList, List<SaluteInfoBean.RecordInfoBean> recordInfo, List<Gift> giftVoList, List<SaluteInfoBean.SaluteRewardConfigBean> rewardConfig) {
        List<String> list = new ArrayList<>();
        if (CommonHelper.isEmpty(recordInfo)) {
            return list;
        }
        for (SaluteInfoBean.RecordInfoBean record : recordInfo) {
            StringBuilder builder = new StringBuilder();
            builder.append("恭喜 ");
            builder.append(record.getNickName()).append(" 获得");
            builder.append("<font color='#FFCF4A'>【");

            // Resolved before the switch so that branches 3 and 4 can fall back to it when the
            // gift or effect lookup misses, and the default branch uses it directly.
            String rewardName = getRewardNameById(record.getRewardType(), rewardConfig);
            switch (record.getRewardType()) {
                case 3:
                    Gift gift = DataUtil.getGiftById(record.getGiftId(), giftVoList);
                    if (gift == null) {
                        builder.append(rewardName);
                    } else {
                        builder.append("礼物道具").append(gift.getName());
                    }
                    break;
                case 4:
                    // The effect type selects a prefix label, and the compared strings, including
                    // "bubbel", must match the type values exactly. Any other type shows only the
                    // bare effect name.
                    ConfigResponse.EffectShop effectShopBean = DataUtil.getEffectById(record.getEffectId(), effectShopList);
                    if (effectShopBean == null) {
                        builder.append(rewardName);
                    } else if ("head".equals(effectShopBean.getType())) {
                        builder.append("头像框").append(effectShopBean.getName());
                    } else if ("enter".equals(effectShopBean.getType())) {
                        builder.append("进场特效").append(effectShopBean.getName());
                    } else if ("bubbel".equals(effectShopBean.getType())) {
                        builder.append("聊天气泡").append(effectShopBean.getName());
                    } else {
                        builder.append(effectShopBean.getName());
                    }
                    break;
                // The room label goes before the card suffix, so "mmSeven" yields the seven-person
                // room label followed by the suffix. A null or unknown roomCard adds nothing here.
                case 5:
                    if ("mmThree".equals(record.getRoomCard())) {
                        builder.append("三人间");
                    } else if ("mmSeven".equals(record.getRoomCard())) {
                        builder.append("七人交友房");
                    } else if ("mmAuction".equals(record.getRoomCard())) {
                        builder.append("拍卖房");
                    }
                    builder.append("开播卡");
                    break;
                default:
                    builder.append(rewardName);
                    break;
            }
            builder.append("】").append("</font>奖励");
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Maps the fixed ids "1" to "5" and returns an empty string for any other id. A null id throws
     * NullPointerException because a String switch dereferences it.
     */
    public static String getSaluteNameById(String id) {
        switch (id) {
            case "1":
                return "穿天猴";
            case "2":
                return "七彩火轮";
            case "3":
                return "冲天雷";
            case "4":
                return "黄金二踢脚";
            case "5":
                return "火箭";
            default:
                return "";
        }
    }

    /**
     * Uses the same id set as getSaluteNameById, so both switches must change together.
     */
    public static String getSaluteNameOtherById(String id) {
        switch (id) {
            case "1":
                return "穿天猴碎片";
            case "2":
                return "七彩火轮碎片";
            case "3":
                return "冲天雷碎片";
            case "4":
                return "黄金二踢脚碎片";
            case "5":
                return "火箭助推剂";
            default:
                return "";
        }
    }

    public static String getEffectName(List<ConfigResponse.EffectShop> effectShopList, String id) {
        if (CommonHelper.isEmpty(effectShopList) || FormatUtil.isEmpty(id)) return "";
        for (ConfigResponse.EffectShop item : effectShopList) {
            if (id.equals(item.getEffectId())) {
                return item.getName();
            }
        }
        return "";
    }

    /**
     * Gift ids are numeric and are converted with String.valueOf before comparing. For example,
     * "12" matches an id of 12 but "012" does not.
     */
    public static String getGiftName(List<Gift> giftVoList, String giftId) {
        if (CommonHelper.isEmpty(giftVoList) || FormatUtil.isEmpty(giftId)) return "";
        for (Gift item : giftVoList) {
            if (giftId.equals(String.valueOf(item.getId()))) {
                return item.getName();
            }
        }
        return "";
    }

    /**
     * The result keeps a %s placeholder for the caller to fill with a count. A null or non-integer
     * goodId makes parseInt throw, and the catch returns the fallback label with the same
     * placeholder.
     */
    public static String getGoodName(String goodId, List<SaluteInfoBean.SaluteRewardConfigBean> rewardConfig) {
        try {
            int id = Integer.parseInt(goodId);
            return getRewardNameById(id, rewardConfig) + "%s台";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "平台奖励%s台";
    }

    /**
     * Unlike getRecordList, a failed gift or effect lookup here leaves the result as an empty
     * string instead of falling back to rewardName.
     */
    public static String getRecordsInfo(List<ConfigResponse.EffectShop> effectShopList, SaluteInfoBean.RecordInfoBean record, List<Gift> giftVoList, List<SaluteInfoBean.SaluteRewardConfigBean> rewardConfig) {
        if (record == null) return "";
        String info = "";
        String rewardName = getRewardNameById(record.getRewardType(), rewardConfig);
        switch (record.getRewardType()) {
            case 3:
                Gift gift = DataUtil.getGiftById(record.getGiftId(), giftVoList);
                if (gift != null) info = "平台礼物-" + gift.getName();
                break;
            case 4:
                ConfigResponse.EffectShop effectShopBean = DataUtil.getEffectById(record.getEffectId(), effectShopList);
                if (effectShopBean != null) {
                    if ("head".equals(effectShopBean.getType())) {
                        info = "头像框-" + effectShopBean.getName();
                    } else if ("enter".equals(effectShopBean.getType())) {
                        info = "进场特效-" + effectShopBean.getName();
                    } else if ("bubbel".equals(effectShopBean.getType())) {
                        info = "聊天气泡-" + effectShopBean.getName();
                    } else {
                        info = effectShopBean.getName();
                    }
                }
                break;
            case 5:
                if ("mmThree".equals(record.getRoomCard())) {
                    info = "开播卡-三人间";
                } else if ("mmSeven".equals(record.getRoomCard())) {
                    info = "开播卡-七人交友房";
                } else if ("mmAuction".equals(record.getRoomCard())) {
                    info = "开播卡-拍卖房";
                } else {
                    info = "开播卡";
                }
                break;
            default:
                info = rewardName;
                break;
        }
        return info;
    }


}
