package com.fenrora.quqianshou.config;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A returning user's start fills the cached profile and config the screens read: the hall reply and message/config. */
@RunWith(RobolectricTestRunner.class)
public class HallConfigTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void theHallReplyAndTheMessageConfigLandInTheCachesTheScreensRead() throws Exception {
        BackendStandIn backend = AppRun.backend("config-hall");
        AppRun.withoutCrashGuard();
        Preference.saveBoolean(RuntimeEnvironment.getApplication(), "key_has_tiped", true);
        Preference.saveString(RuntimeEnvironment.getApplication(), "token", "t7");
        // MemoryModel is static: an earlier test in this JVM may have left its user there; the hall's reply replaces it.
        EnterHall.User earlier = MemoryModel.getInstance().getUser();
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
        // The hall's reply brings the user; the config's reply is stored down to its card event dates.
        AppRun.until(() -> MemoryModel.getInstance().getUser() != earlier && Preference.getLong(main, "key_time_end") > 0);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("center-api-qqs/message/config")));
        // The profile: userName, inviteCode and money from the hall reply (userName from check/detail too).
        assertEquals("Ann", Preference.getString(main, "userName"));
        assertEquals("QX88", Preference.getString(main, "inviteCode"));
        assertEquals(1250, Preference.getInt(main, "money"));
        // Message config: the home page's tab titles, the server's error texts, the gift table and the card event dates.
        ViewGroup tabs = main.findViewById(R.id.tab);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Parties", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Friends", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Room is full", ParseErrorUtil.parseError(7301));
        assertEquals("Rose", DataUtil.parseAllGiftData(main).get(0).getName());
        assertEquals("http://127.0.0.1/rose.pag", DataUtil.parseAllGiftData(main).get(0).getAppPAGAni());
        assertTrue(Preference.getString(main, "key_room_card").contains("\"type\":\"gold\""));
        assertEquals("Halo", DataUtil.getShopBeanById(main, "12").getName());
        assertTrue(Preference.getLong(main, "key_time_end") > Preference.getLong(main, "key_time_start"));
        // The rose top-up page lists the config's tiers.
        UserDiamondActivity.startActivity(main);
        Activity diamond = AppRun.next();
        RecyclerView tiers = diamond.findViewById(R.id.recyclerView);
        // The tiers are listed once the hall's diamond count has come back.
        AppRun.until(() -> tiers.getAdapter() != null);
        tiers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        tiers.layout(0, 0, 1080, tiers.getMeasuredHeight());
        assertEquals(2, tiers.getAdapter().getItemCount());
        View second = tiers.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("x300", ((TextView) second.findViewById(R.id.item_title)).getText().toString());
        assertEquals("30.0元", ((TextView) second.findViewById(R.id.item_title_sub)).getText().toString());
    }
}
