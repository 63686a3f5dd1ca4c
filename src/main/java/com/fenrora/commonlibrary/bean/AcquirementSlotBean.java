/*
 * Carries one user's state for a web game and tests its type string against two fixed values.
 */
package com.fenrora.commonlibrary.bean;

import android.text.TextUtils;

/**
 * Description:向WebGame发送状态的时候，发送的内容
 */
public class AcquirementSlotBean {

    //用户ID
    public int id;
    //用户名
    public String nickName;
    //当前用户的状态：start、ready
    public String type;
    //收礼用户名称
    public String receiverName;

    public boolean isReady() {
        // A null type makes this check and isStart both false, since TextUtils.equals compares
        // without dereferencing either argument.
        return TextUtils.equals(type, "ready");
    }

    public boolean isStart() {
        return TextUtils.equals(type, "start");
    }

}
