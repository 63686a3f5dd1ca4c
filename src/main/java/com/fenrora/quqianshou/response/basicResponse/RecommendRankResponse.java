/*
 * A ranking result with an error code, the caller's own score as a String and a list of Record
 * entries.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.List;

public class RecommendRankResponse {
    private int error;
    private String scoreMe;
    private List<Record> records;

    public int getError() { return error; }
    public String getScoreMe() { return scoreMe; }
    public List<Record> getRecords() { return records; }

    /**
     * This nested Record is distinct from the top-level Record class in this package. Its score is
     * also a String.
     */
    public static class Record {
        private String uid;
        private String nickName;
        private String avatar;
        private String score;

        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public String getScore() { return score; }
    }
}
