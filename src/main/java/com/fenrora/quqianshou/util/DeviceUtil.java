/*
 * Static helpers that read device, app, network and per-user preference data. Device identity goes
 * through one preference key, KEY_PHONE_DEVICE_ID. getIMEIInfo fills it with the telephony IMEI, a
 * fingerprint id, or the marker -1. getIMEI, getImeiNumber, the track-map builders and
 * getDeviceInfo read it back, so they see an id only after getIMEIInfo has stored one. The
 * track-map builders put that id together with build info, the channel code from getChannel and
 * stored user ids to make analytics event maps. The other helpers cover network state, MAC
 * address, screen size, volume, carrier lookup by number pattern, base64 images, and per-user
 * binding values kept under keys suffixed with the stored userId.
 */
package com.fenrora.quqianshou.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fingerprintjs.android.fingerprint.Fingerprinter;
import com.fingerprintjs.android.fingerprint.FingerprinterFactory;
import com.meituan.android.walle.WalleChannelReader;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DeviceUtil {
    /**
     * Each carrier pattern accepts one of two forms: an 11-digit number made of 1, a listed
     * two-digit prefix and eight digits, or a fixed four-digit prefix and seven digits. For
     * example, 13800000000 matches CHINA_MOBILE_PATTERN through 1, then 38 from 3[4-9], then eight
     * digits. No two-digit prefix appears in more than one of the three patterns.
     */
    private static final String CHINA_MOBILE_PATTERN = "(^1(3[4-9]|4[7]|5[0-27-9]|7[8]|8[2-478])\\d{8}$)|(^1705\\d{7}$)";
    private static final String CHINA_TELECOM_PATTERN = "(^1(33|53|77|73|99|8[019])\\d{8}$)|(^1700\\d{7}$)";
    private static final String CHINA_UNICOM_PATTERN = "(^1(3[0-2]|4[5]|5[56]|7[6]|8[56])\\d{8}$)|(^1709\\d{7}$)";
    private static final String TAG = "DeviceUtil";

    /**
     * 获取手机品牌
     *
     * @return
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机型号
     *
     * @return
     */

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取系统版本
     *
     * @return
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取app版本号
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        // Stays null when the package lookup fails, so the track-map builders may store a null
        // version.
        String versionName = null;
        try {
            PackageInfo info = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    /**
     * 网络是否链接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context or no active network gives false; otherwise the result is the active
        // network's isAvailable flag.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();

            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * 获取imei
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        // Reads only the cache written by getIMEIInfo, which may hold a fingerprint id rather than
        // an IMEI; both a missing value and the -1 marker come back as the empty string.
        String deviceId = Preference.getString(context, "KEY_PHONE_DEVICE_ID");
        if (FormatUtil.isNotEmpty(deviceId)) {
            if ("-1".equals(deviceId)) {
                return "";
            }
            return deviceId;
        } else {
            return "";
        }
    }

    /**
     * Returns the cached id whenever one is present, including the -1 marker unchanged. Only with
     * an empty cache does it ask the telephony service directly, using getImei from API 26 and
     * getDeviceId below, and it does not save that result. Any exception, such as a missing
     * permission, leaves the empty string.
     */
    public static String getImeiNumber() {
        String imei = "";
        try {
            String deviceId = Preference.getString(BaseApplication.getInstance(), "KEY_PHONE_DEVICE_ID");
            if (FormatUtil.isEmpty(deviceId)) {
                TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        imei = telephonyManager.getImei();
                    } else {
                        imei = telephonyManager.getDeviceId();
                    }
                }
            } else {
                return deviceId;
            }
        } catch (Exception ignored) {
        }
        return imei;
    }

    /**
     * 缓存IMEI信息
     *
     * @param context
     */
    @SuppressLint("MissingPermission")
    public static void getIMEIInfo(Context context) {
        // The lookup runs only when the key is empty. A stored -1 counts as non-empty, so after
        // one failed attempt later calls only log and do not retry.
        String deviceId = Preference.getString(context, "KEY_PHONE_DEVICE_ID");
        if (FormatUtil.isEmpty(deviceId)) {
            try {
                final TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String imei;
                    // getImei is used above API 28 (P) and getDeviceId otherwise; this threshold
                    // differs from the 26 used in getImeiNumber.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        imei = tm.getImei();

                    } else {
                        imei = tm.getDeviceId();
                    }
                    if (FormatUtil.isNotEmpty(imei)) {
                        Preference.saveString(context, "KEY_PHONE_DEVICE_ID", imei);
                        return;
                    }

                }
                // Reached when the manager is null or the IMEI is empty. Writing -1 makes the
                // fingerprint step below run.
                Preference.saveString(context, "KEY_PHONE_DEVICE_ID", "-1");//没拿到imei
            } catch (SecurityException e) {
                Preference.saveString(context, "KEY_PHONE_DEVICE_ID", "-1");
            } catch (Exception e) {
                e.printStackTrace();
                Preference.saveString(context, "KEY_PHONE_DEVICE_ID", "-1");

            }

            // The key is re-read after the try, so every failure path, including both catch
            // blocks, leads into the fingerprint lookup.
            String kv = Preference.getString(context, "KEY_PHONE_DEVICE_ID");//获取
            if (FormatUtil.isEmpty(kv) || "-1".equals(kv)) {
                Fingerprinter fingerPrint = FingerprinterFactory.create(context);
                // The fingerprint id is delivered to a callback rather than returned here. The
                // callback overwrites -1 with the id, or keeps -1 when the id is empty, and
                // returning null satisfies the callback's return type.
                fingerPrint.getDeviceId(Fingerprinter.Version.V_5, result -> {
                    String id = result.getDeviceId();
                    if (FormatUtil.isEmpty(id)) {
                        Preference.saveString(context, "KEY_PHONE_DEVICE_ID", "-1");
                    } else {
                        Preference.saveString(context, "KEY_PHONE_DEVICE_ID", id);//保存fingerprinter信息
                    }
                    return null;
                });
            }
        } else {//已缓存
            KLog.e("getIMEIInfo cache valid");
        }
    }

    /**
     * Returns the SIM's line-1 number when the telephony service reports one. A missing
     * permission, a null manager, an empty number or any other exception all give the empty
     * string.
     */
    public static String getPhoneNum(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String phone = tm.getLine1Number();
                if (FormatUtil.isNotEmpty(phone)) {
                    return phone;
                }
            }
        } catch (SecurityException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取MAC地址
     *
     * @param context
     * @return
     */
    public static String getMAC(Context context) {
        // API 23 and above read the wlan0 interface directly, while older versions ask
        // WifiManager; either path can return null.
        if (Build.VERSION.SDK_INT > 22) {
            return getMarshmallowMac();
        } else {
            return getOriginMac(context);
        }
    }

    private static String getMarshmallowMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used. If none exists the loop ends and null is
                // returned, while a wlan0 with no hardware address returns the empty string.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, with a negative byte
                    // printed as its unsigned value, for example FF. The trailing colon is then
                    // removed and the text lowercased, so bytes 1A 2B give 1a:2b.
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString().toLowerCase();
            }
        } catch (Exception ex) {
        }
        return null;
    }

    private static String getOriginMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // Passes on whatever the platform reports for the current connection; null when
                // the manager or the connection info is missing.
                return wifiInfo.getMacAddress();
            }
        }
        return null;
    }

    /**
     * 埋点map
     *
     * @return
     */
    public static Map<String, Object> getTrackMap(Context context, String event, String cur_page, String event_remark, String user_type, String message_1) {
        // Same as getTrackMap2 with no second message, so the map never has msg_2.
        return getTrackMap2(context, event, cur_page, event_remark, user_type, message_1, null);
    }

    /**
     * Builds a new event map on each call, with add_time in epoch milliseconds, fixed app
     * identifiers, channel code, version, device and OS fields, and the event. current_page and
     * event_remark are stored even when null. device_key, uuid, user_id, current_usertype and the
     * messages are added only when non-empty.
     */
    public static Map<String, Object> getTrackMap2(Context context, String event, String cur_page, String event_remark, String user_type, String message_1, String message_2) {
        Map<String, Object> map = new HashMap<>();
        map.put("add_time", System.currentTimeMillis());
        map.put("app_name", "qqs"); //项目标识
        map.put("app_id", "qqs"); //项目标识
        map.put("original_channel", "app"); //渠道
        map.put("channel", getChannel(context)); //渠道
        map.put("version", DeviceUtil.getAppVersionName(context));
        // device_key is absent until getIMEIInfo has stored a real id, because getIMEI turns the
        // -1 marker into an empty string.
        if (FormatUtil.isNotEmpty(getIMEI(context))) {
            map.put("device_key", getIMEI(context));
        }
        map.put("manufacturer", DeviceUtil.getBrand());
        map.put("model", DeviceUtil.getModel());
        map.put("os", "Android");
        map.put("os_version", DeviceUtil.getSystemVersion());
        map.put("current_event", event); //事件标识
        map.put("current_page", cur_page); //事件所在页面
        map.put("event_remark", event_remark); //事件描述
        String uuid = Preference.getString(context, "key_uuid");
        if (FormatUtil.isNotEmpty(uuid)) {
            map.put("uuid", uuid);
        }
        // user_id here comes from the stored userId preference, the same value that suffixes the
        // per-user keys below.
        if (FormatUtil.isNotEmpty(Preference.getString(context, "userId"))) {
            map.put("user_id", Preference.getString(context, "userId"));
        }
        if (FormatUtil.isNotEmpty(user_type)) {
            map.put("current_usertype", user_type);
        }
        if (FormatUtil.isNotEmpty(message_1)) {
            map.put("msg_1", message_1);
        }
        if (FormatUtil.isNotEmpty(message_2)) {
            map.put("msg_2", message_2);
        }
        return map;
    }

    /**
     * Variant for device-id events with no page, remark or message fields. It takes user_id from
     * UserManager.getUid instead of the userId preference, and adds the given imei and oaid only
     * when non-empty.
     */
    public static Map<String, Object> getTrackMap2(Context context, String event, String imei, String oaid) {
        Map<String, Object> map = new HashMap<>();
        map.put("add_time", System.currentTimeMillis());
        map.put("app_name", "qqs"); //项目标识
        map.put("app_id", "qqs"); //项目标识
        map.put("original_channel", "app"); //渠道
        map.put("channel", getChannel(context)); //渠道
        map.put("version", DeviceUtil.getAppVersionName(context));
        if (FormatUtil.isNotEmpty(getIMEI(context))) {
            map.put("device_key", getIMEI(context));
        }
        map.put("manufacturer", DeviceUtil.getBrand());
        map.put("model", DeviceUtil.getModel());
        map.put("os", "Android");
        map.put("os_version", DeviceUtil.getSystemVersion());
        map.put("current_event", event); //事件标识
        String uuid = Preference.getString(context, "key_uuid");
        if (FormatUtil.isNotEmpty(uuid)) {
            map.put("uuid", uuid);
        }
        String user_id = UserManager.getUid();
        if (FormatUtil.isNotEmpty(user_id)) {
            map.put("user_id", user_id);
        }
        if (FormatUtil.isNotEmpty(imei)) {
            map.put("imei", imei);
        }
        if (FormatUtil.isNotEmpty(oaid)) {
            map.put("oaid", oaid);
        }
        return map;
    }

    /**
     * 埋点map
     *
     * @return
     */
    public static Map<String, Object> getTrackMap2(Context context, String event, String cur_page, String event_remark, String user_type, String message_1, String message_2, String message_3, String message_4) {
        Map<String, Object> map = new HashMap<>();
        map.put("add_time", System.currentTimeMillis());
        map.put("app_name", "qqs"); //项目标识
        map.put("app_id", "qqs"); //项目标识
        map.put("original_channel", "app"); //渠道
        map.put("channel", getChannel(context)); //渠道
        map.put("version", DeviceUtil.getAppVersionName(context));
        if (FormatUtil.isNotEmpty(getIMEI(context))) {
            map.put("device_key", getIMEI(context));
        }
        map.put("manufacturer", DeviceUtil.getBrand());
        map.put("model", DeviceUtil.getModel());
        map.put("os", "Android");
        map.put("os_version", DeviceUtil.getSystemVersion());
        map.put("current_event", event); //事件标识
        map.put("current_page", cur_page); //事件所在页面
        map.put("event_remark", event_remark); //事件描述
        String uuid = Preference.getString(context, "key_uuid");
        if (FormatUtil.isNotEmpty(uuid)) {
            map.put("uuid", uuid);
        }
        if (FormatUtil.isNotEmpty(Preference.getString(context, "userId"))) {
            map.put("user_id", Preference.getString(context, "userId"));
        }
        if (FormatUtil.isNotEmpty(user_type)) {
            map.put("current_usertype", user_type);
        }
        if (FormatUtil.isNotEmpty(message_1)) {
            map.put("msg_1", message_1);
        }
        if (FormatUtil.isNotEmpty(message_2)) {
            map.put("msg_2", message_2);
        }
        if (FormatUtil.isNotEmpty(message_3)) {
            map.put("msg_3", message_3);
        }
        if (FormatUtil.isNotEmpty(message_4)) {
            map.put("msg_4", message_4);
        }
        return map;
    }


    /**
     * 埋点map
     *
     * @return
     */
    public static Map<String, Object> getTrackMap4(Context context, String event, String cur_page, String event_remark, String user_type, String message_1, String message_2, String message_3, String message_4) {
        Map<String, Object> map = new HashMap<>();
        map.put("add_time", System.currentTimeMillis());
        map.put("app_name", "qqs"); //项目标识
        map.put("app_id", "qqs"); //项目标识
        map.put("original_channel", "app"); //渠道
        map.put("channel", getChannel(context)); //渠道
        map.put("version", DeviceUtil.getAppVersionName(context));
        if (FormatUtil.isNotEmpty(getIMEI(context))) {
            map.put("device_key", getIMEI(context));
        }
        map.put("manufacturer", DeviceUtil.getBrand());
        map.put("model", DeviceUtil.getModel());
        map.put("os", "Android");
        map.put("os_version", DeviceUtil.getSystemVersion());
        map.put("current_event", event); //事件标识
        map.put("current_page", cur_page); //事件所在页面
        map.put("event_remark", event_remark); //事件描述
        String uuid = Preference.getString(context, "key_uuid");
        if (FormatUtil.isNotEmpty(uuid)) {
            map.put("uuid", uuid);
        }
        if (FormatUtil.isNotEmpty(Preference.getString(context, "userId"))) {
            map.put("user_id", Preference.getString(context, "userId"));
        }
        if (FormatUtil.isNotEmpty(user_type)) {
            map.put("current_usertype", user_type);
        }
        if (FormatUtil.isNotEmpty(message_1)) {
            map.put("msg_1", message_1);
        }
        if (FormatUtil.isNotEmpty(message_2)) {
            map.put("msg_2", message_2);
        }
        if (FormatUtil.isNotEmpty(message_3)) {
            map.put("msg_3", message_3);
        }
        if (FormatUtil.isNotEmpty(message_4)) {
            map.put("msg_4", message_4);
        }
        return map;
    }


    /**
     * wifi是否连接
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnect(Context context) {
        // Asks for the Wi-Fi network's info specifically, so an active mobile connection alone
        // still gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            Log.d(TAG, "isWifiConnect: " + networkInfo.isConnected());
            return networkInfo.isConnected();
        }
        return false;
    }


    /**
     * 修复软键盘泄露
     *
     * @param context
     */
    public static void fixInputMethodManagerLeak(Context context) {
        if (context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Clears the input method manager's references to views that belong to the given context,
        // checking these three fields in this order by reflection.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object obj_get;
        for (String param : arr) {
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                // instanceof also rejects null, so a field holding null or a non-view is skipped
                // and the loop goes on to the next name.
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // The break leaves the remaining fields untouched once one holds a view from
                    // another context. For example, if mServedView belongs to another context,
                    // mNextServedView is not checked.
                    if (v_get.getContext() == context) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                // A reflection failure, such as a NoSuchFieldException for a field this platform
                // lacks, is printed and the next field is still tried.
                t.printStackTrace();
            }
        }
    }

    /**
     * stringtoBitmap
     *
     * @param str
     * @return
     */
    public static Bitmap stringToBitmap(String str) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Expects text shaped like prefix,base64 and decodes only the segment after the first
            // comma. A null input or one with no comma throws inside the try and yields null, as
            // do bytes that do not decode to an image.
            bitmapArray = Base64.decode(str.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取屏幕宽
     *
     * @param context
     * @return
     */
    public static int getWindowWidth(Context context) {
        // Pixel width from the context's resource display metrics.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        return width;
    }

    /**
     * 获取屏幕高
     *
     * @param context
     * @return
     */
    public static int getWindowHeight(Context context) {
        // Pixel height, read the same way as getWindowWidth.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        return height;
    }

    /**
     * 根据号码的第一位、第二位、第三位判断运营商
     *
     * @param phoneNum
     * @return
     */
    public static String isChinaMobilePhoneNum(String phoneNum) {
        // The checks run mobile, then unicom, then telecom, and the first match returns that
        // pattern's fixed label. A null or blank number, or one matching no pattern, gets the
        // fourth, fallback label. The blank test trims the number but the pattern sees it
        // untrimmed, so surrounding spaces also lead to the fallback.
        if (phoneNum != null && !phoneNum.trim().equals("")) {//判断移动
            if (match(CHINA_MOBILE_PATTERN, phoneNum)) {
                return "\u4e2d\u56fd\u79fb\u52a8";
            }
        }
        if (phoneNum != null && !phoneNum.trim().equals("")) {//判断联通
            if (match(CHINA_UNICOM_PATTERN, phoneNum)) {
                return "\u4e2d\u56fd\u8054\u901a";
            }
        }
        // 判断电信
        if (phoneNum != null && !phoneNum.trim().equals("")) {
            if (match(CHINA_TELECOM_PATTERN, phoneNum)) {
                return "\u4e2d\u56fd\u7535\u4fe1";
            }
        }
        return "\u672a\u77e5\u8fd0\u8425\u5546";
    }

    /**
     * 正则匹配
     *
     * @param regex
     * @param str
     * @return
     */
    private static boolean match(String regex, String str) {
        // Pattern.matches compiles the regex on every call and needs the whole string to match.
        return Pattern.matches(regex, str);
    }

    /**
     * 是否实名
     *
     * @param context
     * @return
     */
    public static boolean checkRealName(Context context) {
        // Each of these flags and values is stored under a base key followed by the stored userId,
        // so they are kept per user; this one reads the real-name flag.
        return Preference.getBoolean(context, "key_real_named" + Preference.getString(context, "userId"));
    }

    /**
     * 是否绑定手机号
     *
     * @param context
     * @return
     */
    public static boolean checkPhoneBind(Context context) {
        return Preference.getBoolean(context, "key_phone_bind" + Preference.getString(context, "userId"));
    }

    /**
     * 是否绑定微信
     *
     * @param context
     * @return
     */
    public static boolean checkWxBind(Context context) {
        return Preference.getBoolean(context, "key_wx_bind" + Preference.getString(context, "userId"));
    }

    /**
     * 是否绑定银行卡
     */
    public static String checkCardBindNo(Context context) {
        // Reads back what saveBankNo stores under the same per-user key.
        return Preference.getString(context, "key_card_bind_no" + Preference.getString(context, "userId"));
    }

    /**
     * 是否绑定银行卡
     */
    public static String checkCardBind(Context context) {
        // Reads back the string saveBankName stores, not a boolean flag.
        return Preference.getString(context, "key_card_bind" + Preference.getString(context, "userId"));
    }

    /**
     * 获取银行卡数量
     *
     * @param context
     * @return
     */
    public static int getBankSize(Context context) {
        // Reads back what saveBankSize stores for the current stored userId.
        return Preference.getInt(context, "key_card_size" + Preference.getString(context, "userId"));
    }

    public static void saveBankSize(Context context, int size) {
        // The key uses the userId stored at the time of the call, so after userId changes this
        // value is no longer found by getBankSize.
        Preference.saveInt(context, "key_card_size" + Preference.getString(context, "userId"), size);
    }

    public static void saveBankNo(Context context, String bankno) {
        Preference.saveString(context, "key_card_bind_no" + Preference.getString(context, "userId"), bankno);
    }

    public static void saveBankName(Context context, String bankName) {
        Preference.saveString(context, "key_card_bind" + Preference.getString(context, "userId"), bankName);
    }

    /**
     * 获取渠道标识
     *
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        // Walle reads the channel name written into the installed APK. Known store names map to
        // numeric codes and any other or empty name gives 10; for example, oppo gives 3 and
        // tencent gives 7.
        String channel = WalleChannelReader.getChannel(context.getApplicationContext());
        if (FormatUtil.isNotEmpty(channel)) {
            switch (channel) {
                case "huawei":// 华为应用市场
                    return "5";
                case "xiaomi":// 小米应用市场
                    return "4";
                case "oppo":// oppo安卓应用市场
                    return "3";
                case "vivo":// Vivo应用商店
                    return "2";
                case "tencent":// 应用宝
                    return "7";
                default:
                    return "10";
            }
        } else {
            return "10";
        }
    }

    /**
     * 获取媒体音量
     *
     * @return the media volume
     */
    public static float getMusicVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float audioCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Ratio of current to maximum music-stream volume, from 0 to 1; for example, current 6 of
        // maximum 15 gives 0.4.
        float yourMediaVolume = audioCurrentVolume / audioMaxVolume;
        return yourMediaVolume;
    }

    public static float getCurMusicVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Raw music-stream volume index, not scaled, widened to float.
        int audioCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return audioCurrentVolume;
    }

    /**
     * 广告设备信息
     *
     * @return
     */
    public static String getDeviceInfo() {
        StringBuffer buffer = new StringBuffer();
        // Produces imei : <id> oaid : <oaid>, with the id taken from getIMEI, so an id not yet
        // cached shows as empty.
        buffer.append(String.format("imei : %s", DeviceUtil.getIMEI(BaseApplication.getInstance())))
                .append(" ")
                .append(String.format("oaid : %s", MemoryModel.getInstance().getOaid()));

        return buffer.toString();
    }

}
