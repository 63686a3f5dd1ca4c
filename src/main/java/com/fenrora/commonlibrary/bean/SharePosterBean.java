package com.fenrora.commonlibrary.bean;

public class SharePosterBean {
    //图片加载的链接
    public String picImage;
    //海报图片加载链接
    public String posterImg;
    //轮播分享的内容
    public String shareContent;
    public int shareId;  //分享的节点：1、任务，2、轮播，3、首页  4.向导
    public boolean onlyMini;  //是否不保存小程序码
    public String riseFlagDate;//是否需要存储日期
    /**
     * Stored separately from riseFlagDate; neither is derived from the other here.
     */
    public boolean isNeedSaveByTime;
}
