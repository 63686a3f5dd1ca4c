package com.fenrora.quqianshou.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.GenderChooseNewActivity;
import com.fenrora.quqianshou.module.common.LoginActivity;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logins the start offers besides the phone: WeChat from the login page, one-key from the splash, and their replies. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    @After
    public void tearDown() throws Exception {
        // OneKeyLoginManager is reached through getInstance(), so the number set by oneKeyLogin
        // would reach later tests without this reset.
        OneKeyLoginManager.getInstance().setPhoneNumber(null);
        AppRun.end();
    }

    /**
     * The login page's WeChat button, then WeChat's answer to the app's auth request, as WeChat delivers it; the login
     * request it leads to is on its way, its reply is for the caller to wait for.
     */
    private static LoginActivity weChatLogin(String code) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.withoutCrashGuard();
        // Stored as after consent, so the consent step is already done when the login page opens.
        Preference.saveBoolean(app, "key_has_tiped", true);
        // The SDK's expected signature is read from its own field and given to an installed
        // package of that name, so the SDK finds a matching WeChat install when the login button
        // is clicked.
        java.lang.reflect.Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wx);
        LoginActivity login = AppRun.launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        // The rule box is ticked before the login click; the wait that follows relies on the login
        // click starting an activity.
        login.findViewById(R.id.btn_rule_check).performClick();
        login.findViewById(R.id.btn_login).performClick();
        // A started activity marks that the auth request has left the app.
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        SendAuth.Resp resp = new SendAuth.Resp();
        // The reply is a success (errCode 0) carrying the test's code, which the tests later look
        // for in the login request body.
        resp.errCode = 0;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        // The checksum extra is passed the same content, version and package values set in the
        // other extras, so these must be changed together.
        Intent answer = new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1);
        // Clears the auth request's started activity, so the next one seen is the one the login
        // reply leads to.
        shadowOf(app).clearNextStartedActivities();
        WXEntryActivity entry = AppRun.launch(WXEntryActivity.class, answer);
        // The entry activity finishes right after receiving the reply, while the login request
        // continues from the login page.
        assertTrue(entry.isFinishing());
        return login;
    }

    @Test
    public void weChatLoginLeadsToTheMainPage() throws Exception {
        BackendStandIn backend = AppRun.backend("account-wx");
        LoginActivity login = weChatLogin("wxcode1");
        AppRun.until(() -> shadowOf(login.getApplication()).peekNextStartedActivity() != null);
        // The login request must carry both the WeChat login type and the code given to
        // weChatLogin.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/loginAppNew")
                && r.body.contains("appwx") && r.body.contains("wxcode1")));
        assertEquals("tokwx", Preference.getString(login, "token"));
        assertEquals(MainActivity.class, AppRun.next().getClass());
    }

    @Test
    public void error72ShowsTheLockedDialogAndKeepsNoLogin() throws Exception {
        AppRun.backend("account-wx72");
        LoginActivity login = weChatLogin("wxcode2");
        // An error reply opens no activity, so the wait is on a showing dialog instead.
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Compared against ParseErrorUtil itself, so the test follows the app's own mapping for
        // code 72.
        assertEquals(ParseErrorUtil.parseError(72), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Neither a token nor a next page may come from a refused login.
        assertNull(Preference.getString(login, "token"));
        assertNull(AppRun.next());
    }

    /** The splash with a SIM card: the one-key page logs in with the number's token. */
    private static SplashActivity oneKeyLogin(BackendStandIn backend) throws Exception {
        AppRun.withoutCrashGuard();
        Preference.saveBoolean(RuntimeEnvironment.getApplication(), "key_has_tiped", true);
        OneKeyLoginManager.getInstance().setPhoneNumber("13912345678");
        // A null intent starts the splash as the launcher would, with no extras.
        SplashActivity splash = AppRun.launch(SplashActivity.class, null);
        // The login reply stores the token (empty while the account's cancellation is pending).
        AppRun.until(() -> Preference.getString(splash, "token") != null);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/loginAppNew")
                && r.body.contains("13912345678") && r.body.contains("phoneToken")));
        return splash;
    }

    @Test
    public void oneKeyLoginOfANewbieLeadsToTheGenderChoice() throws Exception {
        SplashActivity splash = oneKeyLogin(AppRun.backend("account-onekey"));
        assertEquals("tok1", Preference.getString(splash, "token"));
        assertEquals(GenderChooseNewActivity.class, AppRun.next().getClass());
    }

    @Test
    public void anAccountBeingCancelledCanBeRecovered() throws Exception {
        BackendStandIn backend = AppRun.backend("account-cancelled");
        SplashActivity splash = oneKeyLogin(backend);
        // Empty rather than null: the reply was stored, but the pending cancellation holds back a
        // usable token.
        assertEquals("", Preference.getString(splash, "token"));
        String screen = AppRun.describe(splash);
        // The screen dump is the assertion message, so a failure shows what was on screen instead
        // of the notice.
        assertTrue(screen, screen.contains("您的账号已提交注销申请"));
        // Choosing recovery sends cancelRecover; the token checked below comes from that reply,
        // not from the login reply.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogLoginOut_fq).performClick();
        AppRun.until(() -> shadowOf(splash.getApplication()).peekNextStartedActivity() != null);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/cancelRecover")));
        assertEquals("ct7", Preference.getString(splash, "token"));
        assertEquals(MainActivity.class, AppRun.next().getClass());
    }

    @Test
    public void aLoginErrorReplyShowsItsMessageAndStaysOnTheLoginPage() throws Exception {
        AppRun.backend("account-errors");
        LoginActivity login = weChatLogin("wxcode3");
        // An error reply shows a toast and starts nothing, so the wait is on the toast.
        AppRun.until(() -> ShadowToast.getLatestToast() != null);
        android.widget.Toast toast = ShadowToast.getLatestToast();
        assertEquals(ParseErrorUtil.parseError(8), ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString());
        // The loading overlay must be hidden again after the error, or the page would stay
        // blocked.
        assertEquals(android.view.View.GONE, login.findViewById(R.id.layout_loading).getVisibility());
        assertNull(AppRun.next());
    }

    /** After a cancellation request the login page says when it is done: hours below a day, else days. */
    @Test
    public void theCancellationNoticeCountsHoursBelowADay() throws Exception {
        AppRun.backend("account-errors");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // The stored value 5 is below a day, so the notice counts hours and reads "5小时"; the
        // three-day notice in the cancellation flow shows the other unit.
        Preference.saveBoolean(app, "key_user_cancel", true);
        Preference.saveLong(app, "key_user_cancel_TIME", 5);
        AppRun.launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        // Read without waiting: the notice is up by the time launch returns.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) notice.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.contains("5小时内处理完毕"));
        // The launch clears the flag after showing the notice.
        assertEquals(false, Preference.getBoolean(app, "key_user_cancel"));
    }
}
