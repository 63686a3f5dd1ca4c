package com.fenrora.quqianshou.foundation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.message.db.DataBase;
import com.fenrora.quqianshou.message.entity.DatabaseMessage;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.response.socketResponse.Message_Table;
import com.fenrora.quqianshou.util.MemoryModel;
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

/**
 * The Messages tab (new message page, KEY_IS_MESSAGE_NEW) fetches the friend list and the private messages kept
 * for the user, stores each message in both stores (DBFlow Message, Room messages) and lists the friend's chat
 * with its last message, read back from the Room store.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /** The Messages tab's chat list (the new message page's adapter). */
    private static RecyclerView messageList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                && ((RecyclerView) v).getAdapter().getClass().getSimpleName().equals("MessageNewAdapter")) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = messageList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPrivateMessageIsStoredAndListed() throws Exception {
        BackendStandIn backend = AppRun.backend("foundation-messages");
        AppRun.withoutCrashGuard();
        Preference.saveBoolean(RuntimeEnvironment.getApplication(), "key_has_tiped", true);
        Preference.saveBoolean(RuntimeEnvironment.getApplication(), "KEY_IS_MESSAGE_NEW", true);
        Preference.saveString(RuntimeEnvironment.getApplication(), "token", "t7");
        Preference.saveString(RuntimeEnvironment.getApplication(), "userId", "10007");
        // MemoryModel is static: an earlier test in this JVM may have left its user there; the hall's reply replaces it.
        EnterHall.User earlier = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> MemoryModel.getInstance().getUser() != earlier);
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(3).performClick();
        // The kept message is listed from the Room store, and the visitor counted.
        AppRun.until(() -> {
            TextView visitors = main.findViewById(R.id.tv_fun2_tip);
            return AppRun.describe(main).contains("hello there") && visitors != null && "1".equals(visitors.getText().toString());
        });
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/message/private")));

        List<Message> old = SQLite.select().from(Message.class).where(Message_Table.msgType.eq(1002)).queryList();
        assertEquals(1, old.size());
        assertEquals("hello there", old.get(0).getContent());
        assertEquals("10009", old.get(0).getOtherId());
        assertEquals("10007", old.get(0).getUid());
        List<DatabaseMessage> rows = DataBase.Companion.getInstance().messageDao().queryAllMessages()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet();
        assertEquals(1, rows.size());
        assertEquals("hello there", rows.get(0).getMessageContent());
        String shown = AppRun.describe(main);
        assertTrue(shown, shown.contains("Bob") && shown.contains("hello there"));
        // a visitor (looker) is kept as seen and counted on the visitors entry
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_fun2_tip)).getText().toString());
        RecyclerView list = messageList(main.getWindow().getDecorView());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Activity chat = AppRun.next();
        AppRun.until(() -> AppRun.describe(chat).contains("hello there"));
        String chatShown = AppRun.describe(chat);
        assertTrue(chatShown, chatShown.contains("hello there"));
    }
}
