/*
 * Read-only wrapper around a list of BlockInfo entries. Each entry is a short profile with a uid,
 * name, avatar, numeric gender and an age kept as a string.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.List;

public class BlockAllBean {
    private List<BlockInfo> blockInfos;

    public List<BlockInfo> getBlockInfos() { return blockInfos; }

    public static class BlockInfo {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private String age;

        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public String getAge() { return age; }
    }
}
