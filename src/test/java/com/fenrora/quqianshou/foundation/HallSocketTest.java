/*
 * Takes the app from the splash screen to the main page with the backend script foundation-main,
 * then checks three socket events. A pushed onWorld broadcast must put its texts into a view added
 * over the page content. A kick must finish the page, clear the saved token and open login. A
 * dropped connection must show a dialog whose positive button reopens the client and makes a
 * second hall entry with the same token. Each test selects its backend before calling reachMain,
 * the shared route to the main page.
 */
package com.fenrora.quqianshou.foundation;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.module.common.LoginActivity;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.MemoryModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.LongSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hall connection as the main page lives with it: a world broadcast push shows over the page; a closed socket is reconnected. */
@RunWith(RobolectricTestRunner.class)
public class HallSocketTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Seeds the preferences the splash reads: the tip is marked as shown and the token is t7. It
     * launches the splash and takes the next started activity as the main page. It returns only
     * after the hall reply has replaced the in-memory user, so every caller starts with the hall
     * entered once.
     */
    private static Activity reachMain() throws Exception {
        AppRun.withoutCrashGuard();
        Preference.saveBoolean(RuntimeEnvironment.getApplication(), "key_has_tiped", true);
        Preference.saveString(RuntimeEnvironment.getApplication(), "token", "t7");
        // MemoryModel is static: an earlier test in this JVM may have left its user there; the hall's reply replaces it.
        EnterHall.User earlier = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        // Waits until the splash has started another activity; AppRun.next then yields that
        // activity.
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
        // The check uses !=, which compares references, so a new user object counts even if it
        // equals the earlier one in content.
        AppRun.until(() -> MemoryModel.getInstance().getUser() != earlier);
        return main;
    }

    @Test
    public void aWorldRedPacketBroadcastShowsOverTheMainPage() throws Exception {
        BackendStandIn backend = AppRun.backend("foundation-main");
        Activity main = reachMain();
        StringBuilder shown = new StringBuilder();
        ((ViewGroup) main.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                texts(child, shown);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The payload feeds both expected strings: diamond 5 appears after the x, and nickName Bob
        // is appended to the content text.
        backend.push("onWorld", "{\"type\":\"redPacket\",\"boardtype\":1,\"content\":\"全员红包来自\",\"nickName\":\"Bob\","
                + "\"uid\":\"u9\",\"diamond\":5,\"rid\":7,\"roomType\":1}");
        AppRun.until(() -> shown.toString().contains("x5朵全员红包") && shown.toString().contains("全员红包来自Bob"));
        assertTrue(shown.toString(), shown.toString().contains("x5朵全员红包"));
        assertTrue(shown.toString(), shown.toString().contains("全员红包来自Bob"));
    }

    @Test
    public void aKickFromTheServerEndsTheSessionAndOpensLogin() throws Exception {
        BackendStandIn backend = AppRun.backend("foundation-main");
        Activity main = reachMain();
        // The kick must end the session without any further action from the test.
        backend.kick();
        AppRun.until(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        assertTrue(main.isFinishing());
        // The session's token is cleared to an empty string, not removed.
        assertEquals("", Preference.getString(main, "token"));
        assertEquals(LoginActivity.class, AppRun.next().getClass());
        // the JVM's one client stays closed after a kick (nothing in the app reopens it yet): reopen it for later runs
        QQSApplication.getClient().reconnectClient(0);
        // Waits until the client is open again, so later tests start with a live connection.
        AppRun.until(() -> QQSApplication.getClient().isOpen());
    }

    /** The texts a view shows, as a person reads them. */
    private static void texts(View v, StringBuilder sb) {
        // Walks the views depth-first; each text ends with a newline so that separate labels do
        // not run together in the contains checks.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    @Test
    public void afterTheServerClosesTheSocketReconnectEntersTheHallAgain() throws Exception {
        BackendStandIn backend = AppRun.backend("foundation-main");
        Activity main = reachMain();
        backend.dropClients();
        // The drop notice appears on the page asynchronously, so the test polls the page
        // description for its text.
        AppRun.until(() -> AppRun.describe(main).contains("您已掉线，请点击重连"));
        AlertDialog lost = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(lost.isShowing());
        assertTrue(AppRun.describe(main), AppRun.describe(main).contains("您已掉线，请点击重连"));
        // The positive button is the reconnect action.
        lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Counts enterHall requests carrying token t7. The expected total of 2 is one entry during
        // reachMain plus one after reconnecting.
        LongSupplier hallEntries = () -> backend.requests().stream().filter(
                r -> r.path.equals("connector.entryHandler.enterHall") && r.body.contains("t7")).count();
        AppRun.until(() -> QQSApplication.getClient().isOpen() && hallEntries.getAsLong() == 2);
        assertTrue(QQSApplication.getClient().isOpen());
        assertEquals(backend.requests().toString(), 2, hallEntries.getAsLong());
    }
}
