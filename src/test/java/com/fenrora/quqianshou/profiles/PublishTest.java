/*
 * Publishes a trend end to end on the publish screen. First the hall reply stores the user's
 * province. The album is then answered with a PNG written to the cache dir, and a topic is picked
 * from the topic sheet. The picture goes out through trend/pic. The later trend/publish body must
 * carry the content, the picture path, topic id 7 and the stored province. Replies arrive
 * asynchronously, so each step waits on a visible effect before the next.
 */
package com.fenrora.quqianshou.profiles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part1.activity.DynamicPublishActivity;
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

/** Publishing a trend: an album image, a topic from the topic sheet and the stored place, uploaded then posted. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void publishesATrendWithAnImageATopicAndAPlace() throws Exception {
        BackendStandIn backend = AppRun.backend("profiles-publish");
        // enterMain takes the same script name as the backend. Its hall reply is what stores
        // userProvince.
        AppRun.enterMain("profiles-publish");
        // The place the screen offers is the hall user's province, stored from the hall's reply.
        AppRun.until(() -> "杭州".equals(Preference.getString(RuntimeEnvironment.getApplication(), "userProvince")));
        // Camera and storage permissions are granted before the screen opens, ahead of the photo
        // tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        Activity publish = AppRun.launch(DynamicPublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicPublishActivity.class));
        ((EditText) publish.findViewById(R.id.ed_content)).setText("Hello trend");

        // A real 40 by 30 PNG is written so the picked Photo points at a file that exists and
        // decodes. Its uri and its path name the same file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(Uri.fromFile(picture), picture.getPath(), "image/png"));
        publish.findViewById(R.id.photo_iv).performClick();
        // The pick is delivered under the keyOfEasyPhotosResult extra as a list holding a single
        // Photo.
        Intent picked = new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos);
        // getNextStartedActivityForResult pops the album request. receiveResult then answers that
        // same intent with RESULT_OK and the pick, which reaches the screen's result handling with
        // the matching request code.
        Intent album = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, picked);
        RecyclerView grid = publish.findViewById(R.id.recyclerView);
        // One picked image leaves the grid with two items, so waiting for exactly 2 marks the
        // result as handled.
        AppRun.until(() -> ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size() == 2);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size());

        // The topic tap opens a dialog; its rlv list and adapter may not exist yet, hence the null
        // checks on every poll.
        publish.findViewById(R.id.hot_talk_iv).performClick();
        // trend/topicList answered: the topic sheet lists the topics.
        AppRun.until(() -> {
            android.app.Dialog sheet = ShadowDialog.getLatestDialog();
            RecyclerView rows = sheet == null ? null : sheet.findViewById(R.id.rlv);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0;
        });
        RecyclerView topics = ShadowDialog.getLatestDialog().findViewById(R.id.rlv);
        // A RecyclerView has no bound view holders until it is measured and laid out. A 1080 by
        // 1920 pass binds the first rows, so position 0 can be clicked.
        topics.measure(1080, 1920);
        topics.layout(0, 0, 1080, 1920);
        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        TextView topic = publish.findViewById(R.id.tv_topic);
        AppRun.until(() -> topic.getText().length() > 0);
        // The first row is the topic Weekend, whose id 7 is checked later in the post body.
        assertEquals("Weekend", topic.getText().toString());

        // The screen finishing is the sign the publish reply came back. Both requests are looked
        // up only after that.
        publish.findViewById(R.id.tv_publish).performClick();
        // The picture uploaded, then trend/publish answered: the screen closes.
        AppRun.until(publish::isFinishing);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/trend/pic")));
        // findFirst().get() throws when no publish request was recorded, which fails the test as
        // surely as the assertion would.
        BackendStandIn.Request post = backend.requests().stream()
                .filter(r -> r.path.equals("center-api-qqs/trend/publish")).findFirst().get();
        // The body is the assertion message, so a failure prints exactly what was sent.
        assertTrue(post.body, post.body.contains("\"content\":\"Hello trend\"") && post.body.contains("trend/2026/p1.jpg")
                && post.body.contains("\"topicId\":7") && post.body.contains("杭州"));
        assertTrue(publish.isFinishing());
    }
}
