/*
 * Robolectric tests for the friends page in the messages tab: listing friends, agreeing to and
 * refusing an application, batch deleting friends, unblocking a user and applying from a chat.
 * friendsPage sets the social-friends backend, signs in through signIn, opens the friends page and
 * waits for its friend-count title, and every test but the chat one starts from it. The backend
 * field it fills is what the AppRun.sent checks read. row lays out a list and returns one row, and
 * confirm presses the positive button of the last dialog; the fragment lookup and toast reading
 * come from DiscoveryTest.
 */
package com.fenrora.quqianshou.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part1.MessageFragment;
import com.fenrora.quqianshou.module.part1.activity.BlackListActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part1.activity.FriendManagerActivity;
import com.fenrora.quqianshou.module.part1.fragment.Fragment_Friend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends (area M): the friends page of the messages tab with its pending applications (Kim), agree, refuse,
 * batch delete, the blacklist, and a friend application sent from a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Filled by friendsPage or by the chat test before any sent() check reads it.
     */
    private BackendStandIn backend;

    /**
     * Stores a prompt-seen flag, a token and user 21001, plus KEY_IS_MESSAGE_NEW set to true,
     * which the messages tab reads.
     */
    private static Application signIn() throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "21001");
        Preference.saveBoolean(app, "KEY_IS_MESSAGE_NEW", true);
        return app;
    }

    /** The main page's messages tab, switched to its friends page; returns that page once it shows the friend list. */
    private View friendsPage() throws Exception {
        backend = AppRun.backend("social-friends");
        Application app = signIn();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        FragmentActivity main = (FragmentActivity) AppRun.next();
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(3).performClick();
        AppRun.until(() -> DiscoveryTest.fragment(main.getSupportFragmentManager(), MessageFragment.class) != null
                && DiscoveryTest.fragment(main.getSupportFragmentManager(), MessageFragment.class).getView() != null);
        // btn_room_special switches the messages tab to its friends page.
        DiscoveryTest.fragment(main.getSupportFragmentManager(), MessageFragment.class).getView()
                .findViewById(R.id.btn_room_special).performClick();
        // friend/list answered: the page counts the friends in its title ("我的好友（2）").
        AppRun.until(() -> {
            Fragment_Friend friends = DiscoveryTest.fragment(main.getSupportFragmentManager(), Fragment_Friend.class);
            return friends != null && friends.getView() != null
                    && ((TextView) friends.getView().findViewById(R.id.tv_tag)).getText().toString().startsWith("我的好友（");
        });
        return DiscoveryTest.fragment(main.getSupportFragmentManager(), Fragment_Friend.class).getView();
    }

    /**
     * Lays the list out at 1080x1920 first, since an unmeasured RecyclerView has no view holders
     * and the lookup would return null.
     */
    private static View row(View page, int list, int position) {
        RecyclerView rows = page.findViewById(list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the positive button of the dialog shown last; the caller waits for what the tap brings. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Some screens use the platform AlertDialog and some the AppCompat one, so the positive
        // button is reached through whichever class the dialog is.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    @Test
    public void theFriendsPageListsFriendsAndAnApplicationIsAgreedTo() throws Exception {
        View page = friendsPage();
        // A null expected body means only the friend/list request itself is checked, not what it
        // carried.
        assertTrue(AppRun.sent(backend, "center-api-qqs/friend/list", null));
        assertEquals("我的好友（2）", ((TextView) page.findViewById(R.id.tv_tag)).getText().toString());
        // Row 0 of the applications list is Kim, whose friendId is 21008.
        View kim = row(page, R.id.apply_rlv, 0);
        assertEquals("Kim", ((TextView) kim.findViewById(R.id.item_title)).getText().toString());
        // item_fun_right agrees to the application, item_fun_left refuses it.
        kim.findViewById(R.id.item_fun_right).performClick();
        AppRun.until(() -> "好友添加成功".equals(DiscoveryTest.lastToast()));
        assertTrue(AppRun.sent(backend, "center-api-qqs/friend/agree", "\"friendId\":\"21008\""));
        assertEquals("好友添加成功", DiscoveryTest.lastToast());
    }

    @Test
    public void anApplicationIsRefused() throws Exception {
        View page = friendsPage();
        row(page, R.id.apply_rlv, 0).findViewById(R.id.item_fun_left).performClick();
        AppRun.until(() -> "好友拒绝成功".equals(DiscoveryTest.lastToast()));
        assertTrue(AppRun.sent(backend, "center-api-qqs/friend/delApply", "\"friendId\":\"21008\""));
        assertEquals("好友拒绝成功", DiscoveryTest.lastToast());
    }

    @Test
    public void selectedFriendsAreDeletedTogether() throws Exception {
        View page = friendsPage();
        page.findViewById(R.id.manager_iv).performClick();
        Activity manager = AppRun.next();
        assertEquals(FriendManagerActivity.class, manager.getClass());
        AppRun.until(() -> ((RecyclerView) manager.findViewById(R.id.rlv)).getAdapter().getItemCount() == 2);
        View managerPage = manager.getWindow().getDecorView();
        // Tapping rows 0 and 1 selects both friends (uids 21002 and 21009) for one delBatch
        // request.
        row(managerPage, R.id.rlv, 0).performClick();
        row(managerPage, R.id.rlv, 1).performClick();
        // header_right_text starts the delete, which asks for confirmation first.
        manager.findViewById(R.id.header_right_text).performClick();
        confirm();
        AppRun.until(() -> "删除成功".equals(DiscoveryTest.lastToast()));
        assertTrue(AppRun.sent(backend, "center-api-qqs/friend/delBatch", "\"uidList\":[\"21002\",\"21009\"]"));
        assertEquals("删除成功", DiscoveryTest.lastToast());
    }

    @Test
    public void aBlockedUserIsTakenOffTheBlacklist() throws Exception {
        View page = friendsPage();
        page.findViewById(R.id.tv_heimingdan).performClick();
        Activity blacklist = AppRun.next();
        assertEquals(BlackListActivity.class, blacklist.getClass());
        RecyclerView list = blacklist.findViewById(R.id.rv_blackList);
        AppRun.until(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        row(blacklist.getWindow().getDecorView(), R.id.rv_blackList, 0).findViewById(R.id.tv_adapterBlackList_cancel).performClick();
        confirm();
        // Waits for both the toast and the emptied list, since the row is removed separately from
        // the toast being shown.
        AppRun.until(() -> "取消拉黑成功!".equals(DiscoveryTest.lastToast())
                && ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        assertTrue(AppRun.sent(backend, "hall.hallHandler.blockUser", "\"blockUid\":\"21010\""));
        // blockUser is the request used here to unblock, with type 2 in its body.
        assertTrue(AppRun.sent(backend, "hall.hallHandler.blockUser", "\"type\":2"));
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertEquals("取消拉黑成功!", DiscoveryTest.lastToast());
    }

    @Test
    public void aChatWithAStrangerSendsAFriendApplication() throws Exception {
        backend = AppRun.backend("social-friends");
        Application app = signIn();
        // The hall reply sets the stored rose balance ("diamond") to 100.
        AppRun.enterMain("social-friends"); // signed in: the hall reply gives 100 roses
        AppRun.until(() -> Preference.getInt(app, "diamond") == 100);
        Intent intent = new Intent(app, ChatRoomNewActivity.class).putExtra("uid", "21011").putExtra("nickName", "Nina")
                .putExtra("avatar", "nina.png").putExtra("gender", 2);
        Activity chat = AppRun.launch(ChatRoomNewActivity.class, intent);
        // user/mainPage answered: the chat shows whether Nina is online, and offers the application.
        AppRun.until(() -> ((TextView) chat.findViewById(R.id.header_title_sub)).getText().length() > 0);
        View apply = chat.findViewById(R.id.cl_chatRoom_friendContainer);
        assertEquals(View.VISIBLE, apply.getVisibility());
        assertEquals("加好友 | 20玫瑰", ((TextView) chat.findViewById(R.id.tv_chatRoom_addFriend)).getText().toString());
        apply.performClick();
        // The offer hides once the application is sent.
        AppRun.until(() -> apply.getVisibility() == View.GONE);
        assertTrue(AppRun.sent(backend, "hall.hallHandler.friendApply", "\"friendId\":\"21011\""));
        assertEquals(View.GONE, apply.getVisibility());
        // 100 - 20 = 80: the stored balance drops by the 20 roses the button shows.
        assertEquals(80, Preference.getInt(app, "diamond"));
    }
}
