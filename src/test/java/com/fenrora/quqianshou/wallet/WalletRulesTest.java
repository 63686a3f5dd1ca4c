/*
 * Runs Robolectric tests that drive the wallet screens against the backend that AppRun loads with
 * the "wallet-rules" data. The tests check what each screen refuses and which requests it sends or
 * holds back. Each test calls start first: it seeds the login preferences and, when asked, goes
 * through the splash screen to MainActivity and waits for the hall's user. The assertions read the
 * latest toast, the rows of RecyclerViews laid out by hand, and counts of recorded requests by
 * path. A request that must not be sent is checked by its count staying at zero after a short
 * wait.
 */
package com.fenrora.quqianshou.wallet;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.LoginMobileActivityNew;
import com.fenrora.quqianshou.module.common.PayActivity;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part3.activity.QubaoGiftActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.module.part3.activity.ZfbBindActivity;
import com.fenrora.quqianshou.module.part3.activity.with_draw.MyWithDrawActivity;
import com.fenrora.quqianshou.module.part4.activity.CardBuyActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the wallet jobs rest on: what a purchase, an exchange, a withdrawal or a binding refuses, and error replies. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {
    /**
     * Set by start, or swapped by backend.reset in one test. count reads its recorded requests, so
     * no test may call count before start.
     */
    private BackendStandIn backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Runs after every test, pass or fail, and ends what AppRun set up for it.
        AppRun.end();
    }

    /**
     * Backend and preferences are written before any activity is launched. mainPage true also
     * walks SplashActivity to MainActivity; false leaves the screen under test as the only one
     * launched.
     */
    private void start(boolean mainPage) throws Exception {
        backend = AppRun.backend("wallet-rules");
        AppRun.withoutCrashGuard();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        Preference.saveString(app, "inviteCode", "QQ3001");
        if (mainPage) {
            EnterHall.User earlier = MemoryModel.getInstance().getUser(); // what a run before this one in the JVM left
            AppRun.launch(SplashActivity.class, null);
            // Waits until the splash screen has started another activity; AppRun.next then returns
            // it, and it must be MainActivity.
            AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class, AppRun.next().getClass());
            // the hall's reply handled: the user it brings is the app's
            AppRun.until(() -> MemoryModel.getInstance().getUser() != null && MemoryModel.getInstance().getUser() != earlier);
        }
    }

    /**
     * Matches paths exactly; for example, after the WeChat order in
     * payRepliesAndOutcomesThatLeaveTheBalance, count("center-api-qqs/charge/diamondApp") is 1,
     * and 0 means the screen never sent it.
     */
    private long count(String path) {
        return backend.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /**
     * Returns null until some toast has been shown. Waits compare the expected text with equals on
     * the constant, so a null here just keeps them waiting.
     */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /**
     * Measures the list at 1080 wide and at most 1920 tall, then lays it out so its view holders
     * exist. A position not laid out gives a null holder, and reading itemView then throws.
     */
    private static View row(View root, int list, int position) {
        RecyclerView rv = root.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** How many rows a list under root holds. */
    private static int rows(View root, int list) {
        // Counts 0 while no adapter is set, so a wait on rows stays false until a reply fills the
        // list.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Hands a WeChat payment result straight to WXPayEntryActivity.onResp. errCode is a
     * BaseResp.ErrCode value such as ERR_OK or ERR_USER_CANCEL.
     */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void rosePurchaseNeedsTheAgreementAndABoundPhoneAndShowsTheAlipayBonus() throws Exception {
        start(true);
        // Two charge tiers, 6 for 60 and 30 for 300, give the list its two rows; row 1 is the 30
        // tier clicked for the bonus.
        Preference.saveString(app, "key_diamond_charge",
                "[{\"id\":\"c1\",\"price\":\"6\",\"diamond\":60},{\"id\":\"c2\",\"price\":\"30\",\"diamond\":300}]");
        // A new process: the agreement box kept in memory by an earlier run is unticked.
        com.fenrora.quqianshou.util.MemoryModel.getInstance().setCharge(false);
        Activity roses = AppRun.launch(UserDiamondActivity.class, null);
        // hall.updateDiamond answered (the tiers listed), then the rebate config: the bonus banner, shown until then, is
        // set for the first tier
        AppRun.until(() -> rows(roses.getWindow().getDecorView(), R.id.recyclerView) >= 2
                && roses.findViewById(R.id.pay_prize_ll).getVisibility() != View.VISIBLE);
        // The first tier has no bonus, so the banner stays hidden before any row is clicked.
        assertEquals(View.GONE, roses.findViewById(R.id.pay_prize_ll).getVisibility());
        // With the agreement box unticked, confirm is refused and only the agreement toast
        // appears.
        roses.findViewById(R.id.iv_confirm).performClick();
        assertEquals("请同意充值隐私协议", toast());

        // Once ticked, confirm goes on. start saved no key_phone_bind3001 here, and the next
        // activity must be the phone login page instead of a payment.
        roses.findViewById(R.id.ll_pay_check_view).performClick();
        roses.findViewById(R.id.iv_confirm).performClick();
        assertEquals(LoginMobileActivityNew.class, AppRun.next().getClass());

        // The 30 tier has an Alipay bonus in the rebate config.
        row(roses.getWindow().getDecorView(), R.id.recyclerView, 1).performClick();
        assertEquals(View.VISIBLE, roses.findViewById(R.id.pay_prize_ll).getVisibility());
        assertEquals("使用支付宝支付额外赠送10玫瑰", ((TextView) roses.findViewById(R.id.prize_tv)).getText().toString());
    }

    @Test
    public void payRepliesAndOutcomesThatLeaveTheBalance() throws Exception {
        start(false);
        // The balance before paying; the test's last check needs it still at 20.
        Preference.saveInt(app, "key_agent_point", 20);
        Activity pay = AppRun.launch(PayActivity.class, new Intent().putExtra("goodsId", "p1").putExtra("goodsType", "point")
                .putExtra("goodsPrice", "10").putExtra("goodsCount", 100).putExtra("PARAMS_MONEY_TYPE", 202));
        // An order the server refuses shows the server's reason.
        pay.findViewById(R.id.btn_order_pay).performClick();
        AppRun.until(() -> "参数错误".equals(toast()));
        assertEquals("参数错误", toast());

        // Picking WeChat makes the next click place the charge/diamondApp order checked below.
        pay.findViewById(R.id.img_wx_check).performClick();
        pay.findViewById(R.id.btn_order_pay).performClick();
        // the order's reply handled: the screen keeps the order WeChat is asked to pay
        AppRun.until(() -> AppRun.field(pay, "orderId") != null);
        // One diamondApp request in all, so the refused first click did not reach that path.
        assertEquals(1, count("center-api-qqs/charge/diamondApp"));
        // WeChat says the payer cancelled: nothing is asked.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        AppRun.idle(500); // the answer is shown at once; a short wait for a query that must not come
        assertEquals("取消支付", toast());
        // A cancel ends the flow with no charge/query request.
        assertEquals(0, count("center-api-qqs/charge/query"));
        // WeChat says paid but the server has no payment for the order: the balance stays.
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        AppRun.until(() -> "支付信息异常".equals(toast()));
        // ERR_OK leads to exactly one charge/query request, whose reply shows no payment.
        assertEquals(1, count("center-api-qqs/charge/query"));
        assertEquals("支付信息异常", toast());
        // The saved balance is unchanged after the failed query.
        assertEquals(20, Preference.getInt(app, "key_agent_point"));
    }

    @Test
    public void withdrawalAmountRulesAndTheServersRefusal() throws Exception {
        start(true);
        // Built with an ActivityController instead of AppRun.launch so the test can pause and
        // resume it, which plays the return from the WeChat share.
        ActivityController<MyWithDrawActivity> controller = Robolectric.buildActivity(MyWithDrawActivity.class,
                new Intent(app, MyWithDrawActivity.class).putExtra("cashType", 1)).setup();
        MyWithDrawActivity withdraw = controller.get();
        View decor = withdraw.getWindow().getDecorView();
        // cash/control answered: the channels and amounts are listed
        AppRun.until(() -> rows(decor, R.id.rv_pay_type) > 0 && rows(decor, R.id.rv_myWithDraw_choose) >= 2);
        row(decor, R.id.rv_pay_type, 0).performClick();
        // A channel is picked but no amount yet, so confirm is refused at once.
        withdraw.findViewById(R.id.tv_myWithDraw_fastConfirm).performClick();
        assertEquals("请选择提现金额", toast());
        row(decor, R.id.rv_myWithDraw_choose, 0).findViewById(R.id.item_title).performClick();
        withdraw.findViewById(R.id.tv_myWithDraw_fastConfirm).performClick();
        assertEquals("当前余额不足", toast()); // 10 yuan asked, 5 yuan available

        // Row 1 passes the balance check, so confirm goes on to ask for the share.
        row(decor, R.id.rv_myWithDraw_choose, 1).findViewById(R.id.item_title).performClick();
        withdraw.findViewById(R.id.tv_myWithDraw_fastConfirm).performClick();
        // Coming back starts the delayed withdrawal request.
        controller.pause().resume();
        // sent 500 ms after coming back; the page answers a refusal 2 s after the reply (the clock moves on as it waits)
        AppRun.until(() -> "提现异常，请联系客服".equals(toast()));
        // The body of the withdraw request holds amount 300, the row 1 amount.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.withdraw") && r.body.contains("\"amount\":300")));
        assertEquals("提现异常，请联系客服", toast());
    }

    @Test
    public void qubaoExchangeCannotExceedTheCash() throws Exception {
        start(true);
        Activity qubao = AppRun.launch(QubaoGiftActivity.class, null);
        // Opens the exchange dialog, which the next line takes as the latest dialog.
        qubao.findViewById(R.id.btn_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With empty input, the exchange is refused.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入要兑换的趣宝数量", toast());
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("101");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // 101 is above what the cash allows; the refusal leaves the dialog open for another try.
        assertEquals("余额不足", toast());
        assertTrue(dialog.isShowing());
        // "All" fills in the most the cash allows.
        dialog.findViewById(R.id.btn_confirm1).performClick();
        // 100 is the most the cash allows, one below the refused 101.
        assertEquals("100", ((EditText) dialog.findViewById(R.id.edit_content)).getText().toString());
        // Gives any exchange a refused confirm might have queued time to be sent; none may arrive.
        AppRun.idle(300);
        assertEquals(0, count("hall.hallHandler.exchangeGold"));
    }

    @Test
    public void anAlipayAccountMustBeGivenAndNew() throws Exception {
        start(false);
        // Opens the binding page from a bare host activity, passing a name, the current account
        // and 3; the account field starts with that account.
        ZfbBindActivity.startActivity(Robolectric.buildActivity(Activity.class).setup().get(), "安", "old@example.com", 3);
        Activity bind = AppRun.next();
        assertEquals("old@example.com", ((EditText) bind.findViewById(R.id.account_name)).getText().toString());
        // Resubmitting the unchanged account is refused.
        bind.findViewById(R.id.tv_bindInfo_commit).performClick();
        assertEquals("当前未换绑支付宝账号", toast());
        ((EditText) bind.findViewById(R.id.account_name)).setText(" ");
        bind.findViewById(R.id.tv_bindInfo_commit).performClick();
        // A space-only entry counts as empty.
        assertEquals("请输入支付宝账号", toast());
        // Neither refusal opened the confirm dialog that a valid new account brings up (see
        // WithdrawTest.bindAnAlipayAccount).
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDiscountCardIsHeldAfterAnUnpaidOrder() throws Exception {
        start(false);
        // Switches the backend to the wallet-cards data before the shop starts.
        backend.reset(new java.io.File("src/test/data/wallet-cards"));
        StringBuilder cards = new StringBuilder("[");
        // Twelve normal room cards, card i priced i*10, so card 1 costs 10 and card 12 costs 120.
        for (int i = 1; i <= 12; i++) {
            cards.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"price\":").append(i * 10).append(",\"type\":\"normal\"}");
        }
        Preference.saveString(app, "key_room_card", cards.append("]").toString());
        Activity shop = AppRun.launch(CardBuyActivity.class, null);
        // The buy dialog appears only after the discount cards arrive, hence the wait below.
        shop.findViewById(R.id.iv_buy1).performClick();
        // the buy dialog opens once the discount cards have come
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof TypeCardBuyDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog buy = ShadowDialog.getLatestDialog();
        // Opens the discount card list as its own dialog, now the latest one; buy still refers to
        // the buy dialog.
        buy.findViewById(R.id.iv_buy_discount).performClick();
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rv, 0).findViewById(R.id.btn).performClick();
        // Chooses Alipay, so the next click places a charge/alipay order.
        buy.findViewById(R.id.iv_buy_zfb).performClick();
        buy.findViewById(R.id.item_gm).performClick();
        AppRun.until(() -> "取消支付".equals(toast()));
        assertEquals("取消支付", toast());
        // The card stays held for a while after the unpaid order: a new order with it is refused.
        buy.findViewById(R.id.item_gm).performClick();
        // The held card refuses a second order before any request is made.
        assertEquals("折扣卡已过期", toast());
        // One Alipay order request in all, so the refused second click sent nothing.
        assertEquals(1, count("center-api-qqs/charge/alipay"));
    }
}
