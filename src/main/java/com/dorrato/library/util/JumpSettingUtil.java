/*
 * Opens the system app-details screen for this package, named by a package: URI. When no activity
 * handles it, the general settings screen opens instead; a failure there propagates as
 * ActivityNotFoundException.
 */
package com.dorrato.library.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class JumpSettingUtil {

    /**
     * Opens this app's page in the system settings, where its permissions are changed.
     */
    public static void jumpPermissionPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
