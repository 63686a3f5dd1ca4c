/*
 * Tests the third tab of the main page. With 1500 saved as money, it waits for team/mainInfo to
 * fill the activity value, next threshold, invite count, income and balance. It then opens the
 * level apply dialog, confirms, and waits for both the teamLevelUp request and the level saved in
 * preferences, along with the toast. Other tests open the invited-members list from the tab and
 * check that the apply caption is absent while its button is hidden. The tab is chosen by child
 * index 2 of layout_main_tab, so reordering the tabs changes what these tests click.
 */
package com.fenrora.quqianshou.member;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part4.activity.HYTeamOldInviteActivity;
import com.fenrora.quqianshou.widget.TypeHYApplyDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The member tab of the main page: activity level, next threshold, invites and income from team/mainInfo, and the level-up. */
@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLevelAndIncomeAndLevelsUp() throws Exception {
        BackendStandIn backend = AppRun.backend("member-centre");
        Preference.saveInt(org.robolectric.RuntimeEnvironment.getApplication(), "money", 1500);
        Activity main = WebPagesTest.reachMain();
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(2).performClick();
        // The invite count is the field waited for; the other fields are checked on the same
        // loaded tab afterwards.
        AppRun.until(() -> "5人".equals(text(main, R.id.tv_team_count5)));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/team/mainInfo")));
        assertEquals("我的活跃值：30", text(main, R.id.tv_tag1));
        assertEquals("100", text(main, R.id.tv_high_score));
        assertEquals("5人", text(main, R.id.tv_team_count5));
        assertEquals("￥5.00", text(main, R.id.tv_team_count6));
        assertEquals("￥10.00", text(main, R.id.tv_money_new));

        // performClick calls the listener whether or not the view is visible, so this works
        // although the third test shows the button is not shown.
        main.findViewById(R.id.layout_level_sx).performClick();
        // The dialog is read straight after the click, with no wait, so it has to be shown during
        // the click itself.
        Dialog apply = ShadowDialog.getLatestDialog();
        assertTrue(apply instanceof TypeHYApplyDialog);
        apply.findViewById(R.id.item_confirm).performClick();
        // the reply stores the level on the socket's thread and the toast comes on the main one: both are waited for
        AppRun.until(() -> "实习会员申请成功".equals(TasksTest.lastToast()) && Preference.getInt(main, "key_team_level") == 1);
        // The request body must ask for level 1, matching the level stored in preferences.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.teamLevelUp") && r.body.contains("\"level\":1")));
        assertEquals(1, Preference.getInt(main, "key_team_level"));
        assertEquals("实习会员申请成功", TasksTest.lastToast());
    }

    @Test
    public void opensMyInvitedMembers() throws Exception {
        BackendStandIn backend = AppRun.backend("member-centre");
        Activity main = WebPagesTest.reachMain();
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(2).performClick();
        main.findViewById(R.id.layout_fun3).performClick();
        Activity team = AppRun.next();
        assertEquals(HYTeamOldInviteActivity.class, team.getClass());
        // Waits until list 0 of the activity has any rows, then reads row 0.
        AppRun.until(() -> TasksTest.rows((androidx.fragment.app.FragmentActivity) team, 0) > 0);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/team/inviteList")));
        assertTrue(AppRun.describe(team).contains("我的邀请"));
        android.view.View row = TasksTest.row((androidx.fragment.app.FragmentActivity) team, 0, 0);
        assertEquals("Eve", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals("ID:5001", ((TextView) row.findViewById(R.id.item_title2)).getText().toString());
    }

    /** The member tab hides its apply button (layout_level_sx), and its 申请会员 caption with it. */
    @Test
    public void theMemberTabShowsNoApplyCaptionWithoutItsButton() throws Exception {
        AppRun.backend("member-centre");
        Activity main = WebPagesTest.reachMain();
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(2).performClick();
        // The null check covers the time before the tab's views exist. until returns false on
        // timeout, which fails the assert.
        assertTrue(AppRun.until(() -> main.findViewById(R.id.tv_tag1) != null && "我的活跃值：30".equals(text(main, R.id.tv_tag1))));
        String screen = AppRun.describe(main);
        // The caption 申请会员 and the level label 会员等级 must both be missing from the whole screen
        // text.
        assertTrue(screen, screen.contains("我的活跃值：30") && !screen.contains("申请会员") && !screen.contains("会员等级"));
        // isShown is false when the view or any of its ancestors is not visible.
        assertTrue(!main.findViewById(R.id.layout_level_sx).isShown());
    }
}
