package com.fenrora.quqianshou.member;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part3.activity.HBActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Invite poster: the mini-program code from user/wxACode goes on the poster, which is saved as a picture for WeChat. */
@RunWith(RobolectricTestRunner.class)
public class PosterTest {
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void makesAndSavesThePoster() throws Exception {
        BackendStandIn backend = AppRun.backend("member-poster");
        Activity main = WebPagesTest.reachMain();
        HBActivity.startActivity(main, false);
        Activity poster = AppRun.next();
        // the code from user/wxACode is on the poster (in place of the layout's placeholder shape)
        AppRun.until(() -> ((ImageView) poster.findViewById(R.id.iv_share_code)).getDrawable() instanceof BitmapDrawable);
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("center-api-qqs/user/wxACode")));
        assertTrue(AppRun.describe(poster).contains("生成海报"));
        assertNotNull(((ImageView) poster.findViewById(R.id.iv_share_code)).getDrawable());

        File folder = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/WeiXin");
        poster.findViewById(R.id.btn_confirm).performClick();
        // saved on a background thread, then told on the main one
        AppRun.until(() -> ("图片已保存至" + folder.getAbsolutePath()).equals(TasksTest.lastToast()));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
        assertEquals("图片已保存至" + folder.getAbsolutePath(), TasksTest.lastToast());
    }
}
