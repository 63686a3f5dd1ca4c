/*
 * Tests applying for a seat in angel room 5001. With camera and audio granted and the phone-bind
 * flag saved, the guest taps apply and the test checks that a speakerApply request is sent. A
 * separate seating push then fills seat 0 and the first guest slot must show that user's name.
 */
package com.fenrora.quqianshou.rooms;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.util.MemoryModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seats of an angel room: a guest applies (hall.speakerApply), and a seat the server fills shows its user. */
@RunWith(RobolectricTestRunner.class)
public class AngelSeatTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void guestAppliesAndTheServersSeatingIsShown() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-angel-seat");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // Camera and record-audio grants and the phone-bind flag are set before launch; the flag's
        // key ends with user id 3001, the id saved just below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        Preference.saveBoolean(app, "key_phone_bind3001", true);
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> MemoryModel.getInstance().getUser() != null);
        XQRoomAngelActivity.startActivity(main, "5001", "5", false);
        Activity room = AppRun.next();
        TextView host = room.findViewById(R.id.anchor_name);
        AppRun.until(() -> "主播天使主持".equals(host.getText().toString())); // the room's entry reply handled

        // Only the speakerApply request's path is checked; its body is not inspected.
        room.findViewById(R.id.btn_apply).performClick();
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.speakerApply"))));

        // The seat is filled by this push, not by the apply: index 0 with user 3002, shown in the
        // first guest slot.
        backend.push("onSpeakerOne", "{\"index\":0,\"on\":true,\"user\":{\"uid\":\"3002\",\"nickName\":\"Bob\"}}");
        TextView guest = room.findViewById(R.id.anchor_name_guest1);
        AppRun.until(() -> "Bob".equals(guest.getText().toString()));
        assertEquals("Bob", guest.getText().toString());
    }
}
