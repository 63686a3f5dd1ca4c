/*
 * Checks the photo grid on the mine tab after logging in through FeedTest.reachMain. Each tap on a
 * tile opens either an operation sheet or the photo popup, so every step starts from a freshly
 * laid-out tile. Tile 0's check option opens the full-screen viewer with one page. Its delete
 * option sends a remove to profile/avatar. Tile 1 opens the album, and the 40×40 PNG handed back
 * as the album's result is uploaded, then added through profile/avatar with the uploaded name
 * a2.jpg.
 */
package com.fenrora.quqianshou.profiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.AvatarImageActivity;
import com.fenrora.quqianshou.module.part3.MineFragment;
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

/** The mine tab's photos: one is viewed full screen, one removed through its operation sheet, and a new one picked, uploaded and added. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * findViewHolderForAdapterPosition only finds bound rows, so the grid is measured and laid out
     * at 1080×1920 first; without that the call returns null.
     */
    private static View tile(RecyclerView grid, int position) {
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_icon);
    }

    @Test
    public void removesAPhotoAndUploadsANewOne() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-avatar");
        // Granted up front, so the app's camera and storage checks pass without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        Activity main = FeedTest.reachMain("3001");
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(4).performClick();
        View mine = FeedTest.fragment((FragmentActivity) main, MineFragment.class).getView();
        // The grid's id comes from com.push.R, not the app's own R.
        RecyclerView grid = mine.findViewById(com.push.R.id.recyclerView);
        // check/detail answered: the photos are in the grid.
        AppRun.until(() -> grid.getAdapter().getItemCount() >= 2);
        assertTrue(grid.getAdapter().getItemCount() >= 2);

        tile(grid, 0).performClick();
        // The check option on the operation sheet opens the viewer.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_avatar_check).performClick();
        Activity viewer = AppRun.next();
        assertEquals(AvatarImageActivity.class, viewer.getClass());
        // The viewer's pager holds a single page.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());

        tile(grid, 0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.dialog_avatar_del).performClick();
        AppRun.until(() -> "删除成功".equals(FeedTest.lastToast()));
        // The index goes out as the string "1"; the request list is the failure message.
        assertTrue(backend.requests().toString(), AppRun.sent(backend, "center-api-qqs/profile/avatar", "\"type\":\"remove\"")
                && AppRun.sent(backend, "center-api-qqs/profile/avatar", "\"index\":\"1\""));

        // A real PNG file in the cache directory, so the upload has image bytes to read.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tile(grid, 1).performClick();
        // The photo popup is added to the main window, so the test waits for its album button.
        AppRun.until(() -> main.findViewById(R.id.tv_photoPopupView_album) != null);
        main.findViewById(R.id.tv_photoPopupView_album).performClick();
        // The album was started for a result; receiveResult returns the picked photo to main under
        // the keyOfEasyPhotosResult extra.
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(Uri.fromFile(picture), picture.getPath(), "image/png"));
        shadowOf(main).receiveResult(album, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        AppRun.until(() -> "上传成功".equals(FeedTest.lastToast()));
        // The upload must be sent, and then profile/avatar must add the uploaded name a2.jpg.
        assertTrue(AppRun.sent(backend, "center-api-qqs/upload/avatar", null));
        assertTrue(backend.requests().toString(), AppRun.sent(backend, "center-api-qqs/profile/avatar", "\"avatar\":\"a2.jpg\"")
                && AppRun.sent(backend, "center-api-qqs/profile/avatar", "\"type\":\"add\""));
    }
}
