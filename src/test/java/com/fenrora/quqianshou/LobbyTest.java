/*
 * Starts the app as a returning user with a stored token, lets the splash screen hand over to the
 * main page, and waits until the home tab's room list holds the two rooms from the lobby data
 * folder. It then checks that the list came from the hall's room-list request and that the list
 * carries one header.
 */
package com.fenrora.quqianshou;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.module.common.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's lobby: the room list the hall sends, the first four rooms on top and the rest below. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
    @After
    public void tearDown() throws Exception {
        // Clears the static app state this run left behind, so the next test in the same JVM
        // starts fresh.
        AppRun.end();
    }

    @Test
    public void theLobbyListsTheHallsRooms() throws Exception {
        BackendStandIn backend = AppRun.backend("lobby");
        AppRun.withoutCrashGuard();
        Preference.saveBoolean(RuntimeEnvironment.getApplication(), "key_has_tiped", true);
        Preference.saveString(RuntimeEnvironment.getApplication(), "token", "t7");
        AppRun.launch(SplashActivity.class, null);
        // The splash screen moves on by starting another activity. The test waits for that start
        // before launching the next screen.
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        // The list only exists after the home tab has inflated it, and it fills only when the hall
        // replies. Both conditions are polled.
        AppRun.until(() -> rooms(main) != null && rooms(main).getData().size() == 2);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.getRoomList")));
        BaseQuickAdapter<?, ?> rooms = rooms(main);
        assertEquals(2, rooms.getData().size());
        // Even with only two rooms, one header is present above the list.
        assertEquals(1, rooms.getHeaderLayoutCount());
    }

    /** The lobby's room list, once the home tab has set it up. */
    private static BaseQuickAdapter<?, ?> rooms(Activity main) {
        // The lookup returns null until the home tab's layout is in place, and the null is passed
        // on.
        RecyclerView list = main.findViewById(R.id.rv_room_normal);
        return list == null ? null : (BaseQuickAdapter<?, ?>) list.getAdapter();
    }
}
