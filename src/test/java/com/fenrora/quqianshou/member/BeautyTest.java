/*
 * Reaches the main page through WebPagesTest.reachMain and starts the beauty preview, which itself
 * starts the adjustment screen. On that screen it sets the seek bar to 60 for the item first
 * selected, then selects face item 2 and sets 30. Confirming saves the levels as floats under keys
 * starting with 3001_, shows a success toast and finishes with RESULT_OK. The preview is then
 * handed that result and finishes too.
 */
package com.fenrora.quqianshou.member;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part4.activity.BeautyAdjustmentActivity;
import com.fenrora.quqianshou.module.part4.activity.BeautyPreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Beauty camera: the preview opens the adjustment screen, a whitening and a face-thinning level are set and saved. */
@RunWith(RobolectricTestRunner.class)
public class BeautyTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void previewOpensAdjustmentAndSavesLevels() throws Exception {
        AppRun.backend("member-beauty");
        Activity main = WebPagesTest.reachMain();
        BeautyPreviewActivity.start(main);
        Activity preview = AppRun.next();
        assertEquals(BeautyPreviewActivity.class, preview.getClass());
        // A peek leaves the intent in place so it can be passed to receiveResult later.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity adjust = AppRun.next();
        assertEquals(BeautyAdjustmentActivity.class, adjust.getClass());
        // the pager has made its beauty page, whose face list is used below
        AppRun.until(() -> adjust.findViewById(R.id.rv_beautyFace) != null);

        SeekBar bar = adjust.findViewById(R.id.seekBar_beautyAdjust);
        // A progress of 60 shows as "60" and is saved as 0.6, one hundredth of the progress.
        bar.setProgress(60);
        assertEquals("60", ((TextView) adjust.findViewById(R.id.tv_beautyAdjust_number)).getText().toString());
        RecyclerView faces = adjust.findViewById(R.id.rv_beautyFace);
        // Robolectric does not lay out this list by itself; the test measures and lays it out so
        // that the holder at position 2 is bound and not null.
        faces.scrollToPosition(2);
        faces.measure(0, 0);
        faces.layout(0, 0, 1000, 400);
        faces.findViewHolderForAdapterPosition(2).itemView.performClick();
        // This value applies to the selected face item and is saved as 0.3 cheek thinning.
        bar.setProgress(30);
        adjust.findViewById(R.id.tv_beautyAdjust_confirm).performClick();
        assertEquals(0.6f, Preference.getFloat(adjust, "3001_mColorLevel"), 0.001f);
        assertEquals(0.3f, Preference.getFloat(adjust, "3001_mCheekThinning"), 0.001f);
        assertEquals("修改美颜成功！", TasksTest.lastToast());
        assertTrue(adjust.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());

        // Hands the adjustment result back to the preview.
        shadowOf(preview).receiveResult(open, Activity.RESULT_OK, null);
        assertTrue(preview.isFinishing());
    }
}
