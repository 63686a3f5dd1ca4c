/*
 * Builds an invite screen that shows the user's avatar, name, and either a special number or the
 * plain user id, plus a QR code for a download page URL that carries the invite code, name and
 * avatar. One button captures the content view into a bitmap, saves it to the media store and
 * opens a system share chooser; it first makes sure write-storage permission is granted. The other
 * button shares through the WxHelper builder using share data type 3. The captured bitmap is kept
 * in the bmp field, so later shares reuse the first capture. Tracking events go through
 * mBaseUserPresenter only when it is non-null.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.bean.Share;
import com.fenrora.commonlibrary.bean.ShareEventBean;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ServiceConfigH5;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.util.share.WxHelper;
import com.fenrora.quqianshou.widget.BeautyNumView;

public class CodeActivity extends BaseActivity {
    private static final String TAG = "CodeActivity";

    private PermissionHelper permissionHelper;
    View layout_content;
    private Bitmap bmp;
    private BeautyNumView beautyNumView;

    public CodeActivity() {
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CodeActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_code;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        findViewById(R.id.layout_header).setBackgroundColor(Color.parseColor("#1D1E20"));
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(com.push.R.id.header_title)).setText("邀请好友");

        ImageView iv_top = findViewById(R.id.iv_top);
        ImageView item_icon = findViewById(R.id.item_icon);
        ImageUtil.showImg(this, R.mipmap.ic_code_bg, iv_top, false);

        TextView tv_info1 = findViewById(R.id.tv_info1);
        TextView tv_info2 = findViewById(R.id.tv_info2);
        beautyNumView = findViewById(R.id.beauty_num_view);

        // The stored avatar decides both the displayed image and the avatar sent in the QR URL: a
        // value starting with "http" is used as is, any other non-empty value is prefixed with
        // Config.CND_AVATAR (for example "a.png" becomes CND_AVATAR + "a.png"), and an empty value
        // shows the default avatar while shareAvatar stays "".
        String avatar = Preference.getString(this, "avatar");
        String shareAvatar = "";
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                shareAvatar = avatar;
                ImageUtil.showImg(this, avatar, item_icon, true);
            } else {
                shareAvatar = Config.CND_AVATAR + avatar;
                ImageUtil.showImg(this, Config.CND_AVATAR + avatar, item_icon, true);
            }
        } else {
            ImageUtil.showImg(this, Config.DEFAULT_AVATAR, item_icon, true);
        }
        tv_info1.setText(Preference.getString(this, "userName"));
        // When the in-memory user has a special number, it replaces the stored userId, so the QR
        // code's inviteCode carries the special number rather than the plain id.
        EnterHall.User user = MemoryModel.getInstance().getUser();
        String userId = Preference.getString(this, "userId");
        if (user != null && FormatUtil.isNotEmpty(user.getNiceUid())) {
            beautyNumView.setVisibility(View.VISIBLE);
            tv_info2.setVisibility(View.GONE);
            beautyNumView.setBeautyTextColor(Color.WHITE);
            beautyNumView.setBeautyView(user.getNiceUid());
            userId = user.getNiceUid();
        } else {
            beautyNumView.setVisibility(View.GONE);
            tv_info2.setVisibility(View.VISIBLE);
            tv_info2.setText(userId);
        }
        layout_content = findViewById(R.id.layout_content);
        // The same pixel size is used for the QR bitmap's width and height, giving a square 135dp
        // code.
        int Dp_135 = FormatUtil.Dp2Px(this, 135.0F);

        ImageView iv_code = findViewById(R.id.iv_code);

        String path;

        String userName = Preference.getString(this, "userName");

        // The page URL from CommonHelper is followed by inviteCode, name, avatar, the
        // Config.H5_ENV segment and a fixed shareSource, each added as an "&" query part in that
        // order.
        path = String.format("%s&inviteCode=%s&name=%s&avatar=%s&%s&shareSource=%s",
                CommonHelper.getHtmlUrl(this, "downloadApp", ServiceConfigH5.getDownloadApp()),
                userId, userName, shareAvatar,
                Config.H5_ENV, "3000000000001_邀请好友_分享二维码");
        Log.d(TAG, "initView: share path created");
        // The encoded URL is drawn in black on white, and Glide then displays the generated
        // bitmap.
        Bitmap mBitmap = DataUtil.createQRCodeBitmap(path, Dp_135, Dp_135, "utf-8", null, "0", Color.BLACK, Color.WHITE);
        Glide.with(this).load(mBitmap).into(iv_code);

        View btn_confirm = findViewById(R.id.btn_confirm);
        View btn_confirm2 = findViewById(R.id.btn_confirm2);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission();
            }
        });
        btn_confirm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToMiniWX();
            }
        });


        // Records entry into the invite screen, passing the stored inviteCode.
        if (mBaseUserPresenter != null) {
            mBaseUserPresenter.traceAll(DeviceUtil.getTrackMap2(this, "3000000000000", "邀请好友", "进入邀请好友界面", "", "", Preference.getString(this, "inviteCode")));
        }
    }

    /**
     * The helper is created on first use and reused after that. If the permission is already
     * granted, sharing starts at once; otherwise share() runs from the grant callback.
     */
    private void requestPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        if (permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            share();
        } else {
            permissionHelper.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionScene.file_operate, new PermissionCallback() {
                @Override
                public void onGranted(String[] permissionNames) {
                    share();
                }
            });
        }
    }


    /**
     * Handles only request code 314 and re-checks the permission through OSUtils. The isDestroyed
     * guard keeps a finished activity from starting a share or a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isDestroyed()) return;
        if (requestCode == 314) {
            if (OSUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                share();
            } else {
                ToastUtil.show("请前往设置中打开文件存储权限");
            }
        }
    }

    private void share() {
        try {
            if (mBaseUserPresenter != null) {
                mBaseUserPresenter.traceAll(DeviceUtil.getTrackMap2(this, "3000000000000", "邀请好友", "分享二维码", "", "", Preference.getString(this, "inviteCode")));
            }
            // Captures layout_content only once, at its measured size, in ARGB_8888. Later shares
            // send this same bitmap even if the view has changed since.
            if (bmp == null) {
                bmp = Bitmap
                        .createBitmap(
                                layout_content.getMeasuredWidth(),
                                layout_content.getMeasuredHeight(),
                                Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                layout_content.draw(canvas);
            }
            // Each share inserts a new image into the media store, and the returned content URI is
            // attached as EXTRA_STREAM. Any exception in this block ends the share with no message
            // to the user.
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
                    getContentResolver(), bmp, "趣牵手", "邀请你加入趣牵手"));
            Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setType("image/png");
            mIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(mIntent, "趣牵手"));
        } catch (Exception e) {
        }
    }

    /**
     * Shares share data type 3 using its content and the image at Config.CND_SHARE plus its img
     * path. The ShareEventBean carries the tracking ids, the stored invite code and the
     * shareSource and shareId query fragments.
     */
    public void shareToMiniWX() {
        Share shareBeanData = ShareHelper.getShareBeanData(3);
        new WxHelper.WxBuilder()
                .setShareTag("")
                .setUserPresenter(mBaseUserPresenter)
                .setWxContent(shareBeanData.getContent())
                .setWxShareImagePath(Config.CND_SHARE + shareBeanData.getImg())
                .setShareEventBean(new ShareEventBean("3000000000000",
                        "邀请好友",
                        "分享微信好友",
                        "&shareSource=3000000000001_",
                        "",
                        UserManager.getInviteCode(),
                        "&shareId=6000"
                ))
                .setShare(shareBeanData)
                .build()
                .shareToWx();
    }
}
