package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part2.activity.RoomChatActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.MemoryModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room chat page opened from a party room: it lists friend requests, agrees to one, and closes when the room ends. */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomChatTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void roomChatPageAgreesToAFriendRequest() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-roomchat");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        EnterHall.User before = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> MemoryModel.getInstance().getUser() != before);
        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        Activity room = AppRun.next();
        AppRun.until(() -> AppRun.describe(room).contains("欢迎来到周末派对"));

        room.findViewById(R.id.btn_chat2).performClick();
        Activity chat = AppRun.next();
        assertEquals(RoomChatActivity.class, chat.getClass());
        // friend/list's reply listed
        AppRun.until(() -> {
            RecyclerView rows = chat.findViewById(R.id.recyclerView2);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0;
        });
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/friend/list")));
        RecyclerView requests = chat.findViewById(R.id.recyclerView2);
        requests.measure(0, 0);
        requests.layout(0, 0, 1080, 1920);
        assertTrue(AppRun.describe(chat).contains("小王"));
        requests.getChildAt(0).findViewById(R.id.item_fun_right).performClick();
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/friend/agree") && r.body.contains("20088"))));

        backend.push("onRoomDestroy", "{\"rid\":\"1001\"}");
        assertTrue(AppRun.until(chat::isFinishing));
    }
}
