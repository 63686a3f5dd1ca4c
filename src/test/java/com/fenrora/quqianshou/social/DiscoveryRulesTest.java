/*
 * Tests the rules behind the lobby, search and banner navigation. It covers how the hall list is
 * ordered for a man and for a woman, how an exclusive room is guarded, that search refuses an
 * empty or own id without a request, and which screen each banner or room jump starts. Started
 * activities are read from the application's queue through started(). Tests drain that queue
 * first, so only intents from their own step are checked. rids reads the room ids from a
 * BaseQuickAdapter's data items.
 */
package com.fenrora.quqianshou.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.module.part2.activity.SearchActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomAngelActivity;
import com.fenrora.quqianshou.module.part3.activity.InviteFriendActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.BannerJumpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the lobby, search and banners rest on. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryRulesTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    private static Intent started() {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk the queue,
        // and null means the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> rids(RecyclerView list) {
        // getData holds only data items, not header views, so the header row and the main list are
        // read separately. Each item is cast to XQList.RoomList.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
                .map(room -> ((XQList.RoomList) room).getRid()).collect(Collectors.toList());
    }

    /**
     * For a male user: rooms with a guest first, then rooms of women owners, then of men, in the hall's order; an
     * exclusive room (type 2) with too few roses offers a recharge instead of the application.
     */
    @Test
    public void theLobbyOrdersRoomsAndGuardsExclusiveRooms() throws Exception {
        AppRun.backend("social-lobby-order");
        Activity main = DiscoveryTest.startMain("social-lobby-order", "3001");
        RecyclerView rooms = main.findViewById(R.id.rv_room_normal);
        DiscoveryTest.clickItem(rooms, -1);
        // The four top rooms sit in a nested list inside the header of the main list, so it is
        // found through the outer list.
        RecyclerView header = rooms.findViewById(R.id.rv_listRoom_header);
        AppRun.until(() -> rids(header).size() == 4);
        // The four rooms at the top fill the header row, and the rest, here only 3104, go to the
        // main list.
        assertEquals(List.of("3103", "3102", "3105", "3101"), rids(header));
        assertEquals(List.of("3104"), rids(rooms));

        // Drains the intents started so far, so that started() below returns only what the
        // recharge button starts.
        while (started() != null) {
        }
        // Header index 2 is room 3105, per the order asserted above: 3103, 3102, 3105, 3101.
        DiscoveryTest.clickItem(header, 2);
        // The dialog is the androidx AlertDialog, while BUTTON_POSITIVE is read from the platform
        // class. Both classes take it from DialogInterface, so the constant is the same.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Confirming opens the diamond recharge screen in place of sending an application.
        assertEquals(UserDiamondActivity.class.getName(), started().getComponent().getClassName());
    }

    /** A woman applies for an exclusive room without a rose check; the server's refusal is shown. */
    @Test
    public void aRefusedExclusiveRoomApplicationShowsTheServersReason() throws Exception {
        BackendStandIn backend = AppRun.backend("social-lobby-woman");
        Activity main = DiscoveryTest.startMain("social-lobby-woman", "3001");
        RecyclerView rooms = main.findViewById(R.id.rv_room_normal);
        DiscoveryTest.clickItem(rooms, -1);
        AppRun.until(() -> rids(rooms).size() == 1);
        // For a woman the men's rooms come first, so the exclusive room 3105 is the first below the four on top.
        assertEquals(List.of("3105"), rids(rooms));
        // The click position is offset by getHeaderLayoutCount, because the adapter's positions
        // count header views before data items.
        DiscoveryTest.clickItem(rooms, ((BaseQuickAdapter<?, ?>) rooms.getAdapter()).getHeaderLayoutCount());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("专属聚会房只允许申请后上麦", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> "参数错误".equals(DiscoveryTest.lastToast()));
        // For this user the application is sent without a rose check, and the server's refusal
        // text comes back as the toast.
        assertTrue(AppRun.sent(backend, "hall.hallHandler.speakerExclusiveApply", "\"rid\":\"3105\""));
        assertEquals("参数错误", DiscoveryTest.lastToast());
    }

    /** Searching nothing or one's own id sends no request and says why. */
    @Test
    public void searchRefusesAnEmptyOrOwnId() throws Exception {
        BackendStandIn backend = AppRun.backend("social-search");
        AppRun.withoutCrashGuard();
        // The saved userId, 3001, is the id the second search enters, so the own-id rule applies.
        Preference.saveString(RuntimeEnvironment.getApplication(), "userId", "3001");
        Activity search = AppRun.launch(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        EditText field = search.findViewById(R.id.edit_search);
        // The first search runs on the still-empty field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.until(() -> DiscoveryTest.lastToast() != null);
        assertEquals("请输入用户的ID", DiscoveryTest.lastToast());
        field.setText("3001");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle(800); // nothing may be sent (the toast is shown on the main looper)
        assertEquals("搜索用户为您自己", DiscoveryTest.lastToast());
        // No mainPage request means both refusals happened without any network call.
        assertFalse(AppRun.sent(backend, "center-api-qqs/user/mainPage", null));
    }

    /** A banner of type 2 with a link opens the web page; otherwise its key word picks the screen; rooms by type. */
    @Test
    public void bannersAndRoomJumpsGoByTypeAndKeyWord() throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Activity host = AppRun.launch(SearchActivity.class, new Intent(app, SearchActivity.class));
        // Empties the queue of whatever the search screen started, so each jump below is judged
        // alone.
        while (started() != null) {
        }
        BannerJumpUtils.jump(host, 2, "http://127.0.0.1/h5/event", "inviteActivity");
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Type 2 with a link starts only the web screen; the key word starts nothing on top of it.
        assertNull(started());
        BannerJumpUtils.jump(host, 1, "", "inviteActivity");
        // Type 1 with an empty link falls back to the key word, which picks the invite screen.
        assertEquals(InviteFriendActivity.class.getName(), started().getComponent().getClassName());
        BannerJumpUtils.jump(host, 2, "", "");
        // Type 2 with neither a link nor a key word starts nothing.
        assertNull(started());

        BannerJumpUtils.jumpRoomAct(host, "5", "4005");
        Intent angel = started();
        // Room type 5 opens the angel room screen.
        assertEquals(XQArgoRoomAngelActivity.class.getName(), angel.getComponent().getClassName());
        BannerJumpUtils.jumpRoomAct(host, "2", "4002");
        // Room type 2 starts no screen from this jump.
        assertNull(started());
    }
}
