package com.fenrora.quqianshou.profiles;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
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

    private static List<String> openEach(RecyclerView grid) {
        List<String> opened = new ArrayList<>();
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Every entry acts on the main thread, and one (the tab switch) opens nothing: a short fixed wait.
            AppRun.idle(50);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            opened.add(started == null || started.getComponent() == null ? "-"
                    : started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        return opened;
    }

    @Test
    public void theMineTabsEntriesOpenTheirScreens() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-mine");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        Activity main = FeedTest.reachMain("3001");
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(4).performClick();
        android.view.View mine = FeedTest.fragment((FragmentActivity) main, MineFragment.class).getView();
        AppRun.until(() -> ((RecyclerView) mine.findViewById(R.id.funRecyclerView1)).getAdapter().getItemCount() > 0);
        List<String> first = openEach(mine.findViewById(R.id.funRecyclerView1));
        List<String> second = openEach(mine.findViewById(R.id.funRecyclerView2));
        assertEquals("[UserEditActivity, LoginMobileActivityNew, -, RzActivity, BeautyPreviewActivity, DynamicActivity]",
                first.toString());
        assertTrue(second.toString(), second.containsAll(java.util.Arrays.asList("CodeActivity", "HYTeamOldInviteActivity",
                "CheckActivity", "JBActivity", "LoverRecordNewActivity", "GuardianActivity", "MyDressUpActivity",
                "BlackListActivity", "SettingActivity")));

        Activity mine2 = AppRun.launch(DynamicActivity.class, new Intent(main, DynamicActivity.class));
        RecyclerView list = mine2.findViewById(com.push.R.id.recyclerView);
        AppRun.until(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        assertTrue(AppRun.sent(backend, "center-api-qqs/trend/list", "\"uid\":\"3001\""));
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }
}
