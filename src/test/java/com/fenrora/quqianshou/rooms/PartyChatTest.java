/*
 * Drives a party room's public chat through the running app under Robolectric. Each test seeds
 * login preferences, passes the splash and main screens, and enters room 1001 as a guest, with the
 * backend named "rooms1-chat". One test sends a line through the input dialog, checks the exact
 * request, then pushes an onMessage event and looks for it on screen. The other pushes a line that
 * ends in the highlight mark. tearDown calls AppRun.end after every test.
 */
package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Room public chat: a guest types and sends a line (chat.chatHandler.send), and a line the server pushes shows in the chat list. */
@RunWith(RobolectricTestRunner.class)
public class PartyChatTest {
    @After
    public void tearDown() throws Exception {
        // Runs after each test, failed ones included, because JUnit always calls @After methods.
        AppRun.end();
    }

    @Test
    public void guestSendsAChatLineAndSeesAPushedOne() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-chat");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // Written before SplashActivity launches, so these values are already stored when it
        // starts.
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        // Kept so the wait further down can see the hall's user object replaced; it compares with
        // !=, by reference, not equals.
        EnterHall.User before = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        // The splash screen must start another activity before AppRun.next can hand it back as
        // main.
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> MemoryModel.getInstance().getUser() != before);
        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        Activity room = AppRun.next();
        // The room counts as loaded once its description holds this welcome text.
        AppRun.until(() -> AppRun.describe(room).contains("欢迎来到周末派对"));

        room.findViewById(R.id.btn_add_operator).performClick();
        // All three conditions are required: a dialog is showing and it holds the input field, so
        // another dialog being the latest one does not end the wait.
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.input_message) != null);
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.input_message)).setText("大家好呀");
        input.findViewById(R.id.tv_send).performClick();
        // The body must equal this JSON exactly, so any extra field in the send request fails the
        // match.
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.path.equals("chat.chatHandler.send")
                && r.body.equals("{\"content\":\"大家好呀\"}"))));

        // Sent as uid 2001, not the logged-in 3001, so the line reaches the list from the push
        // alone.
        backend.push("onMessage", "{\"uid\":\"2001\",\"nickName\":\"房主小红\",\"gender\":2,\"content\":\"欢迎Ann来玩\"}");
        assertTrue(AppRun.until(() -> AppRun.describe(room).contains("欢迎Ann来玩")));
    }

    @Test
    public void aPushedLineEndingInTheHighlightMarkShows() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-chat");
        // AppRun.enterMain does in one call what the first test does step by step before entering
        // the room.
        Activity main = AppRun.enterMain("rooms1-chat");
        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        Activity room = AppRun.next();
        AppRun.until(() -> AppRun.describe(room).contains("欢迎来到周末派对"));
        // the highlight mark ends the line, so nothing follows it to highlight
        backend.push("onMessage", "{\"uid\":\"2001\",\"nickName\":\"房主小红\",\"gender\":2,\"content\":\"今晚一起唱#FDF300\"}");
        // Only the text before the mark is checked.
        assertTrue(AppRun.until(() -> AppRun.describe(room).contains("今晚一起唱")));
    }
}
