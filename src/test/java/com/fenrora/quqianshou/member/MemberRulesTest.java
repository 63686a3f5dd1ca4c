/*
 * Checks refusals made in the app and refusals sent by the server, across several member screens.
 * The first test enters ids that are refused and expects toasts with no mainPage lookup sent. The
 * second saves a low bean count and expects toasts or a UserPreferInCJDialog, with no taskReceive,
 * catchDoll or hitPumpkin request sent. The third uses a backend label that answers with errors.
 * It expects each error message as a toast, an unchanged diamond balance, and a fresh saluteInfo
 * request after a refused ignition. The third test installs an RxJava io scheduler handler with a
 * 300 ms delay, which tearDown removes.
 */
package com.fenrora.quqianshou.member;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.active.SaluteActivity;
import com.fenrora.quqianshou.module.activity.YuanDanActivity;
import com.fenrora.quqianshou.module.part2.activity.PlayPumpkinActivity;
import com.fenrora.quqianshou.module.part3.activity.BindInviteActivity;
import com.fenrora.quqianshou.module.part3.activity.HNManagerActivity;
import com.fenrora.quqianshou.module.part4.activity.TaskActivity;
import com.fenrora.quqianshou.widget.UserPreferInCJDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The checks the member jobs rest on: ids refused before asking the server, balances too low, and the server's refusals shown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaluteTest.DevicePlayer.class)
public class MemberRulesTest {
    @After
    public void tearDown() throws Exception {
        // only the test's io scheduler goes: the app's error handler stays, as the process keeps it
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
        AppRun.end();
    }

    /**
     * True once any recorded request has exactly this path; the body is not looked at.
     */
    private static boolean sent(BackendStandIn backend, String path) {
        return backend.requests().stream().anyMatch(r -> r.path.equals(path));
    }

    @Test
    public void userIdsAreCheckedBeforeAnyLookup() throws Exception {
        BackendStandIn backend = AppRun.backend("member-rules");
        Activity main = WebPagesTest.reachMain();
        BindInviteActivity.startActivity(main);
        Activity bind = AppRun.next();
        EditText id = bind.findViewById(R.id.edit_content);
        // inviteInfo answered that no inviter is bound: binding is open (else confirm says nothing)
        AppRun.until(id::isEnabled);
        // 20000 is refused in the app with 请输入正确的用户ID before any search.
        id.setText("20000");
        bind.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入正确的用户ID", TasksTest.lastToast());
        // No inviter has been found yet, so confirm asks for one to be chosen first.
        bind.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先选择要绑定的邀请人", TasksTest.lastToast());

        HNManagerActivity.startActivity(main);
        Activity office = AppRun.next();
        // An empty id field gives 请输入用户ID.
        office.findViewById(R.id.tv_proxy11).performClick();
        assertEquals("请输入用户ID", TasksTest.lastToast());
        ((EditText) office.findViewById(R.id.tv_proxy2)).setText("3001");
        // Searching 3001 is refused with the message about searching oneself.
        office.findViewById(R.id.tv_proxy11).performClick();
        assertEquals("不能搜索自己哦", TasksTest.lastToast());
        // Waits 300 ms so that a lookup sent late would be in the log before the check that none
        // was sent.
        AppRun.idle(300);
        assertTrue(!sent(backend, "center-api-qqs/user/mainPage"));
    }

    @Test
    public void tooFewBeansOrRosesStopBeforeTheRequest() throws Exception {
        BackendStandIn backend = AppRun.backend("member-rules");
        Activity main = WebPagesTest.reachMain();
        // 50 beans is too few for the first listed task, shown by the 趣豆不足 toast.
        Preference.saveLong(main, "key_beans", 50);
        Preference.saveString(main, "key_diamond_charge", "[{\"id\":\"c1\",\"price\":6,\"diamond\":60},{\"id\":\"c2\",\"price\":30,\"diamond\":300}]");
        TaskActivity.startActivity(main);
        TaskActivity tasks = (TaskActivity) AppRun.next();
        // List index 2 must show at least two rows before rows 0 and 1 are clicked.
        AppRun.until(() -> TasksTest.rows(tasks, 2) >= 2);
        TasksTest.row(tasks, 2, 0).findViewById(R.id.item_fun).performClick();
        assertEquals("趣豆不足", TasksTest.lastToast());
        // the second task was received as often as it may be
        TasksTest.row(tasks, 2, 1).findViewById(R.id.item_fun).performClick();
        assertEquals("已达到最大兑换次数", TasksTest.lastToast());

        SaluteTest.sounds();
        YuanDanActivity.start(main, 401);
        Activity claw = AppRun.next();
        claw.findViewById(R.id.tv_yuanDan_press).performClick();
        // Here the press opens UserPreferInCJDialog rather than sending catchDoll; the request log
        // check at the end covers the second half of that.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserPreferInCJDialog);
        ShadowDialog.getLatestDialog().dismiss();

        PlayPumpkinActivity.start(main);
        Activity pumpkin = AppRun.next();
        pumpkin.findViewById(R.id.iv_playPumpkin_start).performClick();
        // the wash is over: the cover that keeps taps off the pumpkins meanwhile is gone
        AppRun.until(() -> pumpkin.findViewById(R.id.rl_stop_click).getVisibility() == View.GONE);
        // Only a tap after the cover is gone reaches the pumpkin's handler.
        pumpkin.findViewById(R.id.rl_playPumpkin_containerOne).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserPreferInCJDialog);
        // 500 ms lets any request from the three taps reach the log before the check that none was
        // sent.
        AppRun.idle(500);
        assertTrue(!sent(backend, "hall.hallHandler.taskReceive") && !sent(backend, "hall.hallHandler.catchDoll")
                && !sent(backend, "hall.hallHandler.hitPumpkin"));
    }

    @Test
    public void theServersRefusalIsShown() throws Exception {
        BackendStandIn backend = AppRun.backend("member-errors");
        SaluteTest.sounds();
        Activity main = WebPagesTest.reachMain();
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(2).performClick();
        // Opening the member tab here draws a server error whose message comes up as a toast.
        AppRun.until(() -> "参数错误".equals(TasksTest.lastToast()));
        assertEquals("参数错误", TasksTest.lastToast());

        PlayPumpkinActivity.start(main);
        Activity pumpkin = AppRun.next();
        pumpkin.findViewById(R.id.iv_playPumpkin_start).performClick();
        // the wash is over: the cover that keeps taps off the pumpkins meanwhile is gone
        AppRun.until(() -> pumpkin.findViewById(R.id.rl_stop_click).getVisibility() == View.GONE);
        pumpkin.findViewById(R.id.rl_playPumpkin_containerOne).performClick();
        AppRun.until(() -> "房间不存在".equals(TasksTest.lastToast()));
        assertEquals("房间不存在", TasksTest.lastToast());
        // The refused hit leaves the diamond balance at 500.
        assertEquals(500, Preference.getInt(pumpkin, "diamond"));

        // Each io task is handed to the scheduler with a 300 ms delay through Schedulers.from;
        // tearDown removes this handler.
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.from(
                task -> s.scheduleDirect(task, 300, java.util.concurrent.TimeUnit.MILLISECONDS)));
        SaluteActivity.start(main, 404);
        Activity salute = AppRun.next();
        // the salute info handled: its first salute is offered at its price
        AppRun.until(() -> AppRun.describe(salute).contains("5碎片"));
        // Counts the saluteInfo requests so far, so the new request after the refusal shows up as
        // one more.
        long infos = backend.requests().stream().filter(r -> r.path.equals("center-api-qqs/activity/saluteInfo")).count();
        salute.findViewById(R.id.iv_salute_ignition).performClick();
        // the refusal is shown and the info asked for again
        AppRun.until(() -> backend.requests().stream().filter(r -> r.path.equals("center-api-qqs/activity/saluteInfo")).count() > infos);
        assertEquals("礼炮碎片不足", TasksTest.lastToast());
        // Exactly one more is expected: with 3 before the click the count must be 4.
        assertEquals(infos + 1, backend.requests().stream().filter(r -> r.path.equals("center-api-qqs/activity/saluteInfo")).count());
    }
}
