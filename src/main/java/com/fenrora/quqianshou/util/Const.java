/*
 * Holds shared int and boolean constants with no behaviour. The first group is jump tag codes
 * grouped by screen, where the hundreds digit marks the group named in the comments. The second
 * group is default sizes, values, angles, an animation time and an anti-alias flag.
 */
package com.fenrora.quqianshou.util;

public class Const {

    //首页积分跳转的标签
    public static final int MONEY_MAIN_PLAY_WAWA = 401;
    /**
     * Codes 401 to 403 form the home-screen group.
     */
    public static final int MONEY_MAIN_ZS_INVITE = 402;
    public static final int MONEY_MAIN_BUY_SEND = 403;
    //--------
    //我的积分跳转的标签
    public static final int MONEY_MINE_MEIGUI = 201;
    public static final int MONEY_MINE_CD = 202;

    //公聊大厅积分跳转的标签
    public static final int MONEY_HOUSE_GIFT = 101;
    public static final int MONEY_HOUSE_NO_MEIGUI = 102;
    public static final int MONEY_HOUSE_SEND_RED_PACKET = 103;
    public static final int MONEY_HOUSE_TURN_TABLE = 104;
    public static final int MONEY_HOUSE_PLAY_DAN = 105;
    public static final int MONEY_HOUSE_PLAY_WAWA = 106;
    /**
     * No 107 is defined in this group; 108 follows 106.
     */
    public static final int MONEY_HOUSE_JOIN_GROUP = 108;
    public static final int MONEY_HOUSE_MEIGUI = 109;

    /**
     * The 600 and 700 ranges each define one code.
     */
    public static final int MONEY_MESSAGE_BUY_SEND = 602;

    public static final int MONEY_KAIBOKA_BUY_SEND = 701;

    public final static int DEFAULT_VALUE = 50;
    public final static int DEFAULT_SIZE = 150;
    public final static int DEFAULT_VALUE_SIZE = 15;
    public final static int DEFAULT_HINT_SIZE = 15;
    public final static int DEFAULT_UNIT_SIZE = 30;
    public final static int DEFAULT_WAVE_HEIGHT = 40;
    public final static int DEFAULT_ARC_WIDTH = 15;
    /**
     * DEFAULT_VALUE 50 sits in the middle of the 0 to DEFAULT_MAX_VALUE 100 range.
     */
    public final static int DEFAULT_MAX_VALUE = 100;
    public final static int DEFAULT_ANIM_TIME = 1000;
    public final static int DEFAULT_START_ANGLE = 270;
    public final static int DEFAULT_SWEEP_ANGLE = 360;
    public static final boolean ANTI_ALIAS = true;
}
