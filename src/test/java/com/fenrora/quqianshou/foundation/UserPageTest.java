package com.fenrora.quqianshou.foundation;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        AppRun.launch(SplashActivity.class, null);
        AppRun.idle(500);
        Activity main = AppRun.next();
        AppRun.idle(1500);
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(4).performClick();
        AppRun.idle(1500);
        return main;
    }

    @Test
    public void theMineTabShowsTheUsersPage() throws Exception {
        BackendStandIn backend = AppRun.backend("foundation-mine");
        Activity main = openMineTab();
        assertTrue(backend.requests().toString(), backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/user/mainPage")
                && r.body.contains("\"uid\":\"u7\"")));
        assertEquals("Lina", ((TextView) main.findViewById(R.id.mine_name)).getText().toString());
    }

    @Test
    public void anErrorReplyShowsItsMessage() throws Exception {
        AppRun.backend("foundation-mine-error");
        openMineTab();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        assertEquals("房间不存在", ((TextView) toast.getView().findViewById(com.fenrora.commonlibrary.R.id.tv_toast)).getText().toString());
    }
}
