/*
 * CustomEvent pairs an integer type code with a payload. Senders pick one of the constants below
 * and build the object with the constructor whose parameter types match the payload they have.
 * Each constructor fills only its own fields. Receivers call getType() and then read only the
 * getters that the matching constructor filled. Two setters and three public fields let a payload
 * be added or changed after construction.
 */
package com.fenrora.quqianshou.util;

import android.os.Bundle;

import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.quqianshou.base.BannerInfo;
import com.fenrora.quqianshou.response.BankInfo;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.response.basicResponse.TaskResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.XQList;

import java.util.ArrayList;

/**
 * Any field the chosen constructor does not assign keeps its Java default: 0, 0L, false or null. A
 * getter for a field the sender never filled returns that default instead of failing, so getType()
 * is the only reliable way to know which fields carry data.
 */
public class CustomEvent {
    //节点  1000000-2000000
    public static final int EVENT_REFRESH_CHEST_ROOM = 1000000;//关闭打开首页弹窗
    public static final int EVENT_REFRESH_CONFIG = 1000001;
    public static final int EVENT_SEND_GIFT_FROM_H5 = 1000002;//H5发送礼物
    public static final int EVENT_SEND_MESSAGE_TO_UNITY = 1000003;//发送消息到unity
    public static final int EVENT_SEND_MESSAGE_TO_UNITY_CHAT_VISIBILITY = 1000004;//发送消息到unity
    public static final int EVENT_HIDE_UNITY_SPLASH = 1000005;
    /**
     * The values here are not declared in numeric order: 1000025 comes before 1000010. The next
     * free number cannot be found by adding one to the last line.
     */
    public static final int EVENT_CNYEAR_SEND_GIFT_FROM_H5 = 1000025;//H5 春节活动发送礼物
    public static final int EVENT_UNITY_RELEASE = 1000010;//释放unity资源

    //节点 60000-70000
    public static final int EVENT_ROOM_CREATE = 60005;//房间创建成功&关闭创建面板

    /**
     * This constant is declared after the 60005 entry but has a lower value. The 60000 group is
     * ordered by declaration, not by number.
     */
    public static final int EVENT_CARD_ZS_DIALOG_SEARCH = 60004;//搜索发言卡

    public static final int EVENT_SHOW_CARD_ZS_DIALOG_IN_BUY = 60003;

    /**
     * The two send constants that share this note still have distinct values, 60006 and 60007, so
     * receivers handle them as separate cases.
     */
    public static final int EVENT_CARD_SEND = 60006;//发送消息   type = 4

    public static final int EVENT_CARD_SEND_ZS = 60007;//发送消息   type = 4

    public static final int EVENT_CARD_SEND_SY = 60008;//发送消息

    public static final int EVENT_CARD_SEND_SY_REFUSE = 60009;//发送消息

    public static final int EVENT_CARD_SEND_SY_AGREE = 60010;//发送消息

    public static final int EVENT_TEAM_LEVEL_UP = 60011;//主播等级升级


    /**
     * EVENT_FREE_CLOSE and EVENT_FREE_CLOSE2 share a comment but are separate codes, 60013 and
     * 60014. A handler for one does not fire for the other.
     */
    public static final int EVENT_FREE_CLOSE = 60013;//关闭免费卡

    public static final int EVENT_FREE_CLOSE2 = 60014;//关闭免费卡

    /**
     * 60012 and 60017 are not assigned in this group, while 60020 and 60021 are declared in
     * reverse order below.
     */
    public static final int EVENT_GROUP_SET = 60015;

    //发送发言卡时刷新家族日志
    public static final int EVENT_GROUP_LOG_REFRESH = 60016;

    //刷新邀请
    public static final int EVENT_REFRESH_INVITE = 60018;

    //刷新提现
    public static final int EVENT_REFRESH_WITH_DRAW = 60019;

    //提现不用扣税
    public static final int WITHDRAW_DISCOUNT_CARD = 60021;

    // 绑定支付宝
    public static final int BIND_ALIPAY_ACCOUNT = 60020;

    //节点 70000-80000
    public static final int EVENT_RED_PACKET_COMPLETE = 70000;
    /**
     * From 70000 to 70037 this group takes each consecutive number exactly once, so the next
     * addition here would be 70038.
     */
    public static final int EVENT_GET_GIFT_DATA = 70001;
    public static final int EVENT_ON_CHANGE_GIFT_DATA = 70002;
    public static final int EVENT_AUCTION_GIFT_STATE = 70003;
    public static final int EVENT_SEND_GIFT_OWNER = 70004;
    public static final int EVENT_GET_USER_MAIN_PAGE = 70005;
    public static final int EVENT_CHEST_IN = 70006;
    public static final int EVENT_BEAUTY_UPDATE = 70007;
    public static final int EVENT_BEAUTY_RESET = 70008;
    public static final int EVENT_DRESS_WEAR_SUCCESS = 70009;
    public static final int EVENT_DRESS_UNWEAR_SUCCESS = 70010;
    public static final int EVENT_RED_RAIN_START = 70011;
    //家族活动引导
    public static final int EVENT_ACTIVE_AC = 70012;
    //恋人同意上麦
    public static final int EVENT_CHAT_AGREE_LOVER = 70013;
    //恋人说拒绝
    public static final int EVENT_CHAT_REFUSE_LOVER = 70014;
    //举报
    public static final int EVENT_REPORT_STATE = 70015;
    //房号卡数量变更
    public static final int EVENT_SPEAKER_CARD_COUNT_UPDATE_STATE = 70016;
    //日常红包变动
    public static final int EVENT_GET_ROOM_NORMAL_DESTROY = 70017;
    //特权红包变动
    public static final int EVENT_GET_ROOM_SPECIAL_DESTROY = 70018;
    //关闭屏蔽界面
    public static final int EVENT_BLOCK_CLOSE_PAGE_STATE = 70019;
    //屏蔽界面刷新
    public static final int EVENT_BLOCK_REFRESH_STATE = 70020;
    //充值页面状态
    public static final int EVENT_RECHARGE_STATE = 70021;
    //个人弹窗
    public static final int EVENT_USER_PERSONAL_DIALOG_STATE = 70022;
    //背包状态
    public static final int EVENT_QUERY_PACKAGE_STATE = 70023;
    //房间异常关闭
    public static final int EVENT_CHAT_ROOM_EXCEPTION = 70024;
    //加油站更新燃料状态
    public static final int EVENT_GASOLINE_UPDATE_STATE = 70025;
    //版本更新
    public static final int EVENT_APP_VERSION_UPDATE_STATE = 70026;
    //直接更新
    public static final int EVENT_APP_VERSION_RESULT_STATE = 70027;
    //一键上麦
    public static final int EVENT_SINGLE_ACTIVE_STATE = 70028;
    //用省省卡还是支付宝支付
    public static final int EVENT_PAY_CARD = 70029;
    //关闭房间
    public static final int EVENT_CLOSE_ROOM = 70030;
    //进入房间广播
    public static final int EVENT_ENTER_ROOM_MESSAGE = 70031;
    //加载歌曲
    public static final int EVENT_LOAD_MUSIC = 70032;
    //分享房间
    public static final int EVENT_ROOM_SHARE = 70033;
    //快速上麦
    public static final int EVENT_FAST_UP_SPEAKER = 70034;
    /* 房间排队 --> 点击列表 */
    public static final int EVENT_CLICK_ROOM_QUEUE = 70035;
    //邀请用户翻唱
    public static final int EVENT_INVITE_SING = 70036;
    //切歌
    public static final int EVENT_SWITCH_SONG = 70037;

    //节点 80000开始
    public static final int EVENT_AGORA_VOICE_CONFIG_STATE = 80000;
    /**
     * Only 80000 and 80001 are used in the 80000 group.
     */
    public static final int EVENT_UPDATE_MESSAGE_NO_READ_STATE = 80001;

    /*节点 billing*/
    /*房间活动 走马灯*/
    public static final int EVENT_GET_ROOM_BANNER = 2000;
    /*查询房间弹窗*/
    public static final int EVENT_GET_ROOM_SEARCH1 = 3000;
    /**
     * This group steps in thousands, from 2000 for the banner up to 8000. A trailing digit in a
     * name is not tied to its value, as 4000 here shows.
     */
    public static final int EVENT_GET_ROOM_SEARCH5 = 4000;
    /*普通红包*/
    public static final int EVENT_GET_ROOM_NORMAL = 5000;
    /**
     * The suffixed name sits one above its base code: 5000 and 5001, and likewise 6000 and 6001
     * below.
     */
    public static final int EVENT_GET_ROOM_NORMAL1 = 5001;
    /*特权红包*/
    public static final int EVENT_GET_ROOM_SPECIAL = 6000;
    public static final int EVENT_GET_ROOM_SPECIAL1 = 6001;

    /**
     * 7000 and 8000 continue the thousand-step spacing of this group.
     */
    public static final int EVENT_TRACK_MSG = 7000;
    public static final int EVENT_TRACK_XQ = 8000;

    /*热门排行榜*/
    public static final int EVENT_GET_ROOM_LIST = 12000;
    /*特权红包-排行榜-更换房间会触发排行榜更新*/
    public static final int EVENT_APPLY_ROOM_SPECIAL_SUCCESS = 12001;
    /**
     * 12000 to 12002 are consecutive, and the 14005 and 14006 room-loading codes follow in a
     * different thousand.
     */
    public static final int EVENT_APPLY_ROOM_SPECIAL_SUCCESS_RECOMMEND = 12002;
    //加载房间动作
    public static final int EVENT_ENTER_ROOM_REFRESH_MUSIC = 14005;
    //加载房间动作
    public static final int EVENT_ENTER_ROOM_REFRESH_SPEAKER_STATE = 14006;

    /*节点 10000开始*/
    public static final int EVENT_LOGIN = 10000;
    /**
     * The login group takes only 10000 and 10001.
     */
    public static final int EVENT_LOGIN_FAILED = 10001;

    /**
     * This group starts at 40001 and mostly rises by one per line up to 40066, with a few
     * exceptions noted below.
     */
    public static final int EVENT_GO_TO_WALLET = 40001;
    public static final int EVENT_VIP_INVITE_REWARD = 40002;
    public static final int EVENT_HIT_EGG = 40003;
    public static final int EVENT_WALLET_AMOUNT = 40004;
    public static final int EVENT_GET_WALLET_INFO = 40005;
    public static final int EVENT_GO_TO_XQ = 40006;
    /*任意页面 点击飞到消息 跳转不同房间的指定楼层*/
    public static final int EVENT_GO_TO_XQ_SPEC = 40007;
    public static final int EVENT_REFRESH_CONDITION = 40008;
    public static final int EVENT_REFRESH_WALLET_BANNER = 40009;
    public static final int EVENT_GIFT_SENDED = 40010;
    /**
     * The constant is marked deprecated, so the compiler warns wherever it is used. Its value
     * 40011 stays reserved within the run.
     */
    @Deprecated
    public static final int EVENT_GIFT_SY = 40011;
    //同步历史礼物钱包
    public static final int EVENT_REFRESH_WALLET_BANNER2 = 40012;
    /*点击个人中心 魔豆兑魔术*/
    public static final int EVENT_INVITE2_SHARE = 40013;
    /*分享成功*/
    public static final int EVENT_INVITE2_SHARE_SUCCESS = 40014;
    public static final int EVENT_INVITE2_SHARE2 = 40015;
    public static final int EVENT_INVITE2_SHARE_QUIT = 40016;
    public static final int EVENT_INVITE2_SHARE_QUIT_CONFIRM = 40017;
    /*邀请好友排行榜红点*/
    public static final int EVENT_INVITE2_SHARE_SHOW = 40018;
    public static final int EVENT_INVITE2_SHARE_REWARD = 40019;

    /**
     * 40020 to 40022 continue the same run without gaps.
     */
    public static final int EVENT_INVITE2_SHARE3 = 40020;
    public static final int EVENT_INVITE2_SHARE3_SUCCESS = 40021;
    public static final int EVENT_INVITE2_SHARE3_TX = 40022;

    /* main */
    public static final int EVENT_REFRESH_MINE_BANNER = 40023;
    /**
     * 40024 through 40034 are consecutive. The wear and unwear pairs take adjacent values, with
     * wear first.
     */
    public static final int EVENT_SHOP_BUY = 40024;

    public static final int EVENT_SHOP_WEAR_E = 40025;
    public static final int EVENT_SHOP_UNWEAR_E = 40026;
    public static final int EVENT_SHOP_WEAR_A = 40027;
    public static final int EVENT_SHOP_UNWEAR_A = 40028;
    public static final int EVENT_SHOP_WEAR_B = 40029;
    public static final int EVENT_SHOP_UNWEAR_B = 40030;
    public static final int EVENT_SHOP_BUY_SEND = 40031;
    public static final int EVENT_SHOP_BUY_SEND_CANCEL = 40032;
    public static final int EVENT_SHOP_WEAR = 40033;
    public static final int EVENT_SHOP_BUY_ALL = 40034;
    /*绑定手机号*/
    public static final int EVENT_PHONE_TO_BIND = 40035;
    /**
     * 40036 to 40044 continue the run.
     */
    public static final int EVENT_CJ_SLOP = 40036;
    public static final int EVENT_CJ_SLOP2 = 40037;
    public static final int EVENT_PLANT_TREE = 40038;
    public static final int EVENT_PLANT_JS = 40039;
    public static final int EVENT_PLANT_SF = 40040;
    public static final int EVENT_PLANT_DT_MORE = 40041;
    public static final int EVENT_RZ_TOKEN = 40042;//认证token
    public static final int EVENT_AUTH_LOGIN = 40043;//认证login
    public static final int EVENT_AUTH_BIND = 40044;//绑定认证
    /**
     * 44045 and 44044 lie outside the surrounding 40000 to 40066 run and are declared in reverse
     * order. 40045 on the next line differs from 44045 by one digit, so copying a neighbour's
     * value needs care.
     */
    public static final int EVENT_GET_TASK_AWARD = 44045;//获取实名任务奖励。
    public static final int EVENT_DESTROY_ENGINE = 44044;
    public static final int EVENT_CJ_MORE = 40045;//lottery转盘传递icon
    public static final int EVENT_MAIN_JB = 40046;
    public static final int EVENT_LOCATION_UPDATE = 40047;

    /**
     * 40048 onward resumes consecutive numbering up to 40066.
     */
    public static final int EVENT_SX_SHOW = 40048;
    public static final int EVENT_SX_GET_AGE = 40049;
    public static final int EVENT_SX_GET_LOCATION = 40050;
    public static final int EVENT_SX_SET_AGE_LOCATION = 40051;
    public static final int EVENT_FRIEND_APPLY_SHOW = 40052;
    public static final int EVENT_FRIEND_APPLY_REFUSE = 40053;
    public static final int EVENT_FRIEND_APPLY_AGREE = 40054;
    public static final int EVENT_FRIEND_APPLY_SHOW_REFRESH = 40055;
    public static final int EVENT_FRIEND_EDIT = 40056;
    public static final int EVENT_AUTH_SUCCESS = 40057;
    public static final int EVENT_AUTH_SUCCESS2 = 40058;

    public static final int EVENT_SCAN_CODE = 40059;//结果
    public static final int EVENT_DIALOG_CODE = 40060;//二维码弹窗
    public static final int EVENT_INDIVIDUATION_CODE = 40061;//个性码
    public static final int EVENT_CHECK_PHONE_BIND = 40062;//已绑定弹窗
    public static final int EVENT_GIFT_CHECK_PHONE_BIND = 40063;//礼物已绑定弹窗
    public static final int EVENT_TASK_STATE = 40064;//领取礼包
    public static final int EVENT_UPDATE_CHECK_STATE = 40065;//检测更新
    public static final int EVENT_COLSE_MAIN_HINT = 40066;//引导提示结束

    /**
     * These 20056 to 20062 codes are declared in the 40000 area but fall numerically inside the
     * 20000 group further down. Constants added there must avoid them.
     */
    public static final int EVENT_SHARE_CODE_DATA = 20057;//i进房进行分享
    public static final int EVENT_SHARE_CODE_DATA_IN_USER = 20058;//用户资料手动使用qq、微信进行分享
    public static final int EVENT_SHARE_CODE_DATA_IN_USER_SAVE = 20059;//用户资料保存分享图片
    public static final int EVENT_SHARE_SUCCESS2 = 20056;//分享成功
    public static final int KEY_QB_RECORD_REFRESH = 20062;//领取收益
    public static final int EVENT_SCREEN_SHOT = 20060;
    public static final int EVENT_SCREEN_SHOT_SUCCESS = 20061;

    /*节点 9000开始*/
    public static final int EVENT_READY_LOGIN = 9000;
    /**
     * The 9000 group is sparse: 9000, then 9010 to 9021, then scattered values up to 9100.
     */
    public static final int EVENT_ADD_MUSIC = 9010;
    public static final int EVENT_ORDER_MUSIC_SUCCESS = 9011;
    public static final int EVENT_ORDER_PRICE_CODE = 9012;
    public static final int EVENT_SHOW_CHAT_DIALOG = 9013;
    public static final int EVENT_SHOW_BEAUTY_NUM_GET_DIALOG = 9014;
    public static final int EVENT_REFRESH_LEVEL_FUN = 9015;
    public static final int EVENT_OPERATE_EMCEE = 9016;
    public static final int EVENT_ROOM_AUC_USER_OFF_MIC = 9017;
    public static final int EVENT_ROOM_AUC_USER_OFF_AUDIO = 9018;
    public static final int EVENT_REFRESH_FORBID_DATA = 9019;
    public static final int EVENT_SHOP_WEAR_H = 9020;
    public static final int EVENT_SHOP_UNWEAR_H = 9021;
    public static final int EVENT_GO_ROOM_CLEAR = 9025;
    //创建群聊棒
    public static final int EVENT_CREATE_GROUP_FUN = 9026;
    public static final int EVENT_LOCATION_SELECT = 9028;
    public static final int EVENT_NEARBY_NOTIFY_OLD = 9038;
    public static final int EVENT_REFRESH_OWN_DIAMOND = 9048;
    public static final int EVENT_JUMP_UNITY = 9050;
    public static final int EVENT_LUCK_TURN_START = 9100;
    /**
     * 9996 to 9999 are grouped at the top of the four-digit range for kick, reconnect and login
     * failure outcomes.
     */
    public static final int EVENT_KICK_OFF = 9996;
    public static final int EVENT_RECONNECT_FAILED = 9997;
    public static final int EVENT_LOGIN_FAILED_ERROR = 9998;
    public static final int EVENT_LOGIN_CANCEL = 9999;

    /*节点 11000开始*/
    public static final int EVENT_GET_NEARBY = 11000;
    /**
     * 11000 to 11012 are consecutive.
     */
    public static final int EVENT_NEARBY_NOTIFY = 11001;
    public static final int EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM = 11002;
    public static final int EVENT_NEARBY_NOTIFY_FAMILIAR = 11003;
    public static final int EVENT_GET_MAIN_PAGE = 11004;
    public static final int EVENT_REFRESH_MAIN_PAGE_DIAMOND_AND_MONEY = 11005;
    public static final int EVENT_GET_MESSAGE = 11006;
    public static final int EVENT_GET_MESSAGE_UPDATE = 11007;

    public static final int EVENT_GET_FRIEND = 11008;
    public static final int EVENT_GET_GROUP = 11009;
    public static final int EVENT_GROUP_REFRESH = 11010;
    public static final int EVENT_GROUP_REFRESH_IN_DETAIL = 11011;
    public static final int EVENT_GET_NEARBY2 = 11012;

    /*节点 15000开始*/
    public static final int EVENT_ERROR = 15000;
    /**
     * The error codes run from 15000 to 15007 without gaps.
     */
    public static final int EVENT_ERROR_AT_ROOM_LIST = 15001;
    public static final int EVENT_ERROR_ON_SOCKET = 15002;
    public static final int EVENT_ERROR_ON_ROOM_DESTROY_INIT = 15003;
    public static final int EVENT_ERROR_ON_SOCKET_IN_MAIN = 15004;
    public static final int EVENT_ERROR_ON_SOCKET_FOR_EGG = 15005;
    public static final int EVENT_ERROR_ON_ROOM_DESTROY = 15006;
    public static final int EVENT_ERROR_1016_ON_SOCKET = 15007;

    /*节点 16000开始*/
    public static final int EVENT_INVITE_SEND = 16000;
    /**
     * 16000 to 16032 are mostly consecutive, but 16031 is declared between 16016 and 16017.
     */
    public static final int EVENT_APPLY_SEND = 16001;
    public static final int EVENT_MESSAGE_SEND = 16002;
    public static final int EVENT_INVITE_SEND_NO_TIP = 16003;
    public static final int EVENT_GIFT_SEND = 16004;
    public static final int EVENT_RECOMMEND = 16005;
    public static final int EVENT_ROOM_SEARCH = 16006;
    public static final int EVENT_ROOM_RANKS_OWNER = 16007;
    public static final int EVENT_ROOM_RANKS_GUEST1 = 16008;
    public static final int EVENT_ROOM_RANKS_GUEST2 = 16009;
    public static final int EVENT_ROOM_RANKS_OWNER_NOT_SHOW = 16010;
    public static final int EVENT_ROOM_RANKS_GUEST1_NOT_SHOW = 16011;
    public static final int EVENT_ROOM_RANKS_GUEST2_NOT_SHOW = 16012;
    public static final int EVENT_ROOM_ONLINE_REWARD_CHECK = 16013;
    public static final int EVENT_ROOM_ONLINE_REWARD_GET = 16014;
    public static final int EVENT_GIFT_SEND_IN_DETAIL = 16015;
    public static final int EVENT_ROOM_RANKS = 16016;
    public static final int EVENT_ROOM_SEARCH1 = 16031;
    public static final int EVENT_ROOM_RANKS_NOT_SHOW = 16017;
    public static final int EVENT_APPLY_MESSAGE_SEND = 16018;
    public static final int EVENT_AGREE_MESSAGE_SEND = 16019;
    public static final int EVENT_HN_AGREE_MESSAGE_SEND = 16020;
    public static final int EVENT_HN_APPLY_MESSAGE_SEND = 16021;
    public static final int EVENT_GIFT_PACKAGE_REFRESH = 16022;
    public static final int EVENT_GIFT_PACKAGE_REFRESH2 = 16023;
    public static final int EVENT_APPLY_GOLD_MESSAGE_SEND = 16024;
    public static final int EVENT_APPLY_GOLD_MESSAGE_AGREE = 16025;
    public static final int EVENT_APPLY_GOLD_MESSAGE_TASK = 16026;
    public static final int EVENT_MESSAGE_SEND_SELF = 16027;
    public static final int EVENT_GET_DYNAMIC = 16028;
    public static final int EVENT_GET_DYNAMIC_FRIEND = 16029;
    public static final int EVENT_UPLOAD_DYNAMIC = 16030;
    public static final int EVENT_ROOM_ONLINE_REWARD_FREEZE_GET = 16032;
    /**
     * After 16032 the values jump to 16041, 16050, 16051 and 16056, then to 16089 through 16099.
     */
    public static final int EVENT_MESSAGE_TYPE_SWITCH = 16041;
    public static final int EVENT_ROOM_USER_OFF_MIC = 16050;
    public static final int EVENT_ROOM_USER_OFF_AUDIO = 16051;
    public static final int EVENT_ROOM_SEARCH5 = 16056;
    public static final int EVENT_ROOM_SPEAKER_EXCLUSIVE = 16089;
    public static final int EVENT_ROOM_TIME = 16090;
    public static final int EVENT_ROOM_DIALOG = 16091;
    public static final int EVENT_ROOM_SEND_PREFER_GIFT = 16092;
    public static final int EVENT_ROOM_RECOMMEND_TIME = 16093;
    public static final int EVENT_ROOM_ENTER = 16094;
    public static final int EVENT_ROOM_QR = 16095;
    public static final int EVENT_ROOM_GIFT_SHORT = 16096;
    public static final int EVENT_ROOM_GIFT_CONTINUE = 16097;
    public static final int EVENT_ROOM_GIFT = 16098;
    public static final int EVENT_ROOM_INTEREST = 16099;
    /**
     * 160001 and 160002 have six digits, so they lie outside the 16000 to 16099 span of this
     * group. A check such as value between 16000 and 16999 would not match them.
     */
    public static final int EVENT_ROOM_RANKS_RESPONSE = 160001;
    public static final int EVENT_ROOM_TOTAL_RANKS_RESPONSE = 160002;

    /*节点 17000开始*/
    public static final int EVENT_USER_AT = 17000;
    /**
     * 17000 to 17010 are consecutive.
     */
    public static final int EVENT_USER_GIFT = 17001;
    public static final int EVENT_USER_INFO_DETAIL = 17002;
    public static final int EVENT_USER_APPLY = 17003;
    public static final int EVENT_USER_INFO_FANS = 17004;
    public static final int EVENT_USER_INFO_MODIFY_SUCCESS = 17005;
    public static final int EVENT_USER_INFO_MODIFY_FAIL = 17006;
    public static final int EVENT_USER_PREFER_LEFT = 17007;
    public static final int EVENT_USER_PREFER_RIGHT = 17008;
    public static final int EVENT_USER_INFO_MODIFY_AND_UPDATE = 17009;
    public static final int EVENT_USER_GIFT_MSG = 17010;

    /*节点 20000开始*/
    public static final int EVENT_ROOM_RELOGIN = 20000;
    /**
     * 20000 to 20019 form the start of this group.
     */
    public static final int EVENT_LOGIN_DIALOG_SHOW = 20001;
    public static final int EVENT_LOGIN_DIALOG_HIDE = 20002;
    public static final int EVENT_ROOM_CREATE_FAILED = 20003;
    public static final int EVENT_PAY_SUCCESS = 20004;
    public static final int EVENT_PAY_FAIL_OR_CANCEL = 20005;
    public static final int EVENT_SHARE_SUCCESS = 20006;

    public static final int EVENT_EXCLUSIVE_ERROR = 20007;
    public static final int EVENT_SPEAKER_HIDE = 20008;
    public static final int EVENT_CLOSE_LOGIN = 20009;

    public static final int EVENT_HN_TIP_OPEN = 20010;
    public static final int EVENT_HN_TIP_GO = 20011;
    public static final int EVENT_HN_TIP_CLOSE = 20012;

    public static final int EVENT_REFRESH_ROLE = 20013;
    public static final int EVENT_REFRESH_FORBID = 20014;
    /**
     * 200014 has six digits and is declared next to 20014. The two are different codes, and 200014
     * lies outside any 20000 to 20099 range test.
     */
    public static final int EVENT_REFRESH_FORBID_ERROR = 200014;
    public static final int EVENT_KICK = 20015;
    public static final int INVITE_REWARD = 20016;
    public static final int INVITE_REWARD_ERROR = 20017;
    public static final int INVITE_MONEY = 20018;
    public static final int INVITE_MONEY_ERROR = 20019;
    //查询更新房间数量，申请时触发查询，增加特权红包，减少日常红包
    public static final int EVENT_MONEY_REFRESH = 50009;

    /**
     * The values from here, 20020, 20024, 20025, 20027 and so on, fill gaps left around 20021 to
     * 20023, which are declared near the end of the class.
     */
    public static final int EVENT_MAIN_SHARE = 20020;
    public static final int EVENT_REFRESH_SHARE_IMG = 20024;
    public static final int EVENT_MAIN_SHARE2 = 20025;
    public static final int EVENT_CLOSE_LOGIN_MOBILE = 20027;
    public static final int EVENT_PUNISH_REFRESH = 20028;
    public static final int EVENT_PAY_CANCLE = 20029;

    //根据share切换
    public static final int EVENT_SHARE_SUCCESS_NEXT = 20032;
    public static final int EVENT_MAIN_SHARE_FOR_INVITE = 20026;

    /**
     * 20031 is declared before 20030, and 20032 appears further up.
     */
    public static final int EVENT_GET_ROOM_FAILED = 20031;
    public static final int EVENT_GET_ROOM = 20030;
    public static final int EVENT_GET_ROOM1 = 20034;
    public static final int EVENT_GET_ROOM5 = 20035;

    /*家族*/
    public static final int EVENT_GROUP_ERROR = 20040;
    /**
     * 20040 to 20054 are consecutive for the group operations.
     */
    public static final int EVENT_GROUP_JOIN = 20041;
    public static final int EVENT_GROUP_JOIN_IN_CHAT = 20042;
    public static final int EVENT_GROUP_QUIT = 20043;
    public static final int EVENT_GROUP_INVITE = 20044;
    public static final int EVENT_GROUP_INVITE_ERROR = 20045;
    public static final int EVENT_GROUP_SETTING = 20046;
    public static final int EVENT_GROUP_SETTING_ERROR = 20047;
    public static final int EVENT_GROUP_ADMIN = 20048;
    public static final int EVENT_GROUP_ADMIN_ERROR = 20049;
    public static final int EVENT_GROUP_REMOVE = 20050;
    public static final int EVENT_GROUP_CHAT_ROOM_ENTER = 20051;
    public static final int EVENT_GROUP_CHAT_ROOM_ENTER_FAIL = 20052;
    public static final int EVENT_GROUP_CHAT_ROOM_MANAGE = 20053;
    public static final int EVENT_GROUP_JOIN_IN_ROOM = 20054;

    /**
     * 20076, 20077 and 20099 sit at the top of the 20000 range, clear of the 20056 to 20062 share
     * codes.
     */
    public static final int EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID = 20076;
    public static final int EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID = 20077;
    public static final int EVENT_REFRESH_SOCKET = 20099;

    /**
     * 23001 to 23004 are separate from the 22001 to 22004 codes that follow, despite being
     * declared first.
     */
    public static final int EVENT_REFRESH_VIP = 23001;
    public static final int EVENT_VIP_CHARGE = 23002;
    public static final int EVENT_ZB_SEND = 23003;
    public static final int EVENT_ZB_RECEIVED = 23004;

    public static final int EVENT_CHAT_CHARGE_1 = 22001;
    public static final int EVENT_CHAT_CHARGE_2 = 22002;
    public static final int EVENT_CHAT_CHARGE_3 = 22003;
    public static final int EVENT_CHAT_CHARGE_4 = 22004;

    /**
     * In this payment group 21005 and 21003 to 21004 come before 21000 to 21002.
     */
    public static final int EVENT_BIND_ALIPAY = 21005;
    public static final int EVENT_WITH_DRAW = 21003;
    public static final int EVENT_WITH_DRAW2 = 21004;
    public static final int EVENT_ALI_PAY_SUCCESS = 21000;
    public static final int EVENT_ALI_PAY_FAIL = 21001;
    public static final int EVENT_ALI_PAY_RETURN = 21002;

    /**
     * 9110 has four digits and belongs numerically with the 9000 group, although it is declared
     * beside the five-digit 90001 to 90008 codes.
     */
    public static final int EVENT_REFRESH_MAIN_UI_SETTING = 9110;
    public static final int EVENT_GENDER_CHOOSE = 90001;
    public static final int EVENT_AGE_CHOOSE = 90002;
    public static final int EVENT_GENDER_CHOOSE_POINT = 90003;
    public static final int EVENT_AGE_CHOOSE_POINT = 90004;
    public static final int EVENT_AVATAR_TIP = 90005;
    public static final int EVENT_AVATAR_TIP_CONFIRM = 90006;
    public static final int EVENT_LOCATION_GET = 90007;
    public static final int EVENT_LOCATION_GET2 = 90008;

    /**
     * 30001 is the only value in the 30000 range.
     */
    public static final int EVENT_DD_BIND = 30001;

    public static final int EVENT_BLESS_SUCCESS = 31003;
    public static final int EVENT_BLESS_SUCCESS_REFRESH = 31004;
    public static final int EVENT_BLESS_SUCCESS_REFRESH2 = 31005;

    /**
     * 31001 and 31002 come after 31003 to 31005 in declaration order, and 31007 precedes 31006.
     */
    public static final int EVENT_YEAR_CARD_INFO = 31001;
    public static final int EVENT_YEAR_CARD_MERGE = 31002;
    public static final int EVENT_YEAR_CARD_REWARD_CLOSE = 31007;
    public static final int EVENT_YEAR_CARD_REWARD = 31006;

    /**
     * 31008 follows the other 31000 codes as the next free value.
     */
    public static final int EVENT_EXCHANGE_SUCCESS = 31008; //积分兑换成功

    /**
     * 24001 to 24006 are consecutive.
     */
    public static final int EVENT_SHARE_RESULT = 24001;//分享结果
    public static final int EVENT_SHARE_INVITE_REWARD = 24002;
    public static final int EVENT_SHARE_INVITE = 24003;
    public static final int EVENT_SHARE_WITH_DRAW = 24004;//提现
    public static final int EVENT_SHARE_WITH_DRAW2 = 24005;//提现使用
    public static final int EVENT_SHARE_DAY_TASK = 24006;//每日签到

    /**
     * These repeated-digit values, from 99999 down to 33333, are distinct from all other codes
     * here. 44444 is not 44044 or 44045 from the 40000 area.
     */
    public static final int EVENT_HIDE_SOFT = 99999;
    public static final int EVENT_SHOW_TIP = 88888;
    public static final int EVENT_HIDE_TIP = 77777;
    public static final int EVENT_BACKGROUND = 66666;
    public static final int EVENT_FOREGROUND = 55555;
    public static final int EVENT_ACTIVITY = 44444;
    public static final int EVENT_INCOME_REFRESH = 33333;

    /**
     * 20023, 20021 and 20022 fill the gap in the 20000 group between 20020 and 20024.
     */
    public static final int EVENT_HIDE_CS = 20023;//隐藏cs上面的view

    public static final int EVENT_TO_RECOMMEND = 20021;

    public static final int EVENT_RECOMMEND_LIST = 20022;//推荐页面刷新
    /**
     * 19999 and 19998 sit just below the 20000 group.
     */
    public static final int EVENT_DIAMOND_UPDATE = 19999;//重新获取钻石金额

    public static final int EVENT_PAY_SUCCESS_SPECIAL = 19998;
    /**
     * 13000, 13001 and 13004 here, with 13002 declared further down among the 18000 codes.
     */
    public static final int EVENT_CAHT_ROOM_NOTIFY = 13000;
    public static final int EVENT_CAHT_ROOM_EXIT = 13001;//离开房间
    public static final int EVENT_CAHT_ROOM_KICK = 13004;//踢出房间
    /**
     * 14003 is declared before 14000 to 14002, and 14004 to 14006 are split between this spot and
     * the 12000 area.
     */
    public static final int EVENT_CUT_LINE_DIAMOND = 14003;
    public static final int EVENT_GO_SPEAKER = 14000;
    public static final int EVENT_START_PLAY_MUSIC = 14001;
    public static final int EVENT_FINISH_PLAY_MUSIC = 14002;
    public static final int EVENT_ON_REQUEST_SONG = 14004;

    public static final int EVENT_USER_AVATAR_REPLACE = 18000;//头像相关
    public static final int EVENT_USER_AVATAR_DELETE = 18001;//头像相关
    public static final int EVENT_USER_AVATAR_ADD = 18002;//头像相关
    public static final int EVENT_USER_AVATAR_CHECK = 18003;//相册校验
    /**
     * 13002 belongs numerically with the room codes 13000 to 13004 even though it appears after
     * the avatar codes.
     */
    public static final int EVENT_CAHT_ROOM_XQ_LIST = 13002;

    public static final int EVENT_TASK_PROGRESS_UPDATE = 18004;//任务信息
    public static final int EVENT_TASK_INFO_LIST = 18005;//任务信息
    public static final int EVENT_TASK_CONFIG_LIST = 18006;//任务信息
    public static final int EVENT_TASK_INFO_LIST_REFRESH = 18007;//任务信息
    public static final int EVENT_TASK_INFO_LIST_REGET = 18008;//任务信息
    public static final int EVENT_TASK_CONFIG_GET = 18009;//任务信息
    public static final int EVENT_TASK_REWARD_GET = 18010;//任务信息
    /**
     * 18013 is declared before 18011 and 18012, so the task and invite codes are not in numeric
     * order.
     */
    public static final int EVENT_TASK_CLOSE = 18013;//任务信息
    public static final int EVENT_GET_INVITE = 18011;//邀请扭蛋机 刷新好友邀请的最新状态
    public static final int EVENT_BANK_INFO = 18012;
    /**
     * 18014 closes the 18000 run. 50011 joins the 50000 group declared below.
     */
    public static final int EVENT_ARGO_ROOM_CLOSE = 18014;
    public static final int EVENT_GET_BANK = 50011;

    /**
     * 50001 to 50004 begin the 50000 group, which together with 50009 and 50011 elsewhere runs up
     * to 50011.
     */
    public static final int EVENT_QL_UNBIND = 50001;
    public static final int EVENT_QL_LIST = 50002;
    public static final int EVENT_QL_MATCH = 50003;
    public static final int EVENT_QL_BIND = 50004;

    //红点+弹动画
    public static final int EVENT_UNREAD = 50005;//未读消息相关
    /**
     * 50006 to 50008 and 50010 continue from 50005.
     */
    public static final int EVENT_ANGEL_BIND = 50006;
    public static final int EVENT_RED_RAIN = 50007;
    public static final int EVENT_RED_RAIN_INVITE = 50008;
    public static final int EVENT_HOST_COMMENT = 50010;

    /*房间聊天*/
    public static final int EVENT_ROOM_CHAT_TAB0 = 50020;
    /**
     * The tab codes are consecutive from 50020 to 50025, then 50026 for refresh and 50030 for
     * close.
     */
    public static final int EVENT_ROOM_CHAT_TAB1 = 50021;
    public static final int EVENT_ROOM_CHAT_TAB2 = 50022;
    public static final int EVENT_ROOM_CHAT_TAB3 = 50023;
    public static final int EVENT_ROOM_CHAT_TAB4 = 50024;
    public static final int EVENT_ROOM_CHAT_TAB5 = 50025;
    public static final int EVENT_ROOM_CHAT_REFRESH = 50026;
    public static final int EVENT_ROOM_CHAT_CLOSE = 50030;


    /**
     * Every constructor assigns this field, and it is the only field all of them set.
     */
    private int type;
    /**
     * Only the (int, int, Message) and (int, Gift, int) constructors fill this field. Elsewhere it
     * stays 0, which is also a valid index, so 0 cannot signal that it is absent.
     */
    private int index;
    /**
     * Set by the (int, Message), (int, int, Message) and (int, Message, int, int) constructors.
     * Null otherwise.
     */
    private PomeloMessage.Message message;
    /**
     * Public and writable by any code. Only the four-argument message constructor assigns it, and
     * giftAmount below, during construction.
     */
    public int giftId;
    public int giftAmount;
    /**
     * Set by every constructor whose second parameter is a long. time2 below is set only by the
     * (int, long, long) constructor.
     */
    private long time;
    private long time2;
    private String avatar;
    /**
     * Set only by constructors that declare a Gift parameter. A Gift passed to the (int, Object)
     * constructor is stored in object instead and getGift() stays null.
     */
    private Gift gift;
    private int gender;
    private boolean isGender;
    private String content;
    private String uid;
    /**
     * Package-private, so classes in this package can read or replace it directly without going
     * through getBankInfo().
     */
    BankInfo bankInfo;
    /**
     * Filled by the (int, String, MainPageResponse) constructor or later through setResponse.
     */
    private MainPageResponse response;
    private Bundle bundle;
    private ArrayList<BannerInfo> bannerInfos;
    private ArrayList<User> applyList;
    /**
     * Public catch-all payload. The receiver must cast it to whatever type the sender stored for
     * this event code.
     */
    public Object object;
    private String rewardTime;
    private int rewardMoney;
    private ArrayList<XQList.RoomList> roomLists;
    private BaseResponse baseResponse;
    private ArrayList<MainPageResponse.LoverApplys> loverApplys;
    /**
     * Holds the array reference it was given, with no copy. Later writes to that array by the
     * sender are visible through getSource().
     */
    private byte[] source;
    private int tag;
    /**
     * The task lists are package-private and each is filled by its own multi-String constructor
     * below.
     */
    ArrayList<TaskResponse.TaskConfigs> taskConfigList;
    ArrayList<TaskResponse.TaskInfo> taskInfoList;

    /**
     * This is the only constructor that assigns giftId and giftAmount. The message can be null if
     * a sender has only gift data.
     */
    public CustomEvent(int type, PomeloMessage.Message message, int giftId, int giftAmount) {
        this.type = type;
        this.message = message;
        this.giftId = giftId;
        this.giftAmount = giftAmount;
    }

    public ArrayList<XQList.RoomList> getRoomLists() {
        return roomLists;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Stores the Bundle reference as given. Changes the sender makes to the Bundle afterwards show
     * up in getBundle().
     */
    public CustomEvent(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }


    public CustomEvent(int type, BankInfo bankInfo) {
        this.type = type;
        this.bankInfo = bankInfo;
    }

    public BankInfo getBankInfo() {
        return bankInfo;
    }


    /**
     * Records both gender and isGender together. Neither has a getter in this class, so readers in
     * the same package must access the fields directly.
     */
    public CustomEvent(int type, int gender, boolean isGender) {
        this.type = type;
        this.gender = gender;
        this.isGender = isGender;

    }

    /**
     * A byte[] argument selects this overload over (int, Object) because byte[] is the more
     * specific type.
     */
    public CustomEvent(int type, byte[] source) {
        this.type = type;
        this.source = source;
    }


    /**
     * A String plus an int selects this overload. An ArrayList of LoverApplys plus an int goes to
     * the (int, ArrayList, int) one instead.
     */
    public CustomEvent(int type, String rewardTime, int rewardMoney) {
        this.type = type;
        this.rewardTime = rewardTime;
        this.rewardMoney = rewardMoney;

    }


    public MainPageResponse getResponse() {
        return response;
    }

    /**
     * Overwrites any response set earlier, which lets a sender attach the page data after
     * construction.
     */
    public void setResponse(MainPageResponse response) {
        this.response = response;
    }


    /**
     * With two String arguments this overload wins over (int, Object, String) because String is
     * more specific. For example, new CustomEvent(t, "42", "a.png") gives uid "42", avatar
     * "a.png", and getContent() returns null.
     */
    public CustomEvent(int type, String uid, String avatar) {
        this.type = type;
        this.uid = uid;
        this.avatar = avatar;

    }

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRewardMoney() {
        return rewardMoney;
    }

    public String getRewardTime() {
        return rewardTime;
    }

    public byte[] getSource() {
        return source;
    }

    /**
     * The boolean is never read. It only gives this constructor a signature distinct from the
     * other list-taking constructors, since generic element types are erased and two (int,
     * ArrayList) signatures could not both exist.
     */
    public CustomEvent(int type, ArrayList<XQList.RoomList> roomLists, boolean b) {
        this.type = type;
        this.roomLists = roomLists;

    }

    /**
     * Both the list and tag are stored. getTag() returns 0 unless this constructor was used.
     */
    public CustomEvent(int type, ArrayList<MainPageResponse.LoverApplys> loverApplys, int tag) {
        this.type = type;
        this.loverApplys = loverApplys;
        this.tag = tag;

    }


    public ArrayList<MainPageResponse.LoverApplys> getLoverApplys() {
        return loverApplys;
    }

    public int getTag() {
        return tag;
    }

    /**
     * This is the only two-argument list constructor. Any other ArrayList payload needs extra
     * parameters to avoid clashing with its erased (int, ArrayList) signature.
     */
    public CustomEvent(int type, ArrayList<BannerInfo> bannerInfos) {
        this.type = type;
        this.bannerInfos = bannerInfos;
    }

    /**
     * The String is never stored. If a caller passes an ArrayList whose declared element type is
     * not User together with a String, the call resolves to (int, Object, String) instead, putting
     * the list in object and the string in content.
     */
    public CustomEvent(int type, ArrayList<User> applyList, String string) {
        this.type = type;
        this.applyList = applyList;
    }

    /**
     * The two Strings are ignored. The count of trailing Strings, two here and three for task
     * info, is what separates the constructor that fills taskConfigList from the one that fills
     * taskInfoList.
     */
    public CustomEvent(int type, ArrayList<TaskResponse.TaskConfigs> taskConfigList, String string, String string2) {
        this.type = type;
        this.taskConfigList = taskConfigList;
    }

    /**
     * Returns the stored reference, or null unless the two-String task constructor built this
     * event.
     */
    public ArrayList<TaskResponse.TaskConfigs> getTaskConfigList() {
        return taskConfigList;
    }

    public ArrayList<TaskResponse.TaskInfo> getTaskInfoList() {
        return taskInfoList;
    }

    /**
     * The three Strings are ignored. Only their count separates this overload from the task-config
     * one.
     */
    public CustomEvent(int type, ArrayList<TaskResponse.TaskInfo> taskInfoList, String string, String string2, String string3) {
        this.type = type;
        this.taskInfoList = taskInfoList;
    }


    public ArrayList<User> getApplyList() {
        return applyList;
    }

    public ArrayList<BannerInfo> getBannerInfos() {
        return bannerInfos;
    }

    /**
     * Carries only the code. Every getter except getType() returns its default.
     */
    public CustomEvent(int type) {
        this.type = type;
    }

    public CustomEvent(int type, PomeloMessage.Message message) {
        this.type = type;
        this.message = message;
    }

    /**
     * The index comes before the message here, while the four-argument constructor takes the
     * message first and then gift fields.
     */
    public CustomEvent(int type, int index, PomeloMessage.Message message) {
        this.type = type;
        this.message = message;
        this.index = index;
    }

    /**
     * An int argument such as 5 picks this overload through widening before boxing to Object is
     * tried, so new CustomEvent(t, 5) sets time to 5L and leaves object null.
     */
    public CustomEvent(int type, long time) {
        this.type = type;
        this.time = time;
    }

    public CustomEvent(int type, long time, long time2) {
        this.type = type;
        this.time = time;
        this.time2 = time2;
    }

    /**
     * Returns 0L unless the (int, long, long) constructor was used.
     */
    public long getTime2() {
        return time2;
    }

    /**
     * Sets time and gift. Gift index stays 0 because only the (int, Gift, int) constructor sets
     * index.
     */
    public CustomEvent(int type, long time, Gift gift) {
        this.type = type;
        this.time = time;
        this.gift = gift;
    }

    public BaseResponse getBaseResponse() {
        return baseResponse;
    }

    /**
     * Replaces any BaseResponse given to the four-argument constructor.
     */
    public void setBaseResponse(BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
    }

    /**
     * This is the only constructor that sets baseResponse at build time. Otherwise the field is
     * filled later through setBaseResponse.
     */
    public CustomEvent(int type, long time, Gift gift, BaseResponse baseResponse) {
        this.type = type;
        this.time = time;
        this.gift = gift;
        this.baseResponse = baseResponse;
    }

    public Gift getGift() {
        return gift;
    }

    /**
     * A String second argument selects this overload over (int, Object) because String is more
     * specific, so text lands in content, not object.
     */
    public CustomEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }


    public CustomEvent(int type, String content, MainPageResponse response) {
        this.type = type;
        this.content = content;
        this.response = response;
    }

    /**
     * Any reference type without a more specific two-argument overload lands here, for example a
     * Gift or a HashMap. A bare null literal as the second argument is ambiguous among the
     * reference overloads and must be cast.
     */
    public CustomEvent(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    /**
     * Sets object and stores the String in content, so getContent() returns it just as for the
     * (int, String) constructor.
     */
    public CustomEvent(int type, Object object, String string) {
        this.type = type;
        this.object = object;
        this.content = string;
    }

    /**
     * This is the only constructor that sets both gift and index. The long time stays 0L.
     */
    public CustomEvent(int type, Gift gift, int index) {
        this.type = type;
        this.gift = gift;
        this.index = index;
    }

    /**
     * Returns 0 both when the index was 0 and when no index-setting constructor was used.
     */
    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns 0L for events built without a long time argument.
     */
    public long getTime() {
        return time;
    }

    public PomeloMessage.Message getMessage() {
        return message;
    }

    /**
     * Set by the (int, String), (int, String, MainPageResponse) and (int, Object, String)
     * constructors. Null for all others.
     */
    public String getContent() {
        return content;
    }

}
