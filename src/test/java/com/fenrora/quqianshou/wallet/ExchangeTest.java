/*
 * Checks the wallet's exchange screens in Robolectric against the "wallet-exchange" backend
 * script: wallet money to roses, cash to Qubao gold, and the Qubao gift records. mainPage signs in
 * user 3001 and waits until the hall reply has set the user in MemoryModel, and every test starts
 * from that page. Balances are checked in preferences ("diamond", "key_gold") and requests through
 * sent, which matches a route and a body fragment.
 */
package com.fenrora.quqianshou.wallet;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part3.activity.QubaoGiftActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondExchangeActivity;
import com.fenrora.quqianshou.module.part3.activity.UserWalletActivity;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.MemoryModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exchanges: wallet money to roses (hall.exchange), cash to Qubao gold (hall.exchangeGold), Qubao gift records. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    /**
     * Set by mainPage; sent reads its recorded requests.
     */
    private BackendStandIn backend;
    /**
     * The Robolectric application, shared by the preferences and the started-activity checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /** Logged-in user 3001 with a bound phone reaches the main page (the hall socket connected). */
    private Activity mainPage() throws Exception {
        backend = AppRun.backend("wallet-exchange");
        AppRun.withoutCrashGuard();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        // The phone-bound key carries the user id, so it is written for 3001 to match the userId
        // saved above.
        Preference.saveBoolean(app, "key_phone_bind3001", true);
        // MemoryModel can still hold a user left by an earlier test in the same JVM, so the wait
        // below asks for a different object and not just a non-null one.
        EnterHall.User earlier = MemoryModel.getInstance().getUser(); // what a run before this one in the JVM left
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
        // the hall's reply handled: the user it brings is the app's
        AppRun.until(() -> MemoryModel.getInstance().getUser() != null && MemoryModel.getInstance().getUser() != earlier);
        return main;
    }

    /**
     * Matches the exact route and any body containing part; part must not be null, since
     * String.contains throws on null.
     */
    private boolean sent(String route, String part) {
        return backend.requests().stream().anyMatch(r -> r.path.equals(route) && r.body.contains(part));
    }

    /**
     * Reads the text of the app's own toast layout from tv_toast; null before any toast has been
     * shown.
     */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /**
     * Lays the list out on a 1080 x 1920 screen so its rows are bound, and returns it.
     */
    private static RecyclerView layout(Activity activity, int list) {
        RecyclerView rv = activity.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void walletMoneyBecomesRoses() throws Exception {
        Activity main = mainPage();
        UserWalletActivity.startActivity(main);
        Activity wallet = AppRun.next();
        // record/money answered: the month's income is shown and the exchange entry offered
        AppRun.until(() -> AppRun.describe(wallet).contains("本月收入"));
        wallet.findViewById(R.id.btn_exchange).performClick();
        Activity exchange = AppRun.next();
        assertEquals(UserDiamondExchangeActivity.class, exchange.getClass());
        AppRun.until(() -> layout(exchange, R.id.recyclerView).getAdapter().getItemCount() > 0);
        // Row 0 is the exchange option whose id, e1, is checked in the request below.
        layout(exchange, R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.describe(exchange).contains("是否确定兑换玫瑰100颗？"));
        // The exchange is sent only after the dialog's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> "成功兑换100玫瑰".equals(toast()));
        assertTrue(sent("hall.hallHandler.exchange", "\"exchangeId\":\"e1\""));
        // 105 is the rose balance the app stores once the exchange reply is handled.
        assertEquals(105, Preference.getInt(app, "diamond"));
        assertEquals("成功兑换100玫瑰", toast());
    }

    @Test
    public void cashBecomesQubaoGold() throws Exception {
        Activity main = mainPage();
        // The gold balance starts at 3, so exchanging 50 must give 3 + 50 = 53.
        Preference.saveInt(app, "key_gold", 3);
        QubaoGiftActivity.startActivity(main);
        Activity qubao = AppRun.next();
        // record/cash answered: the page lists its records
        AppRun.until(() -> layout(qubao, R.id.recyclerView).getAdapter().getItemCount() > 0);
        qubao.findViewById(R.id.btn_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog states the most gold the cash allows, taken from the page's data.
        assertTrue(AppRun.describe(qubao).contains("最多可兑换100趣宝"));
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("50");
        dialog.findViewById(R.id.btn_confirm).performClick();
        AppRun.until(() -> "兑换成功".equals(toast()));
        assertTrue(sent("hall.hallHandler.exchangeGold", "\"gold\":50"));
        assertEquals(53, Preference.getInt(app, "key_gold"));
        assertEquals("兑换成功", toast());
    }

    @Test
    public void qubaoGiftsSentAndReceived() throws Exception {
        Activity main = mainPage();
        QubaoGiftActivity.startActivity(main);
        Activity qubao = AppRun.next();
        AppRun.until(() -> layout(qubao, R.id.recyclerView).getAdapter().getItemCount() > 0);
        qubao.findViewById(R.id.iv_fun2).performClick();
        Activity sent = AppRun.next();
        AppRun.until(() -> layout(sent, R.id.recyclerView).getAdapter().getItemCount() > 0);
        // The list is laid out again once its items have arrived, so describe sees the bound rows.
        layout(sent, R.id.recyclerView);
        String screen = AppRun.describe(sent);
        assertTrue(screen, screen.contains("打赏支出") && screen.contains("100趣宝") && screen.contains("打赏Bob(5005)"));

        // The Qubao page is still open behind the sent records, so its received entry can be
        // tapped.
        qubao.findViewById(R.id.iv_fun1).performClick();
        Activity received = AppRun.next();
        AppRun.until(() -> layout(received, R.id.recyclerView).getAdapter().getItemCount() > 0);
        layout(received, R.id.recyclerView);
        screen = AppRun.describe(received);
        assertTrue(screen, screen.contains("礼物收入") && screen.contains("Cat(6006)打赏"));
        // The received records are asked from record/cash with type 1.
        assertTrue(sent("center-api-qqs/record/cash", "\"type\":1"));
    }
}
