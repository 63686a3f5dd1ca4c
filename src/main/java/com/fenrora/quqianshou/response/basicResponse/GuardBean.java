/*
 * Status response with a code, a guardUid, lover fields, two activityTail maps and a list of
 * InfosBean entries. Each entry holds uid, nickname, avatar and endTime as strings.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

import java.util.HashMap;
import java.util.List;

/**
 * 主播调用骑士列表的bean
 */
public class GuardBean extends BaseStatusResponse {


    public int code;
    public String guardUid;

    public String loverName;

    public int loverConfigId;

    public HashMap<String, String> activityTail;

    /**
     * Values are typed Object, so their runtime types depend on the deserializer that fills the
     * map.
     */
    public HashMap<String,Object> activityTailInfos;

    public List<InfosBean> infos;


    public static class InfosBean {

        public String uid;
        public String nickName;
        public String avatar;
        public String endTime;
    }



}
