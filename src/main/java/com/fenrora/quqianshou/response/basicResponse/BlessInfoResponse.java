/*
 * Mutable holder for a bless response: an end flag, two counts, two url strings, an error code and
 * a raw Gson JsonObject under bless. The JsonObject is kept unparsed, so callers read its members
 * themselves. getBless returns the stored reference, so changes made through it alter this
 * object's data.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.google.gson.JsonObject;

public class BlessInfoResponse {

    private boolean end;
    private int blessNum;
    private String lightUrl;
    private String prayUrl;
    /**
     * Kept as a JsonObject rather than a typed bean, so its keys and value types are not checked
     * here.
     */
    private JsonObject bless;
    private int inviteCount;
    private int error;


    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public int getBlessNum() {
        return blessNum;
    }

    public void setBlessNum(int blessNum) {
        this.blessNum = blessNum;
    }

    public String getLightUrl() {
        return lightUrl;
    }

    public void setLightUrl(String lightUrl) {
        this.lightUrl = lightUrl;
    }

    public String getPrayUrl() {
        return prayUrl;
    }

    public void setPrayUrl(String prayUrl) {
        this.prayUrl = prayUrl;
    }

    public JsonObject getBless() {
        return bless;
    }

    public void setBless(JsonObject bless) {
        this.bless = bless;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
