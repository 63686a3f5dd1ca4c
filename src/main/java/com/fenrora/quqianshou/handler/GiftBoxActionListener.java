/*
 * Callback interface with three no-op default methods: a UI-show event carrying an int type, gift
 * parameters as a JSONObject, and a recharge request.
 */
package com.fenrora.quqianshou.handler;

import org.json.JSONObject;

public interface GiftBoxActionListener {

    default void onGiftBoxUiShow(int type) {
    }

    default void setGiftParams(JSONObject params) {
    }

    default void goRecharge() {
    }
}
