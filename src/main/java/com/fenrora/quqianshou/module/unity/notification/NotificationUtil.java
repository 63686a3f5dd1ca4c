/*
 * Builds and manages the app's system notifications. The room-notification builder registers a
 * minimum-importance channel and sets a broadcast to RoomNotificationClickerReceiver as the click
 * action. It returns the built Notification without posting it, so the caller decides how to show
 * it. Cancelling goes through the application-wide NotificationManager, and the permission check
 * reads the app's notification switch. openNotification sends the user to system settings and
 * falls back to the app details page. Every member is static, and the class keeps no state beyond
 * its constant ids and vibration pattern.
 */
package com.fenrora.quqianshou.module.unity.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.socks.library.KLog;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.quqianshou.R;

public class NotificationUtil {
    public static final int COMMON_NOTIFICATION_ID = 0x64;
    public static final String COMMON_NOTIFICATION_CHANNEL_ID = "notification_common";
    public static final int ROOM_NOTIFICATION_ID = 0x63;
    public static final String ROOM_NOTIFICATION_CHANNEL_ID = "notification_room";
    /**
     * Alternating pause and vibrate durations in milliseconds, applied only to the high-importance
     * channels that buildChannel creates.
     */
    public static final long[] vibrateArray = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};

    public static Notification showRoomServiceNotification(Context mContext, String mTitle, String mContent) {
        Intent startIntent = new Intent(mContext, RoomNotificationClickerReceiver.class);
        startIntent.setAction(RoomNotificationClickerReceiver.ACTION);
        // Uses COMMON_NOTIFICATION_ID as the request code. FLAG_UPDATE_CURRENT lets a repeated
        // call reuse the same PendingIntent and update its extras from the new intent.
        PendingIntent startPendingIntent = PendingIntent.getBroadcast(mContext, COMMON_NOTIFICATION_ID, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id already exists does not
        // change the importance that was first set for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(buildChannel(ROOM_NOTIFICATION_CHANNEL_ID, "房间通知", false));
            Notification.Builder builder = new Notification.Builder(mContext)
                    .setChannelId(ROOM_NOTIFICATION_CHANNEL_ID);
            return builder
                    .setContentTitle(mTitle)
                    .setContentText(mContent)
                    .setAutoCancel(true)
                    .setContentIntent(startPendingIntent)
                    .setSmallIcon(R.drawable.notifica_ic_launcher)
                    .build();
        }
        // Below API 26 no notification is built, so callers must handle a null return.
        return null;
    }
    /**
     * 取消通知，notificationId为空，默认清除所有通知
     */
    public static void cancelNotification(@Nullable Integer notificationId){
        try{
            NotificationManager manager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // A null id clears every notification this app posted. Any exception, such as a
            // missing service, is only logged.
            if (notificationId == null){
                manager.cancelAll();
            }else {
                manager.cancel(notificationId);
            }
        }catch (Exception e){
            KLog.e(e.getMessage());
        }
    }

    /**
     * When importance is true, the channel gets IMPORTANCE_HIGH with the vibration pattern. When
     * it is false, the channel gets IMPORTANCE_MIN with no vibration setup.
     */
    private static NotificationChannel buildChannel(String notificationChannelId, String channelName, boolean importance) {
        NotificationChannel notificationChannel;
        if (importance) {
            notificationChannel = new NotificationChannel(notificationChannelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setVibrationPattern(vibrateArray);
            notificationChannel.enableVibration(importance);
        } else {
            notificationChannel = new NotificationChannel(notificationChannelId, channelName, NotificationManager.IMPORTANCE_MIN);
        }
        // The Do Not Disturb bypass, badge and light colour are set at both importance levels.
        notificationChannel.setBypassDnd(true);
        notificationChannel.setShowBadge(true);
        notificationChannel.setLightColor(Color.BLUE);
        return notificationChannel;
    }


    /**
     * 获取消息通知开关状态
     */
    public static boolean checkNotificationPermission(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // Reflects the app-wide switch rather than per-channel settings, so it still returns true
        // when a single channel is turned off.
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * 启动系统设置 打开或关闭通知
     */
    public static void openNotification(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // The plain "app_package" and "app_uid" extras are set alongside the Settings
            // constants, for settings screens that read those keys.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getApplicationInfo().uid);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            activity.startActivity(intent);
        } catch (Exception e) {
            // If the notification settings screen cannot be launched, the app details page opens
            // instead. An exception thrown there propagates to the caller.
            e.printStackTrace();
            // 出现异常则跳转到应用设置界面
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }
}
