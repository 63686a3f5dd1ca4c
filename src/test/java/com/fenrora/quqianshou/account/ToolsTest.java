/*
 * Exercises the account tools under Robolectric, opening each screen directly or through the
 * settings hub and following it to the next activity or to the requests the backend recorded. The
 * self-check screen shows a score and leads through repair to a log upload. The report screen
 * refuses to submit without a screenshot, then uploads one and sends the report. The gender page
 * asks for confirmation before a one-time change and then starts the main page. A returning start
 * reaches the main page, checks for an update and opens the update screen. Request checks search
 * backend.requests() by path suffix and body text.
 */
package com.fenrora.quqianshou.account;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.member.TasksTest;
import com.fenrora.quqianshou.module.common.CheckActivity;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.common.SexChangeActivity;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part3.activity.RepairActivity;
import com.fenrora.quqianshou.module.part3.activity.SettingActivity;
import com.fenrora.quqianshou.module.part3.activity.UploadLogActivity;
import com.fenrora.quqianshou.module.update.UpdateOneActivity;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account tools: self-check, repair and log upload, reporting a user, changing gender, the update check. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * The class token both types the result and builds the explicit intent, so callers get a
     * CheckActivity or SettingActivity without a cast.
     */
    private static <T extends Activity> T open(Class<T> cls) throws Exception {
        AppRun.withoutCrashGuard();
        return AppRun.launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @Test
    public void theSelfCheckScoresTheDeviceAndLeadsToTheLogUpload() throws Exception {
        BackendStandIn backend = AppRun.backend("account-tools");
        // The uid is stored before the check screen launches, so the screen already has a user
        // when it starts.
        UserManager.setUid("9");
        Activity check = open(CheckActivity.class);
        // tv_info holds the bare score as text, so it is compared with the string 16.
        assertEquals("16", ((TextView) check.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("建议优化", ((TextView) check.findViewById(R.id.tv_info2)).getText().toString());
        assertEquals("立即修复", ((TextView) check.findViewById(R.id.btn_confirm)).getText().toString());
        // The small header button, not btn_confirm, is the route to RepairActivity here.
        check.findViewById(R.id.header_right_small).performClick();
        Activity repair = AppRun.next();
        assertEquals(RepairActivity.class, repair.getClass());
        repair.findViewById(R.id.fl_repair_upLog).performClick();
        Activity upload = AppRun.next();
        assertEquals(UploadLogActivity.class, upload.getClass());
        // The log upload is expected at porn/uploadPrivate, the same path the report test checks
        // for its screenshot.
        upload.findViewById(R.id.tv_uploadLog_up).performClick();
        assertTrue(AppRun.until(() -> backend.requests().stream().anyMatch(r -> r.path.endsWith("porn/uploadPrivate"))));
    }

    @Test
    public void aReportWithItsScreenshotReachesTheServer() throws Exception {
        BackendStandIn backend = AppRun.backend("account-tools");
        AppRun.withoutCrashGuard();
        Application app = RuntimeEnvironment.getApplication();
        // The reported user's id travels as the PARAMS_REPORT_UID extra and must appear in the
        // report/detail body at the end.
        JBActivity report = AppRun.launch(JBActivity.class, new Intent(app, JBActivity.class).putExtra("PARAMS_REPORT_UID", "40001"));
        RecyclerView kinds = report.findViewById(R.id.recycler1);
        ((EditText) report.findViewById(R.id.edit_content)).setText("他在房间里骂人");
        // Each report kind is tried in turn with text but no picture, and every one must be
        // refused with the screenshot toast, so the rule holds for all kinds.
        for (int i = 0; i < kinds.getChildCount(); i++) {
            kinds.getChildAt(i).performClick();
            report.findViewById(R.id.tv_confirm).performClick();
            assertEquals("请上传违规证据截图", TasksTest.lastToast());
        }
        // Choosing the first kind again fixes the kind that is sent; the body check below expects
        // type 1.
        kinds.getChildAt(0).performClick();
        // A real 20×20 PNG is written to the cache directory, because the page receives a file
        // path and compresses that file.
        File shot = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Photo> picked = new ArrayList<>();
        picked.add(new Photo(Uri.fromFile(shot), shot.getAbsolutePath(), "image/png"));
        // Delivers the album result the way the page reads it: request code 1001 with the picked
        // list under keyOfEasyPhotosResult.
        report.onActivityResult(1001, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", picked));
        // The compressed screenshot joins the pictures (before the "add" tile).
        RecyclerView pictures = report.findViewById(R.id.recycler2);
        // Two items are the screenshot plus the add tile, and the wait covers the compression that
        // runs before the picture is added.
        AppRun.until(() -> pictures.getAdapter().getItemCount() == 2);
        report.findViewById(R.id.tv_confirm).performClick();
        AppRun.until(report::isFinishing);
        // The picture is uploaded. The report body must name it k1.png, not the local shot.png, so
        // the name comes from the upload's reply. The body carries type 1 inside an escaped JSON
        // string.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("porn/uploadPrivate")));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("report/detail")
                && r.body.contains("type\\\":1,") && r.body.contains("40001") && r.body.contains("k1.png")));
        assertTrue(report.isFinishing());
    }

    @Test
    public void theGenderIsChangedOnceAfterAConfirmation() throws Exception {
        BackendStandIn backend = AppRun.backend("account-tools");
        // The gender page is reached through the hub's layout_xb row rather than launched
        // directly.
        open(SettingActivity.class).findViewById(R.id.layout_xb).performClick();
        Activity change = AppRun.next();
        assertEquals(SexChangeActivity.class, change.getClass());
        change.findViewById(R.id.item_gender2).performClick();
        // The cast fails if anything other than an AndroidX AlertDialog is the latest dialog, and
        // its message warns that the gender can be changed only once.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("性别只能修改一次，修改后无法更改", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The positive button should send user/chooseGenderOnce with 2 for item_gender2 and then
        // start MainActivity. Waiting for that start keeps the request check from running too
        // early.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> shadowOf(change.getApplication()).peekNextStartedActivity() != null);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("user/chooseGenderOnce") && r.body.contains("2")));
        assertEquals(MainActivity.class, AppRun.next().getClass());
    }

    @Test
    public void aNewerVersionOpensTheUpdateScreen() throws Exception {
        BackendStandIn backend = AppRun.backend("account-update");
        AppRun.withoutCrashGuard();
        // key_has_tiped and a stored token make this a returning, signed-in start, which the test
        // expects to go straight from SplashActivity to MainActivity.
        Preference.saveBoolean(RuntimeEnvironment.getApplication(), "key_has_tiped", true);
        Preference.saveString(RuntimeEnvironment.getApplication(), "token", "t8");
        AppRun.launch(SplashActivity.class, null);
        Application app = RuntimeEnvironment.getApplication();
        // There are two separate waits: first for MainActivity, then, after next() has taken it,
        // for the update screen the main page opens once version/checkForUpdate is answered.
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, AppRun.next().getClass());
        AppRun.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("version/checkForUpdate")));
        Activity update = AppRun.next();
        assertEquals(UpdateOneActivity.class, update.getClass());
        String screen = AppRun.describe(update);
        // The update screen must show 9.9.9, the version the test expects the backend to offer.
        assertTrue(screen, screen.contains("9.9.9"));
    }
}
