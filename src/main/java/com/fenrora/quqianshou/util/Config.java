package com.fenrora.quqianshou.util;

/**
 * Hosts, CDN prefixes and fixed image paths. The hosts come from system properties and default to
 * the backend stand-in on this machine: qqs.backend.url (HTTP API), qqs.cdn.url (files), qqs.h5.url
 * (web pages). Every prefix ends in "/" and is followed by a relative file name.
 */
public class Config {
    public static final String BASE_URL = System.getProperty("qqs.backend.url", "http://127.0.0.1:18080/");
    public static final String BASE_CND = System.getProperty("qqs.cdn.url", BASE_URL + "cdn/");
    public static final String BASE_XIEYII_H5 = System.getProperty("qqs.h5.url", BASE_URL + "h5/index.html") + "?";
    public static final String H5_ENV = "env=release";
    public static final String ROOM_HEAD = "qqs_";

    public static final String CND_AVATAR = BASE_CND + "avatar/";
    public static final String CND_AVATAR_MID = BASE_CND + "avatar_mid/";
    public static final String CND_AVATAR_BIG = BASE_CND + "avatar_big/";
    public static final String CND_BG = BASE_CND + "bg/";
    public static final String CND_QQS_BG = BASE_CND + "qqs_bg/";
    public static final String CND_GIFT = BASE_CND + "gift/";
    public static final String CND_PAG = BASE_CND + "pag/";
    public static final String CND_PAG_GIFT = BASE_CND + "pag_gift/";
    public static final String CND_MUSIC = BASE_CND + "music/";
    public static final String CND_SHARE = BASE_CND + "share/";
    public static final String CND_SHOP = BASE_CND + "shop/";
    public static final String CND_TREND = BASE_CND + "trend/";
    public static final String CND_ENTER = BASE_CND + "enter/";
    public static final String CND_BANNER = BASE_CND + "banner/";
    public static final String CND_VOICE = BASE_CND + "voice/";
    public static final String CND_VIDEO = BASE_CND + "video/";
    public static final String CND_WITH_DRAW = BASE_CND + "withdraw/";

    public static final String DEFAULT_AVATAR = CND_AVATAR + "default_avatar.png";
    public static final String CND_AVATAR_NORMAL_BOY = CND_AVATAR + "default_avatar_boy.png";
    public static final String CND_AVATAR_NORMAL_GIRL = CND_AVATAR + "default_avatar_girl.png";
    public static final String XQ_ONLINE_REWARD = CND_BG + "xq_online_reward.png";
    public static final String XQ_CHARGE_HEADER = CND_BG + "xq_charge_header.png";

    /**
     * Stored URLs may carry the CDN placeholder instead of a host; it is replaced by BASE_CND.
     */
    private static final String HOLDER_CND = "{cdn}/";

    public static String replaceHolderUrl(String url) {
        return url == null ? null : url.replace(HOLDER_CND, BASE_CND);
    }
}
