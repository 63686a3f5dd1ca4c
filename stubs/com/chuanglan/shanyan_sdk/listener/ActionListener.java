// Stand-in for the Shanyan one-key login SDK com.chuanglan.shanyan_sdk.listener.ActionListener (plain stand-in).
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {
    void ActionListner(int actionType, int reqCode, String msg);
}
