package com.fenrora.quqianshou.wallet;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.alipay.sdk.app.PayTask;
import com.fenrora.quqianshou.module.common.PayActivity;
import com.fenrora.quqianshou.module.common.PayNewActivity;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part3.activity.AliPaySuccessActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.module.part3.activity.UserPointActivity;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying roses and points: pick an amount, pay; the pay stand-ins leave it unpaid until the test's own call pays. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /** Logged-in user 3001 with a bound phone reaches the main page (the hall socket connected). */
    private static Activity mainPage(Application app) throws Exception {
        AppRun.withoutCrashGuard();
        Preference.saveBoolean(app, "key_has_tiped", true);
        Preference.saveString(app, "token", "t1");
        Preference.saveString(app, "userId", "3001");
        Preference.saveBoolean(app, "key_phone_bind3001", true);
        EnterHall.User earlier = MemoryModel.getInstance().getUser(); // what a run before this one in the JVM left
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity main = AppRun.next();
        assertEquals(MainActivity.class, main.getClass());
        // the hall's reply handled: the user it brings is the app's
        AppRun.until(() -> MemoryModel.getInstance().getUser() != null && MemoryModel.getInstance().getUser() != earlier);
        return main;
    }

    private static long count(BackendStandIn backend, String path) {
        return backend.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /** The text of the app's last toast (ToastUtil shows its own view). */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Whether the activity the app started last, not yet opened by the test, is of this class. */
    private static boolean started(Class<? extends Activity> cls) {
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName());
    }

    private static void clickItem(Activity activity, int list, int position, int child) {
        RecyclerView rv = activity.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        View item = rv.findViewHolderForAdapterPosition(position).itemView;
        (child == 0 ? item : item.findViewById(child)).performClick();
    }

    @Test
    public void buyRosesByWeChat() throws Exception {
        BackendStandIn backend = AppRun.backend("wallet-roses");
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveString(app, "key_diamond_charge",
                "[{\"id\":\"c1\",\"price\":\"6\",\"diamond\":60},{\"id\":\"c2\",\"price\":\"30\",\"diamond\":300}]");
        Activity main = mainPage(app);
        UserDiamondActivity.startActivity(main);
        Activity roses = AppRun.next();
        // hall.updateDiamond answered: the balance is refreshed and the tiers listed
        RecyclerView tiers = roses.findViewById(R.id.recyclerView);
        AppRun.until(() -> AppRun.describe(roses).contains("text: 100") && tiers.getAdapter() != null && tiers.getAdapter().getItemCount() >= 2);
        assertTrue(AppRun.describe(roses).contains("text: 100"));

        clickItem(roses, R.id.recyclerView, 1, 0);
        roses.findViewById(R.id.ll_pay_check_view).performClick();
        roses.findViewById(R.id.iv_confirm).performClick();
        Activity pay = AppRun.next();
        assertEquals(PayNewActivity.class, pay.getClass());
        assertTrue(AppRun.describe(pay).contains("确认支付 30元"));
        clickItem(pay, R.id.rv_payNew_order, 1, R.id.ll_adapterPayNew_wechatChooseContainer);
        pay.findViewById(R.id.tv_payNew_order).performClick();
        // the order's reply handled: the screen keeps the order WeChat is asked to pay
        AppRun.until(() -> AppRun.field(pay, "mOrderId") != null);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/charge/diamondApp")
                && r.body.contains("\"goodsId\":\"c2\"") && r.body.contains("\"goodsType\":\"diamond\"")));
        // WeChat is not there to take the order: it stays unpaid, nothing is asked, the balance stays.
        AppRun.idle(300); // a short wait for a query that must not come
        assertEquals(0, count(backend, "center-api-qqs/charge/query"));
        assertEquals(100, Preference.getInt(app, "diamond"));

        // The test's own call: WeChat reports the payment made.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        // charge/query answered paid: the balance is raised and the roses page opened again
        AppRun.until(() -> started(UserDiamondActivity.class));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/charge/query")
                && r.body.contains("wx-o1")));
        assertEquals(400, Preference.getInt(app, "diamond"));
        assertEquals(UserDiamondActivity.class, AppRun.next().getClass());
    }

    @Test
    public void pointsWithoutCachedPackagesStayPut() throws Exception {
        AppRun.backend("wallet-points");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // No config reply has brought point packages yet: confirming sends nothing to payment.
        Activity points = AppRun.launch(UserPointActivity.class, null);
        points.findViewById(R.id.iv_confirm).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void buyPointsByAlipay() throws Exception {
        BackendStandIn backend = AppRun.backend("wallet-points");
        Application app = RuntimeEnvironment.getApplication();
        AppRun.enterMain("wallet-points");
        // message/config answered: the point packages the page lists are in the app's cache
        AppRun.until(() -> !android.text.TextUtils.isEmpty(Preference.getString(app, "key_agent_charge_point")));
        Preference.saveInt(app, "key_agent_point", 20);
        Activity points = AppRun.launch(UserPointActivity.class, null);
        assertTrue(AppRun.describe(points).contains("text: 20"));
        clickItem(points, R.id.recyclerView, 0, 0);
        points.findViewById(R.id.iv_confirm).performClick();
        Activity pay = AppRun.next();
        assertEquals(PayActivity.class, pay.getClass());
        assertTrue(AppRun.describe(pay).contains("合计：10元"));

        pay.findViewById(R.id.btn_order_pay).performClick();
        AppRun.until(() -> "取消支付".equals(toast()));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/charge/alipay")
                && r.body.contains("\"goodsId\":\"p1\"") && r.body.contains("\"source\":202")));
        // Alipay's stand-in leaves the order unpaid: the screen says so and asks the server nothing.
        assertEquals("取消支付", toast());
        AppRun.idle(300); // a short wait for a query that must not come
        assertEquals(0, count(backend, "center-api-qqs/charge/aliQuery"));
        assertEquals(20, Preference.getInt(app, "key_agent_point"));

        PayTask.answerNext("9000");
        pay.findViewById(R.id.btn_order_pay).performClick();
        // charge/aliQuery answered paid: the points are raised and the success page opened
        AppRun.until(() -> started(AliPaySuccessActivity.class));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/charge/aliQuery")
                && r.body.contains("ali-o1")));
        assertEquals(120, Preference.getInt(app, "key_agent_point"));
        Activity done = AppRun.next();
        assertEquals(AliPaySuccessActivity.class, done.getClass());
        assertTrue(AppRun.describe(done).contains("商品名称：点数*100"));
    }
}
