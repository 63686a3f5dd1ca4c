/*
 * Builds the lists behind a "my dress-up" screen for four kinds of shop effects: medals, avatar
 * frames, entry effects and chat bubbles. For each kind, one method filters the shared shop
 * catalog from DataUtil by type, a second marks the items the user owns, and a third returns the
 * rest. The owned lists come from a JSON string saved in Preference under a per-kind key. Entry
 * effects also add angel entries, whose expiry times are stored per user id. The "have" and "not
 * have" methods set flags on the EffectShop objects they are given, so lists built from the same
 * objects share those flags.
 */
package com.fenrora.quqianshou.helper;

import android.content.Context;

import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.socketResponse.VipEnterBean;
import com.fenrora.quqianshou.util.ActivitysHelper;
import com.fenrora.quqianshou.util.DataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no state of its own; every method reads the catalog or Preference again on each call.
 */
public class MyDressHelper {
    // 勋章数据
    public static List<ConfigResponse.EffectShop> getHonorShops(Context context) {
        List<ConfigResponse.EffectShop> shops = new ArrayList<>();
        // Keeps only catalog items whose type is "medal", in catalog order; the items themselves
        // are added, not copies.
        List<ConfigResponse.EffectShop> all = DataUtil.getShopData(context);
        for (ConfigResponse.EffectShop itemShop : all) {
            if ("medal".equals(itemShop.getType())) {
                shops.add(itemShop);
            }
        }
        return shops;
    }

    // 我拥有的勋章
    public static List<ConfigResponse.EffectShop> getHonorHave(Context context, List<ConfigResponse.EffectShop> shops) {
        List<ConfigResponse.EffectShop> haveShops = new ArrayList<>();
        // An empty input list gives a new empty list without reading Preference.
        if (CommonHelper.isEmpty(shops)) {
            return haveShops;
        }

        // The stored string is read as a JSON object whose keys are effect ids mapped to expiry
        // times, plus one "wear" key naming the id being worn.
        String json = Preference.getString(context, "key_shop_medal");
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            String wear = null;
            // For each stored key, every catalog item with that effect id is checked, so the
            // result follows key order first and catalog order within a key.
            while (keys.hasNext()) {
                String key = keys.next();
                if ("wear".equals(key)) {
                    wear = jsonObject.getString("wear");
                    continue;
                }
                for (ConfigResponse.EffectShop shop : shops) {
                    if (key.equals(shop.getEffectId())) {
                        long time = jsonObject.getLong(key);
                        // An item is kept if its time is still ahead of the clock or equals 10000.
                        // With the clock at 2000000, a stored 3000000 is kept, a stored 1000000 is
                        // dropped and a stored 10000 is kept.
                        if (time > System.currentTimeMillis() || time == 10000) {
                            shop.setTime(time);
                            shop.setHave(true);
                            haveShops.add(shop);
                        }
                    }
                }
            }
            // Wear marking runs after all keys are read, because the "wear" key can come before or
            // after the ids it names. Ids here are never null, since each one matched a JSON key.
            for (int i = 0; i < haveShops.size(); i++) {
                ConfigResponse.EffectShop shop = haveShops.get(i);
                if (shop.getEffectId().equals(wear)) {
                    shop.setWear(true);
                }
                // Stores back the same reference, so the list is unchanged by this call.
                haveShops.set(i, shop);
            }

        } catch (Exception e) {
            // A parse failure, or a stored time that is not a number, is only printed. Items
            // gathered before the failure are returned, and they may lack their wear mark.
            e.printStackTrace();
        }
        return haveShops;
    }

    // 没拥有的勋章
    public static List<ConfigResponse.EffectShop> getNoHonorData(
            List<ConfigResponse.EffectShop> shops,
            List<ConfigResponse.EffectShop> haveShops) {
        List<ConfigResponse.EffectShop> avatarShops = new ArrayList<>();
        // An empty catalog gives a new empty list.
        if (CommonHelper.isEmpty(shops)) {
            return avatarShops;
        }

        if (CommonHelper.isEmpty(haveShops)) {
            // With nothing owned, the input list itself is returned as is: show values are not
            // checked and have flags are not reset.
            return shops;
        }

        for (ConfigResponse.EffectShop shop : shops) {
            // Membership is tested with List.contains, so it relies on EffectShop equality.
            // Unowned medals whose show value equals 4 are left out, and each one kept has its
            // have flag cleared.
            if (!haveShops.contains(shop) && shop.getShow() != 4) {
                shop.setHave(false);
                avatarShops.add(shop);
            }
        }
        return avatarShops;
    }

    // 我的头像框数据
    public static List<ConfigResponse.EffectShop> getAvatarShops(Context context) {
        List<ConfigResponse.EffectShop> shops = new ArrayList<>();
        List<ConfigResponse.EffectShop> all = DataUtil.getShopData(context);
        for (ConfigResponse.EffectShop itemShop : all) {
            // Keeps items of type "head", except those whose source is "colorHat".
            if ("head".equals(itemShop.getType()) && !"colorHat".equals(itemShop.getSource())) {
                shops.add(itemShop);
            }
        }
        return shops;
    }

    // 我拥有的头像框
    public static List<ConfigResponse.EffectShop> getAvatarHave(Context context, List<ConfigResponse.EffectShop> shops) {
        List<ConfigResponse.EffectShop> haveShops = new ArrayList<>();
        if (CommonHelper.isEmpty(shops)) {
            return haveShops;
        }

        // Same parsing and expiry rules as for medals, but reads the avatar key.
        String json = Preference.getString(context, "key_shop_avatar");
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            String wear = null;
            while (keys.hasNext()) {
                String key = keys.next();
                if ("wear".equals(key)) {
                    wear = jsonObject.getString("wear");
                    continue;
                }
                for (ConfigResponse.EffectShop shop : shops) {
                    if (key.equals(shop.getEffectId())) {
                        long time = jsonObject.getLong(key);
                        // The same rule applies: a future time or exactly 10000.
                        if (time > System.currentTimeMillis() || time == 10000) {
                            shop.setTime(time);
                            shop.setHave(true);
                            haveShops.add(shop);
                        }
                    }
                }
            }
            for (int i = 0; i < haveShops.size(); i++) {
                ConfigResponse.EffectShop shop = haveShops.get(i);
                if (shop.getEffectId().equals(wear)) {
                    shop.setWear(true);
                }
                haveShops.set(i, shop);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return haveShops;
    }

    // 没拥有的头像框
    public static List<ConfigResponse.EffectShop> getNoAvatarsData(
            List<ConfigResponse.EffectShop> shops,
            List<ConfigResponse.EffectShop> haveShops) {
        List<ConfigResponse.EffectShop> avatarShops = new ArrayList<>();
        if (CommonHelper.isEmpty(shops)) {
            return avatarShops;
        }

        if (CommonHelper.isEmpty(haveShops)) {
            // As for medals, an empty owned list returns the input list itself.
            return shops;
        }

        for (ConfigResponse.EffectShop shop : shops) {
            // Unlike medals, no show value is checked here, so every unowned frame is listed.
            if (!haveShops.contains(shop)) {
                shop.setHave(false);
                avatarShops.add(shop);
            }
        }
        return avatarShops;
    }

    // 所有进场数据
    public static List<ConfigResponse.EffectShop> getEnterShops(Context context, List<String> types) {

        List<ConfigResponse.EffectShop> shops = new ArrayList<>();
        List<ConfigResponse.EffectShop> all = DataUtil.getShopData(context);

        String userId = Preference.getString(context, "userId");
        // This stored angel1 time for the current user decides which variant of the first angel is
        // shown.
        long time1 = Preference.getLong(context, "key_angel1_time" + userId);

        // Six fixed angel entries are built first and always lead the list, followed by the
        // matching catalog items.
        for (int i = 0; i < 6; i++) {
            ConfigResponse.EffectShop shop = new ConfigResponse.EffectShop();
            switch (i) {
                case 0:
                    // 初始化银色贵族天使
                    if (time1 > 0) {
                        shop.setName("银色贵族天使");
                        shop.setEffectId("angel1");
                        shop.setPic("xq_shop_enter_showBg_angel1.png");
                    } else {
                        shop.setName("银色贵族天使");
                        shop.setEffectId("angel2");
                        shop.setPic("xq_shop_enter_showBg_angel1_v1.png");
                    }
                    break;
                case 1:
                    // 初始化金色炫舞天使
                    shop.setName("金色炫舞天使");
                    shop.setEffectId("angel3");
                    shop.setPic("xq_shop_enter_showBg_angel2_v1.png");
                    break;
                case 2:
                    // 初始化炫彩至尊天使
                    shop.setName("炫彩至尊天使");
                    shop.setEffectId("angel4");
                    shop.setPic("xq_shop_enter_showBg_angelNew3_v2.png");
                    break;
                case 3:
                    // 初始化超凡荣誉天使
                    shop.setName("超凡荣誉天使");
                    shop.setEffectId("angel5");
                    shop.setPic("xq_shop_enter_showBg_angelNew4_v1.png");
                    break;
                case 4:
                    // 初始化传奇荣耀天使
                    int gender = UserManager.getGender();
                    shop.setName("传奇荣耀天使");
                    shop.setEffectId("angel6");
                    if (gender == 1)
                        shop.setPic("xq_shop_enter_showBg_angelNew5_1_v1.png");
                    else
                        shop.setPic("xq_shop_enter_showBg_angelNew5_2_v1.png");
                    break;
                case 5:
                    // 初始化乾坤帝皇天使
                    shop.setName("乾坤帝皇天使");
                    shop.setEffectId("angel7");
                    shop.setPic("xq_shop_enter_showBg_angelNew6_v1.png");
                    break;
            }
            // Every angel entry gets the same fixed source string, whatever branch built it.
            shop.setSource("天使场");
            shops.add(shop);
        }
        for (ConfigResponse.EffectShop itemShop : all) {
            // Catalog items are added only if their type is "enter" and their sub_type appears in
            // the caller's types list.
            if ("enter".equals(itemShop.getType()) && types.contains(itemShop.getSub_type())) {
                shops.add(itemShop);
            }
        }
        return shops;
    }

    // 所有进场data数据
    public static List<ConfigResponse.EffectShop> getEnterBannerShops(Context context, List<String> types) {

        List<ConfigResponse.EffectShop> shops = new ArrayList<>();
        List<ConfigResponse.EffectShop> all = DataUtil.getShopData(context);

        for (ConfigResponse.EffectShop itemShop : all) {
            // Same filter as getEnterShops but without the six angel entries.
            if ("enter".equals(itemShop.getType()) && types.contains(itemShop.getSub_type())) {
                shops.add(itemShop);
            }
        }
        return shops;
    }

    // 我拥有的进场
    public static List<ConfigResponse.EffectShop> getEnterHave(Context context, List<ConfigResponse.EffectShop> shops) {
        List<ConfigResponse.EffectShop> haveShops = new ArrayList<>();
        // An empty input list returns early, before the angel times are read.
        if (CommonHelper.isEmpty(shops)) {
            return haveShops;
        }

        // Each angel time is stored under its own key with the user id appended, so a different
        // logged-in user reads separate values.
        String userId = Preference.getString(context, "userId");
        long time1 = Preference.getLong(context, "key_angel1_time" + userId);
        long time2 = Preference.getLong(context, "key_angel2_time" + userId);
        long time3 = Preference.getLong(context, "key_angel3_time" + userId);
        long time4 = Preference.getLong(context, "key_angel4_time" + userId);
        long time5 = Preference.getLong(context, "key_angel5_time" + userId);
        long time6 = Preference.getLong(context, "key_angel6_time" + userId);
        long time7 = Preference.getLong(context, "key_angel7_time" + userId);

        // 天使职位相关
        if (time1 != 0 && System.currentTimeMillis() < time1) {
            // Only this probe's effect id is read. The matching input items receive the time and
            // the have flag, and they are what get added.
            ConfigResponse.EffectShop shop = new ConfigResponse.EffectShop();
            shop.setEffectId("angel1");
            shop.setName("银色贵族天使");
            shop.setTime(time1);
            for (ConfigResponse.EffectShop item : shops) {
                if (shop.getEffectId().equals(item.getEffectId())) {
                    item.setTime(time1);
                    item.setHave(true);
                    haveShops.add(item);
                }
            }
        }

        if (time2 != 0 && System.currentTimeMillis() < time2) {
            ConfigResponse.EffectShop shop = new ConfigResponse.EffectShop();
            shop.setEffectId("angel2");
            shop.setName("银色贵族天使");
            shop.setTime(time2);
            for (ConfigResponse.EffectShop item : shops) {
                if (shop.getEffectId().equals(item.getEffectId())) {
                    item.setTime(time2);
                    item.setHave(true);
                    haveShops.add(item);
                }
            }
        }

        if (time3 != 0 && System.currentTimeMillis() < time3) {
            ConfigResponse.EffectShop shop = new ConfigResponse.EffectShop();
            shop.setEffectId("angel3");
            shop.setName("金色炫舞天使");
            shop.setTime(time1);
            for (ConfigResponse.EffectShop item : shops) {
                if (shop.getEffectId().equals(item.getEffectId())) {
                    item.setTime(time3);
                    item.setHave(true);
                    haveShops.add(item);
                }
            }
        }

        if (time4 != 0 && System.currentTimeMillis() < time4) {
            ConfigResponse.EffectShop shop = new ConfigResponse.EffectShop();
            shop.setEffectId("angel4");
            shop.setName("炫彩至尊天使");
            shop.setTime(time4);
            for (ConfigResponse.EffectShop item : shops) {
                if (shop.getEffectId().equals(item.getEffectId())) {
                    item.setTime(time4);
                    item.setHave(true);
                    haveShops.add(item);
                }
            }
        }
        if (time5 != 0 && System.currentTimeMillis() < time5) {
            ConfigResponse.EffectShop shop = new ConfigResponse.EffectShop();
            shop.setEffectId("angel5");
            shop.setName("超凡荣誉天使");
            shop.setTime(time5);
            for (ConfigResponse.EffectShop item : shops) {
                if (shop.getEffectId().equals(item.getEffectId())) {
                    item.setTime(time5);
                    item.setHave(true);
                    haveShops.add(item);
                }
            }
        }
        if (time6 != 0 && System.currentTimeMillis() < time6) {
            ConfigResponse.EffectShop shop = new ConfigResponse.EffectShop();
            shop.setEffectId("angel6");
            shop.setName("传奇荣耀天使");
            shop.setTime(time6);
            for (ConfigResponse.EffectShop item : shops) {
                if (shop.getEffectId().equals(item.getEffectId())) {
                    item.setTime(time6);
                    item.setHave(true);
                    haveShops.add(item);
                }
            }
        }
        if (time7 != 0 && System.currentTimeMillis() < time7) {
            ConfigResponse.EffectShop shop = new ConfigResponse.EffectShop();
            shop.setEffectId("angel7");
            shop.setName("乾坤帝皇天使");
            shop.setTime(time7);
            for (ConfigResponse.EffectShop item : shops) {
                if (shop.getEffectId().equals(item.getEffectId())) {
                    item.setTime(time7);
                    item.setHave(true);
                    haveShops.add(item);
                }
            }
        }

        // Owned entry effects are then added from the JSON string, with the same expiry and 10000
        // rules as the other kinds; the angel items found above stay in the list.
        String json = Preference.getString(context, "key_shop_enter");
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            String wear = null;
            while (keys.hasNext()) {
                String key = keys.next();
                if ("wear".equals(key)) {
                    wear = jsonObject.getString("wear");
                    continue;
                }
                for (ConfigResponse.EffectShop shop : shops) {
                    if (key.equals(shop.getEffectId())) {
                        long time = jsonObject.getLong(key);
                        if (time > System.currentTimeMillis() || time == 10000) {
                            shop.setTime(time);
                            shop.setHave(true);
                            haveShops.add(shop);
                        }
                    }
                }
            }
            for (int i = 0; i < haveShops.size(); i++) {
                ConfigResponse.EffectShop shop = haveShops.get(i);
                // Wear marking and the overrides below cover both angel items and JSON items.
                if (shop.getEffectId().equals(wear)) {
                    shop.setWear(true);
                }
                // If ActivitysHelper knows this id, its non-empty picture and name replace the
                // item's own; empty values leave them as they were.
                VipEnterBean enterById = ActivitysHelper.INSTANCE.getVipEnterById(shop.getEffectId());
                if (enterById != null) {
                    if (FormatUtil.isNotEmpty(enterById.getPic())) {
                        shop.setPic(enterById.getPic());
                    }

                    if (FormatUtil.isNotEmpty(enterById.getName())) {
                        shop.setName(enterById.getName());
                    }
                }

                haveShops.set(i, shop);
            }
            // Reversal puts the JSON items first and the angels last, in reverse order. For
            // example, [angel1, angel3, x] becomes [x, angel3, angel1].
            Collections.reverse(haveShops);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return haveShops;
    }

    // 没拥有的进场
    public static List<ConfigResponse.EffectShop> getNoEntersData(
            List<ConfigResponse.EffectShop> shops,
            List<ConfigResponse.EffectShop> haveShops) {
        List<ConfigResponse.EffectShop> shopList = new ArrayList<>();
        if (CommonHelper.isEmpty(shops)) {
            return shopList;
        }

        if (CommonHelper.isEmpty(haveShops)) {
            // An empty owned list returns the input list itself, so the angel5 to angel7 rule
            // below is not applied.
            return shops;
        }
        // Read from the application context, since this method takes no Context.
        int modify = Preference.getInt(BaseApplication.getInstance(), "KEY_ANGEL_UPDATE_RULE_TAG");
        for (ConfigResponse.EffectShop shop : shops) {
            // An unowned item is listed if its id is empty, or it is not angel5, angel6 or angel7,
            // or the stored tag is anything but -1. With the tag at -1, an unowned angel6 is
            // hidden; with the tag at 0, it is listed.
            if (!haveShops.contains(shop)
                    && (!FormatUtil.isNotEmpty(shop.getEffectId()) || (!shop.getEffectId().equals("angel5") && !shop.getEffectId().equals("angel6")
                    && !shop.getEffectId().equals("angel7")) || modify != -1)) {
                shop.setHave(false);
                shopList.add(shop);
            }
        }
        return shopList;
    }

    // 气泡数据data
    public static List<ConfigResponse.EffectShop> getBubbleShops(Context context) {
        List<ConfigResponse.EffectShop> shops = new ArrayList<>();
        List<ConfigResponse.EffectShop> all = DataUtil.getShopData(context);
        for (ConfigResponse.EffectShop itemShop : all) {
            // Matches the literal type "bubbel" exactly; other spellings are not picked up.
            if ("bubbel".equals(itemShop.getType())) {
                shops.add(itemShop);
            }
        }
        return shops;
    }

    // 我拥有的气泡
    public static List<ConfigResponse.EffectShop> getBubbleHave(Context context, List<ConfigResponse.EffectShop> shops) {
        List<ConfigResponse.EffectShop> haveShops = new ArrayList<>();
        if (CommonHelper.isEmpty(shops)) {
            return haveShops;
        }

        // Bubble ownership uses its own key but the same JSON layout: id to time, plus "wear".
        String json = Preference.getString(context, "KEY_PERSONAL_GET_QQS_BUBBEL");
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            String wear = null;
            while (keys.hasNext()) {
                String key = keys.next();
                if ("wear".equals(key)) {
                    wear = jsonObject.getString("wear");
                    continue;
                }
                for (ConfigResponse.EffectShop shop : shops) {
                    if (key.equals(shop.getEffectId())) {
                        long time = jsonObject.getLong(key);
                        // The same rule applies: a future time or exactly 10000.
                        if (time > System.currentTimeMillis() || time == 10000) {
                            shop.setTime(time);
                            shop.setHave(true);
                            haveShops.add(shop);
                        }
                    }
                }
            }
            for (int i = 0; i < haveShops.size(); i++) {
                ConfigResponse.EffectShop shop = haveShops.get(i);
                if (shop.getEffectId().equals(wear)) {
                    shop.setWear(true);
                }
                haveShops.set(i, shop);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return haveShops;
    }

    // 没拥有的气泡
    public static List<ConfigResponse.EffectShop> getNoBubblesData(
            List<ConfigResponse.EffectShop> shops,
            List<ConfigResponse.EffectShop> haveShops) {
        List<ConfigResponse.EffectShop> bubbelShops = new ArrayList<>();
        if (CommonHelper.isEmpty(shops)) {
            return bubbelShops;
        }

        if (CommonHelper.isEmpty(haveShops)) {
            // As with the others, an empty owned list returns the input list itself.
            return shops;
        }

        for (ConfigResponse.EffectShop shop : shops) {
            // Every unowned bubble is listed with its have flag cleared, and no show value or id
            // rule is applied.
            if (!haveShops.contains(shop)) {
                shop.setHave(false);
                bubbelShops.add(shop);
            }
        }
        return bubbelShops;
    }
}
