/*
 * Receives the room notification's click broadcast, which is addressed to it by its explicit class
 * and the ACTION string.
 */
package com.fenrora.quqianshou.module.unity.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 通知栏点击广播接收器
 **/
public class RoomNotificationClickerReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.fenrora.quqianshou.RoomNotificationClickerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
