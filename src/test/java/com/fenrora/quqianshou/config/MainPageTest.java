/*
 * Checks what the main page does with the hall reply, the config reply and the hall's pushes under
 * Robolectric. The VIP page and the gold sheet read values those replies stored. The onUpdate and
 * onConfigChange pushes rewrite the cached user and the gift list. The Mine tab's grid moves the
 * pager, the recommend button opens the recommend list, and an onPrivate push reaches the Messages
 * list and the tab badge. Each test enters the main page with AppRun.enterMain and waits for a
 * stored value or view state before it acts. Fragments are looked up through FeedTest.fragment.
 */
package com.fenrora.quqianshou.config;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.message.entity.DatabaseUser;
import com.fenrora.quqianshou.module.common.VipActivity;
import com.fenrora.quqianshou.module.part1.fragment.FragmentMsgNew;
import com.fenrora.quqianshou.module.part2.activity.RecommendActivity;
import com.fenrora.quqianshou.module.part3.MineFragment;
import com.fenrora.quqianshou.module.part3.activity.QubaoActivity;
import com.fenrora.quqianshou.profiles.FeedTest;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.MemoryModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main page's duties: what the hall reply, the config and the hall's pushes bring, the tab switch, the recommend button. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Gives the view an exact 1080×1920 size and lays it out; a RecyclerView needs this before
     * findViewHolderForAdapterPosition can return a bound holder.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void theVipPageShowsTheVipTheHallReplyGave() throws Exception {
        Activity main = AppRun.enterMain("config-store");
        // The page shows the VIP the hall's reply stored.
        AppRun.until(() -> Preference.getString(main, "key_vip_tag") != null);
        VipActivity.startActivity(main);
        Activity vip = AppRun.next();
        // For this VIP user layout_part2 must be visible, with the expiry date from the stored VIP
        // tag.
        assertEquals(View.VISIBLE, vip.findViewById(R.id.layout_part2).getVisibility());
        assertEquals("有效期：2030-01-01", ((TextView) vip.findViewById(R.id.item_title_sub)).getText().toString());
    }

    @Test
    public void theGoldSheetListsTheConfigsTiers() throws Exception {
        Activity main = AppRun.enterMain("config-store");
        // The sheet lists the gold tiers the config's reply stored.
        AppRun.until(() -> Preference.getString(main, "key_gold_charge") != null);
        QubaoActivity.startActivity(main);
        // btn_charge opens a dialog rather than an activity, so the tier list is looked up in the
        // latest dialog.
        AppRun.next().findViewById(R.id.btn_charge).performClick();
        RecyclerView tiers = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recycler);
        assertEquals(2, tiers.getAdapter().getItemCount());
    }

    @Test
    public void anUpdatePushChangesTheCachedUser() throws Exception {
        BackendStandIn backend = AppRun.backend("config-store");
        AppRun.enterMain("config-store");
        // The onUpdate body holds just two fields, and both must appear on the user held in the
        // shared MemoryModel.
        backend.push("onUpdate", "{\"vipRank\":6,\"niceUid\":\"88888\"}");
        AppRun.until(() -> MemoryModel.getInstance().getUser().getVipRank() == 6);
        assertEquals(6, MemoryModel.getInstance().getUser().getVipRank());
        assertEquals("88888", MemoryModel.getInstance().getUser().getNiceUid());
    }

    @Test
    public void aGiftConfigPushChangesTheGiftList() throws Exception {
        BackendStandIn backend = AppRun.backend("config-store");
        Activity main = AppRun.enterMain("config-store");
        // The push changes the gift list the config's reply stored.
        AppRun.until(() -> !DataUtil.parseAllGiftData(main).isEmpty());
        // One entry updates gift 5's name and one adds gift 7 with no other fields; afterwards the
        // first gift must be named Red Rose and the second Star.
        backend.push("onConfigChange", "{\"type\":\"giftNew\",\"changeGiftInfos\":[{\"id\":5,\"changeType\":\"update\",\"name\":\"Red Rose\"},{\"id\":7,\"changeType\":\"add\"}]}");
        AppRun.until(() -> "Red Rose".equals(DataUtil.parseAllGiftData(main).get(0).getName()));
        assertEquals("Red Rose", DataUtil.parseAllGiftData(main).get(0).getName());
        assertEquals("Star", DataUtil.parseAllGiftData(main).get(1).getName());
    }

    @Test
    public void roseIncomeOnTheMineTabOpensTheMemberTab() throws Exception {
        // Child 4 of the bottom tab bar is the Mine tab.
        Activity main = AppRun.enterMain("config-store");
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(4).performClick();
        // A Supplier is used because the fragment exists only after the tab click, so it is looked
        // up again on each poll.
        Supplier<MineFragment> mine = () -> FeedTest.fragment((FragmentActivity) main, MineFragment.class);
        AppRun.until(() -> mine.get() != null && mine.get().getView() != null);
        RecyclerView grid = mine.get().getView().findViewById(R.id.funRecyclerView1);
        // Laying out the grid creates the holder at position 2, the rose income entry. Clicking it
        // must move the main pager to page 2.
        layout(grid);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager_main)).getCurrentItem());
    }

    @Test
    public void theRecommendButtonShowsTheGuestsRoomsAndOpensThem() throws Exception {
        Activity main = AppRun.enterMain("config-recommend");
        View button = main.findViewById(R.id.view_recommend);
        AppRun.until(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Gus", ((TextView) button.findViewById(R.id.tv_recommend_name)).getText().toString());
        // The tap is built from a DOWN and an UP 50 ms apart at (10,10) and is passed straight to
        // onTouchEvent.
        long now = SystemClock.uptimeMillis();
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Activity recommend = AppRun.next();
        assertEquals(RecommendActivity.class, recommend.getClass());
        // This list's id comes from the com.push module's resources, not the app's R.
        assertEquals(2, ((RecyclerView) recommend.findViewById(com.push.R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aPrivateMessagePushedOnTheMainPageReachesTheListAndTheBadge() throws Exception {
        BackendStandIn backend = AppRun.backend("config-private");
        Preference.saveBoolean(RuntimeEnvironment.getApplication(), "KEY_IS_MESSAGE_NEW", true); // kept from an earlier start
        Activity main = AppRun.enterMain("config-private");
        // Child 3 of the tab bar is the Messages tab, and its child 1 is the badge read below.
        ViewGroup messagesTab = (ViewGroup) ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(3);
        messagesTab.performClick();
        // The Messages tab's friend list has come back (the app keeps the friends' ids under the user's id).
        AppRun.until(() -> "21002".equals(Preference.getString(main, "3001")));
        // The sender 21002 is the friend id the list stored under user id 3001, so the message
        // comes from a known friend.
        backend.push("onPrivate", "{\"sendId\":\"21002\",\"nickName\":\"Eve\",\"gender\":2,\"content\":\"are you there\",\"time\":1700000005000}");
        RecyclerView list = FeedTest.fragment((FragmentActivity) main, FragmentMsgNew.class).getView().findViewById(com.push.R.id.recyclerView);
        BaseQuickAdapter<?, ?> chats = (BaseQuickAdapter<?, ?>) list.getAdapter();
        TextView badge = (TextView) messagesTab.getChildAt(1);
        // Both the list entry and the badge are waited for; the badge must read 1 for this single
        // message.
        AppRun.until(() -> !chats.getData().isEmpty() && badge.getVisibility() == View.VISIBLE);
        DatabaseUser eve = (DatabaseUser) chats.getData().get(0);
        assertEquals("are you there", eve.getLastMessageContent());
        assertTrue(badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
    }
}
