package com.dorrato.library.util.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dorrato.library.util.JumpSettingUtil;

public class PermissionJumpActionUtils {

    /**
     * Opens the "draw over other apps" setting of this app, or its settings page where there is
     * none.
     */
    public static void tryJumpToPermissionPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            JumpSettingUtil.jumpPermissionPage(activity);
        }
    }
}
