/*
 * Tests the gift and seat-profile flows of party room 1001 for a guest who is logged in as 3001.
 * Both tests push onSpeakerOne to seat Bob (3002) at index 0, which the room shows in the guest1
 * views. The first test seeds a one-gift table, opens the gift box from Bob's seat, and sends. It
 * then checks the sendGift request, the stored diamond balance, and the screen after an onGift
 * push. The second test opens Bob's profile as a guest and finds both mic controls hidden. It then
 * builds a profile by hand as the owner of a type 9 room and finds both shown.
 */
package com.fenrora.quqianshou.rooms;

import android.app.Activity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A guest opens the gift box on the guest seat, sends a gift (hall.sendGift), the balance drops by its price, and the server's gift push shows the effect and a chat line. */
@RunWith(RobolectricTestRunner.class)
public class PartyGiftTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void guestSendsAGiftToASeatFromTheGiftBox() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-gift");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        // the gift table the app keeps from its config
        Preference.saveString(app, "key_anim_content", "[{\"id\":5,\"diamond\":10,\"name\":\"玫瑰花\",\"show\":1,\"weight\":1}]");
        EnterHall.User before = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> MemoryModel.getInstance().getUser() != before);
        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        Activity room = AppRun.next();
        AppRun.until(() -> AppRun.describe(room).contains("欢迎来到周末派对"));

        // Index 0 maps to the guest1 views: anchor_name_guest1, anchor_gift_guest1 and
        // anchor_avatar_guest1.
        backend.push("onSpeakerOne", "{\"index\":0,\"on\":true,\"user\":{\"uid\":\"3002\",\"nickName\":\"Bob\"}}");
        AppRun.until(() -> "Bob".contentEquals(((TextView) room.findViewById(R.id.anchor_name_guest1)).getText()));
        room.findViewById(R.id.anchor_gift_guest1).performClick();
        // the gift box opens once Bob's page has come back
        AppRun.until(() -> room.findViewById(R.id.gbl_giftContainer).getVisibility() == View.VISIBLE);
        // The gift box shows only after Bob's mainPage request, and that request's body carries
        // his uid 3002.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/user/mainPage") && r.body.contains("3002")));
        assertEquals(View.VISIBLE, room.findViewById(R.id.gbl_giftContainer).getVisibility());
        room.findViewById(R.id.tv_giftBox_bottomSendGift).performClick();
        // the balance drops when sendGift's reply is handled
        AppRun.until(() -> Preference.getInt(app, "diamond") == 90);
        // receiverId is the seated guest, giftId comes from the one entry in key_anim_content, and
        // giftAmount 1 is a single gift.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.sendGift")
                && r.body.contains("\"receiverId\":\"3002\"") && r.body.contains("\"giftId\":5") && r.body.contains("\"giftAmount\":1")));
        assertEquals(90, Preference.getInt(app, "diamond"));
        // uid 3001 is the logged-in user, so this push reports the gift that was just sent.
        backend.push("onGift", "{\"uid\":\"3001\",\"nickName\":\"Ann\",\"receiverId\":\"3002\",\"receiverName\":\"Bob\",\"giftId\":5,\"giftAmount\":1,\"currencyType\":\"diamond\"}");
        // Both texts must appear: the chat line and the gift effect caption.
        AppRun.until(() -> AppRun.describe(room).contains("送给Bob玫瑰花") && AppRun.describe(room).contains("玫瑰花x1"));
        String screen = AppRun.describe(room);
        assertTrue(screen.contains("送给Bob玫瑰花"));
        assertTrue(screen.contains("玫瑰花x1"));
    }

    /** A guest who opens a seated guest's profile gets no 下麦/静音 controls; only a type 9 room's owner does. */
    @Test
    public void aGuestSeesNoMicControlsInASeatedGuestsProfile() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-gift");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        // Typed as Object, because the wait only compares references.
        Object before = com.fenrora.quqianshou.util.MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> com.fenrora.quqianshou.util.MemoryModel.getInstance().getUser() != before);
        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        Activity room = AppRun.next();
        AppRun.until(() -> AppRun.describe(room).contains("欢迎来到周末派对"));
        backend.push("onSpeakerOne", "{\"index\":0,\"on\":true,\"user\":{\"uid\":\"3002\",\"nickName\":\"Bob\"}}");
        AppRun.until(() -> "Bob".contentEquals(((TextView) room.findViewById(R.id.anchor_name_guest1)).getText()));

        room.findViewById(R.id.anchor_avatar_guest1).performClick();
        // The wait needs iv_off_mic to exist inside the dialog; it is then checked as not shown.
        assertTrue(AppRun.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.fenrora.quqianshou.widget.UserInfoInRoomDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.iv_off_mic) != null));
        android.app.Dialog profile = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String screen = AppRun.describe(room);
        // If the description has no dialog entry, indexOf gives -1 and Math.max turns it into 0,
        // so the whole screen is taken. Then startsWith("dialog") fails unless the screen itself
        // starts with that word.
        String shown = screen.substring(Math.max(0, screen.indexOf("dialog UserInfoInRoomDialog")));
        // The full screen text is the assertion message, so a failure prints what was on screen.
        assertTrue(screen, shown.startsWith("dialog") && !shown.contains("下麦") && !shown.contains("静音"));
        // isShown is false for a view that exists but is hidden, or that sits under a hidden
        // parent.
        assertTrue(!profile.findViewById(R.id.iv_off_mic).isShown() && !profile.findViewById(R.id.iv_off_audio).isShown());
        profile.dismiss();

        // the same guest seen by the owner of a type 9 room: both controls and their captions
        com.fenrora.commonlibrary.bean.MainPageResponse seated = new com.fenrora.commonlibrary.bean.MainPageResponse();
        seated.setUid("3002");
        seated.setNickName("Bob");
        seated.setRoomType("9");
        seated.setOwner(true);
        seated.setOnSpeaker(true);
        com.fenrora.quqianshou.widget.UserInfoInRoomDialog owner = new com.fenrora.quqianshou.widget.UserInfoInRoomDialog(room, R.style.UserPreferDialogStyle);
        // No show() call is made. The assertions below expect the dialog on screen and both
        // controls shown after setDataAndEvent alone; the callback does nothing.
        owner.setDataAndEvent(seated, data -> { });
        screen = AppRun.describe(room);
        shown = screen.substring(Math.max(0, screen.indexOf("dialog UserInfoInRoomDialog")));
        assertTrue(screen, shown.startsWith("dialog") && shown.contains("下麦") && shown.contains("静音"));
        assertTrue(owner.findViewById(R.id.iv_off_mic).isShown() && owner.findViewById(R.id.iv_off_audio).isShown());
    }
}
