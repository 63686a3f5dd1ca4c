/*
 * Holds the key names for app-wide settings and cached data, and reads and writes them as typed
 * values in one private SharedPreferences file named by SP_NAME. Each getter and setter resolves
 * that file through the application context, so any context the caller holds works the same.
 * Setters use apply(), and getters fall back to fixed defaults when a key is missing: null or a
 * placeholder for strings, and zero or false for the other types.
 */
package com.fenrora.hongniang.util;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("WeakerAccess,unused")
public class Preference {
    /**
     * Every constant is a key into the same preferences file, so two constants with the same value
     * would read and overwrite one entry. A key must also be read with the same type it was saved
     * with, since SharedPreferences getters throw ClassCastException on a type mismatch.
     */
    public static final String KEY_LOGIN_DATA = "key_login_data";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_INVITE_CODE = "inviteCode";
    public static final String KEY_UID = "userId";         // mine user id
    public static final String KEY_UROLE = "userRole";        // mine user role
    public static final String KEY_UNAME = "userName";        // mine user name
    public static final String KEY_UGENDER = "userGender";
    public static final String KEY_HIDE = "userHide";
    public static final String KEY_AVATAR = "avatar";         // mine user avatar
    public static final String KEY_MONEY = "money";
    public static final String KEY_GIDS = "key_gids"; //贵族属性
    public static final String KEY_HEART_BEAT_TIME = "heart_beat"; //心跳保活时间
    public static final String KEY_HAS_LOGIN = "key_has_login"; //是否登录
    public static final String KEY_HAS_LOGIN_TIPED = "key_has_tiped"; //是否登录提醒过
    public static final String KEY_SHARE_TAG = "key_share_tag"; //分享标识
    public static final String KEY_BLESS_TAG = "key_bless_tag"; //祝福标识
    public static final String KEY_BLESS_NUM = "key_bless_num";
    public static final String KEY_BLESS_TIME = "key_bless_time";
    public static final String KEY_TOAST_TIME = "key_toast_time";//消息提醒
    public static final String KEY_LOVER_NAME = "key_lover_name";//靓声名字
    public static final String KEY_RECORD_NAME = "key_record_name";//录音名字
    public static final String KEY_RECORD_TIME = "key_record_time";//录音时间
    public static final String KEY_ANIM_CONTENT = "key_anim_content";
    public static final String KEY_MUSIC_LOVER = "key_music_lover";
    public static final String KEY_MUSIC_MOTO = "key_music_moto";
    public static final String KEY_MUSIC_ANGEL = "key_music_angel";
    public static final String KEY_DIALOG_SHOW = "key_dialog_show";//提示
    public static final String KEY_ROOM_BG = "key_room_bg";//背景
    public static final String KEY_GUARD_NAME = "key_guard_name";//建言名字
    public static final String KEY_SUPER_MODEL = "key_super_model";//是否开启超清模式
    public static final String KEY_NEW_USER_TIME = "key_new_user_time";//提示新注册用户同时点击
    public static final String KEY_WELCOME = "key_welcome";//欢迎语
    public static final String KEY_SHOP_BG = "key_shop_bg";//商店背景
    public static final String KEY_SHOP_AVATAR = "key_shop_avatar";//商店头像
    public static final String KEY_SHOP_ENTER = "key_shop_enter";//进场动画
    public static final String KEY_SHOP_CONTENT = "key_shop_content";//最新背景
    public static final String KEY_ACTIVE_SHOWED = "key_active_showed";//首页弹窗
    public static final String KEY_ACTIVE_CONTENT = "key_active_content";//活动有更新
    public static final String KEY_CREATE_TIME = "key_create_time";//建房间时间
    public static final String KEY_REAL_URL = "key_real_named_url";//认证地址
    public static final String KEY_REAL = "key_real_named";//是否实名认证
    public static final String KEY_PHONE_BIND = "key_phone_bind";//是否绑定手机号
    public static final String KEY_WX_BIND = "key_wx_bind";//是否绑定微信号
    public static final String KEY_HAS_SHOW_NOTIFICATION = "key_has_show_notification";//是否弹出过通知提示
    public static final String KEY_NEW_TIME = "key_new_time";//防止频繁提示
    public static final String KEY_LOCATION_REFUSED = "key_location_refused";//用户是否拒绝定位
    public static final String KEY_MSG_STRANGER = "key_msg_stranger";//是否开启陌友消息过滤
    public static final String KEY_ANGEL_TIME = "key_angel_time";//天使转发时间
    public static final String KEY_SERVICE = "key_service";//客服链接缓存
    public static final String KEY_CACHE = "key_cache";//缓存
    public static final String KEY_SPLASH_DATA = "key_splash_data";//闪屏数据
    public static final String KEY_SHOW_KICK = "key_show_kick";//是否显示过踢人提示
    public static final String KEY_VIP_TIME = "key_vip_time";//vip体验时间
    public static final String KEY_VIP_TAG = "key_vip_tag";//vip开通记录
    public static final String KEY_GAME_TREE = "key_game_tree";//摇钱树时间
    public static final String KEY_HOST_TIME = "key_host_time";//签约随机主播
    public static final String KEY_LOGIN_TYPE = "key_login_type";//获取手机第一次登录
    public static final String KEY_LOGIN_TYPE_DOT = "key_login_type_dot";//获取手机第一次登录
    public static final String KEY_HOST_COUNT = "key_host_count";//总签约主播
    public static final String KEY_LABOR_LEVEL = "key_labor_level";//劳动奖励
    public static final String KEY_SPEAKER_COUNT = "key_speaker_count";///发喇叭计数
    public static final String KEY_SPEAKER_SHARE_COUNT = "key_speaker_share_count";///分享获取喇叭计数
    public static final String KEY_TAG_SHARE_ID = "key_tag_share_id";//分享标识
    public static final String KEY_BLESS_LEVEL = "key_bless_level";//祝福礼物
    public static final String KEY_BLESS_END = "key_bless_end";//祝福结束
    public static final String KEY_ANGEL_ROOM_OPEN = "key_angel_room_open";//天使房间开启
    public static final String KEY_ANGEL_LEVEL = "key_angel_level";//签约天使礼物
    public static final String KEY_SHARE_START_TIME = "share_time_start";//开始分享时间
    /**
     * The beauty setting keys from here down begin with an underscore instead of the key_ prefix,
     * but they share the one file with every other key, so their values must stay distinct from
     * all others.
     */
    public static final String KEY_BlurLevel = "_mBlurLevel";
    public static final String KEY_ColorLevel = "_mColorLevel";
    public static final String KEY_RedLevel = "_mRedLevel";
    public static final String KEY_EyeEnlarging = "_mEyeEnlarging";
    public static final String KEY_CheekThinning = "_mCheekThinning";
    public static final String KEY_FaceShape = "_mFaceShape";
    public static final String KEY_FaceShapeLevel = "_mFaceShapeLevel";
    public static final String KEY_BEAUTY_WHITE = "_beauty_white";
    public static final String KEY_BEAUTY_POLISH = "_beauty_polish";
    public static final String KEY_BEAUTY_SHARP = "_beauty_sharp";
    public static final String KEY_FilterLevel = "_mFilterLevel";
    public static final String KEY_CheekSmall = "_mCheekSmall";
    public static final String KEY_CheekV = "_mCheekV";
    public static final String KEY_IntensityChin = "_mIntensityChin";
    public static final String KEY_IntensityForehead = "_mIntensityForehead";
    public static final String KEY_CheekNarrow = "_mCheekNarrow";
    public static final String KEY_EyeBright = "_mEyeBright";
    public static final String KEY_IntensityMouth = "_mIntensityMouth";
    public static final String KEY_IntensityNose = "_mIntensityNose";
    public static final String KEY_ToothWhiten = "_mToothWhiten";
    public static final String KEY_HEAD_TAG = "key_head_tag";
    public static final String KEY_HEAD_ID = "key_head_id";//头像ID缓存
    public static final String KEY_NO_NEED_TRACK = "key_no_need_track";//无需埋点内容
    public static final String KEY_IMG_INVITE = "key_img_invite";//分享链接
    /**
     * The value ends in an underscore, unlike most keys. When a caller appends a suffix such as an
     * id, each suffix gets its own entry. For example, appending 42 gives key_service_time_42.
     */
    public static final String KEY_SERVICE_TIME = "key_service_time_";//客服记录
    public static final String KEY_LAST_WEEK = "key_last_week";//上周记录
    public static final String KEY_LAST_MONTH = "key_last_month";//上月记录
    public static final String KEY_LAST_FIFTH = "key_last_fifth";//五月记录
    public static final String KEY_WEEK = "key_week";//分享本周
    public static final String KEY_MONTH = "key_month";//分享本月
    public static final String KEY_FIFTH = "key_fifth";//分享五月
    public static final String KEY_FROM = "from";//app来源
    public static final String KEY_AGE = "age";//年龄
    public static final String KEY_CITY = "userCity";//城市
    public static final String KEY_PROVINCE = "userProvince";//省份
    public static final String KEY_FORBID_TIME = "key_forbid_time";
    public static final String KEY_FREE_TIME = "key_free_time";
    public static final String KEY_THREE_TIME = "key_three_time";
    public static final String KEY_NEAR_BY_REFRESH_TIME = "near_by_refresh_time";
    /**
     * The value begins with an underscore. If a caller puts an id in front of it, each id gets a
     * separate entry.
     */
    public static final String KEY_GROUP_LAST_MSG_TIME = "_key_group_last_time";
    /**
     * Ends in an underscore like KEY_SERVICE_TIME, so appending a suffix makes one entry per
     * suffix.
     */
    public static final String KEY_READ_TIME = "key_read_time_";//查看最新
    public static final String KEY_NEW_BIE = "new_bie";//新的谭猎
    public static final String KEY_NEW_BIE_TIME = "new_bie_time";//新人时间
    public static final String KEY_ACCOUNT_SHOW = "key_account_show";//账户展示
    public static final String KEY_SEVEN_TIME = "key_seven_time";//七夕缓存时间
    public static final String KEY_SPEAKER_FREE = "speakerFree";//分享获取资产
    public static final String KEY_SPEAKER_SHARE = "speakerShare";//分享获取资产
    public static final String KEY_TREND_ADMIN = "key_trend_admin";//行业论坛
    public static final String KEY_PRIVACY = "key_privacy";//新注册用户标签
    public static final String KEY_URL_EXAM = "key_url_exam";//试卷地址
    public static final String KEY_URL_COLLEGE = "key_url_college";//主播收益台地址
    public static final String KEY_INVITE_COUPON = "key_invite_coupon";//邀请优惠券
    public static final String KEY_FCWR = "key_fcwr";
    public static final String KEY_BAGS = "key_bags";
    public static final String KEY_CDAGE = "cdAge";//实名信息年龄
    public static final String KEY_MONEY_HB = "key_money_hb";//虚拟货币
    public static final String KEY_STEP_HB = "key_step_hb";//步数换钱
    public static final String KEY_SPOOF_LEVEL = "key_spoof_level";
    public static final String KEY_DIAMOND = "diamond";//钻石
    public static final String KEY_TAG_UNBIND = "key_tag_unbind";
    public static final String KEY_UUID = "key_uuid";//设备信息
    public static final String KEY_LOGIN_HEAD = "key_login_head";//登录头像
    public static final String KEY_LOGIN_MATCH_NUM = "key_login_match_num";//匹配次数
    public static final String KEY_TAG_SHARE_IMG = "key_tag_share_img";//分享弹窗内容
    public static final String KEY_TAG_SHARE_BTN_INDEX = "key_tag_share_btn_index";//分享弹窗按钮_首页
    public static final String KEY_TAG_SHARE_BTN_ROOM = "key_tag_share_btn_room";//分享弹窗按钮_房间
    public static final String KEY_TAG_NUM_HOST = "key_tag_num_host";//主播粉丝数
    public static final String KEY_TAG_NUM_TEAM = "key_tag_num_team";//团队数
    public static final String KEY_TAG_NUM_INCOME = "key_tag_num_income";//月收益
    public static final String KEY_TAG_INCOME = "key_tag_income";//主播推广_月
    public static final String KEY_TAG_TOTAL_INCOME = "key_tag_total_income";//主播推广_总
    public static final String KEY_TAG_DIAMOND = "key_tag_diamond";//主播推广_钻石
    public static final String KEY_TAG_SHARE_CONTENT = "key_tag_share_content";//分享标题
    public static final String KEY_TAG_SHARE_CONTENT1 = "key_tag_share_content1";//分享内容
    public static final String KEY_TAG_SHARE_CONTENT2 = "key_tag_share_content2";//分享内容
    public static final String KEY_TAG_SHARE_CONTENT3 = "key_tag_share_content3";//分享内容
    public static final String KEY_TAG_SHARE_BG = "key_tag_share_bg";//每日祝福
    public static final String KEY_TAG_SHARE_POSTER_BG = "key_tag_share_poster_bg";//每日祝福

    public static final String KEY_TEAM_SCORE = "key_team_score";//团队积分
    public static final String KEY_AGENT_POINT = "key_agent_point";//推广点数

    public static final String KEY_TEAM_LEVEL = "key_team_level";//团队等级

    /**
     * Ends in an underscore, so appending a suffix makes one entry per suffix.
     */
    public static final String KEY_LOOK_TIME = "key_look_time_";//查看私信时间

    /**
     * Named without the KEY_ prefix, but its value is stored in the same file as every other key.
     */
    public static final String POMELO_PATH = "pomelo_path";//长连接地址
    /**
     * Name of the one SharedPreferences file behind every getter and setter. Changing it leaves
     * all previously saved values under the old name, out of reach.
     */
    private static final String SP_NAME = "sp";

    public static String getString(Context context, String key) {
        String s;
        // City and province fall back to a placeholder label when nothing is stored, and every
        // other key falls back to null. The key must not be null, since equals is called on it.
        // For example, getString(ctx, KEY_CITY) on a fresh install returns the placeholder, while
        // getString(ctx, KEY_UID) returns null.
        if(key.equals(KEY_CITY) || key.equals(KEY_PROVINCE)) {
            s = "未知";
        }else {
            s =null;
        }
        // getSharedPreferences keeps one instance per file name in the process, so fetching it on
        // every call does not reread the file each time.
        SharedPreferences sp1 = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // If the value stored under this key is not a string, this throws ClassCastException
        // instead of returning the default.
        return sp1.getString(key, s);
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key, so a later getString returns the default again, which is
        // the placeholder for city and province.
        editor.putString(key, value);
        // apply() updates the in-memory map at once, so a getter called right after sees the new
        // value. The disk write happens later, and a failure there is not reported.
        editor.apply();
    }

    public static void saveFloat(Context context, String key, float value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key,value);
        editor.apply();
    }

    public static float getFloat(Context context, String key) {
        SharedPreferences sp1 = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns 0f for a missing key, so a stored 0f and an absent key look the same.
        return sp1.getFloat(key, 0f);
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp1 = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Missing keys read as false, so a flag that was never saved and one saved as false cannot
        // be told apart.
        return sp1.getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Missing keys read as 0, so a count built by getInt followed by saveInt starts from 0:
        // the first read gives 0 and the first save stores 1.
        return sp.getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Missing keys read as 0L. For a timestamp key this is the epoch, so a check like now
        // minus stored time being at least some interval passes on first use.
        return sp.getLong(key, 0);
    }

    /**
     * Pairs with getLong. A value stored here as a long cannot be read back with getInt.
     */
    public static void saveLong(Context context, String key, long value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
