/*
 * Holds one effect reward notice: an effect id, a UI type, image, text and color strings, a luck
 * point count, and a list of effect ids for the new-year chain gift. isCnYear is the only derived
 * value and tests the UI type; every other member is a plain pass-through accessor.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.ArrayList;

public class OnEffectRewardBean {


    /**
     * effectId : 10
     * effectUiType : common
     * effectImg :
     * effectContent : 卧了个大槽啊啊啊啊啊
     * effectColor : #05e7ec
     */

    private int effectId;

    private String effectUiType;

    private String effectImg;

    private String effectContent;

    /**
     * A color as a hex string, such as "#05e7ec" in the sample above; it is not parsed here.
     */
    private String effectColor;

    /**
     * An int that defaults to 0 when the payload omits it.
     */
    private int luckPoint;

    //年饭接龙礼物 ids
    private ArrayList<Integer> effectIds;

    public int getLuckPoint() {
        return luckPoint;
    }

    public void setLuckPoint(int luckPoint) {
        this.luckPoint = luckPoint;
    }

    /**
     * Matches effectUiType exactly and case-sensitively, with the constant first so a null type
     * gives false. For example, "cnyear" gives true, while "CnYear" or "common" gives false.
     */
    public boolean isCnYear() {
        return "cnyear".equals(effectUiType);
    }

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public String getEffectUiType() {
        return effectUiType;
    }

    public void setEffectUiType(String effectUiType) {
        this.effectUiType = effectUiType;
    }

    public String getEffectImg() {
        return effectImg;
    }

    public void setEffectImg(String effectImg) {
        this.effectImg = effectImg;
    }

    public String getEffectContent() {
        return effectContent;
    }

    public void setEffectContent(String effectContent) {
        this.effectContent = effectContent;
    }

    public String getEffectColor() {
        return effectColor;
    }

    public void setEffectColor(String effectColor) {
        this.effectColor = effectColor;
    }

    public ArrayList<Integer> getEffectIds() {
        return effectIds;
    }

    public void setEffectIds(ArrayList<Integer> effectIds) {
        this.effectIds = effectIds;
    }
}
