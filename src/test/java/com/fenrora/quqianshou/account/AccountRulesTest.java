package com.fenrora.quqianshou.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.activity.TeenagePwdSettingActivity;
import com.fenrora.quqianshou.module.common.DelAccount3Activity;
import com.fenrora.quqianshou.module.common.LoginMobileActivityNew;
import com.fenrora.quqianshou.module.part4.activity.SMRZActivity;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.VerificationCodeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the account pages rest on: SMS code countdown, input checks, error replies. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /** The text of the app's last toast (ToastUtil shows its own view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null before any toast, which the until() waits in these tests rely on.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        AppRun.withoutCrashGuard();
        // A null intent means a plain intent for the page class itself.
        return AppRun.launch(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent);
    }

    private static long requests(BackendStandIn backend, String path) {
        // Matches on the path's end, so the backend's base URL does not matter.
        return backend.requests().stream().filter(r -> r.path.endsWith(path)).count();
    }

    @Test
    public void theSmsCodeNeedsAPhoneNumberAndCountsDownBeforeAnotherOne() throws Exception {
        BackendStandIn backend = AppRun.backend("account-bind");
        // Unpaused, each frame an animation asks for moves the clock on; the countdown is read against the clock alone.
        ShadowChoreographer.setPaused(true);
        Activity bind = open(LoginMobileActivityNew.class, null);
        EditText phone = bind.findViewById(R.id.ed_phone);
        TextView get = bind.findViewById(R.id.tv_code);
        // Empty, ten digits, and eleven digits starting with 2 are all refused; only the last
        // toast is checked, and it comes from the eleven-digit case.
        for (String bad : new String[]{"", "1375555666", "23755556666"}) {
            phone.setText(bad);
            get.performClick();
        }
        assertEquals("手机号码格式错误", toast());
        // The idle gives any request a chance to go out before it is counted as zero.
        AppRun.idle(300);
        assertEquals(0, requests(backend, "message/bindCode"));
        phone.setText("13755556666");
        get.performClick();
        // The code's reply starts the countdown.
        AppRun.until(() -> get.getText().toString().startsWith("重新获取"));
        assertEquals(1, requests(backend, "message/bindCode"));
        // The label's digits are the seconds left, e.g. a label showing 59s gives 59.
        int left = Integer.parseInt(get.getText().toString().replaceAll("\\D", ""));
        assertTrue(left >= 59);
        // One second of main-looper time lowers the count by exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(" + (left - 1) + "s)", get.getText().toString());
        // A click during the countdown sends nothing, so the count stays at 1.
        get.performClick();
        AppRun.idle(500);
        assertEquals(1, requests(backend, "message/bindCode"));
        // Sixty more seconds outlast any starting value the check above allows, so the original
        // label must be back.
        for (int second = 0; second < 60; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("获取验证码", get.getText().toString());
        ((EditText) bind.findViewById(R.id.ed_code)).setText("246");
        // A three-digit code is too short to send a bind request.
        AppRun.idle(300);
        assertEquals(0, requests(backend, "user/bindPhone"));
    }

    @Test
    public void realNameFormsRefuseBadNamesAndIdNumbers() throws Exception {
        AppRun.backend("account-face");
        // Granted before the page opens, so any check the page makes on these permissions finds
        // them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity form = open(SMRZActivity.class, null);
        // The agreement box is ticked first so the checks below reach the name and ID rules; the
        // later click unticks it.
        form.findViewById(R.id.iv_check_zbhy).performClick();
        // Each row is name, ID number and expected toast: both empty, a Latin name, a letter as
        // the final ID character, and an ID of only thirteen characters.
        String[][] cases = {
                {"", "", "姓名/身份证号码不能为空"},
                {"Zhang San", "110105194912310021", "请输入正确姓名"},
                {"张三", "11010519491231002A", "请输入正确身份证号"},
                {"张三", "1101051949123", "请输入正确身份证号"},
        };
        for (String[] c : cases) {
            ((EditText) form.findViewById(R.id.edit_name)).setText(c[0]);
            ((EditText) form.findViewById(R.id.edit_number)).setText(c[1]);
            form.findViewById(R.id.iv_confirm).performClick();
            // The inputs form the assertion message, so a failure names the failing row.
            assertEquals(c[0] + "/" + c[1], c[2], toast());
            assertNull(AppRun.next());
        }
        form.findViewById(R.id.iv_check_zbhy).performClick();
        ((EditText) form.findViewById(R.id.edit_name)).setText("欧阳·娜娜");
        ((EditText) form.findViewById(R.id.edit_number)).setText("110105194912310021");
        form.findViewById(R.id.iv_confirm).performClick();
        assertEquals("请先阅读并同意主播签约合作协议", toast());
        assertNull(AppRun.next());
    }

    @Test
    public void teenagePasswordsMustBeFourDigitsAndMatch() throws Exception {
        BackendStandIn backend = AppRun.backend("account-teenage");
        Application app = RuntimeEnvironment.getApplication();
        // Opened at the confirming step (modePwd 1) with "1234" as the first entry to match
        // against.
        Intent confirming = new Intent(app, TeenagePwdSettingActivity.class).putExtra("modePwd", 1).putExtra("oldPwd", "1234");
        Activity confirm = open(TeenagePwdSettingActivity.class, confirming);
        EditText code = ((VerificationCodeView) confirm.findViewById(R.id.verify_code_view)).getTextEdt();
        // Two digits are refused as if nothing had been entered.
        code.setText("12");
        confirm.findViewById(R.id.btn_next).performClick();
        AppRun.until(() -> toast() != null);
        assertEquals("请输入密码", toast());
        code.setText("4321");
        confirm.findViewById(R.id.btn_next).performClick();
        // Waits for a toast different from the first, since the earlier toast would otherwise
        // still be the latest.
        AppRun.until(() -> !"请输入密码".equals(toast()));
        assertEquals("两次输入的密码不一致", toast());
        AppRun.idle(300);
        // Neither refusal may reach the server, and the page stays open for another try.
        assertEquals(0, requests(backend, "user/nonage"));
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void aRefusedCancellationShowsTheServerError() throws Exception {
        BackendStandIn backend = AppRun.backend("account-errors");
        // The page sends its code to this saved number.
        Preference.saveString(RuntimeEnvironment.getApplication(), "key_user_phone", "13811112222");
        Activity step3 = open(DelAccount3Activity.class, null);
        // The page asks for a code on opening; its reply's toast comes before the page is used.
        AppRun.until(() -> toast() != null);
        step3.findViewById(R.id.btn_confirm).performClick();
        // An empty code is refused locally, before any cancel request.
        assertEquals("请输入验证码", toast());
        ((EditText) step3.findViewById(R.id.edit_content)).setText("5678");
        step3.findViewById(R.id.btn_confirm).performClick();
        AppRun.until(() -> !"请输入验证码".equals(toast()));
        // Exactly one cancel request went out, and its error reply is shown through the same
        // mapping the app uses.
        assertEquals(1, requests(backend, "user/cancel"));
        assertEquals(ParseErrorUtil.parseError(6), toast());
        assertFalse(step3.isFinishing());
        // A refused cancellation must not set the flag that makes the login page show the
        // cancellation notice.
        assertFalse(Preference.getBoolean(step3, "key_user_cancel"));
    }
}
