/*
 * Runs the login screen, which offers WeChat login and mobile-number login, chains a one-key phone
 * step after WeChat when the server asks for it, and sends each server result on to the next
 * screen. initView reads flags and config that Preference holds, shows the notices they call for,
 * clears the stored session keys and wires the buttons. No login starts until the rule checkbox is
 * ticked or the privacy dialog is accepted. Requests go through UserPresenter, whose results
 * return to success or failed keyed by a UserView constant, while the WeChat auth code arrives as
 * an EventBus CustomEvent. A main-thread Handler keeps four rows of background images scrolling
 * until onDestroy stops it.
 */
package com.fenrora.quqianshou.module.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.bean.ProtocolBean;
import com.fenrora.commonlibrary.utils.AlertDialogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.LoginBG4Adapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.helper.AlertDialogHelper;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.helper.OneKeyLoginHelper;
import com.fenrora.quqianshou.helper.oaid.OaidUpServiceHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.LoginResponse;
import com.fenrora.quqianshou.response.basicResponse.TestConfigResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.ConfigUtils;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.LoginErrUtil;
import com.fenrora.quqianshou.util.OnekeyLoginAction;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.ServiceConfigH5;
import com.fenrora.quqianshou.util.share.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the UserView that UserPresenter reports to, and as the OnekeyLoginAction whose
 * showPrivacyDialog gates every login button.
 */
public class LoginActivity extends BaseActivity implements UserView, OnekeyLoginAction {

    private static final String TAG = "LoginActivity";

    /*********************************  message  *********************************/
    private UserPresenter userPresenter;
    /*********************************  data  *********************************/
    private int LOGIN_TYPE;
    // 背景图自动滚动
    private Handler autoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick scrolls rows 1 and 3 by +10 dp and rows 2 and 4 by -10 dp, so neighbouring
            // rows move opposite ways; rows 2 and 4 also use reversed layouts, set in initView.
            recyclerView1.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, 10), 0, new LinearInterpolator());
            recyclerView2.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, -10), 0, new LinearInterpolator());
            recyclerView3.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, 10), 0, new LinearInterpolator());
            recyclerView4.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, -10), 0, new LinearInterpolator());
            // Removing pending messages before posting the next one keeps exactly one tick queued,
            // so the first post from initView and this re-post never stack into two loops; the
            // loop ends only when onDestroy removes the messages.
            if (autoHandler != null) {
                autoHandler.removeCallbacksAndMessages(null);
                autoHandler.sendEmptyMessageDelayed(0, 300);
            }
        }
    };
    /**
     * Filled round-robin in initView from the image list saved under key_login_data; they stay
     * without adapters when that list is empty.
     */
    private RecyclerView recyclerView1, recyclerView2, recyclerView3, recyclerView4;
    /**
     * Set true only when a GET_TEST_CONFIT result arrives, after which agreeDataGetInterface
     * returns at once; initView resets it to false.
     */
    private boolean isGetTestConfig = false;
    /**
     * Kept as a field so onDestroy can dismiss it if it is still showing.
     */
    private AlertDialog kickDialog;
    /**
     * Built lazily by showCancelDialog and reused, so the message is fixed by the cTime seen on
     * first build.
     */
    AlertDialog cancelDialog;
    /*********************************  view  *********************************/
    private View btn_rule_check, layout_loading;
    /**
     * Tick state of the rule checkbox. Every login button tests it, initView starts it false, and
     * changeChecked must run after each change so the drawable matches.
     */
    private boolean checked;
    // 是否同意了
    private boolean isAgree;
    // 微信相关
    private IWXAPI api;
    // 连点
    private long mCurClickWxTime = 0;
    /**
     * Last WeChat auth code sent to the server; onEvent drops an EVENT_LOGIN that carries the same
     * code again.
     */
    private String mWxCode;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitSystemWindow) {
        // Passes false whatever the caller asks, so the content is not padded for the system bars
        // and the background can fill the screen.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    /**
     * Turns cTime, taken as hours, into the notice text. Values under 24 are shown as hours, e.g.
     * 5 gives 5 hours. From 24 up they are divided by 24 with long division, so 48 gives 2 days
     * and 30 gives 1 day. Zero or negative falls back to 2 hours. cTime must be read before this
     * runs, as initView does.
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            String shwoUIString;
            if (cTime > 0) {
                if (cTime < 24) {
                    shwoUIString = String.format("您的注销账号申请已被受理，我们会在%s小时内处理完毕，%s小时后您可以使用该账号重新进行注册", cTime, cTime);
                } else {
                    shwoUIString = String.format("您的注销账号申请已被受理，我们会在%s天内处理完毕，%s天后您可以使用该账号重新进行注册", cTime / 24, cTime / 24);
                }
            } else {
                shwoUIString = String.format("您的注销账号申请已被受理，我们会在%s小时内处理完毕，%s小时后您可以使用该账号重新进行注册", 2, 2);
            }
            cancelDialog = new AlertDialog.Builder(this)
                    .setMessage(shwoUIString)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the cached dialog; because it is kept and not rebuilt, a
                            // later call only shows it again.
                            cancelDialog.dismiss();
                        }
                    })
                    .create();
        }
        cancelDialog.show();
    }

    /**
     * Read from key_user_cancel_TIME in initView and then reset to 0 there, so it holds the value
     * seen when this screen was created.
     */
    long cTime;

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Lets onEvent receive the WeChat and login events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // 用户是否同意协议
        isAgree = Preference.getBoolean(this, "key_has_tiped");
        // 用户是否已申请注销
        boolean isCancel = Preference.getBoolean(this, "key_user_cancel");
        // Both cancel keys are read before the resets below, which make the notice show only on
        // this one screen creation.
        cTime = Preference.getLong(this, "key_user_cancel_TIME");
        if (isCancel) {
            showCancelDialog();
        }
        Preference.saveBoolean(this, "key_user_cancel", false);
        Preference.saveLong(this, "key_user_cancel_TIME", 0);
        int loginType = Preference.getInt(this, "key_login_type");
        // Holds a JSON array of image URLs written by the GET_TEST_CONFIT branch of success.
        String login_data = Preference.getString(this, "key_login_data");
        List<String> list = new ArrayList<>();
        // Any parse failure, such as a missing or malformed value, is swallowed and leaves list
        // empty, which selects the plain background below.
        try {
            JSONArray jsonArray = new JSONArray(login_data);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (Exception e) {

        }
        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView3 = findViewById(R.id.recyclerView3);
        recyclerView4 = findViewById(R.id.recyclerView4);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Rows 2 and 4 are laid out reversed; the handler also scrolls them with a negative step.
        recyclerView2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
        recyclerView3.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView4.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
        List<String> data1 = new ArrayList<>();
        List<String> data2 = new ArrayList<>();
        List<String> data3 = new ArrayList<>();
        List<String> data4 = new ArrayList<>();
        // Item i goes to row i % 4. With 10 URLs the rows get items 0,4,8 / 1,5,9 / 2,6 / 3,7, so
        // 3, 3, 2 and 2 images.
        for (int i = 0; i < list.size(); i++) {
            switch (i % 4) {
                case 0:
                    data1.add(list.get(i));
                    break;
                case 1:
                    data2.add(list.get(i));
                    break;
                case 2:
                    data3.add(list.get(i));
                    break;
                case 3:
                    data4.add(list.get(i));
                    break;
            }
        }
        TextView btn_rule_service = findViewById(R.id.btn_rule_service);
        TextView btn_rule_private = findViewById(R.id.btn_rule_private);
        ImageView btnLogin = findViewById(R.id.btn_login);
        // Kept for the theme passed to the one-key login manager before it opens its auth page.
        LOGIN_TYPE = loginType;
        View cover_fl = findViewById(R.id.cover_fl);
        // With no images the screen gets the static background and the scroll loop never starts;
        // otherwise each row gets its adapter and the loop begins after 300 ms.
        if (list.isEmpty()) {
            cover_fl.setBackgroundResource(R.drawable.login_bg);
        } else {
            cover_fl.setBackgroundResource(R.drawable.bg_one_key_login);
            LoginBG4Adapter d1 = new LoginBG4Adapter(this, data1);
            LoginBG4Adapter d2 = new LoginBG4Adapter(this, data2);
            LoginBG4Adapter d3 = new LoginBG4Adapter(this, data3);
            LoginBG4Adapter d4 = new LoginBG4Adapter(this, data4);
            recyclerView1.setAdapter(d1);
            recyclerView2.setAdapter(d2);
            recyclerView3.setAdapter(d3);
            recyclerView4.setAdapter(d4);
            if (autoHandler != null) {
                autoHandler.removeCallbacksAndMessages(null);
                autoHandler.sendEmptyMessageDelayed(0, 300);
            }
        }
        // Cleared so the agreeDataGetInterface call below may request config again for this
        // screen.
        isGetTestConfig = false;
        boolean isKick = Preference.getBoolean(this, "key_show_kick_new");
        // The kick notice cannot be cancelled by back or an outside tap, only by its button, and
        // the flag is cleared so it shows once.
        if (isKick) {
            kickDialog = new AlertDialog.Builder(this)
                    .setMessage("您的账号在另一处登录，当前已下线！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    } )
                    .create();
            kickDialog.setCancelable(false);
            kickDialog.show();
            Preference.saveBoolean(this, "key_show_kick_new", false);
        }
        boolean isLockIP = Preference.getBoolean(this, "KEY_ERROR_72");
        // This flag makes the login-error dialog show parseError(72); its button copies
        // DeviceUtil.getDeviceInfo() to the clipboard and opens customer service.
        if( isLockIP ) {
            String cerror = ParseErrorUtil.parseError( 72 );
            LoginErrUtil hlErrUtil = new LoginErrUtil();
            hlErrUtil.showLoginError(this, cerror, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String deviceInfoBase64 = DeviceUtil.getDeviceInfo();
                    FormatUtil.clipboardCopyText(deviceInfoBase64);
                    ShareHelper.jumpToCustomer(LoginActivity.this, "");
                }
            });
        }
        // Cleared whether or not the dialog was shown, so the dialog appears only once per stored
        // flag.
        Preference.saveBoolean(this, "KEY_ERROR_72", false);
        // Runs before the session keys are cleared; it does nothing until the user has agreed
        // (isAgree).
        agreeDataGetInterface();
        // Wipes any stored session so a stale token cannot outlive a return to this screen; each
        // login result writes fresh values.
        Preference.saveString(this, "token", null);
        Preference.saveString(this, "userId", null);
        Preference.saveString(this, "key_temp_token", null);
        findViewById(R.id.btn_login_mobile).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checked) {
                    // A null type makes agreeSdkInit open LoginMobileActivity once the privacy
                    // dialog is accepted, so accepting continues the same action.
                    showPricacyDialog(null);
                    return;
                }
                LoginMobileActivity.startActivity(LoginActivity.this, true );
            }
        } );
        layout_loading = findViewById(R.id.layout_loading);
        // The box always starts unticked, even when key_has_tiped says the user agreed before, so
        // each login needs a tick or a dialog accept.
        checked = false;
        btn_rule_check = findViewById(R.id.btn_rule_check);
        changeChecked();
        btn_rule_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checked = !checked;
                changeChecked();
            }
        });
        btn_rule_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the agreement URL saved from server config, falling back to
                // ServiceConfigH5 when none was stored; the privacy link below follows the same
                // rule.
                String serviceUrl = Preference.getString(LoginActivity.this, "key_service");
                if (FormatUtil.isNotEmpty(serviceUrl)) {
                    WebActivity.startActivity(LoginActivity.this, serviceUrl);
                } else {
                    WebActivity.startActivity(LoginActivity.this, ServiceConfigH5.getAgreement());
                }
            }
        });
        btn_rule_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String privateUrl = Preference.getString(LoginActivity.this, "key_privacy");
                if (FormatUtil.isNotEmpty(privateUrl)) {
                    WebActivity.startActivity(LoginActivity.this, privateUrl);
                } else {
                    WebActivity.startActivity(LoginActivity.this, ServiceConfigH5.getPrivacy());
                }
            }
        });
        // Wires the WeChat login button with its click throttle.
        initLoginFun(btnLogin);
        String h5Url = ServiceConfigH5.getLoginProblem();
        // The URL is read once here, so a later change to ServiceConfigH5 does not reach this
        // listener.
        findViewById( R.id.tv_login_problem ).setOnClickListener( v -> WebActivity.startProblemActivity(this, h5Url));
    }

    private void agreeDataGetInterface() {
        // Guards against a second config request once one has already returned to this screen.
        if (isGetTestConfig) {
            return;
        }
        // key_splash_data is true once config has been saved, by the GET_TEST_CONFIT branch of
        // success or elsewhere. Then only the page-load trace and the OAID upload with
        // "activation" are sent, and only after agreement.
        boolean isHasSplashData = Preference.getBoolean(this, "key_splash_data");
        if (isHasSplashData) {
            if (userPresenter != null) {
                String loginTypeDot = Preference.getString(this, "key_login_type_dot");
                if(isAgree) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "2010100000000",
                            "授权页面", "页面加载",
                            null, null, loginTypeDot ) );
                    OaidUpServiceHelper.getOaidAndUpService(userPresenter, "activation");
                }
            }
        } else {
            // With no saved config, and only after agreement, this requests it with app version,
            // key_uuid and channel; the reply lands in GET_TEST_CONFIT. This method is called
            // again from agreeSdkInit, so a first-time user who accepts the dialog still gets the
            // request.
            String deviceId = Preference.getString(this, "key_uuid");
            if (isAgree) {
                userPresenter.getTestControl(DeviceUtil.getAppVersionName(this), deviceId, DeviceUtil.getChannel(this));
            }
        }
    }

    @Deprecated
    private void oneKeyLogin() {
        // Applies the theme for LOGIN_TYPE before opening the auth page, so the theme must be set
        // first.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getLoginConfig(this, LOGIN_TYPE), null);
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                Log.d(TAG, "getOpenLoginAuthStatus: " + code + " and " + result);
                // Any open status other than 1000 falls back to LoginMobileActivity; the page-load
                // trace below is sent in every case.
                if (code != 1000) {
                    LoginMobileActivity.startActivity( LoginActivity.this, true );
                }
                if(userPresenter != null) {
                    String loginTypeDot = Preference.getString(LoginActivity.this, "key_login_type_dot");
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginActivity.this,
                            "2013100000000", "手机注册",
                            "页面加载", null, null, loginTypeDot));
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                Log.d(TAG, "getOneKeyLoginStatus: " + code);
                // Only status 1000 logs in: the SDK result becomes a key map through
                // OneKeyLoginHelper and goes to loginAppNew, whose reply arrives as APP_LOGIN_NEW.
                // Parse errors are swallowed and nothing is sent.
                if (code == 1000) {
                    try {
                        Map<String, String> map = OneKeyLoginHelper.getLoginKeyMap(result);
                        userPresenter.loginAppNew(map);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private void changeChecked() {
        // The only place that syncs the checkbox drawable with checked.
        if(checked) {
            btn_rule_check.setBackgroundResource(R.drawable.ic_login_checked);
        } else {
            btn_rule_check.setBackgroundResource(R.drawable.ic_login_unchecked);
        }
    }

    /**
     * Delivered on the main thread, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_READY_LOGIN: {
                // Shows the loading overlay; success and failed both hide it again.
                layout_loading.setVisibility(View.VISIBLE);
            }
            break;
            case CustomEvent.EVENT_LOGIN: {
                // wxLogin stores 0 in login_wx_tag just before sending its request; any other
                // stored value makes this screen ignore the code.
                if (Preference.getInt(this, "login_wx_tag") != 0){
                    return;
                }
                // Drops a repeated delivery of the code already sent; a different code replaces
                // mWxCode and goes through.
                if( !TextUtils.isEmpty(mWxCode) && mWxCode.equals(event.getContent()) ){
                    return;
                }
                mWxCode = event.getContent();
                Map<String, String> map = new HashMap<>();
                map.put("wxcode", event.getContent());
                map.put("from", DeviceUtil.getChannel(this));
                map.put("type", "appwx");
                // IMEI and MAC are added only when non-empty, so the server sees absent keys
                // instead of blank ones.
                if (FormatUtil.isNotEmpty(DeviceUtil.getIMEI(this))) {
                    map.put("imei", DeviceUtil.getIMEI(this));
                }
                if (FormatUtil.isNotEmpty(DeviceUtil.getMAC(this))) {
                    map.put("mac", DeviceUtil.getMAC(this));
                }
                String uuid = Preference.getString(this, "key_uuid");
                // Creates and saves a UUID the first time, so later requests reuse the same one.
                if (FormatUtil.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    Preference.saveString(this, "key_uuid", uuid);
                }
                map.put("uuid", uuid);
                map.put("version", DeviceUtil.getAppVersionName(this));
                map.put("regType", Preference.getString(this, "key_login_type_dot"));
                // The reply arrives in success as APP_LOGIN_NEW2.
                userPresenter.loginAppNew2(map);
                EventBus.getDefault().post(new CustomEvent( 9000));
            }
            break;
            case CustomEvent.EVENT_LOGIN_CANCEL:{
                if(userPresenter != null) {
                    // A refused WeChat auth is only traced; the screen stays as it is.
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "2010121100000",
                            "授权页面", "微信登录-拒绝",
                            null, null, Preference.getString(this, "key_login_type_dot")));
                }
            }
            break;
            case CustomEvent.EVENT_CLOSE_LOGIN: {
                finish();
            }
            break;
        }
    }


    @Override
    protected void onDestroy() {
        // Detaches the view before unregistering so no late result or event reaches this finishing
        // screen.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if (kickDialog != null) {
            kickDialog.dismiss();
        }
        if (autoHandler != null) {
            autoHandler.removeCallbacksAndMessages(null);
        }
        // Clears the listeners of the one-key login manager that this screen handed to
        // openLoginAuth.
        OneKeyLoginManager.getInstance().removeAllListener();
        super.onDestroy();
    }

    @Override
    public void success(int type, Object response) {
        // Hidden for every result type, including the early returns below.
        layout_loading.setVisibility(View.GONE);
        switch (type) {
            case UserView.APP_LOGIN_NEW2: {
                // Handles the WeChat login reply. Error 72 shows a customer-service dialog and
                // stores nothing. Otherwise the session, the newbie flags and the message database
                // are set up. A non-empty temp token then starts the one-key phone step; without
                // one the user goes to gender choice or the main screen.
                if (response instanceof LoginResponse) {
                    Log.d(TAG, "success: " + response.toString());
                    LoginResponse loginRespone = (LoginResponse) response;
                    if( loginRespone.getError() == 72 ) {
                        String cerror = ParseErrorUtil.parseError( 72 );
                        AlertDialogUtils.getInstance().showLoginError(
                                this, cerror,
                                (dialog, i) -> ShareHelper.jumpToCustomer(LoginActivity.this, ""));
                        return;
                    }
                    Preference.saveBoolean(this, "key_show_kick_new", false);
                    Preference.saveString(this, "token", loginRespone.getAuthToken());
                    Preference.saveString(this, "userId", loginRespone.getUid());
                    Preference.saveBoolean(this, "new_bie", loginRespone.isNewbie());
                    // KEY_NEW_BIE_QQS_WARN always mirrors isNewbie, so it is written as true or
                    // false on every login.
                    if(loginRespone.isNewbie()) {
                        Preference.saveBoolean(this,"KEY_NEW_BIE_QQS_WARN",true);
                    } else {
                        Preference.saveBoolean(this,"KEY_NEW_BIE_QQS_WARN",false);
                    }
                    MessageDatabaseManager.INSTANCE.fetchInit(true);
                    if (loginRespone.isRegister()) {
                        // Uses mBaseUserPresenter rather than this screen's userPresenter, for new
                        // registrations only.
                        OaidUpServiceHelper.getOaidAndUpService(mBaseUserPresenter, "register");
                    }
                    // Saved before the auth page opens because the callback below reads the temp
                    // token back from Preference.
                    Preference.saveString(this, "key_temp_token", loginRespone.getTempToken());
                    if (FormatUtil.isNotEmpty(loginRespone.getTempToken())) {
                        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getLoginConfig2(getApplicationContext(),
                                LOGIN_TYPE), null);
                        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                            @Override
                            public void getOpenLoginAuthStatus(int code, String result) {
                                Log.d(TAG, "getOpenLoginAuthStatus: " + code + " and " + result);
                                // Same fallback as elsewhere: a failed page open sends the user to
                                // mobile login.
                                if (code != 1000) {
                                    LoginMobileActivity.startActivity( LoginActivity.this, true );
                                }
                                if(userPresenter != null) {
                                    String loginTypeDot = Preference.getString(LoginActivity.this, "key_login_type_dot");
                                    userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginActivity.this,
                                            "2013100000000", "手机注册",
                                            "页面加载", null, null, loginTypeDot));
                                }
                            }
                        }, new OneKeyLoginListener() {

                            @Override
                            public void getOneKeyLoginStatus(int code, String result) {
                                Log.d(TAG, "getOneKeyLoginStatus: " + code);
                                if (code == 1000) {
                                    try {
                                        // The phone token is read from the "token" field of the
                                        // SDK result; if it is empty, nothing is sent and the user
                                        // stays here.
                                        JSONObject jsonObject = new JSONObject(result);
                                        String phoneToken = jsonObject.optString("token");
                                        if (FormatUtil.isNotEmpty(phoneToken)) {
                                            Map<String, String> mapLoginApp = new HashMap<>();
                                            // Pairs the server's temp token with the phone token
                                            // so the server can join the WeChat account to the
                                            // number; the reply comes back as APP_LOGIN_NEW.
                                            mapLoginApp.put("tempToken", Preference.getString(LoginActivity.this, "key_temp_token"));
                                            mapLoginApp.put("phoneToken", phoneToken);
                                            mapLoginApp.put("phoneType", "1");
                                            mapLoginApp.put("from", DeviceUtil.getChannel(LoginActivity.this));
                                            if (FormatUtil.isNotEmpty(DeviceUtil.getIMEI(LoginActivity.this))) {
                                                mapLoginApp.put("imei", DeviceUtil.getIMEI(LoginActivity.this));
                                            }
                                            if (FormatUtil.isNotEmpty(DeviceUtil.getMAC(LoginActivity.this))) {
                                                mapLoginApp.put("mac", DeviceUtil.getMAC(LoginActivity.this));
                                            }
                                            String uuid = Preference.getString(LoginActivity.this, "key_uuid");
                                            if (FormatUtil.isEmpty(uuid)) {
                                                uuid = UUID.randomUUID().toString();
                                                Preference.saveString(LoginActivity.this, "key_uuid", uuid);
                                            }
                                            mapLoginApp.put("uuid", uuid);
                                            mapLoginApp.put("version", DeviceUtil.getAppVersionName(LoginActivity.this));
                                            mapLoginApp.put("regType", Preference.getString(LoginActivity.this, "key_login_type_dot"));
                                            userPresenter.loginAppNew(mapLoginApp);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        });
                        // Returns so no screen opens yet; navigation waits for the APP_LOGIN_NEW
                        // reply.
                        return;
                    }
                    if (loginRespone.isNewbie()) {
                        // This screen is not finished on the newbie path, so back from gender
                        // choice returns here.
                        GenderChooseNewActivity.startActivity(LoginActivity.this);
                    } else {
                        MainActivity.startActivity( LoginActivity.this, true );
                        finish();
                    }

                }
            }
            break;
            case UserView.APP_LOGIN_NEW: {
                // Handles the one-key phone reply. Error 72 is treated as in APP_LOGIN_NEW2. The
                // token is written only after the cancel check: a non-empty cancel token blanks it
                // and shows the pending-cancellation dialog instead of logging in.
                if (response instanceof LoginResponse) {
                    Log.d(TAG, "success: " + response.toString());
                    LoginResponse loginRespone = (LoginResponse) response;
                    if( loginRespone.getError() == 72 ) {
                        String cerror = ParseErrorUtil.parseError( 72 );
                        AlertDialogUtils.getInstance().showLoginError(this, cerror,
                                (dialog, i) -> ShareHelper.jumpToCustomer(LoginActivity.this, ""));
                        return;
                    }
                    Preference.saveBoolean(this, "key_show_kick_new", false);
                    Preference.saveString(this, "userId", loginRespone.getUid());
                    Preference.saveBoolean(this, "new_bie", loginRespone.isNewbie());
                    if(loginRespone.isNewbie()) {
                        Preference.saveBoolean(this,"KEY_NEW_BIE_QQS_WARN",true);
                    } else {
                        Preference.saveBoolean(this,"KEY_NEW_BIE_QQS_WARN",false);
                    }
                    MessageDatabaseManager.INSTANCE.fetchInit(true);
                    if (loginRespone.isRegister()) {
                        OaidUpServiceHelper.getOaidAndUpService(mBaseUserPresenter, "register");
                    }
                    Preference.saveString(this, "key_temp_token", loginRespone.getTempToken());
                    if (FormatUtil.isNotEmpty(loginRespone.getCancelToken())) {
                        Preference.saveString(this, "token", "");
                        showLogoutDialog(loginRespone);
                    } else {
                        Preference.saveString(this, "token", loginRespone.getAuthToken());
                        // A temp token still present means binding is not done, so
                        // BindCodeActivity opens before any home screen.
                        if (FormatUtil.isNotEmpty(loginRespone.getTempToken())) {
                            BindCodeActivity.startActivity(this);
                        } else {
                            if (loginRespone.isNewbie()) {
                                GenderChooseNewActivity.startActivity(LoginActivity.this);
                            } else {
                                MainActivity.startActivity(LoginActivity.this,true);
                                finish();
                            }
                        }
                    }
                }
            }
            break;
            case UserView.APP_LOGIN_PHONE: {
                // Phone login reply: stores the session, traces success, and always continues to
                // BindCodeActivity without checking error 72.
                if (response instanceof LoginResponse) {
                    Log.d(TAG, "success: " + response.toString());
                    LoginResponse loginRespone = (LoginResponse) response;
                    Preference.saveString(this, "token", loginRespone.getAuthToken());
                    Preference.saveString(this, "userId", loginRespone.getUid());
                    Preference.saveBoolean(this, "new_bie", loginRespone.isNewbie());
                    if(loginRespone.isNewbie()) {
                        Preference.saveBoolean(this,"KEY_NEW_BIE_QQS_WARN",true);
                    } else {
                        Preference.saveBoolean(this,"KEY_NEW_BIE_QQS_WARN",false);
                    }
                    if(userPresenter != null) {
                        String loginTypeDot = Preference.getString(this, "key_login_type_dot");
                        userPresenter.traceAll(DeviceUtil.getTrackMap2(this,
                                "2013110000000", "手机注册",
                                "成功", null, "1", loginTypeDot));
                    }
                    BindCodeActivity.startActivity(this);
                }
            }
            break;
            case UserView.APP_LOGIN: {
                // Stores the session the same way, records the WeChat-agree trace and always
                // continues to BindCodeActivity.
                if (response instanceof LoginResponse) {
                    Log.d(TAG, "success: " + response.toString());
                    LoginResponse loginRespone = (LoginResponse) response;
                    Preference.saveString(this, "token", loginRespone.getAuthToken());
                    Preference.saveString(this, "userId", loginRespone.getUid());
                    Preference.saveBoolean(this, "new_bie", loginRespone.isNewbie());
                    if(loginRespone.isNewbie()) {
                        Preference.saveBoolean(this,"KEY_NEW_BIE_QQS_WARN",true);
                    } else {
                        Preference.saveBoolean(this,"KEY_NEW_BIE_QQS_WARN",false);
                    }
                    if (userPresenter != null) {
                        String loginTypeDot = Preference.getString(this, "key_login_type_dot");
                        userPresenter.traceAll(DeviceUtil.getTrackMap2(this,
                                "2010121000000", "授权页面",
                                "微信登录-同意", null, null, loginTypeDot));
                    }
                    BindCodeActivity.startActivity(this);
                }
            }
            break;
            case UserView.CANCEL_LOGINOUT: {
                // Reply to cancelRecover from the logout dialog. Status "success" with error 0
                // stores the cancel token from the response as the session token, then blanks it
                // on the response object and opens the main screen. Any other reply clears the
                // token and toasts the parsed error.
                if (response instanceof BaseResponse) {
                    BaseResponse baseResponse = (BaseResponse) response;
                    if ("success".equals(baseResponse.getStatus()) && baseResponse.getError() == 0) {
                        Preference.saveString(this, "token", baseResponse.getCancelToken());
                        baseResponse.setCancelToken("");
                        MainActivity.startActivity(LoginActivity.this);
                        finish();
                    } else {
                        Preference.saveString(this, "token", "");
                        ToastUtil.show(ParseErrorUtil.parseError(baseResponse.getError()));
                    }
                }
            }
            break;
            case UserView.GET_TEST_CONFIT: {
                // Setting isGetTestConfig first stops agreeDataGetInterface from requesting config
                // again in this screen.
                if (response instanceof TestConfigResponse) {
                    isGetTestConfig = true;
                    TestConfigResponse config = (TestConfigResponse) response;
                    Preference.saveBoolean(this, "key_account_show", config.isTestStatus());
                    Preference.saveBoolean(this, "key_dialog_show", config.isToastStatus());
                    Preference.saveString(this, "key_privacy", config.getPrivacyUrl());
                    Preference.saveString(this, "key_service", config.getServiceUrl());
                    Preference.saveString(this, "key_warn_pic", config.getSwindlePic());
                    // An empty index UI value is stored as "", so a value saved earlier is
                    // overwritten.
                    if(!TextUtils.isEmpty(config.getIndexUI())) {
                        Preference.saveString(this,"KEY_MAIN_UI_SHOW", config.getIndexUI());
                    } else {
                        Preference.saveString(this,"KEY_MAIN_UI_SHOW","");
                    }
                    Preference.saveString(this,"KEY_CODE_SIGN_QQS",config.getCodeSign());
                    Preference.saveBoolean(this, "KEY_IS_MAIN_GRAY_SHADE", config.isMainGrayShade());
                    Preference.saveBoolean(this, "KEY_IS_MESSAGE_NEW", config.isMessageListNew());
                    TestConfigResponse.LoginPage loginPage = config.getLoginPage();
                    // Without a login page block, key_splash_data is not set, so the next time
                    // this screen is created it requests config again.
                    if (loginPage != null) {
                        JSONArray jsonArray = new JSONArray();
                        ArrayList<String> list = loginPage.getImgs();
                        // A null or empty image list still stores "[]", which later gives the
                        // plain background.
                        if (list != null && list.size() > 0) {
                            for (String url : list) {
                                jsonArray.put(url);
                            }
                        }
                        // 多少个
                        if( loginPage.getMatchNum() == 0 ) {
                            Preference.saveInt(this, "key_login_match_num", 1090);
                        } else {
                            Preference.saveInt(this, "key_login_match_num", loginPage.getMatchNum());
                        }
                        // 图片
                        Preference.saveString(this, "key_login_data", jsonArray.toString());
                        // 样式
                        Preference.saveInt(this, "key_login_type", loginPage.getType());
                        // 统计
                        Preference.saveString(this, "key_login_type_dot", loginPage.getDotType());
                        // 头图
                        Preference.saveString(this, "key_login_head", loginPage.getTitleImg());
                        if (userPresenter != null) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap2(this,
                                    "2010100000000", "授权页面",
                                    "页面加载", null, null, Preference.getString(this, "key_login_type_dot")));
                        }
                        // From now on agreeDataGetInterface takes the trace-only path.
                        Preference.saveBoolean(this, "key_splash_data", true);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void failed(String error) {
        // Shows the presenter's error text and hides the overlay opened by EVENT_READY_LOGIN.
        ToastUtil.show( error );
        layout_loading.setVisibility(View.GONE);
    }

    /*********************************
     * 微信登录
     **************************************************/
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void initLoginFun( View view ){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 限制点击
                if( System.currentTimeMillis() - mCurClickWxTime <= 1500 ){
                    return;
                }
                mCurClickWxTime = System.currentTimeMillis();
                if (!checked) {
                    // The "800005" type makes agreeSdkInit call wxLogin once the dialog is
                    // accepted.
                    showPricacyDialog("800005");
                    return;
                }
                wxLogin();
            }
        });
    }

    private void wxLogin() {
        // Registers the WeChat API on first use only; later calls reuse api.
        if (api == null) {
            regToWx();
        }
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
            return;
        }
        // This local shadows the field and only copies checked; agreeSdkInit sets checked before
        // calling, so a dialog accept gets through.
        boolean isAgree = checked;
        if (isAgree) {
            if(userPresenter != null) {
                String loginTypeDot = Preference.getString(this, "key_login_type_dot");
                userPresenter.traceAll(DeviceUtil.getTrackMap2(this,
                        "2010120000000", "授权页面",
                        "微信登录", null, null, loginTypeDot));
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // Storing 0 lets onEvent accept the auth code that comes back as EVENT_LOGIN.
            Preference.saveInt(this, "login_wx_tag", 0);
            api.sendReq(req);
        } else {
            showPricacyDialog("800005");
        }
    }
    /*********************************  操作  **************************************************/
    private final AlertDialogHelper mAlertDialogHelper = new AlertDialogHelper(this);
    private void showLogoutDialog(LoginResponse loginRespone) {
        // Formats the recover time for the title and the remaining cancel time for the body.
        String recoverTime = FormatUtil.formatTime7(loginRespone.getRecoverTime());
        String leftTimeDesc = FormatUtil.formatLeftTime5(loginRespone.getCancelTime());
        String content = "您的注销账户申请已被受理，趣牵手平台将在7天内处理你的注销申请并删除账号信息，" + leftTimeDesc + "后您可使用该账号重新进行注册。" +
                "如您想放弃注销流程，请点击'放弃注销'；如确定注销此账号，点击'我知道了'后可通过其他账号进行登录。";
        // The callback switches the app to the cancel token and asks the server to undo the
        // cancellation; the reply lands in CANCEL_LOGINOUT.
        mAlertDialogHelper.showCommonDialog(this, "您的账号已提交注销申请，将于"+ recoverTime+"删除", content, () -> {
            QQSApplication.getInstance().setToken(loginRespone.getCancelToken());
            userPresenter.cancelRecover(loginRespone.getCancelToken());
        });
    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behaviour, which finishes this screen.
        super.onBackPressed();
    }


    /***************************************  隐私协议弹框  *******************************************************/

    public void showPricacyDialog(String isWxLogin) {
        // Passes no protocol bean, leaving the dialog's content to OneKeyLoginHelper.
        showPrivacyDialog(this, null, isWxLogin );
    }

    @Override
    public void showPrivacyDialog(Context context, ProtocolBean pBean, String isWxLogin) {
        final String type = isWxLogin;
        // Accepting ticks the box, marks agreement and continues the action that opened the
        // dialog; declining unticks it. isAgree changes only in memory here and is not written
        // back to key_has_tiped.
        OneKeyLoginHelper.showPrivacyDialog(context, pBean, (response) -> {
            if (response) {
                checked = true;
                isAgree = true;
                changeChecked();
                agreeSdkInit(type);
                if (userPresenter != null) {
                    String loginTypeDot = Preference.getString(this, "key_login_type_dot");
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(this,
                            "2010111000000", "授权页面",
                            "隐私协议-同意", null, null, loginTypeDot));
                }
            } else {
                checked = false;
                isAgree = false;
                changeChecked();
            }
        });
    }

    private void agreeSdkInit( String type ) {
        // Runs again now that isAgree is true, so the config request or trace skipped at startup
        // goes out.
        agreeDataGetInterface();
        // Only "800005" leads to WeChat login; any other value, null included, opens mobile login.
        if( TextUtils.equals(type, "800005") ) {
            wxLogin();
        } else {
            LoginMobileActivity.startActivity( this, true );
        }
    }
}
