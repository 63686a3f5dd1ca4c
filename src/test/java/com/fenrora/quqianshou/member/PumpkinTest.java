/*
 * Drives the pumpkin screen from the main page and checks each step of one gold smash. It first
 * waits for the winners' marquee built from the record/hitpumpkin answer, then starts a round and
 * waits until the cover blocking taps is gone, because a tap made earlier would not reach the
 * pumpkin. After the first pumpkin is tapped it checks the hall request, the stored balance and
 * the result dialog, whose continue button hands the choice back as the dialog's result.
 */
package com.fenrora.quqianshou.member;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.CommonDialogActivity;
import com.fenrora.quqianshou.module.part2.activity.PlayPumpkinActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pumpkin smash: the winners' marquee, a gold smash (hall.hitPumpkin) and its result dialog asking to play on. */
@RunWith(RobolectricTestRunner.class)
public class PumpkinTest {
    /**
     * JUnit runs this after each test even when an assertion fails, so AppRun.end is reached in
     * every case.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void smashesAPumpkinAndShowsTheWin() throws Exception {
        // The scenario name picks what the backend answers; requests() then lists what the app
        // sent, by path and body.
        BackendStandIn backend = AppRun.backend("member-pumpkin");
        Activity main = WebPagesTest.reachMain();
        PlayPumpkinActivity.start(main);
        Activity pumpkin = AppRun.next();
        AppRun.until(() -> AppRun.describe(pumpkin).contains("恭喜Bob刚刚砸到玫瑰x200"));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/record/hitpumpkin")));
        // The screen's description is the assertion message, so a failure shows what was actually
        // on screen.
        assertTrue(AppRun.describe(pumpkin), AppRun.describe(pumpkin).contains("恭喜Bob刚刚砸到玫瑰x200"));

        pumpkin.findViewById(R.id.iv_playPumpkin_start).performClick();
        // the wash is over: the cover that keeps taps off the pumpkins meanwhile is gone
        AppRun.until(() -> pumpkin.findViewById(R.id.rl_stop_click).getVisibility() == View.GONE);
        pumpkin.findViewById(R.id.rl_playPumpkin_containerOne).performClick();
        // the smash answered: the pumpkin opens, and half a second later the balance changes and the result opens
        AppRun.until(() -> {
            // peekNextStartedActivity leaves the intent queued, so AppRun.next below can still
            // take the dialog.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && CommonDialogActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // 100 is the stake of the gold smash as the app sent it in the request body.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.hitPumpkin") && r.body.contains("\"amount\":100")));
        // The balance is read from the "diamond" preference; it changes before the result opens,
        // so waiting for the dialog also covers this write.
        assertEquals(700, Preference.getInt(pumpkin, "diamond"));
        Activity result = AppRun.next();
        assertEquals(CommonDialogActivity.class, result.getClass());
        assertEquals("恭喜你砸到小恶魔\n获得玫瑰x300", ((TextView) result.findViewById(R.id.tv_dialogPumpkin_success)).getText().toString());
        result.findViewById(R.id.tv_dialogPumpkin_continue).performClick();
        // The continue button must finish the dialog and set RESULT_OK with PARAMS_DIALOG_TYPE set
        // to CONTINUE_PLAY.
        assertTrue(result.isFinishing());
        Intent data = shadowOf(result).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        assertEquals("CONTINUE_PLAY", data.getStringExtra("PARAMS_DIALOG_TYPE"));
    }
}
