/*
 * Covers the invite screens. The QR card is drawn with native graphics, and its bitmap is decoded
 * with ZXing to check the invite code in the link. Binding an inviter waits for the id field to
 * unlock, searches for 30002 and confirms. The recruiter ranking shows two header numbers and
 * opens a score detail list. The invite page shows an earnings figure and opens the
 * invited-friends list. The describe helper gathers every TextView text in a row for the contains
 * checks.
 */
package com.fenrora.quqianshou.member;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.ZMActivity;
import com.fenrora.quqianshou.module.common.ZMDetailActivity;
import com.fenrora.quqianshou.module.part3.activity.BindInviteActivity;
import com.fenrora.quqianshou.module.part3.activity.InviteFriendActivity;
import com.fenrora.quqianshou.module.part3.activity.MyInviteFriendActivity;
import com.fenrora.quqianshou.module.part4.activity.CodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Invites: the QR card, binding an inviter, and the recruiter ranking with its score detail. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    /** The texts of a list row. */
    private static String describe(android.view.View row) {
        // Walks the view tree breadth first with a queue and appends each TextView's text and a
        // space, so nested layouts are covered. A row with no TextView gives an empty string.
        StringBuilder sb = new StringBuilder();
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(row);
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
            if (v instanceof android.view.ViewGroup) {
                // Children are queued in index order, so texts come out level by level, in child
                // order within a level.
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return sb.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCardCarriesTheInviteLink() throws Exception {
        AppRun.backend("member-invite");
        Activity main = WebPagesTest.reachMain();
        CodeActivity.startActivity(main);
        Activity card = AppRun.next();
        // The wait ends once the ImageView holds a BitmapDrawable, which is the point at which the
        // code image has been set.
        AppRun.until(() -> ((ImageView) card.findViewById(R.id.iv_code)).getDrawable() instanceof BitmapDrawable);
        assertEquals("3001", text(card, R.id.tv_info2));
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        // Copies the ARGB pixels row by row with stride equal to the width into one array, the
        // form RGBLuminanceSource takes. A 300 by 300 bitmap gives 90,000 ints.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns luminance into black and white before QRCodeReader decodes. decode
        // throws NotFoundException when no code is found, which fails the test.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The ampersands on both sides make 3001 a whole query parameter rather than the start of
        // a longer code.
        assertTrue(link, link.contains("&inviteCode=3001&"));
    }

    @Test
    public void bindsAnInviter() throws Exception {
        BackendStandIn backend = AppRun.backend("member-invite");
        Activity main = WebPagesTest.reachMain();
        BindInviteActivity.startActivity(main);
        Activity bind = AppRun.next();
        // inviteInfo answered that no inviter is bound: the id can be typed
        AppRun.until(() -> bind.findViewById(R.id.edit_content).isEnabled());
        // The field unlocks only after the inviteInfo reply, so this request must already be in
        // the log.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/user/inviteInfo")));
        ((EditText) bind.findViewById(R.id.edit_content)).setText("30002");
        bind.findViewById(R.id.btn_search).performClick();
        // Waits for the search result to fill the title; the id line shows the id with an ID:
        // prefix.
        AppRun.until(() -> "Bob".equals(text(bind, R.id.item_title)));
        assertEquals("Bob", text(bind, R.id.item_title));
        assertEquals("ID:30002", text(bind, R.id.item_id));
        bind.findViewById(R.id.btn_confirm).performClick();
        // After binding, the confirm button's text becomes 您已绑定邀请人 and the id field is disabled.
        AppRun.until(() -> "您已绑定邀请人".equals(text(bind, R.id.btn_confirm)));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/user/inviteBind") && r.body.contains("30002")));
        assertEquals("您已绑定邀请人", text(bind, R.id.btn_confirm));
        assertTrue(!bind.findViewById(R.id.edit_content).isEnabled());
    }

    @Test
    public void recruiterRankingAndScoreDetail() throws Exception {
        AppRun.backend("member-invite");
        Activity main = WebPagesTest.reachMain();
        ZMActivity.startActivity(main);
        Activity rank = AppRun.next();
        // Waits for 88 in item_tag3, then checks that item_tag2 shows 2.
        AppRun.until(() -> "88".equals(text(rank, R.id.item_tag3)));
        assertEquals("2", text(rank, R.id.item_tag2));
        assertEquals("88", text(rank, R.id.item_tag3));
        // The whole screen text is the failure message. Row 0 of the ranking list must contain the
        // expected name.
        assertTrue(AppRun.describe(rank) + "", describe(TasksTest.row((RecyclerView) rank.findViewById(R.id.recyclerView), 0)).contains("Cat"));
        rank.findViewById(R.id.tv_detail).performClick();
        Activity detail = AppRun.next();
        assertEquals(ZMDetailActivity.class, detail.getClass());
        // The detail list fills after the screen opens, so the wait is on the adapter having any
        // item.
        AppRun.until(() -> ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        assertTrue(AppRun.describe(detail).contains("88"));
        String row = describe(TasksTest.row((RecyclerView) detail.findViewById(R.id.recyclerView), 0));
        assertTrue(row, row.contains("Dan") && row.contains("邀请注册"));
    }

    @Test
    public void invitePageOpensMyInvitedFriends() throws Exception {
        BackendStandIn backend = AppRun.backend("member-invite");
        Activity main = WebPagesTest.reachMain();
        InviteFriendActivity.startAction(main, 0);
        Activity invite = AppRun.next();
        // Waits for 12.34 on screen, then checks that the qixiInviteRank request was made.
        AppRun.until(() -> AppRun.describe(invite).contains("12.34"));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/record/qixiInviteRank")));
        String screen = AppRun.describe(invite);
        assertTrue(screen, screen.contains("邀好友赚现金") && screen.contains("12.34"));
        invite.findViewById(R.id.tv_inviteFriend_totalPersonContent).performClick();
        Activity friends = AppRun.next();
        assertEquals(MyInviteFriendActivity.class, friends.getClass());
        RecyclerView list = friends.findViewById(R.id.rv_myInvite);
        // The adapter is cast to BaseQuickAdapter to read its data list. At least two entries are
        // needed because rows 0 and 1 are read below.
        AppRun.until(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() >= 2);
        // The two rows are joined so the check does not depend on which friend comes first.
        String rows = describe(TasksTest.row(list, 0)) + describe(TasksTest.row(list, 1));
        assertTrue(rows, rows.contains("Fay") && rows.contains("+5.00元") && rows.contains("已实名") && rows.contains("Gus") && rows.contains("未实名"));
    }
}
