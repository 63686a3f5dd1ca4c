/*
 * Holds compile-time int and boolean constants: drawing defaults that their comments describe as
 * angles, sizes, arc width and animation time, room type codes, and message or purchase codes
 * grouped by screen. Because they are static final primitives, their values are copied into the
 * code that uses them, so changing one requires every user to be rebuilt.
 */
package com.fenrora.commonlibrary.utils;

public class Const {
    public static final boolean ANTI_ALIAS = true; //是否抗锯齿
    public static final int DEFAULT_START_ANGLE = 270; //默认起始角度
    public static final int DEFAULT_SWEEP_ANGLE = 360; //默认最大角度
    public static final int DEFAULT_WAVE_HEIGHT = 40; // 默认波浪最大值
    public static final int DEFAULT_VALUE = 50; //默认值
    /**
     * DEFAULT_VALUE of 50 sits halfway to this maximum of 100.
     */
    public static final int DEFAULT_MAX_VALUE = 100; // 默认最大值
    public static final int DEFAULT_ARC_WIDTH = 15;//默认圆弧宽度
    public static final int DEFAULT_SIZE = 150;// 默认大小
    public static final int DEFAULT_VALUE_SIZE = 15;//默认文字大小
    public static final int DEFAULT_UNIT_SIZE = 30;//默认单位大小
    public static final int DEFAULT_HINT_SIZE = 15;// 默认提示文字大小
    public static final int DEFAULT_ANIM_TIME = 1000; //默认动画时间

    //房间类型：1 三角，2 专属，5 海王，7 竞拍，8 点歌房，9 KTV
    public static final int ROOM_TYPE_THREE = 1;
    public static final int ROOM_TYPE_EXCLUSIVE = 2;
    public static final int ROOM_TYPE_SEVEN = 5;
    public static final int ROOM_TYPE_AUCTION = 7;
    public static final int ROOM_TYPE_SONG = 8;
    public static final int ROOM_TYPE_KTV = 9;
    /**
     * Room codes are sparse (1, 2, 5, 7, 8, 9, 10, 11), so values such as 3 or 6 name no room type
     * here.
     */
    public static final int ROOM_TYPE_PK_CHAT = 10;
    public static final int ROOM_TYPE_PK_CHAT_UNITY = 11;


    // 定制技能
    public static final int SKILL_UP = 36;

    // 赠送技能
    public static final int SEND_SKILL = 37;


    //全区消息
    public static final int MONEY_WORLD_MSG = 35;

    //个人中心
    public static final int MONEY_MINE_MEIGUI = 201;
    public static final int MONEY_MINE_CD = 202;

    //首页全服消息
    public static final int MONEY_MAIN_PLAY_WAWA = 401;
    public static final int MONEY_MAIN_ZS_INVITE = 402;
    public static final int MONEY_MAIN_BUY_SEND = 403;



    //开播
    public static final int MONEY_KAIBOKA_BUY_SEND = 701;


    //聊天室
    public static final int MONEY_HOUSE_GIFT = 101; //送礼物
    /**
     * Chat room codes run from 101 to 109 with 107 left unused. Each screen group has its own
     * block of hundreds, such as 201 for the personal center and 401 for the home page.
     */
    public static final int MONEY_HOUSE_NO_MEIGUI = 102; //不送玫瑰
    public static final int MONEY_HOUSE_SEND_RED_PACKET = 103; //送红包消息
    public static final int MONEY_HOUSE_TURN_TABLE = 104; // 转盘
    public static final int MONEY_HOUSE_PLAY_DAN = 105; //扔弹弹射消息
    public static final int MONEY_HOUSE_PLAY_WAWA = 106; //抓娃娃消息
    public static final int MONEY_HOUSE_JOIN_GROUP= 108; //新人广播消息
    public static final int MONEY_HOUSE_MEIGUI= 109; //玫瑰

    //消息
    public static final int MONEY_MESSAGE_BUY_SEND = 602;  //商城



}
