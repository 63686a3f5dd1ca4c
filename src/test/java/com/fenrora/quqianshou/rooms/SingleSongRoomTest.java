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
        TextView owner = controller.get().findViewById(R.id.tv_songHead_name);
        AppRun.until(() -> owner.length() > 0); // entered: the room's head shows its owner
        return controller;
    }



    /** The text of the room's view with this id, or null while the room shows none. */
    private static String text(Activity room, int id) {
        TextView view = room.findViewById(id);
        return view == null ? null : view.getText().toString();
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
        AppRun.until(() -> !rtc.isEmpty()); // entered, voice joined
        assertTrue(AppRun.sent(backend, "connector.entryHandler.enterRoom", "\"rid\":\"1008\""));
        assertEquals("join qqs1008 3001", rtc.get(0));
        room.onBackPressed();
        room.onBackPressed();
        AppRun.until(room::isFinishing);
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
        AppRun.until(() -> AppRun.sent(backend, "connector.entryHandler.leaveRoom", null) && "leave".equals(rtc.get(rtc.size() - 1)));
        assertTrue(AppRun.sent(backend, "connector.entryHandler.leaveRoom", null));
        assertEquals("leave", rtc.get(rtc.size() - 1));
    }

    /** The server invites the user to sing: the popup names the song; singing by voice starts it, and the next invite is given up. */
    @Test
    public void anInvitedSingerStartsASongOrGivesUp() throws Exception {
        ActivityController<? extends Activity> controller = openRoom();
        Activity room = controller.get();

        backend.push("onSingInvite", "{\"uid\":\"3001\",\"musicId\":\"m8\",\"musicName\":\"晴天\"}");
        AppRun.until(() -> "演唱《晴天》".equals(text(room, R.id.tv_popupSingSong_name)));
        assertEquals("演唱《晴天》", ((TextView) room.findViewById(R.id.tv_popupSingSong_name)).getText().toString());
        room.findViewById(R.id.tv_popupSingSong_voice).performClick();
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.ktvStartPlay", "{\"musicId\":\"m8\",\"type\":1}")));

        backend.push("onSingInvite", "{\"uid\":\"3001\",\"musicId\":\"m9\",\"musicName\":\"稻香\"}");
        AppRun.until(() -> "演唱《稻香》".equals(text(room, R.id.tv_popupSingSong_name)));
        room.findViewById(R.id.tv_popupSingSong_giveUp).performClick();
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.giveupMusic", "{\"musicId\":\"m9\"}")));
        assertFalse(AppRun.sent(backend, "chat.chatHandler.ktvStartPlay", "m9"));
        controller.pause().stop().destroy(); // the room closes as the app ends, leaving the voice channel
    }

    /** The user's own ordered song plays and, once it has finished, the server is told so that it leaves the queue. */
    @Test
    public void theUsersOwnSongIsReportedFinishedWhenItEnds() throws Exception {
        ActivityController<? extends Activity> controller = openRoom();
        Activity room = controller.get();

        backend.push("onRequestMusic", "{\"id\":\"m8\",\"uid\":3001,\"songCode\":8,\"name\":\"晴天\"}");
        AppRun.until(() -> !((List<?>) AppRun.field(room, "mMusicQueue")).isEmpty());
        backend.push("onRemoveMusic", "{\"type\":\"startSing\",\"musicId\":\"m8\"}");
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.ktvFinishPlay", "{\"musicId\":\"m8\"}")));
        controller.pause().stop().destroy();
    }

    /** A lover card request pops its dialog in the solo-song room; agreeing there sends the bind for the sender. */
    @Test
    public void aLoverRequestIsAgreedFromItsDialog() throws Exception {
        ActivityController<? extends Activity> controller = openRoom();
        Activity room = controller.get();

        backend.push("onLoveApply", "{\"uid\":\"2008\",\"nickName\":\"小李\",\"gender\":1,\"time\":1000}");
        AppRun.until(() -> "小李".equals(text(room, R.id.tv_ql_title)));
        assertEquals("小李", ((TextView) room.findViewById(R.id.tv_ql_title)).getText().toString());
        room.findViewById(R.id.tv_bind_confirm).performClick();
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "hall.hallHandler.loverBind", "{\"sendUid\":\"2008\"}")));
        controller.pause().stop().destroy();
    }
}
