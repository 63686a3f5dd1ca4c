/*
 * Opens the bind-code screen, clicks the scan entry and checks that a camera permission request
 * and an explanatory overlay appear together. It then feeds a denial back through
 * onRequestPermissionsResult and expects the overlay to be gone and the settings reminder to be
 * shown. Finally it clicks the reminder's confirm view and checks that an app-details settings
 * intent for this package is started.
 */
package com.fenrora.quqianshou.foundation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.BindCodeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning an invite code asks for the camera: the tip overlay explains why while the system asks; a refusal
 * shows the settings reminder, and its button opens the app's settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void aRefusedCameraShowsTheTipThenGoesToSettings() throws Exception {
        AppRun.withoutCrashGuard();
        FragmentActivity screen = AppRun.launch(BindCodeActivity.class, null);
        screen.findViewById(R.id.layout_fun2).performClick();
        // Robolectric records the permission request instead of prompting, so the test waits for
        // both the recorded request and the overlay text.
        AppRun.until(() -> shadowOf(screen).getLastRequestedPermission() != null && AppRun.describe(screen).contains("拍摄权限"));
        String shown = AppRun.describe(screen);
        assertTrue(shown, shown.contains("拍摄权限"));
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The result is delivered by hand with the recorded request code, so the screen can match
        // it to its own request; there is one DENIED entry for the single requested permission.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AppRun.until(() -> !AppRun.describe(screen).contains("拍摄权限") && AppRun.describe(screen).contains("请前往【权限】设置中开启相机权限"));
        shown = AppRun.describe(screen);
        assertTrue(shown, !shown.contains("拍摄权限"));
        assertTrue(shown, shown.contains("请前往【权限】设置中开启相机权限"));
        // The confirm view's id comes from another library's resources, not the app's.
        ShadowDialog.getLatestDialog().findViewById(com.dorrato.library.R.id.tv_sure).performClick();
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, unlike the peek used while waiting.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data must be "package:" followed by this screen's package name.
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }

}
