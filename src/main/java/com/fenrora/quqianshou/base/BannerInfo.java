/*
 * Carries one banner entry's id, type, image, path and url, and can also carry a ready View in
 * adsView; holding that View keeps it, and its Context, reachable as long as the entry is.
 */
package com.fenrora.quqianshou.base;

import android.view.View;

public class BannerInfo {
    private int id;
    private String img;
    private String path;
    private int type;
    private String url;
    private View adsView;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setImg(String img) { this.img = img; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public View getAdsView() { return adsView; }
    public void setAdsView(View adsView) { this.adsView = adsView; }
}
