package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.commonlibrary.bean.SkillItemBean;
import java.util.Map;

public class EnterHall {

    public static class User {
        private String niceUid;
        private String nickName;
        private String vipAlias;
        private int vipRank;
        private int moneyOld;
        private int loverConfigId;
        private int rankTagId;
        private int rankDanmuId;
        private int rankMedalId;
        private Map<Integer, SkillItemBean> skills;
        private VipEnterBean vipEnter;
        private LiveStreamerBean liveStreamer;
        private boolean charged;

        public String getNiceUid() { return niceUid; }
        public void setNiceUid(String niceUid) { this.niceUid = niceUid; }
        public String getNickName() { return nickName; }
        public String getVipAlias() { return vipAlias; }
        public void setVipAlias(String vipAlias) { this.vipAlias = vipAlias; }
        public int getVipRank() { return vipRank; }
        public void setVipRank(int vipRank) { this.vipRank = vipRank; }
        public int getMoneyOld() { return moneyOld; }
        public void setMoneyOld(int moneyOld) { this.moneyOld = moneyOld; }
        public int getLoverConfigId() { return loverConfigId; }
        public void setLoverConfigId(int loverConfigId) { this.loverConfigId = loverConfigId; }
        public int getRankTagId() { return rankTagId; }
        public void setRankTagId(int rankTagId) { this.rankTagId = rankTagId; }
        public int getRankDanmuId() { return rankDanmuId; }
        public void setRankDanmuId(int rankDanmuId) { this.rankDanmuId = rankDanmuId; }
        public int getRankMedalId() { return rankMedalId; }
        public void setRankMedalId(int rankMedalId) { this.rankMedalId = rankMedalId; }
        public Map<Integer, SkillItemBean> getSkills() { return skills; }
        public VipEnterBean getVipEnter() { return vipEnter; }
        public void setVipEnter(VipEnterBean vipEnter) { this.vipEnter = vipEnter; }
        public LiveStreamerBean getLiveStreamer() { return liveStreamer; }
        public boolean isCharged() { return charged; }
    }

    public static class ExitRoomBean {
        private String roomType;
        private String rid;
        private int role;

        public String getRoomType() { return roomType; }
        public String getRid() { return rid; }
        public int getRole() { return role; }
    }
}
