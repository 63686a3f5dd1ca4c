/*
 * Checks the conversation lists of the messages tab, run in Robolectric against the "social-msgs"
 * backend script. messagesTab does the setup: it saves the session and KEY_IS_MESSAGE_NEW, goes
 * from the splash to the main page, and opens the messages tab. It returns the page fragment the
 * caller names and keeps the main activity in main. When the flag is on, it also waits until
 * message/private has been stored in the Room database the screens read. The older page instead
 * reads DBFlow Message rows that its test inserts before launch.
 */
package com.fenrora.quqianshou.social;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.message.db.DataBase;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part1.activity.LookedListNewActivity;
import com.fenrora.quqianshou.module.part1.activity.StrangerMessageListActivity;
import com.fenrora.quqianshou.module.part1.activity.XQRecordActivity;
import com.fenrora.quqianshou.module.part1.fragment.FragmentMsgNew;
import com.fenrora.quqianshou.module.part1.fragment.Fragment_Msg;
import com.fenrora.quqianshou.response.socketResponse.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The messages tab's conversation lists (area M): friends' conversations, strangers, who viewed me, party record.
 * The messages (one from friend Eve, one from stranger Gina) and the visitor Hana come from message/private.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Ends the run after each test, so the next test's messagesTab starts from the splash with a
     * fresh backend.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Set by messagesTab; tests check the app's requests through it.
     */
    private BackendStandIn backend;
    /**
     * The main page from the last messagesTab call; the older-page test reads its tab bar for the
     * unread badge.
     */
    private FragmentActivity main;

    /** The main page with its messages tab shown; returns the tab's conversation page. */
    private View messagesTab() throws Exception {
        // The default is the newer conversation page, FragmentMsgNew, with KEY_IS_MESSAGE_NEW on.
        return messagesTab(true, FragmentMsgNew.class);
    }

    /**
     * messageNew is saved as KEY_IS_MESSAGE_NEW before launch, and page must be the fragment class
     * that the flag makes the tab show, or the wait never ends.
     */
    private View messagesTab(boolean messageNew, Class<? extends androidx.fragment.app.Fragment> page) throws Exception {
        backend = AppRun.backend("social-msgs");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "21001");
        Preference.saveBoolean(app, "KEY_IS_MESSAGE_NEW", messageNew);
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        main = (FragmentActivity) AppRun.next();
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(3).performClick();
        AppRun.until(() -> DiscoveryTest.fragment(main.getSupportFragmentManager(), page) != null
                && DiscoveryTest.fragment(main.getSupportFragmentManager(), page).getView() != null);
        View view = DiscoveryTest.fragment(main.getSupportFragmentManager(), page).getView();
        // Only the newer page waits for stored data here; the older page's test waits for its own
        // list and badge.
        if (messageNew) {
            // message/private answered and stored where the screens read it: Eve's conversation listed, the
            // stranger Gina and the visitor Hana in the message database.
            RecyclerView list = view.findViewById(com.push.R.id.recyclerView);
            // Three conditions: Eve's conversation is the one entry in the adapter; user 21004 is
            // in the friend list with a last message; and the seen list holds a visitor. The DAO
            // queries run through ChatTest.onIo.
            AppRun.until(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1
                    && ChatTest.onIo(DataBase.Companion.getInstance().userDao().queryFriendUserList(false)).stream()
                            .anyMatch(u -> "21004".equals(u.getUserId()) && !android.text.TextUtils.isEmpty(u.getLastMessageContent()))
                    && !ChatTest.onIo(DataBase.Companion.getInstance().seenDao().queryAllSeenList()).isEmpty());
        }
        return view;
    }

    /** What the list shows, laid out on a phone-sized screen. */
    private static String shown(Activity screen) {
        // The list is laid out on a 1080 x 1920 screen so its rows are bound before
        // AppRun.describe reads the screen's text.
        RecyclerView list = screen.findViewById(com.push.R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return AppRun.describe(screen);
    }

    /**
     * Clicks the given control on the page and returns the activity it starts.
     */
    private Activity open(View page, int control) throws Exception {
        page.findViewById(control).performClick();
        return AppRun.next();
    }

    @Test
    public void friendsConversationsAreListedAndOpenTheChat() throws Exception {
        View page = messagesTab();
        RecyclerView list = page.findViewById(com.push.R.id.recyclerView);
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        DiscoveryTest.clickItem(list, 0);
        // getNextStartedActivity takes the queued intent without creating the chat, so only its
        // target and extras are checked.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatRoomNewActivity.class.getName(), chat.getComponent().getClassName());
        // 21002 is the uid the list passes for Eve.
        assertEquals("21002", chat.getStringExtra("uid"));
    }

    @Test
    public void strangersMessagesAreListedApart() throws Exception {
        // iv_fun3 opens the strangers list.
        Activity strangers = open(messagesTab(), R.id.iv_fun3);
        assertEquals(StrangerMessageListActivity.class, strangers.getClass());
        AppRun.until(() -> shown(strangers).contains("Gina"));
        String screen = shown(strangers);
        assertTrue(screen, screen.contains("Gina"));
        // Eve, a friend, must not appear among the strangers, so the lists really are kept apart.
        assertFalse(screen, screen.contains("Eve"));
    }

    @Test
    public void visitorsAreListedInWhoViewedMe() throws Exception {
        // iv_fun2 opens who viewed me.
        Activity viewers = open(messagesTab(), R.id.iv_fun2);
        assertEquals(LookedListNewActivity.class, viewers.getClass());
        AppRun.until(() -> shown(viewers).contains("Hana"));
        assertTrue(shown(viewers).contains("Hana"));
    }

    @Test
    public void thePartyRecordListsTheServersRecords() throws Exception {
        // iv_fun4 opens the party record.
        Activity record = open(messagesTab(), R.id.iv_fun4);
        assertEquals(XQRecordActivity.class, record.getClass());
        AppRun.until(() -> ((RecyclerView) record.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        // The first request asks page 0.
        assertTrue(AppRun.sent(backend, "center-api-qqs/record/miai", "\"page\":0"));
        assertEquals(1, ((RecyclerView) record.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** With KEY_IS_MESSAGE_NEW off the tab lists the chats kept in DBFlow, counts their unread messages and opens the older chat. */
    @Test
    public void theOlderMessagesPageListsStoredChatsWithUnreadCounts() throws Exception {
        AppRun.withoutCrashGuard();
        // Two messages from 21002 five seconds apart make one conversation with two unread
        // messages, so the list has 1 row and the badge reads "2".
        for (long time : new long[]{1700000000000L, 1700000005000L}) {
            Message stored = new Message();
            stored.setUid("21001");
            stored.setOtherId("21002");
            stored.setSendId("21002");
            stored.setNickName("Eve");
            stored.setContent("message " + time);
            stored.setMsgType(1002);
            stored.setTime(time);
            // The rows are written before messagesTab launches the app, so the older page finds
            // them when it first loads.
            stored.insert();
        }
        View page = messagesTab(false, Fragment_Msg.class);
        // On the older page the list is the fragment view's first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) page).getChildAt(0);
        ViewGroup messageTab = (ViewGroup) ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(3);
        // Child 1 of the messages tab button holds the unread count.
        android.widget.TextView badge = (android.widget.TextView) messageTab.getChildAt(1);
        AppRun.until(() -> list.getAdapter().getItemCount() == 1 && "2".contentEquals(badge.getText()));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("2", badge.getText().toString());
        DiscoveryTest.clickItem(list, 0);
        // The older page opens ChatRoomActivity rather than ChatRoomNewActivity.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("21002", chat.getStringExtra("uid"));
    }
}
