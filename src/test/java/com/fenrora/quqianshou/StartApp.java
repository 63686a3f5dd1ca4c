package com.fenrora.quqianshou;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenrora.commonlibrary.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the launcher activity that the manifest names, under Robolectric, with the
 * backend stand-in answering from the data folder -Ddata=DIR (default src/test/data/start), and prints each screen
 * it reaches while it follows the app's own navigation. The person's part: -Dagree=true accepts the privacy
 * dialog on first start; -Dtoken=T starts as a user who logged in before.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRun.backend(System.getProperty("data", "start"));
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        if (System.getProperty("token") != null) {
            Preference.saveBoolean(app, "key_has_tiped", true);
            Preference.saveString(app, "token", System.getProperty("token"));
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = AppRun.launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        for (int i = 0; screen != null && i < 6; i++) {
            // A screen is printed once the app has moved on from it or asks the person something; a screen that
            // waits for the person is printed when the wait's deadline has passed.
            AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null
                    || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            System.out.println(AppRun.describe(screen));
            Dialog dialog = ShadowDialog.getLatestDialog();
            View agree = dialog == null ? null : dialog.findViewById(R.id.btn_tip3_confirm);
            if (agree != null && dialog.isShowing() && Boolean.getBoolean("agree")) {
                System.out.println("(agrees to the privacy terms)");
                agree.performClick();
                AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
            }
            screen = AppRun.next();
        }
    }
}
