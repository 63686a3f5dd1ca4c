/*
 * Runs world chat through the signed-in app. main() writes saved preferences so that the splash
 * screen moves on to the main page, then waits until the user is loaded. One test opens the world
 * page, waits for the history to fill its list, types a line into the input dialog and checks the
 * request the backend received. The broadcast tests share bannersOverARoom, which enters a party
 * room and records each view later added to its content frame. They then push an onWorld event and
 * check what appeared. Each test picks its backend data set before calling main().
 */
package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.module.world.WordMsgActivity;
import com.fenrora.quqianshou.util.MemoryModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** World chat: the world page lists the history and sends a line (hall.sendWorldMsg); a world broadcast shows its banner over a room. */
@RunWith(RobolectricTestRunner.class)
public class WorldChatTest {
    /**
     * JUnit runs this after each test, pass or fail, so the ending step is reached even when an
     * assertion throws.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Signs in without a login screen: the saved token and userId, together with the tip flag, let
     * the splash screen start the next activity, and that activity is returned.
     */
    private static Activity main() throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // These values are written before launch, so they are already in place when the splash
        // screen starts.
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        AppRun.launch(SplashActivity.class, null);
        // peekNextStartedActivity leaves the intent in the queue, so next() can still open it.
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        // Callers begin from a user already held in MemoryModel, not one still loading.
        AppRun.until(() -> MemoryModel.getInstance().getUser() != null);
        return main;
    }

    @Test
    public void worldPageShowsHistoryAndSendsALine() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-world");
        Activity main = main();
        Intent intent = new Intent(main, WordMsgActivity.class).putExtra("rid", "1001").putExtra("roomType", "10");
        Activity world = AppRun.launch(WordMsgActivity.class, intent);
        androidx.recyclerview.widget.RecyclerView list = world.findViewById(R.id.recyclerView);
        // The list is measured and laid out here because a RecyclerView creates no item views
        // until it has a size. Without this pass, describe would not find the history text in the
        // view tree.
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0); // the history arrived
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppRun.describe(world).contains("有人一起聊天吗"));

        world.findViewById(R.id.tv_input).performClick();
        // The check for input_message makes sure the dialog taken is the input dialog and not some
        // other dialog.
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.input_message) != null);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_message)).setText("世界你好");
        input.findViewById(R.id.tv_send).performClick();
        // The path and the exact JSON body must match together, so another request to sendWorldMsg
        // with different content does not count.
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.sendWorldMsg")
                && r.body.equals("{\"content\":\"世界你好\"}"))));
    }

    /** Enters party room 1001 from the main page and records each view added over it, as describe tells it. */
    private static List<String> bannersOverARoom(java.util.function.Function<View, String> describe) throws Exception {
        Activity main = main();
        XQRoomActivity.startActivity(main, "1001", "1", false, false);
        Activity room = AppRun.next();
        TextView host = room.findViewById(R.id.anchor_name);
        AppRun.until(() -> "主播房主小红".equals(host.getText().toString())); // the room's entry reply handled

        // The listener is set only after entry, so views added while the room was opening are left
        // out. Only later additions, such as a broadcast banner, are recorded.
        List<String> banners = new ArrayList<>();
        ((ViewGroup) room.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // The child is described as soon as it is added, while it is still attached, so
                // describe can look up views inside it.
                banners.add(describe.apply(child));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The list fills later on the main thread as views are added, so callers poll it rather
        // than read it at once.
        return banners;
    }

    @Test
    public void aWorldBroadcastShowsItsBannerOverARoom() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-world");
        List<String> banners = bannersOverARoom(child -> {
            TextView content = child.findViewById(R.id.tv_typeOther_content);
            // This gives the class name and a space, followed by the content text, or by nothing
            // when the view has no tv_typeOther_content.
            return child.getClass().getSimpleName() + " " + (content == null ? "" : content.getText());
        });
        backend.push("onWorld", "{\"type\":\"activityNormal\",\"uid\":2009,\"rid\":1002,\"nickName\":\"老王\",\"gender\":1,"
                + "\"content\":\"老王在派对房送出了城堡\"}");
        AppRun.until(() -> !banners.isEmpty());
        // Exactly one view must have been added, a QR1View showing the pushed content. A second
        // banner or a different view type would change this string.
        assertEquals("[QR1View 老王在派对房送出了城堡]", banners.toString());
    }

    @Test
    public void anAngelBroadcastOfAnUnlistedLevelShowsItsBanner() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-world");
        // Only the class name is recorded here, because an angel banner is checked by its type
        // alone.
        List<String> banners = bannersOverARoom(child -> child.getClass().getSimpleName());
        backend.push("onWorld", "{\"type\":\"angelBroadCast\",\"uid\":2009,\"rid\":1002,\"angelLevel\":1,"
                + "\"angelNickName\":\"小天\",\"topNickName\":\"老王\"}");
        assertTrue(AppRun.until(() -> !banners.isEmpty()));
        assertEquals("[QR1View]", banners.toString());
    }

    @Test
    public void anEndedBroadcastLeavesTheRoomsOwnPendingWork() throws Exception {
        BackendStandIn backend = AppRun.backend("rooms1-world");
        List<View> shown = new ArrayList<>();
        // A one-element array lets the lambda set a flag that the test reads afterwards. Lambdas
        // can only capture effectively final locals.
        boolean[] ran = {false};
        bannersOverARoom(child -> {
            shown.add(child);
            child.getRootView().postDelayed(() -> ran[0] = true, 10000); // the room's own work, due after the banner has gone
            return "";
        });
        backend.push("onWorld", "{\"type\":\"activityNormal\",\"uid\":2009,\"rid\":1002,\"nickName\":\"老王\",\"gender\":1,"
                + "\"content\":\"老王在派对房送出了城堡\"}");
        // A null parent means the banner has been taken off the screen. The delayed task was
        // posted on its root view, which outlives the banner.
        assertTrue(AppRun.until(() -> !shown.isEmpty() && shown.get(0).getParent() == null));
        // This moves the main looper's clock ahead ten seconds, so the 10000 ms task comes due. If
        // removing the banner had dropped callbacks queued on the room's root view, ran[0] would
        // stay false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ran[0]);
    }
}
