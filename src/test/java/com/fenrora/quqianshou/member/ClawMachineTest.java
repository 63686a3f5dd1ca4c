/*
 * Drives the claw-machine screen under Robolectric. It opens the screen from the main page with id
 * 401 and waits for the catch record text, which must follow a catchDollrecord request. It then
 * presses the catch button and checks the amount and times sent and the new diamond balance. Last
 * it taps the question icon and checks which rules dialog opens. The DevicePlayer shadow from
 * SaluteTest is installed, and SaluteTest.sounds() is called before the screen opens.
 */
package com.fenrora.quqianshou.member;

import android.app.Activity;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.activity.YuanDanActivity;
import com.fenrora.quqianshou.module.common.CommonDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** New-Year claw machine: the catch records, one catch (hall.catchDoll) paid in roses, and the rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaluteTest.DevicePlayer.class)
public class ClawMachineTest {
    @After
    public void tearDown() throws Exception {
        // Runs after every test, failed ones too, as JUnit does for @After methods, so each test
        // ends the app run it began.
        AppRun.end();
    }

    @Test
    public void catchesADollAndShowsRecordsAndRules() throws Exception {
        BackendStandIn backend = AppRun.backend("member-claw");
        SaluteTest.sounds();
        Activity main = WebPagesTest.reachMain();
        YuanDanActivity.start(main, 401);
        Activity claw = AppRun.next();
        // The record text is waited for before the request log is read, so the catchDollrecord
        // request has been made by the time it is checked.
        AppRun.until(() -> AppRun.describe(claw).contains("恭喜Bob抓到了520玫瑰"));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/record/catchDollrecord")));
        assertTrue(AppRun.describe(claw), AppRun.describe(claw).contains("恭喜Bob抓到了520玫瑰"));

        // The balance is read before the press so the wait below can tell when the reply has
        // changed it.
        int before = Preference.getInt(claw, "diamond");
        claw.findViewById(R.id.tv_yuanDan_press).performClick();
        // the catch's reply handled: the balance is the cost off and the win on
        AppRun.until(() -> Preference.getInt(claw, "diamond") != before);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.catchDoll")
                && r.body.contains("\"amount\":30") && r.body.contains("\"times\":1")));
        // Worked: a 1000 start minus the 30 sent as amount plus a 20 win gives 990, the balance
        // this backend label is expected to produce.
        assertEquals(1000 - 30 + 20, Preference.getInt(claw, "diamond"));

        claw.findViewById(R.id.iv_yuanDan_wenHao).performClick();
        Activity rules = AppRun.next();
        assertEquals(CommonDialogActivity.class, rules.getClass());
        assertEquals(CommonDialogActivity.DIALOG_SHOW_YUANDAN_RULE, rules.getIntent().getIntExtra("PARAMS_DIALOG_TYPE", -1));
    }
}
