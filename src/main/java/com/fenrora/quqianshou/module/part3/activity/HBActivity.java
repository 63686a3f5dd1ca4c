/*
 * Builds a share poster screen. Setup fills two poster layouts with the stored avatar, user name,
 * poster background and share text, then asks the presenter for a share code whose Base64 reply is
 * decoded into three image views. Pressing confirm renders one layout into the bmp field and posts
 * EVENT_SHARE_CODE_DATA, which this same activity handles on a background thread by writing bmp as
 * a PNG under tencent/MicroMsg/WeiXin on external storage. It then posts
 * EVENT_SHARE_CODE_DATA_IN_USER_SAVE, which the main-thread handler turns into a toast. The
 * presenter and event bus registrations made in initView are undone in onDestroy.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.push.R;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class HBActivity extends BaseActivity implements View.OnClickListener, UserView {

    private static final String TAG = "HB3Activity";
    private View layout_share1;
    private View layout_share2;
    private View layout_share3;
    private ImageView iv_11;
    private ImageView iv_12;
    private ImageView iv_22;
    private ImageView iv_share_code;
    /**
     * Screen size cached by the first shareToWX call; both being zero means it has not been read
     * yet.
     */
    private int widthPixels;
    private int heightPixels;
    /**
     * Poster rendered by shareToWX and read by onSaveEvent on another thread; it stays null until
     * confirm is pressed, so a save event before that writes nothing.
     */
    private Bitmap bmp;
    private UserPresenter userPresenter;
    /**
     * Chooses which poster layout shareToWX renders; false when the launch intent lacks the extra.
     */
    private boolean fromDialog;

    /**
     * Stores the flag under the "fromDialog" extra that parseIntent reads back.
     */
    public static void startActivity(Context context, boolean fromDialog) {
        Intent intent = new Intent(context, HBActivity.class);
        intent.putExtra("fromDialog",fromDialog);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Forwards false whatever the caller passes in.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_hb;
    }

    @Override
    public void success(int requestType, Object result) {
        // Only GET_SHARE_CODE is acted on; every other request type reaches the default branch and
        // is ignored.
        switch (requestType) {
            default:
                break;
            case UserView.GET_SHARE_CODE:
                if (result instanceof ResponseBody) {
                    ResponseBody responseBody = (ResponseBody) result;
                    try {
                        // The body is read as text and Base64-decoded into image bytes, and Glide
                        // loads the same bytes into the code view and both posters' code spots; a
                        // read or decode error leaves all three views as they were.
                        byte[] decode = Base64.decode(responseBody.string(), Base64.DEFAULT);
                        Glide.with(this).load(decode).into(iv_share_code);
                        Glide.with(this).load(decode).into(iv_12);
                        Glide.with(this).load(decode).into(iv_22);
                    } catch (Exception e) {

                    }
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }


    @Override
    protected void onDestroy() {
        // Undoes the attach and register done in initView, so no further events reach either
        // handler.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        // Attached before getShareCode is called below so the reply can reach success or failed.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        ImageView btnBack = findViewById(R.id.btn_back);
        TextView headerTitle = findViewById(R.id.header_title);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("生成海报");

        ImageView iv1 = findViewById(com.fenrora.quqianshou.R.id.item_icon);
        ImageView iv2 = findViewById(com.fenrora.quqianshou.R.id.item_icon2);
        TextView tv = findViewById(com.fenrora.quqianshou.R.id.item_title);

        // An avatar starting with http is used as is; any other non-empty value is a path under
        // Config.CND_AVATAR, e.g. "a/b.png" becomes CND_AVATAR + "a/b.png"; an empty one falls
        // back to Config.DEFAULT_AVATAR. Both icons show the same image.
        String avatar = Preference.getString(this, "avatar");
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar,iv1,true);
                ImageUtil.showImg(this, avatar,iv2,true);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + avatar,iv1,true);
                ImageUtil.showImg(this, Config.CND_AVATAR + avatar,iv2,true);
            }
        } else {
            String defaultAvatar = Config.DEFAULT_AVATAR;
            ImageUtil.showImg(this, defaultAvatar,iv1,true);
            ImageUtil.showImg(this, defaultAvatar,iv2,true);
        }

        tv.setText(Preference.getString(this, "userName"));

        layout_share1 = findViewById(com.fenrora.quqianshou.R.id.layout_share1);
        layout_share2 = findViewById(com.fenrora.quqianshou.R.id.layout_share2);
        layout_share3 = findViewById(com.fenrora.quqianshou.R.id.layout_share3);
        iv_share_code = (ImageView) findViewById(com.fenrora.quqianshou.R.id.iv_share_code);
        iv_11 = (ImageView) findViewById(com.fenrora.quqianshou.R.id.iv_11);
        iv_12 = (ImageView) findViewById(com.fenrora.quqianshou.R.id.iv_12);
        iv_22 = (ImageView) findViewById(com.fenrora.quqianshou.R.id.iv_22);

        TextView tv51 = findViewById(com.fenrora.quqianshou.R.id.tv_t51);
        // Background file name and share text come from preferences; the background is loaded into
        // iv_11 with Config.CND_BG prepended.
        String bg = Preference.getString(this, "key_tag_share_poster_bg");

        tv51.setText(Preference.getString(this, "key_tag_share_content1"));

        ImageUtil.showImg(this, Config.CND_BG + bg,iv_11,false);

        // Asynchronous; the decoded code is shown only after success receives GET_SHARE_CODE.
        userPresenter.getShareCode();

        findViewById(com.fenrora.quqianshou.R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWX();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.fenrora.quqianshou.R.id.btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread for every CustomEvent, alongside onSaveEvent; the relogin and
     * reconnect-failed cases hide or show the alertDialog inherited from the base class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_ROOM_RELOGIN: {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
            break;
            case CustomEvent.EVENT_RECONNECT_FAILED: {
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
            break;
            case CustomEvent.EVENT_SHARE_CODE_DATA_IN_USER_SAVE: {
                // Same folder onSaveEvent writes to, joined with File.separator: <external
                // root>/tencent/MicroMsg/WeiXin; the toast appears only if it exists.
                String path = String.format("%s%s%s%s%s%s%s", Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator, "tencent", File.separator, "MicroMsg", File.separator, "WeiXin");
                File file = new File(path);
                if (file.exists()) {
                    ToastUtil.show(String.format("图片已保存至%s", file.getAbsolutePath()));
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void parseIntent() {
        Intent intent = getIntent();
        fromDialog = intent.getBooleanExtra("fromDialog", false);
    }


    /**
     * ThreadMode.ASYNC runs this off the main thread, so PNG compression and the file write do not
     * block the UI; only EVENT_SHARE_CODE_DATA from shareToWX is handled.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_SHARE_CODE_DATA) {
            if (bmp != null) {
                try {
                    String path = String.format("%s%s%s%s%s%s%s", Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator, "tencent", File.separator, "MicroMsg", File.separator, "WeiXin");
                    File file = new File(path);
                    if (!file.exists()) {
                        // mkdirs also creates missing parents; if creation fails, opening the
                        // stream below throws and the catch logs it.
                        file.mkdirs();
                    }
                    // Name is the current millisecond count plus ".png", so successive saves get
                    // distinct files.
                    File saveFile = new File(file.getAbsolutePath(), String.format("%s.png", System.currentTimeMillis()));
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(saveFile);
                    // PNG is lossless, so the quality argument 100 does not change the output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // Posted only after the stream is closed, so the toast follows a completed
                    // write.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHARE_CODE_DATA_IN_USER_SAVE));
                } catch (Exception e) {
                    Log.d(TAG, "onSaveEvent: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Renders the chosen layout at its current measured size onto an ARGB_8888 canvas backing bmp,
     * then hands saving to onSaveEvent through the event bus.
     */
    public  void shareToWX() {
        // Screen metrics are read once and kept; later calls skip this block because the fields
        // are no longer zero.
        if (widthPixels == 0 && heightPixels == 0) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            if (wm != null && wm.getDefaultDisplay() != null &&
                    getWindow() != null && getWindow().getAttributes() != null) {
                wm.getDefaultDisplay().getMetrics(outMetrics);
                widthPixels = outMetrics.widthPixels;
                heightPixels = outMetrics.heightPixels;
            }
        }
        if(fromDialog){
            // If the layout has not been measured yet its size is zero and createBitmap throws
            // IllegalArgumentException.
            bmp = Bitmap.createBitmap(layout_share2.getMeasuredWidth(), layout_share2.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            layout_share2.draw(canvas);
        }else{
            bmp = Bitmap.createBitmap(layout_share1.getMeasuredWidth(), layout_share1.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            layout_share1.draw(canvas);
        }
        if (bmp != null){
            // Logged byte count is width × height × 4 for ARGB_8888, e.g. 1080 × 1920 gives
            // 8294400.
            Log.d(TAG, "shareToWX: " + bmp.getByteCount());
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHARE_CODE_DATA));
        }

    }

    /**
     * 将View转换成Bitmap
     */
    public static Bitmap convertViewToBitmap(View v) {

        // UNSPECIFIED specs let the view take its own wanted size, the layout places it at the
        // origin with that size, and the drawing cache built from it is returned.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthMeasureSpec, heightMeasureSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        return bitmap;
    }
}
