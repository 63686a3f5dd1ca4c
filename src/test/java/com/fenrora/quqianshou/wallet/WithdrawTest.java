/*
 * Runs Robolectric tests that walk the withdrawal, account binding, bank card and discount card
 * screens against the "wallet-withdraw" or "wallet-sign" backend data. They check both the screens
 * and the request bodies the backend recorded. Tests that need the hall's user go through
 * mainPage, which seeds preferences, passes the splash screen and returns MainActivity once a new
 * user is in MemoryModel. The others open their screen from a bare host activity. The binding and
 * discount card tests register this object on the default EventBus; onEvent then fills events and
 * picked, which their assertions read.
 */
package com.fenrora.quqianshou.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.app.Dialog;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.CardActivity;
import com.fenrora.quqianshou.module.common.CardAddActivity;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part3.activity.QubaoGiftActivity;
import com.fenrora.quqianshou.module.part3.activity.WithDraw2Activity;
import com.fenrora.quqianshou.module.part3.activity.WithdrawDiscountActivity;
import com.fenrora.quqianshou.module.part3.activity.ZfbBindActivity;
import com.fenrora.quqianshou.module.part3.activity.with_draw.MyWithDrawActivity;
import com.fenrora.quqianshou.response.basicResponse.WithDrawResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.MemoryModel;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawal: channel and amount, the WeChat share it asks for, then hall.withdraw; binding; discount cards. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    /**
     * Set by mainPage or directly by a test; sent reads its recorded requests.
     */
    private BackendStandIn backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Runs after every test, pass or fail, and ends what AppRun set up for it.
        AppRun.end();
    }

    /**
     * data names the backend data set. Apart from that and the key_phone_bind3001 flag, it matches
     * WalletRulesTest.start(true), and it returns MainActivity so a test can start screens from
     * it.
     */
    private Activity mainPage(String data) throws Exception {
        backend = AppRun.backend(data);
        AppRun.withoutCrashGuard();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        // Saves a true flag under key_phone_bind3001, the key built with user id 3001.
        Preference.saveBoolean(app, "key_phone_bind3001", true);
        Preference.saveString(app, "inviteCode", "QQ3001");
        EnterHall.User earlier = MemoryModel.getInstance().getUser(); // what a run before this one in the JVM left
        AppRun.launch(SplashActivity.class, null);
        // Waits until the splash screen has started another activity, which AppRun.next then
        // takes.
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
        // the hall's reply handled: the user it brings is the app's
        AppRun.until(() -> MemoryModel.getInstance().getUser() != null && MemoryModel.getInstance().getUser() != earlier);
        return main;
    }

    /**
     * True if any recorded request has exactly this path and a body that contains part as plain
     * text. sent(route, "\"amount\":1000") also matches a body with 10000, and an empty part
     * matches any request on the path.
     */
    private boolean sent(String route, String part) {
        return backend.requests().stream().anyMatch(r -> r.path.equals(route) && r.body.contains(part));
    }

    /**
     * Returns null until a toast has been shown; callers compare with equals on the constant.
     */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** How many rows a list holds. */
    private static int rows(Activity activity, int list) {
        // Counts 0 while no adapter is set, so waits stay false until a reply fills the list.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Lays the list out at 1080 by at most 1920 so view holders exist; a row outside that height
     * gives a null holder and throws.
     */
    private static View item(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void withdrawToAlipay() throws Exception {
        mainPage("wallet-withdraw");
        ActivityController<MyWithDrawActivity> controller = Robolectric.buildActivity(MyWithDrawActivity.class,
                new Intent(app, MyWithDrawActivity.class).putExtra("cashType", 1)).setup();
        MyWithDrawActivity withdraw = controller.get();
        // cash/control answered: the channels and amounts are listed
        AppRun.until(() -> rows(withdraw, R.id.rv_pay_type) > 0 && rows(withdraw, R.id.rv_myWithDraw_choose) > 0);
        // The withdraw page asked cash/control with flag 1, matching the cashType 1 extra.
        assertTrue(sent("center-api-qqs/cash/control", "\"flag\":1"));
        // Row 0 of each list: the first channel, then the first amount.
        item(withdraw, R.id.rv_pay_type, 0).performClick();
        item(withdraw, R.id.rv_myWithDraw_choose, 0).findViewById(R.id.item_title).performClick();
        withdraw.findViewById(R.id.tv_myWithDraw_fastConfirm).performClick();
        // The app asks for a WeChat share first; coming back from it sends the withdrawal.
        controller.pause().resume();
        // sent 500 ms after coming back (the clock moves on as it waits), then answered
        AppRun.until(() -> "提现申请成功".equals(toast()));
        // The message joins the last toast and the screen's description to show what failed. type
        // 3, amount 1000 and range 1 are each a separate sent check, so they may match different
        // withdraw requests.
        assertTrue(toast() + AppRun.describe(withdraw), sent("hall.hallHandler.withdraw", "\"type\":3")
                && sent("hall.hallHandler.withdraw", "\"amount\":1000") && sent("hall.hallHandler.withdraw", "\"range\":1"));
        assertEquals("提现申请成功", toast());
    }

    @Test
    public void bindAnAlipayAccount() throws Exception {
        // No main page here: only the backend and the crash guard are set before the binding page
        // opens.
        backend = AppRun.backend("wallet-withdraw");
        AppRun.withoutCrashGuard();
        // Registers so onEvent records the 60020 event the page posts once bound.
        EventBus.getDefault().register(this);
        // Opens the binding page from a bare host activity with a name, the current account and 3.
        ZfbBindActivity.startActivity(Robolectric.buildActivity(Activity.class).setup().get(), "安", "old@example.com", 3);
        Activity bind = AppRun.next();
        ((EditText) bind.findViewById(R.id.account_name)).setText("new @example.com");
        // The entered account has a space, but the alipayAccount sent below has none.
        bind.findViewById(R.id.tv_bindInfo_commit).performClick();
        // Submitting shows a confirm dialog whose real-name notice is checked next; item_enter
        // confirms it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.describe(bind).contains("请确保您所填写的支付宝账号与平台实名认证为同一人"));
        dialog.findViewById(R.id.item_enter).performClick();
        AppRun.until(bind::isFinishing);
        assertTrue(sent("center-api-qqs/cash/bindAlipayAccount", "\"alipayAccount\":\"new@example.com\""));
        // Bound: the withdrawal page is told (60020) and this page closes.
        assertTrue(events.contains(60020));
        assertTrue(bind.isFinishing());
    }

    /**
     * Payloads of 60021 events, the card a discount page hands back.
     */
    private final List<Object> picked = new ArrayList<>();
    /**
     * The type of every CustomEvent received while this object is registered.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * EventBus calls this for each CustomEvent posted while the test object is registered, on the
     * posting thread, EventBus's default mode.
     */
    @Subscribe
    public void onEvent(CustomEvent event) {
        events.add(event.getType());
        if (event.getType() == 60021) picked.add(event.object);
    }

    @Test
    public void pickADiscountCard() throws Exception {
        backend = AppRun.backend("wallet-withdraw");
        AppRun.withoutCrashGuard();
        Gson gson = new Gson();
        ArrayList<WithDrawResponse.TaskInfosBean> tasks = new ArrayList<>();
        // A deadTime of 1000 is far below the current time in milliseconds, so card k1 is expired.
        tasks.add(gson.fromJson("{\"discountMoney\":\"1\",\"withdrawMoney\":\"10\",\"couponId\":\"k1\",\"deadTime\":1000}", WithDrawResponse.TaskInfosBean.class));
        // Card k2's deadTime is now plus 86400000 ms, one day ahead, so it is still valid.
        tasks.add(gson.fromJson("{\"discountMoney\":\"2\",\"withdrawMoney\":\"50\",\"couponId\":\"k2\",\"deadTime\":" + (System.currentTimeMillis() + 86400000L) + "}", WithDrawResponse.TaskInfosBean.class));
        EventBus.getDefault().register(this);
        // Passes the task cards, an empty exclusive list and 1.
        WithdrawDiscountActivity.startActivity(Robolectric.buildActivity(Activity.class).setup().get(), tasks, new ArrayList<>(), 1);
        Activity cards = AppRun.next();
        // cash/control answered: its progress dialog is closed
        AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // An expired card cannot be used; a valid one is picked for the withdrawal and the page closes.
        item(cards, R.id.task_rv, 0).findViewById(R.id.btn).performClick();
        assertEquals("折扣卡已过期", toast());
        // The expired card posted no 60021 event.
        assertTrue(picked.isEmpty());
        item(cards, R.id.task_rv, 1).findViewById(R.id.btn).performClick();
        // Exactly one payload, from the valid card k2; choosing it also closes the page.
        assertEquals(1, picked.size());
        assertTrue(cards.isFinishing());
    }

    @Test
    public void pickAnExclusiveCardWithoutTaskCards() throws Exception {
        backend = AppRun.backend("wallet-withdraw");
        AppRun.withoutCrashGuard();
        // An exclusive card valid for one more day, with an empty avatarInfos list.
        ArrayList<WithDrawResponse.ExclusiveInfosBean> exclusive = new ArrayList<>();
        exclusive.add(new Gson().fromJson("{\"discountMoney\":\"2\",\"withdrawMoney\":\"50\",\"couponId\":\"x1\",\"avatarInfos\":[],\"deadTime\":"
                + (System.currentTimeMillis() + 86400000L) + "}", WithDrawResponse.ExclusiveInfosBean.class));
        EventBus.getDefault().register(this);
        // The withdrawal reply brought exclusive cards but no task card list.
        WithdrawDiscountActivity.startActivity(Robolectric.buildActivity(Activity.class).setup().get(), null, exclusive, 1);
        Activity cards = AppRun.next();
        // Waits, as above, for the progress dialog to close after cash/control is answered.
        AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The null task list still lets the exclusive card show and be picked.
        item(cards, R.id.exclusive_rv, 0).findViewById(R.id.btn).performClick();
        assertEquals(1, picked.size());
        assertTrue(cards.isFinishing());
    }

    @Test
    public void bindABankCard() throws Exception {
        mainPage("wallet-withdraw");
        // The saved real name that the card form's hint shows partly masked.
        Preference.saveString(app, "key_real_name", "王小安");
        Activity cards = AppRun.launch(CardActivity.class, null);
        // user/bankList answered: the bound cards are listed
        AppRun.until(() -> rows(cards, R.id.recyclerView) > 0);
        // An empty part matches any bankList request.
        assertTrue(sent("center-api-qqs/user/bankList", ""));
        // Confirm opens CardAddActivity for a new card.
        cards.findViewById(R.id.btn_confirm).performClick();
        Activity add = AppRun.next();
        assertEquals(CardAddActivity.class, add.getClass());
        assertTrue(AppRun.describe(add).contains("请正确填入王小*名下的银行卡号码"));
        EditText number = add.findViewById(R.id.edit_number);
        number.setText("62220200000000000001"); // 20 digits: not a card number
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入正确的银行卡号", toast());
        // 16 digits: accepted, so the form sends bindBank and closes.
        number.setText("6222020000000001");
        add.findViewById(R.id.btn_confirm).performClick();
        AppRun.until(add::isFinishing);
        assertTrue(sent("center-api-qqs/user/bindBank", "\"bankCard\":\"6222020000000001\""));
        assertEquals("绑定成功", toast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void withdrawQubaoCashToABankCard() throws Exception {
        Activity main = mainPage("wallet-withdraw");
        // Starts the qubao page from MainActivity, whose hall user mainPage waited for.
        QubaoGiftActivity.startActivity(main);
        Activity qubao = AppRun.next();
        // iv_fun opens the bank withdrawal screen, WithDraw2Activity.
        qubao.findViewById(R.id.iv_fun).performClick();
        Activity withdraw = AppRun.next();
        assertEquals(WithDraw2Activity.class, withdraw.getClass());
        // the withdrawal info and the bank list answered (the bank option needs a card, which nothing shows)
        AppRun.until(() -> AppRun.describe(withdraw).contains("今日可提现次数：4/5") && (int) AppRun.field(withdraw, "cardSize") > 0);
        assertTrue(AppRun.describe(withdraw).contains("今日可提现次数：4/5"));
        // No card chosen yet: the bank option opens the card list, and the card picked comes back.
        withdraw.findViewById(R.id.iv_bind2).performClick();
        Activity cards = AppRun.next();
        assertEquals(CardActivity.class, cards.getClass());
        AppRun.until(() -> rows(cards, R.id.recyclerView) > 0);
        // Picking row 0 closes the card list and hands that card back to the withdrawal screen,
        // which shows it masked.
        item(cards, R.id.recyclerView, 0).performClick();
        assertTrue(cards.isFinishing());
        assertTrue(AppRun.describe(withdraw).contains("工商银行:6222 **** **** 0001"));

        // Chooses the first amount before confirming.
        item(withdraw, R.id.recyclerView, 0).findViewById(R.id.item_title).performClick();
        withdraw.findViewById(R.id.btn_confirm).performClick();
        // The daily count dropping from 4/5 to 3/5 shows the withdrawCash reply was handled.
        AppRun.until(() -> AppRun.describe(withdraw).contains("今日可提现次数：3/5"));
        // The withdrawCash requests must hold the chosen card number, type 2 and amount 1000.
        assertTrue(sent("hall.hallHandler.withdrawCash", "\"cardNo\":\"6222020000000001\"")
                && sent("hall.hallHandler.withdrawCash", "\"type\":2") && sent("hall.hallHandler.withdrawCash", "\"amount\":1000"));
        assertEquals("提现申请成功", toast());
        assertTrue(AppRun.describe(withdraw).contains("今日可提现次数：3/5"));
    }

    @Test
    public void signTheWithdrawalAgreement() throws Exception {
        // The wallet-sign data leaves the agreement unsigned, so the sign button shows on arrival.
        mainPage("wallet-sign");
        ActivityController<MyWithDrawActivity> controller = Robolectric.buildActivity(MyWithDrawActivity.class,
                new Intent(app, MyWithDrawActivity.class).putExtra("cashType", 1)).setup();
        MyWithDrawActivity withdraw = controller.get();
        AppRun.until(() -> rows(withdraw, R.id.rv_pay_type) > 0 && rows(withdraw, R.id.rv_myWithDraw_choose) > 0);
        // Before any click, the unsigned state shows the sign button.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.pay_protocol_con_btn).getVisibility());
        item(withdraw, R.id.rv_pay_type, 0).performClick();
        item(withdraw, R.id.rv_myWithDraw_choose, 0).findViewById(R.id.item_title).performClick();
        // Unsigned, a withdrawal shows the agreement instead.
        withdraw.findViewById(R.id.tv_myWithDraw_fastConfirm).performClick();
        assertEquals("ProtocolDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        assertTrue(AppRun.describe(withdraw).contains("协议分包商：安"));
        // Closes the agreement dialog so the next click reaches the page's own sign button.
        ShadowDialog.getLatestDialog().dismiss();

        // Signing sends alipaySign with a signTime and, once answered, hides the button.
        withdraw.findViewById(R.id.pay_protocol_con_btn).performClick();
        AppRun.until(() -> withdraw.findViewById(R.id.pay_protocol_con_btn).getVisibility() == View.GONE);
        assertTrue(sent("center-api-qqs/cash/alipaySign", "\"signTime\":"));
        assertEquals(View.GONE, withdraw.findViewById(R.id.pay_protocol_con_btn).getVisibility());
        assertEquals("已阅读并同意", ((TextView) withdraw.findViewById(R.id.pay_protocol_con_hint)).getText().toString());
    }
}
