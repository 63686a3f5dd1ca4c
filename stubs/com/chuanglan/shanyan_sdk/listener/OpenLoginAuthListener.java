// Stand-in for the Shanyan one-key login SDK com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener (plain stand-in).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
