package com.fenrora.quqianshou.member;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part4.activity.TaskActivity;
import com.fenrora.quqianshou.module.part4.activity.TaskDetailActivity;
import com.fenrora.quqianshou.module.part4.activity.TaskRuleActivity;
import com.fenrora.quqianshou.module.part4.fragment.Fragment_Task_Detail;
import com.fenrora.quqianshou.widget.TaskDetailDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Task centre: the lists from task/list, receiving a task (hall.taskReceive), its detail and the rules page. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Row `row` of the list on task page `page`, laid out. */
    static View row(FragmentActivity activity, int page, int row) {
        return row((RecyclerView) activity.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.recyclerView), row);
    }

    /** How many rows the list on task page `page` holds (0 while the page or its list is not made). */
    static int rows(FragmentActivity activity, int page) {
        java.util.List<androidx.fragment.app.Fragment> pages = activity.getSupportFragmentManager().getFragments();
        if (pages.size() <= page || pages.get(page).getView() == null) {
            return 0;
        }
        RecyclerView list = pages.get(page).getView().findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Row `row` of a list, laid out as the screen would lay it out. */
    static View row(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    @Test
    public void listsTasksAndReceivesOne() throws Exception {
        BackendStandIn backend = AppRun.backend("member-tasks");
        Activity main = WebPagesTest.reachMain();
        TaskActivity.startActivity(main);
        TaskActivity tasks = (TaskActivity) AppRun.next();
        // task/list answered: the pages read list their tasks
        AppRun.until(() -> rows(tasks, 0) > 0 && rows(tasks, 2) > 0 && rows(tasks, 3) > 0);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/task/list")));
        View running = row(tasks, 0, 0);
        assertEquals("新手任务", ((TextView) running.findViewById(R.id.item_title)).getText().toString());
        assertEquals("40.00%", ((TextView) running.findViewById(R.id.item_info5)).getText().toString());
        // the fourth page holds the running tasks from id 8 on
        assertEquals("进阶任务", ((TextView) row(tasks, 3, 0).findViewById(R.id.item_title)).getText().toString());

        row(tasks, 2, 0).findViewById(R.id.item_fun).performClick();
        AppRun.until(() -> "任务领取成功".equals(lastToast()));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.taskReceive") && r.body.contains("\"taskId\":1")));
        assertEquals("任务领取成功", lastToast());
    }

    @Test
    public void showsATasksDetailAndTheRules() throws Exception {
        AppRun.backend("member-tasks");
        Activity main = WebPagesTest.reachMain();
        TaskActivity.startActivity(main);
        TaskActivity tasks = (TaskActivity) AppRun.next();
        AppRun.until(() -> rows(tasks, 2) > 0);
        row(tasks, 2, 0).findViewById(R.id.iv_tag4).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TaskDetailDialog);
        String dialog = AppRun.describe(tasks);
        assertTrue(dialog, dialog.contains("dialog TaskDetailDialog") && dialog.contains("500") && dialog.contains("3天"));
        ShadowDialog.getLatestDialog().dismiss();

        tasks.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.iv_task_rule).performClick();
        Activity rules = AppRun.next();
        assertEquals(TaskRuleActivity.class, rules.getClass());
    }

    /** The bean records' first page holds one bean record in ten: too short to scroll, so the next page is asked for at once. */
    @Test
    public void aShortFirstPageOfBeanRecordsAsksForTheNextPage() throws Exception {
        BackendStandIn backend = AppRun.backend("member-tasks");
        Activity main = WebPagesTest.reachMain();
        TaskDetailActivity.startActivity(main);
        AppRun.next();
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "center-api-qqs/record/beans", "\"taskId\":2")));
    }

    /** The bean records' page whose view is made again loads its first page and totals again. */
    @Test
    public void theBeanRecordsMadeAgainShowTheirTotalsAgain() throws Exception {
        AppRun.backend("member-tasks");
        Activity main = WebPagesTest.reachMain();
        TaskDetailActivity.startActivity(main);
        FragmentActivity detail = (FragmentActivity) AppRun.next();
        Fragment page = detail.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment_Task_Detail).findFirst().get();
        AppRun.until(() -> "0.1200".equals(((TextView) page.getView().findViewById(R.id.tv_info1)).getText().toString()));
        detail.getSupportFragmentManager().beginTransaction().setMaxLifecycle(page, Lifecycle.State.CREATED).commitNow();
        detail.getSupportFragmentManager().beginTransaction().setMaxLifecycle(page, Lifecycle.State.RESUMED).commitNow();
        assertTrue(AppRun.until(() -> "0.1200".equals(((TextView) page.getView().findViewById(R.id.tv_info1)).getText().toString())));
    }
}
