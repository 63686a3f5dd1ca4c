/*
 * Covers a guest in a type 1 party room. The first test logs in the same way reachMain does, but
 * with token t1, and opens room 1001. It then checks the enterRoom request, the title, the welcome
 * line in the chat and the voice channel log, and on leaving checks the leaveRoom request and a
 * final "leave" entry. The second test holds the room screen through an ActivityController,
 * delivers a second room's intent to that same screen, and reads the screen's rid field.
 */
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
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.MemoryModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Party room (type 1): from the main page a guest enters a room, sees what the server describes, and leaves with back twice. */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void guestEntersAndLeavesAPartyRoom() throws Exception {
        // "room1" picks the backend's answers for this room scenario.
        BackendStandIn backend = AppRun.backend("room1");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        // Compared by identity later, so a user left over from an earlier test does not count as
        // this login's user.
        EnterHall.User before = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
        AppRun.until(() -> MemoryModel.getInstance().getUser() != before);

        // The voice channel log is taken before the room opens, so its first entry is the room's
        // join.
        List<String> rtc = AppRun.voiceChannel();
        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        Activity room = AppRun.next();
        // Starting XQRoomActivity with type "1" must lead to XQArgoRoomActivity.
        assertEquals(XQArgoRoomActivity.class, room.getClass());
        // the room's reply handled: the welcome is in the chat and the voice channel joined
        AppRun.until(() -> AppRun.describe(room).contains("@Ann 欢迎来到周末派对") && !rtc.isEmpty());
        assertTrue(AppRun.sent(backend, "connector.entryHandler.enterRoom", "\"rid\":\"1001\""));
        String screen = AppRun.describe(room);
        assertEquals("周末派对", ((TextView) room.findViewById(R.id.header_title)).getText().toString());
        assertTrue(screen.contains("@Ann 欢迎来到周末派对"));
        // The join entry is "join", then channel qqs followed by rid 1001, then user 3001.
        assertEquals("join qqs1001 3001", rtc.get(0));

        // Two back presses are made; the leave is only expected after the second one.
        room.onBackPressed();
        room.onBackPressed();
        // All three conditions are awaited together, since the finish, the leaveRoom request and
        // the voice leave can arrive at different times.
        AppRun.until(() -> room.isFinishing() && AppRun.sent(backend, "connector.entryHandler.leaveRoom", null)
                && rtc.get(rtc.size() - 1).equals("leave"));
        assertTrue(room.isFinishing());
        assertTrue(AppRun.sent(backend, "connector.entryHandler.leaveRoom", null));
        assertEquals("leave", rtc.get(rtc.size() - 1));
    }

    /** Another party room opened while the room screen runs is the room the screen then holds. */
    @Test
    public void aSecondRoomOpenedOnTheRunningScreenIsTheScreensRoom() throws Exception {
        Activity main = AppRun.enterMain("room1");
        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        // AppRun.open hands the started room screen to the test as a controller, so a later intent
        // can be delivered to that same instance.
        ActivityController<? extends Activity> controller = AppRun.open();
        AppRun.until(() -> AppRun.describe(controller.get()).contains("@Ann 欢迎来到周末派对"));
        XQRoomActivity.startActivity(main, "1002", "1", false, false);
        // getNextStartedActivity takes the 1002 intent off the queue, and newIntent delivers it to
        // the running screen instead of opening a second one.
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // AppRun.field reads the screen's field named rid.
        assertEquals("1002", AppRun.field(controller.get(), "rid"));
        // The test owns this controller, so it takes the screen down itself.
        controller.pause().stop().destroy();
    }
}
