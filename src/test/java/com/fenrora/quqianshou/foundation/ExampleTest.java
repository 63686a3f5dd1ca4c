/*
 * Launches the sample screen, waits for its list adapter to hold two items and checks the first
 * item's description. It then clicks the floating button once and checks that the toast reports a
 * count of 1.
 */
package com.fenrora.quqianshou.foundation;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.core.R;
import com.fenrora.quqianshou.core.example.ExampleActivity;
import com.fenrora.quqianshou.core.example.ExampleRvAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The sample screen loads its list through its mock interceptor and shows the articles; the button counts clicks. */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {
    @After
    public void tearDown() throws Exception {
        // JUnit runs this after each test, whether the test passed or failed.
        AppRun.end();
    }

    @Test
    public void theSampleListShowsTheMockArticles() throws Exception {
        AppRun.withoutCrashGuard();
        ExampleActivity activity = AppRun.launch(ExampleActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rvNewsHome);
        ExampleRvAdapter adapter = (ExampleRvAdapter) list.getAdapter();
        // The list fills after launch, so the test polls with AppRun.until before asserting.
        AppRun.until(() -> adapter.getItemCount() == 2);
        assertEquals(2, adapter.getItemCount());
        assertEquals("Description", adapter.getCurrentList().get(0).getDescription());
        activity.findViewById(R.id.fabStar).performClick();
        // The toast text is read only once a toast exists; one click gives a count of 1.
        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Fab clicked count 1", ShadowToast.getTextOfLatestToast());
    }
}
