package com.fenrora.quqianshou.social;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.message.db.DataBase;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part1.activity.GroupCreateActivity;
import com.fenrora.quqianshou.module.part1.activity.GroupInfoActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules and error paths of chat, friends and groups: what is refused, and what an error reply shows. */
@RunWith(RobolectricTestRunner.class)
public class SocialRulesTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    private static Application signIn() throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "21001");
        Preference.saveBoolean(app, "KEY_IS_MESSAGE_NEW", true);
        return app;
    }

    private static Activity chat(Application app, String uid) {
        Intent intent = new Intent(app, ChatRoomNewActivity.class).putExtra("uid", uid).putExtra("nickName", "Eve")
                .putExtra("avatar", "eve.png").putExtra("gender", 2);
        Activity chat = AppRun.launch(ChatRoomNewActivity.class, intent);
        // user/mainPage answered: the chat shows whether the partner is online.
        AppRun.until(() -> ((TextView) chat.findViewById(R.id.header_title_sub)).getText().length() > 0);
        return chat;
    }

    /** Types text and taps send; the caller waits for what follows. */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_message)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** A blank message is not sent; a refused one shows the server's reason and is not stored; a blocked user's chat does not open. */
    @Test
    public void aChatRefusesBlankTextShowsTheServersErrorAndStaysClosedToBlockedUsers() throws Exception {
        BackendStandIn backend = AppRun.backend("social-chat-error");
        Application app = signIn();
        Activity chat = chat(app, "21002");
        send(chat, "   ");
        AppRun.idle(500); // nothing may be sent
        assertEquals("请输入要发送的消息", DiscoveryTest.lastToast());
        assertFalse(AppRun.sent(backend, "hall.hallHandler.sendPrivate", null));

        // The chat drops a send tap within 600 ms of the last one, by System.currentTimeMillis: that time passes.
        AppRun.idle(600);
        send(chat, "hello");
        AppRun.until(() -> "参数错误".equals(DiscoveryTest.lastToast()));
        assertTrue(AppRun.sent(backend, "hall.hallHandler.sendPrivate", "\"content\":\"hello\""));
        assertEquals("参数错误", DiscoveryTest.lastToast());
        assertEquals(0, ChatTest.onIo(DataBase.Companion.getInstance().messageDao().queryMessagesByOtherUid(21002L)).size());

        BlackListHelper.saveMyBlackOtherData(app, "21012", 1);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ChatRoomNewActivity.Companion.startActivity(chat, "21012", "Olga", "olga.png", 2);
        AppRun.idle(300); // nothing may be opened
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("对方已设置隐私", DiscoveryTest.lastToast());
    }

    /** A friend application and a man's group join cost 20 roses: with fewer nothing is sent; a join takes them off. */
    @Test
    public void applyingAndJoiningNeedTwentyRoses() throws Exception {
        BackendStandIn backend = AppRun.backend("social-groups-man");
        Application app = signIn();
        AppRun.enterMain("social-groups-man"); // signed in as a man with 10 roses
        AppRun.until(() -> Preference.getInt(app, "diamond") == 10 && Preference.getInt(app, "userGender") == 1);
        Activity info = AppRun.launch(GroupInfoActivity.class,
                new Intent(app, GroupInfoActivity.class).putExtra("gid", "801").putExtra("groupType", 3));
        // group/details answered: the members are in the grid.
        AppRun.until(() -> ((androidx.recyclerview.widget.RecyclerView) info.findViewById(com.push.R.id.recyclerView))
                .getAdapter().getItemCount() > 0);
        info.findViewById(R.id.btn_confirm).performClick();
        AppRun.idle(500); // nothing may be sent
        assertEquals("玫瑰不足", DiscoveryTest.lastToast());
        assertFalse(AppRun.sent(backend, "hall.hallHandler.groupJoin", null));
        UserDiamondActivity.startActivity(info); // the rose page asks the balance: 30 now
        AppRun.open();
        AppRun.until(() -> Preference.getInt(app, "diamond") == 30);
        info.findViewById(R.id.btn_confirm).performClick();
        AppRun.until(() -> Preference.getInt(app, "diamond") == 10);
        assertTrue(AppRun.sent(backend, "hall.hallHandler.groupJoin", "\"gid\":\"801\""));
        assertEquals(10, Preference.getInt(app, "diamond"));

        AppRun.backend("social-friends");
        Activity chat = chat(app, "21011");
        chat.findViewById(R.id.cl_chatRoom_friendContainer).performClick();
        AppRun.idle(500); // nothing may be sent
        assertEquals("玫瑰不足", DiscoveryTest.lastToast());
        assertFalse(AppRun.sent(backend, "hall.hallHandler.friendApply", null));
    }

    /** A group needs a name and an introduction before it is created. */
    @Test
    public void aGroupWithoutAnIntroductionIsNotCreated() throws Exception {
        BackendStandIn backend = AppRun.backend("social-groups");
        Application app = signIn();
        Activity create = AppRun.launch(GroupCreateActivity.class, new Intent(app, GroupCreateActivity.class));
        create.findViewById(R.id.btn_confirm).performClick();
        AppRun.idle(500); // nothing may be sent
        assertEquals("群组名称/群组介绍不能为空", DiscoveryTest.lastToast());
        assertFalse(AppRun.sent(backend, "hall.hallHandler.groupCreate", null));
        assertFalse(create.isFinishing());
    }
}
