/*
 * Tests the room-card shop from the main page against the "wallet-cards" backend. It covers buying
 * a card for oneself with a discount card through Alipay, gifting one to a friend found by search
 * through WeChat, and asking friends for a card by hall private message. mainPage caches twelve
 * generated cards before the splash launch and waits for a new hall user in MemoryModel.
 * cardShopWithBuyDialog then opens the shop and waits for its buy dialog. Assertions read the
 * recorded requests, the latest toast and ShadowDialog's latest dialog, so each step must finish
 * before the next dialog is read.
 */
package com.fenrora.quqianshou.wallet;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part4.activity.CardBuyActivity;
import com.fenrora.quqianshou.module.part4.activity.CardSYActivity;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.widget.TypeCardBuyDialog;
import com.fenrora.quqianshou.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Room cards: buy one for yourself with a discount card, or gift one to a friend with the card message. */
@RunWith(RobolectricTestRunner.class)
public class RoomCardTest {
    /**
     * Assigned only in mainPage, so a test must call mainPage before sent() reads it.
     */
    private BackendStandIn backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /** User 3001 on the main page; the hall's twelve room cards (ids 1..12) are in the app's cache. */
    private Activity mainPage() throws Exception {
        backend = AppRun.backend("wallet-cards");
        AppRun.withoutCrashGuard();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        // Builds a JSON array of twelve "normal" cards, where card i costs i*10 and lasts i. Card
        // 1 therefore costs 10, the full price the discount-hint test expects. The comma goes
        // before every card but the first: i=1 appends {"id":1,...} alone, and i=2 appends
        // ,{"id":2,...}.
        StringBuilder cards = new StringBuilder("[");
        for (int i = 1; i <= 12; i++) {
            cards.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"price\":").append(i * 10)
                    .append(",\"time\":").append(i).append(",\"type\":\"normal\"}");
        }
        Preference.saveString(app, "key_room_card", cards.append("]").toString());
        // Read before launch so the later wait passes only for a user set by this run's hall
        // reply, not for one left in the MemoryModel singleton.
        EnterHall.User earlier = MemoryModel.getInstance().getUser(); // what a run before this one in the JVM left
        AppRun.launch(SplashActivity.class, null);
        // The splash must have started its next activity before AppRun.next takes it.
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
        // the hall's reply handled: the user it brings is the app's
        AppRun.until(() -> MemoryModel.getInstance().getUser() != null && MemoryModel.getInstance().getUser() != earlier);
        return main;
    }

    /**
     * True when any request to route has a body containing part. An empty part only checks that
     * the route was asked at all.
     */
    private boolean sent(String route, String part) {
        return backend.requests().stream().anyMatch(r -> r.path.equals(route) && r.body.contains(part));
    }

    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The first row of the dialog's list, laid out as the dialog window would. */
    private static View firstRow(Dialog dialog, int list) {
        // The AT_MOST height lets the list take its content height, up to 1920. It is then laid
        // out at that measured height, after which the first row has a view holder.
        RecyclerView rv = dialog.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    private static View row(Activity activity, int position) {
        // Always looks up com.push.R.id.recyclerView, whereas firstRow takes the list id from its
        // caller. The list is laid out again on each call.
        RecyclerView rv = activity.findViewById(com.push.R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private Activity cardShopWithBuyDialog(Activity main) throws Exception {
        // The discount-card request must have gone out by the time the buy dialog is showing.
        CardBuyActivity.startActivity(main);
        Activity shop = AppRun.next();
        shop.findViewById(R.id.iv_buy1).performClick();
        // the buy dialog opens once the discount cards have come
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof TypeCardBuyDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(sent("center-api-qqs/dailytask/getDiscountCard", ""));
        return shop;
    }

    @Test
    public void buyACardForYourselfWithADiscountCard() throws Exception {
        Activity shop = cardShopWithBuyDialog(mainPage());
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.iv_buy_discount).performClick();
        Dialog discounts = ShadowDialog.getLatestDialog();
        // Picks the first discount card in the list dialog. buy still holds the buy dialog, where
        // Alipay is chosen next.
        firstRow(discounts, R.id.rv).findViewById(R.id.btn).performClick();
        buy.findViewById(R.id.iv_buy_zfb).performClick();
        PayTask.answerNext("9000"); // the test's own call: Alipay reports this payment made
        // answerNext was set just before this tap, so this purchase is the one reported paid.
        buy.findViewById(R.id.item_gm).performClick();
        AppRun.until(() -> "购买成功".equals(toast()));
        // The alipay order must carry discount card d1, card id 1, type roomCard and source 701.
        // Each part is matched on its own, so they may come from different alipay requests.
        assertTrue(sent("center-api-qqs/charge/alipay", "\"disCardId\":\"d1\"") && sent("center-api-qqs/charge/alipay", "\"goodsId\":1")
                && sent("center-api-qqs/charge/alipay", "\"goodsType\":\"roomCard\"") && sent("center-api-qqs/charge/alipay", "\"source\":701"));
        // aliQuery must have asked about order card-a1.
        assertTrue(sent("center-api-qqs/charge/aliQuery", "card-a1"));
        assertEquals("购买成功", toast());
    }

    @Test
    public void giftACardToAFriendAndSendTheCardMessage() throws Exception {
        Activity shop = cardShopWithBuyDialog(mainPage());
        // item_zs opens the friend dialog. The search is sent by an Enter key-down on the field.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_zs).performClick();
        Dialog friend = ShadowDialog.getLatestDialog();
        EditText search = friend.findViewById(R.id.edit_search);
        search.setText("5005");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView found = friend.findViewById(com.push.R.id.recyclerView);
        AppRun.until(() -> found.getAdapter().getItemCount() > 0);
        // The search must look up uid 5005 through user/mainPage.
        assertTrue(sent("center-api-qqs/user/mainPage", "\"uid\":\"5005\""));
        firstRow(friend, com.push.R.id.recyclerView).findViewById(R.id.item_fun).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        // WeChat is chosen, then item_gm places the gift order.
        send.findViewById(R.id.iv_buy_wx).performClick();
        send.findViewById(R.id.item_gm).performClick();
        // the order's reply handled: the shop keeps the order WeChat is asked to pay
        AppRun.until(() -> AppRun.field(shop, "orderId") != null);
        // receiveId 5005 ties the order to the friend that was found. No WeChat result has arrived
        // yet, so charge/query must not be sent during the idle wait.
        assertTrue(sent("center-api-qqs/charge/diamondApp", "\"receiveId\":\"5005\""));
        AppRun.idle(300); // a short wait for a query that must not come
        assertFalse(sent("center-api-qqs/charge/query", ""));

        // The test's own call: WeChat reports the payment made.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        // The WeChat entry activity is built directly and handed an ERR_OK PayResp.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        // charge/query answered paid: the gift is told, then its card message goes to the friend
        AppRun.until(() -> sent("hall.hallHandler.sendPrivate", "\"type\":\"sendCardNormal\""));
        // The query must carry card-w1. The private message to 5005 must carry type sendCardNormal
        // and roomCardId 1, with each part checked separately.
        assertTrue(sent("center-api-qqs/charge/query", "card-w1"));
        assertEquals("赠送成功", toast());
        assertTrue(sent("hall.hallHandler.sendPrivate", "\"type\":\"sendCardNormal\"")
                && sent("hall.hallHandler.sendPrivate", "\"receiverId\":\"5005\"") && sent("hall.hallHandler.sendPrivate", "\"roomCardId\":1"));
    }

    @Test
    public void askFriendsForACard() throws Exception {
        Activity shop = cardShopWithBuyDialog(mainPage());
        // item_title2 opens CardSYActivity, not a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_title2).performClick();
        Activity ask = AppRun.next();
        assertEquals(CardSYActivity.class, ask.getClass());
        // friend/list answered: the friends are listed
        AppRun.until(() -> ((RecyclerView) ask.findViewById(com.push.R.id.recyclerView)).getAdapter().getItemCount() >= 2);
        ask.findViewById(R.id.btn_confirm).performClick();
        // With no friend selected, confirm only toasts the selection prompt.
        assertEquals("请选择要索要的用户", toast());
        // Rows 0 and 1 are both selected before confirming, and row lays the list out again for
        // each.
        row(ask, 0).findViewById(R.id.item_selected).performClick();
        row(ask, 1).findViewById(R.id.item_selected).performClick();
        ask.findViewById(R.id.btn_confirm).performClick();
        // both asks answered one after the other, then the page closes
        AppRun.until(ask::isFinishing);
        assertTrue(sent("hall.hallHandler.sendPrivate", "\"receiverId\":\"5005\"") && sent("hall.hallHandler.sendPrivate", "\"receiverId\":\"6006\""));
        assertTrue(sent("hall.hallHandler.sendPrivate", "\"type\":\"askCardNormal\"") && sent("hall.hallHandler.sendPrivate", "\"roomCardId\":1"));
        assertEquals("开播卡索要信息发送成功", toast());
        assertTrue(ask.isFinishing());
    }

    /** A second tap on confirm before the first ask is answered asks no one twice. */
    @Test
    public void aSecondTapWhileAskingAsksNoOneTwice() throws Exception {
        cardShopWithBuyDialog(mainPage());
        ShadowDialog.getLatestDialog().findViewById(R.id.item_title2).performClick();
        Activity ask = AppRun.next();
        AppRun.until(() -> ((RecyclerView) ask.findViewById(com.push.R.id.recyclerView)).getAdapter().getItemCount() >= 2);
        row(ask, 0).findViewById(R.id.item_selected).performClick();
        row(ask, 1).findViewById(R.id.item_selected).performClick();
        ask.findViewById(R.id.btn_confirm).performClick();
        // The second tap comes straight after the first, before any reply. 5005 must then be asked
        // exactly once, and 6006 must still be asked.
        ask.findViewById(R.id.btn_confirm).performClick();
        AppRun.until(ask::isFinishing);
        assertEquals(1, backend.requests().stream().filter(r -> r.path.equals("hall.hallHandler.sendPrivate") && r.body.contains("\"receiverId\":\"5005\"")).count());
        assertTrue(sent("hall.hallHandler.sendPrivate", "\"receiverId\":\"6006\""));
    }

    /** Before the hall's room cards are cached, a buy tap asks for nothing and the shop stays open. */
    @Test
    public void aBuyTapWithNoCachedCardsLeavesTheShopOpen() throws Exception {
        Activity main = mainPage();
        // Overwrites with null the cards that mainPage cached, before the shop opens.
        Preference.saveString(app, "key_room_card", null);
        CardBuyActivity.startActivity(main);
        Activity shop = AppRun.next();
        shop.findViewById(R.id.iv_buy1).performClick();
        // After the tap there is no discount-card request and the shop is not finishing.
        assertFalse(sent("center-api-qqs/dailytask/getDiscountCard", ""));
        assertFalse(shop.isFinishing());
    }

    /** "已使用折扣卡优惠" shows only once a discount card is chosen, not at the full price. */
    @Test
    public void theDiscountHintShowsOnlyOnceADiscountCardIsChosen() throws Exception {
        Activity shop = cardShopWithBuyDialog(mainPage());
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof com.fenrora.quqianshou.widget.TypeCardBuyDialog));
        Dialog buy = ShadowDialog.getLatestDialog();
        String screen = AppRun.describe(shop);
        // At full price card 1 shows 10 yuan (1*10 from mainPage), and neither the hint text nor
        // hint_con is shown.
        assertTrue(screen, screen.contains("¥ 10元") && !screen.contains("已使用折扣卡优惠"));
        assertFalse(buy.findViewById(R.id.hint_con).isShown());

        buy.findViewById(R.id.iv_buy_discount).performClick();
        firstRow(ShadowDialog.getLatestDialog(), R.id.rv).findViewById(R.id.btn).performClick();
        // The first discount card lowers the price from 10 to 8, and hint_con must now be shown.
        assertEquals("¥ 8元", ((TextView) buy.findViewById(R.id.tv_money)).getText().toString());
        assertTrue(buy.findViewById(R.id.hint_con).isShown());
    }
}
