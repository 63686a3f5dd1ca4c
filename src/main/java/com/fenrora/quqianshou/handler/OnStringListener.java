/*
 * Callback that takes a single String result through onResult.
 */
package com.fenrora.quqianshou.handler;

public interface OnStringListener {
    void onResult(String result);
}
