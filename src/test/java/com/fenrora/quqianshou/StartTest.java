package com.fenrora.quqianshou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.module.common.LoginActivity;
import com.fenrora.quqianshou.module.common.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start path from the launcher: privacy consent, login without a token, main page with one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend("start");
        AppRun.withoutCrashGuard();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    private Activity launch() {
        // Resolving the real launcher intent checks the manifest too: if the launcher entry stops
        // pointing at the splash, the assertion below fails before anything runs.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = AppRun.launch(SplashActivity.class, launch);
        // The splash asks for consent, or moves on by itself.
        AppRun.until(() -> (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void firstStartAsksConsentThenOffersLogin() throws Exception {
        launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // The next page is not started inside the click itself, so the test waits for it before
        // reading the consent flag or the page.
        privacy.findViewById(R.id.btn_tip3_confirm).performClick();
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(Preference.getBoolean(RuntimeEnvironment.getApplication(), "key_has_tiped"));
        Activity next = AppRun.next();
        assertNotNull(next);
        assertEquals(LoginActivity.class, next.getClass());
    }

    @Test
    public void refusingConsentLeavesTheApp() {
        Activity splash = launch();
        // System.exit would end the JVM running the tests. This manager turns the exit into a
        // SecurityException carrying the status, and lets every other permission check pass so the
        // rest of the click handler runs.
        SecurityManager host = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip3_cancel).performClick();
            fail("the app goes on");
        } catch (SecurityException e) {
            // The message is built as "exit " + status, so this pins the exit status to -1.
            assertEquals("exit -1", e.getMessage());
        } finally {
            // Restored in finally so later tests get the original manager back even when an
            // assertion above fails.
            System.setSecurityManager(host);
        }
        // The splash was asked to finish before the exit call threw, since the exception stops the
        // handler at that point.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedTokenGoesToTheMainPage() throws Exception {
        // Both values are written before launch, so the splash finds consent already given and
        // shows no dialog; launch() then returns on the started activity alone.
        Preference.saveBoolean(RuntimeEnvironment.getApplication(), "key_has_tiped", true);
        Preference.saveString(RuntimeEnvironment.getApplication(), "token", "t1");
        launch();
        Activity next = AppRun.next();
        assertNotNull(next);
        assertEquals(MainActivity.class, next.getClass());
    }
}
