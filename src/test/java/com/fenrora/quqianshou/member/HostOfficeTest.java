/*
 * Opens the host back office and checks the month's figures once they load. It then types user id
 * 30002 and searches, and expects a mainPage request carrying that id and a CustomDialog showing
 * the user's name. Last it taps two entries. The first is checked by the class name in the intent
 * it started, the second by the class of the next activity.
 */
package com.fenrora.quqianshou.member;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part3.activity.HNManagerActivity;
import com.fenrora.quqianshou.module.part3.activity.PointRecordActivity;
import com.fenrora.quqianshou.module.part3.activity.UserPointActivity;
import com.fenrora.quqianshou.widget.CustomDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Host back office: this month's figures from record/monthPoint, finding a user, and the points entries. */
@RunWith(RobolectricTestRunner.class)
public class HostOfficeTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void showsTheMonthFindsAUserAndOpensPoints() throws Exception {
        BackendStandIn backend = AppRun.backend("member-host");
        Activity main = WebPagesTest.reachMain();
        HNManagerActivity.startActivity(main);
        Activity office = AppRun.next();
        // Waits on the satisfaction line, then checks all four lines on one snapshot of the
        // screen.
        AppRun.until(() -> AppRun.describe(office).contains("本月满意度 98"));
        String screen = AppRun.describe(office);
        assertTrue(screen, screen.contains("主播后台") && screen.contains("成为主播 10 天")
                && screen.contains("本月主播 12 场，共 360 分钟") && screen.contains("本月满意度 98"));

        ((EditText) office.findViewById(R.id.tv_proxy2)).setText("30002");
        office.findViewById(R.id.tv_proxy11).performClick();
        // The name appears inside the CustomDialog, whose text is part of the described screen.
        AppRun.until(() -> AppRun.describe(office).contains("Bob"));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/user/mainPage") && r.body.contains("30002")));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(AppRun.describe(office).contains("Bob"));
        // The user dialog is closed before the next two taps.
        ShadowDialog.getLatestDialog().dismiss();

        office.findViewById(R.id.tv_proxy5).performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue, so only the
        // intent from this click is compared.
        assertEquals(UserPointActivity.class.getName(), org.robolectric.Shadows.shadowOf(office).getNextStartedActivity().getComponent().getClassName());
        office.findViewById(R.id.tv_proxy6).performClick();
        assertEquals(PointRecordActivity.class, AppRun.next().getClass());
    }
}
