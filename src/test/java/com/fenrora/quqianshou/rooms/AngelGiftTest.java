/*
 * Drives the angel room gift flow end to end under Robolectric. It saves login data and a
 * one-entry gift table in preferences, launches from the splash screen to the main activity, opens
 * room 5001 of type 5, and seats a guest through a server push. It then checks each step in turn:
 * the guest's profile request when the gift box opens, the sendGift request with the lowered
 * diamond balance, and the chat line and count the onGift push puts on screen.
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

/** Angel room: a guest opens the gift box on the guest seat, sends a gift (hall.sendGift), the balance drops by its price, and the server's gift push shows the effect and a chat line. */
@RunWith(RobolectricTestRunner.class)
public class AngelGiftTest {
    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, failed ones included, so AppRun.end always closes what
        // the test started.
        AppRun.end();
    }

    @Test
    public void guestSendsAGiftToAnAngelSeat() throws Exception {
        // The backend is created before any activity starts; its requests() and push() calls are
        // the test's only view of the server side.
        BackendStandIn backend = AppRun.backend("rooms1-angel-gift");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // Login state is written before launch: token t1 and user id 3001, which returns later as
        // the sender uid in the gift push.
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        // the gift table the app keeps from its config
        Preference.saveString(app, "key_anim_content", "[{\"id\":5,\"diamond\":10,\"name\":\"玫瑰花\",\"show\":1,\"weight\":1}]");
        // The table saved above holds one gift, id 5 priced 10 diamonds; both the giftId 5 and the
        // 90 balance checked below come from this entry.
        AppRun.launch(SplashActivity.class, null);
        // A started activity means the splash screen has handed off; AppRun.next then returns it,
        // here the main screen.
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> MemoryModel.getInstance().getUser() != null);
        // Room id 5001 and room type 5 are passed as strings, with false as the last argument.
        XQRoomAngelActivity.startActivity(main, "5001", "5", false);
        Activity room = AppRun.next();
        TextView host = room.findViewById(R.id.anchor_name);
        AppRun.until(() -> "主播天使主持".equals(host.getText().toString())); // the room's entry reply handled

        // The push fills seat index 0 with user 3002, who shows in the first guest slot; that
        // slot's gift button opens the box for this user.
        backend.push("onSpeakerOne", "{\"index\":0,\"on\":true,\"user\":{\"uid\":\"3002\",\"nickName\":\"Bob\"}}");
        TextView guest = room.findViewById(R.id.anchor_name_guest1);
        AppRun.until(() -> "Bob".equals(guest.getText().toString()));
        room.findViewById(R.id.anchor_gift_guest1).performClick();
        AppRun.until(() -> room.findViewById(R.id.gbl_roomAngel_container).getVisibility() == View.VISIBLE);
        // Opening the box fetches the seated user's main page, so uid 3002 appears in the request
        // body.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/user/mainPage") && r.body.contains("3002")));
        assertEquals(View.VISIBLE, room.findViewById(R.id.gbl_roomAngel_container).getVisibility());
        room.findViewById(R.id.tv_giftBox_bottomSendGift).performClick();
        // One gift at the table's price of 10 leaves 90 diamonds; waiting on the stored balance
        // ensures the send was charged before the request is checked.
        AppRun.until(() -> Preference.getInt(app, "diamond") == 90);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.sendGift")
                && r.body.contains("\"receiverId\":\"3002\"") && r.body.contains("\"giftId\":5") && r.body.contains("\"giftAmount\":1")));
        assertEquals(90, Preference.getInt(app, "diamond"));
        // The push echoes the sent gift, sender 3001 and receiver 3002; the screen text is then
        // searched for both the chat line naming the receiver and gift and the count of one.
        backend.push("onGift", "{\"uid\":\"3001\",\"nickName\":\"Ann\",\"receiverId\":\"3002\",\"receiverName\":\"Bob\",\"giftId\":5,\"giftAmount\":1,\"currencyType\":\"diamond\"}");
        AppRun.until(() -> AppRun.describe(room).contains("送给Bob玫瑰花") && AppRun.describe(room).contains("玫瑰花x1"));
        String screen = AppRun.describe(room);
        assertTrue(screen.contains("送给Bob玫瑰花"));
        assertTrue(screen.contains("玫瑰花x1"));
    }
}
