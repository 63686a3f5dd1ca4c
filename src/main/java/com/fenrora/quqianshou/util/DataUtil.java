/*
 * Turns JSON config strings kept in preferences into gift lists and shop-effect objects, and
 * encodes and decodes QR codes with ZXing. Gift methods read a stored array. They either merge its
 * fields into gifts the caller passes in and regroup them, or build new Gift objects; the
 * lover-gift lookup builds on the full stored gift list. Shop methods read the stored effect array
 * into a map keyed by effect id and into a list. The worn-item methods read a per-category object
 * of owned effect ids and expiry times, look each id up in that map, and return the entry named by
 * its "wear" key. The shop map, shop list and lover-gift list are static caches, filled lazily and
 * shared by every caller, so what a lookup sees depends on which loader ran last.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.module.helper.CommonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataUtil {

    private static final String TAG = "DataUtil";
    /**
     * Cached effect list shared by getShopCacheData, getShopData and getShopList; getShopData
     * replaces it on every call, while getShopCacheData refills it when null or empty and
     * getShopList only when null.
     */
    private static ArrayList<ConfigResponse.EffectShop> shopList;

    /**
     * Merges the stored animation config into the caller's gifts and returns them regrouped:
     * festival gifts first, then gifts whose discount window includes now, then the rest. Each
     * gift is compared with every config entry, and each match overwrites the gift's price,
     * discount, festival and animation fields in place and adds it to one group. A gift with two
     * matching entries therefore appears twice, and a gift with none is left out.
     */
    public static ArrayList<Gift> parseGiftData(Context context, ArrayList<Gift> giftList) {
        ArrayList<Gift> gifts = new ArrayList<>();
        // A null input gives an empty list rather than null; empty stored content also gives an
        // empty list.
        if (giftList == null) {
            return gifts;
        }
        ArrayList<Gift> festivalGifts = new ArrayList<>();
        ArrayList<Gift> products = new ArrayList<>();
        ArrayList<Gift> discountGifts = new ArrayList<>();
        // The config is read and parsed again on each call; nothing is cached here.
        String content = Preference.getString(context, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray animArray = new JSONArray(content);
                for (Gift gift : giftList) {
                    for (int i = 0; i < animArray.length(); i++) {
                        JSONObject jsonObject = animArray.optJSONObject(i);
                        if (jsonObject != null) {
                            int giftId = jsonObject.optInt("id");
                            // The id is read with optInt, so an entry without an id is read as 0
                            // and matches a gift whose id is 0.
                            if (giftId == gift.getId()) {
                                gift.setDiamond(jsonObject.optInt("diamond"));
                                gift.setDiscountDiamond(jsonObject.optInt("discountDiamond"));
                                gift.setDiscountStart(jsonObject.optString("discountStart"));
                                gift.setDiscountEnd(jsonObject.optString("discountEnd"));
                                gift.setFestival(jsonObject.optInt("festival"));

                                gift.setAnimation(jsonObject.optString("url"));
                                gift.setAppPAGAni(jsonObject.optString("url"));
                                // Both discount bounds must be non-empty to reach the time check;
                                // otherwise the gift goes straight to the festival-or-regular
                                // split below.
                                if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
                                    long end;
                                    long start;
                                    try {
                                        end = Long.parseLong(gift.getDiscountEnd());
                                        start = Long.parseLong(gift.getDiscountStart());
                                    } catch (NumberFormatException e) {
                                        Log.e(TAG, "discount time -> " + e.getMessage());
                                        continue;
                                    }
                                    // Both bounds are inclusive epoch milliseconds. A non-numeric
                                    // start or end skips this config entry.
                                    if (start <= System.currentTimeMillis() && System.currentTimeMillis() <= end) {
                                        // Worked case: start 1000 and end 2000, with now at 1500
                                        // or exactly 2000, adds the gift here; with now at 2001 it
                                        // goes to the festival-or-regular split instead.
                                        discountGifts.add(gift);
                                    } else {
                                        //非折扣礼物
                                        if (gift.getFestival() > 0) {
                                            // A festival value above 0 marks a festival gift; 0,
                                            // which optInt also returns when the field is absent,
                                            // sends it to the regular group.
                                            festivalGifts.add(gift);
                                        } else {
                                            products.add(gift);
                                        }
                                    }
                                } else {
                                    //非折扣礼物
                                    if (gift.getFestival() > 0) {
                                        festivalGifts.add(gift);
                                    } else {
                                        products.add(gift);
                                    }
                                }
                            }
                        }
                    }
                }
                // The groups are joined only after the whole loop succeeds, so an exception
                // anywhere above leaves gifts empty; the order of these three calls sets the order
                // of the result.
                gifts.addAll(festivalGifts);
                gifts.addAll(discountGifts);
                gifts.addAll(products);
            } catch (Exception e) {

            }
        }
        return gifts;
    }

    /**
     * Builds a new Gift for each object in the stored animation array, filling every config field,
     * then sorts by weight from high to low. Array items that are not JSON objects are skipped.
     * Empty content or a malformed array gives an empty list, and the parse error is logged.
     */
    public static ArrayList<Gift> parseAllGiftData(Context context) {
        ArrayList<Gift> giftList = new ArrayList<>();
        String content = Preference.getString(context, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray animArray = new JSONArray(content);
                for (int i = 0; i < animArray.length(); i++) {
                    JSONObject jsonObject = animArray.optJSONObject(i);
                    if (jsonObject != null) {
                        Gift gift = new Gift();
                        // Numeric fields that are missing default to 0 through optInt, so a gift
                        // without id, weight or bannerId gets 0.
                        gift.setId(jsonObject.optInt("id", 0));
                        gift.setDiamond(jsonObject.optInt("diamond"));
                        gift.setAnimation(jsonObject.optString("url"));
                        gift.setAppPAGAni(jsonObject.optString("url"));
                        gift.setDiscountDiamond(jsonObject.optInt("discountDiamond"));
                        gift.setDiscountStart(jsonObject.optString("discountStart"));
                        gift.setDiscountEnd(jsonObject.optString("discountEnd"));
                        gift.setFestival(jsonObject.optInt("festival"));
                        gift.setAndriodMusic(jsonObject.optString("music"));
                        gift.setName(jsonObject.optString("name"));
                        gift.setImg(jsonObject.optString("img"));
                        gift.setShow(jsonObject.optInt("show", 0));
                        gift.setIcon(jsonObject.optString("icon"));
                        gift.setWeight(jsonObject.optInt("weight", 0));
                        gift.setBannerId(jsonObject.optInt("bannerId", 0));
                        gift.setVipTail(jsonObject.optString("vipTail"));
                        giftList.add(gift);
                    }
                }
            } catch (Exception e) {
                Log.e("TAG", "exception -> " + e.getMessage());
            }
        }
        if(!CommonHelper.isEmpty(giftList)) {
            // Descending weight: weights 5, 20, 10 come out as 20, 10, 5. Collections.sort is
            // stable, so gifts of equal weight keep their config order.
            Collections.sort(giftList, (o1, o2) -> o2.getWeight() - o1.getWeight());
        }
        return giftList;
    }

    /**
     * Uses the same per-entry mapping as parseAllGiftData, but reads the preheat key and does not
     * sort, so the result keeps the stored order; a parse failure is logged through LogUtils and
     * gives an empty list.
     */
    public static ArrayList<Gift> parsePreGiftData(Context context) {
        ArrayList<Gift> giftList = new ArrayList<>();
        String content = Preference.getString(context, "KEY_PREHEAT_GIFTS_CONTENT");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray animArray = new JSONArray(content);
                for (int i = 0; i < animArray.length(); i++) {
                    JSONObject jsonObject = animArray.optJSONObject(i);
                    if (jsonObject != null) {
                        Gift gift = new Gift();
                        gift.setId(jsonObject.optInt("id", 0));
                        gift.setAnimation(jsonObject.optString("url"));
                        gift.setAppPAGAni(jsonObject.optString("url"));
                        gift.setDiamond(jsonObject.optInt("diamond"));
                        gift.setDiscountDiamond(jsonObject.optInt("discountDiamond"));
                        gift.setDiscountStart(jsonObject.optString("discountStart"));
                        gift.setDiscountEnd(jsonObject.optString("discountEnd"));
                        gift.setFestival(jsonObject.optInt("festival"));
                        gift.setName(jsonObject.optString("name"));
                        gift.setImg(jsonObject.optString("img"));
                        gift.setShow(jsonObject.optInt("show", 0));
                        gift.setAndriodMusic(jsonObject.optString("music"));
                        gift.setIcon(jsonObject.optString("icon"));
                        gift.setWeight(jsonObject.optInt("weight", 0));
                        gift.setBannerId(jsonObject.optInt("bannerId", 0));
                        gift.setVipTail(jsonObject.optString("vipTail"));
                        giftList.add(gift);
                    }
                }
            } catch (Exception e) {
                LogUtils.log("预热礼物获取异常", e.getMessage());
            }
        }
        return giftList;
    }

    /**
     * Checks only whether the stored crit string is empty; a non-empty but malformed string counts
     * as not empty even though parseAllCritGiftData would return nothing for it.
     */
    public static boolean isCritGiftEmpty(Context context) {
        String content = Preference.getString(context, "KEY_CRIT_GIFT_CONTENT");
        return FormatUtil.isEmpty(content);
    }
    /**
     * Reads the crit gift array into new Gift objects in stored order, with fewer fields than
     * parseAllGiftData: music, banner id and VIP tail are left unset. Failures are swallowed and
     * give an empty list.
     */
    public static ArrayList<Gift> parseAllCritGiftData(Context context) {
        ArrayList<Gift> giftList = new ArrayList<>();
        String content = Preference.getString(context, "KEY_CRIT_GIFT_CONTENT");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray animArray = new JSONArray(content);
                for (int i = 0; i < animArray.length(); i++) {
                    JSONObject jsonObject = animArray.optJSONObject(i);
                    if (jsonObject != null) {
                        Gift gift = new Gift();
                        gift.setId(jsonObject.optInt("id", 0));
                        gift.setDiamond(jsonObject.optInt("diamond"));
                        gift.setAnimation(jsonObject.optString("url"));
                        gift.setAppPAGAni(jsonObject.optString("url"));
                        gift.setDiscountDiamond(jsonObject.optInt("discountDiamond"));
                        gift.setDiscountStart(jsonObject.optString("discountStart"));
                        gift.setDiscountEnd(jsonObject.optString("discountEnd"));
                        gift.setFestival(jsonObject.optInt("festival"));
                        gift.setName(jsonObject.optString("name"));
                        gift.setImg(jsonObject.optString("img"));
                        gift.setShow(jsonObject.optInt("show", 0));
                        gift.setIcon(jsonObject.optString("icon"));
                        gift.setWeight(jsonObject.optInt("weight", 0));
                        giftList.add(gift);
                    }
                }
            } catch (Exception e) {

            }
        }
        return giftList;
    }

    /**
     * Lover-gift cache: getLoverGifts replaces it on each call, and isQlGift fills it only while
     * it is still null, so isQlGift answers from the list made by the last getLoverGifts call.
     */
    private static ArrayList<Gift> loveGifts;

    /**
     * Builds the lover-gift list on top of the full stored gift list. The gifts supplied by
     * LoverConfigManager are used when there are any; otherwise gifts whose icon contains "_ql"
     * are taken. The result is sorted by diamond price, cheapest first, stored in the static cache
     * and returned.
     */
    public static ArrayList<Gift> getLoverGifts(Context context) {
        loveGifts = new ArrayList<>();
        ArrayList<Gift> giftList = parseAllGiftData(context);
        // With no stored gifts this returns the new empty list, even when LoverConfigManager would
        // supply gifts.
        if(CommonHelper.isEmpty(giftList)) return loveGifts;
        loveGifts.clear();
        ArrayList<Gift> giftIds = LoverConfigManager.getLoverGifts(context);
        if(!giftIds.isEmpty()) {
            // The manager's gifts are used as given and are not checked against giftList.
            loveGifts.addAll(giftIds);
        } else {
            for (Gift gift : giftList) {
                if (FormatUtil.isNotEmpty(gift.getIcon()) && gift.getIcon().contains("_ql")) {
                    loveGifts.add(gift);
                }
            }
        }
        try {
            if(!CommonHelper.isEmpty(loveGifts)) {
                // Ascending price: diamonds 99, 9, 520 become 9, 99, 520.
                Collections.sort(loveGifts, (o1, o2) -> o1.getDiamond() - o2.getDiamond());
            }
        } catch (Exception e) {

        }
        return loveGifts;
    }

    /**
     * Scans the cached lover list by id. It calls getLoverGifts only when the cache is null, so
     * later changes to the stored config are seen only after getLoverGifts runs again.
     */
    public static boolean isQlGift(Context context, int giftId) {
        if (loveGifts == null) {
            loveGifts = getLoverGifts(context);
        }
        for (int i = 0; i < loveGifts.size(); i++) {
            if (giftId == loveGifts.get(i).getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses and sorts the whole stored gift config on every call, then returns the first gift
     * with a matching id, or null when nothing is stored or nothing matches.
     */
    public static Gift getGiftById(Context context, int id){
        ArrayList<Gift> giftList = parseAllGiftData(context);
        if(CommonHelper.isEmpty(giftList)) return null;
        Gift gift = null;
        for (Gift g : giftList){
            if(g.getId() == id){
                return g;
            }
        }
        return gift;
    }

    /**
     * Does the same first-match search over a list the caller already holds, without reading
     * preferences; null or empty input returns null.
     */
    public static Gift getGiftById(int id, List<Gift> giftList){
        if(CommonHelper.isEmpty(giftList)) return null;
        Gift gift = null;
        for (Gift g : giftList){
            if(g.getId() == id){
                return g;
            }
        }
        return gift;
    }

    /**
     * Works like parseGiftData, with the same grouping, duplicate and empty-result rules, but
     * copies the gold price instead of the diamond price and leaves the animation URLs untouched.
     */
    public static ArrayList<Gift> parseGiftData2(Context context, ArrayList<Gift> giftList) {
        ArrayList<Gift> gifts = new ArrayList<>();
        if (giftList == null) {
            return gifts;
        }
        ArrayList<Gift> festivalGifts = new ArrayList<>();
        ArrayList<Gift> products = new ArrayList<>();
        ArrayList<Gift> discountGifts = new ArrayList<>();
        String content = Preference.getString(context, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray animArray = new JSONArray(content);
                for (Gift gift : giftList) {
                    for (int i = 0; i < animArray.length(); i++) {
                        JSONObject jsonObject = animArray.optJSONObject(i);
                        if (jsonObject != null) {
                            int giftId = jsonObject.optInt("id");
                            if (giftId == gift.getId()) {
                                gift.setGold(jsonObject.optInt("gold"));
                                gift.setDiscountDiamond(jsonObject.optInt("discountDiamond"));
                                gift.setDiscountStart(jsonObject.optString("discountStart"));
                                gift.setDiscountEnd(jsonObject.optString("discountEnd"));
                                gift.setFestival(jsonObject.optInt("festival"));

                                if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
                                    long end;
                                    long start;
                                    try {
                                        end = Long.parseLong(gift.getDiscountEnd());
                                        start = Long.parseLong(gift.getDiscountStart());
                                    } catch (NumberFormatException e) {
                                        Log.e(TAG, "discount time -> " + e.getMessage());
                                        continue;
                                    }
                                    if (start <= System.currentTimeMillis() && System.currentTimeMillis() <= end) {
                                        discountGifts.add(gift);
                                    } else {
                                        //非折扣礼物
                                        if (gift.getFestival() > 0) {
                                            festivalGifts.add(gift);
                                        } else {
                                            products.add(gift);
                                        }
                                    }
                                } else {
                                    //非折扣礼物
                                    if (gift.getFestival() > 0) {
                                        festivalGifts.add(gift);
                                    } else {
                                        products.add(gift);
                                    }
                                }
                            }
                        }
                    }
                }
                gifts.addAll(festivalGifts);
                gifts.addAll(discountGifts);
                gifts.addAll(products);
            } catch (Exception e) {

            }
        }
        return gifts;
    }

    /**
     * Effect config keyed by the decimal string of each entry's effectId; it is built by
     * parseShopData on the first getShopBean call and reused after that.
     */
    private static HashMap<String, JSONObject> shopMap;

    /**
     * Fills shopMap from the stored effect array. An entry that repeats an effectId replaces the
     * earlier one, and an entry without one is stored under "0". If parsing stops on an exception,
     * the map keeps the entries added so far, and empty content leaves it empty but non-null.
     */
    private static HashMap<String, JSONObject> parseShopData(Context context) {
        shopMap = new HashMap<>();
        String content = Preference.getString(context, "key_shop_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray animArray = new JSONArray(content);
                for (int i = 0; i < animArray.length(); i++) {
                    JSONObject jsonObject = animArray.optJSONObject(i);
                    int id = jsonObject.optInt("effectId");
                    // String.format turns id 12 into the key "12", so callers must pass the id as
                    // plain decimal text.
                    shopMap.put(String.format("%s", id), jsonObject);
                }
            } catch (Exception e) {

            }
        }
        return shopMap;
    }

    /**
     * Builds shopMap on first use and returns the entry for key; a miss returns a new empty
     * JSONObject, so callers always get an object.
     */
    public static JSONObject getShopBean(Context context, String key) {
        if (shopMap == null) {
            parseShopData(context);
        }
        if (shopMap.get(key) != null) {
            return shopMap.get(key);
        }
        return new JSONObject();
    }

    /**
     * Converts the raw entry to an EffectShop through JsonUtil; because getShopBean answers a miss
     * with an empty object, a miss reaches JsonUtil as an empty JSON object and is not turned into
     * null here.
     */
    public static ConfigResponse.EffectShop getShopBeanById(Context context, String key) {
        JSONObject jsonObj = getShopBean(context, key);
        if(jsonObj != null) {
            return JsonUtil.fromJson(jsonObj.toString(), ConfigResponse.EffectShop.class);
        }
        return null;
    }

    /**
     * Reuses the cached list unless it is null or empty; in either of those cases it reloads from
     * preferences.
     */
    public static ArrayList<ConfigResponse.EffectShop> getShopCacheData(Context context) {
        if(shopList == null || shopList.isEmpty()){
            shopList = getShopData(context);
        }
        return shopList;
    }

    /**
     * Always rebuilds shopList from the stored effect array with Gson. The cache is replaced
     * before parsing, so a failure partway leaves the cache and the return value holding the
     * entries parsed up to that point.
     */
    public static ArrayList<ConfigResponse.EffectShop> getShopData(Context context) {
        shopList = new ArrayList<>();
        String content = Preference.getString(context, "key_shop_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray animArray = new JSONArray(content);
                Gson gson = new Gson();
                for (int i = 0; i < animArray.length(); i++) {
                    JSONObject jsonObject = animArray.optJSONObject(i);
                    ConfigResponse.EffectShop effectShop = gson.fromJson(jsonObject.toString(), ConfigResponse.EffectShop.class);
                    shopList.add(effectShop);
                }
            } catch (Exception e) {

            }
        }
        return shopList;
    }

    /**
     * Loads only when the cache is null; unlike getShopCacheData, an empty cached list is returned
     * as it is.
     */
    public static ArrayList<ConfigResponse.EffectShop> getShopList(Context context) {
        if (shopList == null) {
            getShopData(context);
        }
        return shopList;
    }

    /**
     * 获取背景数据
     */
    public static ConfigResponse.EffectShop getBGData(Context context) {
        // The stored value is a JSON object whose "wear" key names the worn effect id and whose
        // other keys are owned effect ids mapped to expiry times. Each owned id is looked up in
        // the shop config and kept when its time is later than now or equals 10000. The kept entry
        // whose id matches "wear" is returned; an expired worn item, or any parse error, gives
        // null.
        ArrayList<ConfigResponse.EffectShop> beans = new ArrayList<>();
        ConfigResponse.EffectShop effectShop = null;
        String content = Preference.getString(context, "key_shop_bg");
        String wear = "";
        try {
            JSONObject jsonObject = new JSONObject(content);
            Iterator<String> iterator = jsonObject.keys();
            Gson gson = new Gson();
            // Matching waits until all keys are read because "wear" may come before or after the
            // owned ids in iteration order.
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("wear".equals(key)) {
                    wear = jsonObject.getString("wear");
                } else {
                    JSONObject resultObj = getShopBean(context, key);
                    if (resultObj != null) {
                        ConfigResponse.EffectShop shop = gson.fromJson(resultObj.toString(), ConfigResponse.EffectShop.class);
                        // getLong throws when an owned id's value is not numeric, which sends the
                        // whole lookup into the catch and returns null.
                        long timeDate = jsonObject.getLong(key);
                        // Example: with now at 20000, times 30000 and 10000 are kept and 15000 is
                        // dropped.
                        if (timeDate > System.currentTimeMillis() || timeDate == 10000) {
                            // setTime overwrites the parsed object's time with the owned expiry.
                            shop.setTime(timeDate);
                            beans.add(shop);
                        }
                    }
                }
            }
            // The first kept entry whose non-empty effect id equals wear is returned; with no
            // match the method falls through to return null.
            for (int i = 0; i < beans.size(); i++) {
                ConfigResponse.EffectShop bean = beans.get(i);
                if (FormatUtil.isNotEmpty(bean.getEffectId())) {
                    if (bean.getEffectId().equals(wear)) {
                        return bean;
                    }
                }
            }
        } catch (Exception e) {

        }
        return effectShop;
    }

    /**
     * 获取头像数据
     */
    public static ConfigResponse.EffectShop getHeadData(Context context) {
        // Does the same lookup as getBGData over the avatar key, with debug logs of the stored
        // object, each matched config entry and each expiry.
        ArrayList<ConfigResponse.EffectShop> beans = new ArrayList<>();
        ConfigResponse.EffectShop effectShop = null;
        String content = Preference.getString(context, "key_shop_avatar");
        String wear = "";
        try {
            JSONObject jsonObject = new JSONObject(content);
            Log.d(TAG, "getHeadData: obj==" + jsonObject.toString());
            Iterator<String> iterator = jsonObject.keys();
            Gson gson = new Gson();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("wear".equals(key)) {
                    wear = jsonObject.getString("wear");
                } else {
                    JSONObject resultObj = getShopBean(context, key);
                    if (resultObj != null) {
                        Log.d(TAG, "getHeadData: " + resultObj.toString());
                        ConfigResponse.EffectShop shop = gson.fromJson(resultObj.toString(), ConfigResponse.EffectShop.class);
                        long timeDate = jsonObject.getLong(key);
                        Log.d(TAG, "getHeadData: time==" + timeDate);
                        if (timeDate > System.currentTimeMillis() || timeDate == 10000) {
                            shop.setTime(timeDate);
                            beans.add(shop);
                        }
                    }
                }
            }
            for (int i = 0; i < beans.size(); i++) {
                ConfigResponse.EffectShop bean = beans.get(i);
                if (FormatUtil.isNotEmpty(bean.getEffectId())) {
                    if (bean.getEffectId().equals(wear)) {
                        return bean;
                    }
                }
            }
        } catch (Exception e) {

        }
        return effectShop;
    }

    /**
     * 获取气泡数据
     */
    public static ConfigResponse.EffectShop getBubbelOrMedalData(Context context, String keyBubble) {
        // Does the same lookup as getBGData, but the preference key is passed in, so one method
        // serves any category stored in this owned-ids-plus-wear form.
        ArrayList<ConfigResponse.EffectShop> beans = new ArrayList<>();
        ConfigResponse.EffectShop effectShop = null;
        String content = Preference.getString(context, keyBubble);
        String wear = "";
        try {
            JSONObject jsonObject = new JSONObject(content);
            Log.d(TAG, "getBubbelData: obj==" + jsonObject.toString());
            Iterator<String> iterator = jsonObject.keys();
            Gson gson = new Gson();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("wear".equals(key)) {
                    wear = jsonObject.getString("wear");
                } else {
                    JSONObject resultObj = getShopBean(context, key);
                    if (resultObj != null) {
                        ConfigResponse.EffectShop shop = gson.fromJson(resultObj.toString(), ConfigResponse.EffectShop.class);
                        long timeDate = jsonObject.getLong(key);
                        if (timeDate > System.currentTimeMillis() || timeDate == 10000) {
                            shop.setTime(timeDate);
                            beans.add(shop);
                        }
                    }
                }
            }
            for (int i = 0; i < beans.size(); i++) {
                ConfigResponse.EffectShop bean = beans.get(i);
                if (FormatUtil.isNotEmpty(bean.getEffectId())) {
                    if (bean.getEffectId().equals(wear)) {
                        return bean;
                    }
                }
            }
        } catch (Exception e) {

        }
        return effectShop;
    }

    /**
     * 获取进场数据
     */
    public static ConfigResponse.EffectShop getEnterData(Context context) {
        // Collects locally granted entrance effects before purchased ones: seven angel ids from
        // per-user expiry keys, and a bless effect from the stored bless level and time. Each is
        // kept only while its time is still in the future. Purchased ids from the enter key are
        // then added by the same rules as getBGData, and the first entry whose id equals "wear" is
        // returned.
        ArrayList<ConfigResponse.EffectShop> beans = new ArrayList<>();
        ConfigResponse.EffectShop effectShop = null;
        String content = Preference.getString(context, "key_shop_enter");
        // Angel expiries are stored per user by appending the user id to the key; the bless level
        // and time are not.
        String uid = Preference.getString(context, "userId");
        long angel1Time = Preference.getLong(context, "key_angel1_time" + uid);
        long angel2Time = Preference.getLong(context, "key_angel2_time" + uid);
        long angel3Time = Preference.getLong(context, "key_angel3_time" + uid);
        long angel4Time = Preference.getLong(context, "key_angel4_time" + uid);
        long angel5Time = Preference.getLong(context, "key_angel5_time" + uid);
        long angel6Time = Preference.getLong(context, "key_angel6_time" + uid);
        long angel7Time = Preference.getLong(context, "key_angel7_time" + uid);
        String blessLevel = Preference.getString(context, "key_bless_level");
        long blessTime = Preference.getLong(context, "key_bless_time");
        // An angel entry is added only when its time is non-zero and strictly later than now; the
        // 10000 exception used for purchased items does not apply here.
        if (angel1Time != 0 && System.currentTimeMillis() < angel1Time) {
            effectShop = new ConfigResponse.EffectShop();
            effectShop.setTime(angel1Time);
            effectShop.setName("天使");
            effectShop.setEffectId("angel1");
            beans.add(effectShop);
        }
        if (angel2Time != 0 && System.currentTimeMillis() < angel2Time) {
            effectShop = new ConfigResponse.EffectShop();
            effectShop.setTime(angel2Time);
            effectShop.setName("天使");
            effectShop.setEffectId("angel2");
            beans.add(effectShop);
        }
        if (angel3Time != 0 && System.currentTimeMillis() < angel3Time) {
            effectShop = new ConfigResponse.EffectShop();
            effectShop.setTime(angel3Time);
            effectShop.setName("天使");
            effectShop.setEffectId("angel3");
            beans.add(effectShop);
        }
        if (angel4Time != 0 && System.currentTimeMillis() < angel4Time) {
            effectShop = new ConfigResponse.EffectShop();
            effectShop.setTime(angel4Time);
            effectShop.setName("天使");
            effectShop.setEffectId("angel4");
            beans.add(effectShop);
        }
        if (angel5Time != 0 && System.currentTimeMillis() < angel5Time) {
            effectShop = new ConfigResponse.EffectShop();
            effectShop.setTime(angel5Time);
            effectShop.setName("天使");
            effectShop.setEffectId("angel5");
            beans.add(effectShop);
        }
        if (angel6Time != 0 && System.currentTimeMillis() < angel6Time) {
            effectShop = new ConfigResponse.EffectShop();
            effectShop.setTime(angel6Time);
            effectShop.setName("天使");
            effectShop.setEffectId("angel6");
            beans.add(effectShop);
        }
        if (angel7Time != 0 && System.currentTimeMillis() < angel7Time) {
            effectShop = new ConfigResponse.EffectShop();
            effectShop.setTime(angel7Time);
            effectShop.setName("天使");
            effectShop.setEffectId("angel7");
            beans.add(effectShop);
        }
        // Bless needs a non-empty level and a future time; the level picks the id, so "2" gives
        // "bless2".
        if (FormatUtil.isNotEmpty(blessLevel) && System.currentTimeMillis() < blessTime) {
            effectShop = new ConfigResponse.EffectShop();
            effectShop.setTime(blessTime);
            effectShop.setName("祈福");
            // A level other than 1, 2 or 3 still adds an entry, but this switch sets no effect id
            // on it.
            switch (blessLevel) {
                case "1":
                    effectShop.setEffectId("bless1");
                    break;
                case "2":
                    effectShop.setEffectId("bless2");
                    break;
                case "3":
                    effectShop.setEffectId("bless3");
                    break;
            }
            beans.add(effectShop);
        }
        // effectShop was used to build the local entries; resetting it makes the final return null
        // when no entry matches wear.
        effectShop = null;
        String wear = "";
        // The local entries are built outside the try, but if the enter content fails to parse,
        // the catch skips the matching loop and null is returned even when an angel or bless entry
        // would match.
        try {
            JSONObject jsonObject = new JSONObject(content);
            Iterator<String> iterator = jsonObject.keys();
            Gson gson = new Gson();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("wear".equals(key)) {
                    wear = jsonObject.getString("wear");
                } else {
                    JSONObject resultObj = getShopBean(context, key);
                    if (resultObj != null) {
                        ConfigResponse.EffectShop shop = gson.fromJson(resultObj.toString(), ConfigResponse.EffectShop.class);
                        long timeDate = jsonObject.getLong(key);
                        if (timeDate > System.currentTimeMillis() || timeDate == 10000) {
                            shop.setTime(timeDate);
                            beans.add(shop);
                        }
                    }
                }
            }
            // Local entries come first in beans, so when a purchased item shares an id with one of
            // them, the local entry is the one returned.
            for (int i = 0; i < beans.size(); i++) {
                ConfigResponse.EffectShop bean = beans.get(i);
                if (FormatUtil.isNotEmpty(bean.getEffectId())) {
                    if (bean.getEffectId().equals(wear)) {
                        return bean;
                    }
                }
            }
        } catch (Exception e) {

        }
        return effectShop;
    }

    /**
     * 三日或七日时间任一未过期时返回 true
     */
    public static boolean isHY(Context context) {
        // Both times are compared strictly with the current time, so an expiry equal to now counts
        // as ended.
        long threeTime = Preference.getLong(context, "key_three_time");
        long sevenTime = Preference.getLong(context, "key_seven_time");
        return System.currentTimeMillis() < threeTime || System.currentTimeMillis() < sevenTime;
    }

    /**
     * 方法描述：生成二维码图片
     *
     * @param url      二维码的内容
     * @param charset        二维码的参数
     * @param width  图片宽度
     * @param height 图片高度
     */
    public static Bitmap createQRCodeBitmap(String url, int width,
                                     int height, String charset, String errorCorrectionLevel,
                                     String margin, int color_black, int color_white) {
        // 判断内容是否为空
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (width < 0 || height < 0) {
            return null;
        }

        try {
            // Only non-empty parameters become ZXing hints, and ZXing uses its own default for any
            // hint left out. It reads the error correction value as a level name and the margin as
            // a whole number of modules.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // 内容所使用字符集编码
            if (!TextUtils.isEmpty(charset)) {
                hints.put(EncodeHintType.CHARACTER_SET, charset);
            }
            // 设置二维码的纠错级别
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            // 设置空白边距的宽度
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            // QRCodeWriter scales the code into a BitMatrix; each set bit becomes color_black and
            // each clear bit color_white.
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row: for width 200, the point at x 3, y 2 sits at index 2 *
            // 200 + 3 = 403.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = color_black;
                    } else {
                        pixels[y * width + x] = color_white;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // The stride equals width because the array holds exactly one row per width entries,
            // with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is printed, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 描述：解析二维码
     */
    public static String decodeQRCode(Bitmap bitmap) {
        // 解析转换类型UTF-8
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        // 设置二维码格式和内容的编码
        hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
        // The character-set hint tells ZXing to read byte-mode text as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The bitmap is copied into one ARGB int per pixel, row-major with stride width, which is
        // the layout RGBLuminanceSource expects.
        int[] data = new int[width * height];
        bitmap.getPixels(data, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, data);
        // GlobalHistogramBinarizer picks one black-white threshold from a luminance histogram of
        // the whole image, which suits evenly lit images.
        BinaryBitmap bitmapData = new BinaryBitmap(new GlobalHistogramBinarizer(source));

        QRCodeReader read = new QRCodeReader();
        Result rawResult = null;
        try {
            // A missing, damaged or unreadable code is printed and leaves rawResult null, so the
            // caller gets null instead of an exception.
            rawResult = read.decode(bitmapData, hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            e.printStackTrace();
        }

        return rawResult != null ? rawResult.getText() : null;
    }

    /**
     * 根据id找到配置中对应的特效信息
     */
    public static ConfigResponse.EffectShop getEffectById(String effectId, List<ConfigResponse.EffectShop> effectList) {
        // A null or empty list, or an empty id, returns null before the scan.
        if(CommonHelper.isEmpty(effectList)) return null;
        if(FormatUtil.isEmpty(effectId)) return null;
        for(ConfigResponse.EffectShop effect: effectList) {
            // equals is called on the requested id, so an entry with a null id is skipped; the
            // first matching entry is returned.
            if(effectId.equals(effect.getEffectId())) {
                return effect;
            }
        }
        return null;
    }
}
