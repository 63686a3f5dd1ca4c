/*
 * Room list reply holding an error and code pair, banner strings and a list of RoomList entries.
 * RoomList is both Serializable and a MultiItemEntity. Each room can therefore be serialized and
 * can also pick its own view type in a multi-type adapter through getItemType. getItemType turns
 * the roomType string into a number such as one of the ROOM_LIST_TYPE constants, or 0.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenrora.commonlibrary.utils.FormatUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class XQList {

    /**
     * error and code are two separate ints, each 0 until set; nothing in this class reads them.
     */
    private int error;
    private int code;
    private ArrayList<String> banner;
    /**
     * Null until setRoomList runs; getRoomList returns this same list, so edits made through it
     * change this reply.
     */
    private ArrayList<RoomList> roomList;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<String> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<String> banner) {
        this.banner = banner;
    }

    public ArrayList<RoomList> getRoomList() {
        return roomList;
    }

    public void setRoomList(ArrayList<RoomList> roomList) {
        this.roomList = roomList;
    }

    /**
     * Prints banner and roomList only, not error or code; each room appears through
     * RoomList.toString.
     */
    @Override
    public String toString() {
        return "XQList{" +
                "banner=" + banner +
                ", roomList=" + roomList +
                '}';
    }

    /**
     * One room entry in the list. Every field is a String, an int or an ArrayList of String, so
     * the whole object can be serialized without extra handling.
     */
    public static class RoomList implements Serializable , MultiItemEntity {
        /**
         * Values getItemType can return; they match roomType numbers, and the comment on
         * getRoomType names 5, 7, 8 and 9. Any other parsed number, such as 3, is returned as is
         * with no constant for it.
         */
        public static final int ROOM_LIST_TYPE_THREE = 1;
        public static final int ROOM_LIST_TYPE_THREE_ZS = 2;
        public static final int ROOM_LIST_TYPE_ANGEL = 5;
        public static final int ROOM_LIST_TYPE_AUCTION = 7;
        public static final int ROOM_LIST_TYPE_SONG = 8;
        public static final int ROOM_LIST_TYPE_KTV = 9;

        /**
         * rid is a String, while ownerUid and gusetUid are ints.
         */
        private String rid;
        private String name;
        private int ownerUid;
        private String ownerName;
        private String ownerAvatar;
        private int ownerGender;
        private int gusetUid;
        private String guestNickName;
        private String guestAvatar;
        private int guestAge;
        private String guestLocation;
        private int speakerCount;
        /**
         * Kept as text; getItemType is the only place that reads it as a number.
         */
        private String roomType;
        private String chatViewId;// 红娘 才会有
        private int redPacket;//  数量
        private String guestHead;//ktv 麦上头像

        private int ownerLabor;//ktv 王者用户
        private int guestLabor;//ktv 王者用户

        private int guestHeadId;// 礼物光圈

        /**
         * Null until setAvatars runs; getAvatars returns the stored list itself.
         */
        private ArrayList<String> avatars;// 前三用户头像

        public String getChatViewId() {
            return chatViewId;
        }

        public void setChatViewId(String chatViewId) {
            this.chatViewId = chatViewId;
        }

        public int getRedPacket() {
            return redPacket;
        }

        public void setRedPacket(int redPacket) {
            this.redPacket = redPacket;
        }

        public int getGuestHeadId() {
            return guestHeadId;
        }

        public void setGuestHeadId(int guestHeadId) {
            this.guestHeadId = guestHeadId;
        }

        public ArrayList<String> getAvatars() {
            return avatars;
        }

        public void setAvatars(ArrayList<String> avatars) {
            this.avatars = avatars;
        }

        public int getOwnerLabor() {
            return ownerLabor;
        }

        public void setOwnerLabor(int ownerLabor) {
            this.ownerLabor = ownerLabor;
        }

        public int getGuestLabor() {
            return guestLabor;
        }

        public void setGuestLabor(int guestLabor) {
            this.guestLabor = guestLabor;
        }

        public String getGuestHead() {
            return guestHead;
        }

        public void setGuestHead(String guestHead) {
            this.guestHead = guestHead;
        }

        /**
         * Lists the core room fields from rid to roomType. chatViewId, redPacket, guestHead, the
         * two labor values, guestHeadId and avatars are left out.
         */
        @Override
        public String toString() {
            return "RoomList{" +
                    "rid='" + rid + '\'' +
                    ", name='" + name + '\'' +
                    ", ownerUid=" + ownerUid +
                    ", ownerName='" + ownerName + '\'' +
                    ", ownerAvatar='" + ownerAvatar + '\'' +
                    ", ownerGender=" + ownerGender +
                    ", gusetUid=" + gusetUid +
                    ", guestNickName='" + guestNickName + '\'' +
                    ", guestAvatar='" + guestAvatar + '\'' +
                    ", guestAge=" + guestAge +
                    ", guestLocation='" + guestLocation + '\'' +
                    ", speakerCount=" + speakerCount +
                    ", roomType=" + roomType +
                    '}';
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOwnerUid() {
            return ownerUid;
        }

        public void setOwnerUid(int ownerUid) {
            this.ownerUid = ownerUid;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getOwnerAvatar() {
            return ownerAvatar;
        }

        public void setOwnerAvatar(String ownerAvatar) {
            this.ownerAvatar = ownerAvatar;
        }

        public int getOwnerGender() {
            return ownerGender;
        }

        public void setOwnerGender(int ownerGender) {
            this.ownerGender = ownerGender;
        }

        public int getGusetUid() {
            return gusetUid;
        }

        public void setGusetUid(int gusetUid) {
            this.gusetUid = gusetUid;
        }

        public String getGuestNickName() {
            return guestNickName;
        }

        public void setGuestNickName(String guestNickName) {
            this.guestNickName = guestNickName;
        }

        public String getGuestAvatar() {
            return guestAvatar;
        }

        public void setGuestAvatar(String guestAvatar) {
            this.guestAvatar = guestAvatar;
        }

        public int getGuestAge() {
            return guestAge;
        }

        public void setGuestAge(int guestAge) {
            this.guestAge = guestAge;
        }

        public String getGuestLocation() {
            return guestLocation;
        }

        public void setGuestLocation(String guestLocation) {
            this.guestLocation = guestLocation;
        }

        public int getSpeakerCount() {
            return speakerCount;
        }

        public void setSpeakerCount(int speakerCount) {
            this.speakerCount = speakerCount;
        }


        //5:天使房
        //7：竞拍房
        //8：点歌房
        //9：KTV房

        public String getRoomType() {
            return roomType;
        }

        /**
         * Stores the text unchecked; an unparseable value only shows up later as item type 0.
         */
        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }



        /**
         * Required by MultiItemEntity, whose adapters use the result to choose a layout. An empty
         * roomType, as judged by FormatUtil.isEmpty, returns 0 at once. Otherwise the string is
         * parsed, so 8 gives ROOM_LIST_TYPE_SONG and 9 gives ROOM_LIST_TYPE_KTV. A value that
         * fails to parse, such as abc or " 12 " with spaces, throws inside the try. The catch
         * swallows it, so the method returns 0. The isEmpty check also sits inside the try, so a
         * null roomType ends in 0 whichever way that check behaves.
         */
        @Override
        public int getItemType() {
            // Starts at 0 so that any exception from parsing leaves 0 as the answer.
            int type = 0;
            try {
                if (FormatUtil.isEmpty(roomType)) {
                    return 0;
                }
                type = Integer.parseInt(roomType);
            } catch (Exception e) {

            }
            return type;
        }
    }
}
