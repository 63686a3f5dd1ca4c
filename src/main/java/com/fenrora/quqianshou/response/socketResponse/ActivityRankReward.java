/*
 * Exposes a rank reward as public fields with no accessors: int diamond, money and rank, two
 * string ids and a JsonObject.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.google.gson.JsonObject;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;

public class ActivityRankReward extends BaseStatusResponse {
    public int diamond;
    public int money;
    public int rank;
    public String enterId;
    public String headId;
    public JsonObject bubbelInfo;
}
