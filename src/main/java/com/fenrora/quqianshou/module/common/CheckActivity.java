/*
 * Builds a device and account health check screen that scores six items: app version, camera
 * permission, microphone permission, identity verification, phone binding and WeChat binding.
 * checkPoint is the single place that redraws every row and the overall score, and it runs from
 * onResume, after each permission grant, after presenter success callbacks, after the repair
 * overlay closes and when a version result arrives over EventBus. Failing rows get click handlers
 * that start the matching fix: the update flow, a permission request, the verification screen, the
 * one-key phone bind or a WeChat auth request. EventBus registration and the presenter attachment
 * are made in initView and released in onDestroy.
 */
package com.fenrora.quqianshou.module.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.part3.activity.RepairActivity;
import com.fenrora.quqianshou.module.part4.activity.SMRZActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.ConfigUtils;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.widget.TypeRZ2Dialog;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CheckActivity extends BaseActivity implements UserView {

    TextView btn_confirm;
    UserPresenter userPresenter;
    ImageView item_icon;
    TextView tv_info, tv_info2, tv_info3, tv_info4;
    View layout_fix;
    TextView tv_info12, tv_info13, tv_info14;
    TextView tv_info22, tv_info23, tv_info24;
    TextView tv_info32, tv_info33, tv_info34;
    TextView tv_info42, tv_info43, tv_info44;
    TextView tv_info52, tv_info53, tv_info54;
    TextView tv_info62, tv_info63, tv_info64;

    private DownloadInfo mDownLoadInfo;
    private int point;
    private TypeRZ2Dialog typeRZ2Dialog;

    @Override
    public void success(int id, Object obj) {
        String userId;
        switch (id) {
            case UserView.BIND_PHONE_MOBILE:
                checkPoint();
                break;
            case UserView.BIND_PHONE_MOBILE2:
                ToastUtil.show("微信绑定成功");
                // The WeChat-bound flag is stored per user under "key_wx_bind" plus the user id,
                // and only when a non-empty user id is saved; otherwise nothing is written but the
                // screen still re-scores.
                userId = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(this, "key_wx_bind" + userId, true);
                }
                checkPoint();
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    public static void startActivity(Context mActivity) {
        Intent mIntent = new Intent(mActivity, CheckActivity.class);
        mActivity.startActivity(mIntent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_check;
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and false is always passed up, so this screen never fits system
        // windows whatever the caller asks.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors initView: the presenter view is detached, the EventBus subscription is
        // dropped so onEvent no longer fires on a dead activity, and all one-key login listeners,
        // including the anonymous ones created in checkPoint, are removed.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        OneKeyLoginManager.getInstance().removeAllListener();
        super.onDestroy();
    }

    @Override
    public void initView() {
        // The presenter and EventBus registration must exist before any row handler or
        // checkPoint-triggered bind call can use userPresenter.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView header_title = (TextView) findViewById(com.push.R.id.header_title);
        header_title.setText("检查异常");

        ImageView iv = (ImageView) findViewById(R.id.header_right_small);
        iv.setImageResource(R.mipmap.icon_check_setting);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepairActivity.start(CheckActivity.this);
            }
        });

        TextView customerView = (TextView) findViewById(R.id.item_kf);
        customerView.setText(Html.fromHtml(String.format("如有问题请联系客服：<font color='#F83E46'>立即联系></font>")));
        customerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.jumpToCustomer(CheckActivity.this, "checkHealth");
            }
        });

        tv_info12 = (TextView) findViewById(R.id.tv_info12);
        tv_info13 = (TextView) findViewById(R.id.tv_info13);
        tv_info14 = (TextView) findViewById(R.id.tv_info14);
        tv_info22 = (TextView) findViewById(R.id.tv_info22);
        tv_info23 = (TextView) findViewById(R.id.tv_info23);
        tv_info24 = (TextView) findViewById(R.id.tv_info24);
        tv_info32 = (TextView) findViewById(R.id.tv_info32);
        tv_info33 = (TextView) findViewById(R.id.tv_info33);
        tv_info34 = (TextView) findViewById(R.id.tv_info34);
        tv_info42 = (TextView) findViewById(R.id.tv_info42);
        tv_info43 = (TextView) findViewById(R.id.tv_info43);
        tv_info44 = (TextView) findViewById(R.id.tv_info44);
        tv_info52 = (TextView) findViewById(R.id.tv_info52);
        tv_info53 = (TextView) findViewById(R.id.tv_info53);
        tv_info54 = (TextView) findViewById(R.id.tv_info54);
        tv_info62 = (TextView) findViewById(R.id.tv_info62);
        tv_info63 = (TextView) findViewById(R.id.tv_info63);
        tv_info64 = (TextView) findViewById(R.id.tv_info64);

        layout_fix = findViewById(R.id.layout_fix);
        // Setting even a null listener makes the overlay clickable, so taps on it are consumed
        // instead of falling through to the rows underneath.
        layout_fix.setOnClickListener(null);
        View iv_close = findViewById(R.id.iv_close);
        TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setText(String.format("%s %s", DeviceUtil.getBrand(), DeviceUtil.getModel()));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_fix.setVisibility(View.GONE);
                // Closing the overlay re-scores; since btn_confirm has just saved the check time,
                // the "days since last check" hint now computes 0 days and is hidden when the
                // score is below 100.
                checkPoint();
            }
        });
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormatUtil.clipboardCopyText(DeviceUtil.getDeviceInfo());
            }
        });

        item_icon = (ImageView) findViewById(R.id.item_icon);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_info2 = (TextView) findViewById(R.id.tv_info2);
        tv_info3 = (TextView) findViewById(R.id.tv_info3);
        tv_info4 = (TextView) findViewById(R.id.tv_info4);
        btn_confirm = (TextView) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current time is stored as the last health check, which checkPoint later
                // reads to count days since the check.
                Preference.saveLong(CheckActivity.this, "key_user_check", System.currentTimeMillis());
                layout_fix.setVisibility(View.VISIBLE);
            }
        });

        // Posts the update-state event once at setup; the screen only learns about a newer version
        // when a DownloadInfo comes back through onEvent, and until then mDownLoadInfo stays null.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE));
        permissionHelper = new PermissionHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-scoring on every resume picks up changes made on other screens, such as a permission
        // granted in system settings or verification finished in SMRZActivity; checkPoint relies
        // on the views bound in initView.
        checkPoint();
    }

    private PermissionHelper permissionHelper;

    /**
     * Maps any scene other than camera to RECORD_AUDIO, so only the camera and audio scenes are
     * expected here; on grant the score is recomputed, and a denial has no callback in this
     * method.
     */
    private void requestPermission(PermissionScene scene) {
        if (permissionHelper == null) {
            return;
        }
        String permission;
        if (scene == PermissionScene.camera) {
            permission = Manifest.permission.CAMERA;
        } else {
            permission = Manifest.permission.RECORD_AUDIO;
        }
        permissionHelper.request(permission, scene, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                checkPoint();
            }
        });
    }

    private void checkPoint() {
        // Each passing check adds 100, so point ranges over 0, 100, …, 600 across the six checks,
        // and it is reset first so repeated calls do not accumulate.
        point = 0;
        // A null DownloadInfo, meaning no version result has arrived yet, is scored and shown the
        // same as being up to date.
        if (mDownLoadInfo == null) {
            point += 100;
            tv_info12.setText("（当前已经是最新版）");
            tv_info12.setTextColor(Color.parseColor("#16D96D"));
            tv_info13.setText("当前版本已经是最新版本");
            tv_info14.setBackgroundResource(R.mipmap.btn_bg_check2);
            tv_info14.setOnClickListener(null);
            tv_info14.setText("暂无更新");
        } else {
            // Only a strictly higher production version code counts as outdated; equal codes pass
            // the check.
            if (AppUtils.getVersionCode(this) >= mDownLoadInfo.getProdVersionCode()) {
                point += 100;
                tv_info12.setText("（当前已经是最新版）");
                tv_info12.setTextColor(Color.parseColor("#16D96D"));
                tv_info13.setText("当前版本已经是最新版本");
                tv_info14.setBackgroundResource(R.mipmap.btn_bg_check2);
                tv_info14.setOnClickListener(null);
                tv_info14.setText("暂无更新");
            } else {
                tv_info12.setText("（版本不是最新版本）");
                tv_info12.setTextColor(Color.parseColor("#FF5758"));
                tv_info13.setText("警告：版本不符，会造成非常多异常情况，必须立即升级版本！");
                tv_info14.setBackgroundResource(R.mipmap.btn_bg_check1);
                tv_info14.setText("升级版本");
                tv_info14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A force-update flag of -1 blocks the update with a toast asking the user
                        // to stop broadcasting or leave the live room first; any other value
                        // re-posts the update-state event to start the update flow.
                        if (mDownLoadInfo.getForceUpdateFlag() == -1) {
                            ToastUtil.show("请关播或退出直播间后再更新！");
                        } else {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE));
                        }
                    }
                });
            }
        }

        //检查摄像头
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            point += 100;
            tv_info22.setText("（摄像头已授权）");
            tv_info22.setTextColor(Color.parseColor("#16D96D"));
            tv_info23.setText("摄像头已授权，可正常上麦视频");
            tv_info24.setBackgroundResource(R.mipmap.btn_bg_check2);
            tv_info24.setOnClickListener(null);
            tv_info24.setText("已授权");
        } else {
            // When the camera is not granted, this branch only attaches the request handler; the
            // row's warning text comes from whatever the layout or an earlier call left there.
            tv_info24.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermission(PermissionScene.camera);
                }
            });
        }
        //检查麦克风
        if (OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            point += 100;
            tv_info32.setText("（麦克风已授权）");
            tv_info32.setTextColor(Color.parseColor("#16D96D"));
            tv_info33.setText("麦克风已授权，可正常上麦说话");
            tv_info34.setBackgroundResource(R.mipmap.btn_bg_check2);
            tv_info34.setOnClickListener(null);
            tv_info34.setText("已授权");
        } else {
            tv_info34.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermission(PermissionScene.audio);
                }
            });
        }
        //检查实名
        if (DeviceUtil.checkRealName(this)) {
            point += 100;
            tv_info42.setText("（身份已认证）");
            tv_info42.setTextColor(Color.parseColor("#16D96D"));
            tv_info43.setText("身份已认证，可正常开播、提现");
            tv_info44.setBackgroundResource(R.mipmap.btn_bg_check2);
            tv_info44.setOnClickListener(null);
            tv_info44.setText("已认证");
        } else {
            tv_info44.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SMRZActivity.startActivity(CheckActivity.this);
                }
            });
        }
        //检查手机号
        if (DeviceUtil.checkPhoneBind(this)) {
            point += 100;
            tv_info52.setText("（手机已绑定）");
            tv_info52.setTextColor(Color.parseColor("#16D96D"));
            tv_info53.setText("手机已绑定，可正常开播、提现");
            tv_info54.setBackgroundResource(R.mipmap.btn_bg_check2);
            tv_info54.setOnClickListener(null);
            tv_info54.setText("已绑定");
        } else {
            tv_info54.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bind theme is applied before opening the auth page so the one-key page
                    // shows the binding layout.
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getBindConfig(getApplicationContext()), null);
                    OpenLoginAuthListener openLoginAuthListener = new OpenLoginAuthListener() {
                        @Override
                        public void getOpenLoginAuthStatus(int i, String s) {
                            // Code 1000 means the auth page opened; any other code falls back to
                            // the manual phone login screen so the user can still bind.
                            if (i != 1000) {
                                //拉起登录页异常提供备选方案
                                LoginMobileActivityNew.startActivity(CheckActivity.this);
                            }
                        }
                    };

                    OneKeyLoginListener oneKeyLoginListener = new OneKeyLoginListener() {
                        @Override
                        public void getOneKeyLoginStatus(int i, String s) {
                            // Only a 1000 result carries a JSON body; a token is extracted and
                            // sent to bindPhoneApp, whose success callback re-scores the screen,
                            // while an empty token shows an authorization failure toast.
                            if (i == 1000) {
                                try {
                                    JSONObject jsonObj = new JSONObject(s);
                                    String token = jsonObj.optString("token");
                                    if (FormatUtil.isNotEmpty(token)) {
                                        userPresenter.bindPhoneApp(token);
                                    } else {
                                        ToastUtil.show("授权失败");
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    };

                    OneKeyLoginManager.getInstance().openLoginAuth(true, openLoginAuthListener,
                            oneKeyLoginListener);
                }
            });
        }
        //检查微信
        if (DeviceUtil.checkWxBind(this)) {
            point += 100;
            tv_info62.setText("（微信已绑定）");
            tv_info62.setTextColor(Color.parseColor("#16D96D"));
            tv_info63.setText("微信已绑定，可正常提现");
            tv_info64.setBackgroundResource(R.mipmap.btn_bg_check2);
            tv_info64.setOnClickListener(null);
            tv_info64.setText("已绑定");
        } else {
            tv_info64.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // WeChat binding is asynchronous: the auth request leaves the app and the
                    // result comes back as an EVENT_LOGIN event handled in onEvent.
                    showRz2Dialog();
                }
            });
        }

        // The 0–600 sum is scaled to 0–100 and truncated: five passes give 500 / 6 = 83.3, shown
        // as 83; three give 50; two give 33.3, shown as 33. All six give exactly 100, so the cap
        // below only guards the upper bound.
        int point2 = (int) (point / 6.0f);
        if (point2 > 100) {
            point2 = 100;
        }
        tv_info.setText(String.format("%s", point2));
        if (point2 < 100) {
            tv_info2.setText("建议优化");
            btn_confirm.setText("立即修复");
            // A stored value of 0 is treated as no check ever done, so the "never checked" prompt
            // is shown instead of a day count.
            long check = Preference.getLong(this, "key_user_check");
            if (check == 0) {
                tv_info3.setVisibility(View.VISIBLE);
                tv_info3.setText("未进行过体检，请立即体检");
            } else {
                // For example, a check saved on the previous day gives 1 and reads "已1天未体检"; a
                // check on the same day gives 0 and the hint is hidden.
                int lastCheckDay = FormatUtil.differentDays(new Date(check), new Date(System.currentTimeMillis()));
                if (lastCheckDay > 0) {
                    tv_info3.setVisibility(View.VISIBLE);
                    tv_info3.setText(String.format("已%s天未体检，请立即体检", lastCheckDay));
                } else {
                    tv_info3.setVisibility(View.GONE);
                }
            }
        } else {
            tv_info2.setText("系统健康");
            btn_confirm.setText("立即体检");
            tv_info3.setVisibility(View.GONE);
        }
        // Score bands: 100 shows the healthy icon, 80 to 99 and 50 to 79 share the middle icon
        // with different wording, and anything under 50, such as 33 with only two checks passing,
        // shows the worst icon.
        if (point2 == 100) {
            ImageUtil.showImg(this, R.mipmap.ic_check_1, item_icon, false);
            tv_info4.setText("当前系统健康，请放心使用");
        } else if (point2 >= 80) {
            ImageUtil.showImg(this, R.mipmap.ic_check_2, item_icon, false);
            tv_info4.setText("系统存在一定问题，请体检并优化");
        } else if (point2 >= 50) {
            ImageUtil.showImg(this, R.mipmap.ic_check_2, item_icon, false);
            tv_info4.setText("系统存在问题，请体检并优化");
        } else {
            ImageUtil.showImg(this, R.mipmap.ic_check_3, item_icon, false);
            tv_info4.setText("系统存在很大问题，立即体检优化");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result can arrive after the activity is gone; returning early avoids
        // touching destroyed views.
        if (isDestroyed()) {
            return;
        }
        switch (requestCode) {
            // Request codes 101 and 102 are treated as camera and microphone respectively; each
            // re-checks the real permission state rather than trusting grantResults, and only
            // re-scores when it is granted.
            case 101:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA)) {
                    checkPoint();
                } else {
                    ToastUtil.show("未打开摄像头权限");
                }
                break;
            case 102:
                if (OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    checkPoint();
                } else {
                    ToastUtil.show("未打开麦克风权限");
                }
                break;
        }
    }

    //----------------------微信登录---------------------
    private IWXAPI api;
    /**
     * Time of the last accepted WeChat bind click, used to debounce repeated taps; starting at 0
     * lets the first click through.
     */
    private long mCurClickWxTime = 0L;

    private void showRz2Dialog() {
        // Clicks within 1500 ms of the last accepted one are dropped: a tap at 1200 ms after the
        // previous one is ignored, one at 1600 ms proceeds and resets the timer.
        if ((System.currentTimeMillis() - mCurClickWxTime) <= 1500) {
            return;
        }
        mCurClickWxTime = System.currentTimeMillis();
        regToWx();
        // The API must be registered before this check, which is why regToWx runs first; without
        // WeChat installed no request is sent and the flag below is not set.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // The tag value 100 marks that the pending WeChat login came from this screen, so onEvent
        // binds the result only when the tag matches.
        Preference.saveInt(CheckActivity.this, "login_wx_tag", 100);
        api.sendReq(req);
    }

    /**
     * Guarded by the null check so the API is created and registered once per activity instance,
     * no matter how often the bind button is tapped.
     */
    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        if (api == null) {
            api = WXAPIFactory.createWXAPI(CheckActivity.this, "YOUR_WX_APP_ID", true);
            //将应用的appId注册到微信
            api.registerApp("YOUR_WX_APP_ID");
        }
    }

    /**
     * Delivered on the main thread because both branches update views through checkPoint or
     * presenter callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case CustomEvent.EVENT_LOGIN:
                // Login events that did not start from this screen's WeChat request are ignored,
                // so other login flows are not turned into a bind here.
                if (Preference.getInt(this, "login_wx_tag") != 100) {
                    return;
                }
                userPresenter.bindPhoneApp2(customEvent.getContent());
                break;
            case CustomEvent.EVENT_APP_VERSION_RESULT_STATE:
                // Results whose payload is not a DownloadInfo leave the current version state and
                // the displayed score unchanged.
                if (customEvent.object instanceof DownloadInfo) {
                    mDownLoadInfo = (DownloadInfo) customEvent.object;
                    checkPoint();
                }
                break;
        }
    }
}
