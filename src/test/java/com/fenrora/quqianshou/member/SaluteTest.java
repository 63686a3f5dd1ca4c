package com.fenrora.quqianshou.member;

import android.app.Activity;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.active.RecordActivity;
import com.fenrora.quqianshou.active.SaluteActivity;
import com.fenrora.quqianshou.active.SaluteRuleActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Salute event: the salute info, lighting a salute with debris (hall.salute), its records and its rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaluteTest.DevicePlayer.class)
public class SaluteTest {
    @After
    public void tearDown() throws Exception {
        // only the test's io scheduler goes: the app's error handler stays, as the process keeps it
        RxJavaPlugins.setIoSchedulerHandler(null);
        AppRun.end();
    }

    /** The event's sounds (CDN clips) play as one-second clips. */
    static void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * A device's player started before it has a source only reports an error and still takes a source
     * afterwards (the salute page starts its music player before the music is set).
     */
    @Implements(android.media.MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void start() {
            if (getState() != State.IDLE) {
                super.start();
            }
        }
    }

    @Test
    public void lightsASaluteAndShowsRecordsAndRules() throws Exception {
        BackendStandIn backend = AppRun.backend("member-salute");
        sounds();
        Activity main = WebPagesTest.reachMain();
        // answers take a network's time: the page is laid out (its two pages made) before the salute info comes back
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> io.scheduleDirect(task, 300, TimeUnit.MILLISECONDS)));
        SaluteActivity.start(main, 404);
        Activity salute = AppRun.next();
        // the salute info handled: its first salute is offered at its price
        AppRun.until(() -> AppRun.describe(salute).contains("5碎片"));
        String screen = AppRun.describe(salute);
        assertTrue(screen, screen.contains("小礼炮") && screen.contains("5碎片") && screen.contains("我要点燃1次"));

        salute.findViewById(R.id.iv_salute_ignition).performClick();
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.salute")
                && r.body.contains("\"saluteId\":1") && r.body.contains("\"litType\":\"debris\""))));

        salute.findViewById(R.id.iv_salute_activeRecord).performClick();
        Activity records = AppRun.next();
        assertEquals(RecordActivity.class, records.getClass());
        androidx.recyclerview.widget.RecyclerView list = records.findViewById(R.id.rv_record);
        AppRun.until(() -> !((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/activity/saluteRecord")));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("66朵", ((TextView) row.findViewById(R.id.tv_adapterRecord_number)).getText().toString());

        salute.findViewById(R.id.iv_salute_activeRule).performClick();
        assertEquals(SaluteRuleActivity.class, AppRun.next().getClass());
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.path.endsWith("bg/qqs_bg_rocket_rule_v1.png"))));
    }

    /** The records opened before the salute info has come back (a tap right after the page opens). */
    @Test
    public void recordsOpenBeforeTheSaluteInfo() throws Exception {
        AppRun.backend("member-salute");
        sounds();
        Activity main = WebPagesTest.reachMain();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> io.scheduleDirect(task, 300, TimeUnit.MILLISECONDS)));
        SaluteActivity.start(main, 404);
        Activity salute = AppRun.next();
        salute.findViewById(R.id.iv_salute_activeRecord).performClick();
        assertEquals(RecordActivity.class, AppRun.next().getClass());
    }
}
