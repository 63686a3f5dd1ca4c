/*
 * Seeds the room-card list and the event's start and end times into preferences, then opens the
 * event screen from the main page. While the current time lies between start and end, tapping the
 * first card opens TypeCardBuyDialog, and its pay item sends a charge/diamondApp request for card
 * id 10. Once the event has ended, the same tap only shows a toast and sends no charge request.
 */
package com.fenrora.quqianshou.member;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.Active101Activity;
import com.fenrora.quqianshou.widget.TypeCardBuyDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Mid-autumn card event: the event's room cards, and buying one by WeChat order while the event runs. */
@RunWith(RobolectricTestRunner.class)
public class CardEventTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Start and end are epoch milliseconds. The main page is reached first, and the preferences
     * are then written through it.
     */
    private static Active101Activity open(long start, long end) throws Exception {
        Activity main = WebPagesTest.reachMain();
        // The first card, with id 10, price 30 and discount 8, shows as ￥30 and 8折; the second
        // card has no discount.
        Preference.saveString(main, "key_room_card", "[{\"id\":10,\"price\":30,\"diamond\":300,\"discount\":\"8\"},{\"id\":11,\"price\":60,\"diamond\":600}]");
        Preference.saveLong(main, "key_time_start", start);
        Preference.saveLong(main, "key_time_end", end);
        Active101Activity.startActivity(main);
        return (Active101Activity) AppRun.next();
    }

    @Test
    public void listsTheCardsAndBuysOne() throws Exception {
        BackendStandIn backend = AppRun.backend("member-card");
        // The event runs from one minute ago to one hour ahead, so the current time is inside it.
        Active101Activity event = open(System.currentTimeMillis() - 60_000, System.currentTimeMillis() + 3_600_000);
        String screen = AppRun.describe(event);
        assertTrue(screen, screen.contains("十月献礼·平安中秋") && screen.contains("免费开播三个月") && screen.contains("￥30")
                && screen.contains("8折") && screen.contains("免费开播六个月"));

        ((ViewGroup) event.findViewById(R.id.layout_group1)).getChildAt(0).findViewById(R.id.item_fun2).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy instanceof TypeCardBuyDialog);
        assertTrue(AppRun.describe(event).contains("¥ 30元"));
        buy.findViewById(R.id.item_gm).performClick();
        // The request body must name roomCard and the card id 10.
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/charge/diamondApp")
                && r.body.contains("roomCard") && r.body.contains("10"))));
    }

    @Test
    public void aClosedEventSellsNothing() throws Exception {
        BackendStandIn backend = AppRun.backend("member-card");
        // The event ran from two hours ago to one hour ago, so it has already ended.
        Active101Activity event = open(System.currentTimeMillis() - 7_200_000, System.currentTimeMillis() - 3_600_000);
        ((ViewGroup) event.findViewById(R.id.layout_group1)).getChildAt(0).findViewById(R.id.item_fun2).performClick();
        assertEquals("活动未开始或已结束", TasksTest.lastToast());
        // instanceof is false for null, so this also passes when no dialog was ever shown.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof TypeCardBuyDialog));
        // No request to any path under charge/ may be sent.
        assertTrue(backend.requests().stream().noneMatch(r -> r.path.contains("charge/")));
    }
}
