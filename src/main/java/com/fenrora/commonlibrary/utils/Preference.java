/*
 * Stores the app's small settings and cached values in one private SharedPreferences file and
 * reads them back with fixed defaults. The public string constants are the keys callers pass. The
 * typed save and get pairs open that same file through the application context on every call, so a
 * write is visible to any later read. Serializable objects go through put and get, which turn them
 * into Base64 text kept under an ordinary string key, so putObject and getObject must use the same
 * key. A newest-first search history of up to eight terms is kept as one comma-joined string under
 * KEY_SEARCH_HISTORY.
 */
package com.fenrora.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.fenrora.commonlibrary.base.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no instance state: every member is static and each call reopens the shared file by name,
 * so there is no setup step or required call order.
 */
public class Preference {
    /**
     * Name of the single preferences file every method here uses. All keys below share its one
     * namespace, so two constants with the same string would read and overwrite the same entry.
     * Changing this name leaves values already saved under the old name unreachable.
     */
    private static final String SP_NAME = "sp";
    public static final String POMELO_PATH = "pomelo_path";
    public static final String KEY_NO_NEED_TRACK = "key_no_need_track";
    public static final String KEY_APPID = "key_app_id";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_UID = "userId";
    public static final String KEY_UNAME = "userName";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_CDAGE = "cdAge";
    public static final String KEY_AGE = "age";
    public static final String KEY_UROLE = "userRole";
    public static final String KEY_UGENDER = "userGender";
    public static final String KEY_FROM = "from";
    public static final String KEY_HAS_LOGIN = "key_has_login";
    public static final String KEY_HAS_LOGIN_TIPED = "key_has_tiped";
    public static final String KEY_TEMP_TOKEN = "key_temp_token";
    public static final String KEY_INVITE_CODE = "inviteCode";
    public static final String KEY_LOGIN_TYPE = "key_login_type";
    public static final String KEY_LOGIN_HEAD = "key_login_head";

    public static final String KEY_LOGIN_DATA = "key_login_data";
    public static final String KEY_LOGIN_TYPE_DOT = "key_login_type_dot";

    public static final String KEY_LOGIN_MATCH_NUM = "key_login_match_num";
    public static final String KEY_GIDS = "key_gids";
    public static final String KEY_USER_CHECK = "key_user_check";
    public static final String KEY_CREATE_TIME = "key_create_time";

    public static final String KEY_RECORD_TIME = "key_record_time";
    public static final String KEY_RECORD_NAME = "key_record_name";
    public static final String KEY_WARN_PIC = "key_warn_pic";

    public static final String KEY_WARN_IMG = "key_warn_img";

    public static final String ROOM_LIST = "room_list";
    public static final String KEY_IMG_INVITE = "key_img_invite";

    public static final String KEY_MUSIC_CONTENT_APPID = "key_music_content_app_id";
    public static final String KEY_MUSIC_CONTENT_TOKEN = "key_music_content_token";

    public static final String KEY_SHARE_TAG = "key_share_tag";
    public static final String KEY_SHARE_START_TIME = "share_time_start";
    public static final String KEY_UUID = "key_uuid";

    public static final String KEY_USER_PHONE = "key_user_phone";
    public static final String KEY_HIDE = "userHide";
    /**
     * When nothing is stored, getString returns the placeholder "未知" for this key and for
     * KEY_PROVINCE instead of null, so callers cannot use a null check to detect a missing city or
     * province.
     */
    public static final String KEY_CITY = "userCity";
    public static final String KEY_PROVINCE = "userProvince";
    public static final String KEY_DIAMOND = "diamond";
    public static final String KEY_DIAMOND_CHARGE = "key_diamond_charge";
    //邀请好友绑定金币
    public static final String KEY_INVITE_BIND = "key_invite_bind";
    public static final String KEY_CASH = "cash";
    public static final String KEY_MONEY = "money";
    public static final String KEY_REAL = "key_real_named";
    public static final String KEY_REAL_URL = "key_real_named_url";
    //手机号绑定金币绑定
    public static final String KEY_PHONE_BIND = "key_phone_bind";
    //微信绑定金币绑定
    public static final String KEY_WX_BIND = "key_wx_bind";
    public static final String KEY_BEANS = "key_beans";
    public static final String KEY_REAL_NAME = "key_real_name";
    public static final String KEY_SUPER_ADMIN = "key_super_admin";
    public static final String KEY_OWNER_INCOME = "key_owner_income";
    public static final String KEY_SPEAKER_COUNT = "key_speaker_count";
    public static final String KEY_SPEAKER_SHARE_COUNT = "key_speaker_share_count";
    public static final String KEY_SINGLE_LOVE_NAME = "KEY_SINGLE_LOVE_NAME";
    public static final String KEY_SINGLE_LOVE_BIND_TIME = "KEY_SINGLE_LOVE_BIND_TIME";
    public static final String KEY_ROOM_CARD = "key_room_card";
    public static final String KEY_CARD_BIND = "key_card_bind";
    public static final String KEY_CARD_BIND_NO = "key_card_bind_no";
    //用户保密协议
    public static final String KEY_PRIVACY = "key_privacy";
    public static final String KEY_CARD_SIZE = "key_card_size";
    //网页刷新tag
    public static final String KEY_HTML_PAGE = "key_html_page";
    public static final String KEY_HTML_URL = "key_html_url";
    public static final String KEY_TREND_ADMIN = "key_trend_admin";
    public static final String KEY_ZM_SCORE = "key_zm_score";
    public static final String KEY_FCWR = "key_fcwr";
    public static final String KEY_VIP_TIME = "key_vip_time";
    public static final String KEY_VIP_TAG = "key_vip_tag";
    public static final String KEY_NEW_BIE_TIME = "new_bie_time";
    public static final String KEY_NEW_BIE = "new_bie";
    public static final String KEY_ACCOUNT_SHOW = "key_account_show";
    public static final String KEY_VOICE_OPEN = "key_voice_open";
    public static final String KEY_PUMPKIN_FINGER_FLAG = "key_pumpkin_finger_flag";
    public static final String KEY_SPEAKER_FREE = "speakerFree";
    public static final String KEY_SPEAKER_SHARE = "speakerShare";
    public static final String KEY_SPEAKER_CARD_COUNT = "KEY_SPEAKER_CARD_COUNT";

    public static final String KEY_GUARD_NAME = "key_guard_name";
    public static final String KEY_LOVER_NAME = "key_lover_name";

    //房间礼物
    public static final String KEY_GIFT_HEART = "key_gift_heart";
    public static final String KEY_GIFT_DOWN = "key_gift_down";

    //房间风格
    public static final String KEY_ROOM_BG = "key_room_bg";

    //服务器时间
    public static final String KEY_SERVICE_TIME = "key_service_time_";
    //本地打开时间
    public static final String KEY_LOOK_TIME = "key_look_time_";
    /**
     * This value and several others, such as KEY_LOOK_TIME, KEY_GIFT_VOICE and
     * KEY_MULTIPLE_PACKAGE_TAG, end with an underscore. If a caller appends an identifier to one,
     * each result is a separate entry in the same file, and no method here can list or clear those
     * entries as a group.
     */
    public static final String KEY_READ_TIME = "key_read_time_";

    public static final String KEY_OPEN_FREE = "key_open_free";
    public static final String KEY_SHOW_KICK = "key_show_kick_new";

    public static final String KEY_GOLD = "key_gold";
    public static final String KEY_GOLD_CHARGE = "key_gold_charge";
    public static final String KEY_TAG_UNBIND = "key_tag_unbind";

    public static final String KEY_USER_TITLE_END = "KEY_USER_TITLE_END";

    public static final String KEY_SERVICE = "key_service";

    //是否需要刷新气泡
    public static final String KEY_HEAD_TAG = "key_head_tag";
    public static final String KEY_HEAD_ID = "key_head_id";

    public static final String KEY_VIDEO_ZEGO = "key_video_zego";

    public static final String KEY_LABOR_LEVEL = "key_labor_level";

    public static final String KEY_TAG_SHARE_BG = "key_tag_share_bg";

    public static final String KEY_TAG_INCOME = "key_tag_income";
    public static final String KEY_TAG_DIAMOND = "key_tag_diamond";
    public static final String KEY_TAG_TOTAL_INCOME = "key_tag_total_income";

    public static final String KEY_TAG_SHARE_CONTENT = "key_tag_share_content";
    public static final String KEY_TAG_SHARE_CONTENT1 = "key_tag_share_content1";
    public static final String KEY_TAG_SHARE_CONTENT2 = "key_tag_share_content2";
    public static final String KEY_TAG_SHARE_CONTENT3 = "key_tag_share_content3";

    public static final String KEY_TAG_SHARE_ID = "key_tag_share_id";

    public static final String KEY_TAG_SHARE_IMG = "key_tag_share_img";
    public static final String KEY_TAG_SHARE_BTN_ROOM = "key_tag_share_btn_room";
    public static final String KEY_TAG_SHARE_BTN_INDEX = "key_tag_share_btn_index";

    //推广等级
    public static final String KEY_TEAM_LEVEL = "key_team_level";
    public static final String KEY_TEAM_SCORE = "key_team_score";
    public static final String KEY_TAG_SHARE_POSTER_BG = "key_tag_share_poster_bg";
    public static final String KEY_URL_EXAM = "key_url_exam";
    public static final String KEY_URL_COLLEGE = "key_url_college";
    public static final String WITH_DRAW_REDPACK_STATE = "with_draw_redpack_state";
    public static final String KEY_TAG_NUM_INCOME = "key_tag_num_income";
    public static final String KEY_TAG_NUM_TEAM = "key_tag_num_team";
    public static final String KEY_TAG_NUM_HOST = "key_tag_num_host";
    public static final String KEY_TAG_SAVE = "key_tag_save";
    public static final String KEY_TOAST_TIME = "key_toast_time";


    //引导成员管理
    public static final String KEY_OWNER = "key_owner";

    public static final String KEY_FIFTH = "key_fifth";
    public static final String KEY_THREE_TIME = "key_three_time";
    public static final String KEY_SEVEN_TIME = "key_seven_time";
    //是否是主播
    public static final String KEY_HOST_TIME = "key_host_time";
    public static final String KEY_HOST_COUNT = "key_host_count";

    //游戏市场近期记录
    public static final String KEY_GAME_TREE = "key_game_tree";

    //房间显示公告对话框
    public static final String KEY_DIALOG_SHOW = "key_dialog_show";
    //是否显示其主动消息
    public static final String KEY_MSG_STRANGER = "key_msg_stranger";

    public static final String KEY_SUPER_MODEL = "key_super_model";

    public static final String KEY_CONTRACT_URL = "KEY_CONTRACT_URL";
    public static final String KEY_SIGNAL_VOLUME_DATA = "KEY_SIGNAL_VOLUME_DATA";

    public static final String KEY_GENDER_MODIFY = "key_gender_modify";
    public static final String KEY_INDIVIDUATION = "KEY_INDIVIDUATION";
    public static final String KEY_SharpenIntensity = "_mSharpenIntensity"; //锐化
    public static final String KEY_BlurLevel = "_mBlurLevel";
    public static final String KEY_ColorLevel = "_mColorLevel";  //美白
    public static final String KEY_RedLevel = "_mRedLevel";  //红润
    //大眼
    public static final String KEY_EyeEnlarging = "_mEyeEnlarging";
    public static final String KEY_EyeBright = "_mEyeBright"; //亮度
    public static final String KEY_ToothWhiten = "_mToothWhiten"; //牙齿

    public static final String KEY_IntensityChin = "_mIntensityChin";// 下巴
    public static final String KEY_IntensityNose = "_mIntensityNose"; //鼻子
    // 小脸
    public static final String KEY_CheekNarrow = "_mCheekNarrow"; //瘦脸
    public static final String KEY_CheekSmall = "_mCheekSmall"; //小脸

    public static final String KEY_FilterName = "_mFilterName";// 滤镜
    public static final String KEY_FilterLevel = "_mFilterLevel";
    public static final String KEY_IS_FILTER_SUCCESS = "KEY_IS_FILTER_SUCCESS_";

    //脸型和脸型程度
    public static final String KEY_FaceShape = "_mFaceShape";
    public static final String KEY_FaceShapeLevel = "_mFaceShapeLevel";// 脸型程度
    //美型
    public static final String KEY_BEAUTY_SHARP = "_beauty_sharp"; //锐化
    public static final String KEY_CheekThinning = "_mCheekThinning";
    public static final String KEY_CheekV = "_mCheekV";
    public static final String KEY_BEAUTY_WHITE = "_beauty_white";
    public static final String KEY_BEAUTY_POLISH = "_beauty_polish";
    public static final String KEY_CheekBonesIntensity = "_mCheekBonesIntensity";
    public static final String KEY_IntensityForehead = "_mIntensityForehead";
    public static final String KEY_IntensityMouth = "_mIntensityMouth";


    //美颜相机参数
    public static final String KEY_ARGO_BEAUTY_WHITE = "key_argo_beauty_white"; //美白
    public static final String KEY_ARGO_BEAUTY_SMOOTH = "key_argo_beauty_smooth"; //磨皮
    public static final String KEY_ARGO_BEAUTY_RED = "key_argo_beauty_red"; //红润
    public static final String KEY_BEAUTY_CHANGE = "key_beauty_change"; //美型


    //去法令纹
    public static final String KEY_remove_nasolabial_folds_strength = "_remove_nasolabial_folds_strength";
    //去眼袋
    public static final String KEY_remove_pouch_strength = "_remove_pouch_strength";

    public static final String KEY_LEVEL = "key_level";

    public static final String KEY_AGENT_POINT = "key_agent_point";

    public static final String KEY_AGENT_CHARGE = "key_agent_charge";
    public static final String KEY_AGENT_CHARGE_POINT = "key_agent_charge_point";

    public static final String KEY_WX_SHARE_WITHDRAW_PLUGID = "key_wx_share_withdraw_plugid";
    public static final String KEY_WX_SHARE_MINI_PIC = "KEY_WX_SHARE_MINI_PIC";
    public static final String KEY_WX_SHARE_MINI_PLUGID = "KEY_WX_SHARE_MINI_PLUGID";

    public static final String KEY_CODE_SIGN = "KEY_CODE_SIGN_QQS";
    public static final String KEY_NEW_BIE_QQS_WARN = "KEY_NEW_BIE_QQS_WARN";

    public static final String KEY_CONNECTOR_IS_CLOSE = "KEY_CONNECTOR_IS_CLOSE";
    public static final String KEY_IS_MAIN_GRAY_SHADE = "KEY_IS_MAIN_GRAY_SHADE";

    public static final String KEY_KTV_TIME = "KEY_KTV_TIME";
    public static final String KEY_AUCTION_TIME = "KEY_AUCTION_TIME";
    //试听背景缓存
    public static final String KEY_KTV_BACKGROUND = "key_ktv_background";

    //审核开关
    public static final String KEY_KTV_OPEN = "KEY_KTV_OPEN_QQS";
    public static final String KEY_AUCTION_CLOSE = "KEY_AUCTION_CLOSE_QQS";

    //是否勾选缺省
    public static final String KEY_KTV_BACKGROUND_SELETCED = "key_ktv_background_seletced";

    public static final String KEY_MUSIC_MOTO = "key_music_moto";
    public static final String KEY_MUSIC_ANGEL = "key_music_angel";
    public static final String KEY_MUSIC_LOVER = "key_music_lover";

    public static final String KEY_LIVE_ROOM_IMAGE_UP_LOAD = "KEY_LIVE_ROOM_IMAGE_UP_LOAD";
    public static final String KEY_FREE_TIME = "key_free_time";

    public static final String KEY_AUCTION_RANK_PAGE = "KEY_AUCTION_RANK_PAGE";
    public static final String KEY_AUCTION_INTRODUCE_PAGE = "KEY_AUCTION_INTRODUCE_PAGE";
    public static final String KEY_DIALOG = "KEY_DIALOG";
    public static final String KEY_ONE_KEY_LOGIN_TAG = "KEY_ONE_KEY_LOGIN_TAG_QQS";
    public static final String KEY_ACTIVE_CONTENT = "key_active_content";

    public static final String KEY_GIFT_MULT_ENABLE = "KEY_GIFT_MULT_ENABLE";
    public static final String KEY_USER_FORBID_ID = "key_user_forbid_id";
    public static final String KEY_USER_FORBID_DES = "key_user_forbid_des";
    public static final String KEY_INVITE_COUPON = "key_invite_coupon";
    public static final String KEY_ERROR_72 = "KEY_ERROR_72";
    public static final String KEY_STEP_HB = "key_step_hb";
    public static final String KEY_MONEY_HB = "key_money_hb";
    //消耗榜单(本月)
    public static final String KEY_MONTH = "key_month";
    //消耗榜单
    public static final String KEY_WEEK = "key_week";
    //上个月消耗榜单
    public static final String KEY_LAST_MONTH = "key_last_month";
    //上个周消耗榜单
    public static final String KEY_LAST_WEEK = "key_last_week";
    public static final String KEY_MSG_3 = "key_msg_3";
    public static final String KEY_LAST_FIFTH = "key_last_fifth";


    public static final String KEY_FORBID_TIME = "key_forbid_time";
    public static final String KEY_FORBID_SPEAKER_TIME = "key_forbid_speaker_time";
    public static final String KEY_ANGEL_UPDATE_RULE_TAG = "KEY_ANGEL_UPDATE_RULE_TAG";

    public static final String KEY_DATA_MIGRATION = "key_data_migration";
    public static final String KEY_GIFT_VOICE = "KEY_GIFT_VOICE_";
    public static final String KEY_IS_MESSAGE_NEW = "KEY_IS_MESSAGE_NEW";

    public static final String KEY_EXCLUSIVE_INVITE_INTERVAL = "KEY_EXCLUSIVE_INVITE_INTERVAL";

    public static final String KEY_CACHE = "key_cache";
    public static final String KEY_IS_SHOW_520_ACTIVITY = "KEY_IS_SHOW_520_ACTIVITY";
    public static final String KEY_DATA_MIGRATION_FRIEND = "key_data_migration_friend";

    public static final String KEY_SING_BEGIN_REMIND_CHECK = "key_sing_begin_remind_check";

    public static final String USER_DECLARATION = "user_declaration";
    public static final String USER_CHECK_NICK_NAME = "user_check_nick_name";
    public static final String USER_CHECK_DECLARATION = "user_check_declaration";
    //恋人绑定标记
    public static final String KEY_LOVER_BIND_ANIM = "KEY_LOVER_BIND_ANIM";
    public static final String KEY_QIXI_LOVER_NAME = "KEY_QIXI_LOVER_NAME";
    public static final String KEY_QIXI_LOVER_LEVEL = "KEY_QIXI_LOVER_LEVEL";
    public static final String KEY_QIXI_LOVER_END_TIME = "KEY_QIXI_LOVER_END_TIME";
    public static final String KEY_QIXI_LOVER_WEAR = "KEY_QIXI_LOVER_WEAR";

    public static final String KEY_MIXER_CONFIG_BEAN = "key_mixer_config_bean";

    public static final String KEY_ACTIVITY_TAIL_INFO = "KEY_ACTIVITY_TAIL_INFO";
    public static final String KEY_CONFIG_MESSAGE_CONTENT_MAP = "KEY_CONFIG_MESSAGE_CONTENT_MAP";

    public static final String KEY_ACTIVE_HERO = "key_active_hero";
    public static final String KEY_ACTIVE_TEAM = "key_active_team";
    public static final String KEY_ACTIVE_ALLY = "key_active_ally";
    public static final String KEY_ACTIVE_SHOWED = "key_active_showed";
    public static final String KEY_ACTIVE_ADD = "key_active_add";
    public static final String KEY_ACTIVE_BASE = "key_active_base";

    public static final String KEY_FACE_EFFECTS_DATA = "KEY_FACE_EFFECTS_DATA";

    public static final String KEY_CRIT_GIFT_CONTENT = "KEY_CRIT_GIFT_CONTENT";

    public static final String KEY_PERSONAL_GET_BUBBEL = "KEY_PERSONAL_GET_QQS_BUBBEL";

    public static final String KEY_RED_PACKET_DIALOG = "KEY_RED_PACKET_DIALOG";
    public static final String KEY_RED_PACKET_QIANG = "KEY_RED_PACKET_QIANG";
    public static final String KEY_RED_PACKET_SEND_SHOW = "KEY_RED_PACKET_SEND_SHOW";

    public static final String KEY_VIDEO_RESOLUTION = "KEY_VIDEO_RESOLUTION";
    public static final String KEY_ROOM_VIDEO_PLAY_DELAY = "KEY_ROOM_VIDEO_PLAY_DELAY";


    public static final String KEY_GIFT_SVGA_URL = "KEY_GIFT_SVGA_URL";

    public static final String KEY_PHONE_DEVICE_ID = "KEY_PHONE_DEVICE_ID";

    public static final String KEY_OPEN_3A = "KEY_OPEN_3A";
    public static final String KEY_OPEN_SL = "KEY_OPEN_SL";

    public static final String KEY_MAIN_UI_SHOW = "KEY_MAIN_UI_SHOW";

    public static final String KEY_BLACK_MY_LIST_DATA = "KEY_BLACK_MY_LIST_DATA";
    public static final String KEY_MY_BLACK_LIST_DATA = "KEY_MY_BLACK_LIST_DATA";

    //搜索记录
    public static final String KEY_SEARCH_HISTORY = "KEY_SEARCH_HISTORY";

    public static final String KEY_HAS_SHOW_NOTIFICATION = "key_has_show_notification";

    public static final String KEY_ANGEL1_TIME = "key_angel1_time";
    public static final String KEY_ANGEL2_TIME = "key_angel2_time";
    public static final String KEY_ANGEL3_TIME = "key_angel3_time";
    public static final String KEY_ANGEL4_TIME = "key_angel4_time";
    public static final String KEY_ANGEL5_TIME = "key_angel5_time";
    public static final String KEY_ANGEL6_TIME = "key_angel6_time";
    public static final String KEY_ANGEL7_TIME = "key_angel7_time";
    public static final String KEY_ANGEL_LEVEL = "key_angel_level";
    public static final String KEY_ANGEL_TIME = "key_angel_time";
    public static final String KEY_ANGEL_ANGELCROWN = "key_angel_angelcrown";
    public static final String KEY_ANGEL_ROOM_OPEN = "key_angel_room_open";
    public static final String KEY_START_TIME = "key_time_start";
    public static final String KEY_END_TIME = "key_time_end";
    public static final String KEY_NEW_TIME = "key_new_time";
    public static final String KEY_NEW_USER_TIME = "key_new_user_time";

    public static final String KEY_SPOOF_LEVEL = "key_spoof_level";

    public static final String KEY_SHOW_UPLOAD_LOG_BUTTON = "KEY_SHOW_UPLOAD_LOG_BUTTON";

    public static final String KEY_MULTIPLE_GIFT_DIAMOND_TAG = "KEY_MULTIPLE_GIFT_DIAMOND_TAG_";
    public static final String KEY_MULTIPLE_PACKAGE_TAG = "KEY_MULTIPLE_PACKAGE_TAG_";

    public static final String KEY_CARD_BUY_DIS_COUNT_CARD_ID = "KEY_CARD_BUY_DIS_COUNT_CARD_ID_";

    public static final String DAY_TASK_STATE = "day_task_state";
    public static final String FIRST_START = "first_start";
    public static final String KEY_ANIM_CONTENT = "key_anim_content";
    public static final String KEY_BAGS = "key_bags";
    public static final String KEY_BLESS_END = "key_bless_end";
    public static final String KEY_BLESS_LEVEL = "key_bless_level";
    public static final String KEY_BLESS_NUM = "key_bless_num";
    public static final String KEY_BLESS_TAG = "key_bless_tag";
    public static final String KEY_BLESS_TIME = "key_bless_time";
    public static final String KEY_GROUP_LAST_MSG_TIME = "_key_group_last_time";
    public static final String KEY_HEART_BEAT_TIME = "heart_beat";
    public static final String KEY_IS_SOCKET_DISCONNECT = "KEY_IS_SOCKET_DISCONNECT";
    public static final String KEY_LOCATION_REQUEST_TAG = "key_locayion_request_tag";
    public static final String KEY_MINE_BANNER_LIST = "KEY_MINE_BANNER_LIST";
    public static final String KEY_MY_PACKAGE_ITEM = "KEY_MY_PACKAGE_ITEM";
    public static final String KEY_MY_QUERY_PACKAGE_TIME = "KEY_MY_QUERY_PACKAGE_TIME";
    public static final String KEY_NEAR_BY_REFRESH_TIME = "near_by_refresh_time";
    public static final String KEY_PREHEAT_GIFTS_CONTENT = "KEY_PREHEAT_GIFTS_CONTENT";
    public static final String KEY_QB_RECORD_REFRESH = "key_qubao_refresh";
    public static final String KEY_QQS_BLACK_LEAVE = "KEY_QQS_BLACK_LEAVE";
    public static final String KEY_QQS_CLICK_CHEAT = "KEY_QQS_CLICK_CHEAT";
    public static final String KEY_QQS_SAVE_SHARE_PIC = "KEY_QQS_SAVE_SHARE_PIC_";
    public static final String KEY_QQS_SAVE_SHARE_WEB_VIEW_PIC = "KEY_QQS_SAVE_SHARE_WEB_VIEW_PIC_";
    public static final String KEY_REGULAR_MATCHES_DATA = "KEY_REGULAR_MATCHES_DATA";
    public static final String KEY_SHOP_AVATAR = "key_shop_avatar";
    public static final String KEY_SHOP_BG = "key_shop_bg";
    public static final String KEY_SHOP_CONTENT = "key_shop_content";
    public static final String KEY_SHOP_ENTER = "key_shop_enter";
    public static final String KEY_SHOP_MEDAL = "key_shop_medal";
    public static final String KEY_SPLASH_DATA = "key_splash_data";
    public static final String KEY_TASK_STATE = "key_task_state";
    public static final String KEY_TEENAGE_MODE_TIME = "key_teenage_mode_time";
    public static final String KEY_USER_CANCEL = "key_user_cancel";
    public static final String KEY_USER_CANCEL_TIME = "key_user_cancel_TIME";
    public static final String KEY_WELCOME = "key_welcome";
    public static final String KEY_WOMAN_USER_FREE_ROOM = "KEY_WOMAN_USER_FREE_ROOM";
    public static final String PAY_PROTOCOL_TIME = "pay_protocol_time";




    //--------保存数据  系统--------

    public static void saveString(Context context, String key, String value) {
        // Goes through the application context, so the file opened does not depend on which
        // Context the caller passes; context must not be null. apply() updates the in-memory copy
        // at once and writes to disk in the background, so a following getString sees the value
        // before the disk write finishes. Passing null as value removes the key, after which
        // getString returns its default again.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void saveFloat(Context context, String key, float value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as 0, so a stored 0 and an absent entry cannot be told apart.
     */
    public static float getFloat(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Each getter here reads with a fixed type. If the key holds a value saved with a
        // different type, such as a string read as a float, SharedPreferences throws
        // ClassCastException rather than returning the default. A key must therefore always be
        // written and read through the same type pair.
        return sp.getFloat(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key yields false; use the overload below when a missing value should read as
        // true.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // Same read as above, but the caller chooses the value returned when the key is absent.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // Written with apply() like saveString, so getBoolean returns the new value immediately.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key) {
        // Returns 0 for a missing key, so a stored 0 and an absent entry look the same; the
        // overload below lets the caller pick a sentinel such as -1 instead.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key) {
        // There is no overload with a default, so a missing key always reads as 0L, and a
        // time-like value stored as 0 looks the same as one never set.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Only these two keys get a non-null default; every other missing key yields null. Because
        // get() also reads through here, an object lookup under either key with nothing stored
        // would receive the placeholder text instead of an empty string and would try to decode
        // it.
        if (KEY_CITY.equals(key) || KEY_PROVINCE.equals(key)) {
            return sp.getString(key, "未知");
        }
        return sp.getString(key, null);
    }

    /**
     * Catches every exception from serialization. A failure, such as a field in the object graph
     * that is not Serializable, only prints a stack trace and leaves the previously stored value
     * in place, so the caller gets no signal. A null object also writes nothing.
     */
    public static <T extends Serializable> void putObject(Context context, String key, T object) {
        try {
            put(context, key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is missing or empty, and also when decoding or deserialization
     * throws, for example after the stored class changed incompatibly. Callers must treat null as
     * "no usable value". The cast to T is unchecked: T erases to Serializable, so a stored object
     * of another Serializable type is not caught here and instead fails with ClassCastException
     * where the caller assigns the result.
     */
    public static <T extends Serializable> T getObject(Context context, String key) {
        T object = null;
        try {
            object = (T) get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * Serializes obj with Java object serialization, Base64-encodes the bytes and stores the text
     * through saveString. The object therefore sits under an ordinary string key in the same file,
     * and getString on that key returns the encoded text.
     */
    private static void put(Context context, String key, Object obj) throws IOException {
        // A null object returns early without touching the stored entry, so putObject with null
        // does not clear an earlier value.
        if (obj == null) {
            return;
        }
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 创建对象输出流，并封装字节流
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // 将对象写入字节流
        oos.writeObject(obj);
        // 将字节流编码成base64的字符串
        String oAuth_Base64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();
        // The stored text is the Base64.DEFAULT form, which wraps long output with newlines. get
        // decodes with the same flag, so the wrapping is accepted there, but any other reader of
        // this key must accept it too.
        saveString(context, key, oAuth_Base64);
    }


    /**
     * Reverses put: reads the text with getString, Base64-decodes it and reads one object back. It
     * throws on malformed text or an unknown class, and getObject is the caller that catches those
     * exceptions.
     */
    private static Object get(Context context, String key) throws IOException, ClassNotFoundException {
        String productBase64 = getString(context, key);
        // Null or empty text means nothing was stored, so null is returned without calling the
        // decoder.
        if (TextUtils.isEmpty(productBase64)) {
            return null;
        }
        //读取字节
        byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
        //封装到字节流
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        //再次封装
        ObjectInputStream bis = new ObjectInputStream(bais);
        //读取对象
        Object obj = bis.readObject();
        bais.close();
        bis.close();
        // The object comes back typed as Object; the caller's cast decides its type.
        return obj;
    }

    /**
     * 保存搜索记录
     * 本地记录最多保存8条
     */
    public static void saveSearchHistory(String content) {
        // A term that FormatUtil.isEmpty reports as empty is ignored, and the stored history stays
        // unchanged.
        if (FormatUtil.isEmpty(content)) {
            return;
        }
        // Reads through BaseApplication.getInstance() instead of a passed Context, so it relies on
        // that instance being available before the first call.
        List<String> search_history = new ArrayList<>();
        String history = Preference.getString(BaseApplication.getInstance(), Preference.KEY_SEARCH_HISTORY);
        if (FormatUtil.isNotEmpty(history)) {
            // String.split drops trailing empty strings, so the trailing comma each save appends
            // adds no empty entry: "a,b," splits into [a, b].
            String[] split = history.split(",");
            search_history = new ArrayList<>(Arrays.asList(split));
        }
        // With no earlier history, the term is saved alone with a trailing comma, the same form
        // the join at the end produces, and the method returns.
        if (CommonUtils.isEmpty(search_history)) {
            String news = content + ",";
            Preference.saveString(BaseApplication.getInstance(), Preference.KEY_SEARCH_HISTORY, news);
            return;
        }
        // Only the first equal entry is removed, then the loop stops. Since every save removes a
        // match before inserting, the list holds at most one copy of each term. Example: stored
        // "a,b,c," with content "b" gives [a, c], then [b, a, c] after the insert below, saved as
        // "b,a,c,".
        for (int i = 0; i < search_history.size(); i++) {
            if (content.equals(search_history.get(i))) {
                //当该搜索词已经存在了
                search_history.remove(i);
                break;
            }
        }
        // The newest term always goes to index 0, so the list is ordered newest first.
        search_history.add(0, content);
        // When the stored history came from this method, the list can exceed 8 by at most one
        // here, because only one term was added, so removing a single last element restores the
        // cap. Eight stored terms plus a new one give nine, and the oldest is dropped.
        if (search_history.size() > 8) {
            search_history.remove(search_history.size() - 1);
        }
        // Each term is followed by a comma, including the last; a term that itself contains a
        // comma comes back as separate entries when read.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < search_history.size(); i++) {
            builder.append(search_history.get(i)).append(",");
        }
        Preference.saveString(BaseApplication.getInstance(), Preference.KEY_SEARCH_HISTORY, builder.toString());
    }

    /**
     * 获取搜索历史
     */
    public static List<String> getSearchHistoryRecord() {
        // Returns a new mutable list, never null, ordered newest first as saveSearchHistory wrote
        // it; an empty list means no history.
        List<String> samuses = new ArrayList<>();
        String history = Preference.getString(BaseApplication.getInstance(), Preference.KEY_SEARCH_HISTORY);
        if (FormatUtil.isNotEmpty(history)) {
            // As in saveSearchHistory, the trailing comma produces no empty last element.
            String[] split = history.split(",");
            samuses = new ArrayList<>(Arrays.asList(split));
            // Guards against a split that yields one empty string, so callers get an empty list
            // rather than a single blank entry.
            if (samuses.size() == 1 && "".equals(samuses.get(0))) {
                samuses.clear();
            }
        }
        return samuses;
    }


}
