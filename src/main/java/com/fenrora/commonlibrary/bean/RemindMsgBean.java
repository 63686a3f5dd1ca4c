/*
 * Describes one reminder message and decides how it should be shown. Four type checks each pair a
 * numeric type with a required field: type 2 needs non-empty content, while types 1, 3 and 4 need
 * a non-empty toastImg. getSustainTime turns the stored seconds into milliseconds, with a fallback
 * for unset values.
 */
package com.fenrora.commonlibrary.bean;

import com.fenrora.commonlibrary.utils.FormatUtil;

import java.io.Serializable;

/**
 * 诚心桌的提示文案
 */
public class RemindMsgBean implements Serializable {

    private String content;
    private String foot;
    private String title;
    private int sustainTime;
    private int type;
    private int jumpType;  //跳转链接，1 H5，2 跳转地址
    private String toastImg; //背景图片
    private String toastUrl; //跳转链接
    private boolean isForce;
    private String module;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFoot() {
        return foot;
    }

    public void setFoot(String foot) {
        this.foot = foot;
    }

    public String getToastUrl() {
        return toastUrl;
    }

    public void setToastUrl(String toastUrl) {
        this.toastUrl = toastUrl;
    }

    public boolean isToastType() {
        // Both conditions must hold, so type 2 with empty content returns false here and in every
        // other type check, leaving no display mode selected.
        return type == 2 && FormatUtil.isNotEmpty(content);
    }

    public boolean isDialogType() {
        return type == 1 && FormatUtil.isNotEmpty(toastImg);
    }

    public boolean isCnYearDialogType() {
        return type == 3 && FormatUtil.isNotEmpty(toastImg);
    }

    public boolean isLevelPrizeType() {
        return type == 4 && FormatUtil.isNotEmpty(toastImg);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    //秒转毫秒，未设置时为1000
    public int getSustainTime() {
        // For example 5 gives 5000, while 0 or -3 gives 1000; the product is an int, so inputs
        // above 2147483 wrap around.
        if (sustainTime > 0) {
            return sustainTime * 1000;
        } else {
            return 1000;
        }
    }

    /**
     * Stores seconds as given while the getter returns milliseconds, so passing a getter result
     * back here multiplies it by 1000 again.
     */
    public void setSustainTime(int sustainTime) {
        this.sustainTime = sustainTime;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getToastImg() {
        return toastImg;
    }

    public void setToastImg(String toastImg) {
        this.toastImg = toastImg;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
