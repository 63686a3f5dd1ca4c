/*
 * Walks the go-live flow against scripted server data. The flow runs from the lobby header button,
 * through the create checks and the room-type popup, to PlayLiveActivity. Its create button sends
 * createRoom and, once the server accepts, the page finishes and starts the room screen for the
 * returned rid. Two tests start PlayLiveActivity directly with a title and a room type, skipping
 * the lobby. Started intents are read from the application's shadow to check the target class and
 * extras, and refusals are read from the app's toast view.
 */
package com.fenrora.quqianshou.rooms;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.PlayLiveActivity;
import com.fenrora.quqianshou.module.part2.activity.SingleSongRoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Go live: from the lobby's create button through the create checks and PlayLiveActivity to the new room. */
@RunWith(RobolectricTestRunner.class)
public class LiveCreateRoomTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }


    @Test
    public void aHostWithACardCreatesAnAuctionRoomAndEntersIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Phone binding for user 3001 is marked done, and camera and microphone are granted, ahead
        // of the lobby's checks.
        Preference.saveBoolean(app, "key_phone_bind3001", true);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity main = AppRun.enterMain("rooms2-live");
        BackendStandIn backend = AppRun.backend("rooms2-live");

        AppRun.until(() -> main.findViewById(R.id.layout_header_tag2) != null); // the lobby's header shown
        main.findViewById(R.id.layout_header_tag2).performClick();
        View root = main.getWindow().getDecorView().getRootView();
        AppRun.until(() -> root.findViewById(R.id.rv_popupCreateRoom_center) != null
                && ((RecyclerView) root.findViewById(R.id.rv_popupCreateRoom_center)).getChildCount() == 3); // the popup's rows laid out
        assertTrue(AppRun.sent(backend, "center-api-qqs/room/createCheck", null));
        RecyclerView types = root.findViewById(R.id.rv_popupCreateRoom_center);
        assertEquals(3, types.getAdapter().getItemCount());
        // The third row is the type whose create sends roomType 7.
        types.getChildAt(2).findViewById(R.id.cl_adapterCreateRoom_endContainer).performClick();
        AppRun.until(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);

        Activity live = AppRun.next();
        assertEquals(PlayLiveActivity.class, live.getClass());
        live.findViewById(R.id.tv_playLiveRoom_create).performClick();
        // The page finishes and starts the next screen only once the create reply has been
        // handled.
        AppRun.until(() -> live.isFinishing() && Shadows.shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(AppRun.sent(backend, "hall.hallHandler.createRoom", "\"roomType\":\"7\""));
        assertTrue(live.isFinishing());
        Intent room = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AuctionRoomActivity.class.getName(), room.getComponent().getClassName());
        // The auction room gets rid 1077 and the isOwner flag as extras.
        assertEquals("1077", room.getStringExtra("rid"));
        assertTrue(room.getBooleanExtra("isOwner", false));
        // The recorded intent is launched so that the room's entry request for rid 1077 can be
        // checked.
        AppRun.launch(AuctionRoomActivity.class, room);
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "connector.entryHandler.enterRoom", "\"rid\":\"1077\"")));
    }

    /** A created song room (type 8) opens once the server accepts it. */
    @Test
    public void aCreatedSongRoomOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = AppRun.enterMain("rooms2-live");
        BackendStandIn backend = AppRun.backend("rooms2-live");
        // Started directly with a title and type 8, without the lobby or its checks.
        PlayLiveActivity.start(main, "Ann的唱歌房", "8", "");
        Activity live = AppRun.next();
        live.findViewById(R.id.tv_playLiveRoom_create).performClick();
        AppRun.until(() -> live.isFinishing() && Shadows.shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(AppRun.sent(backend, "hall.hallHandler.createRoom", "\"roomType\":\"8\""));
        Intent room = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(room);
        assertEquals(SingleSongRoomActivity.class.getName(), room.getComponent().getClassName());
        // This room reads its id from PARAMS_CUR_RID, not from the rid extra the auction room
        // gets.
        assertEquals("1077", room.getStringExtra("PARAMS_CUR_RID"));
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's toast carries its text in tv_toast. The result is null when no toast has
        // shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The create checks: a refused create check shows its reason; without a card the free-open reply picks the free popup or the card popup. */
    @Test
    public void createChecksRefuseOrOfferAFreeOpenOrACard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_phone_bind3001", true);
        Activity refused = AppRun.enterMain("rooms2-live-refused");
        AppRun.until(() -> refused.findViewById(R.id.layout_header_tag2) != null); // the lobby's header shown
        refused.findViewById(R.id.layout_header_tag2).performClick();
        AppRun.until(() -> "您的账号暂不能开房".equals(lastToast()));
        assertEquals("您的账号暂不能开房", lastToast());
        // After a refused check the type popup never appears.
        assertNull(refused.findViewById(R.id.rv_popupCreateRoom_center));

        Activity main = AppRun.enterMain("rooms2-live-free"); // signed in again, no longer forbidden
        BackendStandIn backend = AppRun.backend("rooms2-live-free");
        AppRun.until(() -> main.findViewById(R.id.layout_header_tag2) != null);
        main.findViewById(R.id.layout_header_tag2).performClick();
        AppRun.until(() -> main.findViewById(R.id.item_change) != null);
        // With this data set the tap goes to freeOpen without a createCheck call, and the free
        // popup shows.
        assertFalse(AppRun.sent(backend, "center-api-qqs/room/createCheck", null));
        assertTrue(AppRun.sent(backend, "center-api-qqs/user/freeOpen", null));
        assertNotNull(main.findViewById(R.id.item_change));
        main.findViewById(R.id.item_cancel).performClick();
        AppRun.until(() -> main.findViewById(R.id.item_change) == null); // the free popup gone

        // Only the backend data changes. The same signed-in screen now gets the reply that shows
        // the card popup instead of the free one.
        AppRun.backend("rooms2-live-card");
        main.findViewById(R.id.layout_header_tag2).performClick();
        AppRun.until(() -> main.findViewById(R.id.item_confirm2) != null);
        assertNull(main.findViewById(R.id.item_change));
        assertNotNull(main.findViewById(R.id.item_confirm2));
    }

    /** On the go-live page a party room needs a title; a refused create shows the server's reason and the page stays. */
    @Test
    public void aPartyRoomNeedsATitleAndARefusedCreateStaysOnThePage() throws Exception {
        Activity main = AppRun.enterMain("rooms2-live-error");
        BackendStandIn backend = AppRun.backend("rooms2-live-error");
        PlayLiveActivity.start(main, "Ann的聚会房", "1", "");
        Activity live = AppRun.next();
        EditText title = live.findViewById(R.id.et_playLiveRoom_title);
        // An empty title is rejected by the page itself, before any request.
        title.setText("");
        live.findViewById(R.id.tv_playLiveRoom_create).performClick();
        AppRun.idle(500); // nothing to arrive: the page checks the title itself and must not send
        assertEquals("房间名称不能为空", lastToast());
        assertFalse(AppRun.sent(backend, "hall.hallHandler.createRoom", null));

        title.setText("周末派对");
        AppRun.idle(900); // past the create button's 800 ms repeat guard
        live.findViewById(R.id.tv_playLiveRoom_create).performClick();
        AppRun.until(() -> "参数错误".equals(lastToast())); // the refused create's reply handled
        assertTrue(AppRun.sent(backend, "hall.hallHandler.createRoom", "\"name\":\"周末派对\""));
        assertEquals("参数错误", lastToast());
        // A refused create leaves the page open and starts no other screen.
        assertFalse(live.isFinishing());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
