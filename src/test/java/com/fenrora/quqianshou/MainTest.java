/*
 * Takes a returning user with stored token t7 from the splash screen to the main page, and waits
 * until the hall's reply replaces the user held in memory. One test checks the enterHall request
 * and the tab switching. The other posts a kick-off event and expects the session to end on the
 * login screen. Both read their replies from the main data folder.
 */
package com.fenrora.quqianshou;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.module.common.LoginActivity;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.MemoryModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main page a returning user reaches: it enters the hall with the stored login, switches tabs, and a kick ends it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * The caller must set the backend's data folder first, because the splash screen starts
     * talking to the backend as soon as it is launched.
     */
    private Activity reachMain() throws Exception {
        AppRun.withoutCrashGuard();
        Preference.saveBoolean(RuntimeEnvironment.getApplication(), "key_has_tiped", true);
        // This token is what the enterHall request must carry, as checked below.
        Preference.saveString(RuntimeEnvironment.getApplication(), "token", "t7");
        // MemoryModel is static: an earlier test in this JVM may have left its user there; the hall's reply replaces it.
        EnterHall.User earlier = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
        // The wait compares against the earlier object by reference, so it ends only when a new
        // user object arrives.
        AppRun.until(() -> MemoryModel.getInstance().getUser() != earlier);
        return main;
    }

    @Test
    public void entersTheHallAndSwitchesTabs() throws Exception {
        BackendStandIn backend = AppRun.backend("main");
        Activity main = reachMain();
        // The hall is entered over the pomelo connection, and the stored token t7 is in the
        // request body.
        assertTrue(backend.requests().stream().anyMatch(r -> r.kind.equals("pomelo")
                && r.path.equals("connector.entryHandler.enterHall") && r.body.contains("t7")));
        // The nickname comes from the main data folder's hall reply.
        assertEquals("Ann", MemoryModel.getInstance().getUser().getNickName());
        ViewPager pager = main.findViewById(R.id.pager_main);
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void aKickEndsTheSessionAndOpensLogin() throws Exception {
        AppRun.backend("main");
        Activity main = reachMain();
        // The event goes to the default EventBus, where the main page is subscribed.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_KICK_OFF));
        AppRun.until(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        assertTrue(main.isFinishing());
        // The kick clears the stored token to an empty string, so the next start does not sign in.
        assertEquals("", Preference.getString(main, "token"));
        assertEquals(LoginActivity.class, AppRun.next().getClass());
    }
}
