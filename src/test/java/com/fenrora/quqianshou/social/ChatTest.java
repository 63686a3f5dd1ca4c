/*
 * Tests private chat on both chat screens. signIn stores the session and the KEY_IS_MESSAGE_NEW
 * flag. The tests set the flag to true for ChatRoomNewActivity, whose messages land in the
 * DataBase message DAO, and to false for ChatRoomActivity, whose messages land in DBFlow Message
 * rows. A test opens a chat with user 21002 through chatIntent, waits for the partner's profile,
 * sends with send(), pushes an onPrivate reply, and then polls the screen and the store until both
 * match. Database reads go through onIo. The last test goes through the splash screen to the main
 * page and watches the badge on the message tab.
 */
package com.fenrora.quqianshou.social;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.message.db.DataBase;
import com.fenrora.quqianshou.message.entity.DatabaseMessage;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private chat (area M): send text, receive by push, stored where KEY_IS_MESSAGE_NEW says; the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @After
    public void tearDown() throws Exception {
        // Runs after every test, even a failed one, so the end step is never skipped.
        AppRun.end();
    }

    /**
     * Writes the session before any screen starts. messageNew picks the store used for chat
     * messages: the tests expect DataBase rows when it is true and DBFlow Message rows when it is
     * false.
     */
    private static Application signIn(boolean messageNew) throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "21001");
        Preference.saveBoolean(app, "KEY_IS_MESSAGE_NEW", messageNew);
        return app;
    }

    /** The intent the profile card, friend list and conversation list build for a chat with Eve (21002). */
    private static Intent chatIntent(Application app, Class<?> screen) {
        // uid is passed as a string and gender as an int; both chat screens are started with these
        // same extras.
        return new Intent(app, screen).putExtra("uid", "21002").putExtra("nickName", "Eve")
                .putExtra("avatar", "eve.png").putExtra("gender", 2);
    }

    static <T> T onIo(io.reactivex.Single<T> query) {
        // Subscribes on the IO scheduler and blocks until the result arrives, so the database read
        // does not run on the test's main thread. An error from the query is rethrown by
        // blockingGet.
        return query.subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet();
    }

    /** Sends text and waits until the reply is handled: the message stored and the input cleared. */
    private static void send(Activity chat, String text) {
        EditText input = chat.findViewById(R.id.input_message);
        input.setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        // An emptied input is taken as the sign that the send was handled. Callers can then check
        // the sent request right away.
        AppRun.until(() -> input.getText().length() == 0);
    }

    /** Waits until the chat has shown its partner's profile (user/mainPage), which sending relies on. */
    private static void opened(Activity chat) {
        // header_title_sub stays empty until the profile has arrived.
        AppRun.until(() -> ((TextView) chat.findViewById(R.id.header_title_sub)).getText().length() > 0);
    }

    /** Opens the old chat with Eve as the conversation list does and waits for her profile. */
    private static Activity openedOldChat(Application app) {
        Activity chat = AppRun.launch(ChatRoomActivity.class, chatIntent(app, ChatRoomActivity.class)
                .putExtra("headType", "").putExtra("vipType", ""));
        opened(chat);
        return chat;
    }

    private static List<DatabaseMessage> storedWithEve() {
        // The DAO is filtered by the partner's uid as a long, so messages with any other user are
        // left out.
        return onIo(DataBase.Companion.getInstance().messageDao().queryMessagesByOtherUid(21002L));
    }

    /**
     * The partner's reply as an onPrivate push. One test alters the content and the last digits of
     * time to make a second, distinct message.
     */
    private static final String REPLY = "{\"sendId\":\"21002\",\"nickName\":\"Eve\",\"content\":\"hi back\",\"time\":1700000009000}";

    @Test
    public void theNewChatSendsTextAndStoresBothSidesInTheRoomDatabase() throws Exception {
        BackendStandIn backend = AppRun.backend("social-chat");
        Application app = signIn(true);
        Activity chat = AppRun.launch(ChatRoomNewActivity.class, chatIntent(app, ChatRoomNewActivity.class));
        opened(chat);
        // The header title resource comes from the com.push module's R class, not from the app's
        // own R.
        assertEquals("Eve", ((TextView) chat.findViewById(com.push.R.id.header_title)).getText().toString());
        send(chat, "hello");
        // This is checked as two separate substrings, so neither check depends on where the other
        // field sits in the body.
        assertTrue(AppRun.sent(backend, "hall.hallHandler.sendPrivate", "\"receiverId\":\"21002\""));
        assertTrue(AppRun.sent(backend, "hall.hallHandler.sendPrivate", "\"content\":\"hello\""));
        backend.push("onPrivate", REPLY);
        RecyclerView list = chat.findViewById(com.push.R.id.recyclerView);
        // Both the adapter and the database are polled, because the list on screen and the stored
        // rows are updated separately.
        AppRun.until(() -> list.getAdapter().getItemCount() == 2 && storedWithEve().size() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        List<DatabaseMessage> stored = storedWithEve();
        assertEquals(2, stored.size());
        // The sent row carries the user's own id, 21001, as sender; the received row carries
        // 21002.
        assertTrue(stored.stream().anyMatch(m -> "hello".equals(m.getMessageContent()) && "21001".equals(m.getSendUserId())));
        assertTrue(stored.stream().anyMatch(m -> "hi back".equals(m.getMessageContent()) && "21002".equals(m.getSendUserId())));
        assertEquals("", ((EditText) chat.findViewById(R.id.input_message)).getText().toString());
    }

    @Test
    public void theNewChatSendsTextWithoutThePartnersProfile() throws Exception {
        BackendStandIn backend = AppRun.backend("social-chat-nopage");
        Application app = signIn(true);
        Activity chat = AppRun.launch(ChatRoomNewActivity.class, chatIntent(app, ChatRoomNewActivity.class));
        // user/mainPage answers an error, so the partner's profile never arrives.
        AppRun.until(() -> AppRun.sent(backend, "center-api-qqs/user/mainPage", null));
        send(chat, "hello");
        // No reply is pushed in this test, so the single stored row shows that sending worked
        // without the profile.
        AppRun.until(() -> storedWithEve().size() == 1);
        assertEquals(1, storedWithEve().size());
        assertEquals("", ((EditText) chat.findViewById(R.id.input_message)).getText().toString());
    }

    @Test
    public void theOldChatStoresSentAndReceivedTextInDbFlow() throws Exception {
        BackendStandIn backend = AppRun.backend("social-chat");
        Application app = signIn(false);
        Activity chat = openedOldChat(app);
        send(chat, "hello");
        assertTrue(AppRun.sent(backend, "hall.hallHandler.sendPrivate", "\"content\":\"hello\""));
        backend.push("onPrivate", REPLY);
        // This counts every DBFlow Message row, with no filter by partner. That is enough because
        // this test only chats with 21002.
        AppRun.until(() -> SQLite.select().from(Message.class).queryList().size() == 2);
        List<Message> stored = SQLite.select().from(Message.class).queryList();
        assertEquals(2, stored.size());
        // In DBFlow both rows are keyed by the partner as otherId, whichever side sent them.
        assertTrue(stored.stream().anyMatch(m -> "hello".equals(m.getContent()) && "21002".equals(m.getOtherId())));
        assertTrue(stored.stream().anyMatch(m -> "hi back".equals(m.getContent()) && "21002".equals(m.getOtherId())));
    }

    /** A push of a message the old chat already stored (a resend) adds no second row. */
    @Test
    public void theOldChatShowsAResentMessageOnce() throws Exception {
        BackendStandIn backend = AppRun.backend("social-chat");
        Application app = signIn(false);
        Activity chat = openedOldChat(app);
        send(chat, "hello");
        backend.push("onPrivate", REPLY);
        AppRun.until(() -> SQLite.select().from(Message.class).queryList().stream().anyMatch(m -> "hi back".equals(m.getContent())));
        // The same reply is pushed again to act as a resend. The distinct message that follows
        // lets the test wait until the duplicate has been handled before counting.
        backend.push("onPrivate", REPLY);
        backend.push("onPrivate", REPLY.replace("hi back", "later").replace("9000", "9500"));
        // The screen's mList is read by reflection. The poll below reads this same list object, so
        // it sees items added later.
        List<?> shown = (List<?>) AppRun.field(chat, "mList");
        AppRun.until(() -> shown.stream().anyMatch(m -> "later".equals(((Message) m).getContent())));
        // A count of two here would mean the resent message had been added to the list a second
        // time.
        assertEquals(1, shown.stream().filter(m -> "hi back".equals(((Message) m).getContent())).count());
    }

    @Test
    public void messagesFetchedOnTheMainPageShowAnUnreadBadge() throws Exception {
        BackendStandIn backend = AppRun.backend("social-unread");
        Application app = signIn(true);
        // With signIn's preferences, launching the splash screen leads on to the main page.
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        // The message tab is the fourth child of the tab bar, and its badge is that tab's second
        // child. Changing the tab layout breaks these indices.
        ViewGroup messageTab = (ViewGroup) ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(3);
        TextView badge = (TextView) messageTab.getChildAt(1);
        java.util.function.Supplier<List<DatabaseMessage>> stored21003 =
                () -> onIo(DataBase.Companion.getInstance().messageDao().queryMessagesByOtherUid(21003L));
        // The badge should read 2 once the two messages from 21003, fetched through
        // message/private, are stored.
        AppRun.until(() -> "2".contentEquals(badge.getText()) && stored21003.get().size() == 2);
        assertTrue(AppRun.sent(backend, "center-api-qqs/message/private", null));
        List<DatabaseMessage> stored = stored21003.get();
        assertEquals(2, stored.size());
        assertEquals("2", badge.getText().toString());
    }
}
