/*
 * Opens this app's notification settings screen. From API 26 it uses the platform action with
 * EXTRA_APP_PACKAGE; below that it sends the same action string as a literal, with app_package and
 * app_uid extras. When no activity handles the intent, JumpSettingUtil's app-details page opens
 * instead.
 */
package com.dorrato.library.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class NotificationOperateUtil {

    /**
     * Opens the system notification settings of this app.
     */
    public static void goSetting(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            JumpSettingUtil.jumpPermissionPage(activity);
        }
    }
}
