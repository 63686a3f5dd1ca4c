/*
 * Tests red packets in party room 1001 for a guest logged in as 3001. enter() seeds login and the
 * red packet switch before launch and returns the room once the welcome text shows. Sending goes
 * through RedPacketActivity, and the tests check the request fields, the stored balance and the
 * page closing. One test types a count of 25 before the roses and expects it to end as 20. The
 * grab test pushes an onRedPacket announcement and clicks the grab button, which it finds with
 * grabButton. The record test opens RedPacketRecordActivity and checks its rows after the
 * getRedPacket reply.
 */
package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.activity.RedPacketActivity;
import com.fenrora.quqianshou.module.activity.RedPacketRecordActivity;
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

/** Red packets in a party room: a guest sends one from the room's red packet page, grabs one the server announces, and sees the records. */
@RunWith(RobolectricTestRunner.class)
public class PartyRedPacketTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    private static Activity enter() throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        // the red packet switch the app keeps from its config
        Preference.saveBoolean(app, "KEY_RED_PACKET_DIALOG", true);
        EnterHall.User before = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> MemoryModel.getInstance().getUser() != before);
        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        Activity room = AppRun.next();
        AppRun.until(() -> AppRun.describe(room).contains("欢迎来到周末派对"));
        return room;
    }

    /** The grab button of the red packet window on screen, or null. */
    private static View grabButton() {
        View grab = null;
        // The red packet window is searched for in every window view rather than in the activity's
        // own layout. When several windows hold the button, the last one listed wins.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(R.id.iv_redPacket_dialogQiang) != null) {
                grab = window.findViewById(R.id.iv_redPacket_dialogQiang);
            }
        }
        return grab;
    }

    @Test
    public void guestSendsARedPacketFromTheRoom() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-redpacket");
        Activity room = enter();

        // This container opens RedPacketActivity, which AppRun.next hands back.
        room.findViewById(R.id.rl_red_packet_container).performClick();
        Activity page = AppRun.next();
        assertEquals(RedPacketActivity.class, page.getClass());
        ((EditText) page.findViewById(R.id.et_redPacket_inputMeiGui)).setText("200");
        ((EditText) page.findViewById(R.id.et_redPacket_inputNumber)).setText("5");
        page.findViewById(R.id.tv_redPacket_send).performClick();
        // sendRedPacket's reply handled: the balance drops and the page closes
        AppRun.until(() -> page.isFinishing() && Preference.getInt(page, "diamond") == 300);
        // The entered 200 goes out as diamond, and the 5 as number.
        assertTrue(AppRun.sent(backend, "hall.hallHandler.sendRedPacket", "\"diamond\":200"));
        assertTrue(AppRun.sent(backend, "hall.hallHandler.sendRedPacket", "\"number\":5"));
        assertEquals(300, Preference.getInt(page, "diamond"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCountAboveTwentyTypedBeforeTheRosesIsCappedAtTwenty() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-redpacket");
        Activity room = enter();
        room.findViewById(R.id.rl_red_packet_container).performClick();
        Activity page = AppRun.next();
        EditText number = page.findViewById(R.id.et_redPacket_inputNumber);
        // The count is typed first and the roses second, and this order is the case under test.
        number.setText("25");
        ((EditText) page.findViewById(R.id.et_redPacket_inputMeiGui)).setText("200");
        // The 25 reads 20 once the roses are entered.
        assertEquals("20", number.getText().toString());
        page.findViewById(R.id.tv_redPacket_send).performClick();
        // The capped value, 20, is what the request carries.
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "hall.hallHandler.sendRedPacket", "\"number\":20")));
    }

    @Test
    public void guestGrabsARedPacketTheServerAnnounces() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-redpacket");
        Activity room = enter();

        // surplusTime 0 and snatchTime 30 come with this push. redPacketId 77 is the id the grab
        // request must echo.
        backend.push("onRedPacket", "{\"rid\":1001,\"uid\":2001,\"nickName\":\"房主小红\",\"gender\":2,\"diamond\":500,"
                + "\"redPacketId\":77,\"surplusTime\":0,\"snatchTime\":30,\"time\":1}");
        assertTrue(AppRun.until(() -> AppRun.describe(room).contains("发送了一个全员红包")));
        room.findViewById(R.id.small_smallPacket).performClick();
        // The button exists only after the small packet tap opens its window.
        AppRun.until(() -> grabButton() != null);
        View grab = grabButton();
        grab.performClick();
        // The body must equal the pushed redPacketId alone.
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "hall.hallHandler.getRedPacket", "{\"redPacketId\":77}")));
    }

    @Test
    public void theRecordPageListsTheRedPacketsGrabbed() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-redpacket");
        Activity room = enter();
        room.findViewById(R.id.rl_red_packet_container).performClick();
        Activity page = AppRun.next();
        page.findViewById(R.id.tv_redPacket_record).performClick();
        Activity records = AppRun.next();
        assertEquals(RedPacketRecordActivity.class, records.getClass());
        AppRun.until(() -> {
            // Looked up on every poll, because the list may not exist yet; the null check keeps
            // the wait going until it does.
            RecyclerView rows = records.findViewById(R.id.rv_getRedPacket);
            return rows != null && !((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty();
        });
        assertTrue(AppRun.sent(backend, "center-api-qqs/record/getRedPacket", null));
        RecyclerView list = records.findViewById(R.id.rv_getRedPacket);
        // Laid out so the rows exist before the description is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        String screen = AppRun.describe(records);
        // The sender's name and the +66 amount both come from the getRedPacket reply.
        assertTrue(screen.contains("房主小红"));
        assertTrue(screen.contains("+66"));
    }
}
