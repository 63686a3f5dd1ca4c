package com.fenrora.quqianshou.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.activity.TeenageForgetPwdActivity;
import com.fenrora.quqianshou.module.activity.TeenagePwdSettingActivity;
import com.fenrora.quqianshou.module.activity.TeenageSwitchActivity;
import com.fenrora.quqianshou.module.common.DelAccount2Activity;
import com.fenrora.quqianshou.module.common.DelAccount3Activity;
import com.fenrora.quqianshou.module.common.DelAccountActivity;
import com.fenrora.quqianshou.module.common.LoginActivity;
import com.fenrora.quqianshou.module.common.SafeCenterActivity;
import com.fenrora.quqianshou.module.part3.activity.SettingActivity;
import com.fenrora.quqianshou.widget.VerificationCodeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account safety from the settings hub: cancelling the account, teenage mode and its password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    private static Activity settings() throws Exception {
        // The crash guard is off before any page starts, so every flow begins from the settings
        // page in the same state.
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        return AppRun.launch(SettingActivity.class, new Intent(app, SettingActivity.class));
    }

    @Test
    public void cancellingTheAccountTakesThreeStepsAndAnSmsCode() throws Exception {
        BackendStandIn backend = AppRun.backend("account-cancel");
        // Step 3 sends its code to this number and shows it masked.
        Preference.saveString(RuntimeEnvironment.getApplication(), "key_user_phone", "13811112222");
        settings().findViewById(R.id.layout_zx).performClick();
        Activity safety = AppRun.next();
        assertEquals(SafeCenterActivity.class, safety.getClass());
        safety.findViewById(R.id.layout_zx).performClick();
        Activity step1 = AppRun.next();
        assertEquals(DelAccountActivity.class, step1.getClass());
        TextView apply = step1.findViewById(R.id.btn_confirm);
        // The apply button opens with a 15-second countdown, and a click during it starts no page.
        assertEquals("申请注销（15S）", apply.getText().toString());
        apply.performClick();
        assertNull(AppRun.next());
        // After 15 seconds of main-looper time the countdown is gone and the same click moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("申请注销", apply.getText().toString());
        apply.performClick();
        Activity step2 = AppRun.next();
        assertEquals(DelAccount2Activity.class, step2.getClass());
        step2.findViewById(R.id.btn_confirm).performClick();
        Activity step3 = AppRun.next();
        assertEquals(DelAccount3Activity.class, step3.getClass());
        // Step 3 asks for the code on opening, to the saved number.
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.path.endsWith("message/cancelCode") && r.body.contains("13811112222"))));
        // Only the first three and last two digits stay visible, e.g. 13811112222 shows as
        // 138******22.
        assertTrue(AppRun.describe(step3).contains("138******22"));
        ((EditText) step3.findViewById(R.id.edit_content)).setText("5678");
        step3.findViewById(R.id.btn_confirm).performClick();
        AppRun.until(() -> shadowOf(step3.getApplication()).peekNextStartedActivity() != null);
        // The cancel request carries the typed code, and step 3 closes as the login page opens.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/cancel") && r.body.contains("5678")));
        assertTrue(step3.isFinishing());
        Activity login = AppRun.next();
        assertEquals(LoginActivity.class, login.getClass());
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) notice.findViewById(android.R.id.message)).getText().toString();
        // The notice states three days, against the hours shown in AccountLoginTest for a stored
        // time below a day.
        assertTrue(text, text.contains("3天内处理完毕"));
    }

    /**
     * Writes straight into the code view's inner edit text, the same field its digits are read
     * from.
     */
    private static void typeCode(Activity page, String code) {
        ((VerificationCodeView) page.findViewById(R.id.verify_code_view)).getTextEdt().setText(code);
    }

    @Test
    public void teenageModeTurnsOnWithAPasswordAndOffWithIt() throws Exception {
        BackendStandIn backend = AppRun.backend("account-teenage");
        settings().findViewById(R.id.layout_teenage_mode).performClick();
        Activity off = AppRun.next();
        assertEquals(TeenageSwitchActivity.class, off.getClass());
        off.findViewById(R.id.tv_open).performClick();
        Activity set = AppRun.next();
        assertEquals(TeenagePwdSettingActivity.class, set.getClass());
        typeCode(set, "1234");
        set.findViewById(R.id.btn_next).performClick();
        Activity confirm = AppRun.next();
        // The confirming step is recognised by its title.
        assertEquals("确认密码", ((TextView) confirm.findViewById(R.id.title_tv)).getText().toString());
        typeCode(confirm, "1234");
        confirm.findViewById(R.id.btn_next).performClick();
        AppRun.until(() -> shadowOf(confirm.getApplication()).peekNextStartedActivity() != null);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/nonage")
                && r.body.contains("\"op\":1") && r.body.contains("1234")));
        Activity on = AppRun.next();
        // After a successful op 1 request, the switch page opens showing the on state.
        assertEquals("青少年模式已开启", ((TextView) on.findViewById(R.id.title_tv)).getText().toString());
        on.findViewById(R.id.tv_close).performClick();
        Activity close = AppRun.next();
        assertEquals("关闭青少年模式", ((TextView) close.findViewById(R.id.title_tv)).getText().toString());
        typeCode(close, "1234");
        close.findViewById(R.id.btn_next).performClick();
        AppRun.until(() -> shadowOf(close.getApplication()).peekNextStartedActivity() != null);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/nonage")
                && r.body.contains("\"op\":3") && r.body.contains("1234")));
        // Turning off with op 3 returns to the switch page with its plain title.
        assertEquals("青少年模式", ((TextView) AppRun.next().findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void aForgottenTeenagePasswordIsReplacedByAnSmsCode() throws Exception {
        BackendStandIn backend = AppRun.backend("account-teenage");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // Opened with modePwd 4, the step that offers the forgotten-password link.
        Intent closing = new Intent(app, TeenagePwdSettingActivity.class).putExtra("modePwd", 4);
        Activity close = AppRun.launch(TeenagePwdSettingActivity.class, closing);
        close.findViewById(R.id.forget_pwd_tv).performClick();
        Activity forgot = AppRun.next();
        assertEquals(TeenageForgetPwdActivity.class, forgot.getClass());
        // The forgotten-password page requests an SMS code as soon as it opens.
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.path.endsWith("message/nonageCode"))));
        // There is no button click: typing the full code alone sends op 4 and closes the page.
        typeCode(forgot, "4321");
        AppRun.until(forgot::isFinishing);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/nonage")
                && r.body.contains("\"op\":4") && r.body.contains("4321")));
        assertTrue(forgot.isFinishing());
        assertEquals(TeenageSwitchActivity.class, AppRun.next().getClass());
    }

    @Test
    public void theTeenagePasswordIsChangedWithTheOldOne() throws Exception {
        BackendStandIn backend = AppRun.backend("account-teenage");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // With isOpen set, the same tv_open button leads to changing the password instead of
        // setting one.
        Activity on = AppRun.launch(TeenageSwitchActivity.class, new Intent(app, TeenageSwitchActivity.class).putExtra("isOpen", true));
        on.findViewById(R.id.tv_open).performClick();
        Activity old = AppRun.next();
        assertEquals("修改密码", ((TextView) old.findViewById(R.id.title_tv)).getText().toString());
        typeCode(old, "1234");
        old.findViewById(R.id.btn_next).performClick();
        Activity fresh = AppRun.next();
        assertEquals("请输入新密码", ((TextView) fresh.findViewById(R.id.title_tv)).getText().toString());
        typeCode(fresh, "5678");
        fresh.findViewById(R.id.btn_next).performClick();
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // A change sends old and new passwords as separate fields with op 2.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/nonage") && r.body.contains("\"op\":2")
                && r.body.contains("\"oldPassword\":\"1234\"") && r.body.contains("\"newPassword\":\"5678\"")));
        assertEquals("青少年模式已开启", ((TextView) AppRun.next().findViewById(R.id.title_tv)).getText().toString());
    }
}
