package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part2.activity.SingleSongRoomActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** room type 8. */
@RunWith(RobolectricTestRunner.class)
public class SingleSongRoomTest {
    private BackendStandIn backend;

    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /** Opens the solo-song room from the main page and waits until it is entered. */
    private ActivityController<? extends Activity> openRoom() throws Exception {
        Activity main = AppRun.enterMain("rooms2-sing");
        backend = AppRun.backend("rooms2-sing");
        SingleSongRoomActivity.Companion.start(main, "qqs_bg_sing_roomBg_test1.png", "1008");
        ActivityController<? extends Activity> controller = AppRun.open();
        AppRun.idle(2000);
        return controller;
    }



    @Test
    public void guestEntersAndLeaves() throws Exception {
        Activity main = AppRun.enterMain("rooms2-sing");
        BackendStandIn backend = AppRun.backend("rooms2-sing");
        SingleSongRoomActivity.Companion.start(main, "qqs_bg_sing_roomBg_test1.png", "1008");
        List<String> rtc = AppRun.voiceChannel();
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        assertEquals(SingleSongRoomActivity.class, room.getClass());
        AppRun.idle(3000);
        assertTrue(AppRun.sent(backend, "connector.entryHandler.enterRoom", "\"rid\":\"1008\""));
        assertEquals("join qqs1008 3001", rtc.get(0));
        room.onBackPressed();
        room.onBackPressed();
        AppRun.idle(1500);
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
        AppRun.idle(500);
        assertTrue(AppRun.sent(backend, "connector.entryHandler.leaveRoom", null));
        assertEquals("leave", rtc.get(rtc.size() - 1));
    }

    /** The server invites the user to sing: the popup names the song; singing by voice starts it, and the next invite is given up. */
    @Test
    public void anInvitedSingerStartsASongOrGivesUp() throws Exception {
        ActivityController<? extends Activity> controller = openRoom();
        Activity room = controller.get();

        backend.push("onSingInvite", "{\"uid\":\"3001\",\"musicId\":\"m8\",\"musicName\":\"晴天\"}");
        AppRun.idle(1000);
        assertEquals("演唱《晴天》", ((TextView) room.findViewById(R.id.tv_popupSingSong_name)).getText().toString());
        room.findViewById(R.id.tv_popupSingSong_voice).performClick();
        AppRun.idle(1000);
        assertTrue(AppRun.sent(backend, "chat.chatHandler.ktvStartPlay", "{\"musicId\":\"m8\",\"type\":1}"));

        backend.push("onSingInvite", "{\"uid\":\"3001\",\"musicId\":\"m9\",\"musicName\":\"稻香\"}");
        AppRun.idle(1000);
        room.findViewById(R.id.tv_popupSingSong_giveUp).performClick();
        AppRun.idle(1000);
        assertTrue(AppRun.sent(backend, "chat.chatHandler.giveupMusic", "{\"musicId\":\"m9\"}"));
        assertFalse(AppRun.sent(backend, "chat.chatHandler.ktvStartPlay", "m9"));
        controller.pause().stop().destroy(); // the room closes as the app ends, leaving the voice channel
    }

    /** A lover card request pops its dialog in the solo-song room; agreeing there sends the bind for the sender. */
    @Test
    public void aLoverRequestIsAgreedFromItsDialog() throws Exception {
        ActivityController<? extends Activity> controller = openRoom();
        Activity room = controller.get();

        backend.push("onLoveApply", "{\"uid\":\"2008\",\"nickName\":\"小李\",\"gender\":1,\"time\":1000}");
        AppRun.idle(1000);
        assertEquals("小李", ((TextView) room.findViewById(R.id.tv_ql_title)).getText().toString());
        room.findViewById(R.id.tv_bind_confirm).performClick();
        AppRun.idle(1000);
        assertTrue(AppRun.sent(backend, "hall.hallHandler.loverBind", "{\"sendUid\":\"2008\"}"));
        controller.pause().stop().destroy();
    }
}
