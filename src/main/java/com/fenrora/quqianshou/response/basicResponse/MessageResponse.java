/*
 * Holds an error code, an untyped Gson JsonObject of messages and a typed list of Lookers
 * profiles.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.google.gson.JsonObject;

import java.util.List;

public class MessageResponse {
    private int error;
    /**
     * Kept as a raw JsonObject, so callers must read its keys themselves; getMsgs returns null if
     * no object was set.
     */
    private JsonObject msgs;
    private List<Lookers> lookers;

    public int getError() { return error; }
    public JsonObject getMsgs() { return msgs; }
    public List<Lookers> getLookers() { return lookers; }

    /**
     * One looker's profile plus a long time value, all read-only.
     */
    public static class Lookers {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private int age;
        private String location;
        private long time;

        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public int getAge() { return age; }
        public String getLocation() { return location; }
        public long getTime() { return time; }
    }
}
