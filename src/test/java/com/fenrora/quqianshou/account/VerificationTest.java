/*
 * Walks the verification centre under Robolectric. The first test enters a real name, gives
 * consent and runs a face check; the failure is shown on a result page and no real name is stored.
 * The second binds a phone number with an SMS code, which ends with a success panel and the number
 * saved in preferences. centre() stores userId 9 before launching, and the second test relies on
 * it through the key_phone_bind9 flag. Each test waits for the UI state that follows a request
 * before checking the recorded paths and bodies.
 */
package com.fenrora.quqianshou.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.LoginMobileActivityNew;
import com.fenrora.quqianshou.module.part3.activity.RzActivity;
import com.fenrora.quqianshou.module.part4.activity.LiveRZAuthActivity;
import com.fenrora.quqianshou.module.part4.activity.LiveRZResultActivity;
import com.fenrora.quqianshou.module.part4.activity.SMRZActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The verification centre: real name with the face check, and binding a phone number. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    private static Activity centre() throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // userId 9 is written before launch, and the bind flag checked later is keyed with it
        // (key_phone_bind9).
        Preference.saveString(app, "userId", "9");
        return AppRun.launch(RzActivity.class, new Intent(app, RzActivity.class));
    }

    @Test
    public void aFailedFaceCheckShowsItsFailure() throws Exception {
        BackendStandIn backend = AppRun.backend("account-face");
        // Camera and storage permissions are granted up front, so the face flow does not depend on
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        centre().findViewById(R.id.layout_fun3).performClick();
        Activity form = AppRun.next();
        assertEquals(SMRZActivity.class, form.getClass());
        ((EditText) form.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) form.findViewById(R.id.edit_number)).setText("11010519491231002x");
        // iv_check_zbhy is ticked before iv_confirm is pressed, and that leads to the consent
        // page.
        form.findViewById(R.id.iv_check_zbhy).performClick();
        form.findViewById(R.id.iv_confirm).performClick();
        Activity consent = AppRun.next();
        assertEquals(LiveRZAuthActivity.class, consent.getClass());
        consent.findViewById(R.id.btn_agree).performClick();
        // The consent page finishes once both face requests have run: tencentFaceInfo with the
        // name and number, and tencentFaceCheck with a body containing o1.
        AppRun.until(consent::isFinishing);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/tencentFaceInfo")
                && r.body.contains("张三") && r.body.contains("11010519491231002X")));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/tencentFaceCheck") && r.body.contains("o1")));
        assertTrue(consent.isFinishing());
        Activity result = AppRun.next();
        assertEquals(LiveRZResultActivity.class, result.getClass());
        String screen = AppRun.describe(result);
        // A failed check shows the mismatch reason and leaves key_real_name unset.
        assertTrue(screen, screen.contains("人脸与身份证照片不匹配"));
        assertNull(Preference.getString(result, "key_real_name"));
    }

    @Test
    public void aPhoneIsBoundWithAnSmsCodeWhenTheSimOffersNone() throws Exception {
        BackendStandIn backend = AppRun.backend("account-bind");
        // The bind screen starts some time after the row click, so the test waits for a started
        // activity before calling next().
        centre().findViewById(R.id.layout_fun2).performClick();
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity bind = AppRun.next();
        assertEquals(LoginMobileActivityNew.class, bind.getClass());
        ((EditText) bind.findViewById(R.id.ed_phone)).setText("13755556666");
        TextView getCode = bind.findViewById(R.id.tv_code);
        getCode.performClick();
        // The code's reply starts the countdown; only then does a typed code go out.
        AppRun.until(() -> getCode.getText().toString().startsWith("重新获取"));
        // The code request goes to message/bindCode with the typed number.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("message/bindCode") && r.body.contains("13755556666")));
        ((EditText) bind.findViewById(R.id.ed_code)).setText("2468");
        AppRun.until(() -> bind.findViewById(R.id.layout_success).getVisibility() == View.VISIBLE);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/bindPhone")
                && r.body.contains("13755556666") && r.body.contains("2468")));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.layout_success).getVisibility());
        // On success both the bound number and the per-user flag key_phone_bind9 are stored.
        assertEquals("13755556666", Preference.getString(bind, "key_user_phone"));
        assertTrue(Preference.getBoolean(bind, "key_phone_bind9"));
    }
}
