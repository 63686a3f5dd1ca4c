/*
 * phoneInfos is kept as a raw Gson JsonElement, so callers must check its shape themselves. error
 * is an int code.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.google.gson.JsonElement;

public class CJListResponse {
    private int error;
    private JsonElement phoneInfos;

    public int getError() { return error; }
    public JsonElement getPhoneInfos() { return phoneInfos; }
}
