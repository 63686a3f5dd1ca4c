/*
 * Request identifiers that a presenter passes to success() so a user-facing view can tell which
 * call produced the untyped result. Each constant is implicitly public static final, and views
 * switch on them. The values are not declared in numeric order and have gaps, so scan the whole
 * list before choosing a new one.
 */
package com.fenrora.hongniang.mvp.view;

public interface UserView extends IView {

    //APP登录
    int APP_LOGIN_PHONE = 9999;
    int APP_LOGIN = 10000;
    int GET_CONNECTOR = 10001;
    //首页
    int GET_MAIN_PAGE = 10002;
    //首页详情
    int GET_MAIN_PAGE_DETAIL = 10003;
    //首页礼物
    int GET_MAIN_PAGE_GIFT = 10004;
    int GET_MAIN_PAGE_DIALOG = 10005;
    //亲友列表
    int GET_FAMILIAR_MAIL = 10006;
    int GET_FAMILIAR_FEMAIL = 10007;
    //获取粉丝列表
    int GET_RANK_FANS = 10008;
    int UPLOAD_AVATAR = 10009;
    int GET_MONEY_RECORD = 10010;
    int GET_PRIVATE_MESSAGE = 10011;
    int GET_DIALOG_USER_PREFER = 10012;
    int GET_DIALOG_USER_INTEREST = 10013;
    /**
     * The value jumps to 10019 because 10014 and 10015 are unused, and 10016 to 10018 are the
     * friend actions declared further down.
     */
    int CHOOSE_GENDER = 10019;
    int GET_DIALOG_USER_INFO = 10020;
    int GET_CONFIG = 10021;
    //排行榜详情
    int GET_RANK_RECORD = 10022;
    int GET_RANK_INVITE = 10023;
    int GET_RANK_INCOME = 10024;
    int GET_INVITE = 10025;
    int GET_INVITE_NUM = 10026;
    int GET_INVITE_LIST = 10027;
    int GET_TEST_CONFIT = 10028;

    int JOIN_TEAM = 10030;
    int GET_LOCATION = 10031;

    int FRIEND_AGREE = 10016;
    int FRIEND_REFUSE = 10017;
    int FRIEND_DELETE = 10018;

    /**
     * A class implementing both UserView and GroupView must qualify GET_GROUP_LIST, because the
     * two interfaces give it different values (10040 and 20001), and an unqualified use does not
     * compile.
     */
    int GET_GROUP_LIST = 10040;
    int GET_GROUP_DETAIL = 10041;
    int GET_GROUP_MEMBERS = 10042;
    int GET_GROUP_LOGS = 10043;
    int GET_GROUP_QUERY = 10044;
    int GET_GROUP_MEMBER_IN_CHATROOM_FEMAIL = 10045;
    int GET_GROUP_MEMBER_IN_CHATROOM_MAIL = 10046;

    /**
     * Declared out of order: 10050 and 10051 follow below.
     */
    int GET_GROUP_MEMBER_IN_CHATROOM = 10052;

    int GET_BANNER = 10050;
    int GET_FAMILIAR = 10051;

    //支付
    int APP_PAY_ORDER2 = 10071;
    int APP_PAY_RESULT2 = 10072;

    int APP_PAY_ORDER = 10061;
    int APP_PAY_RESULT = 10062;
    int APP_PAY_ORDER_ALI = 10063;
    int APP_PAY_RESULT_ALI = 10064;

    int APP_PAY_ORDER_ALI2 = 10073;
    int APP_PAY_RESULT_ALI2 = 10074;

    //好友动态列表
    int GET_TREND_LIST = 20015;
    //动态详情
    int GET_TREND_DETAIL = 20016;
    int POST_TREND_LIKE = 20017;
    int POST_TREND_DISLIKE = 20018;
    int POST_TREND_DELETE = 20019;
    int POST_TREND_CHECK = 20020;
    //删除评论
    int POST_COMMENT_DELETE = 20021;
    int POST_REPLY_DELETE = 20022;
    int UPLOAD_PIC = 20023;
    //发表动态
    int DYNAMIC_PUBLISH = 20024;
    //评论动态
    int DYNAMIC_COMMENT = 20027;
    //回复评论
    int DYNAMIC_REPLY = 20028;
    int GET_COMMENT_DETAIL = 20029;

    int GET_GOLD_CONDITION = 20031;
    int POST_GOLD_AGREE = 20032;
    int GET_INVITE_COUPON = 20033;
    int GET_SHARE_DETAIL = 20034;
    int GET_EXCHANGE = 20035;
    int GET_MONEY_LIST = 20036;
    int GET_MONEY_INFO = 20037;
    int GET_MONEY_MORE = 20038;
    int GET_MONEY_BROWSE = 20039;
    int GET_MONEY_BROWSE_RESULT = 20040;
    int GET_MONEY_REWARD = 20041;
    int GET_SHARE_MONEY_RECORD = 20042;

    int GET_CJ_LIST = 20047;
    int GET_CJ_LIST2 = 20048;
    int GET_PHONE_CODE = 20045;
    int BIND_PHONE_MOBILE = 20051;
    int BIND_PHONE_MOBILE2 = 20052;

    int UPLOAD_REPORT_PIC = 20043;
    int UPLOAD_REPORT_CONTENT = 20044;

    int CJJL = 20053;

    int GET_TREE_INFO = 20049;
    int GET_TREE_TREND = 20050;

    int GET_TEAM_MAIN_INFO = 20054;
    int GET_TEAM_REBATE_INFO = 20055;
    int GET_TEAM_REBATE_DETAIL = 20056;

    int GET_TEAM_INVITE_LIST = 20057;
    int GET_FREE_OPEN = 20058;
    int POST_AGE = 20059;

    //绑定手机号
    int BIND_PHONE = 20046;
    //评论点赞
    int POST_COMMENT_LIKE = 20025;
    int POST_COMMENT_DISLIKE = 20026;
    //好友管理
    int POST_FRIENDS_DEL = 20030;
    int GET_WITH_DRAW = 20007;
    int GET_LEVEL_UP = 20006;
    int GET_PUNISH = 20008;
    int GET_CARD_INFO = 20010;

    int GET_DD_KEEP = 20009;
    int GET_BLESS_INFO = 20011;

    int GET_VIP_REWARD_LIST = 20002;
    /**
     * Same value as GroupView.GET_GROUP_LIST, so a view implementing both interfaces cannot tell
     * these two results apart by identifier alone.
     */
    int GET_VIP_REWARD = 20001;
    int GET_VIP_MONEY_RECORD = 20003;

    int GET_SHARE_CODE = 20012;
    int GET_XQ_RECORD = 20013;
    int POST_COMMENT = 20014;
    int GET_DD = 20005;
    int GET_JDD = 20004;

    //我的鸿娘
    int GET_MONTH_POINT = 11000;
    int GET_POINT_RECORD = 11001;
    int GET_HN_INVITE = 11002;
    int GET_HN_LEVEL_UP = 11003;
    int CONFIRM_HN_LEVEL_UP = 11004;
    int GET_TEAM_LIST = 11005;
    int GET_INCOME_DAY = 11006;
    int GET_INCOME_MONTH = 11007;
    /**
     * Shares 11007 with GET_INCOME_MONTH, so a switch cannot hold both as separate case labels,
     * and one branch handles both results.
     */
    int GET_INCOME_DAY_BACK = 11007;
    int GET_INCOME_ALL = 11008;
    int GET_INCOME_DETAIL = 11009;
    int HN_UNBIND = 11010;
    int SUPER_SEARCH = 11011;
    int AGREE_UPGRADE = 11012;
    int CONFIRM_LEVEL_UP = 11013;
    int GET_INCOME_MONTH_DETAIL = 11014;
    /**
     * Highest value in the 11000 block, so the next free number there is 11016.
     */
    int GET_INCOME_DAY_FROM_MONTH = 11015;
}
