/*
 * Drives the settings hub under Robolectric and checks where its rows lead. The first test covers
 * About and the FAQ, whose support row opens a web page at the address the config reply stored.
 * The second checks that the privacy switches show the server's state and that a change is sent to
 * the server. The third checks that the sound page stores the chosen volume and the
 * echo-cancelling choice. Each test opens the hub through settings(), clicks a row, takes the
 * started activity with AppRun.next() and asserts its class before touching its views.
 * AppRun.end() runs after every test.
 */
package com.fenrora.quqianshou.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.module.part3.activity.AboutActivity;
import com.fenrora.quqianshou.module.part3.activity.PivacySettingActivity;
import com.fenrora.quqianshou.module.part3.activity.QuestionActivity;
import com.fenrora.quqianshou.module.part3.activity.SettingActivity;
import com.fenrora.quqianshou.module.part3.activity.VoiceSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings hub (opened from the Mine tab) and the pages it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Turns the crash guard off and then launches SettingActivity with an explicit intent, as each
     * launch in this file does.
     */
    private static Activity settings() throws Exception {
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        return AppRun.launch(SettingActivity.class, new Intent(app, SettingActivity.class));
    }

    @Test
    public void aboutAndTheFaqOpenFromTheHub() throws Exception {
        // The hub is opened only after the main page has stored the FAQ address, so the web page's
        // path below can be checked.
        Activity main = AppRun.enterMain("account-privacy");
        // The FAQ's links come with the config's reply.
        AppRun.until(() -> Preference.getString(main, "key_html_url") != null);
        Activity hub = settings();
        hub.findViewById(R.id.layout_gy).performClick();
        Activity about = AppRun.next();
        assertEquals(AboutActivity.class, about.getClass());
        // The screen's text is passed as the assertion message, so a failure shows what was on
        // screen.
        String screen = AppRun.describe(about);
        // Only a lowercase v is needed besides the title, so any version text written that way
        // passes.
        assertTrue(screen, screen.contains("关于我们") && screen.contains("v"));
        hub.findViewById(R.id.layout_wt).performClick();
        Activity faq = AppRun.next();
        assertEquals(QuestionActivity.class, faq.getClass());
        assertTrue(AppRun.describe(faq).contains("常见问题"));
        // layout_kf on the FAQ page opens WebActivity, and its path extra must equal the address
        // taken from the config reply waited for at the start.
        faq.findViewById(R.id.layout_kf).performClick();
        Activity web = AppRun.next();
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("http://127.0.0.1/h5/ques/user.html", web.getIntent().getStringExtra("path"));
    }

    @Test
    public void privacySwitchesShowTheServerStateAndSendChanges() throws Exception {
        // The main page is not entered here, so the switch states can only come from the privacy
        // page's own request.
        BackendStandIn backend = AppRun.backend("account-privacy");
        Activity hub = settings();
        hub.findViewById(R.id.layout_privacy).performClick();
        Activity privacy = AppRun.next();
        assertEquals(PivacySettingActivity.class, privacy.getClass());
        Switch online = privacy.findViewById(R.id.switch_online_notice);
        // Waiting for the switch to turn on ties the assertions below to the privacy reply having
        // been applied rather than to the layout's defaults.
        AppRun.until(online::isChecked);
        assertTrue(online.isChecked());
        Switch upgrade = privacy.findViewById(R.id.switch_upgrade_notice);
        assertFalse(upgrade.isChecked());
        assertEquals(View.GONE, privacy.findViewById(R.id.rank_status_ll).getVisibility());
        // The upgrade switch is off, so the click turns it on. The wait passes once a
        // user/privacyUpdate request whose body mentions upgrade and 1 is recorded, and the wait's
        // boolean result is asserted.
        upgrade.performClick();
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.path.endsWith("user/privacyUpdate")
                && r.body.contains("upgrade") && r.body.contains("1"))));
    }

    @Test
    public void soundSettingsKeepTheChosenVolumeAndEchoCancelling() throws Exception {
        AppRun.backend("account-privacy");
        Activity hub = settings();
        hub.findViewById(R.id.layout_voiceContainer).performClick();
        Activity sound = AppRun.next();
        assertEquals(VoiceSettingActivity.class, sound.getClass());
        assertEquals("声音设置", ((TextView) sound.findViewById(R.id.header_title)).getText().toString());
        // rb_voiceSet_300 picks the volume read back as 300 below, and the click on
        // switch_voiceSet_3a should leave echo cancelling off.
        sound.findViewById(R.id.rb_voiceSet_300).performClick();
        sound.findViewById(R.id.switch_voiceSet_3a).performClick();
        // Both values are read from UserManager, not from the views, so the page must store them
        // when they are clicked.
        assertEquals(300, UserManager.getSignalVolume());
        assertFalse(UserManager.getIsOpen3A());
    }
}
