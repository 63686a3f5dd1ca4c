/*
 * Opens five user-relation screens directly, each with the extras it expects. Every screen views
 * uid 3002 while the stored user is 3001. Each test checks the request its screen makes and what
 * it shows from the profiles-relations replies. The gift wall, guardian ranking, couple page,
 * auction relations and leaderboards each get their own test; the leaderboard is also switched
 * between income and invite ranks. Setup runs before each test: the backend first, then the crash
 * guard off, then userId stored.
 */
package com.fenrora.quqianshou.profiles;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part2.activity.UserGiftActivity;
import com.fenrora.quqianshou.module.part2.activity.UserRelationNewActivity;
import com.fenrora.quqianshou.module.part3.activity.GuardianActivity;
import com.fenrora.quqianshou.module.part3.activity.LoverRecordNewActivity;
import com.fenrora.quqianshou.module.part3.activity.UserRankActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A user's gift wall, guardian ranking, couple page, auction relations and leaderboards, opened with the intents their callers build. */
@RunWith(RobolectricTestRunner.class)
public class RelationsTest {
    /**
     * Set again in setUp for each test, so every test starts from the same scripted replies.
     */
    private BackendStandIn backend;
    /**
     * Shared by setUp and the tests for preference writes and for building intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend("profiles-relations");
        AppRun.withoutCrashGuard();
        // No login runs here, so the current user is written directly as 3001, distinct from the
        // viewed user 3002.
        Preference.saveString(app, "userId", "3001");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void giftWallShowsTheGiftsTheUserReceived() throws Exception {
        // The stored list has two gifts, 501 and 502. The wall ends up showing one gift, so it
        // does not just mirror this list.
        Preference.saveString(app, "key_gift_down", "[{\"id\":501,\"name\":\"Rose\",\"img\":\"rose.png\"},"
                + "{\"id\":502,\"name\":\"Car\",\"img\":\"car.png\"}]");
        // The uid extra 3002 is the value the wall sends to user/mainPage.
        Activity wall = AppRun.launch(UserGiftActivity.class, new Intent(app, UserGiftActivity.class)
                .putExtra("roomType", 1).putExtra("uid", "3002"));
        RecyclerView grid = wall.findViewById(R.id.rv);
        AppRun.until(() -> !((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().isEmpty());
        assertTrue(AppRun.sent(backend, "center-api-qqs/user/mainPage", "3002"));
        java.util.List<?> gifts = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        assertEquals(1, gifts.size());
        // The stored entries carry no diamond field, so the value 3 here does not come from them.
        assertEquals(3, ((com.fenrora.commonlibrary.bean.Gift) gifts.get(0)).getDiamond());
    }

    @Test
    public void guardianRankingShowsTheTopGuardAndTheRest() throws Exception {
        // Only uid is passed, and rank/fans is then requested with "uid":"3002".
        Activity guard = AppRun.launch(GuardianActivity.class, new Intent(app, GuardianActivity.class)
                .putExtra("uid", "3002"));
        RecyclerView rows = guard.findViewById(R.id.rv_guardian);
        // rank/fans answered: the top guard named, the rest listed.
        AppRun.until(() -> ((TextView) guard.findViewById(R.id.tv_guardian_name)).getText().length() > 0
                && ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 2);
        // After the reply, the top guard's name, the mineSort text and the two remaining rows all
        // come from rank/fans.
        assertTrue(AppRun.sent(backend, "center-api-qqs/rank/fans", "\"uid\":\"3002\""));
        assertEquals("Guard Gus", ((TextView) guard.findViewById(R.id.tv_guardian_name)).getText().toString());
        assertEquals("2", ((TextView) guard.findViewById(R.id.tv_guardian_mineSort)).getText().toString());
        assertEquals(2, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
    }

    @Test
    public void couplePageShowsTheUserAndTheLover() throws Exception {
        // The uid goes under the key PRAMS_CUR_UID, spelled exactly as written here.
        Activity couple = AppRun.launch(LoverRecordNewActivity.class, new Intent(app, LoverRecordNewActivity.class)
                .putExtra("PRAMS_CUR_UID", "3002"));
        // user/mainPage answered: the lover is named.
        AppRun.until(() -> ((TextView) couple.findViewById(R.id.tv_loverShow_rightName)).getText().length() > 0);
        assertTrue(AppRun.sent(backend, "center-api-qqs/user/mainPage", "3002"));
        assertEquals("Eli", ((TextView) couple.findViewById(R.id.tv_loverShow_rightName)).getText().toString());
        // The viewed user's own name is searched for in AppRun.describe's text of the screen
        // rather than read from a fixed view id.
        assertTrue(AppRun.describe(couple).contains("Bea"));
    }

    @Test
    public void auctionRelationsSplitIntoTakenAndGiven() throws Exception {
        Activity relations = AppRun.launch(UserRelationNewActivity.class, new Intent(app, UserRelationNewActivity.class)
                .putExtra("PARAMS_UID", "3002"));
        // A supplier, so each poll walks the pager's tree afresh and picks up lists added after
        // the screen opened.
        java.util.function.Supplier<java.util.List<Integer>> sizes = () -> {
            java.util.List<Integer> found = new java.util.ArrayList<>();
            collectLists(relations.findViewById(R.id.view_pager), found);
            return found;
        };
        // user/auctionList answered: both pages filled.
        AppRun.until(() -> sizes.get().size() == 2 && !sizes.get().contains(0));
        assertTrue(AppRun.sent(backend, "center-api-qqs/user/auctionList", "\"uid\":\"3002\""));
        // Sizes follow the pager's child order: the first list has 2 rows and the second has 1.
        assertEquals("[2, 1]", sizes.get().toString());
    }

    @Test
    public void leaderboardsShowIncomeThenInviteRanksWithOwnPlace() throws Exception {
        // No extras are passed, so the leaderboard is for the stored user 3001.
        Activity rank = AppRun.launch(UserRankActivity.class, new Intent(app, UserRankActivity.class));
        TextView mine = rank.findViewById(R.id.text_rank_mine);
        // rank/income answered: the list gets its adapter with the reply, once the user's own place is set.
        AppRun.until(() -> ((RecyclerView) rank.findViewById(R.id.recyclerView)).getAdapter() != null);
        assertTrue(AppRun.sent(backend, "center-api-qqs/rank/income", "\"type\":0"));
        RecyclerView list = rank.findViewById(R.id.recyclerView);
        // The income ranks give three rows, and the own-place text shows 2.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("我的排名：2", mine.getText().toString());
        // btn_part2 switches to invite ranks, again sent with "type":0.
        rank.findViewById(R.id.btn_part2).performClick();
        // rank/invite answered: the user's own place changes.
        AppRun.until(() -> !"我的排名：2".contentEquals(mine.getText()));
        assertTrue(AppRun.sent(backend, "center-api-qqs/rank/invite", "\"type\":0"));
        // The list is looked up again rather than reusing the earlier reference.
        list = rank.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // The invite reply has one row and no own place, so the text changes to the form asserted
        // here.
        assertEquals("我的排名：暂无排名", ((TextView) rank.findViewById(R.id.text_rank_mine)).getText().toString());
        // layout_change resends invite with "type":1. Only that request is waited on; no reply
        // effect is checked.
        rank.findViewById(R.id.layout_change).performClick();
        AppRun.until(() -> AppRun.sent(backend, "center-api-qqs/rank/invite", "\"type\":1"));
        assertTrue(AppRun.sent(backend, "center-api-qqs/rank/invite", "\"type\":1"));
    }

    /**
     * Depth-first over v's tree in child index order, adding the data size of each RecyclerView
     * whose adapter is a BaseQuickAdapter. Such a list is not descended into. A RecyclerView with
     * any other adapter is walked as an ordinary ViewGroup.
     */
    private static void collectLists(android.view.View v, java.util.List<Integer> sizes) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof BaseQuickAdapter) {
            sizes.add(((BaseQuickAdapter<?, ?>) ((RecyclerView) v).getAdapter()).getData().size());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectLists(((android.view.ViewGroup) v).getChildAt(i), sizes);
            }
        }
    }
}
