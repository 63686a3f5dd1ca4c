/*
 * Walks a guest through the seat flow of party room 1001: applying while free turns remain,
 * accepting the host's invite and taking seat index 0, and applying with no free turns left and
 * too few roses. enterAsGuest signs in as user 3001 through the splash screen with camera and
 * microphone granted, writes how many free turns are used and enters the room. Each test then
 * drives clicks and server pushes and checks both the requests the backend recorded and the
 * visibility of the seat views.
 */
package com.fenrora.quqianshou.rooms;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seats of a party room as a guest: apply (free and paid), take the seat the host offers, the seat view follows the server's push. */
@RunWith(RobolectricTestRunner.class)
public class PartySeatTest {
    /**
     * Runs after every test so AppRun.end is reached even when an assertion fails.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /** A signed-in man with a bound phone in room 1001, having used speakerFree of his three free turns today. */
    private static Activity enterAsGuest(int speakerFree) throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        Preference.saveBoolean(app, "key_phone_bind3001", true);
        // Kept so the wait below can tell, by reference, when sign-in has replaced the user.
        EnterHall.User before = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> MemoryModel.getInstance().getUser() != before);
        // Written only after sign-in has been handled and just before the room starts, so the room
        // starts with this count.
        Preference.saveInt(app, "speakerFree", speakerFree);
        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        Activity room = AppRun.next();
        // Returns once the room shows its welcome text, that is, once its entry has been handled.
        AppRun.until(() -> AppRun.describe(room).contains("欢迎来到周末派对"));
        return room;
    }

    @Test
    public void guestAppliesFreeThenTakesTheSeatTheHostOffers() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-seat");
        // 0 used, so all three free turns remain.
        Activity room = enterAsGuest(0);

        TextView apply = room.findViewById(R.id.btn_apply);
        apply.performClick();
        // speakerApply's reply handled
        AppRun.until(() -> "已申请".contentEquals(apply.getText()));
        // The apply request must be on record once the button shows the applied text.
        assertTrue(AppRun.sent(backend, "hall.hallHandler.speakerApply", null));
        assertEquals("已申请", apply.getText().toString());

        backend.push("onInviteGuest", "{\"uid\":\"2001\",\"nickName\":\"房主小红\"}");
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_room_invite_tv_content) != null);
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite.isShowing());
        // The text names the host from the push and marks this turn as free, since free turns
        // remain.
        assertEquals("主播房主小红邀请您来上麦（本次免费）",
                ((TextView) invite.findViewById(R.id.dialog_room_invite_tv_content)).getText().toString());
        invite.findViewById(R.id.dialog_room_invite_btn_confirm).performClick();
        // speaker's reply handled: the guest seat is taken
        AppRun.until(() -> AppRun.sent(backend, "hall.hallHandler.speaker", null)
                && room.findViewById(R.id.anchor_view_guest1_invite).getVisibility() == View.GONE);
        // Index 0 is the seat asked for; this test pairs it with the guest1 views.
        assertTrue(AppRun.sent(backend, "hall.hallHandler.speaker", "{\"index\":0}"));

        // The server's push then confirms user 3001 on index 0, and the seat views must follow it:
        // the invite view gone, the mic view shown.
        backend.push("onSpeakerOne", "{\"index\":0,\"on\":true,\"user\":{\"uid\":\"3001\",\"nickName\":\"Ann\"}}");
        AppRun.until(() -> room.findViewById(R.id.anchor_view_guest1_invite).getVisibility() == View.GONE
                && room.findViewById(R.id.anchor_mic_guest1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, room.findViewById(R.id.anchor_view_guest1_invite).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.anchor_mic_guest1).getVisibility());
    }

    @Test
    public void guestWithoutFreeTurnsPaysAndAShortBalanceOpensTheTopUp() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-seat-paid");
        // 3 used, so none of the three free turns is left and the application costs roses.
        Activity room = enterAsGuest(3);

        room.findViewById(R.id.btn_apply).performClick();
        // speakerApply's refusal (roses short) asks for the balance and opens the top-up
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "hall.hallHandler.speakerApply", null)));
        // Matched on the body alone, on any route: one request must mention both 申请聚会 and diamond.
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.body.contains("申请聚会") && r.body.contains("diamond"))));
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "hall.hallHandler.updateDiamond", null)));
        // The top-up appears as UserPreferDialog in the room's description.
        assertTrue(AppRun.until(() -> AppRun.describe(room).contains("dialog UserPreferDialog")));
    }
}
