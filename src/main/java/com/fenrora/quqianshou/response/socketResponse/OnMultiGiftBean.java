/*
 * Carries a gift multiplier change notice on top of BaseStatusResponse: a content line and image,
 * the affected gift id, the multiplier, a direction code, and a separate tip text and image. Every
 * value is kept as a String exactly as received. multiType is to be compared with MULTI_TYPE_ADD
 * or MULTI_TYPE_LESS, but no method here compares or converts anything.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

public class OnMultiGiftBean extends BaseStatusResponse {

    /**
     * The direction code for an increase, "1". Compare it to the String multiType with equals
     * rather than ==.
     */
    public final static String MULTI_TYPE_ADD = "1";

    /**
     * The direction code for a decrease, "2", as in the reward-decrease sample above.
     */
    public final static String MULTI_TYPE_LESS = "2";

    /**
     * content :
     * img :
     * giftId :
     * multi : 1
     * multiType : 2
     * <p>
     * content : 奖励下降
     * img : game/multi/down.png
     */
    private String multContent;

    private String img;

    private String giftId;

    /**
     * The multiplier as text, such as "1" in the sample; any arithmetic needs a parse first.
     */
    private String multi;

    /**
     * tipContent :
     * tipImg :
     */

    private String tipContent;

    private String tipImg;

    public String getTipImg() {
        return tipImg;
    }

    public void setTipImg(String tipImg) {
        this.tipImg = tipImg;
    }

    public String getTipContent() {
        return tipContent;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }

    /**
     * 1增加，2减少
     */
    private String multiType;

    public String getMultContent() {
        return multContent;
    }

    public void setMultContent(String multContent) {
        this.multContent = multContent;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getMulti() {
        return multi;
    }

    public void setMulti(String multi) {
        this.multi = multi;
    }

    public String getMultiType() {
        return multiType;
    }

    public void setMultiType(String multiType) {
        this.multiType = multiType;
    }
}
