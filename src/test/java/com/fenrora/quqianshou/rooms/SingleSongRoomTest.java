package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;
import android.content.Intent;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part2.activity.SingleSongRoomActivity;

import com.fenrora.commonlibrary.agora.AgoraRtcEngine;
import io.agora.rtc2.IRtcEngineEventHandler;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** room type 8. */
@RunWith(RobolectricTestRunner.class)
public class SingleSongRoomTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    private static boolean sent(BackendStandIn backend, String route, String part) {
        return backend.requests().stream().anyMatch(r -> r.path.equals(route) && (part == null || r.body.contains(part)));
    }

    private static Activity main(String data) throws Exception {
        AppRun.backend(data);
        AppRun.withoutCrashGuard();
        ShadowChoreographer.setPaused(true); // the rooms' endless wave animations run per frame, not in one idle
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        AppRun.launch(SplashActivity.class, null);
        AppRun.idle(500);
        Activity main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
        AppRun.idle(1000);
        for (int i = 0; i < 50 && MemoryModel.getInstance().getUser() == null; i++) {
            AppRun.idle(100); // the hall's user arrives
        }
        return main;
    }

    /** The activity the app started last, run as the system runs it; the controller destroys it after finish(). */
    private static ActivityController<? extends Activity> open() throws Exception {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    @Test
    public void guestEntersAndLeaves() throws Exception {
        Activity main = main("rooms2-sing");
        BackendStandIn backend = AppRun.backend("rooms2-sing");
        SingleSongRoomActivity.Companion.start(main, "qqs_bg_sing_roomBg_test1.png", "1008");
        List<String> rtc = new CopyOnWriteArrayList<>();
        AgoraRtcEngine.INSTANCE.rtcEngine().addHandler(new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                rtc.add("join " + channel + " " + uid);
            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
                rtc.add("leave");
            }
        });
        ActivityController<? extends Activity> controller = open();
        Activity room = controller.get();
        assertEquals(SingleSongRoomActivity.class, room.getClass());
        AppRun.idle(3000);
        assertTrue(sent(backend, "connector.entryHandler.enterRoom", "\"rid\":\"1008\""));
        assertEquals("join qqs1008 3001", rtc.get(0));
        room.onBackPressed();
        room.onBackPressed();
        AppRun.idle(1500);
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
        AppRun.idle(500);
        assertTrue(sent(backend, "connector.entryHandler.leaveRoom", null));
        assertEquals("leave", rtc.get(rtc.size() - 1));
    }

    /** The server invites the user to sing: the popup names the song; singing by voice starts it, and the next invite is given up. */
    @Test
    public void anInvitedSingerStartsASongOrGivesUp() throws Exception {
        Activity main = main("rooms2-sing");
        BackendStandIn backend = AppRun.backend("rooms2-sing");
        SingleSongRoomActivity.Companion.start(main, "qqs_bg_sing_roomBg_test1.png", "1008");
        ActivityController<? extends Activity> controller = open();
        Activity room = controller.get();
        AppRun.idle(2000);

        backend.push("onSingInvite", "{\"uid\":\"3001\",\"musicId\":\"m8\",\"musicName\":\"晴天\"}");
        AppRun.idle(1000);
        assertEquals("演唱《晴天》", ((TextView) room.findViewById(R.id.tv_popupSingSong_name)).getText().toString());
        room.findViewById(R.id.tv_popupSingSong_voice).performClick();
        AppRun.idle(1000);
        assertTrue(sent(backend, "chat.chatHandler.ktvStartPlay", "{\"musicId\":\"m8\",\"type\":1}"));

        backend.push("onSingInvite", "{\"uid\":\"3001\",\"musicId\":\"m9\",\"musicName\":\"稻香\"}");
        AppRun.idle(1000);
        room.findViewById(R.id.tv_popupSingSong_giveUp).performClick();
        AppRun.idle(1000);
        assertTrue(sent(backend, "chat.chatHandler.giveupMusic", "{\"musicId\":\"m9\"}"));
        assertFalse(sent(backend, "chat.chatHandler.ktvStartPlay", "m9"));
        controller.pause().stop().destroy(); // the room closes as the app ends, leaving the voice channel
    }
}
