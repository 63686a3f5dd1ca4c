package com.fenrora.quqianshou.module.part2;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Party room (type 1): from the main page a guest enters a room, sees what the server describes, and leaves with back twice. */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void guestEntersAndLeavesAPartyRoom() throws Exception {
        BackendStandIn backend = AppRun.backend("room1");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        AppRun.launch(SplashActivity.class, null);
        AppRun.idle(500);
        Activity main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
        AppRun.idle(1000);

        List<String> rtc = AppRun.voiceChannel();
        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        Activity room = AppRun.next();
        assertEquals(XQArgoRoomActivity.class, room.getClass());
        AppRun.idle(3000);
        assertTrue(AppRun.sent(backend, "connector.entryHandler.enterRoom", "\"rid\":\"1001\""));
        String screen = AppRun.describe(room);
        assertEquals("周末派对", ((TextView) room.findViewById(R.id.header_title)).getText().toString());
        assertTrue(screen.contains("@Ann 欢迎来到周末派对"));
        assertEquals("join qqs1001 3001", rtc.get(0));

        room.onBackPressed();
        room.onBackPressed();
        AppRun.idle(1500);
        assertTrue(room.isFinishing());
        assertTrue(AppRun.sent(backend, "connector.entryHandler.leaveRoom", null));
        assertEquals("leave", rtc.get(rtc.size() - 1));
    }
}
