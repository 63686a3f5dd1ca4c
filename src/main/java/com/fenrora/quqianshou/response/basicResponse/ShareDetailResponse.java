/*
 * Plain holder for share details: share text and id, an error code, three content strings and
 * several image fields, each with a matching getter and setter and no other logic.
 */
package com.fenrora.quqianshou.response.basicResponse;

/**
 * Extends nothing, so unlike the BaseStatusResponse subclasses beside it, its only status signal
 * is the error field.
 */
public class ShareDetailResponse {
    private String shareContent;
    private String shareId;
    // 错误码
    private int error;
    // 背景图片
    private String bgImg;
    /**
     * The three content slots are independent strings; nothing here orders, joins or checks them,
     * so any one may be null while the others are set.
     */
    private String content1;
    private String content2;
    private String content3;
    // 分享海报背景图
    private String posterBgImg;
    // 分享图片
    private String shareImg;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    /**
     * Returns 0 when the field was never set, since an int field defaults to 0.
     */
    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getContent3() {
        return content3;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }

    public String getPosterBgImg() {
        return posterBgImg;
    }

    public void setPosterBgImg(String posterBgImg) {
        this.posterBgImg = posterBgImg;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }
}
