/*
 * Holds one card-related socket response as a plain mutable bean: each private field is read and
 * written only through its matching getter and setter, with no validation or derived values.
 * Numbers start at 0, merge at false and references at null until set, so callers must null-check
 * desc, time, cardUrl, openDesc and cardInfos.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class CardInfoResponse {

    private String desc;
    private String time;
    private String cardUrl;
    /**
     * The getter returns this same list instance and the setter stores the caller's instance, so
     * edits through either side show up in this object.
     */
    private ArrayList<String> openDesc;
    private int code;
    private int error;
    private int multi;
    private int status;
    /**
     * Kept as a raw Gson JsonObject instead of a typed bean, so readers must look up members by
     * key and handle keys that are absent.
     */
    private JsonObject cardInfos;
    private boolean merge;
    private int money;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public ArrayList<String> getOpenDesc() {
        return openDesc;
    }

    public void setOpenDesc(ArrayList<String> openDesc) {
        this.openDesc = openDesc;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getMulti() {
        return multi;
    }

    public void setMulti(int multi) {
        this.multi = multi;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public JsonObject getCardInfos() {
        return cardInfos;
    }

    public void setCardInfos(JsonObject cardInfos) {
        this.cardInfos = cardInfos;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
