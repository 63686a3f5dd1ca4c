/*
 * Exercises the mine tab, the fifth entry of the bottom bar. openEach taps every entry of a grid
 * and records the short class name of each activity it starts, or "-" when none starts. The first
 * test checks the first grid's list in full and in order, requires the second grid's list to
 * contain a set of screens, then opens DynamicActivity and checks it requests trend/list with the
 * user's uid. The second test takes the photo grid's ItemTouchHelper callback through AppRun.field
 * and calls onMove and clearView directly to act out two drags, then checks the swap request.
 */
package com.fenrora.quqianshou.profiles;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part3.MineFragment;
import com.fenrora.quqianshou.module.part3.activity.DynamicActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: each entry of its two grids opens its screen; "my trends" lists the user's own trends. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * The grid is measured and laid out once, before any tap, so holders exist for every position.
     * getNextStartedActivity removes each start from the application's queue, so every entry sees
     * only its own start.
     */
    private static List<String> openEach(RecyclerView grid) {
        List<String> opened = new ArrayList<>();
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Every entry acts on the main thread, and one (the tab switch) opens nothing: a short fixed wait.
            AppRun.idle(50);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An entry that starts nothing, or an intent with no component, is recorded as "-".
            // Otherwise the package part is stripped, so ".module.part3.activity.UserEditActivity"
            // becomes "UserEditActivity".
            opened.add(started == null || started.getComponent() == null ? "-"
                    : started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        return opened;
    }

    @Test
    public void theMineTabsEntriesOpenTheirScreens() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-mine");
        // The camera permission is granted before any entry is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        Activity main = FeedTest.reachMain("3001");
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(4).performClick();
        android.view.View mine = FeedTest.fragment((FragmentActivity) main, MineFragment.class).getView();
        AppRun.until(() -> ((RecyclerView) mine.findViewById(R.id.funRecyclerView1)).getAdapter().getItemCount() > 0);
        List<String> first = openEach(mine.findViewById(R.id.funRecyclerView1));
        List<String> second = openEach(mine.findViewById(R.id.funRecyclerView2));
        // The first grid is compared in full and in order, while the second is only checked for
        // containing these nine screens, so extra or reordered entries there still pass.
        assertEquals("[UserEditActivity, LoginMobileActivityNew, -, RzActivity, BeautyPreviewActivity, DynamicActivity]",
                first.toString());
        assertTrue(second.toString(), second.containsAll(java.util.Arrays.asList("CodeActivity", "HYTeamOldInviteActivity",
                "CheckActivity", "JBActivity", "LoverRecordNewActivity", "GuardianActivity", "MyDressUpActivity",
                "BlackListActivity", "SettingActivity")));

        // DynamicActivity is launched directly, because the grid tap only recorded its start and
        // did not run it.
        Activity mine2 = AppRun.launch(DynamicActivity.class, new Intent(main, DynamicActivity.class));
        RecyclerView list = mine2.findViewById(com.push.R.id.recyclerView);
        AppRun.until(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        // The list of the user's own trends is requested with the user's uid.
        assertTrue(AppRun.sent(backend, "center-api-qqs/trend/list", "\"uid\":\"3001\""));
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    /** A photo dropped on the add tile stays where it was, and the next drag swaps the two photos it names. */
    @Test
    public void aDragAfterADropOnTheAddTileSwapsItsOwnPhotos() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-mine-photos");
        Activity main = FeedTest.reachMain("3001");
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(4).performClick();
        RecyclerView grid = FeedTest.fragment((FragmentActivity) main, MineFragment.class).getView().findViewById(com.push.R.id.recyclerView);
        // The grid holds four items: three photos and the add tile at position 3.
        AppRun.until(() -> grid.getAdapter().getItemCount() == 4);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        ItemTouchHelper.Callback drag = null;
        // ItemTouchHelper attaches itself as an item decoration, so the test searches the grid's
        // decorations for it and reads the callback from its mCallback field.
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                drag = (ItemTouchHelper.Callback) AppRun.field(grid.getItemDecorationAt(i), "mCallback");
            }
        }
        // Photo 1 is dragged onto the add tile and let go, then photo 3 onto photo 2.
        drag.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(3));
        drag.clearView(grid, grid.findViewHolderForAdapterPosition(0));
        drag.onMove(grid, grid.findViewHolderForAdapterPosition(2), grid.findViewHolderForAdapterPosition(1));
        // clearView ends each drag as a release would. Adapter positions 2 and 1 are sent as
        // index1 3 and index2 2, one above each position, which shows the first drop left the
        // order unchanged.
        drag.clearView(grid, grid.findViewHolderForAdapterPosition(2));
        AppRun.until(() -> AppRun.sent(backend, "center-api-qqs/profile/avatar", "\"type\":\"swap\""));
        assertTrue(backend.requests().toString(), AppRun.sent(backend, "center-api-qqs/profile/avatar", "\"index1\":\"3\"")
                && AppRun.sent(backend, "center-api-qqs/profile/avatar", "\"index2\":\"2\""));
    }
}
