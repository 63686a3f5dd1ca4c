/*
 * Holds error and code ints and a list of RoomList entries; each entry describes a room by rid,
 * roomType, chatViewId, ownerName, ownerAvatar, ownerGender and an avatars list, all getter-only.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.ArrayList;
import java.util.List;

public class XQSpecialList {
    private int error;
    private int code;
    private List<RoomList> roomList;

    public int getError() { return error; }
    public int getCode() { return code; }
    public List<RoomList> getRoomList() { return roomList; }

    public static class RoomList {
        private String rid;
        private String roomType;
        private String chatViewId;
        private String ownerName;
        private String ownerAvatar;
        private int ownerGender;
        private ArrayList<String> avatars;
        /**
         * goldTagId is a boxed Integer, so it can be null; unboxing a null into an int throws
         * NullPointerException.
         */
        private Integer goldTagId;
        /**
         * redPacket is a plain int and reads 0 when unset.
         */
        private int redPacket;

        public String getRid() { return rid; }
        public String getRoomType() { return roomType; }
        public String getChatViewId() { return chatViewId; }
        public String getOwnerName() { return ownerName; }
        public String getOwnerAvatar() { return ownerAvatar; }
        public int getOwnerGender() { return ownerGender; }
        public ArrayList<String> getAvatars() { return avatars; }
        public Integer getGoldTagId() { return goldTagId; }
        public int getRedPacket() { return redPacket; }
    }
}
