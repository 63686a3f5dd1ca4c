/*
 * Drives the groups features of the messages tab in Robolectric against the "social-groups"
 * backend script: listing, creating, joining, quitting, listing members, inviting, changing
 * settings and the group chat. signIn picks the script and saves the session preferences, and it
 * has to run before any screen is launched. groupsPage goes from the splash through the main page
 * to the groups page. info opens group 801's info page directly for a given groupType. Each test
 * clicks through the real screens, waits for replies with AppRun.until, and then checks the
 * requests recorded in backend and what the screens show.
 */
package com.fenrora.quqianshou.social;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part1.MessageFragment;
import com.fenrora.quqianshou.module.part1.activity.ChatGroupRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.GroupCreateActivity;
import com.fenrora.quqianshou.module.part1.activity.GroupInfoActivity;
import com.fenrora.quqianshou.module.part1.activity.GroupInviteActivity;
import com.fenrora.quqianshou.module.part1.activity.GroupMemberActivity;
import com.fenrora.quqianshou.module.part1.activity.GroupSettingActivity;
import com.fenrora.quqianshou.module.part1.fragment.Fragment_Group;
import com.fenrora.quqianshou.module.part1.fragment.Fragment_Setting1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Groups (area M): the groups page of the messages tab (one recommended group, Sunday Club 801, admin Quinn, member
 * Pia), create, join, quit, members, invite, settings and the group chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * Every test opens a backend through signIn, so the run is ended after each test and the next
     * one starts from signIn again.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Set by signIn; tests read its recorded requests to check what the app sent, so it is null
     * until signIn runs.
     */
    private BackendStandIn backend;
    /**
     * Set only by groupsPage; tests that start from info() or launch a screen directly leave it
     * null.
     */
    private FragmentActivity main;

    /**
     * Chooses the backend script and saves the token, user 21001 and key_has_tiped before anything
     * is launched, so the screens find a signed-in session when they start.
     */
    private Application signIn() throws Exception {
        backend = AppRun.backend("social-groups");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "21001");
        return app;
    }

    /**
     * The main page's messages tab switched to its groups page; returns the messages tab's view once group/list is
     * answered (the create/join entry is labelled).
     */
    private View groupsPage() throws Exception {
        Application app = signIn();
        AppRun.launch(SplashActivity.class, null);
        // The splash starts the main page itself; the wait ends once that start is queued, and
        // AppRun.next hands over the started activity.
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        main = (FragmentActivity) AppRun.next();
        // The hall's user (Ann, who names a new group) and the config (groups free to create) have arrived.
        AppRun.until(() -> "Ann".equals(Preference.getString(app, "userName")) && Preference.getBoolean(app, "key_open_free"));
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(3).performClick();
        // Both checks are needed: the fragment can be added before onCreateView has run, and until
        // then getView returns null.
        AppRun.until(() -> DiscoveryTest.fragment(main.getSupportFragmentManager(), MessageFragment.class) != null
                && DiscoveryTest.fragment(main.getSupportFragmentManager(), MessageFragment.class).getView() != null);
        View tab = DiscoveryTest.fragment(main.getSupportFragmentManager(), MessageFragment.class).getView();
        // This button moves the messages tab from its conversations to its groups page, which asks
        // group/list.
        tab.findViewById(R.id.btn_room_special33).performClick();
        // tv_join stays empty until group/list has been answered, so its text marks the list as
        // loaded.
        AppRun.until(() -> ((TextView) tab.findViewById(R.id.tv_join)).getText().length() > 0);
        return tab;
    }

    /** Group 801's info page as the group chat and the groups page open it, for a user of the given kind. */
    private Activity info(int groupType) throws Exception {
        Application app = signIn();
        // gid 801 is the Sunday Club group the script knows; the wait for details below depends on
        // it.
        Intent intent = new Intent(app, GroupInfoActivity.class).putExtra("gid", "801").putExtra("groupType", groupType);
        Activity info = AppRun.launch(GroupInfoActivity.class, intent);
        detailsShown(info);
        return info;
    }

    /** Waits until the info page shows group/details: the members are in its grid. */
    private static void detailsShown(Activity info) {
        // The grid's id comes from the com.push resources, not the app's own R.
        AppRun.until(() -> ((RecyclerView) info.findViewById(com.push.R.id.recyclerView)).getAdapter().getItemCount() > 0);
    }

    /**
     * Returns the view of one row; the list is measured and laid out on a 1080 x 1920 screen first
     * because a RecyclerView binds no holders before layout, and findViewHolderForAdapterPosition
     * would then return null.
     */
    private static View row(View parent, int list, int position) {
        RecyclerView rows = parent.findViewById(list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Only rows that fit on the laid-out screen have holders, so position must be among the
        // visible ones.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aUserWithoutAGroupCreatesOne() throws Exception {
        View tab = groupsPage();
        // A null body part accepts any body, so this only checks that group/list was asked at all.
        assertTrue(AppRun.sent(backend, "center-api-qqs/group/list", null));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.create_group_iv).getVisibility());
        assertEquals("创建群组", ((TextView) tab.findViewById(R.id.tv_join)).getText().toString());
        tab.findViewById(R.id.create_group_iv).performClick();
        Activity create = AppRun.next();
        assertEquals(GroupCreateActivity.class, create.getClass());
        // The name is prefilled from the user name Ann that groupsPage waited for.
        assertEquals("Ann聚会派对群", ((EditText) create.findViewById(R.id.edit_group_name)).getText().toString());
        ((EditText) create.findViewById(R.id.edit_group_introduce)).setText("weekend parties");
        // Counts the group/list requests before confirming, so the wait can require exactly one
        // more, meaning the groups page refreshes after the create.
        long lists = backend.requests().stream().filter(r -> r.path.equals("center-api-qqs/group/list")).count();
        create.findViewById(R.id.btn_confirm).performClick();
        // Waits for the toast, the finish and the refresh together; the asserts after it repeat
        // each one so a failure names the part that went wrong.
        AppRun.until(() -> "群组创建成功".equals(DiscoveryTest.lastToast()) && create.isFinishing()
                && backend.requests().stream().filter(r -> r.path.equals("center-api-qqs/group/list")).count() == lists + 1);
        assertTrue(AppRun.sent(backend, "hall.hallHandler.groupCreate", "\"name\":\"Ann聚会派对群\""));
        assertTrue(AppRun.sent(backend, "hall.hallHandler.groupCreate", "\"introduction\":\"weekend parties\""));
        assertEquals("群组创建成功", DiscoveryTest.lastToast());
        assertTrue(create.isFinishing());
        assertEquals(lists + 1, backend.requests().stream().filter(r -> r.path.equals("center-api-qqs/group/list")).count());
    }

    @Test
    public void aRecommendedGroupIsShownAndJoined() throws Exception {
        groupsPage();
        RecyclerView groups = (RecyclerView) DiscoveryTest.fragment(main.getSupportFragmentManager(), Fragment_Group.class).getView();
        DiscoveryTest.clickItem(groups, -1);
        // Row 0 is the single recommended group, 801.
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity info = AppRun.next();
        assertEquals(GroupInfoActivity.class, info.getClass());
        detailsShown(info);
        assertTrue(AppRun.sent(backend, "center-api-qqs/group/details", "\"groupId\":\"801\""));
        assertEquals("Sunday Club", ((TextView) info.findViewById(com.push.R.id.tv_name)).getText().toString());
        // The female count comes from group/details, so this checks the reply's figure reached the
        // page.
        assertEquals("女性人数：5人", ((TextView) info.findViewById(R.id.tv_female)).getText().toString());
        TextView join = info.findViewById(R.id.btn_confirm);
        assertEquals("加入群组", join.getText().toString());
        join.performClick();
        AppRun.until(() -> "成功加入群组".equals(DiscoveryTest.lastToast()) && info.isFinishing());
        assertTrue(AppRun.sent(backend, "hall.hallHandler.groupJoin", "\"gid\":\"801\""));
        assertEquals("成功加入群组", DiscoveryTest.lastToast());
        assertTrue(info.isFinishing());
    }

    @Test
    public void aMemberQuitsTheGroup() throws Exception {
        Activity info = info(2);
        TextView quit = info.findViewById(R.id.btn_confirm);
        assertEquals("退出群组", quit.getText().toString());
        quit.performClick();
        // The quit request goes out only after FriendsTest.confirm has run, so the wait comes
        // after it.
        FriendsTest.confirm();
        AppRun.until(() -> "退出群组".equals(DiscoveryTest.lastToast()) && info.isFinishing());
        assertTrue(AppRun.sent(backend, "hall.hallHandler.groupQuit", "\"gid\":\"801\""));
        assertEquals("退出群组", DiscoveryTest.lastToast());
        assertTrue(info.isFinishing());
    }

    @Test
    public void aMemberSeesTheMemberList() throws Exception {
        Activity info = info(2);
        info.findViewById(R.id.layout_group).performClick();
        Activity members = AppRun.next();
        assertEquals(GroupMemberActivity.class, members.getClass());
        // Exactly 2: the admin Quinn and the member Pia.
        AppRun.until(() -> ((RecyclerView) members.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        // The route and "801" without quotes are checked, so any body that contains the id
        // matches.
        assertTrue(AppRun.sent(backend, "center-api-qqs/group/members", "801"));
        assertEquals(2, ((RecyclerView) members.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aMemberInvitesAFriendWhoIsNotInTheGroup() throws Exception {
        Activity info = info(2);
        // The grid's last cell, after the two members, is the invite cell.
        View cell = row(info.getWindow().getDecorView(), com.push.R.id.recyclerView, 2);
        assertEquals("邀请", ((TextView) cell.findViewById(R.id.item_title)).getText().toString());
        cell.findViewById(R.id.item_icon).performClick();
        Activity invite = AppRun.next();
        assertEquals(GroupInviteActivity.class, invite.getClass());
        RecyclerView friends = invite.findViewById(com.push.R.id.recyclerView);
        // One friend is offered, Eve, who is not in the group.
        AppRun.until(() -> friends.getAdapter().getItemCount() == 1);
        assertEquals(1, friends.getAdapter().getItemCount());
        View eve = row(invite.getWindow().getDecorView(), com.push.R.id.recyclerView, 0);
        assertEquals("Eve", ((TextView) eve.findViewById(R.id.item_title)).getText().toString());
        eve.findViewById(R.id.item_fun).performClick();
        AppRun.until(() -> "发送成功".equals(DiscoveryTest.lastToast()));
        // 21002 is the id the app sends for Eve.
        assertTrue(AppRun.sent(backend, "hall.hallHandler.groupInvite", "\"invitedId\":\"21002\""));
        assertEquals("发送成功", DiscoveryTest.lastToast());
    }

    @Test
    public void theAdminChangesTheGroupsSettings() throws Exception {
        Activity info = info(1);
        TextView manage = info.findViewById(R.id.btn_confirm);
        assertEquals("管理群组", manage.getText().toString());
        manage.performClick();
        FragmentActivity settings = (FragmentActivity) AppRun.next();
        assertEquals(GroupSettingActivity.class, settings.getClass());
        AppRun.until(() -> DiscoveryTest.fragment(settings.getSupportFragmentManager(), Fragment_Setting1.class) != null
                && DiscoveryTest.fragment(settings.getSupportFragmentManager(), Fragment_Setting1.class).getView() != null);
        View page = DiscoveryTest.fragment(settings.getSupportFragmentManager(), Fragment_Setting1.class).getView();
        assertEquals("Sunday Club", ((EditText) page.findViewById(R.id.edit_group_name)).getText().toString());
        ((EditText) page.findViewById(R.id.edit_group_introduce)).setText("we sing on sundays");
        page.findViewById(R.id.btn_confirm).performClick();
        // No toast is checked here, so the wait is on the request itself.
        AppRun.until(() -> AppRun.sent(backend, "hall.hallHandler.groupSetting", "\"introduction\":\"we sing on sundays\""));
        assertTrue(AppRun.sent(backend, "hall.hallHandler.groupSetting", "\"introduction\":\"we sing on sundays\""));
        assertTrue(AppRun.sent(backend, "hall.hallHandler.groupSetting", "\"gid\":\"801\""));
    }

    @Test
    public void theGroupChatShowsHistorySendsAndReceives() throws Exception {
        Application app = signIn();
        Intent intent = new Intent(app, ChatGroupRoomActivity.class).putExtra("gid", "801").putExtra("gName", "Sunday Club")
                .putExtra("gAvatar", "g801.png");
        // The chat is launched straight from an intent; only gid, gName and gAvatar are given, and
        // no groups page is involved.
        Activity chat = AppRun.launch(ChatGroupRoomActivity.class, intent);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // The single item is the history the group brings when it is entered.
        AppRun.until(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(AppRun.sent(backend, "hall.hallHandler.groupEnter", "\"gid\":\"801\""));
        assertEquals(1, list.getAdapter().getItemCount());
        EditText input = chat.findViewById(R.id.input_message);
        input.setText("hello group");
        // Pressing Enter sends the text; a cleared input shows the send went through.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppRun.until(() -> input.getText().length() == 0);
        assertTrue(AppRun.sent(backend, "hall.hallHandler.groupSend", "\"content\":\"hello group\""));
        assertEquals("", input.getText().toString());
        // A message pushed from Pia (uid 21021) must add a second row without any request from the
        // app.
        backend.push("onGroupMessage", "{\"uid\":\"21021\",\"nickName\":\"Pia\",\"gender\":2,\"content\":\"hi Ann\",\"time\":1700000030000}");
        AppRun.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
