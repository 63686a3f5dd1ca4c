/*
 * Drives the Qubao centre, market, backpack and VIP screens under Robolectric against the backend
 * named "wallet-vip". It asserts what each tap opens and which requests reach that backend. setUp
 * stores a token and user id 3001 before any screen is launched, and tearDown calls AppRun.end
 * after each test. buyVip runs in a fixed order: a tap while unverified, then enterMain, then a
 * payment whose Alipay answer is not paid, then PayTask.answerNext("9000") before the last pay
 * tap, so only that tap leads to charge/query.
 */
package com.fenrora.quqianshou.wallet;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part4.activity.SMRZActivity;
import com.fenrora.quqianshou.module.common.VipActivity;
import com.fenrora.quqianshou.module.part3.activity.QubaoCenterActivity;
import com.fenrora.quqianshou.module.part4.activity.MarketActivity;
import com.fenrora.quqianshou.module.part4.activity.MarketPackageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Qubao market and backpack (local goods), and the VIP purchase. */
@RunWith(RobolectricTestRunner.class)
public class MarketVipTest {
    /**
     * Reassigned in every setUp; buyVip reads the requests this object has recorded.
     */
    private BackendStandIn backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Chosen before any launch, so the screens opened by the tests below talk to the
        // "wallet-vip" data.
        backend = AppRun.backend("wallet-vip");
        AppRun.withoutCrashGuard();
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs @After even when the test fails, so the run is ended after every test.
        AppRun.end();
    }

    /**
     * Returns null when no toast has been shown. Otherwise it reads the text of R.id.tv_toast
     * inside the toast's own view, not the Toast's plain text.
     */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void marketAndBackpack() throws Exception {
        Activity center = AppRun.launch(QubaoCenterActivity.class, null);
        center.findViewById(R.id.iv_fun2).performClick();
        Activity market = AppRun.next();
        assertEquals(MarketActivity.class, market.getClass());
        assertTrue(AppRun.describe(market).contains("趣宝集市"));
        market.findViewById(R.id.iv_fun1).performClick();
        // The iv_fun1 tap must show a dialog carrying btn_next1, and it is dismissed before the
        // backpack tap.
        Dialog oper = ShadowDialog.getLatestDialog();
        assertTrue(oper.isShowing() && oper.findViewById(R.id.btn_next1) != null);
        oper.dismiss();

        market.findViewById(R.id.iv_fun3).performClick();
        Activity bag = AppRun.next();
        assertEquals(MarketPackageActivity.class, bag.getClass());
        RecyclerView rv = bag.findViewById(R.id.recyclerView);
        // Nothing lays the list out in a Robolectric test, so it is measured and laid out by hand
        // at 1080x1920. Without this, findViewHolderForAdapterPosition(0) has no holder to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // The backpack must hold exactly 100 goods, and clicking the first row must open a dialog
        // whose simple class name is MarketDetailDialog.
        assertEquals(100, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("MarketDetailDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buyVip() throws Exception {
        Activity vip = AppRun.launch(VipActivity.class, null);
        assertTrue(AppRun.describe(vip).contains("￥15开通特权"));
        // Without real-name verification the purchase goes to verification first.
        vip.findViewById(R.id.tv_confirm).performClick();
        // getNextStartedActivity also takes this intent off Robolectric's started-activity queue,
        // so it is not seen again later.
        assertEquals(SMRZActivity.class.getName(), org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppRun.enterMain("wallet-vip"); // signed in: the hall reply says the user is verified
        vip.findViewById(R.id.tv_confirm).performClick();
        // After enterMain the same confirm tap shows layout_vip instead of starting verification,
        // and btn_order_pay inside it places the order.
        assertEquals(View.VISIBLE, vip.findViewById(R.id.layout_vip).getVisibility());
        vip.findViewById(R.id.btn_order_pay).performClick();
        // the order's reply handled and Alipay's answer (not paid) with it
        AppRun.until(() -> "取消支付".equals(toast()));
        // The alipay charge request must carry goodsType vip365.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/charge/alipay") && r.body.contains("\"goodsType\":\"vip365\"")));
        assertEquals("取消支付", toast());
        AppRun.idle(300); // a short wait for a query that must not come
        // After the unpaid answer and the idle wait, no charge/query may have been sent.
        assertTrue(backend.requests().stream().noneMatch(r -> r.path.equals("center-api-qqs/charge/query")));

        // Set before the pay tap, so only the following Alipay call answers "9000". The query that
        // follows must carry the order id vip-a1.
        PayTask.answerNext("9000");
        // Confirm is tapped again to show layout_vip before paying a second time.
        vip.findViewById(R.id.tv_confirm).performClick();
        vip.findViewById(R.id.btn_order_pay).performClick();
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/charge/query") && r.body.contains("vip-a1"))));
    }
}
