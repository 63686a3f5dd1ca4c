/*
 * Checks entering and leaving an angel room of type 5. The first test logs in, goes from splash to
 * MainActivity, opens room 5001, and follows both the backend's requests and the voice channel's
 * log from join to leave. The second opens room 5001, delivers a second room intent to the same
 * running screen, and checks that the screen's rid becomes 5002.
 */
package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomAngelActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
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

/** Angel room (type 5): a guest enters from the main page through the shim, sees the host, and leaves with back twice. */
@RunWith(RobolectricTestRunner.class)
public class AngelRoomTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void guestEntersAndLeavesAnAngelRoom() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-angel");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        // The splash screen hands off to MainActivity.
        assertEquals(MainActivity.class, main.getClass());
        AppRun.until(() -> MemoryModel.getInstance().getUser() != null);
        // Taken before the room opens, so the list records every voice action of the room, from
        // its first join to its last leave.
        List<String> rtc = AppRun.voiceChannel();

        XQRoomAngelActivity.startActivity(main, "5001", "5", false);
        Activity room = AppRun.next();
        // Started through XQRoomAngelActivity, the screen that actually runs is
        // XQArgoRoomAngelActivity.
        assertEquals(XQArgoRoomAngelActivity.class, room.getClass());
        TextView host = room.findViewById(R.id.anchor_name);
        AppRun.until(() -> "主播天使主持".equals(host.getText().toString()) && !rtc.isEmpty()); // entered, voice joined
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("connector.entryHandler.enterRoom")
                && r.body.contains("\"rid\":\"5001\"") && r.body.contains("\"roomType\":\"5\"")));
        assertEquals("主播天使主持", ((TextView) room.findViewById(R.id.anchor_name)).getText().toString());
        // The first voice entry joins channel qqs followed by the room id, so qqs5001, as user
        // 3001, the id saved before launch.
        assertEquals("join qqs5001 3001", rtc.get(0));

        // Two back presses are made; the wait then needs all three results together: the activity
        // finishing, a leaveRoom request with any body, and leave as the last voice entry.
        room.onBackPressed();
        room.onBackPressed();
        AppRun.until(() -> room.isFinishing() && AppRun.sent(backend, "connector.entryHandler.leaveRoom", null)
                && "leave".equals(rtc.get(rtc.size() - 1)));
        assertTrue(room.isFinishing());
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("connector.entryHandler.leaveRoom")));
        assertEquals("leave", rtc.get(rtc.size() - 1));
    }

    /** Another angel room opened while the room screen runs is the room the screen then holds. */
    @Test
    public void aSecondRoomOpenedOnTheRunningScreenIsTheScreensRoom() throws Exception {
        // AppRun.enterMain gives the main activity for the rooms1-angel script in one call.
        Activity main = AppRun.enterMain("rooms1-angel");
        XQRoomAngelActivity.startActivity(main, "5001", "5", false);
        // open returns a controller rather than a bare activity, so a later intent can be
        // delivered to the same running instance.
        ActivityController<? extends Activity> controller = AppRun.open();
        TextView host = controller.get().findViewById(R.id.anchor_name);
        AppRun.until(() -> "主播天使主持".equals(host.getText().toString()));
        XQRoomAngelActivity.startActivity(main, "5002", "5", false);
        // getNextStartedActivity takes the intent for room 5002 off the queue, and newIntent hands
        // it to the running screen; its private rid field then reads 5002 instead of 5001.
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("5002", AppRun.field(controller.get(), "rid"));
        // The screen was opened through the controller, so the test drives its lifecycle to
        // destroy by hand.
        controller.pause().stop().destroy();
    }
}
