/*
 * Banner and toast payload. It holds four banner lists for different places (main, member, gift
 * and mine), a contract page and address, a toast image with its type and address, two force flags
 * and a daily-task value. Every field is read-only.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;
import java.util.List;

public class BannerResponse {
    private int error;
    private List<BannerList> bannerList;
    private List<BannerList> memberBannerList;
    /**
     * Declared as ArrayList rather than List, so callers that need an ArrayList get one without
     * copying.
     */
    private ArrayList<BannerList> giftBannerList;
    private List<BannerList> mineBannerList;
    private String contractPage;
    private String contractUrl;
    private String toastImg;
    private String toastType;
    private String toastUrl;
    private boolean force;
    private boolean toastForce;
    /**
     * dailyTaskShow is an int, and isDailyTaskShow returns that int rather than a boolean, so
     * callers must compare it against a value instead of testing it directly.
     */
    private int dailyTaskShow;

    public int isDailyTaskShow() { return dailyTaskShow; }
    public int getError() { return error; }
    public List<BannerList> getBannerList() { return bannerList; }
    public List<BannerList> getMemberBannerList() { return memberBannerList; }
    public ArrayList<BannerList> getGiftBannerList() { return giftBannerList; }
    public List<BannerList> getMineBannerList() { return mineBannerList; }
    public String getContractPage() { return contractPage; }
    public String getContractUrl() { return contractUrl; }
    public String getToastImg() { return toastImg; }
    public String getToastType() { return toastType; }
    public String getToastUrl() { return toastUrl; }
    public boolean isForce() { return force; }
    public boolean isToastForce() { return toastForce; }

    /**
     * One banner item, used by all four lists: an id, an image, an int type and a url.
     */
    public static class BannerList {
        private int id;
        private String img;
        private int type;
        private String url;

        public int getId() { return id; }
        public String getImg() { return img; }
        public int getType() { return type; }
        public String getUrl() { return url; }
    }
}
