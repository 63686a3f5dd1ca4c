/*
 * Covers the lover bind flow in angel room 5001. After the same login and launch steps as the
 * other angel room tests, a server push asks to bind, the test waits for the bind dialog and taps
 * its confirm button, checks the loverBind request, then pushes the bind result and waits for the
 * announcement text on screen.
 */
package com.fenrora.quqianshou.rooms;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.dialog.LoveBindDialogFragment;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.util.MemoryModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lover bind in an angel room: a lover card request pops the bind dialog, agreeing sends hall.loverBind, the server's bind push is announced. */
@RunWith(RobolectricTestRunner.class)
public class AngelLoverTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /** The lover bind dialog the room shows, or null. */
    private static LoveBindDialogFragment card(Activity room) {
        // Scans every fragment the support manager holds and keeps the last LoveBindDialogFragment
        // found, so null means none is attached; callers also check that its dialog exists and is
        // showing.
        LoveBindDialogFragment card = null;
        for (Fragment f : ((FragmentActivity) room).getSupportFragmentManager().getFragments()) {
            if (f instanceof LoveBindDialogFragment) {
                card = (LoveBindDialogFragment) f;
            }
        }
        return card;
    }

    @Test
    public void guestAgreesToALoverCardAndTheBindIsAnnounced() throws Exception {
        // Same script as the angel entry test; every server event after entry here arrives through
        // push.
        BackendStandIn backend = AppRun.backend("rooms1-angel");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        AppRun.until(() -> MemoryModel.getInstance().getUser() != null);
        XQRoomAngelActivity.startActivity(main, "5001", "5", false);
        Activity room = AppRun.next();
        TextView host = room.findViewById(R.id.anchor_name);
        AppRun.until(() -> "主播天使主持".equals(host.getText().toString())); // the room's entry reply handled

        // The request comes from uid 2008; confirming answers it, and the loverBind body must be
        // exactly that uid as sendUid.
        backend.push("onLoveApply", "{\"uid\":\"2008\",\"nickName\":\"小李\",\"gender\":1,\"loverConfigId\":1}");
        AppRun.until(() -> card(room) != null && card(room).getDialog() != null && card(room).getDialog().isShowing());
        card(room).getDialog().findViewById(R.id.tv_bind_confirm).performClick();
        // AppRun.until returns a boolean that assertTrue checks, so a request that never arrives
        // fails the test.
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.loverBind") && r.body.equals("{\"sendUid\":\"2008\"}"))));

        // The push pairs requester 2008 with the logged-in user 3001, and the expected
        // announcement joins both nicknames.
        backend.push("onLoveBind", "{\"sendUid\":\"2008\",\"sendNickName\":\"小李\",\"receiveUid\":\"3001\",\"receiveNickName\":\"Ann\"}");
        assertTrue(AppRun.until(() -> AppRun.describe(room).contains("恭喜小李和Ann成为平台认证虚拟情侣")));
    }
}
