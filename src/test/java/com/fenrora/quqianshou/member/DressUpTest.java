/*
 * Checks the dress-up screen. Avatar frames from a saved shop list must appear under owned and
 * unowned headers. Taking off and putting back on the owned frame sends effectUnwear and then
 * effectWear, and flips its button text each time. Tapping an unowned frame opens its preview. A
 * second test saves two entry mounts and checks that the worn one swaps when the other is clicked.
 * The shop content is saved in preferences before the main page is reached, and rows are looked up
 * through TasksTest helpers.
 */
package com.fenrora.quqianshou.member;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part3.activity.DressPreviewActivity;
import com.fenrora.quqianshou.module.part3.activity.MyDressUpActivity;
import com.fenrora.quqianshou.module.part3.fragment.MyMountFragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My dress-up: owned and unowned avatar frames, wear/unwear (hall.effectWear/effectUnwear), preview of one. */
@RunWith(RobolectricTestRunner.class)
public class DressUpTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /**
     * Reads the text of a TextView inside a row; the cast throws if the id names a view of another
     * type.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsFramesWearsUnwearsAndPreviews() throws Exception {
        BackendStandIn backend = AppRun.backend("member-dress");
        Application app = RuntimeEnvironment.getApplication();
        // Saved before the main page and the screen open, so names, types and sources for effect
        // ids 2001, 2002 and 3001 are in preferences when rows are built.
        Preference.saveString(app, "key_shop_content", "[{\"effectId\":\"2001\",\"name\":\"金框\",\"type\":\"head\",\"source\":\"活动\"},"
                + "{\"effectId\":\"2002\",\"name\":\"银框\",\"type\":\"head\",\"source\":\"商城\"},{\"effectId\":\"3001\",\"name\":\"座驾\",\"type\":\"car\"}]");
        Activity main = WebPagesTest.reachMain();
        MyDressUpActivity.start(main);
        MyDressUpActivity dress = (MyDressUpActivity) AppRun.next();
        // Waits for at least four rows in list 0, checked below in order: owned header, 2001,
        // unowned header, 2002.
        AppRun.until(() -> TasksTest.rows(dress, 0) >= 4);
        assertEquals("已拥有", text(TasksTest.row(dress, 0, 0), R.id.tv_adapterTypeHead_title));
        View owned = TasksTest.row(dress, 0, 1);
        assertEquals("金框", text(owned, R.id.tv_avatar_name));
        // 2001 starts worn, so its button offers 卸下 (take off).
        assertEquals("卸下", text(owned, R.id.tv_avatar_zb));
        assertEquals("未拥有", text(TasksTest.row(dress, 0, 2), R.id.tv_adapterTypeHead_title));
        assertEquals("银框", text(TasksTest.row(dress, 0, 3), R.id.tv_avatar_name));

        // This click takes 2001 off, and the wait rereads row 1 because the list may rebind that
        // row after the reply.
        owned.findViewById(R.id.tv_avatar_zb).performClick();
        AppRun.until(() -> "装备".equals(text(TasksTest.row(dress, 0, 1), R.id.tv_avatar_zb)));
        // The unwear request must name 2001 as a string id, quotes included.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.effectUnwear") && r.body.contains("\"effectId\":\"2001\"")));
        assertEquals("已卸下", TasksTest.lastToast());
        // The row view is fetched again after the update, since the earlier reference may no
        // longer show row 1.
        owned = TasksTest.row(dress, 0, 1);
        assertEquals("装备", text(owned, R.id.tv_avatar_zb));
        owned.findViewById(R.id.tv_avatar_zb).performClick();
        AppRun.until(() -> "卸下".equals(text(TasksTest.row(dress, 0, 1), R.id.tv_avatar_zb)));
        // Only the type head is checked in the wear request body, not the effect id.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("hall.hallHandler.effectWear") && r.body.contains("\"type\":\"head\"")));
        assertEquals("装备成功", TasksTest.lastToast());
        assertEquals("卸下", text(TasksTest.row(dress, 0, 1), R.id.tv_avatar_zb));

        // Row 3 is 2002, which is not owned, so the preview shows its name and 暂未拥有 as content.
        TasksTest.row(dress, 0, 3).performClick();
        Activity preview = AppRun.next();
        assertEquals(DressPreviewActivity.class, preview.getClass());
        assertEquals("银框", ((TextView) preview.findViewById(R.id.tv_dressPreview_title)).getText().toString());
        assertEquals("暂未拥有", ((TextView) preview.findViewById(R.id.tv_dressPreview_content)).getText().toString());
    }

    @Test
    public void mountsOwnedAtSignInAreListedAndTheOtherIsWorn() throws Exception {
        BackendStandIn backend = AppRun.backend("member-dress");
        Preference.saveString(RuntimeEnvironment.getApplication(), "key_shop_content",
                "[{\"effectId\":\"4001\",\"name\":\"跑车\",\"type\":\"enter\",\"sub_type\":\"0\"},"
                + "{\"effectId\":\"4002\",\"name\":\"游艇\",\"type\":\"enter\",\"sub_type\":\"1\"}]");
        MyDressUpActivity.start(WebPagesTest.reachMain());
        MyDressUpActivity dress = (MyDressUpActivity) AppRun.next();
        // owned mounts are listed last-owned first
        RecyclerView mounts = dress.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyMountFragment).findFirst().get().getView().findViewById(R.id.rv_mount);
        // Row 2 is 4001 shown as worn (卸下) and row 1 is 4002 offered to wear (装备). Row 0 is not
        // checked here.
        assertEquals("跑车", text(TasksTest.row(mounts, 2), R.id.item_title));
        assertEquals("卸下", text(TasksTest.row(mounts, 2), R.id.item_fun));
        assertEquals("游艇", text(TasksTest.row(mounts, 1), R.id.item_title));
        assertEquals("装备", text(TasksTest.row(mounts, 1), R.id.item_fun));

        // Clicking the whole 4002 row wears it, after which 4001's button goes back to 装备, so only
        // one of the two shows as worn.
        TasksTest.row(mounts, 1).performClick();
        assertTrue(AppRun.until(() -> "卸下".equals(text(TasksTest.row(mounts, 1), R.id.item_fun))));
        assertTrue(AppRun.sent(backend, "hall.hallHandler.effectWear", "\"effectId\":\"4002\""));
        assertEquals("装备", text(TasksTest.row(mounts, 2), R.id.item_fun));
    }
}
