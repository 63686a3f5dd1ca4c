package com.fenrora.quqianshou.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.BindCodeActivity;
import com.fenrora.quqianshou.module.common.GenderChooseNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After a first login: the newbie's gender and age pages, and the invite code page. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void aNewbieChoosesGenderThenAgeAndReachesTheMainPage() throws Exception {
        BackendStandIn backend = AppRun.backend("account-newbie");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        GenderChooseNewActivity page = AppRun.launch(GenderChooseNewActivity.class, new Intent(app, GenderChooseNewActivity.class));
        // The second gender item sends a body containing 2, and the pager only moves on after
        // that.
        page.findViewById(R.id.item_gender2).performClick();
        ViewPager pager = page.findViewById(R.id.pager);
        AppRun.until(() -> pager.getCurrentItem() == 1);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/chooseGender") && r.body.contains("2")));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("完善资料2/2", ((TextView) page.findViewById(R.id.header_title)).getText().toString());
        // Fragment index 1 is the age page, whose views are reached through its root view.
        android.view.View ages = ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(1).getView();
        // Worked out from the clock as the page does, so the expected age holds in any year.
        String age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990);
        // The age wheel is set up (at 1990) once its page has been laid out.
        TextView shown = ages.findViewById(R.id.tv_age);
        AppRun.until(() -> (age + "岁").equals(shown.getText().toString()));
        ages.findViewById(R.id.btn_confirm).performClick();
        AppRun.until(page::isFinishing);
        // The age request carries the computed age, and only then does the page close for the main
        // page.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/chooseAge") && r.body.contains(age)));
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class, AppRun.next().getClass());
    }

    @Test
    public void anInviteCodeCompletesTheLogin() throws Exception {
        BackendStandIn backend = AppRun.backend("account-invite");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // The temporary token from the first login is sent together with the invite code.
        Preference.saveString(app, "key_temp_token", "tt5");
        BindCodeActivity page = AppRun.launch(BindCodeActivity.class, new Intent(app, BindCodeActivity.class));
        ((EditText) page.findViewById(R.id.edit_content)).setText("30001");
        page.findViewById(R.id.btn_confirm).performClick();
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/loginAppNew")
                && r.body.contains("30001") && r.body.contains("tt5")));
        // The reply's token replaces the temporary one as the app's login token.
        assertEquals("tok3", Preference.getString(page, "token"));
        assertEquals(MainActivity.class, AppRun.next().getClass());
    }

    /** The text of the app's last toast (ToastUtil shows its own view). */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The invite code's rules: digits above 20000, not one's own id. */
    @Test
    public void invalidInviteCodesAreRefusedBeforeAnyRequest() throws Exception {
        BackendStandIn backend = AppRun.backend("account-invite");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        Preference.saveString(app, "userId", "30002");
        Activity page = AppRun.launch(BindCodeActivity.class, new Intent(app, BindCodeActivity.class));
        EditText code = page.findViewById(R.id.edit_content);
        // Each row is a code and its toast: 20000 is not above 20000, letters are not digits, and
        // 30002 matches the saved userId.
        String[][] cases = {{"20000", "请输入正确的用户ID"}, {"abc", "邀请码格式错误"}, {"30002", "不能绑定自己哦~"}};
        for (String[] c : cases) {
            code.setText(c[0]);
            page.findViewById(R.id.btn_confirm).performClick();
            assertEquals(c[0], c[1], toast());
        }
        // The idle gives any refused code's request a chance to go out before none is asserted.
        AppRun.idle(300);
        assertTrue(backend.requests().stream().noneMatch(r -> r.path.endsWith("user/loginAppNew")));
    }
}
