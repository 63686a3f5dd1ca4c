/*
 * Exercises the PK chat room of type "10" through its activity controller: entering and leaving,
 * handing a second room to the running screen, upgrading and sending skills through its dialogs,
 * and opening the Unity game with the room's chat carried along. Each test enters the main screen
 * under the rooms2-pk scenario, starts PKChatRoomActivity, takes its controller from AppRun.open
 * and waits on entered, which reads the room's view model, before acting. Dialogs and toasts are
 * read from Robolectric's latest-shown records, so each step waits for the one it expects before
 * clicking. Each test ends by pausing, stopping and destroying the controller.
 */
package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import android.content.Intent;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.pk.PKChatRoomViewModel;
import com.fenrora.quqianshou.module.unity.MainUnityActivity;
import com.fenrora.quqianshou.module.unity.aidl.MainProHandleRemoteService;
import com.fenrora.quqianshou.util.MemoryModel;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PK chat room (type 10). */
@RunWith(RobolectricTestRunner.class)
public class PkChatRoomTest {
    /**
     * The CommandDispatcher singleton, which the game test waits on to hold a Unity interface, is
     * destroyed after every test, before AppRun.end.
     */
    @After
    public void tearDown() throws Exception {
        com.fenrora.quqianshou.module.unity.CommandDispatcher.getInstance().destroy();
        AppRun.end();
    }



    @Test
    public void guestEntersAndLeavesAPkRoom() throws Exception {
        Activity main = AppRun.enterMain("rooms2-pk");
        BackendStandIn backend = AppRun.backend("rooms2-pk");
        PKChatRoomActivity.Companion.startActivity(main, "1010", "10");
        // AppRun.open gives a controller for the room just started, so the test drives its
        // lifecycle by hand down to destroy.
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        assertEquals(PKChatRoomActivity.class, room.getClass());
        AppRun.until(() -> entered(room));
        // The enter request must carry the rid the room was opened with, 1010.
        assertTrue(AppRun.sent(backend, "connector.entryHandler.enterRoom", "\"rid\":\"1010\""));
        // Back is pressed twice; only after the second is the room awaited to finish.
        room.onBackPressed();
        room.onBackPressed();
        AppRun.until(room::isFinishing);
        assertTrue(room.isFinishing());
        // Under an ActivityController, finishing does not run the later lifecycle steps, so
        // leaveRoom is awaited only after the controller has destroyed the activity.
        controller.pause().stop().destroy();
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "connector.entryHandler.leaveRoom", null)));
    }

    /** Another PK room opened while the room screen runs is the room it enters. */
    @Test
    public void aSecondRoomOpenedOnTheRunningScreenIsEntered() throws Exception {
        Activity main = AppRun.enterMain("rooms2-pk");
        BackendStandIn backend = AppRun.backend("rooms2-pk");
        PKChatRoomActivity.Companion.startActivity(main, "1010", "10");
        ActivityController<? extends Activity> controller = AppRun.open();
        AppRun.until(() -> entered(controller.get()));
        // Room 1011 is started while 1010 runs; the intent Robolectric recorded is handed to the
        // running activity with newIntent instead of building a second activity.
        PKChatRoomActivity.Companion.startActivity(main, "1011", "10");
        controller.newIntent(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The running screen must send enterRoom for 1011.
        assertTrue(AppRun.until(() -> AppRun.sent(backend, "connector.entryHandler.enterRoom", "\"rid\":\"1011\"")));
        controller.pause().stop().destroy();
    }

    /** Whether the room has handled the server's reply to its entry (the room's view model holds it). */
    private static boolean entered(Activity room) {
        // ViewModelProvider with the activity as owner returns the activity's own
        // PKChatRoomViewModel rather than a new one, so this reads the room's live state.
        return new ViewModelProvider((ComponentActivity) room).get(PKChatRoomViewModel.class).getEnterRoom() != null;
    }

    /** Whether the app holds the skill settings its skill dialogs read (the server's config reply handled). */
    private static boolean skillsKnown() {
        // Both the config and its skill part must be present; a config without skills still counts
        // as not known.
        return MemoryModel.getInstance().getMsgConfig() != null && MemoryModel.getInstance().getMsgConfig().getSkillConfig() != null;
    }

    /** The dialog shown last, if it holds the view id; else null. */
    private static Dialog dialogWith(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown, the latest is hidden, or it lacks the id, so waits can
        // poll this until the right dialog is up.
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
    }

    /** The server's skill settings, as an earlier run of the app saved them (MMKV "message_config"). */
    private static void savedSkillConfig() {
        // Written to the default MMKV after the main screen is entered and before the room starts.
        // skillStageEach is 5, the same 5 the upgrade toast reports, and skill 1 costs 10.
        MMKV.defaultMMKV().encode("message_config",
                "{\"skillStageEach\":5,\"skillConfig\":[{\"id\":1,\"name\":\"冰冻\",\"diamond\":10,\"prop\":1,\"maxLevel\":10,\"desc\":[]}]}");
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Expects the latest toast's view to hold tv_toast; returns null while no toast has been
        // shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void upgradeASkillFromTheSkillButton() throws Exception {
        Activity main = AppRun.enterMain("rooms2-pk");
        savedSkillConfig();
        BackendStandIn backend = AppRun.backend("rooms2-pk");
        PKChatRoomActivity.Companion.startActivity(main, "1010", "10");
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        // The entry reply and the skill settings are both awaited before the skill button is used.
        AppRun.until(() -> entered(room) && skillsKnown());
        room.findViewById(R.id.iv_skill).performClick();
        AppRun.until(() -> dialogWith(R.id.skill_rlv) != null); // the skill dialog open
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the one saved skill, 冰冻, whose id is 1.
        assertEquals("冰冻", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        dialog.findViewById(R.id.action_tv).performClick();
        AppRun.until(() -> "升级成功，提升了5熟练度".equals(lastToast()));
        // skillUp carries skillId 1, the saved skill's id, with currency 1.
        assertTrue(AppRun.sent(backend, "hall.hallHandler.skillUp", "{\"skillId\":1,\"currency\":1}"));
        assertEquals("升级成功，提升了5熟练度", lastToast());
        controller.pause().stop().destroy(); // the room closes as the app ends, leaving the voice channel
    }

    @Test
    public void sendASkillFromAUsersPkProfile() throws Exception {
        Activity main = AppRun.enterMain("rooms2-pk");
        savedSkillConfig();
        BackendStandIn backend = AppRun.backend("rooms2-pk");
        PKChatRoomActivity.Companion.startActivity(main, "1010", "10");
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        AppRun.until(() -> entered(room) && skillsKnown());
        room.findViewById(R.id.manager_iv).performClick();
        AppRun.until(() -> dialogWith(R.id.allRecyclerView) != null
                && ((RecyclerView) dialogWith(R.id.allRecyclerView).findViewById(R.id.allRecyclerView)).getAdapter().getItemCount() > 0);
        RecyclerView online = ShadowDialog.getLatestDialog().findViewById(R.id.allRecyclerView);
        // Measured and laid out so the online list creates its rows; getChildAt(0) needs at least
        // one.
        online.measure(0, 0);
        online.layout(0, 0, 1000, 2000);
        // The first online row opens that user's profile dialog.
        online.getChildAt(0).performClick();
        AppRun.until(() -> dialogWith(R.id.name_tv) != null && ((TextView) dialogWith(R.id.name_tv).findViewById(R.id.name_tv)).length() > 0);
        // The profile loads through user/mainPage with 2001 in the request, the same user the
        // skill is sent to below.
        assertTrue(AppRun.sent(backend, "center-api-qqs/user/mainPage", "2001"));
        Dialog profile = ShadowDialog.getLatestDialog();
        assertEquals("房主小红", ((TextView) profile.findViewById(R.id.name_tv)).getText().toString());
        profile.findViewById(R.id.skill_view).performClick();
        // The latest dialog must change from the profile before its action_tv is used, so the
        // click lands on the skill dialog.
        AppRun.until(() -> ShadowDialog.getLatestDialog() != profile && dialogWith(R.id.action_tv) != null);
        Dialog skills = ShadowDialog.getLatestDialog();
        skills.findViewById(R.id.action_tv).performClick();
        AppRun.until(() -> "释放技能成功".equals(lastToast()));
        // targetUid is 2001, the user whose profile was opened, with skill 1 and currency 1.
        assertTrue(AppRun.sent(backend, "hall.hallHandler.sendSkill", "{\"targetUid\":\"2001\",\"skillId\":1,\"currency\":1}"));
        assertEquals("释放技能成功", lastToast());
        controller.pause().stop().destroy(); // the room closes as the app ends, leaving the voice channel
    }

    /** The game button opens the Unity game over the room, with the room's chat shown over the game. */
    @Test
    public void theGameButtonOpensTheUnityGameWithTheRoomChat() throws Exception {
        Activity main = AppRun.enterMain("rooms2-pk");
        // No backend is fetched here; this test asserts on the screens only.
        PKChatRoomActivity.Companion.startActivity(main, "1010", "10");
        ActivityController<? extends Activity> controller = AppRun.open();
        Activity room = controller.get();
        RecyclerView roomChat = room.findViewById(R.id.recyclerView);
        AppRun.until(() -> entered(room) && roomChat.getAdapter().getItemCount() > 0); // the room's history in its chat
        room.findViewById(R.id.iv_game).performClick();
        // The click must have started MainUnityActivity; its intent carries the room's chat as a
        // JSON array in chatMessages.
        Intent game = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainUnityActivity.class.getName(), game.getComponent().getClassName());
        // The number of messages handed over, which the game's own chat must show.
        int shown = new org.json.JSONArray(game.getStringExtra("chatMessages")).length();
        // the system binds the game's connection to the app's own service, as it would on a device
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), MainProHandleRemoteService.class);
        // Robolectric resolves bindService only for registered components; registering the
        // service's own binder lets the game's bind reach it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(MainProHandleRemoteService.class, bind).create().get().onBind(bind));
        // Built from the recorded intent, so the game receives the same chatMessages extra.
        Activity unity = Robolectric.buildActivity(MainUnityActivity.class, game).setup().get();
        RecyclerView chat = unity.findViewById(R.id.recyclerView);
        // the game connects to the service on a pool thread, which holds the binder pool until it is connected
        AppRun.until(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() == shown
                && com.fenrora.quqianshou.module.unity.CommandDispatcher.getInstance().getUnityAidlInterface() != null);
        // Checked after the wait, so an empty history could not pass by matching 0 rows.
        assertTrue(shown > 0);
        assertEquals(shown, chat.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }
}
