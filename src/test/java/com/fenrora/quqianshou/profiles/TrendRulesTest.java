/*
 * Checks edge rules of trend screens, each test with its own script. An error reply on the user's
 * trend list is shown as a toast, and a refused like leaves the count as it was. Two quick like
 * taps leave the second trend unchanged once the first trend's reply arrives. The publish screen
 * refuses empty content and leaves out a cleared place. Before each test, setup turns off the
 * crash guard and stores user 3001. Toasts are read through FeedTest.lastToast, and rows are
 * reached past the adapter's header rows after a measure and layout.
 */
package com.fenrora.quqianshou.profiles;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part1.activity.DynamicPublishActivity;
import com.fenrora.quqianshou.module.part3.activity.DynamicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules the trend jobs rest on: server errors and refused likes are told to the user, a like's reply reaches its own trend, and a publish needs content. */
@RunWith(RobolectricTestRunner.class)
public class TrendRulesTest {
    /**
     * Shared by setUp and the tests for preference writes and for building intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRun.withoutCrashGuard();
        Preference.saveString(app, "userId", "3001");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void aListErrorShowsItsMessageAndARefusedLikeChangesNothing() throws Exception {
        // The returned backend is not kept, since no request is checked against the error script.
        AppRun.backend("profiles-rules-error");
        Activity mine = AppRun.launch(DynamicActivity.class, new Intent(app, DynamicActivity.class));
        AppRun.until(() -> FeedTest.lastToast() != null);
        assertEquals("参数错误", FeedTest.lastToast());
        // The first screen is finished before a second backend is set up and the same screen is
        // launched again within this test.
        mine.finish();

        BackendStandIn backend = AppRun.backend("profiles-rules-like");
        mine = AppRun.launch(DynamicActivity.class, new Intent(app, DynamicActivity.class));
        RecyclerView list = mine.findViewById(com.push.R.id.recyclerView);
        AppRun.until(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Header rows come before data, so the first trend is at the header count.
        int header = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        list.findViewHolderForAdapterPosition(header).itemView.findViewById(R.id.item_fun1).performClick();
        AppRun.until(() -> "点赞失败".equals(FeedTest.lastToast()));
        // The like went out for t9 and the reply was a refusal, shown as the toast asserted next.
        assertTrue(AppRun.sent(backend, "center-api-qqs/trend/like", "\"trendId\":\"t9\""));
        assertEquals("点赞失败", FeedTest.lastToast());
        // Measuring and laying out again rebinds the row after the reply, so the count read is
        // current. It stays 1.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals("1", ((TextView) list.findViewHolderForAdapterPosition(header).itemView.findViewById(R.id.item_tv1)).getText().toString());
    }

    @Test
    public void aSecondLikeTapBeforeTheFirstReplyLeavesTheOtherTrendAsItIs() throws Exception {
        AppRun.backend("profiles-rules-likes");
        Activity mine = AppRun.launch(DynamicActivity.class, new Intent(app, DynamicActivity.class));
        RecyclerView list = mine.findViewById(com.push.R.id.recyclerView);
        // Exactly two trends must be loaded so both rows exist before the taps.
        AppRun.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        int header = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        // Both taps are made back to back, with no wait between them, so the second is made before
        // the first reply arrives.
        list.findViewHolderForAdapterPosition(header).itemView.findViewById(R.id.item_fun1).performClick();
        list.findViewHolderForAdapterPosition(header + 1).itemView.findViewById(R.id.item_fun1).performClick();
        // The first trend's like comes back; the second tap was made before it did.
        assertTrue(AppRun.until(() -> {
            // Each poll measures and lays out again so the first row is rebound with its updated
            // count.
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            return "2".equals(((TextView) list.findViewHolderForAdapterPosition(header).itemView.findViewById(R.id.item_tv1)).getText().toString());
        }));
        // Even after the first reply came back, the second trend's count is still 1.
        assertEquals("1", ((TextView) list.findViewHolderForAdapterPosition(header + 1).itemView.findViewById(R.id.item_tv1)).getText().toString());
    }

    @Test
    public void anEmptyPostIsRefusedAndAClearedPlaceIsNotSent() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-rules-publish");
        AppRun.enterMain("profiles-rules-publish");
        // The place the screen offers is the hall user's province, stored from the hall's reply.
        AppRun.until(() -> "杭州".equals(Preference.getString(app, "userProvince")));
        Activity publish = AppRun.launch(DynamicPublishActivity.class, new Intent(app, DynamicPublishActivity.class));
        // A publish tap with no content must raise a toast and send no request.
        publish.findViewById(R.id.tv_publish).performClick();
        AppRun.idle(1100); // nothing may be sent; and the screen drops a publish tap within 1000 ms of the last one
        assertEquals("请说点什么吧", FeedTest.lastToast());
        assertFalse(AppRun.sent(backend, "center-api-qqs/trend/publish", null));

        // close_iv clears the place, and the location text changes to the one asserted next.
        publish.findViewById(R.id.close_iv).performClick();
        assertEquals("开启定位", ((TextView) publish.findViewById(R.id.tv_location)).getText().toString());
        ((EditText) publish.findViewById(R.id.ed_content)).setText("Just words");
        // Over 1100 ms have passed since the first publish tap, so this one is not dropped.
        publish.findViewById(R.id.tv_publish).performClick();
        AppRun.until(publish::isFinishing);
        BackendStandIn.Request post = backend.requests().stream()
                .filter(r -> r.path.equals("center-api-qqs/trend/publish")).findFirst().get();
        // With no topic picked, topicId goes out as 0, and the cleared place keeps the province
        // out of the body.
        assertTrue(post.body, post.body.contains("\"content\":\"Just words\"") && !post.body.contains("杭州")
                && post.body.contains("\"topicId\":0"));
        assertTrue(publish.isFinishing());
    }
}
