/*
 * Holds an error code, one RecommendInfo with uid and roomType, and a list of ActionInvite entries
 * under roomLists; each reference is null when unset.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.List;

public class RecommendResponse {
    private int error;
    private RecommendInfo recommendInfo;
    private List<ActionInvite> roomLists;

    public int getError() { return error; }
    public RecommendInfo getRecommendInfo() { return recommendInfo; }
    public List<ActionInvite> getRoomLists() { return roomLists; }

    public static class RecommendInfo {
        private String uid;
        private String roomType;

        public String getUid() { return uid; }
        public String getRoomType() { return roomType; }
    }
}
