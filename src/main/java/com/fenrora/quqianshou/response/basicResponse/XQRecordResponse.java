/*
 * Carries a numeric error value together with a list of XQRecord entries. Each entry pairs an
 * owner's uid, nickname, avatar and gender with the matching miai fields, plus a creation time, a
 * location and an age. All members are plain accessors: every setter stores its argument unchanged
 * and every getter hands back the stored value or reference, so nothing is validated or copied.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class XQRecordResponse {

    /**
     * Primitive, so it reads 0 until set, and a caller cannot tell an explicit 0 from a missing
     * value.
     */
    private int error;
    /**
     * Stays null until setRecords is called, so code that loops over getRecords() must check for
     * null first.
     */
    private ArrayList<XQRecord> records;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * Returns the list held by this object, not a copy, so adding or removing entries through it
     * changes this response.
     */
    public ArrayList<XQRecord> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<XQRecord> records) {
        this.records = records;
    }

    /**
     * Static, so instances need no enclosing XQRecordResponse object and can be built by a plain
     * no-argument constructor.
     */
    public static class XQRecord {

        /**
         * A long, so a value like 5000000000 that exceeds the int range still fits without
         * overflow; this class does not fix its unit.
         */
        private long createTime;
        private int miaiGender;
        private String miaiAvatar;
        private int ownerGender;
        private String ownerAvatar;
        private String ownerUid;
        private String ownerNickName;
        private String miaiUid;
        private String miaiLocation;
        private String miaiNickName;
        private int miaiAge;

        public void setMiaiAge(int miaiAge) {
            this.miaiAge = miaiAge;
        }

        public int getMiaiAge() {
            return miaiAge;
        }

        public String getOwnerUid() {
            return ownerUid;
        }

        public void setOwnerUid(String ownerUid) {
            this.ownerUid = ownerUid;
        }

        public String getMiaiUid() {
            return miaiUid;
        }

        public void setMiaiUid(String miaiUid) {
            this.miaiUid = miaiUid;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getOwnerNickName() {
            return ownerNickName;
        }

        public void setOwnerNickName(String ownerNickName) {
            this.ownerNickName = ownerNickName;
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

        public String getMiaiNickName() {
            return miaiNickName;
        }

        public void setMiaiNickName(String miaiNickName) {
            this.miaiNickName = miaiNickName;
        }

        public String getMiaiAvatar() {
            return miaiAvatar;
        }

        public void setMiaiAvatar(String miaiAvatar) {
            this.miaiAvatar = miaiAvatar;
        }

        public int getMiaiGender() {
            return miaiGender;
        }

        public void setMiaiGender(int miaiGender) {
            this.miaiGender = miaiGender;
        }

        public String getMiaiLocation() {
            return miaiLocation;
        }

        public void setMiaiLocation(String miaiLocation) {
            this.miaiLocation = miaiLocation;
        }
    }
}
