/*
 * Opens LoverRecordActivity from the main screen for user 3001, waits for its two request records,
 * then agrees to the first and refuses the second. Each action is checked twice: by the row's
 * result text and by the hall request the backend recorded. loverBind carries the sender's uid,
 * and loverRefuse carries the record's private message id.
 */
package com.fenrora.quqianshou.profiles;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part3.activity.LoverRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The couple page's request records: requests to the user are listed, one is agreed to and one refused over the hall. */
@RunWith(RobolectricTestRunner.class)
public class LoverRecordsTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Measure and layout make holders exist for the positions, and this list has no header offset,
     * unlike the feed helper.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void agreesToOneRequestAndRefusesAnother() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-lover");
        Activity main = FeedTest.reachMain("3001");
        LoverRecordActivity.Companion.start(main);
        Activity records = AppRun.next();
        RecyclerView list = records.findViewById(R.id.rv_loverRecord);
        AppRun.until(() -> list.getAdapter().getItemCount() == 2);
        // The first page is requested with skip 0.
        assertTrue(AppRun.sent(backend, "center-api-qqs/friend/getLoverRecordInfo", "\"skip\":0"));
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.tv_adapterLoverRecord_agree).performClick();
        AppRun.until(() -> "成功结为CP".contentEquals(((TextView) row(list, 0).findViewById(R.id.tv_adapterLoverRecord_result)).getText()));
        // The sender id is sent as a bare number, 3002 without quotes, while the refusal below
        // sends a quoted string id.
        assertTrue(AppRun.sent(backend, "hall.hallHandler.loverBind", "\"sendUid\":3002"));
        assertEquals("成功结为CP", ((TextView) row(list, 0).findViewById(R.id.tv_adapterLoverRecord_result)).getText().toString());

        row(list, 1).findViewById(R.id.tv_adapterLoverRecord_refuse).performClick();
        // Each wait watches the result text of the row it acted on, so only that row's own change
        // ends the wait.
        AppRun.until(() -> "已拒绝".contentEquals(((TextView) row(list, 1).findViewById(R.id.tv_adapterLoverRecord_result)).getText()));
        assertTrue(AppRun.sent(backend, "hall.hallHandler.loverRefuse", "\"privateMsgId\":\"3003_3001_1700000500000\""));
        assertEquals("已拒绝", ((TextView) row(list, 1).findViewById(R.id.tv_adapterLoverRecord_result)).getText().toString());
    }
}
