/*
 * Exercises the daily-task screen. The test waits for the task list, then clicks the first row's
 * button. It expects a dailyTaskReward request with taskId 3, a success toast and a
 * RewardShareDialog. It then clicks the second row's button and expects a TaskShareDialog showing
 * the discount-card texts. A second test repeats the share with no room cards saved in
 * preferences. The button helper lays the list out by hand so its view holders exist before they
 * are clicked.
 */
package com.fenrora.quqianshou.member;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part1.activity.DayTaskActivity;
import com.fenrora.quqianshou.widget.RewardShareDialog;
import com.fenrora.quqianshou.widget.TaskShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Daily tasks: the list from dailytask/dailyTaskInfo, claiming a reward (hall.dailyTaskReward) that offers a share, and a done task's share. */
@RunWith(RobolectricTestRunner.class)
public class DayTaskTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Measures and lays the list out at 1000 by 2000 so it binds rows. Without a layout
     * findViewHolderForAdapterPosition returns null and the itemView access throws.
     */
    private static View button(Activity tasks, int row) {
        RecyclerView list = tasks.findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn);
    }

    @Test
    public void claimsARewardAndSharesATask() throws Exception {
        BackendStandIn backend = AppRun.backend("member-daytask");
        Activity main = WebPagesTest.reachMain();
        // Saves one room card (id 7, type seven, price 30) before the screen opens. The second
        // test leaves this key unset.
        com.fenrora.commonlibrary.utils.Preference.saveString(main, "key_room_card", "[{\"id\":7,\"type\":\"seven\",\"time\":7,\"price\":30}]");
        DayTaskActivity.startActivity(main);
        Activity tasks = AppRun.next();
        AppRun.until(() -> AppRun.describe(tasks).contains("去派对房坐坐"));
        String screen = AppRun.describe(tasks);
        // All four texts are checked on one snapshot of the screen, and the snapshot is the
        // failure message.
        assertTrue(screen, screen.contains("每日任务") && screen.contains("去派对房坐坐") && screen.contains("开房折扣卡") && screen.contains("七人交友房周卡8折"));

        // Row 0 is the task whose claim sends taskId 3, and row 1 is a task whose button opens the
        // share dialog.
        button(tasks, 0).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof RewardShareDialog);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.dailyTaskReward") && r.body.contains("\"taskId\":3")));
        assertEquals("成功领取奖励", TasksTest.lastToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardShareDialog);
        ShadowDialog.getLatestDialog().dismiss();

        button(tasks, 1).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof TaskShareDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TaskShareDialog);
        String share = AppRun.describe(tasks);
        // The share texts must carry the card name, the 8折 discount and the invite-3-friends
        // condition.
        assertTrue(share, share.contains("恭喜你抽中七人交友房周卡") && share.contains("8折") && share.contains("邀请3位好友注册立即激活"));
    }

    @Test
    public void sharesATaskWithNoRoomCardsSaved() throws Exception {
        // No room card key is saved here, so the share must still show its 8折 and invite texts
        // without one.
        AppRun.backend("member-daytask");
        Activity main = WebPagesTest.reachMain();
        DayTaskActivity.startActivity(main);
        Activity tasks = AppRun.next();
        AppRun.until(() -> AppRun.describe(tasks).contains("去派对房坐坐"));

        button(tasks, 1).performClick();
        // until returns a boolean, asserted here so a wait that never succeeds fails at this line.
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof TaskShareDialog));
        String share = AppRun.describe(tasks);
        assertTrue(share, share.contains("8折") && share.contains("邀请3位好友注册立即激活"));
    }
}
