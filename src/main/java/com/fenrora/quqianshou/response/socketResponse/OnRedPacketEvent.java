/*
 * Public fields describing one red-packet world event: the sender's profile, the room, the packet
 * id, the diamond amount, timing values and a type code. There are no methods, so readers access
 * the fields directly.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class OnRedPacketEvent {
    /**
     * 世界事件内容
     */
    public String content;
    /**
     * 年龄
     */
    public int    age;
    public int    diamond;
    /**
     * 立即抢红包秒数(status==1当前红包围剩余时间，status==2 下一次红包围正在倒计时)
     */
    public int    surplusTime;
    /**
     * 抢红包使用时间(status==1上一轮红包围使用的红包时间，status==2当前红包围使用的红包时间)
     */
    public int    snatchTime;
    public int    redPacketId;
    public int    roomType;
    public int    rid;
    /**
     * 前端根据type进行区分
     * 8：新的红包围
     * 7：新的级联红包
     */
    public int    type;
    public String avatar;
    public int    gender;
    public long   time;
    public String nickName;
    public String uid;
}
