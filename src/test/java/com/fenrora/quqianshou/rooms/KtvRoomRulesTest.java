/*
 * Drives three refused entries into a KTV room and checks the text of the end-of-room cover each
 * one leaves. For each case, enter loads the named server data, starts the room screen from the
 * main screen, builds it from the started intent and waits until a visible cover exists. cover
 * then reads the title of that cover so the test can match it. The main screen is entered once,
 * and each room is destroyed before the next entry.
 */
package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.widget.LiveRoomEndGuestView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** KTV room rules: a refused entry covers the room with its reason. */
@RunWith(RobolectricTestRunner.class)
public class KtvRoomRulesTest {
    /**
     * Runs after each test, pass or fail, so every test ends its own app run.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    private static ActivityController<? extends Activity> enter(Activity main, String data) throws Exception {
        // The data is set before the room starts, so the room's entry call gets the refusing
        // reply.
        AppRun.backend(data);
        SingRoomActivity.Companion.startActivity(main, "1009", "9");
        // The start call only records the intent on the application, and it is popped here.
        // Building from it with setup runs the screen through create, start and resume.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SingRoomActivity> controller = Robolectric.buildActivity(SingRoomActivity.class, intent).setup();
        // Returns only once a visible cover exists, so callers can read its text directly without
        // waiting.
        AppRun.until(() -> cover(controller.get().getWindow().getDecorView()) != null);
        return controller;
    }

    /** The text of the end-of-room cover the room shows, or null. */
    private static String cover(View v) {
        // A cover that is not visible yields null without its children being searched. The walk is
        // depth-first, and the first visible cover in child order wins.
        if (v instanceof LiveRoomEndGuestView) {
            return v.getVisibility() == View.VISIBLE ? ((TextView) v.findViewById(R.id.title_tv)).getText().toString() : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String text = cover(((ViewGroup) v).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** A kicked user is told when to come back, a server error shows its text, and a room without owner asks to retry. */
    @Test
    public void aRefusedEntryCoversTheRoomWithItsReason() throws Exception {
        Activity main = AppRun.enterMain("rooms2-ktv-kick");
        ActivityController<? extends Activity> kicked = enter(main, "rooms2-ktv-kick");
        // The pattern takes any hour and minute counts, since the time left is read from the reply
        // rather than fixed by the test.
        assertTrue(cover(kicked.get().getWindow().getDecorView()).matches("你被踢出房间，\\d+小时\\d+分后才可进入"));
        kicked.pause().stop().destroy();

        ActivityController<? extends Activity> refused = enter(main, "rooms2-ktv-error");
        assertEquals("参数错误", cover(refused.get().getWindow().getDecorView()));
        refused.pause().stop().destroy();

        ActivityController<? extends Activity> broken = enter(main, "rooms2-ktv-noowner");
        assertEquals("房间异常，请重试进入！", cover(broken.get().getWindow().getDecorView()));
        broken.pause().stop().destroy();
    }
}
