package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.pk.PKChatRoomViewModel;
import com.fenrora.quqianshou.util.MemoryModel;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PK room rules: how a refused entry ends, and how an upgrade reply is told to the user. */
@RunWith(RobolectricTestRunner.class)
public class PkRoomRulesTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    private static ActivityController<? extends Activity> enter(Activity main, String data) throws Exception {
        AppRun.backend(data);
        PKChatRoomActivity.Companion.startActivity(main, "1010", "10");
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PKChatRoomActivity> controller = Robolectric.buildActivity(PKChatRoomActivity.class, intent).setup();
        // the room has handled the server's reply to its entry (the room's view model holds it)
        AppRun.until(() -> new ViewModelProvider(controller.get()).get(PKChatRoomViewModel.class).getEnterRoom() != null);
        return controller;
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** A kicked user, a server error and an ended party each close the room with their message. */
    @Test
    public void aRefusedEntryClosesTheRoomWithItsReason() throws Exception {
        Activity main = AppRun.enterMain("rooms2-pk-kick");
        ActivityController<? extends Activity> kicked = enter(main, "rooms2-pk-kick");
        assertTrue(lastToast().startsWith("你被踢出房间，"));
        assertTrue(kicked.get().isFinishing());
        kicked.pause().stop().destroy();

        ActivityController<? extends Activity> refused = enter(main, "rooms2-pk-error");
        assertEquals("参数错误", lastToast());
        assertTrue(refused.get().isFinishing());
        refused.pause().stop().destroy();

        ActivityController<? extends Activity> ended = enter(main, "rooms2-pk-ended");
        assertEquals("当前聚会已结束", lastToast());
        assertTrue(ended.get().isFinishing());
        ended.pause().stop().destroy();
    }

    /** An upgrade that fails but adds proficiency, and one that only brings purple stars, each say so. */
    @Test
    public void anUpgradeReplyIsToldByWhatItBrought() throws Exception {
        Activity main = AppRun.enterMain("rooms2-pk");
        MMKV.defaultMMKV().encode("message_config",
                "{\"skillStageEach\":5,\"skillConfig\":[{\"id\":1,\"name\":\"冰冻\",\"diamond\":10,\"prop\":1,\"maxLevel\":10,\"desc\":[]}]}");
        ActivityController<? extends Activity> controller = enter(main, "rooms2-pk");
        // the skill settings the skill dialog reads (the server's config reply handled)
        AppRun.until(() -> MemoryModel.getInstance().getMsgConfig() != null && MemoryModel.getInstance().getMsgConfig().getSkillConfig() != null);
        controller.get().findViewById(R.id.iv_skill).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.skill_rlv) != null); // the skill dialog open
        Dialog dialog = ShadowDialog.getLatestDialog();

        AppRun.backend("rooms2-pk-upfail");
        dialog.findViewById(R.id.action_tv).performClick();
        AppRun.until(() -> "差一点就成功了，提升了3熟练度".equals(lastToast()));
        assertEquals("差一点就成功了，提升了3熟练度", lastToast());

        AppRun.backend("rooms2-pk-upstars");
        AppRun.idle(600); // past the button's 500 ms repeat guard
        dialog.findViewById(R.id.action_tv).performClick();
        AppRun.until(() -> "恭喜获得了2紫星星".equals(lastToast()));
        assertEquals("恭喜获得了2紫星星", lastToast());
        controller.pause().stop().destroy();
    }
}
