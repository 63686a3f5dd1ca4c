/*
 * Holds the reply to a red-packet grab: the packet's own info, a server time, a diamond amount and
 * the list of grab records. Every field is public and read directly, without accessors.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.List;

public class GetRedPacketResponse extends BaseResponse {

    /**
     * createTime : 1557801756287
     * diamond : 200
     * number : 0
     * userNickName :
     */

    public RedPacketInfo redPacketInfo;
    public long          curTime;
    public int           diamond;
    public List<RedPacketRecordInfo> redPacketRecordInfo;

    public static class RedPacketInfo {
        public long   createTime;
        public int    diamond;
        public int    getNum;
        /**
         * getNum and number are plain counts as sent; the sample above shows number as 0, and no
         * relation between them is enforced.
         */
        public int    number;
        public String userNickName;
    }

    public static class RedPacketRecordInfo {
        public String avatar;
        public long   createTime;
        public int    diamond;
        public int    gender;
        /**
         * A per-record flag as received; nothing here limits how many records set it.
         */
        public boolean isBest;
        public String nickName;
        public int    uid;
    }
}
