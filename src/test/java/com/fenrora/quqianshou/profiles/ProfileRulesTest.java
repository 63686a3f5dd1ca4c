/*
 * Checks the guards the profile screens keep, and each test uses its own backend data. setUp sets
 * user id 3001 in preferences before any screen is launched. The tests read their outcomes from
 * the last toast, from dialogs and from the backend's request record. The cases are a nickname
 * under review, a blank or unchanged nickname, blocking a lover from a room profile, and picking a
 * GIF as a photo, and in each case the test checks that no request went out.
 */
package com.fenrora.quqianshou.profiles;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.module.part3.activity.EditNickNameActivity;
import com.fenrora.quqianshou.module.part3.activity.UserEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the profile jobs rest on: edits under review are blocked, unchanged or empty names send nothing, a lover can't be blocked, only png/jpg photos are uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
    /**
     * The Robolectric application, used for the preferences, the intents and the shadow queries.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRun.withoutCrashGuard();
        // The id is written before each test, so the screens launched below find it already set.
        Preference.saveString(app, "userId", "3001");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void aNicknameUnderReviewCantBeEditedAndAnUnchangedOrEmptyOneSendsNothing() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-rules-review");
        Activity edit = AppRun.launch(UserEditActivity.class, new Intent(app, UserEditActivity.class).putExtra("uid", "3001"));
        // check/detail answered: the nickname under review is shown.
        AppRun.until(() -> ((TextView) edit.findViewById(R.id.user_nick)).getText().length() > 0);
        assertEquals("Annabel", ((TextView) edit.findViewById(R.id.user_nick)).getText().toString());
        // The tap is refused with a toast, and no activity is started.
        edit.findViewById(R.id.user_nick).performClick();
        assertEquals("资料审核中", FeedTest.lastToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The screen is launched directly with the current nickname Ann, the value the edits below
        // are compared with.
        Activity nick = AppRun.launch(EditNickNameActivity.class, new Intent(app, EditNickNameActivity.class).putExtra("nickName", "Ann"));
        ((EditText) nick.findViewById(R.id.et_user_nickname)).setText("   ");
        nick.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入昵称", FeedTest.lastToast());
        assertFalse(nick.isFinishing());
        ((EditText) nick.findViewById(R.id.et_user_nickname)).setText(" Ann ");
        nick.findViewById(R.id.tv_commit).performClick();
        AppRun.idle(300); // nothing may be sent
        assertTrue(nick.isFinishing());
        assertFalse(AppRun.sent(backend, "center-api-qqs/profile/nickName", null));
    }

    @Test
    public void fromARoomAStrangerGetsAGiftButtonAndALoverCantBeBlocked() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-rules-profile");
        // The extra curRid marks the page as opened from room 1001, and the test then waits for
        // the gift button's text.
        Activity page = AppRun.launch(UserDetailPageActivity.class, new Intent(app, UserDetailPageActivity.class)
                .putExtra("uid", "3002").putExtra("curRid", "1001"));
        AppRun.until(() -> AppRun.describe(page).contains("送礼物加好友"));
        assertTrue(AppRun.describe(page).contains("送礼物加好友"));
        // The steps are the more menu, then its block entry, then the confirmation button found by
        // its text.
        page.findViewById(R.id.fl_userDetail_moreContainer).performClick();
        page.findViewById(R.id.tv_moreBottomPopupView_block).performClick();
        AppRun.until(() -> ProfileTest.find(page.getWindow().getDecorView(), "确定") != null);
        ProfileTest.clickText(page, "确定");
        // After the confirmation, the refusal appears as an AlertDialog, and the block request is
        // never sent.
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("你与Ta是情侣关系，解除情侣后才能拉黑", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(AppRun.sent(backend, "hall.hallHandler.blockUser", null));
    }

    @Test
    public void aPickedGifIsNotUploadedAsAPhoto() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-avatar");
        // Camera and storage permissions are granted before the album is opened.
        shadowOf(app).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        Activity main = FeedTest.reachMain("3001");
        ((android.view.ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(4).performClick();
        androidx.recyclerview.widget.RecyclerView grid = FeedTest.fragment((androidx.fragment.app.FragmentActivity) main,
                com.fenrora.quqianshou.module.part3.MineFragment.class).getView().findViewById(com.push.R.id.recyclerView);
        // check/detail answered: the photos are in the grid.
        AppRun.until(() -> grid.getAdapter().getItemCount() >= 2);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // The icon at position 1 opens the photo popup, whose album entry starts a picker for a
        // result; that intent is taken so a result can be delivered to it.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_icon).performClick();
        AppRun.until(() -> main.findViewById(R.id.tv_photoPopupView_album) != null);
        main.findViewById(R.id.tv_photoPopupView_album).performClick();
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        java.io.File gif = new java.io.File(app.getCacheDir(), "moving.gif");
        // A small file named .gif and a Photo with the mime type image/gif make up the picked
        // picture.
        java.nio.file.Files.write(gif.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a'});
        java.util.ArrayList<com.huantansheng.easyphotos.models.album.entity.Photo> photos = new java.util.ArrayList<>();
        photos.add(new com.huantansheng.easyphotos.models.album.entity.Photo(android.net.Uri.fromFile(gif), gif.getPath(), "image/gif"));
        // The result is delivered to the pending album request as if the picker had returned this
        // one photo.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        // A format toast is expected, and no upload/avatar request may have been sent.
        AppRun.until(() -> "暂不支持该图片格式".equals(FeedTest.lastToast()));
        assertEquals("暂不支持该图片格式", FeedTest.lastToast());
        assertFalse(AppRun.sent(backend, "center-api-qqs/upload/avatar", null));
    }
}
