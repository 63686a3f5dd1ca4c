/*
 * Posts a maximum-priority heads-up notification that opens the login screen when tapped, and
 * reports whether the user allows this app's notifications, treating any failure of that check as
 * allowed.
 */
package com.fenrora.hongniang.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.common.LoginActivity;

public class NotificationUtil {

    public static void sendNotification(Context context) {
        NotificationManager  notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity, and
        // starting an activity from a non-activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, LoginActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 and an equal
        // intent before this one is created.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("悬挂通知")
                .setContentText("这是悬挂通知内容")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)// 设置这个标志当用户单击面板就可以让通知将自动取消
                .setTicker("Ticker")// 设置在status bar上显示的提示文字
                .setFullScreenIntent(pendingIntent, true)//这里关键 设置true 才能激活悬挂通知
                .setPriority(Notification.PRIORITY_MAX)
                .build();
        // The fixed id 2 means each call replaces the previous notification from this method
        // instead of adding another.
        notificationManager.notify(2, notification);
    }

    /**
     * 检测通知是否开启
     */
    public static boolean areNotificationsEnabled(Context context){
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            return notificationManagerCompat.areNotificationsEnabled();
        } catch (Exception e) {
            // Any exception is reported as enabled rather than disabled.
            return true;
        }
    }
}
