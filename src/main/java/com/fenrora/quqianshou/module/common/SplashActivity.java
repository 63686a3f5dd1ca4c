/*
 * Runs the launch screen and decides where the app goes next. initView resets some per-launch
 * preferences. If the privacy prompt was accepted but no token is saved, it fetches a remote
 * config first; every path then meets in goToNext. With a saved token, a splash ad is shown and
 * MainActivity follows; without one, the one-key login auth page opens (LoginActivity below API
 * 26). Login and config results come back through the UserPresenter callbacks success and fail,
 * which store tokens and flags in Preference and pick the next screen. A 4-second timeout, the
 * isClick/isOnPause pair and EventBus close events coordinate these asynchronous paths.
 */
package com.fenrora.quqianshou.module.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.dorrato.library.util.ScreenManager;
import com.push.AdsManager;
import com.push.CustomOSETListener;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.fenrora.commonlibrary.bean.ProtocolBean;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.AlertDialogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.MainThreadExecutor;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.AlertDialogHelper;
import com.fenrora.quqianshou.helper.AppUpdateHelper;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.helper.OneKeyLoginHelper;
import com.fenrora.quqianshou.helper.oaid.OaidUpServiceHelper;
import com.fenrora.quqianshou.helper.oaid.UniqueOaidModel;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.UpdateAppBean;
import com.fenrora.quqianshou.response.basicResponse.LoginResponse;
import com.fenrora.quqianshou.response.basicResponse.TestConfigResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.ConfigUtils;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.OnekeyLoginAction;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.PricacyDialog;
import com.fenrora.quqianshou.util.login.LoginUtils;
import com.fenrora.quqianshou.util.login.LoginViewParseHelper;
import com.fenrora.quqianshou.util.share.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Acts as the presenter's UserView and as the OnekeyLoginAction target, so login responses and
 * privacy-dialog requests from helpers all land here.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener, UserView, OnekeyLoginAction {

    private static final String TAG = "SplashActivity";
    /**
     * Created lazily on the first goToNext call that needs it, then reused.
     */
    private PricacyDialog mPricacyDialog;
    /**
     * Read once from "key_has_tiped" in initView, and decides whether goToNext shows the privacy
     * dialog first.
     */
    private boolean isAgree;

    private UserPresenter userPresenter;
    /**
     * Built at field initialisation with this activity; showLogoutDialog is the only code here
     * that uses it.
     */
    private final AlertDialogHelper mAlertDialogHelper = new AlertDialogHelper(this);
    /**
     * Set only in onPause after an ad click. onResume then jumps to main, and the ad's onClose
     * skips its own jump while it is true.
     */
    private boolean isOnPause = false;
    /**
     * Set by the splash ad's click callback, so that only a pause caused by clicking the ad marks
     * isOnPause.
     */
    private boolean isClick = false;
    public static void start(Context activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Dispatches each presenter result by request id. Every branch checks the object type first,
     * so a result of the wrong type is ignored for that id.
     */
    @Override
    public void success(int method, Object object) {
        switch (method) {
            case UserView.GET_TEST_CONFIT:
                if (object instanceof TestConfigResponse) {
                    TestConfigResponse response = (TestConfigResponse) object;
                    // These writes replace the defaults that initView stored earlier for
                    // key_account_show and key_dialog_show.
                    Preference.saveBoolean(SplashActivity.this, "key_account_show", response.isTestStatus());
                    Preference.saveBoolean(SplashActivity.this, "key_dialog_show", response.isToastStatus());
                    Preference.saveString(SplashActivity.this, "key_privacy", response.getPrivacyUrl());
                    Preference.saveString(SplashActivity.this, "key_service", response.getServiceUrl());
                    Preference.saveString(SplashActivity.this, "key_warn_pic", response.getSwindlePic());
                    // A missing or empty index UI value is saved as an empty string, so a value
                    // left over from an earlier launch is cleared rather than kept.
                    if (!TextUtils.isEmpty(response.getIndexUI())) {
                        Preference.saveString(SplashActivity.this, "KEY_MAIN_UI_SHOW", response.getIndexUI());
                    } else {
                        Preference.saveString(SplashActivity.this, "KEY_MAIN_UI_SHOW", "");
                    }
                    Preference.saveString(SplashActivity.this, "KEY_CODE_SIGN_QQS", response.getCodeSign());
                    // initGrayView runs only when the stored flag goes from false to true in this
                    // response. The new flag is then saved, so a later response with the same
                    // value does not call it again.
                    if (!Preference.getBoolean(this, "KEY_IS_MAIN_GRAY_SHADE") && response.isMainGrayShade()) {
                        initGrayView();
                    }
                    Preference.saveBoolean(this, "KEY_IS_MAIN_GRAY_SHADE", response.isMainGrayShade());
                    Preference.saveBoolean(SplashActivity.this, "KEY_IS_MESSAGE_NEW", response.isMessageListNew());
                    TestConfigResponse.LoginPage loginPage = response.getLoginPage();
                    if (loginPage != null) {
                        ArrayList<String> imgs = loginPage.getImgs();
                        // The image list is stored as a JSON array string; a null or empty list is
                        // saved as "[]".
                        JSONArray jsonArray = new JSONArray();
                        if (imgs != null && imgs.size() > 0) {
                            for (String str : imgs) {
                                jsonArray.put(str);
                            }
                        }
                        // A match number of 0 is replaced by 1090 before saving; for example, 0 is
                        // stored as 1090 and 250 as 250.
                        if(loginPage.getMatchNum() == 0){
                            Preference.saveInt(SplashActivity.this, "key_login_match_num", 1090);
                        }else{
                            Preference.saveInt(SplashActivity.this, "key_login_match_num", loginPage.getMatchNum());
                        }
                        Preference.saveString(SplashActivity.this, "key_login_data", jsonArray.toString());
                        Preference.saveInt(SplashActivity.this, "key_login_type", loginPage.getType());
                        Preference.saveString(SplashActivity.this, "key_login_type_dot", loginPage.getDotType());
                        Preference.saveString(SplashActivity.this, "key_login_head", loginPage.getTitleImg());
                    }
                    // Marks that a config response was received, then continues startup the same
                    // way a failed request does.
                    Preference.saveBoolean(SplashActivity.this, "key_splash_data", true);
                    goToNext();
                }
                break;
            // Result of loginAppNew2, which loginWx sends.
            case UserView.APP_LOGIN_NEW2:
                if (object instanceof LoginResponse) {
                    Log.d("SplashActivity", "success: " + object.toString());
                    LoginResponse response = (LoginResponse) object;
                    // Error 72 shows a login-error dialog on the top activity (or this one if
                    // there is none); its button calls ShareHelper.jumpToCustomer. Nothing is
                    // saved and no navigation follows.
                    if (response.getError() == 72) {
                        Activity activityTop = ScreenManager.getInstance().currentActivity();
                        activityTop = activityTop == null ? this : activityTop;
                        AlertDialogUtils.getInstance().showLoginError(activityTop, ParseErrorUtil.parseError(72), (dialog, which) -> {
                            ShareHelper.jumpToCustomer(this, "");
                        });
                        return;
                    }
                    // Session values are written before any screen starts, so the next activity
                    // can read the token and user id.
                    Preference.saveBoolean(SplashActivity.this, "key_show_kick_new", false);
                    Preference.saveString(SplashActivity.this, "token", response.getAuthToken());
                    Preference.saveString(SplashActivity.this, "userId", response.getUid());
                    Preference.saveBoolean(SplashActivity.this, "new_bie", response.isNewbie());
                    // The warn flag always mirrors isNewbie for this login.
                    if (response.isNewbie()) {
                        Preference.saveBoolean(SplashActivity.this, "KEY_NEW_BIE_QQS_WARN", true);
                    } else {
                        Preference.saveBoolean(SplashActivity.this, "KEY_NEW_BIE_QQS_WARN", false);
                    }
                    //初始化聊天套件
                    MessageDatabaseManager.INSTANCE.fetchInit(true);
                    // Only a fresh registration reports the OAID with the "register" tag, using
                    // mBaseUserPresenter from the base class.
                    if (response.isRegister()) {
                        OaidUpServiceHelper.getOaidAndUpService(mBaseUserPresenter, "register");
                    }
                    // The temp token is saved even when it is empty, so it overwrites any value
                    // from a previous attempt.
                    Preference.saveString(SplashActivity.this, "key_temp_token", response.getTempToken());
                    // A non-empty temp token sends the user to LoginMobileActivity and records a
                    // trace. Otherwise newbies go to gender choice and others go to main; only the
                    // main path finishes this activity and the auth page.
                    if (FormatUtil.isNotEmpty(response.getTempToken())) {
                        LoginMobileActivity.startActivity(SplashActivity.this, true);
                        if (userPresenter != null) {
                            String type = Preference.getString(SplashActivity.this, "key_login_type_dot");
                            userPresenter.traceAll(DeviceUtil.getTrackMap2(SplashActivity.this, "2013100000000", "手机注册", "页面加载", null, null, type));
                        }
                    } else {
                        if (response.isNewbie()) {
                            GenderChooseNewActivity.startActivity(SplashActivity.this);
                        } else {
                            //首页
                            MainActivity.startActivity(SplashActivity.this, true);
                            LoginViewParseHelper.finishAuthActivity();
                            finish();
                        }
                    }
                }
                break;
            // Result of loginAppNew from the one-key login flow. Unlike the branch above, it hides
            // the auth page's loading view.
            case UserView.APP_LOGIN_NEW:
                if (object instanceof LoginResponse) {
                    Log.d("SplashActivity", "success: " + object.toString());
                    LoginResponse response = (LoginResponse) object;
                    if (response.getError() == 72) {
                        Activity activityTop = ScreenManager.getInstance().currentActivity();
                        activityTop = activityTop == null ? this : activityTop;
                        AlertDialogUtils.getInstance().showLoginError(activityTop, ParseErrorUtil.parseError(72), (dialog, which) -> {
                            ShareHelper.jumpToCustomer(this, "");
                        });
                        LoginViewParseHelper.hideLoadingView();
                        return;
                    }
                    Preference.saveString(SplashActivity.this, "userId", response.getUid());
                    Preference.saveBoolean(SplashActivity.this, "new_bie", response.isNewbie());
                    if (response.isNewbie()) {
                        Preference.saveBoolean(SplashActivity.this, "KEY_NEW_BIE_QQS_WARN", true);
                    } else {
                        Preference.saveBoolean(SplashActivity.this, "KEY_NEW_BIE_QQS_WARN", false);
                    }
                    //初始化聊天套件
                    MessageDatabaseManager.INSTANCE.fetchInit(true);
                    if (response.isRegister()) {
                        OaidUpServiceHelper.getOaidAndUpService(mBaseUserPresenter, "register");
                    }
                    LoginViewParseHelper.hideLoadingView();
                    Preference.saveString(SplashActivity.this, "key_temp_token", response.getTempToken());
                    // A non-empty cancel token means the account is pending deletion. The token is
                    // cleared and the recover dialog is shown instead of navigating; otherwise the
                    // auth token is saved.
                    if (FormatUtil.isNotEmpty(response.getCancelToken())) {
                        Preference.saveString(SplashActivity.this, "token", "");
                        showLogoutDialog(response);
                    } else {
                        Preference.saveString(SplashActivity.this, "token", response.getAuthToken());
                        // Here a temp token leads to BindCodeActivity, not LoginMobileActivity as
                        // in the APP_LOGIN_NEW2 branch.
                        if (FormatUtil.isNotEmpty(response.getTempToken())) {
                            BindCodeActivity.startActivity(SplashActivity.this);
                        } else {
                            if (response.isNewbie()) {
                                GenderChooseNewActivity.startActivity(SplashActivity.this);
                            } else {
                                //首页
                                MainActivity.startActivity(SplashActivity.this, true);
                                finish();
                                LoginViewParseHelper.finishAuthActivity();
                            }
                        }
                    }
                }
                break;
            // Result of cancelRecover, which showLogoutDialog sends.
            case UserView.CANCEL_LOGINOUT:
                if (object instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) object;
                    // Success needs both status "success" and error 0. The cancel token then
                    // becomes the session token and the user goes to main.
                    if ("success".equals(response.getStatus()) && response.getError() == 0) {
                        Preference.saveString(SplashActivity.this, "token", response.getCancelToken());
                        response.setCancelToken("");
                        MainActivity.startActivity(SplashActivity.this);
                        finish();
                        LoginViewParseHelper.finishAuthActivity();
                    } else {
                        // On failure the token is cleared, so a half-recovered account is not
                        // treated as logged in, and the parsed error is shown.
                        Preference.saveString(SplashActivity.this, "token", "");
                        ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                    }
                }
                break;
            // The update-check result from initView is handed to AppUpdateHelper together with the
            // presenter.
            case UserView.APP_VERSION_UPDATE_STATE:
                if (object instanceof UpdateAppBean) {
                    UpdateAppBean updateAppBean = (UpdateAppBean) object;
                    AppUpdateHelper.getInstance().checkAppUpdate(updateAppBean, userPresenter);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Formats the recover and cancel times into the dialog text and shows it on the top activity.
     * Its action callback sets the application token to the cancel token and calls cancelRecover;
     * the reply comes back as CANCEL_LOGINOUT.
     */
    private void showLogoutDialog(LoginResponse response) {
        String recoverTime = FormatUtil.formatTime7(response.getRecoverTime());
        String cancelTime = FormatUtil.formatLeftTime5(response.getCancelTime());
        Activity activityTop = ScreenManager.getInstance().currentActivity();
        activityTop = activityTop == null ? this : activityTop;
        LoginViewParseHelper.hideLoadingView();
        mAlertDialogHelper.showCommonDialog(activityTop, "您的账号已提交注销申请，将于" + recoverTime + "删除",
                "您的注销账户申请已被受理，趣牵手平台将在7天内处理你的注销申请并删除账号信息，" + cancelTime + "后您可使用该账号重新进行注册。如您想放弃注销流程，请点击'放弃注销'；如确定注销此账号，点击'我知道了'后可通过其他账号进行登录。", () -> {
                    QQSApplication.getInstance().setToken(response.getCancelToken());
                    userPresenter.cancelRecover(response.getCancelToken());
                });
    }

    /**
     * Any generic failure, such as a failed config request, still continues startup, so the launch
     * screen does not stall.
     */
    @Override
    public void failed(String error) {
        goToNext();
    }

    @Override
    public void fail(int what, String message) {
        UserView.super.fail(what, message);
        if (what == 103 && FormatUtil.isNotEmpty(message)) {
            ToastUtil.show(message);
            LoginViewParseHelper.hideLoadingView();
        } else {
            goToNext();
        }
    }

    /**
     * Delivered on the main thread. A close-login event finishes both this activity and the auth
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_CLOSE_LOGIN:
                finish();
                LoginViewParseHelper.finishAuthActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (userPresenter != null) {
            userPresenter.detachView();
        }
        MainThreadExecutor.removeCallbacks(timeOutRunnable);
        // The check is needed because initView can finish early without registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LoginViewParseHelper.finishAuthActivity();
        OneKeyLoginManager.getInstance().removeAllListener();
        AdsManager.getInstance().destroySplash();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        // A launcher start that is not at the task root finishes at once. It skips all setup,
        // including EventBus registration and the update check.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        // These values are reset on every launch.
        Preference.saveBoolean(SplashActivity.this, "key_has_show_notification", false);
        Preference.saveBoolean(this, "key_active_showed", false);
        Preference.saveString(this, "key_msg_3", null);
        Preference.saveLong(this, "near_by_refresh_time", 0L);
        isAgree = Preference.getBoolean(SplashActivity.this, "key_has_tiped");
        // The uuid is generated once and persisted; loginWx repeats the same lazy creation in case
        // it is still missing.
        String uuid = Preference.getString(this, "key_uuid");
        if (FormatUtil.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            Preference.saveString(this, "key_uuid", uuid);
        }
        // A newbie flag left by the last session is used up here: it becomes a warn flag of true
        // once, then is cleared, so the next launch stores false.
        if (Preference.getBoolean(this, "new_bie")) {
            Preference.saveBoolean(SplashActivity.this, "new_bie", false);
            Preference.saveBoolean(SplashActivity.this, "KEY_NEW_BIE_QQS_WARN", true);
        } else {
            Preference.saveBoolean(SplashActivity.this, "KEY_NEW_BIE_QQS_WARN", false);
        }
        // Defaults that the config response in success may overwrite.
        Preference.saveBoolean(this, "key_account_show", false);
        Preference.saveBoolean(this, "key_dialog_show", true);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // The remote config is fetched only when the privacy prompt was accepted and no token
        // exists. An exception while reading or requesting falls back to goToNext.
        if (isAgree) {
            try {
                String token = Preference.getString(this, "token");
                if (FormatUtil.isEmpty(token)) {
                    userPresenter.getTestControl(DeviceUtil.getAppVersionName(this), uuid, DeviceUtil.getChannel(this));
                } else {
                    goToNext();
                }
            } catch (Exception e) {
                goToNext();
            }
        } else {
            goToNext();
        }
        // Runs on every path except the early finish above; the answer arrives as
        // APP_VERSION_UPDATE_STATE.
        userPresenter.checkUpdateApp(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Without prior agreement, the privacy dialog is set up with confirm and cancel handlers.
     * Confirm initialises the SDKs, saves the acceptance and continues; cancel reports a caught
     * exception and exits the app. With agreement, it continues straight away.
     */
    private void goToNext() {
        if (!isAgree) {
            if (mPricacyDialog == null) {
                mPricacyDialog = new PricacyDialog(this, R.style.UserPreferDialogStyle);
            }
            mPricacyDialog.setDataAndEvent(1, new PricacyDialog.OnPricacyClickListener() {
                @Override
                public void onConfim() {
                    QQSApplication.getInstance().initSdk();
                    Preference.saveBoolean(SplashActivity.this, "key_has_tiped", true);
                    jumpOtherActivity(true);
                }

                @Override
                public void onCancel() {
                    CrashReport.postCatchedException(new Throwable("闪屏页用户拒绝了隐私政策 ===> "));
                    Preference.saveBoolean(SplashActivity.this, "key_has_tiped", false);
                    QQSApplication.exitApp();
                }
            });
        } else {
            jumpOtherActivity(true);
        }
    }

    /**
     * A saved token leads to the splash ad and then main. Otherwise, on API 26 and above, the
     * one-key auth page opens; older devices, or a false argument, go to LoginActivity.
     */
    private void jumpOtherActivity(boolean isOnekey) {
        String token = Preference.getString(SplashActivity.this, "token");
        if (FormatUtil.isNotEmpty(token)) {
            handleMainAct();
        } else {
            //跳转登录
            if (isOnekey) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    jumpLoginActivity();
                    return;
                }
                launchOnekeyLoginActivity();
                // The temp token is cleared, and an "activation" OAID report is sent through the
                // same presenter.
                Preference.saveString(SplashActivity.this, "key_temp_token", null);
                OaidUpServiceHelper.getOaidAndUpService(userPresenter, "activation");
            } else {
                jumpLoginActivity();
            }
        }
    }

    /**
     * Opens main and finishes this activity, so back does not return to the launch screen.
     */
    private void jumpMain() {
        MainActivity.startActivity(SplashActivity.this);
        finish();
    }

    /**
     * Shows the splash ad in the fl container. Closing it or an ad error both lead to jumpMain;
     * close is skipped while the user is away after a click, and onResume handles that case.
     */
    private void handleMainAct() {
        FrameLayout fl = findViewById(R.id.fl);
        AdsManager.getInstance().showSplashAds(this, fl, new CustomOSETListener() {
            @Override
            public void onClick() {
                isClick = true;
            }

            @Override
            public void onClose() {
                if (!isOnPause) {
                    jumpMain();
                }
            }

            @Override
            public void onActionType(int adid, boolean isClick) {
                super.onActionType(adid, isClick);
                // Each ad action is also uploaded with its id and click state.
                UniqueOaidModel.getInstance().uploadAdsDot(adid, isClick);
            }

            @Override
            public void onError(String type, String msg) {
                jumpMain();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.e(TAG, "onResume isOnPause=" + isOnPause);
        if (isOnPause) {
            jumpMain();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isClick) {
            isOnPause = true;
        }
    }

    /**
     * Shared fallback for the timeout, auth failures and old API levels. It also closes any open
     * auth page before finishing.
     */
    private void jumpLoginActivity() {
        LoginActivity.startActivity(SplashActivity.this);
        LoginViewParseHelper.finishAuthActivity();
        finish();
    }

    /**
     * A result of "login_fail" is only traced. Any other result is sent to the server as "wxcode"
     * through loginAppNew2, with the answer arriving as APP_LOGIN_NEW2.
     */
    private void loginWx() {
        LoginUtils.loginWx(this, new LoginUtils.LoginCallBack() {
            @Override
            public void onLoginResult(String result) {
                if (TextUtils.equals(result, "login_fail")) {
                    if (userPresenter != null) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap2(SplashActivity.this, "2010121100000", "授权页面", "微信登录-拒绝", null, null,
                                Preference.getString(SplashActivity.this, "key_login_type_dot")));
                    }
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("wxcode", result);
                    map.put("from", DeviceUtil.getChannel(SplashActivity.this));
                    map.put("type", "appwx");
                    // IMEI and MAC are added only when non-empty, so the map never carries blank
                    // device ids.
                    if (FormatUtil.isNotEmpty(DeviceUtil.getIMEI(SplashActivity.this))) {
                        map.put("imei", DeviceUtil.getIMEI(SplashActivity.this));
                    }
                    if (FormatUtil.isNotEmpty(DeviceUtil.getMAC(SplashActivity.this))) {
                        map.put("mac", DeviceUtil.getMAC(SplashActivity.this));
                    }
                    String uuid = Preference.getString(SplashActivity.this, "key_uuid");
                    if (FormatUtil.isEmpty(uuid)) {
                        uuid = UUID.randomUUID().toString();
                        Preference.saveString(SplashActivity.this, "key_uuid", uuid);
                    }
                    map.put("uuid", uuid);
                    map.put("version", DeviceUtil.getAppVersionName(SplashActivity.this));
                    map.put("regType", Preference.getString(SplashActivity.this, "key_login_type_dot"));
                    if (userPresenter != null) {
                        userPresenter.loginAppNew2(map, true);
                    }
                }
            }
        });
    }

    /**
     * Opens the one-key auth page with a 4-second guard. If no open status arrives within 4000 ms,
     * timeOutRunnable opens LoginActivity instead.
     */
    private void launchOnekeyLoginActivity() {
        OneKeyLoginHelper.initKeyLoginSDK();
        // Removing before posting keeps at most one timeout pending when this method is called
        // again.
        MainThreadExecutor.removeCallbacks(timeOutRunnable);
        MainThreadExecutor.postDelayed(timeOutRunnable, 4000L);
        LoginViewParseHelper.finishAuthActivity();
        // The theme config's callback starts loginWx, so the auth page can also hand off to that
        // login.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getSplashLoginConfig(this, new CallBack<String>() {
            @Override
            public void onCall(String result) {
                loginWx();
            }
        }), null);
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                KLog.e("getOpenLoginAuthStatus: " + code + " and " + result);
                LogUtils.log(TAG, "getOpenLoginAuthStatus: " + code + " and " + result);
                // Any open status cancels the timeout. A code other than 1000 falls back to
                // LoginActivity, while the page-load trace is sent in either case.
                MainThreadExecutor.removeCallbacks(timeOutRunnable);
                if (code != 1000) {
                    //跳转自己的登录界面
                    jumpLoginActivity();
                }
                if (userPresenter != null) {
                    String type = Preference.getString(SplashActivity.this, "key_login_type_dot");
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(SplashActivity.this, "2013100000000", "手机注册", "页面加载", null, null, type));
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                KLog.e("getOneKeyLoginStatus: " + code + " and " + result);
                LogUtils.log(TAG, "getOneKeyLoginStatus: " + code + " and " + result);
                // Code 1000 exchanges the SDK result for a server login, with the answer coming
                // back as APP_LOGIN_NEW. An exception while building the map is swallowed, which
                // leaves the auth page open.
                if (code == 1000) {
                    //请求服务器 获取token
                    try {
                        Map<String, String> map = OneKeyLoginHelper.getLoginKeyMap(result);
                        userPresenter.loginAppNew(map, true);
                    } catch (Exception ignored) {
                    }
                } else if (code == 1011) {
                    finish();
                    LoginViewParseHelper.finishAuthActivity();
                } else {
                    //跳转自己的登录界面
                    jumpLoginActivity();
                }
            }
        });

    }

    /**
     * Posted by launchOnekeyLoginActivity and removed by the open-status callback and onDestroy,
     * so it fires only when the auth page never reports.
     */
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            jumpLoginActivity();
        }
    };

    @Override
    public void showPrivacyDialog(Context context, ProtocolBean data, String type) {
        Activity activityTop = ScreenManager.getInstance().currentActivity();
        context = activityTop == null ? context : activityTop;
        if (context == null) {
            return;
        }
        OneKeyLoginHelper.showPrivacyDialog(context, data, new CallBack<Boolean>() {
            @Override
            public void onCall(Boolean data) {
                Preference.saveString(SplashActivity.this, "key_temp_token", null);
                if (data) {
                    if (userPresenter != null) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap2(SplashActivity.this, "2010111000000", "授权页面", "隐私协议-同意", null, null,
                                Preference.getString(SplashActivity.this, "key_login_type_dot")));
                    }
                    if (TextUtils.equals(type, "800005")) {
                        loginWx();
                    } else {
                        LoginMobileActivity.startActivity(SplashActivity.this, true);
                    }
                }
            }
        });
    }
}
