/*
 * Merges config-change pushes into the JSON caches kept in Preference and announces each rewrite
 * over EventBus. Both public entry points first run updateActive, which rewrites the activity
 * cache under "key_active_content" and posts EVENT_ACTIVE_AC. They then fold gift changes into the
 * gift cache under "key_anim_content" and post EVENT_ON_CHANGE_GIFT_DATA. parseOnConfigGiftChange
 * takes whole gift objects and sorts them by type into heart, normal and down caches.
 * parseOnConfigGiftNewChange applies add/update deltas against the current list and a preheat
 * list, writing through updateGiftInfo in the same row layout that parseAllGiftDataHashSet reads
 * back keyed by id.
 */
package com.fenrora.quqianshou.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.socketResponse.OnConfigChangeBean;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.MemoryModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields; every member is static and all state lives under Preference keys.
 */
public class OnConfigChangeHelper {
    /**
     * Runs updateActive even when the push carries no gift changes. The gift caches are rewritten
     * and the event posted only when changeInfos is non-empty. Any exception, including a
     * malformed cached string, is printed and abandons the rest, so caches saved before the
     * failure stay written while later ones do not.
     */
    public static void parseOnConfigGiftChange(Context context, OnConfigChangeBean onConfigChangeBean) {
        try {
            updateActive(context, onConfigChangeBean);
            //更新礼物列表缓存的逻辑
            List<Gift> changeInfos = onConfigChangeBean.getChangeInfos();
            if (!CommonHelper.isEmpty(changeInfos)) {
                JSONArray content = new JSONArray();
                JSONArray arrayAnim = new JSONArray();
                // Keyed by id so a pushed down gift replaces a cached one with the same id.
                // LinkedHashMap keeps first-insertion order, so a replaced entry keeps its old
                // slot and new ids go to the end.
                LinkedHashMap<Integer, Gift> downGiftList = new LinkedHashMap<>();
                String downStorage = Preference.getString(context, "key_gift_down");
                //更新下行礼物的缓存
                if (FormatUtil.isNotEmpty(downStorage)) {
                    JSONArray downGiftData = new JSONArray(downStorage);
                    for (int i = 0; i < downGiftData.length(); i++) {
                        JSONObject jsonObject = downGiftData.optJSONObject(i);
                        if (jsonObject != null) {
                            Gift gift = new Gift();
                            gift.setId(jsonObject.optInt("id", 0));
                            gift.setName(jsonObject.optString("name"));
                            gift.setImg(jsonObject.optString("img"));
                            // Cached down entries with id 0 or an empty img are dropped on read. A
                            // down gift pushed without img is therefore saved below but vanishes
                            // the next time this runs.
                            if (gift.getId() != 0 && FormatUtil.isNotEmpty(gift.getImg())) {
                                downGiftList.put(gift.getId(), gift);
                            }
                        }
                    }
                }
                // Current normal-gift cache keyed by id; pushed normal gifts overwrite entries in
                // place, so gifts absent from the push survive unchanged.
                LinkedHashMap<Integer, Gift> oldGiftList = parseAllGiftDataHashSet(context);
                String GiftSvgaUrl = Preference.getString(context, "KEY_GIFT_SVGA_URL");
                List<Gift> newGiftList = new ArrayList<>();
                for (Gift gift : changeInfos) {
                    //单独取出缓存心动的礼物
                    if (gift.getGiftType().equals("heart")) {
                        JSONObject heart = new JSONObject();
                        heart.put("id", gift.getId());
                        // The url rule is shared by all gift writers. With no base prefix the raw
                        // value is kept. With a prefix, a raw value that is empty or contains
                        // "http" is kept as is, and any other value is prefixed; e.g. base "B/"
                        // and "a.pag" give "B/a.pag".
                        if (FormatUtil.isEmpty(GiftSvgaUrl)) {
                            heart.put("url", gift.getAppPAGAni());
                        } else {
                            if (FormatUtil.isNotEmpty(gift.getAppPAGAni())) {
                                if (gift.getAppPAGAni().contains("http")) {
                                    //地址是完整的http链接，直接传入
                                    heart.put("url", gift.getAppPAGAni());
                                } else {
                                    heart.put("url", GiftSvgaUrl + gift.getAppPAGAni());
                                }
                            } else {
                                heart.put("url", gift.getAppPAGAni());
                            }
                        }
                        heart.put("diamond", gift.getDiamond());
                        heart.put("discountDiamond", gift.getDiscountDiamond());//礼物优惠后的价格
                        heart.put("discountStart", gift.getDiscountStart());//开始时间
                        heart.put("discountEnd", gift.getDiscountEnd());//结束时间
                        heart.put("festival", gift.getFestival());
                        heart.put("music", gift.getAndriodMusic());
                        heart.put("name", gift.getName());
                        heart.put("img", gift.getImg());
                        heart.put("show", gift.getShow());
                        heart.put("bannerId", gift.getBannerId());
                        heart.put("vipTail", gift.getVipTail());
                        Preference.saveString(context, "key_gift_heart", heart.toString());
                        MemoryModel.getInstance().setDiamondGift(null);
                    }
                    //处理普通礼物
                    if (gift.getGiftType().equals("normal")) {
                        // put on an existing id swaps in the pushed object whole, replacing every
                        // field, while the entry keeps its original position in the map.
                        oldGiftList.put(gift.getId(), gift);
                    }
                    // Only id, name and img are kept for down gifts, matching the fields read back
                    // from the cache above.
                    if (gift.getGiftType().equals("down")) {
                        Gift saveDownGift = new Gift();
                        saveDownGift.setId(gift.getId());
                        saveDownGift.setName(gift.getName());
                        saveDownGift.setImg(gift.getImg());
                        downGiftList.put(saveDownGift.getId(), saveDownGift);
                    }
                }
                // The rewritten down cache holds the surviving cached entries followed by newly
                // pushed ids.
                for (Gift downGift : downGiftList.values()) {
                    JSONObject downObj = new JSONObject();
                    downObj.put("id", downGift.getId());
                    downObj.put("name", downGift.getName());
                    downObj.put("img", downGift.getImg());
                    content.put(downObj);
                }

                //保存下行礼物
                Preference.saveString(context, "key_gift_down", content.toString());
                newGiftList.addAll(oldGiftList.values());
                // Sorts by weight, highest first. Collections.sort is stable, so equal weights
                // keep map order; e.g. weights 5, 9, 5 become 9, 5, 5 with the two 5s in their
                // previous order.
                Collections.sort(newGiftList, (o1, o2) -> (o2.getWeight() - o1.getWeight()));
                //保存一份普通礼物
                for (Gift gift : newGiftList) {
                    JSONObject object = new JSONObject();
                    object.put("id", gift.getId());
                    if (FormatUtil.isEmpty(GiftSvgaUrl)) {
                        object.put("url", gift.getAppPAGAni());
                    } else {
                        if (FormatUtil.isNotEmpty(gift.getAppPAGAni())) {
                            if (gift.getAppPAGAni().contains("http")) {
                                //地址是完整的http链接，直接传入
                                object.put("url", gift.getAppPAGAni());
                            } else {
                                object.put("url", GiftSvgaUrl + gift.getAppPAGAni());
                            }
                        } else {
                            object.put("url", gift.getAppPAGAni());
                        }
                    }
                    object.put("diamond", gift.getDiamond());
                    object.put("discountDiamond", gift.getDiscountDiamond());//礼物优惠后的价格
                    object.put("discountStart", gift.getDiscountStart());//开始时间
                    object.put("discountEnd", gift.getDiscountEnd());//结束时间
                    object.put("festival", gift.getFestival());
                    object.put("music", gift.getAndriodMusic());
                    object.put("name", gift.getName());
                    object.put("img", gift.getImg());
                    object.put("show", gift.getShow());
                    object.put("icon", gift.getIcon());
                    object.put("weight", gift.getWeight());
                    object.put("bannerId", gift.getBannerId());
                    object.put("vipTail", gift.getVipTail());
                    arrayAnim.put(object);
                }
                // Saved before the event is posted, so listeners that read the cache see the new
                // rows.
                Preference.saveString(context, "key_anim_content", arrayAnim.toString());
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ON_CHANGE_GIFT_DATA));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies per-gift deltas: only "add" and "update" change types act, and any other type or a
     * null entry is skipped. The cache is rewritten and the event posted only for a non-empty
     * change list. Unlike the other path, the result is saved in list order with no weight sort,
     * and updateActive still runs first regardless.
     */
    public static void parseOnConfigGiftNewChange(Context context, OnConfigChangeBean onConfigChangeBean) {
        try {
            updateActive(context,onConfigChangeBean);
            List<Gift> changeGiftInfos = onConfigChangeBean.getChangeGiftInfos();
            List<Gift> newGiftList = DataUtil.parseAllGiftData(context);
            // Preheat list that supplies the full gift object for "add" deltas; the pushed add
            // entry contributes only its id.
            ArrayList<Gift> preGiftList = DataUtil.parsePreGiftData(context);
            if (!CommonHelper.isEmpty(changeGiftInfos)) {
                for (Gift gift : changeGiftInfos) {
                    if (gift == null) continue;

                    if ("add".equals(gift.getChangeType())) {
                        // 添加礼物
                        Gift preGift = getPreGiftById(preGiftList, gift.getId());
                        // Adds only when the id exists in the preheat list and is not already
                        // current. The preheat object itself is appended at the end of the list.
                        if (preGift != null && getGiftById(newGiftList, gift.getId()) == -1) {
                            newGiftList.add(preGift);
                        }
                    } else if ("update".equals(gift.getChangeType())) {
                        // 更新礼物
                        int index = getGiftById(newGiftList, gift.getId());
                        // An update for an id not in the current list is ignored; it does not fall
                        // back to the preheat list.
                        if (index != -1) {
                            Gift updatedGift = newGiftList.get(index);

                            // 更新字段
                            if (gift.getDiamond() != 0) {
                                updatedGift.setDiamond(gift.getDiamond());
                            }
                            if (gift.getDiscountDiamond() != 0) {
                                updatedGift.setDiscountDiamond(gift.getDiscountDiamond());
                            }
                            if (FormatUtil.isNotEmpty(gift.getDiscountStart())) {
                                updatedGift.setDiscountStart(gift.getDiscountStart());
                            }
                            if (FormatUtil.isNotEmpty(gift.getDiscountEnd())) {
                                updatedGift.setDiscountEnd(gift.getDiscountEnd());
                            }
                            if (FormatUtil.isNotEmpty(gift.getName())) {
                                updatedGift.setName(gift.getName());
                            }
                            if (FormatUtil.isNotEmpty(gift.getImg())) {
                                updatedGift.setImg(gift.getImg());
                            }
                            updatedGift.setShow(gift.getShow());
                            if (FormatUtil.isNotEmpty(gift.getIcon())) {
                                updatedGift.setIcon(gift.getIcon());
                            }
                            if (gift.getWeight() != 0) {
                                updatedGift.setWeight(gift.getWeight());
                            }
                            if (gift.getBannerId() != 0) {
                                updatedGift.setBannerId(gift.getBannerId());
                            }
                            if (FormatUtil.isNotEmpty(gift.getVipTail())) {
                                updatedGift.setVipTail(gift.getVipTail());
                            }

                            // 替换旧数据
                            newGiftList.set(index, updatedGift);
                        }
                    }
                }
                // 更新完成后保存数据
                updateGiftInfo(context, newGiftList);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ON_CHANGE_GIFT_DATA));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 根据 id 查找礼物并返回索引的方法
    private static int getGiftById(List<Gift> giftList, int id) {
        // Linear scan returning the first index whose id matches, or -1 when the list is empty or
        // holds no such id; callers treat -1 as not found.
        if (CommonHelper.isEmpty(giftList)) return -1;
        for (int i = 0; i < giftList.size(); i++) {
            if (giftList.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The default target is the main gift cache, the one parseAllGiftDataHashSet reads.
     */
    public static void updateGiftInfo(Context context, List<Gift> giftList) {
        updateGiftInfo(context, giftList, "key_anim_content");
    }

    /** Writes the gift rows under key (the preheat gifts keep the same row form). */
    public static void updateGiftInfo(Context context, List<Gift> giftList, String key) {
        // Rows are written in the list's order. The array is saved only after every row is built,
        // so an exception on any gift leaves the value under key untouched.
        try {
            JSONArray arrayAnim = new JSONArray();
            String GiftSvgaUrl = Preference.getString(context, "KEY_GIFT_SVGA_URL");
            for (Gift gift : giftList) {
                JSONObject object = new JSONObject();
                object.put("id", gift.getId());
                // Same url rule as in parseOnConfigGiftChange.
                if (FormatUtil.isEmpty(GiftSvgaUrl)) {
                    object.put("url", gift.getAppPAGAni());
                } else {
                    if (FormatUtil.isNotEmpty(gift.getAppPAGAni())) {
                        if (gift.getAppPAGAni().contains("http")) {
                            //地址是完整的http链接，直接传入
                            object.put("url", gift.getAppPAGAni());
                        } else {
                            object.put("url", GiftSvgaUrl + gift.getAppPAGAni());
                        }
                    } else {
                        object.put("url", gift.getAppPAGAni());
                    }
                }
                object.put("diamond", gift.getDiamond());
                object.put("discountDiamond", gift.getDiscountDiamond());//礼物优惠后的价格
                object.put("discountStart", gift.getDiscountStart());//开始时间
                object.put("discountEnd", gift.getDiscountEnd());//结束时间
                object.put("festival", gift.getFestival());
                object.put("music", gift.getAndriodMusic());
                object.put("name", gift.getName());
                object.put("img", gift.getImg());
                object.put("show", gift.getShow());
                object.put("icon", gift.getIcon());
                object.put("weight", gift.getWeight());
                object.put("bannerId", gift.getBannerId());
                object.put("vipTail", gift.getVipTail());
                arrayAnim.put(object);
            }
            Preference.saveString(context, key, arrayAnim.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 根据 id 查找礼物的方法
    private static Gift getPreGiftById(List<Gift> preList, int id) {
        // Returns the first gift with the id, or null for an empty list or no match; the result is
        // the list element itself.
        if (CommonHelper.isEmpty(preList)) return null;
        for (Gift gift : preList) {
            if (gift.getId() == id) {
                return gift;
            }
        }
        return null;
    }

    /**
     * Reads the main gift cache back into Gift objects keyed by id; a repeated id keeps its first
     * position but takes the later row's values. The cached url goes into both animation and
     * appPAGAni exactly as written, prefix included. Parse failures are swallowed: rows read
     * before the failure are returned, or an empty map if the string is not a JSON array.
     */
    private static LinkedHashMap<Integer, Gift> parseAllGiftDataHashSet(Context context) {
        LinkedHashMap<Integer, Gift> arrayList = new LinkedHashMap<>();
        String content = Preference.getString(context, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        Gift gift = new Gift();
                        // A missing id reads as 0, so all rows without an id collapse onto one
                        // entry.
                        gift.setId(jsonObject.optInt("id", 0));
                        gift.setAnimation(jsonObject.optString("url"));
                        gift.setAppPAGAni(jsonObject.optString("url"));
                        gift.setDiamond(jsonObject.optInt("diamond"));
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
                        arrayList.put(gift.getId(), gift);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return arrayList;
    }

    /**
     * Runs only for a non-empty activity list. The new cache lists pushed entries with a non-empty
     * type first, then stored entries whose id was not pushed; a stored entry with a pushed id is
     * replaced. Any exception, such as an unparsable stored string, abandons the update with
     * nothing saved and no event, though the national time keys may already be written.
     */
    private static void updateActive(Context context, OnConfigChangeBean onConfigChangeBean) {
        try {
            List<ConfigResponse.Active> activities = onConfigChangeBean.getActivity();
            if (!CommonHelper.isEmpty(activities)) {
                String storage = Preference.getString(context, "key_active_content");
                List<XQRoomActive> oldActive = new ArrayList<>();
                List<Integer> currentActive = new ArrayList<>();
                // Set in the push loop and read in the retained-entries loop, which is why the
                // pushed entries must be processed first.
                boolean nationalPushed = false;
                if (FormatUtil.isNotEmpty(storage)) {
                    JSONArray jsonArray = new JSONArray(storage);
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            XQRoomActive roomActive = gson.fromJson(jsonObject.toString(), XQRoomActive.class);
                            oldActive.add(roomActive);
                        }
                    }
                }
                JSONArray arrayActive = new JSONArray();
                for (ConfigResponse.Active activity : activities) {
                    // Entries with an empty type are dropped and their id is not recorded, so a
                    // stored entry with the same id is kept.
                    if (FormatUtil.isNotEmpty(activity.getType())) {
                        JSONObject active = new JSONObject();
                        active.put("id", activity.getId());
                        currentActive.add(activity.getId());
                        active.put("type", activity.getType());
                        // Pushed times pass through FormatUtil.getRealTime before storing, while
                        // retained stored entries are copied back unconverted, being taken as
                        // already converted.
                        active.put("startTime", FormatUtil.getRealTime(activity.getStartTime()));
                        active.put("endTime", FormatUtil.getRealTime(activity.getEndTime()));
                        active.put("url", activity.getUrl());
                        active.put("icon", activity.getIcon());
                        active.put("jumpType", activity.getJumpType());
                        active.put("jumpUrl", activity.getJumpUrl());
                        active.put("displayRole", activity.getDisplayRole());
                        // A stored "national" entry missing from this push sets these times only
                        // when this push has no "national" entry.
                        if ("national".equals(activity.getType())) {
                            nationalPushed = true;
                            Preference.saveLong(context, "key_time_start", FormatUtil.getRealTime(activity.getStartTime()));
                            Preference.saveLong(context, "key_time_end", FormatUtil.getRealTime(activity.getEndTime()));
                        }
                        arrayActive.put(active);
                    }
                }
                // 保留本次未下发的旧活动
                if (!CommonHelper.isEmpty(oldActive)) {
                    for (XQRoomActive roomActive : oldActive) {
                        if (!currentActive.contains(roomActive.getId())) {
                            if (FormatUtil.isNotEmpty(roomActive.getType())) {
                                JSONObject active = new JSONObject();
                                active.put("id", roomActive.getId());
                                active.put("type", roomActive.getType());
                                active.put("startTime", roomActive.getStartTime());
                                active.put("endTime", roomActive.getEndTime());
                                active.put("url", roomActive.getUrl());
                                active.put("icon", roomActive.getIcon());
                                active.put("jumpType", roomActive.getJumpType());
                                active.put("jumpUrl", roomActive.getJumpUrl());
                                active.put("displayRole", roomActive.getDisplayRole());
                                if ("national".equals(roomActive.getType()) && !nationalPushed) {
                                    Preference.saveLong(context, "key_time_start", roomActive.getStartTime());
                                    Preference.saveLong(context, "key_time_end", roomActive.getEndTime());
                                }
                                arrayActive.put(active);
                            }
                        }
                    }
                }
                // Saved before EVENT_ACTIVE_AC is posted so listeners read the merged list.
                Preference.saveString(context, "key_active_content", arrayActive.toString());
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ACTIVE_AC));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
