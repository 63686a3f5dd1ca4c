/*
 * Payload listing ranks as uid and score pairs; nothing in it can be changed through the class.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.ArrayList;

public class ActionRoomDestroy {
    private ArrayList<Rank> ranks;

    public ArrayList<Rank> getRanks() { return ranks; }

    public static class Rank {
        private String uid;
        /**
         * Score is a string, so ordering or summing scores needs parsing first.
         */
        private String score;

        public String getUid() { return uid; }
        public String getScore() { return score; }
    }
}
