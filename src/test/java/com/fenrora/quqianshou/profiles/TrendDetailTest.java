/*
 * Exercises the trend detail screen for trend t1 with curUid 3002. The first test waits for
 * trendDetailNew to fill the trend and one comment. It then posts a new comment that must carry
 * the stored province. The second test taps the existing comment and answers it through
 * comment/reply, never trend/comment. Each send first waits out the screen's send interval.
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
import com.fenrora.quqianshou.module.part1.activity.DynamicDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A trend's detail page: the trend and its comments as the server sends them, a new comment under it, and a reply to a comment. */
@RunWith(RobolectricTestRunner.class)
public class TrendDetailTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void showsTheTrendAndPostsAComment() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-detail");
        Application app = RuntimeEnvironment.getApplication();
        // enterMain with the detail script is what stores the province, which the new comment must
        // carry.
        AppRun.enterMain("profiles-detail");
        // A comment carries the hall user's province, stored from the hall's reply.
        AppRun.until(() -> "杭州".equals(Preference.getString(app, "userProvince")));
        // trendId picks the trend to load, and curUid is passed as 3002.
        Intent intent = new Intent(app, DynamicDetailActivity.class).putExtra("trendId", "t1").putExtra("curUid", "3002");
        Activity detail = AppRun.launch(DynamicDetailActivity.class, intent);
        // The list's id comes from the com.push R class, not the app's own R.
        RecyclerView comments = detail.findViewById(com.push.R.id.recyclerView);
        // The adapter is kept once and read again later, so it must be the object the screen
        // appends the new comment to.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) comments.getAdapter();
        // trend/trendDetailNew answered: the trend and its comments shown.
        AppRun.until(() -> ((TextView) detail.findViewById(R.id.dy_item_layout).findViewById(R.id.item_content)).getText().length() > 0
                && !adapter.getData().isEmpty());
        assertTrue(AppRun.sent(backend, "center-api-qqs/trend/trendDetailNew", "\"trendId\":\"t1\""));
        assertEquals("Sunny walk", ((TextView) detail.findViewById(R.id.dy_item_layout).findViewById(R.id.item_content)).getText().toString());
        // item_tv11's text comes from the trend reply as 4.
        assertEquals("4", ((TextView) detail.findViewById(R.id.item_tv11)).getText().toString());
        assertEquals(1, adapter.getData().size());

        ((EditText) detail.findViewById(R.id.ed_comment)).setText("Agreed");
        // The screen drops a send tap within TIME_INTERVAL ms of the last one (any detail screen's, by
        // System.currentTimeMillis): that time passes.
        AppRun.idle(DynamicDetailActivity.TIME_INTERVAL);
        detail.findViewById(R.id.tv_send).performClick();
        // The new comment appears as a second entry, taking the list from 1 entry to 2.
        AppRun.until(() -> adapter.getData().size() == 2);
        assertTrue(AppRun.sent(backend, "center-api-qqs/trend/comment", "\"content\":\"Agreed\""));
        assertTrue(AppRun.sent(backend, "center-api-qqs/trend/comment", "杭州"));
        assertEquals(2, adapter.getData().size());
    }

    @Test
    public void repliesToAComment() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-detail");
        // Without enterMain there is no stored user, so the crash guard is turned off and userId
        // is saved directly, as RelationsTest does.
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveString(app, "userId", "3001");
        Activity detail = AppRun.launch(DynamicDetailActivity.class,
                new Intent(app, DynamicDetailActivity.class).putExtra("trendId", "t1").putExtra("curUid", "3002"));
        RecyclerView comments = detail.findViewById(com.push.R.id.recyclerView);
        AppRun.until(() -> !((BaseQuickAdapter<?, ?>) comments.getAdapter()).getData().isEmpty());
        comments.measure(1080, 1920);
        comments.layout(0, 0, 1080, 1920);
        // Tapping the one comment turns the input into a reply, whose hint then names that
        // comment's author.
        comments.findViewHolderForAdapterPosition(0).itemView.performClick();
        EditText input = detail.findViewById(R.id.ed_comment);
        assertEquals("回复 Cal", input.getHint().toString());
        input.setText("Thanks");
        AppRun.idle(DynamicDetailActivity.TIME_INTERVAL); // send taps closer than this are dropped, as above
        detail.findViewById(R.id.tv_send).performClick();
        // The reply must name commentId c1 and replyUid 3003, and must not also go out as a new
        // trend comment.
        AppRun.until(() -> AppRun.sent(backend, "center-api-qqs/comment/reply", "\"commentId\":\"c1\""));
        assertTrue(backend.requests().toString(), AppRun.sent(backend, "center-api-qqs/comment/reply", "\"commentId\":\"c1\"")
                && AppRun.sent(backend, "center-api-qqs/comment/reply", "\"replyUid\":\"3003\""));
        assertFalse(AppRun.sent(backend, "center-api-qqs/trend/comment", null));
    }
}
