/*
 * Runs the KTV room screen against scripted server data and checks what it sends and shows. Each
 * test signs into the main screen with a named data set, starts the room for a room id and type 9,
 * and opens it. It then polls with AppRun.until for the reply or view change it needs. Helpers
 * reach views inside dialogs: rows counts a list's items, laidOut forces a layout so RecyclerView
 * rows exist, ownSongs picks the user's own list in the song dialog, and lastToast reads the
 * latest toast. Each test destroys its room before tearDown ends the app run.
 */
package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** room type 9. */
@RunWith(RobolectricTestRunner.class)
public class KtvRoomTest {
    /**
     * Runs after each test, pass or fail, so the next test signs in afresh.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }



    @Test
    public void guestEntersAndLeaves() throws Exception {
        Activity main = AppRun.enterMain("rooms2-ktv");
        BackendStandIn backend = AppRun.backend("rooms2-ktv");
        SingRoomActivity.Companion.startActivity(main, "1009", "9");
        // Taken before the room opens so the join is recorded. The test reads the first entry as
        // the join line and the last entry as the leave line.
        List<String> rtc = AppRun.voiceChannel();
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        assertEquals(SingRoomActivity.class, room.getClass());
        AppRun.until(() -> !rtc.isEmpty()); // entered, voice joined
        // The entry request must carry the room id 1009 that the room was started with.
        assertTrue(AppRun.sent(backend, "connector.entryHandler.enterRoom", "\"rid\":\"1009\""));
        assertEquals("join qqs1009 3001", rtc.get(0));
        // Back is pressed twice. The wait that follows is what checks that the screen is
        // finishing.
        room.onBackPressed();
        room.onBackPressed();
        AppRun.until(room::isFinishing);
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
        // The leave call and the voice leave are awaited only after destroy, and both must hold.
        // The asserts below restate them because until's result is not checked here.
        AppRun.until(() -> AppRun.sent(backend, "connector.entryHandler.leaveRoom", null) && "leave".equals(rtc.get(rtc.size() - 1)));
        assertTrue(AppRun.sent(backend, "connector.entryHandler.leaveRoom", null));
        assertEquals("leave", rtc.get(rtc.size() - 1));
    }

    /** The owner starts the head of the song queue, the server starts it, and the owner ends the round. */
    @Test
    public void ownerStartsTheQueuedSongAndEndsTheRound() throws Exception {
        Activity main = AppRun.enterMain("rooms2-ktv-owner");
        BackendStandIn backend = AppRun.backend("rooms2-ktv-owner");
        SingRoomActivity.Companion.startActivity(main, "3001", "9");
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        // The action label and the tap target both sit inside the song status view. The label's
        // text shows which action a tap will take.
        View status = room.findViewById(R.id.ktv_song_status_view);
        TextView action = status.findViewById(R.id.tv_action);
        AppRun.until(() -> "开始".equals(action.getText().toString()));
        assertEquals("开始", action.getText().toString());
        assertEquals("Ann", ((TextView) status.findViewById(R.id.sing_name_tv)).getText().toString());
        status.findViewById(R.id.action_iv).performClick();
        // The start request must carry the queued song's id m1.
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.ktvStartPlay", "{\"musicId\":\"m1\"}")));

        // The server's start push for the same song changes the label to the next-round text. The
        // next tap then sends the finish request for m1.
        backend.push("onStartPlay", "{\"musicId\":\"m1\"}");
        AppRun.until(() -> "下一轮".equals(action.getText().toString()));
        assertEquals("下一轮", action.getText().toString());
        status.findViewById(R.id.action_iv).performClick();
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.ktvFinishPlay", "{\"musicId\":\"m1\"}")));
        controller.pause().stop().destroy(); // the room closes as the app ends, leaving the voice channel
    }

    /** A guest opens the ordered-song list and, from the song being sung, the list of its supporters. */
    @Test
    public void aGuestSeesTheSupportersOfTheSongBeingSung() throws Exception {
        Activity main = AppRun.enterMain("rooms2-ktv-song");
        BackendStandIn backend = AppRun.backend("rooms2-ktv-song");
        SingRoomActivity.Companion.startActivity(main, "1009", "9");
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        // Taps wait until entered sees the owner name, the sign that the entry reply was handled.
        AppRun.until(() -> entered(room));
        room.findViewById(R.id.cl_order_song_bottom).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gift_rlv) != null);
        Dialog songList = ShadowDialog.getLatestDialog();
        RecyclerView songs = songList.findViewById(R.id.gift_rlv);
        // Laid out by hand so that RecyclerView binds the singing row into a child view before it
        // is searched.
        songs.measure(0, 0);
        songs.layout(0, 0, 1000, 2000);
        View singing = songs.findViewById(R.id.singing_layout);
        assertEquals("歌曲：晴天", ((TextView) singing.findViewById(R.id.song_name_tv)).getText().toString());
        singing.findViewById(R.id.right_action_tv).performClick();
        // The supporters dialog is told apart from the song list by identity. It counts as ready
        // only once its list has rows.
        AppRun.until(() -> ShadowDialog.getLatestDialog() != songList && rows(ShadowDialog.getLatestDialog(), R.id.rlv) > 0);
        assertTrue(AppRun.sent(backend, "chat.chatHandler.getSenderOfMusic", "{\"musicId\":\"m5\"}"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView supporters = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rlv));
        // The first supporter row shows the name, and its subtitle shows the amount from the
        // reply.
        assertEquals("Mia", ((TextView) supporters.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("66", ((TextView) supporters.getChildAt(0).findViewById(R.id.sub_title_tv)).getText().toString());
        controller.pause().stop().destroy();
    }

    /** Another KTV room opened while the room screen runs is the room the screen then holds. */
    @Test
    public void aSecondRoomOpenedOnTheRunningScreenIsTheScreensRoom() throws Exception {
        Activity main = AppRun.enterMain("rooms2-ktv");
        SingRoomActivity.Companion.startActivity(main, "1009", "9");
        ActivityController<? extends Activity> controller = AppRun.open();
        SingRoomActivity room = (SingRoomActivity) controller.get();
        AppRun.until(() -> entered(room));
        // The second start is recorded on the application. newIntent hands it to the screen
        // already running instead of building a new one, and the screen then reports rid 1019.
        SingRoomActivity.Companion.startActivity(main, "1019", "9");
        controller.newIntent(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("1019", room.getRid());
        controller.pause().stop().destroy();
    }

    /** Whether the room has handled the server's reply to its entry: its head shows the owner. */
    private static boolean entered(Activity room) {
        // Any text at all in the owner name view counts as entered.
        return ((TextView) room.findViewById(R.id.room_head_view).findViewById(R.id.owner_name_tv)).length() > 0;
    }

    /** How many rows the dialog's list holds (0 while it has none). */
    private static int rows(Dialog dialog, int listId) {
        // A null dialog, a missing list, or a list without an adapter all count as 0, so waits can
        // call this before the dialog exists.
        RecyclerView list = dialog == null ? null : dialog.findViewById(listId);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Opens the room's KTV settings, then the song dialog from them. */
    private static void openSongDialog(Activity room) {
        // The settings dialog must show its song entry before that entry is tapped, so the wait
        // sits between the two clicks.
        room.findViewById(R.id.ktv_setting_input).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.song_setting_view) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.song_setting_view).performClick();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView creates child views only during layout. The measure and the 1000 by 2000
        // box let getChildAt reach the bound rows, and the list is returned for chaining.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** From the KTV settings a user searches the song library, then tops and deletes songs of their own song list. */
    @Test
    public void searchTheLibraryThenTopAndDeleteOwnSongs() throws Exception {
        Activity main = AppRun.enterMain("rooms2-ktv-list");
        BackendStandIn backend = AppRun.backend("rooms2-ktv-list");
        SingRoomActivity.Companion.startActivity(main, "1009", "9");
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        AppRun.until(() -> entered(room));
        openSongDialog(room);
        // ownSongs being non-null means the user's own list already holds both songs.
        AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.search_edit) != null && ownSongs(ShadowDialog.getLatestDialog()) != null);
        Dialog songs = ShadowDialog.getLatestDialog();

        EditText search = songs.findViewById(R.id.search_edit);
        // The search is triggered by the enter key, sent as a down event and then an up event.
        search.setText("晴天");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // More than one result row is required, because the second row is read below.
        AppRun.until(() -> songs.findViewById(R.id.search_rlv).getVisibility() == View.VISIBLE && rows(songs, R.id.search_rlv) > 1);
        assertTrue(AppRun.sent(backend, "center-api-qqs/musicLibrary/search", "晴天"));
        RecyclerView found = laidOut(songs.findViewById(R.id.search_rlv));
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals("晴天（live）", ((TextView) found.getChildAt(1).findViewById(R.id.name_tv)).getText().toString());

        // The request for the user's own list, carrying 3001, went out when the dialog opened.
        assertTrue(AppRun.sent(backend, "center-api-qqs/musicMenu/getMusic", "3001"));
        RecyclerView mine = laidOut(ownSongs(songs));
        // Row 1 is the second song. Topping it sends its id k2, and once the reply is handled 七里香
        // moves to row 0.
        mine.getChildAt(1).findViewById(R.id.stick_top_tv).performClick();
        // laidOut runs inside the wait so the rows are bound again after the move.
        AppRun.until(() -> AppRun.sent(backend, "center-api-qqs/musicMenu/topMusic", "k2")
                && "七里香".equals(((TextView) laidOut(mine).getChildAt(0).findViewById(R.id.name_tv)).getText().toString()));
        assertTrue(AppRun.sent(backend, "center-api-qqs/musicMenu/topMusic", "k2"));
        laidOut(mine);
        assertEquals("七里香", ((TextView) mine.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        // After the move, row 1 holds the other song, k1. Deleting it leaves one item.
        mine.getChildAt(1).findViewById(R.id.delete_song_tv).performClick();
        AppRun.until(() -> AppRun.sent(backend, "center-api-qqs/musicMenu/delMusic", "k1") && mine.getAdapter().getItemCount() == 1);
        assertTrue(AppRun.sent(backend, "center-api-qqs/musicMenu/delMusic", "k1"));
        assertEquals(1, mine.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    /** A song topped and another deleted before either reply arrives: the topped one is the row left. */
    @Test
    public void topOneOwnSongAndDeleteTheOtherBeforeTheReplies() throws Exception {
        Activity main = AppRun.enterMain("rooms2-ktv-list");
        BackendStandIn backend = AppRun.backend("rooms2-ktv-list");
        SingRoomActivity.Companion.startActivity(main, "1009", "9");
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        AppRun.until(() -> entered(room));
        openSongDialog(room);
        AppRun.until(() -> ownSongs(ShadowDialog.getLatestDialog()) != null);
        RecyclerView mine = laidOut(ownSongs(ShadowDialog.getLatestDialog()));
        // The counts live in an array so the anonymous observer can change them.
        int[] rows = new int[2]; // rows removed, rows inserted
        // Registered before either tap, so it counts the list changes from both replies.
        mine.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                rows[0] += itemCount;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                rows[1] += itemCount;
            }
        });
        // Both taps use the row order from before any reply: row 1 (k2) is topped and row 0 (k1)
        // is deleted.
        mine.getChildAt(1).findViewById(R.id.stick_top_tv).performClick();
        mine.getChildAt(0).findViewById(R.id.delete_song_tv).performClick();
        // Both replies handled: the top moved its row (one out, one in) and the delete took one out.
        assertTrue(AppRun.until(() -> rows[0] == 2 && rows[1] == 1));
        assertTrue(AppRun.sent(backend, "center-api-qqs/musicMenu/delMusic", "k1"));
        // Two songs, one of them deleted, leaves one item.
        assertEquals(1, mine.getAdapter().getItemCount());
        // A removed row's view may stay a child while its remove animation runs.
        assertTrue(AppRun.until(() -> "七里香".equals(((TextView) laidOut(mine).getChildAt(0).findViewById(R.id.name_tv)).getText().toString())));
        controller.pause().stop().destroy();
    }

    /** The user's own song list among the song dialog's pages, once it holds their two songs; else null. */
    private static RecyclerView ownSongs(Dialog songs) {
        // Only the pager's first three children are checked. getChildAt gives null past the last
        // child, and page == null covers that.
        ViewPager pager = songs.findViewById(R.id.view_pager);
        RecyclerView mine = null;
        for (View page : new View[]{pager.getChildAt(0), pager.getChildAt(1), pager.getChildAt(2)}) {
            RecyclerView list = page == null ? null : page.findViewById(R.id.id_common_rlv);
            // A page with a search box is the library page and is skipped. Among the other pages,
            // the last list with exactly two items wins. A null result tells waits that the list
            // is not ready yet.
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && page.findViewById(R.id.search_edit) == null) {
                mine = list;
            }
        }
        return mine;
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's toast carries its text in tv_toast inside a custom view. The result is null
        // when no toast has shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** A guest orders a song from a singer's song list with a KTV gift: the gift goes out tagged with the song. */
    @Test
    public void aGuestOrdersASongOfASingerWithAGift() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The gift list is stored before sign-in. Gift 330 costs 10 diamonds and gift 7 costs 1.
        Preference.saveString(app, "key_anim_content", "[{\"id\":330,\"name\":\"麦克风\",\"diamond\":10},{\"id\":7,\"name\":\"其他\",\"diamond\":1}]");
        Activity main = AppRun.enterMain("rooms2-ktv-order");
        BackendStandIn backend = AppRun.backend("rooms2-ktv-order");
        SingRoomActivity.Companion.startActivity(main, "1009", "9");
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        View status = room.findViewById(R.id.ktv_song_status_view);
        TextView action = status.findViewById(R.id.tv_action);
        // For this guest, the status view offers the order action instead of the owner's start
        // action.
        AppRun.until(() -> "点歌".equals(action.getText().toString()));
        assertEquals("点歌", action.getText().toString());
        status.findViewById(R.id.action_iv).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.song_container) != null
                && rows(ShadowDialog.getLatestDialog(), R.id.id_common_rlv) > 0);
        // The song list requested is singer 2002's.
        assertTrue(AppRun.sent(backend, "center-api-qqs/musicMenu/getMusic", "2002"));
        Dialog singerSongs = ShadowDialog.getLatestDialog();
        // The song list sits in the dialog's song container and is laid out so its first row
        // exists.
        RecyclerView list = laidOut(singerSongs.findViewById(R.id.song_container).findViewById(R.id.id_common_rlv));
        list.getChildAt(0).findViewById(R.id.order_song_tv).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog() != singerSongs && ShadowDialog.getLatestDialog().findViewById(R.id.song_name_tv) != null);
        Dialog order = ShadowDialog.getLatestDialog();
        assertEquals("歌曲：稻香", ((TextView) order.findViewById(R.id.song_name_tv)).getText().toString());
        order.findViewById(R.id.tv_submit).performClick();
        // The wait needs both the success toast and a stored balance of 90. That figure, and 94 in
        // the discount test, both fit one starting balance of 100: less 10 here, less 6 there.
        AppRun.until(() -> "点歌成功".equals(lastToast()) && Preference.getInt(app, "diamond") == 90);
        // One gift request goes to singer 2002 with gift 330. It is tagged with the ordered song's
        // list id k1 and ktvGiftType 1.
        assertTrue(AppRun.sent(backend, "hall.hallHandler.sendGift", "\"receiverId\":\"2002\",\"giftId\":330"));
        assertTrue(AppRun.sent(backend, "hall.hallHandler.sendGift", "\"musicMenuId\":\"k1\",\"ktvGiftType\":1"));
        assertEquals("点歌成功", lastToast());
        assertEquals(90, Preference.getInt(app, "diamond"));
        controller.pause().stop().destroy();
    }

    /** A song ordered with a gift whose discount runs now costs the discounted price. */
    @Test
    public void aSongOrderedWithADiscountedGiftCostsTheDiscountedPrice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The discount runs from 1 to Long.MAX_VALUE, a window any current clock falls in, so gift
        // 330 costs 6 instead of 10.
        Preference.saveString(app, "key_anim_content", "[{\"id\":330,\"name\":\"麦克风\",\"diamond\":10,\"discountDiamond\":6,"
                + "\"discountStart\":\"1\",\"discountEnd\":\"" + Long.MAX_VALUE + "\"},{\"id\":7,\"name\":\"其他\",\"diamond\":1}]");
        Activity main = AppRun.enterMain("rooms2-ktv-order");
        SingRoomActivity.Companion.startActivity(main, "1009", "9");
        ActivityController<? extends Activity> controller = AppRun.open();
        View status = controller.get().findViewById(R.id.ktv_song_status_view);
        AppRun.until(() -> "点歌".equals(((TextView) status.findViewById(R.id.tv_action)).getText().toString()));
        status.findViewById(R.id.action_iv).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.song_container) != null
                && rows(ShadowDialog.getLatestDialog(), R.id.id_common_rlv) > 0);
        Dialog singerSongs = ShadowDialog.getLatestDialog();
        laidOut(singerSongs.findViewById(R.id.song_container).findViewById(R.id.id_common_rlv)).getChildAt(0)
                .findViewById(R.id.order_song_tv).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog() != singerSongs && ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        AppRun.until(() -> "点歌成功".equals(lastToast()));
        // The same balance that ends at 90 after the full price of 10 ends at 94 after the
        // discounted 6.
        assertEquals(94, Preference.getInt(app, "diamond"));
        controller.pause().stop().destroy();
    }

    /** The order dialog opened for a 10-rose gift, then for a 50-rose one: the bag tab then lists only the bag gift worth 50. */
    @Test
    public void theBagTabFollowsTheRequiredGiftOfTheSingerChosenLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two gifts worth 10 and 50, with one of each in the bag. Each bag gift has an end time of
        // Long.MAX_VALUE, so neither has run out.
        Preference.saveString(app, "key_anim_content", "[{\"id\":330,\"name\":\"麦克风\",\"diamond\":10},{\"id\":331,\"name\":\"话筒\",\"diamond\":50}]");
        Preference.saveString(app, "KEY_MY_PACKAGE_ITEM", "{\"list\":[{\"giftId\":330,\"type\":1,\"amount\":1,\"endTime\":" + Long.MAX_VALUE
                + "},{\"giftId\":331,\"type\":1,\"amount\":1,\"endTime\":" + Long.MAX_VALUE + "}]}");
        Activity main = AppRun.enterMain("rooms2-ktv-bag");
        BackendStandIn backend = AppRun.backend("rooms2-ktv-bag");
        SingRoomActivity.Companion.startActivity(main, "1009", "9");
        ActivityController<? extends Activity> controller = AppRun.open();
        View status = controller.get().findViewById(R.id.ktv_song_status_view);
        AppRun.until(() -> "点歌".equals(((TextView) status.findViewById(R.id.tv_action)).getText().toString()));
        for (int seat = 1; seat <= 2; seat++) { // the first singer asks for 麦克风 (10), the second for 话筒 (50)
            // a tap within 500 ms of the last one is dropped: tapped until the singers' dialog shows
            AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.seat_tlv) != null
                    || !status.findViewById(R.id.action_iv).performClick());
            AppRun.until(() -> rows(ShadowDialog.getLatestDialog(), R.id.id_common_rlv) > 0);
            Dialog singerSongs = ShadowDialog.getLatestDialog();
            // The seat child index is the loop count, and the singer id is 2001 plus the seat:
            // seat 1 is 2002 and seat 2 is 2003.
            laidOut(singerSongs.findViewById(R.id.seat_tlv)).getChildAt(seat).performClick();
            String singer = "200" + (seat + 1);
            AppRun.until(() -> AppRun.sent(backend, "center-api-qqs/musicMenu/getMusic", singer) && rows(singerSongs, R.id.id_common_rlv) > 0);
            laidOut(singerSongs.findViewById(R.id.id_common_rlv)).getChildAt(0).findViewById(R.id.order_song_tv).performClick();
            // Each pass ends with a new order dialog open. The checks after the loop read the one
            // from the second pass.
            AppRun.until(() -> ShadowDialog.getLatestDialog() != singerSongs && ShadowDialog.getLatestDialog().findViewById(R.id.package_rlv) != null);
        }
        Dialog order = ShadowDialog.getLatestDialog();
        // 50 matches gift 331, the gift the second singer requires.
        assertEquals("50玫瑰", ((TextView) order.findViewById(R.id.price_tv)).getText().toString());
        order.findViewById(R.id.bag_gift_tv).performClick();
        RecyclerView bag = laidOut(order.findViewById(R.id.package_rlv));
        // The bag holds two gifts, but only the one worth the required 50 is listed.
        assertEquals(1, bag.getAdapter().getItemCount());
        assertEquals("话筒", ((TextView) bag.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        controller.pause().stop().destroy();
    }
}
