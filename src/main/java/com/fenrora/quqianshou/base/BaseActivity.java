/*
 * Base class for the app's activities: it sets up the shared parts of each screen and offers
 * WeChat and Alipay payment plus an invite dialog. onCreate fixes the order subclasses rely on:
 * optional grayscale, the reconnect dialog, setContentView with layoutResId, the user presenter,
 * status bar setup, then parseIntent and finally initView. Both payment paths store mOrderId. The
 * Alipay path hands its result from a worker thread to mBaseHandler, which asks the presenter for
 * the paid result. Resume and pause track visibility and report to analytics when the stored
 * consent flag was set at creation, and onDestroy dismisses the dialogs.
 */
package com.fenrora.quqianshou.base;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.websocket.PomeloClient;
import com.fenrora.commonlibrary.utils.ActivityHelper;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.LifecycleHandler;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.StatusBarUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.common.SplashActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.socketResponse.ActionInvite;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.widget.CustomDialog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {


    protected UserPresenter mBaseUserPresenter;
    public static final int SDK_PAY_FLAG = 2;
    /**
     * True between onResume and onPause, and set before the super calls.
     */
    public boolean visiableToUser;
    /**
     * Read once in onCreate, so a change to the stored flag only affects activities created
     * afterwards.
     */
    private boolean mIsAgreeTip;
    /**
     * Requested together before joining a type-2 invite room.
     */
    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must stay ahead of super.onCreate; subclasses may override it for their own work before
        // creation.
        onCreateBefore();
        super.onCreate(savedInstanceState);
        if (Preference.getBoolean(this, "KEY_IS_MAIN_GRAY_SHADE")) {
            initGrayView();
        }

        // Built here but shown elsewhere. Confirming asks the socket client to reconnect, and
        // because the dialog cannot be cancelled, the button is the only way to close it.
        alertDialog = new AlertDialog.Builder(this).setMessage("您已掉线，请点击重连").setPositiveButton("重连", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PomeloClient.getInstance().reconnectClient(-1);
                dialog.dismiss();
            }
        }).create();
        alertDialog.setCancelable(false);
        setContentView(layoutResId());
        mBaseUserPresenter = new UserPresenter();
        mIsAgreeTip = Preference.getBoolean(this, "key_has_tiped");
        setStatusBarConfig();
        // parseIntent runs before initView so views can be built from intent data, and both can
        // already use mBaseUserPresenter.
        parseIntent();
        initView();
    }

    protected void onCreateBefore() {
        // 8.0透明主题异常处理
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityHelper.isTranslucentOrFloating(this)) {
            boolean result = ActivityHelper.fixOrientation(this);
            Log.i("onCreateBefore", "onCreate fixOrientation when Oreo, result = " + result);
        }
    }

    public UserPresenter getUserPresenter() {
        return mBaseUserPresenter;
    }

    public abstract int layoutResId();

    public abstract void initView();

    public abstract void parseIntent();

    protected CustomDialog mCustomDialog;

    /**
     * 展示专属邀请弹框
     */
    protected void showInviteOtherDialog(final ActionInvite msg) {
        Log.d("TAG", "showInviteDialog: " + msg);
        // Returns unless the invite has a uid. Room type "1" and a disabled dialog preference also
        // end it.
        if (msg == null || (FormatUtil.isEmpty(msg.getUid()) && FormatUtil.isNotEmpty(msg.getNickName()))) {
            return;
        }
        if (msg == null || FormatUtil.isEmpty(msg.getUid())) {
            return;
        }

        if (FormatUtil.isNotEmpty(msg.getRoomType()) && "1".equals(msg.getRoomType())) {
            return;
        }

        if (!Preference.getBoolean(this, "key_dialog_show")) {
            return;
        }
        // A dialog appears only for room type "2" invites, and only in this application state. It
        // attaches to the current top activity, which need not be this one.
        if (QQSApplication.ACTIVE_ACTIVITY_COUNT != 0 || QQSApplication.BACKGROUNDTIME == 0) {

            if (!"2".equals(msg.getRoomType())) {
                return;
            }
            if (QQSApplication.getTopActivity() == null) {
                return;
            }
            // A dialog this activity showed before is dismissed first, so each activity has at
            // most one invite dialog open.
            if (mCustomDialog != null) {
                if (mCustomDialog.isShowing()) {
                    mCustomDialog.dismiss();
                }
            }
            mCustomDialog = new CustomDialog(QQSApplication.getTopActivity(), R.style.UserPreferDialogStyle);
            mCustomDialog.setDataAndEvent(msg, action -> {
                LogUtils.log("ActionInviteDialog", "invite dialog rid ->" + ((ActionInvite) action).getUid() + " roomType -> " + ((ActionInvite) action).getRoomType() + " diamond -> " + Preference.getInt(BaseActivity.this, "diamond"));
                if (action instanceof ActionInvite) {
                    // Only room type "2" acts. A cancelled invite or an active stop/forbid check
                    // ends it; otherwise camera and audio permissions are requested from the top
                    // activity.
                    switch (((ActionInvite) action).getRoomType()) {
                        case "1":

                            break;
                        case "2":
                            if (((ActionInvite) action).isCancel()) {
                                return;
                            }
                            if (StopForbidHelper.isStopUpForbid(BaseActivity.this)) {
                                return;
                            }
                            if (QQSApplication.getTopActivity() instanceof FragmentActivity) {
                                FragmentActivity activity = (FragmentActivity) QQSApplication.getTopActivity();
                                PermissionHelper permissionHelper = new PermissionHelper(activity);
                                permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                                    @Override
                                    public void onGranted(String[] permissions) {
                                        mBaseUserPresenter.traceAll(DeviceUtil.getTrackMap(BaseActivity.this, "1019110000000", "专属邀请弹框", "接受", null, null));
                                        // With userGender 1, entering needs a stored diamond count
                                        // of at least 20, so 19 shows the low-balance toast; other
                                        // genders enter directly.
                                        if (Preference.getInt(BaseActivity.this, "userGender") == 1) {
                                            if (Preference.getInt(BaseActivity.this, "diamond") >= 20) {
                                                XQRoomActivity.startActivity(BaseActivity.this, ((ActionInvite) action).getUid(), ((ActionInvite) action).getRoomType(), false, false);
                                            } else {
                                                ToastUtil.show("您的玫瑰余额不足，请先充值玫瑰");
                                            }
                                        } else {
                                            XQRoomActivity.startActivity(BaseActivity.this, ((ActionInvite) action).getUid(), ((ActionInvite) action).getRoomType(), false, false);
                                        }
                                    }
                                });
                            }
                            break;
                        default:

                            break;
                    }

                }
            });
        }

    }


    /**
     * Order: the root view fits system windows, then the status bar becomes translucent, then its
     * icons are set dark.
     */
    private void setStatusBarConfig() {
        setFitsSystemWindows(true);
        StatusBarUtil.setTranslucentStatus(this);
        setStatusBarDarkTheme(true);
    }

    protected void setStatusBarDarkTheme(boolean dark) {
        StatusBarUtil.setStatusBarDarkTheme(this, dark);
    }

    protected void setFitsSystemWindows(boolean flag) {
        StatusBarUtil.setRootViewFitsSystemWindows(this, flag);
    }


    @Override
    protected void onResume() {
        this.visiableToUser = true;
        super.onResume();
        if (mIsAgreeTip) {
            MobclickAgent.onResume(this);
        }
        // Posts the kick-off event on every resume while the stored flag stays true.
        if (Preference.getBoolean(this, "key_show_kick_new")) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_KICK_OFF));
        }
    }

    @Override
    protected void onPause() {
        this.visiableToUser = false;
        super.onPause();
        if (mIsAgreeTip) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed only while the activity is neither destroyed nor finishing, but
        // the references are dropped either way.
        if (!isDestroyed() && !isFinishing()) {
            if (mCustomDialog != null) {
                mCustomDialog.dismiss();
            }
        }

        mCustomDialog = null;
        if (!isDestroyed() && !isFinishing()) {
            //防止内存泄漏dialog引起背景图片内存泄漏
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }

        alertDialog = null;
        //防闪退
        DeviceUtil.fixInputMethodManagerLeak(this);
        super.onDestroy();
    }

    /**
     * Tied to this activity through LifecycleHandler, and receives the Alipay result posted by
     * baseAliPay.
     */
    protected LifecycleHandler mBaseHandler = new LifecycleHandler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The server result is queried only when a payment call stored an order
                        // id; any other status only shows a cancel toast.
                        if (FormatUtil.isNotEmpty(mOrderId)) {
                            mBaseUserPresenter.getAliPayedResult(mOrderId);
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.show("取消支付");
                    }
                }
                break;
            }

            // Returning false lets the Handler's own handleMessage run after this callback, as
            // Handler.Callback defines.
            return false;
        }
    }, this);

    /************************ 微信支付 ************************/
    protected String mOrderId;
    private IWXAPI api;

    /**
     * Must run before payNew, which sends through the api created here.
     */
    protected void regToWxNew() {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // 将应用的appId注册到微信
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    /**
     * Copies the server's signed order fields into a WeChat PayReq unchanged; this class does not
     * handle the payment result.
     */
    protected void payNew(OrderCreateResponse body) {
        mOrderId = body.getOrderId();
        PayReq req = new PayReq();
        req.appId = body.getAppid();
        req.partnerId = body.getPartnerid();
        req.prepayId = body.getPrepayid();
        req.packageValue = body.getPackagevalue();
        req.nonceStr = body.getNoncestr();
        req.timeStamp = body.getTimestamp();
        req.sign = body.getPaySign();
        api.sendReq(req);
    }

    /**
     * @Description: 支付宝支付
     */
    protected void baseAliPay(OrderCreateAliResponse response) {
        mOrderId = response.getOrderId();
        final String orderInfo = response.getOrderInfo();   // 订单信息

        // payV2 blocks until the user finishes, so it runs on a new thread. Its result map comes
        // back as an SDK_PAY_FLAG message, matching the cast in mBaseHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BaseActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mBaseHandler != null) {
                    mBaseHandler.sendMessage(msg);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Zero saturation turns the colour matrix into greyscale, and as the paint of a hardware layer
     * on the decor view it greys the whole window. Only the main and splash screens apply it, and
     * only when the stored flag was true in onCreate.
     */
    protected void initGrayView() {
        // 只对首页和启动页做灰色处理
        if (this instanceof MainActivity || this instanceof SplashActivity) {
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

}
