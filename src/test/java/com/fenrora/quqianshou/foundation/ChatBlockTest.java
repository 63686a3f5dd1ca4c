/*
 * Blocks a chat partner end to end under Robolectric. User 10007 opens a chat with 10009, goes
 * through the more popup and its confirm popup, and that sends a blockUser request to the hall.
 * The chat then closes with a success toast. A second attempt to chat with the same user starts no
 * activity and shows a privacy toast. The popups are driven by finding shown views by id or by
 * text, and toasts are read through their own layout.
 */
package com.fenrora.quqianshou.foundation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Blocking from a private chat: the "more" popup and its confirm popup, the block request to the hall, the block
 * kept in the local block list, and a later chat with that user refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBlockTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void blockingFromTheChatClosesItAndRefusesTheNextChat() throws Exception {
        BackendStandIn backend = AppRun.backend("foundation-chat");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveString(app, "token", "t7");
        // The signed-in id 10007 must appear as uid in the block request, next to blockUid 10009
        // from the intent.
        Preference.saveString(app, "userId", "10007");
        Intent intent = new Intent(app, ChatRoomNewActivity.class).putExtra("uid", "10009").putExtra("nickName", "Bob")
                .putExtra("avatar", "b.jpg").putExtra("gender", 1);
        Activity chat = AppRun.launch(ChatRoomNewActivity.class, intent);
        // The chat reads its stored messages, then asks for the partner's page (the block checks its lover info).
        AppRun.until(() -> AppRun.sent(backend, "center-api-qqs/user/mainPage", null));
        chat.findViewById(R.id.iv_roomChat_more).performClick();
        // The popup view appears only after the click is handled, so both its presence and whether
        // it is shown are polled before clicking.
        AppRun.until(() -> chat.findViewById(R.id.tv_moreBottomPopupView_block) != null
                && chat.findViewById(R.id.tv_moreBottomPopupView_block).isShown());
        chat.findViewById(R.id.tv_moreBottomPopupView_block).performClick();
        AppRun.until(() -> AppRun.describe(chat).contains("您是否确定要将对方拉黑？"));
        String shown = AppRun.describe(chat);
        assertTrue(shown, shown.contains("您是否确定要将对方拉黑？"));
        // The confirm popup's button is found by its text, 确定, searched from the window's decor
        // view.
        clickText(chat.getWindow().getDecorView(), "确定");
        AppRun.until(chat::isFinishing);
        // The request list is the failure message, so a miss prints every recorded request. The
        // hall route is compared with equals rather than a suffix.
        assertTrue(backend.requests().toString(), backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.blockUser")
                && r.body.contains("\"blockUid\":\"10009\"") && r.body.contains("\"uid\":\"10007\"")));
        assertEquals("拉黑成功!", toast());
        assertTrue(chat.isFinishing());

        // Clearing earlier starts makes the null check below about this second start alone.
        shadowOf(app).clearNextStartedActivities();
        ChatRoomNewActivity.startActivity(chat, "10009", "Bob", "b.jpg", 1);
        // A null here means the block list refused the chat before any activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("对方已设置隐私", toast());
    }

    /**
     * Reads the latest toast's text from the common library's toast layout, through its tv_toast
     * view.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(com.fenrora.commonlibrary.R.id.tv_toast)).getText().toString();
    }

    /**
     * Searches depth first from v for a shown TextView whose text equals text and returns that
     * view's performClick result. A match with no click listener returns false, so the search goes
     * on to later siblings; false overall means no click happened.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
