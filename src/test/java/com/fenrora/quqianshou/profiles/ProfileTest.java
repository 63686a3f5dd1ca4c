/*
 * Drives another user's profile screen against the profiles-profile script. The test reaches the
 * main screen as user 3001, opens the profile of 3002, and checks the mainPage request and the
 * names shown. It then exercises the chat, report and block actions. Taps go through real click
 * listeners. Screens started from the profile are read back as intents from the application's
 * shadow, so only the profile page itself runs as a live activity. The block confirm button is
 * found by its text with a depth-first search over the page's window.
 */
package com.fenrora.quqianshou.profiles;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's profile page: user/mainPage shown; chat, report and block act on that user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * AppRun.end is paired with the AppRun.backend and reachMain calls each test makes, so every
     * test starts from its own run.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /** Clicks the shown view whose text is exactly that, searching the activity's content. */
    static void clickText(Activity activity, String text) {
        // Starting at the decor view covers the window's whole view tree, not only the layout set
        // as content.
        View found = find(activity.getWindow().getDecorView(), text);
        // A miss fails here with the missing text named, instead of as a NullPointerException on
        // the click below.
        assertTrue("no " + text, found != null);
        found.performClick();
    }

    /** The shown, clickable view under v whose text is exactly that, or null. */
    static View find(View v, String text) {
        // A view that is INVISIBLE or GONE prunes its whole subtree, so children of a hidden
        // parent are never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // All three must hold: the view is a TextView (Buttons included), its text matches
        // exactly, and it has a click listener. A label with the same text but no listener is
        // passed over.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            // Children are walked last to first, so of two matches the later child wins. For
            // example, with matches at child indexes 0 and 2, index 2 is returned.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Pops the next intent the application recorded as started and returns its component class
     * name, or null when none is left. Each call consumes one intent, so a later read sees only
     * intents started after it.
     */
    private static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void viewsAProfileAndChatsReportsAndBlocks() throws Exception {
        // The script is set up before any screen opens, so requests made on the way to main are
        // already answered from it.
        BackendStandIn backend = AppRun.backend("profiles-profile");
        Activity main = FeedTest.reachMain("3001");
        // AppRun.next hands back this started profile as a live activity, unlike started(), which
        // only reads intents.
        UserDetailPageActivity.startActivity(main, "3002");
        Activity page = AppRun.next();
        // user/mainPage answered: the profile is shown.
        AppRun.until(() -> ((TextView) page.findViewById(R.id.user_title)).getText().length() > 0);
        assertTrue(AppRun.sent(backend, "center-api-qqs/user/mainPage", "3002"));
        assertEquals("Bea", ((TextView) page.findViewById(R.id.user_title)).getText().toString());
        assertEquals("Guard Gus", ((TextView) page.findViewById(R.id.tv_popupCouples_guardName)).getText().toString());

        // The bottom container must start the chat room. started() pops that intent, so the report
        // intent is the next one read.
        page.findViewById(R.id.ll_userDetailPage_bottomContainer).performClick();
        assertEquals(ChatRoomActivity.class.getName(), started());

        // The more container opens a popup, and its report and block views are then clicked
        // directly by id.
        page.findViewById(R.id.fl_userDetail_moreContainer).performClick();
        page.findViewById(R.id.tv_moreBottomPopupView_report).performClick();
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JBActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets the viewed user through the PARAMS_REPORT_UID extra, which must
        // equal the profile's uid.
        assertEquals("3002", report.getStringExtra("PARAMS_REPORT_UID"));

        // The popup is opened a second time, now for block.
        page.findViewById(R.id.fl_userDetail_moreContainer).performClick();
        page.findViewById(R.id.tv_moreBottomPopupView_block).performClick();
        // The confirm view shows up later, so it is polled for first; clickText itself fails at
        // once on a miss.
        AppRun.until(() -> find(page.getWindow().getDecorView(), "确定") != null);
        clickText(page, "确定");
        // The wait is on the page finishing, which the confirm leads to, and only then is the
        // blockUser request with blockUid 3002 checked.
        AppRun.until(page::isFinishing);
        assertTrue(AppRun.sent(backend, "hall.hallHandler.blockUser", "\"blockUid\":\"3002\""));
        assertTrue(page.isFinishing());
    }
}
