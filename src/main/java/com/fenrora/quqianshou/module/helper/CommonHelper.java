/*
 * Static helpers used across the app. They cover null-or-empty checks for collections and arrays,
 * the withdrawal-error popups built with EasyPopup, and speaker checks against the stored user id.
 * They also cover a random red-packet grab decision, text labels for diamond record types and
 * report reasons, masking of names, card numbers, phone numbers and Alipay accounts, and web page
 * URLs built from a base URL and a page map kept in Preference. Many methods read Preference keys
 * that must already be written elsewhere; until then they return their fallback. showException
 * leads into showJjMethod when its resolve button is tapped, and the class itself holds no state.
 */
package com.fenrora.quqianshou.module.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.HalfWebActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.response.basicResponse.MainUIUpdateBean;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.util.skin.MainUiTransit;
import com.zyyoona7.popup.EasyPopup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class CommonHelper {

    /**
     * Overloads are picked at compile time by the argument's static type, so an ArrayList argument
     * (as in isSpeaker) binds here rather than to the Iterable version, because List is more
     * specific.
     */
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Iterable iterable) {
        // Calls iterator() once for the null test and again for hasNext. Each call asks the
        // iterable for an iterator, and only the first element's existence is probed.
        return iterable == null || iterable.iterator() == null || !iterable.iterator().hasNext();
    }

    public static boolean isEmpty(Set set) {
        return set == null || set.isEmpty();
    }

    public static boolean isEmpty(SparseArray sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isEmpty(LongSparseArray longSparseArray) {
        return longSparseArray == null || longSparseArray.size() == 0;
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.size() == 0;
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 弹出异常弹窗
     *
     * @param activity
     */
    public static void showException(Activity activity) {
        // Returns without showing anything when the activity is already destroyed, so no popup is
        // attached to a dead activity.
        if (activity.isDestroyed()) return;
        // This separately inflated view is used only as the anchor passed to showAtLocation. The
        // popup's visible content comes from setContentView with the same layout.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_with_draw_dialog, null);
        EasyPopup easyPopup = EasyPopup.create(activity)
                .setContentView(R.layout.layout_with_draw_dialog)
                .setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setDimValue(0.6f)
                .apply();
        easyPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        // Views are looked up through the popup after apply(), so listeners attach to the popup's
        // own inflated content, not to contentView.
        easyPopup.findViewById(R.id.tv_withDrawDialog_confim).setOnClickListener(v -> easyPopup.dismiss());

        TextView tvText = easyPopup.findViewById(R.id.tv_drawDialog_text);
        // The string holds no format specifiers, so format returns it unchanged. Html.fromHtml
        // then renders the font tag, showing the trailing link text in red.
        String str = String.format("提现发生异常，请联系客服微信:" + "<font color='#F83E46'>点击查看></font>");
        tvText.setText(Html.fromHtml(str));
        tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the message text opens the customer-service route with the
                // "chargeExchange" key, and the popup stays open.
                ShareHelper.jumpToCustomer(activity, "chargeExchange");
            }
        });
        easyPopup.findViewById(R.id.tv_withDrawDialog_jiejue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first so that only the follow-up popup dims the screen.
                easyPopup.dismiss();
                showJjMethod(activity);
            }
        });
    }

    public static void showJjMethod(Activity activity) {
        if (activity.isDestroyed()) return;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_with_draw_jiejue_dialog, null);
        EasyPopup easyPopup = EasyPopup.create(activity)
                .setContentView(R.layout.layout_with_draw_jiejue_dialog)
                .setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setDimValue(0.6f)
                .setWidth(DeviceUtil.getWindowWidth(activity))
                .apply();
        easyPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

        LinearLayout llContainer = easyPopup.findViewById(R.id.ll_withDrawJj_container);
        // Only the two top corners are rounded (16dp), matching a panel anchored to the bottom of
        // the screen.
        llContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE)
                .setRightTopDp(FormatUtil.Dp2Px(activity, 16))
                .setLeftTopDp(FormatUtil.Dp2Px(activity, 16))
                .build());

        easyPopup.findViewById(R.id.iv_withDrawJj_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                easyPopup.dismiss();
            }
        });
        easyPopup.findViewById(R.id.tv_withDrawDialog_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                easyPopup.dismiss();
            }
        });
        // The explanatory text goes through FormatUtil.setSpanColor with the dark gray #333333.
        FormatUtil.setSpanColor((TextView) easyPopup.findViewById(R.id.tv_withDrawDialog_jjBf),
                "如果第一次出现异常，请30分钟后换一个和上次提现不同的额度尝试一下。千万不要异常后频繁点击相同额度的提现。如果连续触发警告，那只能第二天提现【风险警报每天早上8点自动解除】",
                70, Color.parseColor("#333333"));

    }


    /**
     * 是否主播
     *
     * @param data
     * @return
     */
    public static boolean isSpeaker(Context context, ArrayList<ChatSpeaker> data) {
        if (CommonHelper.isEmpty(data)) {
            return false;
        }
        // The current user's id comes from the "userId" Preference key. If it is blank, nobody
        // counts as a speaker.
        String uid = Preference.getString(context, "userId");
        if (FormatUtil.isEmpty(uid)) {
            return false;
        }
        for (int i = 0; i < data.size(); i++) {
            // Calls equals on the stored uid, so a speaker whose getUid() is null simply fails to
            // match.
            if (uid.equals(data.get(i).getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否主播
     *
     * @param data
     * @return
     */
    public static boolean isSpeakerByUid(String uid, ArrayList<ChatSpeaker> data) {
        if (CommonHelper.isEmpty(data)) {
            return false;
        }
        // uid must be non-null when data is non-empty, because equals is called on it.
        for (int i = 0; i < data.size(); i++) {
            if (uid.equals(data.get(i).getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是抢红包
     */
    public static boolean isOneAll(Context context) {
        int qiangValue = Preference.getInt(context, "KEY_RED_PACKET_QIANG");
        //0,如果小于1，或者大于100。或者哪里出现BUG。默认不抢
        if (qiangValue < 1 || qiangValue > 100) {
            return false;
        }
        // The draw is uniform over 1..100, and the result is true when it exceeds the stored
        // value, giving a chance of (100 - v)/100. For v = 30, draws 31..100 win, which is 70%.
        // For v = 100 it never returns true.
        int qiangResult = new Random().nextInt(100) + 1;
        return qiangResult > qiangValue;
    }

    public static OnRedPacketEvent convertToOnRedPacketEvent(OnWorldEvent data) {
        // A null source yields a blank event rather than null, so callers can use the result
        // without a null check.
        if (data == null) {
            return new OnRedPacketEvent();
        }
        OnRedPacketEvent result = new OnRedPacketEvent();
        result.age = data.age;
        result.avatar = data.avatar;
        result.content = data.content;
        result.diamond = data.diamond;
        result.gender = data.gender;
        result.nickName = data.nickName;
        result.redPacketId = data.redPacketId;
        result.rid = data.rid;
        result.roomType = data.roomType;
        result.snatchTime = data.snatchTime;
        result.surplusTime = data.surplusTime;
        result.time = data.time;
        // type is set to 1 instead of being copied from the source event.
        result.type = 1;
        result.uid = data.uid;
        return result;
    }

    /**
     * 首页 ui切换 获取值
     *
     * @param index
     * @return
     */
    public static MainUIUpdateBean getUpdateMainUiData(String index) {
        // A new MainUiTransit is built on every call, and the lookup by index is left entirely to
        // it.
        MainUiTransit mainUiTransit = new MainUiTransit();
        return mainUiTransit.getCurMainUiByIndexUi(index);
    }

    /**
     * 根据钻石类型 获取钻石桩类型
     *
     * @param type
     * @return
     */
    private static String getDiamondStrByType(int type) {
        try {
            // The map from MemoryModel is keyed by the decimal string of the type, e.g. 3 becomes
            // "3". Any exception during the lookup yields null, which sends the caller to its
            // built-in table.
            Map<String, String> map = MemoryModel.getInstance().getDiamondType();
            if (map != null) {
                if (map.containsKey(type + "")) {
                    return map.get(type + "");
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDiamondMsgByType(int type) {
        String strByType = getDiamondStrByType(type);
        // A non-empty mapped label always wins over the switch below. A null or empty one falls
        // through to it.
        if (FormatUtil.isNotEmpty(strByType)) {
            return strByType;
        }
        // Numbers absent from the switch, such as 21 to 25, reach the "系统发放" fallback at the end.
        switch (type) {
            case 1:
                return "充值";
            case 2:
                return "代充";
            case 3:
                return "送礼";
            case 4:
                return "上麦";
            case 5:
                return "申请好友";
            case 6:
                return "专属";
            case 7:
                return "加群";
            case 8:
                return "活动";
            case 9:
                return "解除情侣";
            case 10:
                return "许愿祈福活动";
            case 11:
                return "邀请有礼活动";
            case 12:
                return "特效商城";
            case 13:
                return "转盘活动";
            case 14:
                return "植树活动";
            case 15:
                return "充值房卡赠送";
            case 16:
                return "抢红包";
            case 17:
                return "红包剩余退回";
            case 18:
                return "发红包";
            case 19:
                return "2021新年活动排行奖励";
            case 20:
                return "砸南瓜活动";
            case 26:
                return "抓娃娃";
            case 27:
                return "活动";
            case 28:
                return "追爱告白";
            case 29:
                return "充值奖励";
            case 30:
                return "礼炮活动";
            case 31:
                return "答题复活";
            case 32:
                return "红包雨活动";
            case 33:
                return "元旦抽签";
            case 34:
                return "打年兽活动";
            case 98:
                return "现金兑换玫瑰";
        }
        return "系统发放";
    }

    /**
     * 判断view是否可见
     *
     * @param view
     * @return
     */
    public static boolean isShowView(View view) {
        Rect rect = new Rect();
        // getLocalVisibleRect is true when any part of the view is visible on screen. The rect it
        // fills is discarded.
        boolean localVisibleRect = view.getLocalVisibleRect(rect);//如果可见的view 大于0，则为true
        return localVisibleRect;
    }

    /**
     * 生成 布局转的图片
     *
     * @param v
     * @return
     */
    public static Bitmap createBitmap(View v, int width, int height) {

        // 测量使得view指定大小
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // EXACTLY forces the view to the given pixel size whatever its layout params request.
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        v.measure(measuredWidth, measuredHeight);

        // 调用layout方法布局后，可以得到view的尺寸大小
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        // After layout, getWidth and getHeight equal the requested size. A width or height of 0
        // makes Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The canvas is filled white first, so transparent parts of the view come out white
        // instead of transparent.
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);

        return bmp;
    }

    /**
     * 名字变  *****
     *
     * @param names
     * @return
     */
    public static String changeName(String names) {
        if (FormatUtil.isEmpty(names)) {
            return "";
        }
        if (names.length() == 1) {
            return names;
        }
        // Replaces the second character, e.g. "张三丰" becomes "张*丰". A single
        // character is returned unmasked.
        return names.substring(0, 1) + "*" + names.substring(2);
    }

    /**
     * 将银行卡 变位 xxxx********xxxx
     *
     * @param cardNo
     * @return
     */
    public static String changeCardNo(String cardNo) {
        if (FormatUtil.isEmpty(cardNo)) {
            return "";
        }
        // Card numbers of 9 or more characters keep their first and last four, with a fixed eight
        // stars between. For example, "6222021234567890" becomes "6222********7890". Shorter
        // values are returned unchanged.
        if (cardNo.length() >= 9) {
            String left = cardNo.substring(0, 4);
            int length = cardNo.length();
            String right = cardNo.substring(length - 4, length);
            return left + "********" + right;
        }
        return cardNo;
    }


    /**
     * 将phone 变位 xxx****xxxx
     *
     * @param phone
     * @return
     */
    public static String changePhone(String phone) {
        if (FormatUtil.isEmpty(phone)) {
            return "";
        }
        // Keeps the first three characters and everything from index 7, so "13812345678" becomes
        // "138****5678". Input shorter than 7 characters makes substring throw
        // StringIndexOutOfBoundsException.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }


    /**
     * 变支付宝账号格式
     *
     * @param aliPay
     * @return
     */
    public static String changeAliPay(String aliPay) {
        if (FormatUtil.isEmpty(aliPay)) {
            return "";
        }
        if (aliPay.length() <= 3) {
            return aliPay;
        }
        // Lengths 4 to 7 keep the first three characters and the last one, e.g. "abcdef" becomes
        // "abc****f". From 8 characters on, everything from index 7 is kept, so "abcdefghij"
        // becomes "abc****hij".
        if (aliPay.length() < 8) {
            return aliPay.substring(0, 3) + "****" + aliPay.substring(aliPay.length() - 1);
        }
        return aliPay.substring(0, 3) + "****" + aliPay.substring(7);
    }

    public static String getPathUrl(Context context, String key) {
        String json = Preference.getString(context, "key_html_page");
        if (!TextUtils.isEmpty(json)) {
            // The page map JSON is parsed again on every call. A key missing from the map gives
            // null, as does an empty stored string.
            HashMap<String, String> data = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
            String cur = data.get(key);
            return cur;
        }
        return null;
    }

    /**
     * 获取地址
     *
     * @param key
     * @param defaultUrl
     * @return
     */
    public static String getHtmlUrl(Context context, String key, String defaultUrl) {
        String url = Preference.getString(context, "key_html_url");
        String json = Preference.getString(context, "key_html_page");
        // Both the base URL and the page map must be stored; otherwise defaultUrl is returned. The
        // result is the base with the mapped page appended directly, so base "B" and page "p" give
        // "Bp".
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(url)) {
            HashMap<String, String> data = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
            String cur = data.get(key);
            return url + cur;
        }
        return defaultUrl;
    }

    /**
     * 跳转
     */
    public static void toHtmlUrl(Context context, String key) {
        String url = Preference.getString(context, "key_html_url");
        String json = Preference.getString(context, "key_html_page");
        // Opens nothing when either Preference value is empty, so the call silently does nothing
        // until both are stored.
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(url)) {
            HashMap<String, String> data = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
            String cur = data.get(key);
            WebActivity.startActivity(context,url + cur);
        }
    }


    public static void toNormalHtmlUrl(Context context, String path) {
        String url = Preference.getString(context, "key_html_url");
        // path is appended to the base URL as given, with no separator added, so any slash has to
        // be part of one of them.
        if (!TextUtils.isEmpty(url)) {
            WebActivity.startActivity(context,url + path);
        }
    }

    public static void toNormaFullHtmlUrl(Context context, String path) {
        String url = Preference.getString(context, "key_html_url");
        if (!TextUtils.isEmpty(url)) {
            // Uses the same base-plus-path URL as above but opens it in HalfWebActivity instead of
            // WebActivity.
            HalfWebActivity.startActivity(context,url + path,null,true);
        }
    }



    /**
     * 根据名称 修改成 新的 type
     * @param reportType
     * @return
     */
    public static int reportTypeByName(String reportType){
        if(FormatUtil.isEmpty(reportType)){
            return -1;
        }

        // The switch on a String compares with equals, so names must match exactly. Any other
        // name, like an empty one, gives -1.
        switch (reportType){
            case "涉政涉恐":
                return 1;
            case "欺诈骗钱":
                return 2;
            case "色情低俗":
                return 5;
            case "骚扰谩骂":
                return 7;
            case "性别错误":
                return 8;
            case "其他":
                return 9;
            case "垃圾广告":
                return 10;
            case "索要财物":
                return 11;
        }
        return -1;
    }

    /**
     * 根据旧的名称获取 旧的type
     * @param reportType
     * @return
     */
    public static int reportTypeOldByName(String reportType){
        if(FormatUtil.isEmpty(reportType)){
            return -1;
        }

        // Older label set. It shares codes with the table above (5 and 8 even share names), and it
        // additionally yields 3, 4 and 6, which the newer table never produces.
        switch (reportType){
            case "涉政":
                return 1;
            case "诈骗":
                return 2;
            case "涉赌":
                return 3;
            case "挂时":
                return 4;
            case "色情低俗":
                return 5;
            case "拉人":
                return 6;
            case "侮辱谩骂":
                return 7;
            case "性别错误":
                return 8;
            case "其他违规":
                return 9;
        }
        return -1;
    }

    /**
     * 将Object 转成 List
     * @param obj
     * @param <T>
     * @return
     * @throws Exception
     */
    public static <T> List<T> objToList(Object obj,Class<T> clazz)throws Exception{

        List<T> result = new ArrayList<>();
        // Only ArrayList instances are converted. Any other object, including other List types or
        // null, gives an empty list.
        if (obj instanceof ArrayList<?>)
        {
            for (Object o : (List<?>) obj)
            {
                // clazz.cast throws ClassCastException for an element of another type, which
                // surfaces through the throws clause. Null elements pass the cast and are added as
                // null.
                result.add(clazz.cast(o));
            }
        }
        return result;
    }
    public static String getJson(String fileName,Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            // readLine drops line terminators, so the asset's lines are concatenated with no
            // newline. For JSON this only removes whitespace.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On an IOException, such as a missing asset, the text read so far is still returned,
            // which is an empty string if opening failed.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 获取视频的清晰度
     * @param token
     * @return
     */
    public static int getVideoResolutionType(Context context,int token){
        try {
            String str = Preference.getString(context,"KEY_VIDEO_RESOLUTION");
            if(FormatUtil.isEmpty(str)){
                return 0;
            }
            // Gson turns the JSON object's string keys into Integer keys through the TypeToken, so
            // data.get(token) can look up the autoboxed int directly.
            Map<Integer,Integer> data = new Gson().fromJson(str, new TypeToken<HashMap<Integer,Integer>>() {}.getType());
            if(CommonHelper.isEmpty(data)){
                return 0;
            }
            Integer resolutionType = data.get(token);
            if(resolutionType == null){
                return 0;
            }
            // 0 is the fallback for every failure path: no stored string, an empty map, a missing
            // token, or an exception logged below.
            return resolutionType;
        }catch (Exception e){
            LogUtils.log("CommonHelper","getVideoResolutionType-->"+e);
        }
        return 0;
    }

}
