/*
 * Exercises auction rooms of type 7 against scripted backends. Each test enters the main screen,
 * sets any config switch, opens room 1007 as a guest or room 3001 as owner through
 * AuctionRoomActivity.start, then checks the requests sent, the voice log, toasts and dialogs.
 * Saved message configs choose the screen: isNewAuction opens AuctionNewRoomActivity, and
 * isFishRoomInvite turns a guest's entry into an application. Since these configs live in
 * MemoryModel and MMKV, tearDown clears them. Tests that open through a controller destroy the
 * activity themselves.
 */
package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import android.content.Intent;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part2.activity.auc.AuctionNewRoomActivity;
import com.tencent.mmkv.MMKV;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.google.gson.Gson;
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** room type 7. */
@RunWith(RobolectricTestRunner.class)
public class AuctionRoomTest {
    @After
    public void tearDown() throws Exception {
        // After AppRun.end, the message config is cleared both from MemoryModel's private field,
        // by reflection, and from the MMKV key message_config, so a switch set by one test does
        // not reach the next.
        AppRun.end();
        // the process ends: the message config it kept in memory goes with it
        java.lang.reflect.Field config = MemoryModel.class.getDeclaredField("messageConfigResponse");
        config.setAccessible(true);
        config.set(MemoryModel.getInstance(), null);
        MMKV.defaultMMKV().remove("message_config");
    }



    @Test
    public void guestEntersAndLeaves() throws Exception {
        // enterMain comes first; the backend call with the same script name after it gives the
        // handle whose requests are checked.
        Activity main = AppRun.enterMain("rooms2-auc");
        BackendStandIn backend = AppRun.backend("rooms2-auc");
        AuctionRoomActivity.start(main, "1007", "7", false);
        // Taken before open, so the join made as the room opens is recorded.
        List<String> rtc = AppRun.voiceChannel();
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        assertEquals(AuctionRoomActivity.class, room.getClass());
        AppRun.until(() -> !rtc.isEmpty()); // entered, voice joined
        // The second argument is a body fragment to look for, or null where any body matches.
        assertTrue(AppRun.sent(backend, "connector.entryHandler.enterRoom", "\"rid\":\"1007\""));
        // Room 1007 joins channel qqs1007 as user 3001.
        assertEquals("join qqs1007 3001", rtc.get(0));
        room.onBackPressed();
        room.onBackPressed();
        AppRun.until(room::isFinishing);
        assertTrue(room.isFinishing());
        // The leave request and the final voice entry are waited for only after the controller has
        // destroyed the activity.
        controller.pause().stop().destroy();
        AppRun.until(() -> AppRun.sent(backend, "connector.entryHandler.leaveRoom", null) && "leave".equals(rtc.get(rtc.size() - 1)));
        assertTrue(AppRun.sent(backend, "connector.entryHandler.leaveRoom", null));
        assertEquals("leave", rtc.get(rtc.size() - 1));
    }

    /** A running activity that arrives while a guest is in the room shows on the room's activity banner. */
    @Test
    public void anArrivingActivityShowsOnTheBanner() throws Exception {
        // One active entry whose window runs from 0 to an hour (3600000 ms) past now, so it is
        // running when the test checks it.
        Preference.saveString(RuntimeEnvironment.getApplication(), "key_active_content",
                "[{\"type\":\"pumpkin\",\"icon\":\"pumpkin.png\",\"startTime\":0,\"endTime\":" + (System.currentTimeMillis() + 3600000) + "}]");
        Activity main = AppRun.enterMain("rooms2-auc");
        AppRun.backend("rooms2-auc");
        AuctionRoomActivity.start(main, "1007", "7", false);
        List<String> rtc = AppRun.voiceChannel();
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        AppRun.until(() -> !rtc.isEmpty()); // entered, voice joined
        // Posting EVENT_ACTIVE_AC on the default EventBus plays the arrival; the banner is looked
        // up once and may be null, which the wait's condition allows for.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ACTIVE_AC));
        View banner = room.findViewById(R.id.banner_active);
        assertTrue(AppRun.until(() -> banner != null && banner.getVisibility() == View.VISIBLE));
        controller.pause().stop().destroy();
    }

    /** The server's message config turns the new auction room on, kept as the app keeps it (nothing in the app loads it yet). */
    private static void newAuctionOn() {
        // Parses a one-field JSON into ConfigResponse and saves it in MemoryModel; tearDown clears
        // it again.
        MemoryModel.getInstance().saveMsgConfig(new Gson().fromJson("{\"isNewAuction\":true}", ConfigResponse.class));
    }

    /** With the new auction switched on, AuctionRoomActivity.start opens AuctionNewRoomActivity, which enters and leaves the room. */
    @Test
    public void theNewAuctionRoomOpensWhenSwitchedOn() throws Exception {
        Activity main = AppRun.enterMain("rooms2-aucnew");
        // Set after enterMain but before start, so the switch is already saved when
        // AuctionRoomActivity.start runs.
        newAuctionOn();
        BackendStandIn backend = AppRun.backend("rooms2-aucnew");
        AuctionRoomActivity.start(main, "1007", "7", false);
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        // start is called on AuctionRoomActivity, yet the opened activity must be
        // AuctionNewRoomActivity.
        assertEquals(AuctionNewRoomActivity.class, room.getClass());
        AppRun.until(() -> entered(room));
        assertTrue(AppRun.sent(backend, "connector.entryHandler.enterRoom", "\"rid\":\"1007\""));
        room.onBackPressed();
        room.onBackPressed();
        AppRun.until(room::isFinishing);
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "connector.entryHandler.leaveRoom", null)));
    }

    /** Whether the new auction room has handled the server's reply to its entry: its head shows the owner. */
    private static boolean entered(Activity room) {
        // Finds owner_name_tv inside the head view; a length above zero counts as entered.
        return ((TextView) room.findViewById(R.id.auc_room_head_view).findViewById(R.id.owner_name_tv)).length() > 0;
    }

    @Test
    public void aGuestAppliesForAnEmptyVipSeat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone-bind flag for 3001 and the camera and audio grants are set before the main
        // screen is entered.
        Preference.saveBoolean(app, "key_phone_bind3001", true);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity main = AppRun.enterMain("rooms2-aucnew");
        newAuctionOn();
        BackendStandIn backend = AppRun.backend("rooms2-aucnew");
        AuctionRoomActivity.start(main, "1007", "7", false);
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        AppRun.until(() -> entered(room));
        // The VIP seats are the children of vip_speaker_root_view inside the speaker manager;
        // child 1 is the second seat, matching index 1 in the request.
        ViewGroup seats = room.findViewById(R.id.arsml_speakerManager_container).findViewById(R.id.vip_speaker_root_view);
        seats.getChildAt(1).performClick();
        // The body is matched as given, index 1 with isInvite 0.
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "hall.hallHandler.auctionVipApply", "{\"index\":1,\"isInvite\":0}")));
        controller.pause().stop().destroy(); // the room closes as the app ends, leaving the voice channel
    }

    @Test
    public void aGuestAppliesForTheEmptyEmceeSeat() throws Exception {
        Activity main = AppRun.enterMain("rooms2-aucnew");
        newAuctionOn();
        BackendStandIn backend = AppRun.backend("rooms2-aucnew");
        AuctionRoomActivity.start(main, "1007", "7", false);
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        AppRun.until(() -> entered(room));
        // The emcee seat is the manager head image inside the rule container; a guest's tap must
        // send emceeApply, with any body.
        room.findViewById(R.id.arl_auctionRule_container).findViewById(R.id.manager_head_iv).performClick();
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.emceeApply", null)));
        controller.pause().stop().destroy(); // the room closes as the app ends, leaving the voice channel
    }

    private static String lastToast() {
        // Returns the text of the latest toast's tv_toast view, or null when no toast has been
        // shown; the toast is expected to carry that custom view.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static void clickItem(View panel, int listId, int position) {
        // Measuring and laying the list out at 1000 by 1000 builds its rows, so
        // getChildAt(position) has a row to click.
        RecyclerView list = panel.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(position).performClick();
    }

    /** The guest on the auction seat sets the reserve: relation, duration and gift, and starts the auction. */
    @Test
    public void theGuestOnTheSeatStartsAnAuction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two gifts, id 1001 at 10 diamonds and id 7 at 1; the auctionStart body below names 1001,
        // the first entry.
        Preference.saveString(app, "key_anim_content", "[{\"id\":1001,\"name\":\"玫瑰\",\"diamond\":10},{\"id\":7,\"name\":\"其他\",\"diamond\":1}]");
        Activity main = AppRun.enterMain("rooms2-aucstart");
        newAuctionOn();
        BackendStandIn backend = AppRun.backend("rooms2-aucstart");
        AuctionRoomActivity.start(main, "1007", "7", false);
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        TextView action = room.findViewById(R.id.tv_auctionRoom_jpOrInvite);
        // the room holds the auction settings the server sent (its reply to message/auction handled)
        AppRun.until(() -> AppRun.field(room, "mAuctionConfigBean") != null && "设置拍卖底价".equals(action.getText().toString()));
        assertTrue(AppRun.sent(backend, "center-api-qqs/message/auction", null));
        assertEquals("设置拍卖底价", action.getText().toString());
        action.performClick();
        View panel = room.findViewById(R.id.sal_auctionContainer);
        AppRun.until(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Confirming with nothing picked only raises the toast asking for a relation.
        panel.findViewById(R.id.tv_settingAuction_confirm).performClick();
        assertEquals("请选择拍卖关系", lastToast());
        // Relation row 1, duration row 0 and gift row 0 together produce relationId 3, timeId 2
        // and giftId 1001 in the auctionStart body.
        clickItem(panel, R.id.rv_settingAuction_relation, 1);
        clickItem(panel, R.id.rv_settingAuction_duration, 0);
        clickItem(panel, R.id.rv_settingAuction_gift, 0);
        panel.findViewById(R.id.tv_settingAuction_confirm).performClick();
        // Success is the toast together with the panel going GONE.
        AppRun.until(() -> "设置成功".equals(lastToast()) && panel.getVisibility() == View.GONE);
        assertTrue(AppRun.sent(backend, "chat.chatHandler.auctionStart", "{\"giftId\":1001,\"relationId\":3,\"timeId\":2}"));
        assertEquals("设置成功", lastToast());
        assertEquals(View.GONE, panel.getVisibility());
        controller.pause().stop().destroy();
    }

    /** The owner of a room with bids on the running auction closes the deal. */
    @Test
    public void theOwnerClosesTheDealOfARunningAuction() throws Exception {
        Activity main = AppRun.enterMain("rooms2-aucdeal");
        newAuctionOn();
        BackendStandIn backend = AppRun.backend("rooms2-aucdeal");
        // The owner opens rid 3001, the user's own id, with true as the last argument, where
        // guests use 1007 and false.
        AuctionRoomActivity.start(main, "3001", "7", true);
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        TextView right = room.findViewById(R.id.tv_auctionRoom_rightItem);
        // Waits for the right-hand item to be visible and show the deal label; clicking it must
        // send auctionMark with the empty object as body.
        AppRun.until(() -> right.getVisibility() == View.VISIBLE && "成 交".equals(right.getText().toString()));
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("成 交", right.getText().toString());
        right.performClick();
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.auctionMark", "{}")));
        controller.pause().stop().destroy();
    }

    /** A VIP seat refused for too little contribution offers a gift first; one refused for too few roses opens the top-up. */
    @Test
    public void aRefusedVipSeatAsksForAGiftOrATopUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_phone_bind3001", true);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity main = AppRun.enterMain("rooms2-aucvip-1112");
        newAuctionOn();
        AppRun.backend("rooms2-aucvip-1112");
        AuctionRoomActivity.start(main, "1007", "7", false);
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        AppRun.until(() -> entered(room));
        ViewGroup seats = room.findViewById(R.id.arsml_speakerManager_container).findViewById(R.id.vip_speaker_root_view);
        // Under the first script, a tap on seat 0 brings a dialog whose tv_content holds the
        // contribution message.
        seats.getChildAt(0).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        assertEquals("今日贡献不足，给房间里你心仪的对象刷个小礼物吧",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Switching the script mid-test changes the reply to the same tap; this time the refusal
        // must open a dialog whose simple class name is UserPreferDialog.
        AppRun.backend("rooms2-aucvip-1022");
        AppRun.idle(600); // past the seat's 500 ms repeat guard
        seats.getChildAt(0).performClick();
        AppRun.until(() -> "UserPreferDialog".equals(ShadowDialog.getLatestDialog().getClass().getSimpleName())
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("UserPreferDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
    }

    /** The owner taps the empty emcee seat and invites a user from the online list to host. */
    @Test
    public void theOwnerInvitesAnOnlineUserToTheEmceeSeat() throws Exception {
        Activity main = AppRun.enterMain("rooms2-aucowner");
        newAuctionOn();
        BackendStandIn backend = AppRun.backend("rooms2-aucowner");
        AuctionRoomActivity.start(main, "3001", "7", true);
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        AppRun.until(() -> entered(room));
        room.findViewById(R.id.arl_auctionRule_container).findViewById(R.id.manager_head_iv).performClick();
        RecyclerView online = room.findViewById(R.id.online_recycler);
        // Waits for the online panel and a non-empty adapter; a 1000 by 2000 layout then builds
        // rows, and the loop keeps the last row whose title contains the candidate's name.
        AppRun.until(() -> room.findViewById(R.id.layout_online).getVisibility() == View.VISIBLE
                && online.getAdapter() != null && online.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, room.findViewById(R.id.layout_online).getVisibility());
        online.measure(0, 0);
        online.layout(0, 0, 1000, 2000);
        View candidate = null;
        for (int i = 0; i < online.getChildCount(); i++) {
            if (((TextView) online.getChildAt(i).findViewById(R.id.item_title)).getText().toString().contains("主持候选小李")) {
                candidate = online.getChildAt(i);
            }
        }
        candidate.findViewById(R.id.item_click).performClick();
        // The invite must carry inviteUid 2002 as its whole body.
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "chat.chatHandler.emceeInvite", "{\"inviteUid\":\"2002\"}")));
        controller.pause().stop().destroy();
    }

    /** With fish-room invites on, a guest's entry is an application that opens the room once it succeeds; the owner still goes straight in. */
    @Test
    public void withFishRoomInvitesAGuestAppliesAndTheOwnerEnters() throws Exception {
        Activity main = AppRun.enterMain("rooms2-auc");
        // This config carries isFishRoomInvite and no isNewAuction, and the component names
        // checked below are AuctionRoomActivity.
        MemoryModel.getInstance().saveMsgConfig(new Gson().fromJson("{\"isFishRoomInvite\":true}", ConfigResponse.class));
        BackendStandIn backend = AppRun.backend("rooms2-auc");
        AuctionRoomActivity.start(main, "1007", "7", false);
        // A guest's start first sends fishRoomApply with the rid; the room's intent is read only
        // after the success toast.
        AppRun.until(() -> "申请成功".equals(lastToast())); // the application's reply handled
        assertTrue(AppRun.sent(backend, "hall.hallHandler.fishRoomApply", "{\"rid\":\"1007\"}"));
        assertEquals("申请成功", lastToast());
        // getNextStartedActivity removes the intent it returns, so the owner's check below sees
        // only the owner's start.
        Intent guest = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuctionRoomActivity.class.getName(), guest.getComponent().getClassName());
        assertEquals("1007", guest.getStringExtra("rid"));

        // The owner's start yields an intent right away, with no application request or toast
        // waited for.
        AuctionRoomActivity.start(main, "3001", "7", true);
        Intent owner = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuctionRoomActivity.class.getName(), owner.getComponent().getClassName());
        assertEquals("3001", owner.getStringExtra("rid"));
    }
}
