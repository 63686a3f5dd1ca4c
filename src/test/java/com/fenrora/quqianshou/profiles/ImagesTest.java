/*
 * Checks how trends show their media. One test opens DynamicDetailActivity for trend t1, lays out
 * its picture grid, taps the second of its three tappable pictures and follows ImageActivity's
 * counter as its pager moves. Another starts MediaPlaySimplyActivity on a URL built from
 * Config.CND_VIDEO and checks that the backend received the file request. The last draws the
 * default avatar with a red border and samples one pixel. The clickable helper gathers the
 * tappable pictures by walking the grid's view tree.
 */
package com.fenrora.quqianshou.profiles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.activity.MediaPlaySimplyActivity;
import com.fenrora.quqianshou.module.common.ImageActivity;
import com.fenrora.quqianshou.module.part1.activity.DynamicDetailActivity;
import com.fenrora.quqianshou.util.ImageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A trend's pictures: tapping the second opens the full-screen pager on it, and paging moves the counter; a trend's video plays from the CDN. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * A depth-first walk that collects, in child order, every ImageView that has a click listener,
     * so index 1 is the second picture shown; a view that is not a group ends the recursion.
     */
    private static void clickable(View v, List<View> found) {
        if (v instanceof ImageView && v.hasOnClickListeners()) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickable(((ViewGroup) v).getChildAt(i), found);
        }
    }

    @Test
    public void opensTheTappedPictureAndPages() throws Exception {
        AppRun.backend("profiles-images");
        AppRun.withoutCrashGuard();
        Activity detail = AppRun.launch(DynamicDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DynamicDetailActivity.class).putExtra("trendId", "t1").putExtra("curUid", "3002"));
        // trend/trendDetailNew answered: the trend is shown.
        AppRun.until(() -> ((TextView) detail.findViewById(R.id.dy_item_layout).findViewById(R.id.item_content)).getText().length() > 0);
        View grid = detail.findViewById(R.id.dy_item_layout).findViewById(R.id.item_trend_pic);
        // A fixed 1000-pixel width with no height limit lets the grid lay out all its pictures
        // before they are searched.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1000, grid.getMeasuredHeight());
        List<View> pictures = new ArrayList<>();
        clickable(grid, pictures);
        // Trend t1 has three pictures, so exactly three tappable images must be found.
        assertEquals(3, pictures.size());
        pictures.get(1).performClick();
        Activity viewer = AppRun.next();
        assertEquals(ImageActivity.class, viewer.getClass());
        TextView counter = viewer.findViewById(R.id.pos_tv);
        // The counter is 1-based, so tapping index 1 shows 2/3.
        AppRun.until(() -> "2/3".contentEquals(counter.getText()));
        ArrayList<String> list = viewer.getIntent().getStringArrayListExtra("list");
        // The viewer's list holds full URLs on the local server, and the failure message shows the
        // actual entry.
        assertTrue(list.get(1), list.get(1).startsWith("http://127.0.0.1") && list.get(1).endsWith("trend/b.jpg"));
        assertEquals("2/3", counter.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
    }

    @Test
    public void theVideoPlayerFetchesTheTrendsVideo() throws Exception {
        com.fenrora.backend.BackendStandIn backend = AppRun.backend("profiles-images");
        AppRun.withoutCrashGuard();
        // The URL uses the app's own CDN prefix, so the request reaches the path cdn/video/v1.mp4
        // that is checked below.
        String url = com.fenrora.quqianshou.util.Config.CND_VIDEO + "v1.mp4";
        Activity player = AppRun.launch(MediaPlaySimplyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MediaPlaySimplyActivity.class).putExtra("path", url));
        cn.jzvd.JzvdStd video = player.findViewById(R.id.video_player_standard);
        // The display gives the player's texture view its surface (no compositor runs here).
        video.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 720, 1280);
        AppRun.until(() -> AppRun.sent(backend, "cdn/video/v1.mp4", null));
        // The recorded requests serve as the failure message, to show what was fetched instead.
        assertTrue(backend.requests().toString(), AppRun.sent(backend, "cdn/video/v1.mp4", null));
        // The player keeps the exact URL it was given.
        assertEquals(url, video.jzDataSource.getCurrentUrl().toString());
        player.findViewById(R.id.close_image).performClick();
        // Clicking close_image finishes the player at once, with no wait.
        assertTrue(player.isFinishing());
    }

    /** A user without an avatar gets the default one, ringed with the colour and width the caller gives (colour first). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDefaultAvatarGetsItsBorder() throws Exception {
        AppRun.withoutCrashGuard();
        ImageView avatar = new ImageView(RuntimeEnvironment.getApplication());
        avatar.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        // After the view come the path, then 1, then Color.RED and 4, in that order. Swapping the
        // colour and width arguments would not ring the image in red.
        ImageUtil.showCircleBorderImage(RuntimeEnvironment.getApplication(), avatar, "", 1, Color.RED, 4);
        // The bitmap is set asynchronously, so the test polls until a BitmapDrawable appears, and
        // the NATIVE graphics mode makes its pixels real drawn values.
        assertTrue(AppRun.until(() -> {
            if (!(avatar.getDrawable() instanceof BitmapDrawable)) return false;
            Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
            // The pixel at the top centre, one row down, lies inside a 4-pixel ring, so it must
            // have the border colour.
            return shown.getPixel(shown.getWidth() / 2, 1) == Color.RED;
        }));
    }
}
