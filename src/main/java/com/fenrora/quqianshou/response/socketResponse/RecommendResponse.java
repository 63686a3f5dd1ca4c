package com.fenrora.quqianshou.response.socketResponse;

public class RecommendResponse {
    private int error;
    private RecommendInfo recommendInfo;

    public int getError() { return error; }
    public RecommendInfo getRecommendInfo() { return recommendInfo; }

    public static class RecommendInfo {
        private String uid;
        private String roomType;

        public String getUid() { return uid; }
        public String getRoomType() { return roomType; }
    }
}
