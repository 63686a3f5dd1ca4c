/*
 * Builds the gift box tab list and manages the backpack, which is held as one Gson JSON string in
 * preferences. getPackageData parses that string. getCurAllPackageList groups the usable backpack
 * entries by gift id into display items. updatePackageGiftNum spends a quantity of one gift from
 * its entries, earliest end time first, then writes the JSON back and refreshes the MemoryModel
 * cache. getCurGiftById matches entries against a supplied gift catalogue.
 */
package com.fenrora.quqianshou.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.pk.PkSkillHelper;
import com.fenrora.quqianshou.response.basicResponse.GiftBoxBean;
import com.fenrora.quqianshou.response.basicResponse.PackageBean;
import com.fenrora.quqianshou.response.basicResponse.PackageGiftBean;
import com.fenrora.quqianshou.response.basicResponse.PackageListBean;
import com.fenrora.quqianshou.util.MemoryModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GiftBoxHelper {

    public static final String GIFT_NORMAL = "普通礼物";

    public static final String GIFT_EMPEROR = "帝皇特权";

    public static final String GIFT_PACKAGE = "背包";

    public static final long MAX_TIME = 9999999999999L;

    // 获取标题列表
    public static List<GiftBoxBean> getGiftBoxTitleList(int type) {
        // Example: type 2 gives only the normal tab; type 1 gives normal, emperor and backpack;
        // any other value gives normal and backpack. The first tab is the only one built with the
        // true flag.
        List<GiftBoxBean> list = new ArrayList<>();
        list.add(new GiftBoxBean(GIFT_NORMAL, true));
        if (type == 2) {
            return list;
        }
        if (type == 1) {
            list.add(new GiftBoxBean(GIFT_EMPEROR));
        }
        list.add(new GiftBoxBean(GIFT_PACKAGE));
        return list;
    }

    // 保存背包披挂信息
    public static void savePackageInfo(Context context, String json) {
        Preference.saveString(context, "KEY_MY_PACKAGE_ITEM", json);
    }

    // 添加单个背包信息
    public static void addPackageInfo(Context context, List<PackageGiftBean> list) {
        PkSkillHelper.updatePropBagData(context, list);
    }

    // 获取背包披挂信息
    public static PackageListBean getPackageData(Context context) {
        String json = Preference.getString(context, "KEY_MY_PACKAGE_ITEM");
        // Gson returns null for a null or empty string, so callers treat null as an empty
        // backpack.
        PackageListBean packageBean = new Gson().fromJson(json, PackageListBean.class);
        return packageBean;
    }

    // 获取背包礼物大小
    public static int getPackageSize(Context context) {
        PackageListBean packageBean = getPackageData(context);
        if (packageBean == null || CommonHelper.isEmpty(packageBean.getList())) {
            return 0;
        }
        return packageBean.getList().size();
    }

    // 获取背包披挂信息
    public static List<PackageBean> getCurAllPackageList(Context context, List<Gift> gifts) {
        List<PackageBean> packageBeans = new ArrayList<>();
        PackageListBean packageBean = getPackageData(context);
        if (packageBean == null || CommonHelper.isEmpty(packageBean.getList())) {
            return packageBeans;
        }
        List<PackageGiftBean> packageGiftList = packageBean.getList();
        HashMap<Integer, List<PackageGiftBean>> map = new HashMap<>();
        for (PackageGiftBean gift : packageGiftList) {
            // 排除类型2、3以及已过期的物品
            if (gift.getType() != 2 && gift.getType() != 3 && gift.getEndTime() >= System.currentTimeMillis()) {
                List<PackageGiftBean> privateList = map.get(gift.getGiftId());
                if (CommonHelper.isEmpty(privateList)) {
                    privateList = new ArrayList<>();
                }
                privateList.add(gift);
                map.put(gift.getGiftId(), privateList); // 保存相同的礼物
            }
        }
        // HashMap key order decides the order of the returned list, so the list follows no sort.
        for (Integer giftId : map.keySet()) {
            if (giftId == null) {
                continue;
            }
            List<PackageGiftBean> list = map.get(giftId);
            PackageBean packageEmpty = new PackageBean();
            packageEmpty.setGiftId(giftId);
            // With a non-empty catalogue, ids it lacks are dropped; with an empty catalogue every
            // id is kept with no Gift attached.
            if (!CommonHelper.isEmpty(gifts)) {
                Gift gift = getCurGiftById(gifts, giftId);
                if (gift == null) {
                    continue;
                }
                packageEmpty.setGift(gift);
            }
            if (!CommonHelper.isEmpty(list)) {
                // 按照截至时间进行排序
                Collections.sort(list, new Comparator<PackageGiftBean>() {
                    @Override
                    public int compare(PackageGiftBean cover1, PackageGiftBean cover2) {
                        return Long.compare(cover1.getEndTime(), cover2.getEndTime());
                    }
                });
                // Example: for one id, an entry of amount 2 ending later and an entry of amount 3
                // ending sooner become one item whose type and end time come from the amount-3
                // entry, with a total of 5.
                PackageGiftBean gift = list.get(0); // 取最早到期的物品
                packageEmpty.setType(gift.getType());
                packageEmpty.setCurGiftList(list);
                packageEmpty.setCurEndTime(gift.getEndTime());
                int totalNum = 0;
                for (PackageGiftBean giftEntity : list) {
                    totalNum +=  giftEntity.getAmount();
                }
                packageEmpty.setTotalAmount(totalNum);
            }
            // Groups whose amounts sum to zero or less are left out.
            if (packageEmpty.getTotalAmount() > 0) {
                packageBeans.add(packageEmpty);
            }
        }

        return packageBeans;
    }

    // 更新背包中礼物个数
    public static void updatePackageGiftNum(Context context, int giftId, int num) {
        PackageListBean packageBean = getPackageData(context);
        if (packageBean == null || CommonHelper.isEmpty(packageBean.getList())) {
            return;
        }
        List<PackageGiftBean> packageGiftList = packageBean.getList();
        // 按照截至时间进行排序
        Collections.sort(packageGiftList, new Comparator<PackageGiftBean>() {
            @Override
            public int compare(PackageGiftBean cover1, PackageGiftBean cover2) {
                return Long.compare(cover1.getEndTime(), cover2.getEndTime());
            }
        });
        int size = num;
        Iterator<PackageGiftBean> packageGiftListIterator = null;
        try {
            packageGiftListIterator = packageGiftList.listIterator();
            while (packageGiftListIterator.hasNext()) {
                PackageGiftBean packageGift = packageGiftListIterator.next();
                if (packageGift == null) {
                    continue;
                }
                if (giftId == packageGift.getGiftId()) {
                    int amount = packageGift.getAmount();
                    // Spends from the earliest-ending entries first: a larger entry is reduced and
                    // the loop stops, while an entry equal to or smaller than the remaining count
                    // is removed. Example: amounts 2 then 3 with num 4 remove the first entry
                    // (leaving 2 to spend) and cut the second to 1.
                    if (amount > size) {
                        packageGift.setAmount(amount - size);
                        break;
                    } else {
                        size = size - amount;
                        packageGiftListIterator.remove();
                        if (size <= 0) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            KLog.e(e);
        }

        // Saving to preferences and updating MemoryModel together keeps the stored JSON and the
        // in-memory copy the same.
        packageBean.setList(packageGiftList);
        String json = new Gson().toJson(packageBean);
        savePackageInfo(context, json);
        MemoryModel.getInstance().setPackageListBean(packageBean);
    }

    // 根据ID获取当前礼物
    private static Gift getCurGiftById(List<Gift> gifts,int giftId) {
        // Linear search by id; returns the first match, or null when none matches.
        for (Gift gift : gifts) {
            if (gift.getId() == giftId){
                return gift;
            }
        }
        return null;
    }
}
