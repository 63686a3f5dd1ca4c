/*
 * Covers a guest of an exclusive room, type 2, from the lobby through leaving. The test grants
 * camera and audio permissions and logs in through the splash screen. It waits until the lobby's
 * header list has rooms, taps the first one, and confirms the apply dialog, which sends
 * speakerExclusiveApply for rid 2002. It then opens room 2002 with type "2". It checks that this
 * resolves to XQArgoRoomActivity, that the guest asks for seat 0 without any further step, and
 * that two back presses end in leaveRoom.
 */
package com.fenrora.quqianshou.rooms;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.member.TasksTest;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomActivity;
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

/** Exclusive room (type 2): a guest applies from the lobby, then enters the room, goes on the seat at once, and leaves. */
@RunWith(RobolectricTestRunner.class)
public class PartyExclusiveRoomTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /** The rooms the lobby shows at its top, once its list is laid out; null before. */
    private static BaseQuickAdapter<?, ?> lobbyRooms(Activity main) {
        // Null until the main activity's lobby list exists, and that makes the wait in the test
        // keep going.
        RecyclerView lobby = main.findViewById(R.id.rv_room_normal);
        if (lobby == null) {
            return null;
        }
        // With a measure and a layout at 1080 by 1920, RecyclerView creates its child rows; before
        // that, the header row holding rv_listRoom_header does not exist and the lookup below
        // finds nothing.
        lobby.measure(0, 0);
        lobby.layout(0, 0, 1080, 1920);
        RecyclerView header = lobby.findViewById(R.id.rv_listRoom_header);
        return header == null ? null : (BaseQuickAdapter<?, ?>) header.getAdapter();
    }

    @Test
    public void guestAppliesEntersAndLeavesAnExclusiveRoom() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-exclusive");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch, so the room's seat flow runs with both permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        EnterHall.User before = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        // the hall's user (the gender and roses the apply dialog reads) and the lobby's rooms
        AppRun.until(() -> MemoryModel.getInstance().getUser() != before
                && lobbyRooms(main) != null && !lobbyRooms(main).getData().isEmpty());

        BaseQuickAdapter<?, ?> rooms = lobbyRooms(main);
        // Calls the adapter's item-click listener directly for position 0 and passes a null view,
        // so the handler must not use the view it gets.
        rooms.getOnItemClickListener().onItemClick(rooms, null, 0);
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog message has to match the full text, the 20-rose-per-minute price included.
        assertEquals("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // speakerExclusiveApply's reply handled
        AppRun.until(() -> "申请成功".equals(TasksTest.lastToast()));
        // rid 2002 is the same room id that startActivity opens below.
        assertTrue(AppRun.sent(backend, "hall.hallHandler.speakerExclusiveApply", "{\"rid\":\"2002\"}"));

        XQRoomActivity.startActivity(main, "2002", "2", false, false);
        Activity room = AppRun.next();
        // Type "2" makes XQRoomActivity.startActivity open XQArgoRoomActivity instead of
        // XQRoomActivity.
        assertEquals(XQArgoRoomActivity.class, room.getClass());
        // the room's reply handled: a guest of an exclusive room goes on the seat at once
        AppRun.until(() -> AppRun.sent(backend, "hall.hallHandler.speaker", "{\"index\":0}"));
        // Only a fragment of the enterRoom body is given here. Other calls pass null when any body
        // should match.
        assertTrue(AppRun.sent(backend, "connector.entryHandler.enterRoom", "\"roomType\":\"2\""));
        assertTrue(AppRun.sent(backend, "hall.hallHandler.speaker", "{\"index\":0}"));

        room.onBackPressed();
        // Back is pressed twice. The wait below needs both finishing and a leaveRoom request
        // before it ends.
        room.onBackPressed();
        AppRun.until(() -> room.isFinishing() && AppRun.sent(backend, "connector.entryHandler.leaveRoom", null));
        assertTrue(room.isFinishing());
        assertTrue(AppRun.sent(backend, "connector.entryHandler.leaveRoom", null));
    }
}
