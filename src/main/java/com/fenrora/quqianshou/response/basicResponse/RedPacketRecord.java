/*
 * Holds a red packet reply: a private error code with accessors, plus public recordList and
 * redPacketInfo fields that callers read and write directly.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.List;

public class RedPacketRecord {

    /**
     * error : 0
     * recordList : [{"avatar":"","diamond":"6897","isBest":true},{"avatar":"","number":6897,"diamond":"6897","isBest":true}]
     */

    private int error;
    public List<PacketBean> recordList;
    public RedPacketInfo redPacketInfo;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }


    public static class PacketBean {
        /**
         * avatar :
         * diamond : 6897
         * isBest : true
         * number : 6897
         */

        public String avatar, nickName;
        public int diamond, number;
        public boolean isBest;
        public long time, createTime;
        public int redPacketId;
        public int gender;
    }

    public static class RedPacketInfo {
        public int diamond ,number ;
    }
}
