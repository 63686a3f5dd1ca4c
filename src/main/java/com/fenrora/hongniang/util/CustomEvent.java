/*
 * Bundles an int event code with one group of payload values, picked by which constructor builds
 * the object. Each constructor sets type plus its own fields and leaves every other field at its
 * Java default (0, false or null). No method reassigns a field after construction. The EVENT_
 * constants are the codes passed as type, and getType() returns that code so a reader can tell
 * which getter holds data for this event.
 */
package com.fenrora.hongniang.util;

import android.os.Bundle;

import com.fenrora.hongniang.base.BannerInfo;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.zvidia.pomelo.protocol.PomeloMessage;

import java.util.ArrayList;

public class CustomEvent {
    /**
     * Set by every constructor, so it is the one field a caller always supplies; getType() returns
     * it.
     */
    private int type;
    /**
     * Filled by the (int, long), (int, long, long) and (int, long, Gift) constructors and left at
     * 0 by all others, so a 0 from getTime() looks the same as no time at all.
     */
    private long time;
    /**
     * Only the (int, long, long) constructor sets this second long.
     */
    private long time2;
    // 推送消息
    private PomeloMessage.Message message;
    // 推送消息下标
    private int index;
    /**
     * Only the (int, int, boolean) constructor sets isGender and gender, together.
     */
    private boolean isGender;
    private int gender;
    /**
     * Set only by (int, long, Gift), which also fills time.
     */
    private Gift gift;
    private String content;
    /**
     * Stored as the caller's own array, and getSource() hands back that same array, so changes
     * made through one reference show through the other.
     */
    private byte[] source;
    private ArrayList<BannerInfo> bannerInfos;
    /**
     * Filled by (int, ArrayList<User>, String); the String argument of that constructor is never
     * stored.
     */
    private ArrayList<User> applyList;
    private ArrayList<MainPageResponse.LoverApplys> loverApplys;
    /**
     * Set only by the lover-applies constructor; stays 0 for every other event.
     */
    private int tag;
    private ArrayList<XQList.RoomList> roomLists;
    /**
     * Stored by reference from the (int, Bundle) constructor.
     */
    private Bundle bundle;
    /**
     * rewardTime is a String, unlike time, which is a long; both reward fields come only from the
     * (int, String, int) constructor.
     */
    private String rewardTime;
    private int rewardMoney;
    /**
     * uid and avatar are filled together, only by the (int, String, String) constructor.
     */
    private String uid;
    private String avatar;

    /**
     * Null unless the (int, ArrayList<XQList.RoomList>, boolean) constructor built this event.
     */
    public ArrayList<XQList.RoomList> getRoomLists() {
        return roomLists;
    }

    /**
     * Null unless built with (int, Bundle); returns the same Bundle the caller passed in.
     */
    public Bundle getBundle() {
        return bundle;
    }

    // 刷新
    public static final int EVENT_REFRESH_CONDITION = 40008;
    // 去钱包
    public static final int EVENT_GO_TO_WALLET = 40001;
    // 敲蛋
    public static final int EVENT_HIT_EGG = 40003;
    /**
     * Its value sits in the 16xxx range with the other send codes further down, although it is
     * declared among the 400xx codes.
     */
    public static final int EVENT_GIFT_SEND = 16004;
    public static final int EVENT_VIP_INVITE_REWARD = 40002;
    // 钱包状态
    public static final int EVENT_WALLET_AMOUNT = 40004;
    /**
     * The wallet banner refresh codes are 40009 and 40012, not adjacent values.
     */
    public static final int EVENT_REFRESH_WALLET_BANNER = 40009;
    public static final int EVENT_REFRESH_WALLET_BANNER2 = 40012;
    /**
     * The invite-share codes fill 40013 to 40022 but are not declared in numeric order; 40016 to
     * 40019 cover quit, quit confirm, show and reward.
     */
    public static final int EVENT_INVITE2_SHARE = 40013;
    public static final int EVENT_INVITE2_SHARE_SUCCESS = 40014;
    public static final int EVENT_INVITE2_SHARE2 = 40015;
    public static final int EVENT_INVITE2_SHARE3 = 40020;
    public static final int EVENT_INVITE2_SHARE3_SUCCESS = 40021;
    public static final int EVENT_INVITE2_SHARE3_TX = 40022;
    public static final int EVENT_INVITE2_SHARE_QUIT = 40016;
    public static final int EVENT_INVITE2_SHARE_QUIT_CONFIRM = 40017;
    public static final int EVENT_INVITE2_SHARE_SHOW = 40018;
    public static final int EVENT_INVITE2_SHARE_REWARD = 40019;
    public static final int EVENT_REFRESH_MINE_BANNER = 40023;
    public static final int EVENT_SHOP_BUY = 40024;
    public static final int EVENT_GO_TO_XQ = 40006;
    public static final int EVENT_GO_TO_XQ_SPEC = 40007;
    /**
     * Wear and unwear come in E, A and B pairs, each wear code one below its unwear code:
     * 40025/40026, 40027/40028, 40029/40030.
     */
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
    public static final int EVENT_PHONE_TO_BIND = 40035;
    public static final int EVENT_CJ_SLOP = 40036;
    public static final int EVENT_CJ_SLOP2 = 40037;
    public static final int EVENT_PLANT_TREE = 40038;
    public static final int EVENT_PLANT_JS = 40039;
    public static final int EVENT_PLANT_SF = 40040;
    public static final int EVENT_PLANT_DT_MORE = 40041;
    public static final int EVENT_RZ_TOKEN = 40042;
    public static final int EVENT_AUTH_LOGIN = 40043;
    public static final int EVENT_AUTH_BIND = 40044;
    public static final int EVENT_CJ_MORE = 40045;
    public static final int EVENT_MAIN_JB = 40046;
    public static final int EVENT_LOCATION_UPDATE = 40047;
    public static final int EVENT_SX_SHOW = 40048;
    public static final int EVENT_SX_GET_AGE = 40049;
    public static final int EVENT_SX_GET_LOCATION = 40050;
    public static final int EVENT_SX_SET_AGE_LOCATION = 40051;
    public static final int EVENT_FRIEND_APPLY_SHOW = 40052;
    public static final int EVENT_FRIEND_APPLY_REFUSE = 40053;
    public static final int EVENT_FRIEND_APPLY_AGREE = 40054;
    public static final int EVENT_FRIEND_APPLY_SHOW_REFRESH = 40055;
    public static final int EVENT_FRIEND_EDIT = 40056;

    // 礼物赠送 成功后
    public static final int EVENT_GIFT_SENDED = 40010;
    // 送心意
    public static final int EVENT_GIFT_SY = 40011;

    // 登录
    public static final int EVENT_READY_LOGIN = 9000;
    /**
     * Success is 10000 and failure 10001. Cancel (9999) and error (9998) count down from 10000,
     * and so do reconnect failure (9997) and kick-off (9996) below.
     */
    public static final int EVENT_LOGIN = 10000;
    public static final int EVENT_LOGIN_FAILED = 10001;
    public static final int EVENT_LOGIN_CANCEL = 9999;
    public static final int EVENT_LOGIN_FAILED_ERROR = 9998;

    // 重连失败
    public static final int EVENT_RECONNECT_FAILED = 9997;
    // 踢人
    public static final int EVENT_KICK_OFF = 9996;

    // 附近的人
    public static final int EVENT_GET_NEARBY = 11000;
    public static final int EVENT_GET_NEARBY2 = 11012;
    // 新信息提醒(附近的人)
    public static final int EVENT_NEARBY_NOTIFY = 11001;
    // 新信息提醒(聊天室)
    public static final int EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM = 11002;
    // 好友提醒
    public static final int EVENT_NEARBY_NOTIFY_FAMILIAR = 11003;
    // 获取主页数据
    public static final int EVENT_GET_MAIN_PAGE = 11004;
    // 重新获取钻石数和红娘币
    public static final int EVENT_REFRESH_MAIN_PAGE_DIAMOND_AND_MONEY = 11005;
    // 获取信息
    public static final int EVENT_GET_MESSAGE = 11006;
    public static final int EVENT_GET_MESSAGE_UPDATE = 11007;
    // 获取好友列表
    public static final int EVENT_GET_FRIEND = 11008;
    // 获取群组列表
    public static final int EVENT_GET_GROUP = 11009;
    // 群组刷新
    public static final int EVENT_GROUP_REFRESH = 11010;
    public static final int EVENT_GROUP_REFRESH_IN_DETAIL = 11011;

    /**
     * Tracking codes use the round values 8000 here and 7000 for messages.
     */
    public static final int EVENT_TRACK_XQ = 8000;

    public static final int EVENT_TRACK_MSG = 7000;

    /**
     * The _POINT variants are each two above their plain code: gender 90001 to 90003, age 90002 to
     * 90004.
     */
    public static final int EVENT_GENDER_CHOOSE = 90001;
    public static final int EVENT_AGE_CHOOSE = 90002;
    public static final int EVENT_GENDER_CHOOSE_POINT = 90003;
    public static final int EVENT_AGE_CHOOSE_POINT = 90004;
    // 头像提示
    public static final int EVENT_AVATAR_TIP = 90005;
    // 头像提示确认
    public static final int EVENT_AVATAR_TIP_CONFIRM = 90006;
    // 地理位置获取
    public static final int EVENT_LOCATION_GET = 90007;
    public static final int EVENT_LOCATION_GET2 = 90008;

    // 邀约详情
    public static final int EVENT_USER_APPLY = 17003;
    /**
     * The user detail codes run 17000 to 17004, with the apply code 17003 declared first, above.
     */
    public static final int EVENT_USER_AT = 17000;
    public static final int EVENT_USER_GIFT = 17001;
    public static final int EVENT_USER_INFO_DETAIL = 17002;
    public static final int EVENT_USER_INFO_FANS = 17004;

    // 个人信息修改
    public static final int EVENT_USER_INFO_MODIFY_SUCCESS = 17005;
    public static final int EVENT_USER_INFO_MODIFY_FAIL = 17006;
    public static final int EVENT_USER_INFO_MODIFY_AND_UPDATE = 17009;
    /**
     * Left and right preference codes, 17007 and 17008, fall between modify fail (17006) and
     * modify-and-update (17009).
     */
    public static final int EVENT_USER_PREFER_LEFT = 17007;
    public static final int EVENT_USER_PREFER_RIGHT = 17008;

    // 图片替换
    public static final int EVENT_USER_AVATAR_REPLACE = 18000;
    /**
     * The avatar codes run 18000 to 18003: replace, delete, add and check.
     */
    public static final int EVENT_USER_AVATAR_DELETE = 18001;
    public static final int EVENT_USER_AVATAR_ADD = 18002;
    public static final int EVENT_USER_AVATAR_CHECK = 18003;

    // 返回聊天室(红娘币)
    public static final int EVENT_ROOM_RELOGIN = 20000;
    /**
     * Show and hide of the login dialog take consecutive codes, 20001 and 20002.
     */
    public static final int EVENT_LOGIN_DIALOG_SHOW = 20001;
    public static final int EVENT_LOGIN_DIALOG_HIDE = 20002;
    public static final int EVENT_ROOM_CREATE_FAILED = 20003;
    public static final int EVENT_PAY_SUCCESS = 20004;
    public static final int EVENT_PAY_FAIL_OR_CANCEL = 20005;
    public static final int EVENT_SHARE_SUCCESS = 20006;
    /**
     * The follow-up share code is 20032, not the value right after 20006.
     */
    public static final int EVENT_SHARE_SUCCESS_NEXT = 20032;
    public static final int EVENT_EXCLUSIVE_ERROR = 20007;
    // 扬声器是否可用
    public static final int EVENT_SPEAKER_HIDE = 20008;
    public static final int EVENT_CLOSE_LOGIN = 20009;
    // 显示和隐藏红娘界面
    public static final int EVENT_HN_TIP_OPEN = 20010;
    public static final int EVENT_HN_TIP_GO = 20011;
    public static final int EVENT_HN_TIP_CLOSE = 20012;
    // 角色切换
    public static final int EVENT_REFRESH_ROLE = 20013;
    // 禁言刷新
    public static final int EVENT_REFRESH_FORBID = 20014;
    // 踢
    public static final int EVENT_KICK = 20015;
    // 奖励
    public static final int INVITE_REWARD = 20016;
    /**
     * Each reward and money result is paired with an _ERROR code one higher: 20016/20017 and
     * 20018/20019.
     */
    public static final int INVITE_REWARD_ERROR = 20017;
    public static final int INVITE_MONEY = 20018;
    public static final int INVITE_MONEY_ERROR = 20019;
    // 主页分享
    public static final int EVENT_MAIN_SHARE = 20020;
    // 推荐房间
    public static final int EVENT_TO_RECOMMEND = 20021;
    public static final int EVENT_RECOMMEND_LIST = 20022;
    // 是否隐藏cs
    public static final int EVENT_HIDE_CS = 20023;
    // 刷新分享图片
    public static final int EVENT_REFRESH_SHARE_IMG = 20024;
    // 主页分享
    public static final int EVENT_MAIN_SHARE2 = 20025;
    // 主页邀请分享
    public static final int EVENT_MAIN_SHARE_FOR_INVITE = 20026;
    public static final int EVENT_CLOSE_LOGIN_MOBILE = 20027;
    // 邀请码数据
    public static final int EVENT_SHARE_CODE_DATA = 20057;
    public static final int EVENT_SHARE_CODE_DATA_IN_USER = 20058;
    public static final int EVENT_SHARE_CODE_DATA_IN_USER_SAVE = 20059;
    public static final int EVENT_SCREEN_SHOT = 20060;
    public static final int EVENT_SCREEN_SHOT_SUCCESS = 20061;
    // 公会
    public static final int EVENT_GROUP_ERROR = 20040;
    /**
     * The group codes run 20040 to 20054, and several _ERROR codes sit one above their action,
     * such as 20044/20045 and 20046/20047.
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
     * The Alipay result codes run 21000 to 21002, with withdraw at 21003.
     */
    public static final int EVENT_ALI_PAY_SUCCESS = 21000;
    public static final int EVENT_ALI_PAY_FAIL = 21001;
    public static final int EVENT_ALI_PAY_RETURN = 21002;
    public static final int EVENT_WITH_DRAW = 21003;

    // 聊天收费
    public static final int EVENT_CHAT_CHARGE_1 = 22001;
    /**
     * The four chat-charge codes run 22001 to 22004.
     */
    public static final int EVENT_CHAT_CHARGE_2 = 22002;
    public static final int EVENT_CHAT_CHARGE_3 = 22003;
    public static final int EVENT_CHAT_CHARGE_4 = 22004;
    // Vip刷新
    public static final int EVENT_REFRESH_VIP = 23001;
    public static final int EVENT_VIP_CHARGE = 23002;
    /**
     * Send and receive codes sit next to each other, 23003 and 23004.
     */
    public static final int EVENT_ZB_SEND = 23003;
    public static final int EVENT_ZB_RECEIVED = 23004;

    // 分享奖励
    public static final int EVENT_SHARE_RESULT = 24001;
    /**
     * The share reward family runs 24001 to 24004.
     */
    public static final int EVENT_SHARE_INVITE_REWARD = 24002;
    public static final int EVENT_SHARE_INVITE = 24003;
    public static final int EVENT_SHARE_WITH_DRAW = 24004;

    /**
     * These use repeated-digit values well away from the numbered families. Background (66666) and
     * foreground (55555) are separate codes.
     */
    public static final int EVENT_ACTIVITY = 44444;

    public static final int EVENT_SHOW_TIP = 88888;
    public static final int EVENT_HIDE_TIP = 77777;
    public static final int EVENT_BACKGROUND = 66666;
    public static final int EVENT_FOREGROUND = 55555;
    public static final int EVENT_HIDE_SOFT = 99999;
    // 红雨
    public static final int EVENT_RED_RAIN = 50007;
    /**
     * The red-rain codes are 50007 and 50008; the money refresh follows at 50009.
     */
    public static final int EVENT_RED_RAIN_INVITE = 50008;
    // 钻石和红娘币刷新
    public static final int EVENT_MONEY_REFRESH = 50009;
    // 守护
    public static final int EVENT_ANGEL_BIND = 50006;
    public static final int EVENT_UNREAD = 50005;
    // 亲密关系【type为1，解除绑定】【type为2，列表】【type为3，匹配】【type为4，绑定】
    public static final int EVENT_QL_MATCH = 50003;
    public static final int EVENT_QL_BIND = 50004;
    /**
     * Each value ends in the type number given in the comment above: 50001 is unbind (type 1),
     * 50002 is list (type 2), 50003 is match (type 3) and 50004 is bind (type 4).
     */
    public static final int EVENT_QL_UNBIND = 50001;
    public static final int EVENT_QL_LIST = 50002;
    public static final int EVENT_HOST_COMMENT = 50010;

    /**
     * The room fetch code is 20030 and its failure is 20031; the 1 and 5 variants take 20034 and
     * 20035.
     */
    public static final int EVENT_GET_ROOM = 20030;
    public static final int EVENT_GET_ROOM1 = 20034;
    public static final int EVENT_GET_ROOM5 = 20035;
    public static final int EVENT_GET_ROOM_FAILED = 20031;

    /**
     * The special-apply success codes are 12001 and 12002, just above the room list code 12000 at
     * the bottom.
     */
    public static final int EVENT_APPLY_ROOM_SPECIAL_SUCCESS_RECOMMEND = 12002;
    public static final int EVENT_APPLY_ROOM_SPECIAL_SUCCESS = 12001;
    /**
     * Chat room codes are 13000 for notify, 13001 for exit, 13002 for the list and 13004 for kick.
     */
    public static final int EVENT_CAHT_ROOM_NOTIFY = 13000;
    public static final int EVENT_CAHT_ROOM_KICK = 13004;
    public static final int EVENT_CAHT_ROOM_XQ_LIST = 13002;
    public static final int EVENT_CAHT_ROOM_EXIT = 13001;

    public static final int EVENT_MESSAGE_SEND_SELF = 16027;
    public static final int EVENT_MESSAGE_SEND = 16002;
    public static final int EVENT_GIFT_SEND_IN_DETAIL = 16015;
    public static final int EVENT_INVITE_SEND = 16000;
    public static final int EVENT_INVITE_SEND_NO_TIP = 16003;
    public static final int EVENT_APPLY_SEND = 16001;
    public static final int EVENT_APPLY_MESSAGE_SEND = 16018;
    public static final int EVENT_APPLY_GOLD_MESSAGE_SEND = 16024;
    /**
     * The online reward codes are check 16013 and get 16014; the freeze variant sits far off at
     * 16030.
     */
    public static final int EVENT_ROOM_ONLINE_REWARD_CHECK = 16013;
    public static final int EVENT_ROOM_ONLINE_REWARD_GET = 16014;
    public static final int EVENT_ROOM_ONLINE_REWARD_FREEZE_GET = 16030;

    public static final int EVENT_GO_SPEAKER = 14000;
    /**
     * Error codes occupy 15000 to 15006, with the socket variants 15002, 15004 and 15005.
     */
    public static final int EVENT_ERROR = 15000;
    public static final int EVENT_ERROR_AT_ROOM_LIST = 15001;
    public static final int EVENT_ERROR_ON_ROOM_DESTROY_INIT = 15003;
    // socket断开
    public static final int EVENT_ERROR_ON_SOCKET = 15002;
    public static final int EVENT_ERROR_ON_SOCKET_IN_MAIN = 15004;
    public static final int EVENT_ERROR_ON_SOCKET_FOR_EGG = 15005;
    public static final int EVENT_ERROR_ON_ROOM_DESTROY = 15006;

    public static final int EVENT_ROOM_SEARCH = 16006;
    public static final int EVENT_ROOM_SEARCH1 = 16016;
    public static final int EVENT_ROOM_SEARCH5 = 16056;

    // 房间排行
    public static final int EVENT_ROOM_RANKS_OWNER = 16007;
    /**
     * Each _NOT_SHOW code is three above its shown code: 16007 to 16010, 16008 to 16011, 16009 to
     * 16012.
     */
    public static final int EVENT_ROOM_RANKS_GUEST1 = 16008;
    public static final int EVENT_ROOM_RANKS_GUEST2 = 16009;
    public static final int EVENT_ROOM_RANKS_OWNER_NOT_SHOW = 16010;
    public static final int EVENT_ROOM_RANKS_GUEST1_NOT_SHOW = 16011;
    public static final int EVENT_ROOM_RANKS_GUEST2_NOT_SHOW = 16012;
    public static final int EVENT_ROOM_RANKS = 16016;
    public static final int EVENT_ROOM_RANKS_NOT_SHOW = 16017;

    /**
     * These two codes count down from 20000: 19999 and 19998.
     */
    public static final int EVENT_DIAMOND_UPDATE = 19999;
    public static final int EVENT_PAY_SUCCESS_SPECIAL = 19998;

    /**
     * The room list fetch codes step by the thousand: banner 2000, search 3000 and 4000, normal
     * 5000 and special 6000, each with a 1 variant one higher.
     */
    public static final int EVENT_GET_ROOM_BANNER = 2000;
    public static final int EVENT_GET_ROOM_SEARCH1 = 3000;
    public static final int EVENT_GET_ROOM_SEARCH5 = 4000;
    public static final int EVENT_GET_ROOM_NORMAL = 5000;
    public static final int EVENT_GET_ROOM_NORMAL1 = 5001;
    public static final int EVENT_GET_ROOM_SPECIAL = 6000;
    public static final int EVENT_GET_ROOM_SPECIAL1 = 6001;
    public static final int EVENT_RECOMMEND = 16005;
    public static final int EVENT_SHARE_SUCCESS2 = 20056;

    /**
     * Agree and apply codes sit between 16019 and 16026, near the gift package refresh codes 16022
     * and 16023.
     */
    public static final int EVENT_APPLY_GOLD_MESSAGE_AGREE = 16025;
    // 同意
    public static final int EVENT_AGREE_MESSAGE_SEND = 16019;
    public static final int EVENT_HN_AGREE_MESSAGE_SEND = 16020;
    public static final int EVENT_HN_APPLY_MESSAGE_SEND = 16021;
    // 刷新包裹
    public static final int EVENT_GIFT_PACKAGE_REFRESH = 16022;
    public static final int EVENT_GIFT_PACKAGE_REFRESH2 = 16023;
    public static final int EVENT_APPLY_GOLD_MESSAGE_TASK = 16026;

    public static final int EVENT_GET_DYNAMIC = 16028;

    // 新的免费开通
    public static final int EVENT_GET_FREE_OPEN = 60012;
    /**
     * The free-close codes 60013 and 60014 follow free-open 60012.
     */
    public static final int EVENT_FREE_CLOSE = 60013;
    public static final int EVENT_FREE_CLOSE2 = 60014;

    // 等级战队奖励
    public static final int EVENT_TEAM_LEVEL_UP = 60011;

    // 聊天室创建
    public static final int EVENT_SHOW_CREATE_ROOM = 60001;
    /**
     * Room creation and card sending use consecutive codes from 60001 to 60010.
     */
    public static final int EVENT_SHOW_NOT_CREATE_ROOM = 60002;
    public static final int EVENT_SHOW_CARD_ZS_DIALOG_IN_BUY = 60003;
    public static final int EVENT_CARD_ZS_DIALOG_SEARCH = 60004;
    public static final int EVENT_ROOM_CREATE = 60005;
    public static final int EVENT_CARD_SEND = 60006;
    public static final int EVENT_CARD_SEND_ZS = 60007;
    public static final int EVENT_CARD_SEND_SY = 60008;
    public static final int EVENT_CARD_SEND_SY_REFUSE = 60009;
    public static final int EVENT_CARD_SEND_SY_AGREE = 60010;

    // 年卡信息
    public static final int EVENT_YEAR_CARD_INFO = 31001;
    // 年卡
    public static final int EVENT_YEAR_CARD_MERGE = 31002;
    // 祝福成功
    public static final int EVENT_BLESS_SUCCESS = 31003;
    // 祝福成功
    public static final int EVENT_BLESS_SUCCESS_REFRESH = 31004;
    /**
     * The bless and year-card codes run 31001 to 31008; the bind code 30001 below is the only one
     * in the 30xxx range.
     */
    public static final int EVENT_BLESS_SUCCESS_REFRESH2 = 31005;
    public static final int EVENT_YEAR_CARD_REWARD = 31006;
    public static final int EVENT_YEAR_CARD_REWARD_CLOSE = 31007;
    public static final int EVENT_EXCHANGE_SUCCESS = 31008;
    public static final int EVENT_DD_BIND = 30001;
    // 钱包余额
    public static final int EVENT_GET_WALLET_INFO = 40005;
    /**
     * A repeated-digit value like the tip and background codes above, not part of the 400xx wallet
     * codes.
     */
    public static final int EVENT_INCOME_REFRESH = 33333;

    public static final int EVENT_GET_ROOM_LIST = 12000;

    /**
     * Carries key/value data in an Android Bundle, stored by reference; every other payload getter
     * returns its default.
     */
    public CustomEvent(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    /**
     * The (int, int, boolean) signature keeps this apart from the other three-argument
     * constructors; new CustomEvent(t, 1, true) lands here.
     */
    public CustomEvent(int type, int gender, boolean isGender) {
        this.type = type;
        this.gender = gender;
        this.isGender = isGender;
    }

    /**
     * The array is stored as passed, with no copy taken.
     */
    public CustomEvent(int type, byte[] source) {
        this.type = type;
        this.source = source;
    }

    /**
     * new CustomEvent(t, s, 50) sets rewardTime to s and rewardMoney to 50. The int third argument
     * is what picks this constructor over (int, String, String).
     */
    public CustomEvent(int type, String rewardTime, int rewardMoney) {
        this.type = type;
        this.rewardTime = rewardTime;
        this.rewardMoney = rewardMoney;
    }

    /**
     * Two String arguments pick this constructor; the first is stored as uid, the second as
     * avatar.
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

    /**
     * 0 unless built with (int, String, int).
     */
    public int getRewardMoney() {
        return rewardMoney;
    }

    public String getRewardTime() {
        return rewardTime;
    }

    /**
     * Returns the stored array itself, or null when a different constructor built the event.
     */
    public byte[] getSource() {
        return source;
    }

    /**
     * The boolean is never stored. It gives this constructor a signature distinct from (int,
     * ArrayList<BannerInfo>), because both lists erase to plain ArrayList and two (int, ArrayList)
     * constructors could not coexist.
     */
    public CustomEvent(int type, ArrayList<XQList.RoomList> roomLists, boolean type1) {
        this.type = type;
        this.roomLists = roomLists;
    }

    /**
     * The int third argument sets tag and separates this from the (int, ArrayList, boolean) and
     * (int, ArrayList, String) forms.
     */
    public CustomEvent(int type, ArrayList<MainPageResponse.LoverApplys> loverApplys, int tag) {
        this.type = type;
        this.loverApplys = loverApplys;
        this.tag = tag;
    }

    public ArrayList<MainPageResponse.LoverApplys> getLoverApplys() {
        return loverApplys;
    }

    /**
     * Returns 0 for any event not built by the lover-applies constructor.
     */
    public int getTag() {
        return tag;
    }

    /**
     * The only two-argument constructor that takes a list; list-carrying events of other element
     * types need the three-argument forms.
     */
    public CustomEvent(int type, ArrayList<BannerInfo> bannerInfos) {
        this.type = type;
        this.bannerInfos = bannerInfos;
    }

    /**
     * The code argument is dropped. As with the room-list constructor, the extra parameter avoids
     * a clash with (int, ArrayList<BannerInfo>) once generics are erased.
     */
    public CustomEvent(int type, ArrayList<User> applyList, String code) {
        this.type = type;
        this.applyList = applyList;
    }

    public ArrayList<User> getApplyList() {
        return applyList;
    }

    public ArrayList<BannerInfo> getBannerInfos() {
        return bannerInfos;
    }

    /**
     * Carries only the code; every payload getter then returns null, 0 or false.
     */
    public CustomEvent(int type) {
        this.type = type;
    }

    public CustomEvent(int type, PomeloMessage.Message message) {
        this.type = type;
        this.message = message;
    }

    /**
     * Here index comes before the message, the reverse of how the fields are listed; index stays 0
     * when the two-argument Message constructor is used.
     */
    public CustomEvent(int type, int index, PomeloMessage.Message message) {
        this.type = type;
        this.message = message;
        this.index = index;
    }

    /**
     * An int second argument such as new CustomEvent(t, 5) widens to long and lands here, because
     * no (int, int) constructor exists.
     */
    public CustomEvent(int type, long time) {
        this.type = type;
        this.time = time;
    }

    /**
     * new CustomEvent(t, 1, 2) resolves here by widening both ints to long, since no other
     * three-argument form accepts two numbers.
     */
    public CustomEvent(int type, long time, long time2) {
        this.type = type;
        this.time = time;
        this.time2 = time2;
    }

    public long getTime2() {
        return time2;
    }

    /**
     * Fills time and gift at once; getTime() reads the same field the time-only constructors set.
     */
    public CustomEvent(int type, long time, Gift gift) {
        this.type = type;
        this.time = time;
        this.gift = gift;
    }

    public Gift getGift() {
        return gift;
    }

    /**
     * new CustomEvent(t, null) matches several two-argument constructors and does not compile, so
     * a null content needs a (String) cast.
     */
    public CustomEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    /**
     * 0 unless built with (int, int, Message), so a real index of 0 looks the same as no index.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Set by every constructor; use it to decide which payload getter holds data.
     */
    public int getType() {
        return type;
    }

    /**
     * 0 for events built without a long argument.
     */
    public long getTime() {
        return time;
    }

    /**
     * Set by both Message constructors; null otherwise.
     */
    public PomeloMessage.Message getMessage() {
        return message;
    }

    /**
     * Null unless built with (int, String).
     */
    public String getContent() {
        return content;
    }

}
