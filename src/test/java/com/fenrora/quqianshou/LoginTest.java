package com.fenrora.quqianshou;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.module.common.BindCodeActivity;
import com.fenrora.quqianshou.module.common.GenderChooseNewActivity;
import com.fenrora.quqianshou.module.common.LoginActivity;
import com.fenrora.quqianshou.module.common.LoginMobileActivity;
import com.fenrora.quqianshou.module.common.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone login from the login page: code, login request, and where the reply leads. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /** From the first screen to the phone login with the code; returns the screen the login reply leads to. */
    private Activity phoneLogin(String data) throws Exception {
        // The folder name picks the stored replies, and with them which screen the login leads to.
        BackendStandIn backend = AppRun.backend(data);
        AppRun.withoutCrashGuard();
        Preference.saveBoolean(RuntimeEnvironment.getApplication(), "key_has_tiped", true);
        AppRun.launch(SplashActivity.class, null);
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity login = AppRun.next();
        assertEquals(LoginActivity.class, login.getClass());
        // The rules box is ticked before the phone login button is pressed.
        login.findViewById(R.id.btn_rule_check).performClick();
        login.findViewById(R.id.btn_login_mobile).performClick();
        Activity phone = AppRun.next();
        assertEquals(LoginMobileActivity.class, phone.getClass());
        ((EditText) phone.findViewById(R.id.ed_phone)).setText("13800000000");
        TextView getCode = phone.findViewById(R.id.tv_code);
        // Asks the backend for a code. The label turning into the resend text shows the reply has
        // come back.
        getCode.performClick();
        // The code's reply starts the countdown; only then does a typed code go out.
        AppRun.until(() -> getCode.getText().toString().startsWith("重新获取"));
        ((EditText) phone.findViewById(R.id.ed_code)).setText("1234");
        // No login button is pressed: entering the code is what sends the login. The wait ends
        // once the reply starts the next screen.
        AppRun.until(() -> shadowOf(phone.getApplication()).peekNextStartedActivity() != null);
        // The path is matched by its ending, and the body must carry both the number and the code
        // typed above.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/loginAppNew")
                && r.body.contains("13800000000") && r.body.contains("1234")));
        // The token from the login reply in the data folder is stored in preferences.
        assertEquals("tok9", Preference.getString(phone, "token"));
        // Launches the screen that the reply started, so the caller can check its class.
        return AppRun.next();
    }

    @Test
    public void phoneLoginLeadsToTheMainPage() throws Exception {
        // A normal login reply leads straight to the main page.
        assertEquals(MainActivity.class, phoneLogin("login").getClass());
    }

    @Test
    public void aTempTokenLeadsToTheInviteCode() throws Exception {
        // The login-bind folder's reply leads to the invite-code screen.
        assertEquals(BindCodeActivity.class, phoneLogin("login-bind").getClass());
    }

    @Test
    public void aNewbieChoosesTheGender() throws Exception {
        // The login-newbie folder's reply leads to gender choice.
        assertEquals(GenderChooseNewActivity.class, phoneLogin("login-newbie").getClass());
    }

    /** The config's login pictures are dealt to the page's four rows in turn: with two, two rows stay empty. */
    @Test
    public void twoLoginPicturesLeaveTwoRowsEmpty() throws Exception {
        AppRun.backend("login");
        AppRun.withoutCrashGuard();
        // The pictures are read from this stored list of two names when the page is created, so it
        // must be saved before launch.
        Preference.saveString(RuntimeEnvironment.getApplication(), "key_login_data", "[\"login1.png\",\"login2.png\"]");
        Activity login = AppRun.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        int[] rows = {R.id.recyclerView1, R.id.recyclerView2, R.id.recyclerView3, R.id.recyclerView4};
        for (int id : rows) {
            RecyclerView row = login.findViewById(id);
            // Each row is measured and laid out at 1080 by 300 so the list creates its item views;
            // without layout every row would report zero children.
            row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            row.layout(0, 0, 1080, 300);
        }
        assertTrue(((RecyclerView) login.findViewById(R.id.recyclerView1)).getChildCount() > 0);
        // Dealing in turn puts the first picture in row 1 and the second in row 2, which leaves
        // row 3 empty.
        assertEquals(0, ((RecyclerView) login.findViewById(R.id.recyclerView3)).getChildCount());
    }
}
