/*
 * Holds one world event pushed to clients: the sender's profile, an angel and a receiver, room and
 * red-packet details, and the data for a full-screen animation, such as the image, text and image
 * maps, replacement index lists and replacement bean lists. Most scalar fields are public and read
 * directly, while the map, list and animation fields are private behind getters and setters, so
 * code reading an event mixes both styles. Nothing here validates or derives values; unset
 * references stay null and unset numbers stay 0.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.commonlibrary.builder.ReplaceBean;

import java.util.HashMap;
import java.util.List;

public class OnWorldEvent {
    public long   time;
    //世界事件内容
    public String content;
    public String avatar;
    public int    gender;
    public String nickName;
    public int    age;
    public int    rid;
    public String uid;

    /**
     * type is a String here, unlike the int type of OnRedPacketEvent, so its codes are compared as
     * text.
     */
    public String type;
    public int    diamond;

    public String angelAvatar;
    public int    angelGender;
    public String angelNickName;
    public String angelUid;
    public int    angelLevel;
    public String name;
    public String roomName;
    public int    roomType;
    public int    redPacketId;          //红包活动 Id
    public int    surplusTime;          //立即抢红包秒数(status==1当前红包围剩余时间，status==2 下一次红包围正在倒计时)
    public int    snatchTime;           //抢红包使用时间(status==1上一轮红包围使用的红包时间，status==2当前红包围使用的红包时间)

    /**
     * 以下SVGA参数
     */
    public String              img;            //礼物图片
    public int                 vipRank;          //用户的vip等级
    /**
     * Both maps keep keys and values as received; this class never looks anything up in them.
     */
    private HashMap<String, String> textMap;
    private HashMap<String, String> imgMap;

    /**
     * A list of user ids as received; nothing here checks membership or duplicates.
     */
    private List<String> priorityUids;

    private String animVoice;//第三方音频

    private String screen_type; //全屏动效类型

    /**
     * An int flag rather than a boolean, so the raw number from the payload is kept as it is.
     */
    private int isFirst;//是否是新礼物
    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public String getScreen_type() {
        return screen_type;
    }

    public void setScreen_type(String screen_type) {
        this.screen_type = screen_type;
    }

    public String getAnimVoice() {
        return animVoice;
    }

    public void setAnimVoice(String animVoice) {
        this.animVoice = animVoice;
    }

    public int getVipRank() {
        return vipRank;
    }

    public void setVipRank(int vipRank) {
        this.vipRank = vipRank;
    }

    public List<String> getPriorityUids() {
        return priorityUids;
    }

    public void setPriorityUids(List<String> priorityUids) {
        this.priorityUids = priorityUids;
    }

    private long topTime;

    public long getTopTime() {
        return topTime;
    }

    public HashMap<String, String> getTextMap() {
        return textMap;
    }

    public void setTextMap(HashMap<String, String> textMap) {
        this.textMap = textMap;
    }

    public HashMap<String, String> getImgMap() {
        return imgMap;
    }

    public void setImgMap(HashMap<String, String> imgMap) {
        this.imgMap = imgMap;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    /**
     * An opaque String that only passes through its accessors.
     */
    private String andrPag;

    public void setAndrPag(String andrPag) {
        this.andrPag = andrPag;
    }

    public String getAndrPag() {
        return andrPag;
    }

    /**
     * A plain Integer list; this class never checks its size against textMap or any other
     * collection.
     */
    private List<Integer> replaceTextIndex;

    public void setReplaceTextIndex(List<Integer> replaceTextIndex) {
        this.replaceTextIndex = replaceTextIndex;
    }

    public List<Integer> getReplaceTextIndex() {
        return replaceTextIndex;
    }


    private List<Integer> replaceAvatarIndex;

    public List<Integer> getReplaceAvatarIndex() {
        return replaceAvatarIndex;
    }

    public void setReplaceAvatarIndex(List<Integer> replaceAvatarIndex) {
        this.replaceAvatarIndex = replaceAvatarIndex;
    }

    /**
     * ReplaceBean lists for images and text, kept separate from the HashMap forms above. Both
     * forms can be set at once, and this class does not reconcile them.
     */
    private List<ReplaceBean> replaceImageList;
    private List<ReplaceBean> replaceContentList;
    private String contentMapId;//礼物id及文本对应的字符串

    public List<ReplaceBean> getReplaceImageList() {
        return replaceImageList;
    }

    public void setReplaceImageList(List<ReplaceBean> replaceImageList) {
        this.replaceImageList = replaceImageList;
    }

    public List<ReplaceBean> getReplaceContentList() {
        return replaceContentList;
    }

    public void setReplaceContentList(List<ReplaceBean> replaceContentList) {
        this.replaceContentList = replaceContentList;
    }

    public String getContentMapId() {
        return contentMapId;
    }

    public void setContentMapId(String contentMapId) {
        this.contentMapId = contentMapId;
    }

    /**
     * A third string map, independent of textMap and imgMap.
     */
    private HashMap<String, String> replaces;

    public HashMap<String, String> getReplaces() {
        return replaces;
    }

    public void setReplaces(HashMap<String, String> replaces) {
        this.replaces = replaces;
    }

    /**
     * The remaining public fields describe the receiver, sender and top user, plus the route,
     * boardtype and fly values, all read directly without accessors.
     */
    public int    boardtype;
    public String receiverAvatar;
    public int    receiverGender;
    public String receiverName;
    public String route;
    public String sendAvatar;
    public String topAvatar;
    public int    topGender;
    public String topNickName;
    public String topUid;
    public String fly;
}
