/*
 * Keeps app settings and user state in one private SharedPreferences file through static helpers,
 * and names the keys used with it as string constants. Each typed getter and saver opens the same
 * file through the application context, so all keys share one namespace. A value must be read back
 * with the accessor for the type it was written with. Saves go through an editor committed with
 * apply, so the in-memory copy changes at once and the disk write follows in the background.
 * Serializable objects are turned into Java serialization bytes, then Base64 text, then a plain
 * string entry, and getObject reverses those steps.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Holds no instance state; every member is static. The only shared state is the preferences file
 * named by SP_NAME, which the Android framework caches per process, so a read after a save in the
 * same process sees the new value.
 */
public class Preference {

    /**
     * Keys from here down are only names. The type stored under each one is fixed by whichever
     * save method a caller uses, and reading it with a getter of another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static final String KEY_TAG_UNBIND = "key_tag_unbind";
    public static final String KEY_TAG_SHARE_CONTENT = "key_tag_share_content";
    public static final String KEY_TAG_SHARE_CONTENT1 = "key_tag_share_content1";
    public static final String KEY_TAG_SHARE_CONTENT2 = "key_tag_share_content2";
    public static final String KEY_TAG_SHARE_CONTENT3 = "key_tag_share_content3";
    public static final String KEY_TAG_SHARE_ID = "key_tag_share_id";
    public static final String KEY_TAG_SHARE_IMG = "key_tag_share_img";
    public static final String KEY_TAG_SHARE_BG = "key_tag_share_bg";
    public static final String KEY_TAG_SHARE_POSTER_BG = "key_tag_share_poster_bg";
    public static final String KEY_TAG_SHARE_BTN_INDEX = "key_tag_share_btn_index";
    public static final String KEY_SHOP_BG = "key_shop_bg";
    public static final String KEY_SHOP_AVATAR = "key_shop_avatar";
    public static final String KEY_SHOP_CONTENT = "key_shop_content";
    public static final String KEY_SHOP_ENTER = "key_shop_enter";

    /**
     * Name of the one preferences file behind every accessor below. Changing it makes all earlier
     * saved values unreachable, since no code here copies entries from an old file.
     */
    private static final String SP_NAME = "sp";
    public static final String KEY_INDIVIDUATION = "KEY_INDIVIDUATION";

    /*后台设置key*/
    public static final String KEY_SPEAKER_SHARE_COUNT = "key_speaker_share_count";
    /**
     * Unlike most keys here, this one and several others (userId, token, avatar, inviteCode) use
     * camelCase or bare words instead of a key_ prefix. Only the exact string matters to the
     * store, so they must be copied exactly when matching stored data.
     */
    public static final String KEY_SPEAKER_SHARE = "speakerShare";
    public static final String KEY_SPEAKER_FREE = "speakerFree";
    public static final String KEY_EXCLUSIVE_INVITE_INTERVAL = "KEY_EXCLUSIVE_INVITE_INTERVAL";
    //邀请绑定
    public static final String KEY_INVITE_BIND = "key_invite_bind";
    public static final String KEY_CARD_SIZE = "key_card_size";
    public static final String KEY_CARD_BIND = "key_card_bind";
    public static final String KEY_CARD_BIND_NO = "key_card_bind_no";


    public static final String KEY_IMG_INVITE = "key_img_invite";
    //邀请码
    public static final String KEY_INVITE_CODE = "inviteCode";
    public static final String KEY_INVITE_COUPON = "key_invite_coupon";
    //头像ID
    public static final String KEY_HEAD_ID = "key_head_id";
    public static final String KEY_USER_CHECK = "key_user_check";
    public static final String KEY_SPEAKER_COUNT = "key_speaker_count";
    public static final String KEY_OWNER = "key_owner";
    //公会长的工分
    public static final String KEY_OWNER_INCOME = "key_owner_income";
    //头像框
    public static final String KEY_HEAD_TAG = "key_head_tag";
    //设置弹窗
    public static final String KEY_DIALOG = "KEY_DIALOG";
    public static final String KEY_LOGIN_DATA = "key_login_data";
    public static final String USER_DECLARATION = "user_declaration";
    public static final String USER_CHECK_DECLARATION = "user_check_declaration";
    public static final String USER_CHECK_NICK_NAME = "user_check_nick_name";

    public static final String DAY_TASK_STATE = "day_task_state";
    public static final String KEY_TASK_STATE = "key_task_state";
    public static final String KEY_TAG_SHARE_BTN_ROOM = "key_tag_share_btn_room";
    public static final String KEY_GAME_TREE = "key_game_tree";
    public static final String KEY_ERROR_72 = "KEY_ERROR_72";
    //提现
    public static final String WITH_DRAW_TYPE = "with_draw_type";
    //红包提现
    public static final String WITH_DRAW_REDPACK_STATE = "with_draw_redpack_state";
    public static final String KEY_UID = "userId";
    public static final String KEY_HEART_BEAT_TIME = "heart_beat";
    public static final String KEY_NEW_BIE_TIME = "new_bie_time";
    public static final String KEY_NEW_BIE = "new_bie";
    public static final String KEY_NEAR_BY_REFRESH_TIME = "near_by_refresh_time";
    public static final String KEY_UROLE = "userRole";
    public static final String KEY_UUID = "key_uuid";
    public static final String KEY_UNAME = "userName";
    public static final String KEY_FROM = "from";
    public static final String KEY_APPID = "key_app_id";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_MONEY = "money";
    public static final String KEY_PROVINCE = "userProvince";
    public static final String KEY_CITY = "userCity";
    public static final String KEY_SERVICE = "key_service";
    public static final String KEY_LOCATION_REFUSED = "key_location_refused";
    public static final String KEY_UGENDER = "userGender";
    public static final String KEY_HIDE = "userHide";
    public static final String KEY_AGE = "age";
    public static final String KEY_CDAGE = "cdAge";
    public static final String KEY_MUSIC_LOVER = "key_music_lover";
    public static final String KEY_MUSIC_ANGEL = "key_music_angel";
    public static final String KEY_MUSIC_MOTO = "key_music_moto";
    public static final String KEY_VIDEO_ZEGO = "key_video_zego";
    public static final String KEY_FREE_TIME = "key_free_time";
    public static final String KEY_PRIVACY = "key_privacy";
    public static final String KEY_REAL = "key_real_named";
    public static final String KEY_WELCOME = "key_welcome";
    public static final String KEY_ONE_KEY_LOGIN_TAG = "KEY_ONE_KEY_LOGIN_TAG_QQS";
    public static final String KEY_QQS_SAVE_SHARE_PIC = "KEY_QQS_SAVE_SHARE_PIC_";
    public static final String KEY_QQS_SAVE_SHARE_WEB_VIEW_PIC = "KEY_QQS_SAVE_SHARE_WEB_VIEW_PIC_";
    public static final String KEY_PERSONAL_GET_BUBBEL = "KEY_PERSONAL_GET_QQS_BUBBEL";
    public static final String KEY_OPEN_FREE = "key_open_free";
    public static final String KEY_REAL_URL = "key_real_named_url";
    public static final String KEY_REAL_NAME = "key_real_name";
    public static final String KEY_CACHE = "key_cache";
    public static final String KEY_FIFTH = "key_fifth";
    public static final String KEY_LAST_FIFTH = "key_last_fifth";
    public static final String KEY_LAST_WEEK = "key_last_week";
    public static final String KEY_LAST_MONTH = "key_last_month";
    public static final String KEY_MONTH = "key_month";
    public static final String KEY_WEEK = "key_week";
    public static final String ROOM_LIST = "room_list";
    public static final String KEY_GOLD = "key_gold";
    public static final String KEY_LEVEL = "key_level";
    public static final String KEY_DIAMOND = "diamond";
    public static final String KEY_CASH = "cash";
    public static final String KEY_GIDS = "key_gids";
    public static final String KEY_BAGS = "key_bags";
    public static final String KEY_BEANS = "key_beans";
    public static final String KEY_SEVEN_TIME = "key_seven_time";
    public static final String KEY_THREE_TIME = "key_three_time";
    public static final String KEY_GUARD_NAME = "key_guard_name";
    public static final String KEY_TOAST_TIME = "key_toast_time";
    public static final String KEY_VIP_TAG = "key_vip_tag";
    public static final String KEY_VIP_TIME = "key_vip_time";
    public static final String KEY_ROOM_BG = "key_room_bg";
    public static final String KEY_ROOM_CARD = "key_room_card";
    public static final String KEY_WARN_PIC = "key_warn_pic";
    public static final String KEY_RECORD_TIME = "key_record_time";
    public static final String KEY_RECORD_NAME = "key_record_name";
    public static final String KEY_START_TIME = "key_time_start";
    public static final String KEY_END_TIME = "key_time_end";
    public static final String KEY_HOST_TIME = "key_host_time";
    public static final String KEY_HOST_COUNT = "key_host_count";
    public static final String KEY_ANGEL_TIME = "key_angel_time";
    public static final String KEY_ANGEL3_TIME = "key_angel3_time";
    public static final String KEY_ANGEL4_TIME = "key_angel4_time";
    public static final String KEY_ANGEL2_TIME = "key_angel2_time";
    public static final String KEY_ANGEL1_TIME = "key_angel1_time";
    public static final String KEY_ANGEL_LEVEL = "key_angel_level";
    public static final String KEY_ANGEL_ROOM_OPEN = "key_angel_room_open";
    public static final String KEY_BLESS_LEVEL = "key_bless_level";
    public static final String KEY_BLESS_END = "key_bless_end";
    public static final String KEY_LABOR_LEVEL = "key_labor_level";
    public static final String KEY_SPOOF_LEVEL = "key_spoof_level";
    public static final String KEY_TEAM_LEVEL = "key_team_level";
    public static final String KEY_NEW_TIME = "key_new_time";
    public static final String KEY_NEW_USER_TIME = "key_new_user_time";
    public static final String KEY_CREATE_TIME = "key_create_time";
    public static final String KEY_BLESS_TIME = "key_bless_time";
    public static final String KEY_BLESS_NUM = "key_bless_num";
    public static final String KEY_BLESS_TAG = "key_bless_tag";
    public static final String KEY_VOICE_OPEN = "key_voice_open";
    //退出登录
    public static final String KEY_USER_CANCEL = "key_user_cancel";
    public static final String KEY_USER_CANCEL_TIME = "key_user_cancel_TIME";
    public static final String KEY_USER_PHONE = "key_user_phone";
    public static final String KEY_USER_FORBID_DES = "key_user_forbid_des";
    public static final String KEY_USER_FORBID_ID = "key_user_forbid_id";
    public static final String KEY_FORBID_TIME = "key_forbid_time";
    public static final String KEY_FORBID_SPEAKER_TIME = "key_forbid_speaker_time";
    public static final String KEY_SHOW_KICK = "key_show_kick";
    public static final String KEY_DIALOG_SHOW = "key_dialog_show";
    public static final String KEY_SUPER_ADMIN = "key_super_admin";
    public static final String KEY_SUPER_MODEL = "key_super_model";
    public static final String KEY_TREND_ADMIN = "key_trend_admin";
    public static final String KEY_PHONE_BIND = "key_phone_bind";
    public static final String KEY_WX_BIND = "key_wx_bind";
    public static final String KEY_FCWR = "key_fcwr";
    public static final String KEY_GENDER_MODIFY = "key_gender_modify";
    public static final String KEY_CODE_SIGN = "KEY_CODE_SIGN_QQS";
    public static final String KEY_TAG_DIAMOND = "key_tag_diamond";
    public static final String KEY_TAG_INCOME = "key_tag_income";
    public static final String KEY_TAG_TOTAL_INCOME = "key_tag_total_income";
    public static final String KEY_TAG_NUM_HOST = "key_tag_num_host";
    public static final String KEY_TAG_NUM_TEAM = "key_tag_num_team";
    public static final String KEY_TAG_NUM_INCOME = "key_tag_num_income";
    public static final String KEY_TAG_SAVE = "key_tag_save";
    public static final String KEY_IS_SHOW_520_ACTIVITY = "KEY_IS_SHOW_520_ACTIVITY";
    public static final String KEY_MAIN_UI_SHOW = "KEY_MAIN_UI_SHOW";
    public static final String KEY_AUCTION_CLOSE = "KEY_AUCTION_CLOSE_QQS";
    public static final String KEY_AUCTION_TIME = "KEY_AUCTION_TIME";
    public static final String KEY_NO_NEED_TRACK = "key_no_need_track";
    public static final String KEY_PHONE_DEVICE_ID = "KEY_PHONE_DEVICE_ID";
    public static final String KEY_QB_RECORD_REFRESH = "key_qubao_refresh";
    public static final String KEY_AGENT_CHARGE = "key_agent_charge";
    public static final String KEY_DIAMOND_CHARGE = "key_diamond_charge";
    public static final String KEY_GOLD_CHARGE = "key_gold_charge";
    public static final String KEY_AGENT_POINT = "key_agent_point";
    public static final String KEY_AGENT_CHARGE_POINT = "key_agent_charge_point";
    public static final String KEY_TEAM_SCORE = "key_team_score";
    public static final String KEY_MINE_BANNER_LIST = "KEY_MINE_BANNER_LIST";
    public static final String KEY_MONEY_HB = "key_money_hb";
    public static final String KEY_STEP_HB = "key_step_hb";
    public static final String KEY_ACCOUNT_SHOW = "key_account_show";
    public static final String PAY_PROTOCOL_TIME = "pay_protocol_time";
    public static final String POMELO_PATH = "pomelo_path";
    public static final String KEY_GIFT_DOWN = "key_gift_down";
    public static final String KEY_GIFT_HEART = "key_gift_heart";
    public static final String KEY_MY_BLACK_LIST_DATA = "KEY_MY_BLACK_LIST_DATA";
    public static final String KEY_BLACK_MY_LIST_DATA = "KEY_BLACK_MY_LIST_DATA";
    public static final String KEY_QQS_CLICK_CHEAT = "KEY_QQS_CLICK_CHEAT";
    public static final String KEY_QQS_BLACK_LEAVE = "KEY_QQS_BLACK_LEAVE";
    public static final String KEY_ZM_SCORE = "key_zm_score";
    public static final String KEY_USER_TITLE_END = "KEY_USER_TITLE_END";
    public static final String KEY_WX_SHARE_MINI_PLUGID = "KEY_WX_SHARE_MINI_PLUGID";
    public static final String KEY_WX_SHARE_MINI_PIC = "KEY_WX_SHARE_MINI_PIC";
    public static final String KEY_ANGEL_ANGELCROWN = "key_angel_angelcrown";

    public static final String KEY_CONNECTOR_IS_CLOSE = "KEY_CONNECTOR_IS_CLOSE";

    public static final String KEY_WX_SHARE_WITHDRAW_PLUGID = "key_wx_share_withdraw_plugid";
    public static final String KEY_MSG_3 = "key_msg_3";
    public static final String KEY_MSG_STRANGER = "key_msg_stranger";
    //渠道包分享信息
    public static final String KEY_SHARE_START_TIME = "share_time_start";
    public static final String KEY_SHARE_TAG = "key_share_tag";
    public static final String KEY_HAS_LOGIN_TIPED = "key_has_tiped";
    public static final String KEY_HAS_LOGIN = "key_has_login";
    public static final String KEY_LOGIN_TYPE = "key_login_type";
    public static final String KEY_LOGIN_TYPE_DOT = "key_login_type_dot";
    public static final String KEY_LOGIN_MATCH_NUM = "key_login_match_num";
    public static final String KEY_LOOK_TIME = "key_look_time_";
    public static final String KEY_READ_TIME = "key_read_time_";
    public static final String KEY_SERVICE_TIME = "key_service_time_";
    public static final String FIRST_START = "first_start";
    public static final String KEY_HAS_SHOW_NOTIFICATION = "key_has_show_notification";
    public static final String KEY_CONTRACT_URL = "KEY_CONTRACT_URL";
    public static final String FIRST_WITHDRAW = "first_withdraw";
    public static final String KEY_LOVER_NAME = "key_lover_name";


    public static final String KEY_ANIM_CONTENT = "key_anim_content";
    public static final String KEY_TEMP_TOKEN = "key_temp_token";
    public static final String KEY_PUMPKIN_FINGER_FLAG = "key_pumpkin_finger_flag";
    public static final String KEY_GIFT_VOICE = "KEY_GIFT_VOICE_";
    public static final String KEY_URL_COLLEGE = "key_url_college";
    public static final String KEY_URL_EXAM = "key_url_exam";
    public static final String KEY_LIVE_ROOM_IMAGE_UP_LOAD = "KEY_LIVE_ROOM_IMAGE_UP_LOAD";
    public static final String KEY_ARGO_BEAUTY_WHITE = "key_argo_beauty_white";
    public static final String KEY_BEAUTY_CHANGE = "key_beauty_change";
    public static final String KEY_ARGO_BEAUTY_SMOOTH = "key_argo_beauty_smooth";
    public static final String KEY_ARGO_BEAUTY_RED = "key_argo_beauty_red";
    public static final String KEY_GROUP_LAST_MSG_TIME = "_key_group_last_time";
    public static final String KEY_ACTIVE_CONTENT = "key_active_content";
    public static final String KEY_SPLASH_DATA = "key_splash_data";
    public static final String KEY_RED_PACKET_SEND_SHOW = "KEY_RED_PACKET_SEND_SHOW";
    public static final String KEY_ACTIVE_SHOWED = "key_active_showed";
    public static final String KEY_RED_PACKET_DIALOG = "KEY_RED_PACKET_DIALOG";
    public static final String KEY_ROOM_VIDEO_PLAY_DELAY = "KEY_ROOM_VIDEO_PLAY_DELAY";


    public static final String KEY_RED_PACKET_QIANG = "KEY_RED_PACKET_QIANG";

    public static final String KEY_ACTIVE_ALLY = "key_active_ally";
    public static final String KEY_ACTIVE_HERO = "key_active_hero";
    public static final String KEY_ACTIVE_TEAM = "key_active_team";
    public static final String KEY_ACTIVE_BASE = "key_active_base";
    public static final String KEY_ACTIVE_ADD = "key_active_add";
    public static final String KEY_LOGIN_HEAD = "key_login_head";
    public static final String KEY_GIFT_SVGA_URL = "KEY_GIFT_SVGA_URL";
    public static final String KEY_NEW_BIE_QQS_WARN = "KEY_NEW_BIE_QQS_WARN";
    /**
     * These values start with an underscore rather than key_. As with every constant, the store
     * treats the whole string as an opaque name, and two constants with equal text would share one
     * entry.
     */
    public static final String KEY_BEAUTY_WHITE = "_beauty_white";
    public static final String KEY_BEAUTY_POLISH = "_beauty_polish";
    public static final String KEY_BEAUTY_SHARP = "_beauty_sharp";

    public static final String KEY_remove_nasolabial_folds_strength = "_remove_nasolabial_folds_strength";
    public static final String KEY_remove_pouch_strength = "_remove_pouch_strength";

    public static final String KEY_RedLevel = "_mRedLevel";
    public static final String KEY_BlurLevel = "_mBlurLevel";
    public static final String KEY_EyeEnlarging = "_mEyeEnlarging";
    public static final String KEY_CheekThinning = "_mCheekThinning";
    public static final String KEY_CheekV = "_mCheekV";
    public static final String KEY_CheekNarrow = "_mCheekNarrow";
    public static final String KEY_CheekSmall = "_mCheekSmall";

    public static final String KEY_EyeBright = "_mEyeBright";
    public static final String KEY_ToothWhiten = "_mToothWhiten";
    public static final String KEY_FilterName = "_mFilterName";
    public static final String KEY_FilterLevel = "_mFilterLevel";
    public static final String KEY_FaceShape = "_mFaceShape";
    public static final String KEY_FaceShapeLevel = "_mFaceShapeLevel";
    public static final String KEY_ColorLevel = "_mColorLevel";

    public static final String KEY_IntensityChin = "_mIntensityChin";
    public static final String KEY_IntensityForehead = "_mIntensityForehead";
    public static final String KEY_IntensityMouth = "_mIntensityMouth";
    public static final String KEY_IntensityNose = "_mIntensityNose";

    /**
     * Saving null through the editor is treated by SharedPreferences as removal. A later getString
     * then returns its default, not a stored null.
     */
    public static void saveString(Context context, String key, String value) {
        // Going through getApplicationContext means the helper keeps no reference to an activity,
        // and the same file is opened whichever context is passed.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply updates the in-memory map at once and writes to disk asynchronously. It returns no
        // success flag, so a failed disk write is not reported to the caller.
        editor.apply();
    }

    /**
     * Returns the stored text, or a default when the key is absent. The province and city keys
     * default to the fixed text "未知" (unknown), and every other key defaults to null. For example,
     * with nothing saved, getString(ctx, KEY_CITY) returns "未知" while getString(ctx, KEY_UNAME)
     * returns null.
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        String value = null;
        // key must not be null, since equals is called on it. Only these two keys get a non-null
        // default.
        if (key.equals(KEY_CITY) || key.equals(KEY_PROVINCE)) {
            value = sp.getString(key, "未知");
        } else {
            value = sp.getString(key, null);
        }
        return value;
    }

    /**
     * A float saved here must be read with getFloat. getInt or getLong on the same key throws
     * ClassCastException inside SharedPreferences instead of converting.
     */
    public static void saveFloat(Context context, String key, float value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        // Each save builds a fresh editor and applies it alone. Saving several keys through these
        // helpers therefore issues one apply per key rather than one batched write.
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Missing keys read as 0f, so a stored 0f and an absent entry look the same to the caller.
     */
    public static float getFloat(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getFloat(key, 0f);
    }

    /**
     * Defaults to false. Use the three-argument overload when a missing entry should read as true.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * value is only the fallback for a missing key and is never written. getBoolean(ctx,
     * KEY_PRIVACY, true) returns true until some call saves false under that key.
     */
    public static boolean getBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, value);
    }

    /**
     * Booleans share the file with every other type, so a key saved here must not also be saved
     * through saveString or saveInt, or the getter for the other type will throw.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Missing keys read as 0. The overload below lets a caller pick a sentinel such as -1 to tell
     * absence from a stored zero.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    /**
     * normal is returned only when the key has no entry. A stored 0 is returned as 0 even if
     * normal is -1.
     */
    public static int getInt(Context context, String key, int normal) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(key, normal);
    }

    /**
     * An int saved here must be read with getInt. getLong on the same key throws
     * ClassCastException inside SharedPreferences rather than widening the value.
     */
    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Missing keys read as 0L, and no overload takes a caller-chosen default. A time or count
     * saved as 0 therefore cannot be told apart from a key that was never saved.
     */
    public static long getLong(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    /**
     * Long values such as timestamps must go through this method and getLong. saveInt would store
     * a different type and make getLong throw on that key.
     */
    public static void saveLong(Context context, String key, long value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Stores value as a Base64 string under key through put. Any exception is printed and
     * swallowed, for example NotSerializableException from a field inside value, so the caller
     * cannot tell whether the save happened. A null value writes nothing and leaves any earlier
     * entry in place.
     */
    public static <T extends Serializable> void putObject(Context context, String key, T value) {
        try {
            put(context, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the object saved by putObject under key. It returns null when nothing is stored,
     * when the stored text is empty, or when reading fails on bad Base64 or stream data or a class
     * that cannot be loaded. Such failures are only printed.
     */
    public static <T extends Serializable> T getObject(Context context, String key) {
        T t = null;
        try {
            // The cast to T is unchecked because of erasure, so a stored object of another class
            // is not caught here. The ClassCastException appears at the caller's assignment
            // instead.
            t = (T) get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Serializes object with Java serialization into memory, Base64-encodes the bytes and saves
     * the text with saveString. The entry is an ordinary string, so getString on the same key
     * returns the Base64 text.
     */
    private static void put(Context context, String key, Object object) throws IOException {
        // Returning early keeps a null from being serialized. The previous entry for key is not
        // removed.
        if (object == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // writeObject walks the whole object graph. If any reachable field's class is not
        // Serializable it throws, and nothing is saved because saveString is never reached.
        oos.writeObject(object);
        // Base64 output is ASCII, so the platform-charset String constructor keeps it intact.
        // DEFAULT adds line breaks and padding, which the DEFAULT decode in get accepts.
        String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();
        Preference.saveString(context, key, objectVal);
    }

    /**
     * Reverses put by reading the string, Base64-decoding it and deserializing exactly one object.
     * Any IOException or ClassNotFoundException propagates to getObject, which turns it into a
     * null result.
     */
    private static Object get(Context context, String key) throws IOException, ClassNotFoundException {
        String objectVal = Preference.getString(context, key);
        // isEmpty covers both a missing key, which reads as null, and an empty stored string,
        // returning null before any decoding.
        if (TextUtils.isEmpty(objectVal)) {
            return null;
        }
        // decode throws IllegalArgumentException on text that is not valid Base64, such as plain
        // text saved under the same key by saveString. getObject's catch turns that into a null
        // result.
        byte[] buffer = Base64.decode(objectVal.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        ObjectInputStream ois = new ObjectInputStream(bais);
        // readObject needs the saved class, with a compatible serialVersionUID, to be loadable. A
        // class changed incompatibly makes this throw InvalidClassException, and getObject returns
        // null.
        Object value = ois.readObject();
        bais.close();
        ois.close();
        return value;
    }

}
