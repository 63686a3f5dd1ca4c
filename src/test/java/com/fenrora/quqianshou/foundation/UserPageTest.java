/*
 * Starts the app from the splash screen with the saved token t7 and user id u7, waits for the hall
 * entry, then opens the Mine tab. With the foundation-mine script, one test waits for the name
 * view to read Lina and checks that the mainPage request carried uid u7. With
 * foundation-mine-error, the other test expects a custom toast whose tv_toast text is the reply's
 * error message.
 */
package com.fenrora.quqianshou.foundation;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.MemoryModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab asks the HTTP API for the user's page (user/mainPage) and shows it; an error reply shows its message. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    private static Activity openMineTab() throws Exception {
        AppRun.withoutCrashGuard();
        Preference.saveBoolean(RuntimeEnvironment.getApplication(), "key_has_tiped", true);
        Preference.saveString(RuntimeEnvironment.getApplication(), "token", "t7");
        Preference.saveString(RuntimeEnvironment.getApplication(), "userId", "u7");
        // MemoryModel is static: an earlier test in this JVM may have left its user there; the hall's reply replaces it.
        EnterHall.User earlier = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        // The check compares references, so only the hall's new user object ends the wait.
        AppRun.until(() -> MemoryModel.getInstance().getUser() != earlier);
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(4).performClick();
        // The tab at child index 4 has just been clicked; callers poll for its content.
        return main;
    }

    @Test
    public void theMineTabShowsTheUsersPage() throws Exception {
        BackendStandIn backend = AppRun.backend("foundation-mine");
        Activity main = openMineTab();
        TextView name = main.findViewById(R.id.mine_name);
        // The page loads after the tab opens, so the test waits for the name text.
        AppRun.until(() -> "Lina".equals(name.getText().toString()));
        // The uid must come from the userId preference saved in openMineTab.
        assertTrue(backend.requests().toString(), backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/user/mainPage")
                && r.body.contains("\"uid\":\"u7\"")));
        assertEquals("Lina", name.getText().toString());
    }

    @Test
    public void anErrorReplyShowsItsMessage() throws Exception {
        AppRun.backend("foundation-mine-error");
        openMineTab();
        AppRun.until(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from tv_toast inside that view.
        assertEquals("房间不存在", ((TextView) toast.getView().findViewById(com.fenrora.commonlibrary.R.id.tv_toast)).getText().toString());
    }
}
