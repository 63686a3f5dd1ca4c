/*
 * Has the host run the guest seat of their own party room: the user 3001 enters room 3001 with the
 * flag after the type set to true. Backend pushes stand for other users' actions, and each host
 * tap is checked by the request it sends. The order is fixed: a seat application, an invite from
 * the online list, the seat confirmation, a mute, taking the guest off, and asking for leave. Seat
 * index 0 is shown in the guest1 views throughout.
 */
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
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.MemoryModel;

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
        // Granted before launch, so the room runs the host's flow with both permissions already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        EnterHall.User before = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> MemoryModel.getInstance().getUser() != before);
        // Room id 3001 matches the stored userId 3001, and the fourth argument is true, unlike the
        // guest tests.
        XQRoomActivity.startActivity(main, "3001", "1", true, false);
        Activity room = AppRun.next();
        // The host's room counts as loaded once this chat tip shows.
        AppRun.until(() -> AppRun.describe(room).contains("聊天室提示"));

        backend.push("onSpeakerApply", "{\"uid\":\"3002\",\"nickName\":\"Bob\",\"gender\":1,\"speakerApply\":true}");
        TextView applies = room.findViewById(R.id.anchor_guest1_online);
        // One application from Bob and one user online give this counter text.
        AppRun.until(() -> "1申请/1在线".contentEquals(applies.getText()));
        assertEquals("1申请/1在线", applies.getText().toString());
        room.findViewById(R.id.anchor_guest1_online).performClick();
        RecyclerView online = room.findViewById(R.id.online_recycler);
        AppRun.until(() -> online.getVisibility() == View.VISIBLE && online.getAdapter() != null && online.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, online.getVisibility());
        // Laid out so the list creates row views; without this, getChildAt(0) returns null.
        online.measure(0, 0);
        online.layout(0, 0, 1080, 1920);
        online.getChildAt(0).findViewById(R.id.item_click).performClick();
        // speakerOne's reply closes the list
        AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.speakerOne", null)
                && room.findViewById(R.id.layout_online).getVisibility() == View.GONE);
        // Two checks on the same request path: one for the guest's id and one for the seat index.
        assertTrue(AppRun.sent(backend, "chat.chatHandler.speakerOne", "\"speakerId\":\"3002\""));
        assertTrue(AppRun.sent(backend, "chat.chatHandler.speakerOne", "\"index\":0"));

        backend.push("onSpeakerOne", "{\"index\":0,\"on\":true,\"user\":{\"uid\":\"3002\",\"nickName\":\"Bob\"}}");
        View invite = room.findViewById(R.id.anchor_view_guest1_invite);
        // The invite view on guest1 hides once Bob is seated at index 0.
        AppRun.until(() -> invite.getVisibility() == View.GONE);
        assertEquals(View.GONE, invite.getVisibility());
        // the room drops a tap that comes within 500 ms (by the wall clock) of its last one, the invite
        AppRun.idle(600);
        room.findViewById(R.id.anchor_mic_guest1).performClick();
        // mute true is what a tap on a seat with an active mic sends.
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.speakerMute", "{\"index\":0,\"mute\":true}")));

        room.findViewById(R.id.anchor_speaker_off_view1).performClick();
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.unspeakerOne", "\"speakerId\":\"3002\"")));
        // The server's off-seat push, not the request, brings the invite view back.
        backend.push("onUnspeakerOne", "{\"index\":0,\"uid\":\"3002\"}");
        AppRun.until(() -> invite.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, invite.getVisibility());

        room.findViewById(R.id.tv_room_lsqj).performClick();
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.askForLeave", null)));
    }
}
