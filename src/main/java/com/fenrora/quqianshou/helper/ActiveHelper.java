/*
 * Static helpers for room activities. They look up a cached activity entry by type in preferences,
 * apply a custom gift setting to a gift list and its dialog, and map ranking positions to fixed
 * prize labels and image URLs. They also show reward or download popups over the application's top
 * activity. The methods share no state: each reads only its arguments, stored preferences or the
 * top activity.
 */
package com.fenrora.quqianshou.helper;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.OnPeachFlowerRewardBean;
import com.fenrora.commonlibrary.bean.OnSingleLoveDownloadBean;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.handler.OnMultiResultListener;
import com.fenrora.quqianshou.response.basicResponse.ActiveBean;
import com.fenrora.quqianshou.response.socketResponse.OnMultiGiftBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.popup.DivorceFailPopupView;
import com.fenrora.quqianshou.util.popup.DivorceGetRewardPopupView;
import com.fenrora.quqianshou.widget.ActiveDialog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveHelper {

    /**
     * @param context
     * @param type
     * @return 与类型匹配的活动数据，找不到时为 null
     */
    public static XQRoomActive getXqRoomInfoByType(Context context, String type) {
        XQRoomActive xqRoomActive = null;
        // The cached value must be a JSON array string. A null or malformed value makes the
        // JSONArray constructor throw, and the catch below turns that into a null result.
        String json = Preference.getString(context, "key_active_content");
        try {
            JSONArray array = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject optJSONObject = array.optJSONObject(i);
                // Elements that aren't JSON objects are skipped rather than failing the whole
                // lookup.
                if (optJSONObject == null) {
                    continue;
                }
                XQRoomActive item = gson.fromJson(optJSONObject.toString(), XQRoomActive.class);
                // The first match wins. A null type throws here inside the try and also ends in a
                // null result.
                if (type.equals(item.getType())) {
                    return item;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when nothing matched or parsing failed, so this returns null.
        return xqRoomActive;
    }

    /**
     * 自定义礼物
     *
     * @param multiGift 自定义礼物信息
     * @param onMultiGifts 具体场景集合
     */
    public static void setMultiGift(Activity activity, ActiveDialog activeDialog, OnMultiGiftBean multiGift,
                                    ArrayList<Gift> onMultiGifts, String defaultHotIcon,OnMultiResultListener onMultiResultListener) {
        // With no custom gift info, the listener gets a null list and the default icon unchanged.
        if (multiGift == null) {
            onMultiResultListener.onResult(null,defaultHotIcon);
            return;
        }
        // getMultiType must be non-null here. Any value other than "1" takes the else branch.
        if (multiGift.getMultiType().equals("1")) {
            //开启自定义礼物
            if (onMultiGifts == null || onMultiGifts.size() == 0) return;
            // A dialog created here lives only for this call, because the caller's variable isn't
            // updated; a later call that passes null won't reach it.
            if (activeDialog == null) {
                activeDialog = new ActiveDialog(activity);
            }
            // This is a working copy for reordering only. The Gift objects are shared with
            // onMultiGifts, so the icon overwrite below shows through both lists.
            ArrayList<Gift> beans=new ArrayList<>(onMultiGifts);
            Gift tempGift=null;
            String icon="";
            for (int i = 0; i < onMultiGifts.size(); i++) {
                // Gift ids are compared as strings against the configured gift id.
                if(String.valueOf(onMultiGifts.get(i).getId()).equals(multiGift.getGiftId())){
                    tempGift = onMultiGifts.get(i);
                    // Keeps the gift's original icon to report to the listener before replacing it
                    // with the custom image.
                    icon=tempGift.getIcon();
                    tempGift.setIcon(multiGift.getImg());
                    break;
                }
            }
            // When no gift matches, the listener is not called at all, but the dialog below still
            // receives a null gift.
            if(tempGift!=null){
                beans.remove(tempGift);
                // Moves the matched gift to index 1, the second slot, or to the front when it is the
                // only gift. For example, [A,B,C] with C matched becomes [A,C,B].
                beans.add(Math.min(1, beans.size()),tempGift);
                onMultiResultListener.onResult(beans,icon);
            }
            // Runs whether or not a matching gift was found.
            activeDialog.setDataAndEvent(1, multiGift,tempGift);
        } else {
            if (activeDialog != null) {
                activeDialog.dismiss();
            }
            // Unless the default icon is "-1", the matching gift's icon is set back to it. On this
            // path defaultHotIcon must be non-null, and onMultiGifts must be non-null whenever the
            // icon isn't "-1".
            if (!defaultHotIcon.equals("-1")) {//-1直接显示默认
                for (Gift gift : onMultiGifts) {
                    if (String.valueOf(gift.getId()).equals(multiGift.getGiftId())) {
                        gift.setIcon(defaultHotIcon);
                        break;
                    }
                }
            }
            // A null list is always reported here, so the caller keeps its own gift order.
            onMultiResultListener.onResult(null,defaultHotIcon);
        }
    }

    /**
     * Maps a 1-based rank to a prize label and an image URL, built by appending a file name to
     * Config.CND_QQS_BG. Ranks 1, 2 and 3 each have their own prize, 4 to 10 share one, and 11 to
     * 30 share another. Any other rank, including 0 or a negative one, returns null. For example,
     * rank 15 falls in the 11 to 30 group and gets the qqs_bg_inviteActivity_diancilu_v1.png
     * image.
     */
    public static ActiveBean getActiveBean(int position) {
        ActiveBean activeBean = null;
        switch (position) {
            case 1:
                activeBean = new ActiveBean("华为高档手机", Config.CND_QQS_BG + "qqs_bg_inviteActivity_huawei_v1.png");
                break;
            case 2:
                activeBean = new ActiveBean("名牌冰箱", Config.CND_QQS_BG + "qqs_bg_inviteActivity_bingxiang_v1.png");
                break;
            case 3:
                activeBean = new ActiveBean("名牌洗衣机", Config.CND_QQS_BG + "qqs_bg_inviteActivity_xiyiji_v1.png");
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10://前十
                activeBean = new ActiveBean("名牌微波炉", Config.CND_QQS_BG + "qqs_bg_inviteActivity_weibolu_v1.png");
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                activeBean = new ActiveBean("名牌电磁炉", Config.CND_QQS_BG + "qqs_bg_inviteActivity_diancilu_v1.png");
                break;
        }

        return activeBean;
    }

    /**
     * Same layout as getActiveBean for ranks 1 to 10, with different labels but the same image for
     * each group. There is no 11 to 30 group, so rank 11 or above returns null.
     */
    public static ActiveBean getQixiPhbReward(int position){
        ActiveBean activeBean = null;
        switch (position) {
            case 1://七夕活动
                activeBean = new ActiveBean("华为P20手机一台", Config.CND_QQS_BG +  "qqs_bg_inviteActivity_huawei_v1.png");
                break;
            case 2:
                activeBean = new ActiveBean("美的三开门冰箱一台", Config.CND_QQS_BG +  "qqs_bg_inviteActivity_bingxiang_v1.png");
                break;
            case 3:
                activeBean = new ActiveBean("美的全自动洗衣机一台", Config.CND_QQS_BG +  "qqs_bg_inviteActivity_xiyiji_v1.png");
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10://前十
                activeBean = new ActiveBean("美的微波炉一台", Config.CND_QQS_BG +  "qqs_bg_inviteActivity_weibolu_v1.png");
                break;
        }

        return activeBean;
    }


    /**
     * Also covers only ranks 1 to 10, but the images shift down one step from getQixiPhbReward.
     * Rank 2 gets the image that rank 3 has there, rank 3 gets the 4-to-10 image, and ranks 4 to
     * 10 get the diancilu image.
     */
    public static ActiveBean getQixiGxbReward(int position){
        ActiveBean activeBean = null;
        switch (position) {
            case 1://七夕活动
                activeBean = new ActiveBean("华为P20手机一台", Config.CND_QQS_BG +  "qqs_bg_inviteActivity_huawei_v1.png");
                break;
            case 2:
                activeBean = new ActiveBean("美的全自动洗衣机一台", Config.CND_QQS_BG +  "qqs_bg_inviteActivity_xiyiji_v1.png");
                break;
            case 3:
                activeBean = new ActiveBean("美的微波炉一台", Config.CND_QQS_BG +  "qqs_bg_inviteActivity_weibolu_v1.png");
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10://前十
                activeBean = new ActiveBean("品牌电磁炉一台", Config.CND_QQS_BG +  "qqs_bg_inviteActivity_diancilu_v1.png");
                break;
        }

        return activeBean;
    }

    /**
     * @des 在顶层页面弹出奖励弹窗
     */
    public static void peachFlowerReward(OnPeachFlowerRewardBean rewardBean) {
        // Nothing is shown when the bean is null, no top activity is known, or that activity is
        // already destroyed, because the popup needs a live activity window.
        if (rewardBean == null) {
            return;
        }
        Activity topActivity = QQSApplication.getTopActivity();
        if (topActivity == null) {
            return;
        }
        if (topActivity.isDestroyed()) {
            return;
        }
        // The popup is destroyed when dismissed, and back presses and outside touches cannot close
        // it.
        new XPopup.Builder(topActivity)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new DivorceGetRewardPopupView(topActivity, rewardBean))
                .show();
    }

    /**
     * @des 在顶层页面弹出下载弹窗
     */
    public static void singleLoveDownLoad(OnSingleLoveDownloadBean singleLoveBean) {
        if (singleLoveBean == null) {
            return;
        }
        // Uses the same guards and popup settings as peachFlowerReward, but shows
        // DivorceFailPopupView with the download bean.
        Activity topActivity = QQSApplication.getTopActivity();
        if (topActivity == null) {
            return;
        }
        if (topActivity.isDestroyed()) {
            return;
        }
        new XPopup.Builder(topActivity)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new DivorceFailPopupView(topActivity, singleLoveBean))
                .show();
    }
}
