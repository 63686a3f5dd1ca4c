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
        AppRun.enterMain("profiles-detail");
        Intent intent = new Intent(app, DynamicDetailActivity.class).putExtra("trendId", "t1").putExtra("curUid", "3002");
        Activity detail = AppRun.launch(DynamicDetailActivity.class, intent);
        AppRun.idle(1500);
        assertTrue(AppRun.sent(backend, "center-api-qqs/trend/trendDetailNew", "\"trendId\":\"t1\""));
        assertEquals("Sunny walk", ((TextView) detail.findViewById(R.id.dy_item_layout).findViewById(R.id.item_content)).getText().toString());
        assertEquals("4", ((TextView) detail.findViewById(R.id.item_tv11)).getText().toString());
        RecyclerView comments = detail.findViewById(com.push.R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) comments.getAdapter();
        assertEquals(1, adapter.getData().size());

        ((EditText) detail.findViewById(R.id.ed_comment)).setText("Agreed");
        detail.findViewById(R.id.tv_send).performClick();
        AppRun.idle(1000);
        assertTrue(AppRun.sent(backend, "center-api-qqs/trend/comment", "\"content\":\"Agreed\""));
        assertTrue(AppRun.sent(backend, "center-api-qqs/trend/comment", "杭州"));
        assertEquals(2, adapter.getData().size());
    }

    @Test
    public void repliesToAComment() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-detail");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveString(app, "userId", "3001");
        Activity detail = AppRun.launch(DynamicDetailActivity.class,
                new Intent(app, DynamicDetailActivity.class).putExtra("trendId", "t1").putExtra("curUid", "3002"));
        AppRun.idle(1500);
        RecyclerView comments = detail.findViewById(com.push.R.id.recyclerView);
        comments.measure(1080, 1920);
        comments.layout(0, 0, 1080, 1920);
        comments.findViewHolderForAdapterPosition(0).itemView.performClick();
        EditText input = detail.findViewById(R.id.ed_comment);
        assertEquals("回复 Cal", input.getHint().toString());
        input.setText("Thanks");
        detail.findViewById(R.id.tv_send).performClick();
        AppRun.idle(1000);
        assertTrue(backend.requests().toString(), AppRun.sent(backend, "center-api-qqs/comment/reply", "\"commentId\":\"c1\"")
                && AppRun.sent(backend, "center-api-qqs/comment/reply", "\"replyUid\":\"3003\""));
        assertFalse(AppRun.sent(backend, "center-api-qqs/trend/comment", null));
    }
}
