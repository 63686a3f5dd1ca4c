/*
 * Callback contract for showing a privacy consent dialog with an optional extra protocol and a
 * confirm tag.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;

import com.fenrora.commonlibrary.bean.ProtocolBean;

public interface OnekeyLoginAction {
    public void showPrivacyDialog(Context mContext, ProtocolBean protocolBean, String confimTag);
}
