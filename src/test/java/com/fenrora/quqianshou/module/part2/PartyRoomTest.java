package com.fenrora.quqianshou.module.part2;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Party room (type 1): from the main page a guest enters a room, sees what the server describes, and leaves with back twice. */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    private static boolean sent(BackendStandIn backend, String route, String part) {
        return backend.requests().stream().anyMatch(r -> r.path.equals(route) && (part == null || r.body.contains(part)));
    }

    @Test
    public void guestEntersAndLeavesAPartyRoom() throws Exception {
        BackendStandIn backend = AppRun.backend("room1");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        Activity main = AppRun.launch(Activity.class, null);

        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        Activity room = AppRun.next();
        assertEquals(XQArgoRoomActivity.class, room.getClass());
        AppRun.idle(3000);
        assertTrue(sent(backend, "connector.entryHandler.enterRoom", "\"rid\":\"1001\""));
        System.out.println(AppRun.describe(room));
        assertEquals("周末派对", ((TextView) room.findViewById(R.id.header_title)).getText().toString());

        room.onBackPressed();
        room.onBackPressed();
        AppRun.idle(1500);
        assertTrue(room.isFinishing());
        assertTrue(sent(backend, "connector.entryHandler.leaveRoom", null));
    }
}
