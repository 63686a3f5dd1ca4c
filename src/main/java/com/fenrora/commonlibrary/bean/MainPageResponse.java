/*
 * Describes one user in a single object: identity and profile strings, room and vip data, flags
 * about the user's seat and role, and nested lists and objects built from the static classes
 * below. No constructor takes values; most fields are read only through getters, and a few
 * profile, room and flag fields also have setters. Getters return the stored collections and
 * objects themselves, so a caller's edits change this response. Numbers missing from the data read
 * as 0, booleans as false and objects as null.
 */
package com.fenrora.commonlibrary.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPageResponse {
    /**
     * A plain int with no isSuccess check here, so callers compare getError with 0 themselves.
     */
    private int error;
    private String uid;
    private String niceUid;
    private String nickName;
    /**
     * An ArrayList of image strings; setAvatar swaps in a new list, while getAvatar hands out the
     * current one.
     */
    private ArrayList<String> avatar;
    private int gender;
    /**
     * Age and height are strings rather than numbers, so a caller doing arithmetic must parse them
     * and handle a null or non-numeric value.
     */
    private String age;
    private String height;
    private String location;
    private String declaration;
    private String profession;
    private String education;
    private String income;
    private String marital;
    private String house;
    private String charmPart;
    private String bloodType;
    private String marryBefore;
    private String marryAfter;
    /**
     * These five cd fields are strings with getters only, like their unprefixed counterparts age,
     * height, location, education and income.
     */
    private String cdAge;
    private String cdHeight;
    private String cdLocation;
    private String cdEducation;
    private String cdIncome;
    private String name;
    /**
     * rid and roomType are strings; roomType and source have setters, while rid and name do not.
     */
    private String rid;
    private String roomType;
    private String source;
    private String vipType;
    /**
     * vipEndTime is a long, 0 when missing, while the other vip fields are strings.
     */
    private long vipEndTime;
    private String vipAlias;
    private String headId;
    private String headType;
    private String auctionNickName;
    private String singleLoveName;
    /**
     * showPlace, online, offline and superAdmin are ints read as 0 when missing; only showPlace
     * has a setter.
     */
    private int showPlace;
    private int online;
    private int offline;
    private int superAdmin;
    /**
     * Both gift maps use Integer keys and values, are null when missing and have no setters.
     */
    private HashMap<Integer, Integer> giftSend;
    private HashMap<Integer, Integer> giftReceive;
    /**
     * The lists of nested objects below are ArrayLists returned as stored, with no setters.
     */
    private ArrayList<Fans> fans;
    private ArrayList<Groups> groups;
    private ArrayList<LoverApplys> loverApplys;
    private LoverInfo loverInfo;
    private QixiLoverBean qixiLover;
    private ArrayList<PrivateMsgInfo> privateMsgInfo;
    private TrendInfo trendInfo;
    private UserRank userRank;
    /**
     * Public, of this same class and without a getter, so one response can carry another whole
     * response here; read it directly and allow for null.
     */
    public MainPageResponse guarderInfo;
    /**
     * Reached through two getter and setter pairs, getmList/setmList and getMList/setMList, which
     * both touch this one field, so a write through either pair shows in both.
     */
    private ArrayList<XQRoomActive> mList;
    /**
     * apply and isfriend have getters only, isApply and isIsfriend; each flag from owner to
     * hasAdmin below also has a setter.
     */
    private boolean apply;
    private boolean isfriend;
    private boolean owner;
    private boolean onSpeaker;
    private boolean speakerMute;
    private boolean showSeatFun;
    private boolean emcee;
    private boolean candidateEmcee;
    private boolean hasAdmin;

    public boolean isIsfriend() { return isfriend; }
    public ArrayList<XQRoomActive> getmList() { return mList; }
    public void setmList(ArrayList<XQRoomActive> mList) { this.mList = mList; }
    public int getError() { return error; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getNiceUid() { return niceUid; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public ArrayList<String> getAvatar() { return avatar; }
    public void setAvatar(ArrayList<String> avatar) { this.avatar = avatar; }
    public int getGender() { return gender; }
    public String getAge() { return age; }
    public String getHeight() { return height; }
    public String getLocation() { return location; }
    public String getDeclaration() { return declaration; }
    public String getProfession() { return profession; }
    public String getEducation() { return education; }
    public String getIncome() { return income; }
    public String getMarital() { return marital; }
    public String getHouse() { return house; }
    public String getCharmPart() { return charmPart; }
    public String getBloodType() { return bloodType; }
    public String getMarryBefore() { return marryBefore; }
    public String getMarryAfter() { return marryAfter; }
    public String getCdAge() { return cdAge; }
    public String getCdHeight() { return cdHeight; }
    public String getCdLocation() { return cdLocation; }
    public String getCdEducation() { return cdEducation; }
    public String getCdIncome() { return cdIncome; }
    public String getName() { return name; }
    public String getRid() { return rid; }
    public String getRoomType() { return roomType; }
    public void setRoomType(String roomType) { this.roomType = roomType; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getVipType() { return vipType; }
    public long getVipEndTime() { return vipEndTime; }
    public String getVipAlias() { return vipAlias; }
    public String getHeadId() { return headId; }
    public String getHeadType() { return headType; }
    public String getAuctionNickName() { return auctionNickName; }
    public String getSingleLoveName() { return singleLoveName; }
    public int getShowPlace() { return showPlace; }
    public void setShowPlace(int showPlace) { this.showPlace = showPlace; }
    public int getOnline() { return online; }
    public int getOffline() { return offline; }
    public int getSuperAdmin() { return superAdmin; }
    public HashMap<Integer, Integer> getGiftSend() { return giftSend; }
    public HashMap<Integer, Integer> getGiftReceive() { return giftReceive; }
    public ArrayList<Fans> getFans() { return fans; }
    public ArrayList<Groups> getGroups() { return groups; }
    public ArrayList<LoverApplys> getLoverApplys() { return loverApplys; }
    public LoverInfo getLoverInfo() { return loverInfo; }
    public QixiLoverBean getQixiLover() { return qixiLover; }
    public ArrayList<PrivateMsgInfo> getPrivateMsgInfo() { return privateMsgInfo; }
    public TrendInfo getTrendInfo() { return trendInfo; }
    public UserRank getUserRank() { return userRank; }
    public ArrayList<XQRoomActive> getMList() { return mList; }
    public void setMList(ArrayList<XQRoomActive> mList) { this.mList = mList; }
    public boolean isApply() { return apply; }
    public boolean isOwner() { return owner; }
    public void setOwner(boolean owner) { this.owner = owner; }
    public boolean isOnSpeaker() { return onSpeaker; }
    public void setOnSpeaker(boolean onSpeaker) { this.onSpeaker = onSpeaker; }
    public boolean isSpeakerMute() { return speakerMute; }
    public void setSpeakerMute(boolean speakerMute) { this.speakerMute = speakerMute; }
    public boolean isShowSeatFun() { return showSeatFun; }
    public void setShowSeatFun(boolean showSeatFun) { this.showSeatFun = showSeatFun; }
    public boolean isEmcee() { return emcee; }
    public void setEmcee(boolean emcee) { this.emcee = emcee; }
    public boolean isCandidateEmcee() { return candidateEmcee; }
    public void setCandidateEmcee(boolean candidateEmcee) { this.candidateEmcee = candidateEmcee; }
    public boolean isHasAdmin() { return hasAdmin; }
    public void setHasAdmin(boolean hasAdmin) { this.hasAdmin = hasAdmin; }

    /**
     * Fan entry: an avatar string and an int score, both read-only.
     */
    public static class Fans {
        private String avatar;
        private int score;

        public String getAvatar() { return avatar; }
        public int getScore() { return score; }
    }

    /**
     * Group entry with six read-only fields; count is an int, 0 when missing, and the rest are
     * strings.
     */
    public static class Groups {
        private String gid;
        private String name;
        private String avatar;
        private String introduction;
        private String location;
        private int count;

        public String getGid() { return gid; }
        public String getName() { return name; }
        public String getAvatar() { return avatar; }
        public String getIntroduction() { return introduction; }
        public String getLocation() { return location; }
        public int getCount() { return count; }
    }

    /**
     * Entry of loverApplys whose only writable field is selected, starting false, so a caller can
     * mark entries of a fetched list.
     */
    public static class LoverApplys {
        private String fromId;
        private String sendUid;
        private String receiveUid;
        private String nickName;
        private String avatar;
        private int gender;
        private boolean selected;

        public String getFromId() { return fromId; }
        public String getSendUid() { return sendUid; }
        public String getReceiveUid() { return receiveUid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }

    /**
     * Read-only entry of ten fields: endTime is a long, and gender and loverConfigId are ints,
     * each 0 when missing, while the ids are strings.
     */
    public static class LoverInfo {
        private String uid;
        private String sendUid;
        private String nickName;
        private String avatar;
        private int gender;
        private int loverConfigId;
        private String niceUid;
        private long endTime;
        private String roomType;
        private String rid;

        public String getUid() { return uid; }
        public String getSendUid() { return sendUid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public int getLoverConfigId() { return loverConfigId; }
        public String getNiceUid() { return niceUid; }
        public long getEndTime() { return endTime; }
        public String getRoomType() { return roomType; }
        public String getRid() { return rid; }
    }

    /**
     * Holds recMsgId as a string and loverStatus as an int, 0 when missing; both are read-only.
     */
    public static class PrivateMsgInfo {
        private String recMsgId;
        private int loverStatus;

        public String getRecMsgId() { return recMsgId; }
        public int getLoverStatus() { return loverStatus; }
    }

    /**
     * Read-only qixiLover entry: uid and avatar strings and an int level, 0 when missing.
     */
    public static class QixiLoverBean {
        private String qixiLoverUid;
        private String avatar;
        private int qixiLoverLevel;

        public String getQixiLoverUid() { return qixiLoverUid; }
        public String getAvatar() { return avatar; }
        public int getQixiLoverLevel() { return qixiLoverLevel; }
    }

    /**
     * Holds only pictures, typed as List rather than ArrayList, so any List implementation can sit
     * in it; null when missing.
     */
    public static class TrendInfo {
        private List<String> pictures;

        public List<String> getPictures() { return pictures; }
    }
}
