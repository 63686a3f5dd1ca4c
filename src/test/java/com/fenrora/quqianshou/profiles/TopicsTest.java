/*
 * Follows topics from the feed. The test reaches main as 3001 and switches to the second tab's
 * trend feed. It reads the topic header in the first row, opens the all-topics screen, then one
 * topic's page. A second test taps like on an already liked trend in a topic page. Lists are found
 * by id, or by firstList, a depth-first search for the first RecyclerView under the topic page's
 * container. Each step waits for a reply to fill a list, then measures and lays it out so view
 * holders exist to click.
 */
package com.fenrora.quqianshou.profiles;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part2.activity.TopicAllActivity;
import com.fenrora.quqianshou.module.topic.TopicListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The feed's topic header opens all topics (trend/topicList); a topic opens its page, which lists that topic's trends, where tapping like on a liked trend sends trend/dislike. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Returns v itself when it is a RecyclerView, without looking inside it. Otherwise it searches
     * children in index order and returns the first list met, or null.
     */
    private static RecyclerView firstList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void listsTopicsAndOpensATopicPage() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-topics");
        Activity main = FeedTest.reachMain("3001");
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(1).performClick();
        // btn_room_special is looked up only after the tab switch, so it is waited for before the
        // click.
        AppRun.until(() -> main.findViewById(R.id.btn_room_special) != null);
        main.findViewById(R.id.btn_room_special).performClick();
        // The feed list is found inside the Fragment_DT fragment's own view, located through
        // FeedTest.fragment.
        RecyclerView feed = FeedTest.fragment((androidx.fragment.app.FragmentActivity) main,
                com.fenrora.quqianshou.module.part1.fragment.Fragment_DT.class).getView().findViewById(R.id.recyclerView);
        // trend/list answered: the feed lists its trends.
        AppRun.until(() -> !((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().isEmpty());
        feed.measure(1080, 1920);
        feed.layout(0, 0, 1080, 1920);
        // The topic header is the first child of the item at adapter position 0, which the measure
        // and layout have just bound.
        View header = ((ViewGroup) feed.findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        // trend/topicList answered: the header names the topics.
        AppRun.until(() -> ((TextView) header.findViewById(R.id.hot_tv)).getText().length() > 0);
        // Both header texts come from the topicList reply. The wait covers hot_tv, and new_tv is
        // read after it.
        assertEquals("Weekend", ((TextView) header.findViewById(R.id.new_tv)).getText().toString());
        assertEquals("Music", ((TextView) header.findViewById(R.id.hot_tv)).getText().toString());
        // The header click starts TopicAllActivity, which AppRun.next returns as a live activity.
        header.performClick();
        Activity all = AppRun.next();
        assertEquals(TopicAllActivity.class, all.getClass());
        RecyclerView topics = all.findViewById(R.id.rlv);
        AppRun.until(() -> !((BaseQuickAdapter<?, ?>) topics.getAdapter()).getData().isEmpty());
        assertEquals(2, ((BaseQuickAdapter<?, ?>) topics.getAdapter()).getData().size());
        topics.measure(1080, 1920);
        topics.layout(0, 0, 1080, 1920);
        // The first topic row is Weekend, id 7. Its page must request trend/list with "topicId":7
        // and show the title #Weekend.
        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity topic = AppRun.next();
        assertEquals(TopicListActivity.class, topic.getClass());
        // trend/list answered for the topic: its page lists the trends.
        AppRun.until(() -> {
            // firstList runs again on every poll because the container's list appears after the
            // activity does. The two null checks cover that window.
            RecyclerView list = firstList(topic.findViewById(R.id.frame_container));
            return list != null && list.getAdapter() != null && !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty();
        });
        assertEquals("#Weekend", ((TextView) topic.findViewById(R.id.tv_topic)).getText().toString());
        // The request log is the failure message, so a miss prints everything that was sent.
        assertTrue(backend.requests().toString(), AppRun.sent(backend, "center-api-qqs/trend/list", "\"topicId\":7"));
        RecyclerView trends = firstList(topic.findViewById(R.id.frame_container));
        assertEquals(1, ((BaseQuickAdapter<?, ?>) trends.getAdapter()).getData().size());
    }

    @Test
    public void tappingLikeOnALikedTopicTrendSendsDislike() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-topics");
        FeedTest.reachMain("3001");
        // Main is reached first. The topic page is then launched directly, with topic 7 passed as
        // an int extra under PARAMS_UID.
        Activity topic = AppRun.launch(TopicListActivity.class,
                new android.content.Intent().putExtra("PARAMS_UID", 7));
        AppRun.until(() -> {
            RecyclerView list = firstList(topic.findViewById(R.id.frame_container));
            return list != null && list.getAdapter() != null && !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty();
        });
        RecyclerView trends = firstList(topic.findViewById(R.id.frame_container));
        trends.measure(1080, 1920);
        trends.layout(0, 0, 1080, 1920);
        // A BaseQuickAdapter puts header rows before data, so the first trend sits at the header
        // count. For example, one header puts it at adapter position 1.
        int row = ((BaseQuickAdapter<?, ?>) trends.getAdapter()).getHeaderLayoutCount();
        // t5 is already liked: tapping like again takes the like back.
        trends.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_fun1).performClick();
        // Waiting on either request means a wrong like call also ends the wait, and the assertions
        // below then fail on it.
        AppRun.until(() -> AppRun.sent(backend, "center-api-qqs/trend/dislike", null)
                || AppRun.sent(backend, "center-api-qqs/trend/like", null));
        assertTrue(backend.requests().toString(), AppRun.sent(backend, "center-api-qqs/trend/dislike", "\"trendId\":\"t5\""));
        assertFalse(AppRun.sent(backend, "center-api-qqs/trend/like", null));
    }
}
