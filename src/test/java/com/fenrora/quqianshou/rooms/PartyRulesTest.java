/*
 * Checks the rules under the party room features: a seat application goes out once and not while
 * banned, a kick closes the room only for the kicked user, an exclusive room closes when its seat
 * is refused, red packets outside their limits are held back, a blocked owner's room is not
 * entered, and a turn to an exclusive room treats seated guests and listeners differently. Each
 * test picks a backend scenario, signs in as user 3001 through the splash screen and enters a
 * room. Requests that must not go out are checked by letting the app idle for a fixed time and
 * then counting requests by route.
 */
package com.fenrora.quqianshou.rooms;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.activity.RedPacketActivity;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the party room jobs rest on: apply guards, being kicked, a refused exclusive seat, red packet limits. */
@RunWith(RobolectricTestRunner.class)
public class PartyRulesTest {
    /**
     * Runs after every test so AppRun.end is reached even when an assertion fails.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Counts recorded requests whose path equals route exactly; a route never requested gives 0,
     * so the same helper checks both "sent once" and "never sent".
     */
    private static long count(BackendStandIn backend, String route) {
        return backend.requests().stream().filter(r -> r.path.equals(route)).count();
    }

    private static Activity enter(String rid, String type) throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // Camera and microphone are granted before launch, as for a device user who had already
        // allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        // The phone-bound flag is keyed by user id, here 3001, the same id saved just above.
        Preference.saveBoolean(app, "key_phone_bind3001", true);
        EnterHall.User before = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> MemoryModel.getInstance().getUser() != before);
        // rid and type come from the caller: type "1" for the ordinary party room 1001, type "2"
        // for room 2002 in the refused-seat test.
        XQRoomActivity.startActivity(main, rid, type, false, false);
        Activity room = AppRun.next();
        // the room's reply handled: its lines are in the chat, or (its seat refused) it has closed
        AppRun.until(() -> room.isFinishing() || AppRun.describe(room).contains("聊天室提示"));
        // The room is returned even when it has already finished, so callers check isFinishing
        // themselves.
        return room;
    }

    @Test
    public void applyIsSentOnceAndNotWhileBannedFromSeats() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-seat");
        Activity room = enter("1001", "1");
        TextView apply = room.findViewById(R.id.btn_apply);
        apply.performClick();
        // speakerApply's reply handled
        AppRun.until(() -> "已申请".contentEquals(apply.getText()));
        // The second click comes after the button already shows the applied state; the idle gives
        // any second request time to appear before counting.
        apply.performClick();
        AppRun.idle(1500); // a second apply must not go out
        assertEquals(1, count(backend, "hall.hallHandler.speakerApply"));

        // A new scenario and a second enter inside the same test, with no tearDown between; the
        // count below reads the new backend's requests.
        backend = AppRun.backend("rooms1-seat-banned"); // signed in again, now banned from seats
        room = enter("1001", "1");
        // The host's invite arrives as a push; the wait below requires the confirm button, so the
        // latest dialog is the invite and not some other dialog.
        backend.push("onInviteGuest", "{\"uid\":\"2001\",\"nickName\":\"房主小红\"}");
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_room_invite_btn_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_room_invite_btn_confirm).performClick();
        AppRun.idle(1500); // the seat must not be asked for
        // While banned, confirming the invite must not send a speaker request.
        assertEquals(0, count(backend, "hall.hallHandler.speaker"));
    }

    @Test
    public void aKickedGuestLeavesTheRoom() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-seat");
        Activity room = enter("1001", "1");
        // The kick names uid 2009, not the signed-in 3001.
        backend.push("onKickRoom", "{\"uid\":\"2009\"}");
        AppRun.idle(1000); // another's kick must not close the room
        assertFalse(room.isFinishing());
        backend.push("onKickRoom", "{\"uid\":\"3001\"}");
        assertTrue(AppRun.until(room::isFinishing));
    }

    @Test
    public void aRefusedSeatClosesAnExclusiveRoom() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-refused");
        // With type "2" and the rooms1-refused scenario the room asks for a seat on entry without
        // any click, and the refusal closes it.
        Activity room = enter("2002", "2");
        // the seat asked for at once is refused
        AppRun.until(room::isFinishing);
        // Exactly one speaker request: the seat is asked for once and not asked for again after
        // the refusal.
        assertEquals(1, count(backend, "hall.hallHandler.speaker"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void aRedPacketNeedsTwoHundredRosesAndTheBalance() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-redpacket");
        Activity room = enter("1001", "1");
        // the top-up tiers the app keeps from its config
        Preference.saveString(room, "key_diamond_charge", "[{\"id\":\"c1\",\"diamond\":60,\"price\":\"6\"}]");
        // The red packet page is launched directly, after the room is entered, not through the
        // room's buttons.
        RedPacketActivity page = AppRun.launch(RedPacketActivity.class, null);
        EditText roses = page.findViewById(R.id.et_redPacket_inputMeiGui);
        ((EditText) page.findViewById(R.id.et_redPacket_inputNumber)).setText("5");
        // 199 is one below the two hundred roses the test's name requires, so this send must be
        // held back.
        roses.setText("199");
        page.findViewById(R.id.tv_redPacket_send).performClick();
        // 501 clears that minimum, so holding this one back rests on the balance check the test's
        // name refers to.
        roses.setText("501");
        page.findViewById(R.id.tv_redPacket_send).performClick();
        AppRun.idle(1000); // neither red packet must go out
        assertEquals(0, count(backend, "hall.hallHandler.sendRedPacket"));
        // Refused sends leave the page open.
        assertFalse(page.isFinishing());
        // After the refused sends, a dialog appears in the page's description.
        assertTrue(AppRun.until(() -> AppRun.describe(page).contains("dialog ")));
    }

    @Test
    public void aRoomWhoseOwnerIsBlockedIsNotEntered() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-seat");
        // Signs in by hand instead of through enter, because enter waits for the room's chat text
        // and this room is expected never to open.
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        // the block list the app keeps after the user blocked 1001 and 1005
        Preference.saveString(app, "KEY_MY_BLACK_LIST_DATA3001", "1005,1001");
        EnterHall.User before = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> MemoryModel.getInstance().getUser() != before);
        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        AppRun.idle(1000); // the room must not open
        // No activity was started for the blocked room, and no enterRoom request was sent.
        assertEquals(null, AppRun.next());
        assertEquals(0, count(backend, "connector.entryHandler.enterRoom"));
        // Room 1002 is not on the list and the same call opens it, so the refusal above comes from
        // the block list and not from the call.
        XQRoomActivity.startActivity(main, "1002", "1", false, false);
        assertTrue(AppRun.next() != null);
    }

    @Test
    public void whenTheRoomTurnsExclusiveOnlyASeatedGuestIsAskedToStay() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-seat");
        Activity seated = enter("1001", "1");
        // The push puts user 3001 on index 0, which shows anchor_mic_guest1; from here this user
        // counts as a seated guest.
        backend.push("onSpeakerOne", "{\"index\":0,\"on\":true,\"user\":{\"uid\":\"3001\",\"nickName\":\"Ann\"}}");
        AppRun.until(() -> seated.findViewById(R.id.anchor_mic_guest1).getVisibility() == View.VISIBLE);
        // The room's type turns to "2".
        backend.push("onRoomChange", "{\"roomType\":\"2\"}");
        // the seated guest leaves the room and is asked whether to stay
        AppRun.until(() -> count(backend, "connector.entryHandler.leaveRoom") > 0
                && AppRun.describe(seated).contains("房间转换为专属聚会"));
        // Exactly one leaveRoom, although the wait above only required more than zero.
        assertEquals(1, count(backend, "connector.entryHandler.leaveRoom"));
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(AppRun.describe(seated).contains("房间转换为专属聚会"));
        // Asked, not closed: the seated guest's screen stays open while the dialog shows.
        assertFalse(seated.isFinishing());

        // Entering 1001 again from the same screen gives a new room activity in which this user
        // holds no seat, a listener.
        XQRoomActivity.startActivity(seated, "1001", "1", false, false);
        Activity listener = AppRun.next();
        AppRun.until(() -> AppRun.describe(listener).contains("聊天室提示"));
        backend.push("onRoomChange", "{\"roomType\":\"2\"}");
        // For the listener the same push closes the room without asking.
        assertTrue(AppRun.until(listener::isFinishing));
    }

    @Test
    public void aSeatedGuestWithoutTwentyRosesLeavesWhenTheRoomTurnsExclusive() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-seat");
        Activity seated = enter("1001", "1");
        backend.push("onSpeakerOne", "{\"index\":0,\"on\":true,\"user\":{\"uid\":\"3001\",\"nickName\":\"Ann\"}}");
        AppRun.until(() -> seated.findViewById(R.id.anchor_mic_guest1).getVisibility() == View.VISIBLE);
        // The balance is set to 10 after seating and before the change, below the 20 roses the
        // stay needs.
        Preference.saveInt(seated, "diamond", 10);
        backend.push("onRoomChange", "{\"roomType\":\"2\"}");
        AppRun.until(() -> AppRun.describe(seated).contains("房间转换为专属聚会"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // the room was left and cannot be joined without 20 roses, so the screen closes
        assertTrue(AppRun.until(seated::isFinishing));
    }
}
