package com.fenrora.quqianshou.rooms;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host of a party room runs the guest seat: sees an application, invites, mutes, takes the guest off, asks for leave. */
@RunWith(RobolectricTestRunner.class)
public class PartyHostSeatsTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void hostInvitesMutesAndTakesOffAGuest() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-owner");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        AppRun.launch(SplashActivity.class, null);
        AppRun.idle(500);
        Activity main = AppRun.next();
        AppRun.idle(1000);
        XQRoomActivity.startActivity(main, "3001", "1", true, false);
        Activity room = AppRun.next();
        AppRun.idle(3000);

        backend.push("onSpeakerApply", "{\"uid\":\"3002\",\"nickName\":\"Bob\",\"gender\":1,\"speakerApply\":true}");
        AppRun.idle(1000);
        assertEquals("1申请/1在线", ((TextView) room.findViewById(R.id.anchor_guest1_online)).getText().toString());
        room.findViewById(R.id.anchor_guest1_online).performClick();
        AppRun.idle(1000);
        RecyclerView online = room.findViewById(R.id.online_recycler);
        assertEquals(View.VISIBLE, online.getVisibility());
        online.measure(0, 0);
        online.layout(0, 0, 1080, 1920);
        online.getChildAt(0).findViewById(R.id.item_click).performClick();
        AppRun.idle(1000);
        assertTrue(AppRun.sent(backend, "chat.chatHandler.speakerOne", "\"speakerId\":\"3002\""));
        assertTrue(AppRun.sent(backend, "chat.chatHandler.speakerOne", "\"index\":0"));

        backend.push("onSpeakerOne", "{\"index\":0,\"on\":true,\"user\":{\"uid\":\"3002\",\"nickName\":\"Bob\"}}");
        AppRun.idle(1000);
        assertEquals(View.GONE, room.findViewById(R.id.anchor_view_guest1_invite).getVisibility());
        room.findViewById(R.id.anchor_mic_guest1).performClick();
        AppRun.idle(1000);
        assertTrue(AppRun.sent(backend, "chat.chatHandler.speakerMute", "{\"index\":0,\"mute\":true}"));

        room.findViewById(R.id.anchor_speaker_off_view1).performClick();
        AppRun.idle(1000);
        assertTrue(AppRun.sent(backend, "chat.chatHandler.unspeakerOne", "\"speakerId\":\"3002\""));
        backend.push("onUnspeakerOne", "{\"index\":0,\"uid\":\"3002\"}");
        AppRun.idle(1000);
        assertEquals(View.VISIBLE, room.findViewById(R.id.anchor_view_guest1_invite).getVisibility());

        room.findViewById(R.id.tv_room_lsqj).performClick();
        AppRun.idle(1000);
        assertTrue(AppRun.sent(backend, "chat.chatHandler.askForLeave", null));
    }
}
