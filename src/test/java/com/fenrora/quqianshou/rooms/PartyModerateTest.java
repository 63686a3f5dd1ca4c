/*
 * Has the host moderate their own party room 3001. The helper onlineItem opens the full online
 * list and returns a control from its first row. The test calls it twice, once for forbid and once
 * for kick, and checks that each request carries forbidId 3002 and time 24. The report button must
 * open JBActivity. The room-change button must show a confirm dialog with a fixed message, and
 * confirming it must send chat.chatHandler.change.
 */
package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.MemoryModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host moderates a party room: the online list, forbid chat, kick, report, and turning the room exclusive. */
@RunWith(RobolectricTestRunner.class)
public class PartyModerateTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Taps header_center on every call to open the list again, waits for rows, and lays them out
     * so row 0 exists. It returns the view with the given id from the first row and does nothing
     * when that view is null.
     */
    private static View onlineItem(Activity room, int id) {
        room.findViewById(R.id.header_center).performClick();
        RecyclerView all = room.findViewById(R.id.allRecyclerView);
        AppRun.until(() -> all.getAdapter() != null && all.getAdapter().getItemCount() > 0);
        all.measure(0, 0);
        all.layout(0, 0, 1080, 1920);
        return all.getChildAt(0).findViewById(id);
    }

    @Test
    public void hostForbidsKicksReportsAndChangesTheRoomType() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-owner");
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
        XQRoomActivity.startActivity(main, "3001", "1", true, false);
        Activity room = AppRun.next();
        AppRun.until(() -> AppRun.describe(room).contains("聊天室提示"));

        View forbid = onlineItem(room, R.id.item_fun1);
        assertEquals(View.VISIBLE, room.findViewById(R.id.layout_online_all).getVisibility());
        // Bob appears in the opened list, which means the first row is the user both actions below
        // target.
        assertTrue(AppRun.describe(room).contains("Bob"));
        forbid.performClick();
        // time 24 is sent with forbid, and kickRoom below carries the same fields.
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.forbid", "{\"forbidId\":\"3002\",\"time\":24}")));

        onlineItem(room, R.id.item_fun2).performClick();
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.kickRoom", "{\"forbidId\":\"3002\",\"time\":24}")));

        room.findViewById(R.id.iv_jb).performClick();
        // AppRun.next hands back the activity the report tap started.
        assertEquals(JBActivity.class, AppRun.next().getClass());

        room.findViewById(R.id.layout_room_change).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog message has to match the full text.
        assertEquals("转换专属后只保留男女嘉宾，是否转换", ((TextView) change.findViewById(android.R.id.message)).getText().toString());
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.change", null)));
    }
}
