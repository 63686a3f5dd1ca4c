/*
 * Shows an invite-friends screen in a full mode or a half mode, the half mode sliding in and out
 * with custom animations and showing a dismissable group instead of the header. Setup requests a
 * share code and a rank list; the rank is bound to the sort layout and the decoded code bytes are
 * kept in mShareSource. shareAndSaveBitmap saves a poster with the code, avatar and nickname to
 * the gallery at most once per 24 hours per user id, asking for storage permission first when
 * needed, and starts a share through WxHelper. initView depends on mType being read in
 * parseIntent.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.fenrora.commonlibrary.bean.Share;
import com.fenrora.commonlibrary.bean.ShareEventBean;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FileUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.InviteRankBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.util.share.WxHelper;
import com.fenrora.quqianshou.widget.InviteFriendSortLayout;
import com.fenrora.quqianshou.widget.StatusBarHeightView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener, UserView {

    public static final int TYPE_INVITE_ALL = 0;
    public static final int TYPE_INVITE_HALF = 1;
    private static final String PARAMS_TYPE = "PARAMS_TYPE";

    private InviteFriendSortLayout mIfslContainer;
    private String mAvatar;
    private String mNickName;
    private int mGender;
    /**
     * Decoded share-code image; null until GET_SHARE_CODE succeeds, and saved posters leave the
     * code image empty while it is null.
     */
    private byte[] mShareSource;
    private int mType = TYPE_INVITE_ALL;
    private UserPresenter mUserPresenter;

    /**
     * 24 × 60 × 60 × 1000 = 86 400 000 ms, one day.
     */
    private static final long SAVE_DURATION_TIME = 24 * 60 * 60 * 1000;

    public static void startAction(Context context, int type) {
        Intent intent = new Intent(context, InviteFriendActivity.class);
        intent.putExtra(PARAMS_TYPE, type);
        context.startActivity(intent);
        // Half mode swaps in the activity_open animation, which needs an Activity context; other
        // contexts keep the default transition.
        if (context instanceof Activity && type == TYPE_INVITE_HALF) {
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_invite_friend;
    }


    @Override
    public void initView() {
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setImageResource(R.mipmap.ic_back_w);
        btnBack.setOnClickListener(this);
        findViewById(R.id.view_inviteFriend_dismiss).setOnClickListener(this);
        findViewById(R.id.iv_inviteFriend_halfBack).setOnClickListener(this);
        TextView headerTitle = findViewById(com.push.R.id.header_title);
        headerTitle.setText("邀好友赚现金");
        headerTitle.setTextColor(Color.WHITE);

        Group group = findViewById(R.id.group_inviteFriend);
        StatusBarHeightView header = findViewById(R.id.layout_inviteFriend_header);
        // Half mode shows the dismiss group and hides the header while keeping its space; full
        // mode removes the group entirely.
        if (mType == TYPE_INVITE_HALF) {
            group.setVisibility(View.VISIBLE);
            header.setVisibility(View.INVISIBLE);
        } else {
            group.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
        }
        mIfslContainer = findViewById(R.id.ifsl_container);
        // The mode is given to the layout here, before bindData receives the rank bean in success.
        mIfslContainer.initData(mType);

        // Both replies arrive in success, as GET_SHARE_CODE and QIXI_INVITE_FRIEND_DATA.
        mUserPresenter.getShareCode();
        mUserPresenter.qixiQueryRank();
    }


    @Override
    public void parseIntent() {
        Intent intent = getIntent();
        // A missing extra means full mode; the profile values read here are reused by saveBitmap.
        mType = intent.getIntExtra(PARAMS_TYPE, TYPE_INVITE_ALL);
        mAvatar = Preference.getString(this, "avatar");
        mNickName = Preference.getString(this, "userName");
        mGender = Preference.getInt(this, "userGender");

    }

    @Override
    public void finish() {
        super.finish();
        if (mType == TYPE_INVITE_HALF) {
            // Overridden after super.finish so half mode leaves with activity_close while the
            // screen below uses activity_stay.
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // All three close controls go through finish, so half mode always gets its exit
            // animation.
            case R.id.btn_back:
            case R.id.view_inviteFriend_dismiss:
            case R.id.iv_inviteFriend_halfBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void success(int requestType, Object result) {
        switch (requestType) {
            case UserView.QIXI_INVITE_FRIEND_DATA:
                InviteRankBean bean = (InviteRankBean) result;
                mIfslContainer.bindData(bean);
                break;
            case UserView.GET_SHARE_CODE:
                if (result instanceof ResponseBody) {
                    ResponseBody responseBody = (ResponseBody) result;
                    try {
                        // On a read or decode error mShareSource keeps its earlier value, null if
                        // no reply has succeeded yet.
                        mShareSource = Base64.decode(responseBody.string(), Base64.DEFAULT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String s) {
        ToastUtil.show(s);
    }

    public void shareAndSaveBitmap() {
        if (OSUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveBitmap();
        } else {
            // Sharing below starts without waiting for this dialog; if permission is granted, the
            // save happens in onRequestPermissionsResult under request code 314.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    314);
        }
        shareToMiniWX();
    }

    private void saveBitmap() {
        final String uid = Preference.getString(this, "userId");
        // The key is per user, e.g. KEY_QQS_SAVE_SHARE_PIC_42; if the last save was 3 600 000 ms
        // ago, 3 600 000 < 86 400 000 and the method returns without saving.
        long lastSaveTime = Preference.getLong(this, "KEY_QQS_SAVE_SHARE_PIC_" + uid);
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastSaveTime < SAVE_DURATION_TIME) {
            return;
        }
        // The time is stored before rendering, so even if rendering or saving fails, no other save
        // happens for 24 hours.
        Preference.saveLong(this, "KEY_QQS_SAVE_SHARE_PIC_" + uid, currentTimeMillis);
        // Inflated without a parent and never attached; it exists only to be drawn into a bitmap.
        View rlView = LayoutInflater.from(this).inflate(R.layout.layout_screen_active_view, null, false);
        ImageView viewById = rlView.findViewById(R.id.iv_screenLayoutActive_qrCode);
        if (null != mShareSource) {
            Glide.with(this).load(mShareSource).into(viewById);
        }
        ImageUtil.showCircleImage(this, (ImageView) rlView.findViewById(R.id.iv_screenLayoutActive_head), mAvatar, mGender);
        ((TextView) rlView.findViewById(R.id.tv_screenLayoutActive_name)).setText(mNickName);
        final View finalRlView = rlView;

        // Rendering waits 200 ms after the image loads are started; Observable.timer emits on
        // RxJava's computation scheduler, so the callback runs off the main thread.
        Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                Bitmap bitmap = CommonHelper.createBitmap(finalRlView, DeviceUtil.getWindowWidth(InviteFriendActivity.this), DeviceUtil.getWindowHeight(InviteFriendActivity.this));
                // Gallery name is per user, e.g. qqs_screenshot_42.
                FileUtil.updateAndSaveSystemImage(InviteFriendActivity.this, bitmap, "qqs_screenshot_" + uid);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result that arrives after destruction is ignored.
        if (isDestroyed()) {
            return;
        }
        switch (requestCode) {
            case 314:
                if (OSUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveBitmap();
                } else {
                    ToastUtil.show("请前往设置中打开文件存储权限");
                }
                break;
            default:
                break;
        }
    }

    public void shareToMiniWX() {
        // Share bean 3 supplies the content and image, the image name being prefixed with
        // Config.CND_SHARE; the user's invite code goes into the event bean.
        Share share = ShareHelper.getShareBeanData(3);
        new WxHelper.WxBuilder().setShareTag("").setUserPresenter(mUserPresenter)
                .setWxContent(share.getContent())
                .setWxShareImagePath(Config.CND_SHARE + share.getImg())
                .setShareEventBean(new ShareEventBean("3000000000000", "邀请活动", "邀请", "&shareSource=3000000000001_", "", UserManager.getInviteCode(), "&shareId=6000"))
                .setShare(share)
                .build()
                .shareToWx();
    }

}
