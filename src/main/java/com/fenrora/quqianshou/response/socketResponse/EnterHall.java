/*
 * Groups two payload shapes: User, the signed-in user's full profile and status, and ExitRoomBean,
 * a room type, rid and role. Most User fields are read-only, but a handful of vip, rank and lover
 * fields have setters, so code holding the object can change them in place. Numbers read 0,
 * booleans false and objects null when they are not sent.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.commonlibrary.bean.SkillItemBean;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields itself; only its nested classes carry data.
 */
public class EnterHall {

    /**
     * Each field is private and has a getter; setters exist only for niceUid, vipAlias, vipRank,
     * moneyOld, loverConfigId, the three rank*Id fields and vipEnter.
     */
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
        /**
         * Keyed by boxed Integer; an int key autoboxes on lookup, and a missing key returns null
         * rather than an empty SkillItemBean.
         */
        private Map<Integer, SkillItemBean> skills;
        /**
         * Nested objects that are null when the sender omits them, so callers must check for null
         * before using them.
         */
        private VipEnterBean vipEnter;
        private LiveStreamerBean liveStreamer;
        private boolean charged;
        // The user's own values the screens read from Preference (MainActivity.onEnterHall stores them), named as
        // ActionUpdate and ChatMessage name them; head and enter are the worn and owned head frames and mounts as the
        // effectWear reply gives them.
        private String province, vipType, headType, guardName, loverName, angelLevel, blessLevel, rankTitle,
                activityTailWear, qixiLoverName;
        /**
         * Int counters, ids and levels; each reads 0 when absent, so 0 cannot be told apart from a
         * missing value.
         */
        private int gender, diamond, cash, superAdmin, spoofLevel, laborLevel, level, activeTeam, activeAlly,
                activeHero, hostForbidId, speakerShare, speakerShareCount, matchmaker, hostTime, qixiLoverLevel;
        /**
         * Long-valued fields, including the times and the mm* values; each reads 0 when absent.
         */
        private long vipEndTime, blessTime, forbidTime, forbidSpeakTime, mmSeven, mmThree, mmKtv, mmAuction, newUserTime,
                newBieTime, qixiLoverEndTime;
        /**
         * Flags that read false when absent.
         */
        private boolean real, superModel, trendAdmin, angelRoomOpen, fcwr, qixiLoverWear;
        /**
         * Values are boxed Long, so get on a missing key returns null, and assigning that null to
         * a long throws NullPointerException; check for null or use containsKey first.
         */
        private HashMap<String, Long> angelLevels;
        /**
         * Raw Gson trees kept unparsed; readers pull members out by name, and JsonObject.get
         * returns null for a member that is not there.
         */
        private JsonObject head, enter;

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
        public String getProvince() { return province; }
        public String getVipType() { return vipType; }
        public String getHeadType() { return headType; }
        public String getGuardName() { return guardName; }
        public String getLoverName() { return loverName; }
        public String getAngelLevel() { return angelLevel; }
        public String getBlessLevel() { return blessLevel; }
        public String getRankTitle() { return rankTitle; }
        public String getActivityTailWear() { return activityTailWear; }
        public String getQixiLoverName() { return qixiLoverName; }
        public int getGender() { return gender; }
        public int getDiamond() { return diamond; }
        public int getCash() { return cash; }
        public int getSuperAdmin() { return superAdmin; }
        public int getSpoofLevel() { return spoofLevel; }
        public int getLaborLevel() { return laborLevel; }
        public int getLevel() { return level; }
        public int getActiveTeam() { return activeTeam; }
        public int getActiveAlly() { return activeAlly; }
        public int getActiveHero() { return activeHero; }
        public int getHostForbidId() { return hostForbidId; }
        public int getSpeakerShare() { return speakerShare; }
        public int getSpeakerShareCount() { return speakerShareCount; }
        public int getMatchmaker() { return matchmaker; }
        public int getHostTime() { return hostTime; }
        public int getQixiLoverLevel() { return qixiLoverLevel; }
        public long getVipEndTime() { return vipEndTime; }
        public long getBlessTime() { return blessTime; }
        public long getForbidTime() { return forbidTime; }
        public long getForbidSpeakTime() { return forbidSpeakTime; }
        public long getMmSeven() { return mmSeven; }
        public long getMmThree() { return mmThree; }
        public long getMmKtv() { return mmKtv; }
        public long getMmAuction() { return mmAuction; }
        public long getNewUserTime() { return newUserTime; }
        public long getNewBieTime() { return newBieTime; }
        public long getQixiLoverEndTime() { return qixiLoverEndTime; }
        public boolean isReal() { return real; }
        public boolean isSuperModel() { return superModel; }
        public boolean isTrendAdmin() { return trendAdmin; }
        public boolean isAngelRoomOpen() { return angelRoomOpen; }
        public boolean isFcwr() { return fcwr; }
        public boolean isQixiLoverWear() { return qixiLoverWear; }
        /**
         * Hands out the live map, so edits by a caller change this User.
         */
        public HashMap<String, Long> getAngelLevels() { return angelLevels; }
        /**
         * Returns the stored tree itself, so changing it changes what later readers of this User
         * see.
         */
        public JsonObject getHead() { return head; }
        public JsonObject getEnter() { return enter; }
    }

    /**
     * Room reference with a type string, an rid and an int role; read-only.
     */
    public static class ExitRoomBean {
        private String roomType;
        private String rid;
        private int role;

        public String getRoomType() { return roomType; }
        public String getRid() { return rid; }
        public int getRole() { return role; }
    }
}
