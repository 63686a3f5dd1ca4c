/*
 * Tests three play features of party room 1001 for a guest logged in as 3001, with the backend
 * named "rooms1-play". enter() does the shared login and room entry and returns the room once the
 * welcome text shows. The rank test seats Bob and checks the speakerRank request and the dialog
 * contents. The no-interest test seats the user at index 0 and 小美 at index 1 and advances the main
 * looper's clock three minutes. It then answers the resulting dialog and checks the onNoFeeling
 * result. The last test pushes onRoomDestroy and checks leaveRoom and the voice channel log.
 */
package com.fenrora.quqianshou.rooms;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.widget.RoomRankDialog;
import com.fenrora.quqianshou.widget.UserInterestingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play features of a party room: a seat's rank dialog, the no-interest answer after three minutes together, and the room's end. */
@RunWith(RobolectricTestRunner.class)
public class PartyPlayTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    private static Activity enter() throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch; the third test seats the logged-in user, and every test runs with
        // both permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        EnterHall.User before = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> MemoryModel.getInstance().getUser() != before);
        // Opens room 1001 as a guest, with the last two arguments false.
        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        Activity room = AppRun.next();
        AppRun.until(() -> AppRun.describe(room).contains("欢迎来到周末派对"));
        return room;
    }

    @Test
    public void theRankDialogShowsWhatASeatWasGiven() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-play");
        Activity room = enter();
        backend.push("onSpeakerOne", "{\"index\":0,\"on\":true,\"user\":{\"uid\":\"3002\",\"nickName\":\"Bob\"}}");
        AppRun.until(() -> "Bob".contentEquals(((TextView) room.findViewById(R.id.anchor_name_guest1)).getText()));

        // avatar_rank_guest11 is the rank button of the guest1 seat, where Bob is at index 0.
        room.findViewById(R.id.avatar_rank_guest11).performClick();
        // speakerRank's reply shown in the rank dialog
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof RoomRankDialog && AppRun.describe(room).contains("520"));
        assertTrue(AppRun.sent(backend, "chat.chatHandler.speakerRank", "{\"speakerId\":\"3002\"}"));
        Dialog rank = ShadowDialog.getLatestDialog();
        assertEquals(RoomRankDialog.class, rank.getClass());
        assertTrue(rank.isShowing());
        String screen = AppRun.describe(room);
        assertTrue(screen.contains("Bob获得的玫瑰:"));
        assertTrue(screen.contains("520"));
    }

    @Test
    public void afterThreeMinutesTogetherTheManCanSayNoInterest() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-play");
        Activity room = enter();
        // The pushed uid is the logged-in 3001, so the mic control of guest1 shows for the user.
        backend.push("onSpeakerOne", "{\"index\":0,\"on\":true,\"user\":{\"uid\":\"3001\",\"nickName\":\"Ann\"}}");
        AppRun.until(() -> room.findViewById(R.id.anchor_mic_guest1).getVisibility() == View.VISIBLE);
        // Index 1 maps to guest2.
        backend.push("onSpeakerOne", "{\"index\":1,\"on\":true,\"user\":{\"uid\":\"2002\",\"nickName\":\"小美\"}}");
        AppRun.until(() -> "小美".contentEquals(((TextView) room.findViewById(R.id.anchor_name_guest2)).getText()));

        // Runs every main-looper task that falls due within three minutes, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // after the three minutes the woman's page is asked for, and its reply opens the question
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof UserInterestingDialog && ShadowDialog.getLatestDialog().isShowing());
        // 2002 is the uid pushed for index 1.
        assertTrue(AppRun.sent(backend, "center-api-qqs/user/mainPage", "2002"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(UserInterestingDialog.class, ask.getClass());
        // The left button is the no-interest answer, and it sends nofeeling.
        ask.findViewById(R.id.dialog_fun_left).performClick();
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.nofeeling", null)));

        backend.push("onNoFeeling", "{\"nofeeling\":true}");
        View notInterested = room.findViewById(R.id.layout_interest_not);
        // The no-interest layout follows the push, not the request.
        AppRun.until(() -> notInterested.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, notInterested.getVisibility());
    }

    @Test
    public void whenTheRoomEndsTheGuestLeavesItAndTheVoiceChannel() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-play");
        Activity room = enter();
        // Taken before the push, so the list holds only what the voice channel records from now
        // on.
        List<String> rtc = AppRun.voiceChannel();

        backend.push("onRoomDestroy", "{\"rid\":\"1001\"}");
        AppRun.until(() -> AppRun.sent(backend, "connector.entryHandler.leaveRoom", null) && rtc.contains("leave"));
        assertTrue(AppRun.sent(backend, "connector.entryHandler.leaveRoom", null));
        // Exactly one entry, leave, so no other voice channel call was recorded after the push.
        assertEquals("[leave]", rtc.toString());
    }
}
