/*
 * Pairs an app key with a list of ad positions, each holding a type, an id and a duration.
 */
package com.fenrora.commonlibrary.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动应用、点击修改资料时，选择是否需要打开广告
 */
public class AdsPublicityBean {

    public String appKey;
    /**
     * Starts as an empty list, so reading it before data arrives gives no entries rather than
     * null.
     */
    public List<AdsPosBean> list = new ArrayList<>();

    public static class AdsPosBean {
        public int type;
        public String id;
        public int duration;  //时长（秒）
    }
}
