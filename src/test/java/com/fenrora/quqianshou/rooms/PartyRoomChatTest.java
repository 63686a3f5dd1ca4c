/*
 * Drives the party room's chat page through the app's own launch path: each test signs in as user
 * 3001 through the splash screen, enters room 1001 and taps the chat button, then checks the page
 * against the backend scenario it chose. The backend records every request, so tests assert on
 * request paths and bodies, and it can push server events such as the room's end. One test pins
 * down threading: the conversation reload may run off the main thread, but the list's adapter must
 * change only when the main thread runs.
 */
package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.fragment.RoomChatFragment;
import com.fenrora.quqianshou.module.part2.activity.RoomChatActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.MemoryModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room chat page opened from a party room: it lists friend requests, agrees to one, and closes when the room ends. */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomChatTest {
    /**
     * JUnit runs this after every test, also after a failed assertion, so AppRun.end is reached
     * whatever the outcome.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /** Signs in as user 3001, enters party room 1001 and opens its chat page. */
    private static Activity openRoomChat() throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // The flag, the token and the user id are written before SplashActivity starts, so the
        // launch already finds them.
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        // The user object held before launch is kept so the wait below can tell, by reference,
        // when sign-in has replaced it; an equal but new object still counts as a change.
        EnterHall.User before = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        // The splash screen starts the next screen later; waiting until Robolectric records a
        // started activity keeps AppRun.next from running before one exists.
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> MemoryModel.getInstance().getUser() != before);
        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        Activity room = AppRun.next();
        // The chat button is clicked only once the room shows its welcome text, that is, once the
        // room's entry has been handled.
        AppRun.until(() -> AppRun.describe(room).contains("欢迎来到周末派对"));
        room.findViewById(R.id.btn_chat2).performClick();
        // The activity the chat button started is the page every test here works on.
        return AppRun.next();
    }

    @Test
    public void roomChatPageAgreesToAFriendRequest() throws Exception {
        // The scenario named here decides the backend's replies, including the friend/list reply
        // whose row is agreed to below.
        BackendStandIn backend = AppRun.backend("rooms1-roomchat");
        Activity chat = openRoomChat();
        assertEquals(RoomChatActivity.class, chat.getClass());
        // friend/list's reply listed
        AppRun.until(() -> {
            // Each poll looks the list up again and checks the adapter for null, since the page
            // may set it after the wait starts.
            RecyclerView rows = chat.findViewById(R.id.recyclerView2);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0;
        });
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/friend/list")));
        RecyclerView requests = chat.findViewById(R.id.recyclerView2);
        // A RecyclerView creates no child rows until it is measured and laid out; without these
        // two calls getChildAt(0) below would return null.
        requests.measure(0, 0);
        requests.layout(0, 0, 1080, 1920);
        assertTrue(AppRun.describe(chat).contains("小王"));
        // Clicking item_fun_right in the first row must send friend/agree with 20088 in its body.
        requests.getChildAt(0).findViewById(R.id.item_fun_right).performClick();
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/friend/agree") && r.body.contains("20088"))));

        // The pushed onRoomDestroy names rid 1001, the room the page was opened from; the chat
        // page must finish in response.
        backend.push("onRoomDestroy", "{\"rid\":\"1001\"}");
        assertTrue(AppRun.until(chat::isFinishing));
    }

    /** Stores on the phone a message from friend 5001 to user 3001. */
    private static void storeAMessageFromFriend5001(Application app) {
        Preference.saveString(app, "3001", "5001");
        Message message = new Message();
        message.setUid("3001");
        message.setOtherId("5001");
        message.setSendId("5001");
        message.setContent("hi");
        message.setMsgType(1002);
        message.setTime(1700000000000L);
        message.insert();
    }

    /** A new message reloads the conversations off the main thread; the list the screen shows changes only on it. */
    @Test
    public void aReloadChangesTheConversationListOnlyOnTheMainThread() throws Exception {
        AppRun.backend("rooms1-roomchat");
        // The page's views belong to RoomChatFragment; findFirst().get() throws if the activity
        // holds no such fragment, failing the test here.
        FragmentActivity chat = (FragmentActivity) openRoomChat();
        View page = chat.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RoomChatFragment).findFirst().get().getView();
        RecyclerView conversations = page.findViewById(R.id.recyclerView);
        // The first load has shown the friend request and no conversation.
        assertTrue(AppRun.until(() -> page.findViewById(R.id.tv_info2).getVisibility() == View.GONE
                && ((RecyclerView) page.findViewById(R.id.recyclerView2)).getAdapter().getItemCount() == 1));
        Application app = RuntimeEnvironment.getApplication();

        // A message from friend 5001 is stored, and its arrival reloads the list (the reload runs at once here).
        storeAMessageFromFriend5001(app);
        // With the io scheduler swapped for trampoline, work scheduled on Schedulers.io() runs on
        // the posting thread during post, so the reload has finished when post returns.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        try {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_MESSAGE));
        } finally {
            // Reset in finally so the trampoline handler does not carry over into later RxJava
            // use, even if post throws.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // The reload has already run, yet the adapter still reports 0 rows, because the main
        // thread has not run since; an adapter updated from the reload's thread would read 1 here.
        assertEquals(0, conversations.getAdapter().getItemCount());
        // Once the main thread runs, the one stored conversation from 5001 reaches the list.
        assertTrue(AppRun.until(() -> conversations.getAdapter().getItemCount() == 1));
    }

    /** A friend list that the server refuses still lets the page show the conversations stored on the phone. */
    @Test
    public void aRefusedFriendListStillShowsTheStoredConversations() throws Exception {
        // This scenario refuses the friend list request.
        AppRun.backend("rooms1-roomchat-error");
        Application app = RuntimeEnvironment.getApplication();
        // The message is stored before the page opens, so the page's first load already has a
        // conversation on the phone to read.
        storeAMessageFromFriend5001(app);
        FragmentActivity chat = (FragmentActivity) openRoomChat();
        View page = chat.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RoomChatFragment).findFirst().get().getView();
        RecyclerView conversations = page.findViewById(R.id.recyclerView);
        // One conversation and tv_info2 shown, whereas in the previous test a first load with a
        // friend request left tv_info2 gone.
        assertTrue(AppRun.until(() -> conversations.getAdapter().getItemCount() == 1
                && page.findViewById(R.id.tv_info2).getVisibility() == View.VISIBLE));
    }
}
