/*
 * Checks that the wallet's record screens list what the "wallet-records" backend returns, and that
 * they ask for a further page only after the list reaches its end. Each test gets a token and user
 * id from setUp, launches one screen and waits on a screen condition before it asserts. The two
 * paging tests call backend.reset with the wallet-records-2 directory before scrolling, so the
 * next page is answered from that data.
 */
package com.fenrora.quqianshou.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.activity.ConsumptionRecordActivity;
import com.fenrora.quqianshou.response.basicResponse.DiamondRecord;
import com.fenrora.quqianshou.module.part3.activity.PointRecordActivity;
import com.fenrora.quqianshou.module.part3.activity.UserWalletActivity;
import com.fenrora.quqianshou.module.part3.activity.ZfbProgressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet's records as the server pages them: roses, points, income, withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Replaced in each setUp. sent() and the record/diamond count read its recorded requests.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend("wallet-records");
        AppRun.withoutCrashGuard();
        Preference.saveString(RuntimeEnvironment.getApplication(), "token", "t1");
        Preference.saveString(RuntimeEnvironment.getApplication(), "userId", "3001");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Lays the list out, scrolls to its last adapter position, then lays it out again, because
     * scrollToPosition takes effect on the next layout pass. That second pass binds the rows at
     * the end.
     */
    private static RecyclerView scrollToEnd(Activity activity, int list) {
        RecyclerView rv = layout(activity, list);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        return layout(activity, list);
    }

    /** Lays the list out on a phone-sized screen, as the window would once it has data. */
    private static RecyclerView layout(Activity activity, int list) {
        // Fixed 1080x1920 specs give the list a phone-sized window. Without this pass no rows are
        // bound, so their text is missing from the screen.
        RecyclerView rv = activity.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Counts the requests to path whose body contains part as a substring.
     */
    private long sent(String path, String part) {
        return backend.requests().stream().filter(r -> r.path.equals(path) && r.body.contains(part)).count();
    }

    @Test
    public void roseRecordsComePageByPage() throws Exception {
        Activity records = AppRun.launch(ConsumptionRecordActivity.class, null);
        RecyclerView rv = records.findViewById(R.id.rv_consumption_record);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter();
        // the first page listed, with the footer that asks for the next one (on once the list has settled)
        AppRun.until(() -> !adapter.getData().isEmpty() && adapter.getItemCount() > adapter.getData().size());
        // Ten records on the first page. The list is laid out before describe so that row text
        // such as +10颗 is present.
        assertEquals(10, adapter.getData().size());
        layout(records, R.id.rv_consumption_record);
        assertTrue(AppRun.describe(records).contains("+10颗"));

        // Reset before the scroll so the requested page comes from wallet-records-2. Afterwards
        // record/diamond must show one request, and the list must grow from 10 to 13, with amount
        // -5 at index 12.
        backend.reset(new File("src/test/data/wallet-records-2"));
        scrollToEnd(records, R.id.rv_consumption_record);
        AppRun.until(() -> adapter.getData().size() > 10);
        assertEquals(1, backend.requests().stream().filter(r -> r.path.equals("center-api-qqs/record/diamond")).count());
        assertEquals(13, adapter.getData().size());
        assertEquals(-5, ((DiamondRecord.RecordBean) adapter.getData().get(12)).amount);
    }

    @Test
    public void incomeRecordsComePageByPage() throws Exception {
        // cashType 1 is the only extra the wallet screen gets.
        Activity wallet = AppRun.launch(UserWalletActivity.class, new Intent().putExtra("cashType", 1));
        // the first page answered: the month's income is shown and its records listed
        AppRun.until(() -> AppRun.describe(wallet).contains("本月收入"));
        // Exactly one money-record request for page 1 must have gone out.
        assertEquals(1, sent("center-api-qqs/record/money", "\"page\":1"));
        String screen = AppRun.describe(wallet);
        assertTrue(screen, screen.contains("本月收入"));
        RecyclerView rv = scrollToEnd(wallet, R.id.recyclerView);
        // Scrolled to its end, the first page fills the list with 20 items.
        assertEquals(20, rv.getAdapter().getItemCount());

        backend.reset(new File("src/test/data/wallet-records-2"));
        // No real scroll ends in the test, so the idle scroll state is reported to the list by
        // hand. This must send exactly one page 2 request and take the count from 20 to 22.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppRun.until(() -> rv.getAdapter().getItemCount() > 20);
        assertEquals(1, sent("center-api-qqs/record/money", "\"page\":2"));
        assertEquals(22, rv.getAdapter().getItemCount());
    }

    @Test
    public void pointRecordsList() throws Exception {
        // A point balance of 70 is stored before the launch.
        Preference.saveInt(RuntimeEnvironment.getApplication(), "key_agent_point", 70);
        Activity records = AppRun.launch(PointRecordActivity.class, null);
        AppRun.until(() -> ((RecyclerView) records.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        layout(records, R.id.recyclerView);
        String screen = AppRun.describe(records);
        // screen is passed as the assertion message, so a failure prints what the page showed.
        assertTrue(screen, screen.contains("充点") && screen.contains("给ID:5005划拨玫瑰") && screen.contains("30点"));
    }

    @Test
    public void withdrawalProgressShowsTheLatestWithdrawal() throws Exception {
        // PARAMS_WITH_DRAW_TYPE 3 must appear in the alipayRecord body as withType 3, in exactly
        // one request.
        Activity progress = AppRun.launch(ZfbProgressActivity.class,
                new Intent().putExtra("PARAMS_WITH_DRAW_TYPE", 3));
        // the latest withdrawal heads the page
        AppRun.until(() -> AppRun.describe(progress).contains("元提现失败"));
        assertEquals(1, sent("center-api-qqs/cash/alipayRecord", "\"withType\":3"));
        // show_list is tapped before rv is laid out, so both withdrawal rows are bound and the
        // failure reason can be read.
        progress.findViewById(R.id.show_list).performClick();
        layout(progress, R.id.rv);
        String screen = AppRun.describe(progress);
        assertTrue(screen, screen.contains("元提现失败") && screen.contains("失败原因:账户未实名"));
        assertEquals(2, ((RecyclerView) progress.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
