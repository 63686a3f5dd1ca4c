/*
 * Covers the trends list on the main screen's second tab. reachMain signs a user in through
 * preferences and the splash screen, and the tests then press the tab's special-room button to
 * reach Fragment_DT's list. The helpers fragment, feed and row find that fragment through nested
 * fragment managers and return a laid-out row by data position, skipping the adapter's header
 * rows. The tests tap the like, comment and delete controls in those rows and check both the row
 * text and the request bodies the backend recorded. One test checks that two quick like taps
 * change only the first trend, and one that a blocked author's trend is dropped and no second page
 * is requested.
 */
package com.fenrora.quqianshou.profiles;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part1.fragment.Fragment_DT;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trends feed on the same-city tab: it lists the server's trends, and a user likes, unlikes, comments and deletes, and a like's reply reaches its own trend; blocked authors are left out. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Starts the app as an already signed-in user and returns MainActivity; other test classes
     * reuse it. The tip flag, a token and the given user id are written before launch, so they are
     * in place when the splash screen starts.
     */
    static Activity reachMain(String userId) throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", userId);
        AppRun.launch(SplashActivity.class, null);
        // The splash screen moves on by itself, and the wait ends once it has started another
        // activity, which AppRun.next then takes.
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
        // The main page has laid out its pages, down to the lobby's room list.
        AppRun.until(() -> main.findViewById(R.id.rv_room_normal) != null);
        return main;
    }

    /** The text of the app's last toast, or null. */
    static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The shown fragment of that class, searched through the child fragment managers. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // A breadth-first walk: the top-level fragments come first and each added fragment's
        // children are appended at the back, so the first match in that order is returned, or null
        // if none matches. Fragments that are not added are skipped, because asking an unattached
        // fragment for its child manager throws.
        java.util.Deque<Fragment> todo = new java.util.ArrayDeque<>(activity.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.pop();
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            if (f.isAdded()) {
                todo.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    /** The trends feed's list once the feed page is there, or null. */
    private static RecyclerView feed(Activity main) {
        Fragment_DT page = fragment((FragmentActivity) main, Fragment_DT.class);
        // This is null both before the fragment exists and before it has created its view, so
        // callers can poll it safely.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Measures and lays out the list again so holders exist for the current data, then offsets by
     * the header rows. With one header, data item 0 is adapter position 1.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position + adapter.getHeaderLayoutCount());
    }

    @Test
    public void feedListsLikesCommentsAndDeletes() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-feed");
        Activity main = reachMain("3001");
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(1).performClick();
        AppRun.until(() -> main.findViewById(R.id.btn_room_special) != null);
        main.findViewById(R.id.btn_room_special).performClick();
        // Two trends are expected from the first page, and the sent check below confirms the page
        // was requested with time 0.
        AppRun.until(() -> feed(main) != null && ((BaseQuickAdapter<?, ?>) feed(main).getAdapter()).getData().size() == 2);
        assertTrue(AppRun.sent(backend, "center-api-qqs/trend/list", "\"time\":0"));
        RecyclerView list = feed(main);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(2, adapter.getData().size());
        assertEquals("Sunny walk", ((TextView) row(list, 0).itemView.findViewById(R.id.item_content)).getText().toString());

        // The value is read through row on every call, so it sees the row as laid out after the
        // latest change.
        java.util.function.Supplier<String> likes = () -> ((TextView) row(list, 0).itemView.findViewById(R.id.item_tv1)).getText().toString();
        row(list, 0).itemView.findViewById(R.id.item_fun1).performClick();
        // Like and unlike share item_fun1. The first tap sends trend/like for t1 and the count
        // reads 5, and the second tap sends trend/dislike and the count reads 4 again.
        AppRun.until(() -> AppRun.sent(backend, "center-api-qqs/trend/like", "\"trendId\":\"t1\"") && "5".equals(likes.get()));
        assertTrue(AppRun.sent(backend, "center-api-qqs/trend/like", "\"trendId\":\"t1\""));
        assertEquals("5", ((TextView) row(list, 0).itemView.findViewById(R.id.item_tv1)).getText().toString());
        row(list, 0).itemView.findViewById(R.id.item_fun1).performClick();
        AppRun.until(() -> AppRun.sent(backend, "center-api-qqs/trend/dislike", "\"trendId\":\"t1\"") && "4".equals(likes.get()));
        assertTrue(AppRun.sent(backend, "center-api-qqs/trend/dislike", "\"trendId\":\"t1\""));
        assertEquals("4", ((TextView) row(list, 0).itemView.findViewById(R.id.item_tv1)).getText().toString());

        // item_fun2 opens an input dialog instead of a new screen, so the test fetches it with
        // ShadowDialog.getLatestDialog.
        row(list, 0).itemView.findViewById(R.id.item_fun2).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.input_message)).setText("Nice");
        input.findViewById(R.id.tv_send).performClick();
        // The comment count in item_tv2 reading 1 shows that the reply was applied to this row.
        AppRun.until(() -> AppRun.sent(backend, "center-api-qqs/trend/comment", "\"content\":\"Nice\"")
                && "1".equals(((TextView) row(list, 0).itemView.findViewById(R.id.item_tv2)).getText().toString()));
        assertTrue(AppRun.sent(backend, "center-api-qqs/trend/comment", "\"content\":\"Nice\""));

        // The delete is made on the second trend, t2, and the confirm dialog's tv_sure must exist
        // before it can be clicked.
        row(list, 1).itemView.findViewById(R.id.item_del).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The list goes from two items to one once the delete has been handled.
        AppRun.until(() -> adapter.getData().size() == 1);
        assertTrue(AppRun.sent(backend, "center-api-qqs/trend/delete", "\"trendId\":\"t2\""));
        assertEquals(1, adapter.getData().size());
    }

    @Test
    public void aSecondLikeTapBeforeTheFirstReplyLeavesTheOtherTrendAsItIs() throws Exception {
        AppRun.backend("profiles-feed");
        Activity main = reachMain("3001");
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(1).performClick();
        AppRun.until(() -> main.findViewById(R.id.btn_room_special) != null);
        main.findViewById(R.id.btn_room_special).performClick();
        AppRun.until(() -> feed(main) != null && ((BaseQuickAdapter<?, ?>) feed(main).getAdapter()).getData().size() == 2);
        RecyclerView list = feed(main);
        row(list, 0).itemView.findViewById(R.id.item_fun1).performClick();
        // There is no wait between the two taps, so the second tap lands while the first trend's
        // like is still pending.
        row(list, 1).itemView.findViewById(R.id.item_fun1).performClick();
        // The first trend's like comes back; the second tap was made before it did.
        assertTrue(AppRun.until(() -> "5".equals(((TextView) row(list, 0).itemView.findViewById(R.id.item_tv1)).getText().toString())));
        // Row 1 still reads 0, so the first reply changed neither the second trend nor its count.
        assertEquals("0", ((TextView) row(list, 1).itemView.findViewById(R.id.item_tv1)).getText().toString());
    }

    @Test
    public void blockedAuthorsAreLeftOutAndAShortPageEndsPaging() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-feed");
        Activity main = reachMain("3001");
        // User 3002 is put on the local blacklist before the feed loads, so t1 from that author is
        // dropped and t2 alone stays.
        com.fenrora.quqianshou.helper.BlackListHelper.saveMyBlackOtherData(main, "3002", 1);
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(1).performClick();
        AppRun.until(() -> main.findViewById(R.id.btn_room_special) != null);
        main.findViewById(R.id.btn_room_special).performClick();
        AppRun.until(() -> feed(main) != null && !((BaseQuickAdapter<?, ?>) feed(main).getAdapter()).getData().isEmpty());
        RecyclerView list = feed(main);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals("t2", ((com.fenrora.quqianshou.response.basicResponse.TrendListResponse.TrendBean) adapter.getData().get(0)).get_id());
        // Laying the list out binds its rows down to the last one, so any paging tied to reaching
        // the end gets its chance to fire during the idle.
        row(list, 0);
        AppRun.idle(500); // no further page may be asked for
        // The item count is the header rows plus one data row and nothing more, such as a loading
        // footer; with one header it is 2.
        assertEquals(adapter.getHeaderLayoutCount() + 1, adapter.getItemCount());
        // The log holds exactly one trend/list request, which shows the short first page ended
        // paging.
        assertEquals(1, backend.requests().stream().filter(r -> r.path.equals("center-api-qqs/trend/list")).count());
    }
}
