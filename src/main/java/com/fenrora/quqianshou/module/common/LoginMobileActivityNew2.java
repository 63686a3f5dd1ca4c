/*
 * Runs a phone-number login screen in which the user requests an SMS code for a typed number, and
 * typing the fourth digit of that code submits the login. success() receives presenter callbacks:
 * a code request starts a 60-second countdown driven by countHandler, a bind confirms the number,
 * and a login saves the session in Preference and chooses the next screen. The phoneNum,
 * PHPNE_TYPE, codeGet and COUNT_TIME fields are shared between the click listeners, the text
 * watcher, the permission result and the handler. initView must run first, since it creates
 * userPresenter and registers with EventBus, and onDestroy undoes both.
 */
package com.fenrora.quqianshou.module.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.fenrora.commonlibrary.utils.AlertDialogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.helper.oaid.OaidUpServiceHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.LoginResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.widget.TypeTGDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginMobileActivityNew2 extends BaseActivity implements UserView {
    private UserPresenter userPresenter;

    private View layout_self, layout_other;
    private TextView tv_phone;
    private TextView tv_phone_tag;

    private String phoneNum;
    /**
     * bindPhone is sent only when this is 0, and the tracking call reports PHPNE_TYPE + 1, so 0
     * becomes "1" and 1 becomes "2".
     */
    private int PHPNE_TYPE = 0; // 0:自己的 1：别人的

    private EditText ed_phone, ed_code;
    private TextView tv_code;
    /**
     * Set true by the first successful code request and never reset here, so it only gates the
     * auto-login in the text watcher until a code has been sent.
     */
    private boolean codeGet;
    /**
     * Seconds left before another code may be requested; it starts at 0, so the first request is
     * not blocked.
     */
    private int COUNT_TIME;

    /**
     * Created on first use and reused on later taps.
     */
    private TypeTGDialog tgDialog;

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false, whatever the argument is.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_mobile_login_new;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void success(int type, Object o) {
        // The type constant picks the branch; unknown types fall through with no effect.
        switch (type) {
            case UserView.BIND_PHONE:
                ToastUtil.show("手机号码绑定成功");
                // PHPNE_TYPE + 1 is added as an int before the empty string is appended, so a
                // value of 0 yields "1", not "01".
                userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "1030110000000",
                        "手机绑定", "绑定成功", null, "2", PHPNE_TYPE + 1 + ""));
                String userId = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    // The flag is keyed per user, so user "42" gets "key_phone_bind42"; with no
                    // stored userId nothing is saved.
                    Preference.saveBoolean(this, "key_phone_bind" + userId, true);
                }
                BindCodeActivity.startActivity(this);
                break;
            case UserView.BIND_PHONE_CODE:
                codeGet = true;
                ToastUtil.show("验证码获取成功");
                // Resetting to 60 blocks tv_code clicks until countHandler has counted back down
                // to 0.
                COUNT_TIME = 60;

                tv_code.setText(String.format("重新获取(%ss)", 60));
                tv_code.setTextColor(Color.parseColor("#999999"));
                // The first tick comes one second later; each tick then schedules the next one.
                countHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case UserView.APP_LOGIN_NEW:// 登录
                if (o instanceof LoginResponse) {
                    LoginResponse response = ((LoginResponse) o);
                    if (response.getError() == 72) {// ban 的用户
                        AlertDialogUtils.getInstance().showLoginError(this, ParseErrorUtil.parseError(72), ((dialog, which) -> {
                            ShareHelper.jumpToCustomer(LoginMobileActivityNew2.this, "");
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finish();
                        }));
                        return;
                    }
                    // Session values are stored before any navigation so that the next screen can
                    // read them.
                    Preference.saveString(this, "token", response.getAuthToken());
                    Preference.saveString(this, "userId", response.getUid());
                    Preference.saveBoolean(this, "new_bie", response.isNewbie());
                    // The warning flag mirrors isNewbie, so a returning user clears any earlier
                    // true value.
                    if (response.isNewbie()) {
                        Preference.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", true);
                    } else {
                        Preference.saveBoolean(this, "KEY_NEW_BIE_QQS_WARN", false);
                    }

                    MessageDatabaseManager.INSTANCE.fetchInit(true);
                    if (response.isRegister()) {
                        OaidUpServiceHelper.getOaidAndUpService(mBaseUserPresenter, "register");
                    }
                    // Saved even when empty, which overwrites any older temp token; the text
                    // watcher sends this value as "tempToken" on the next login.
                    Preference.saveString(this, "key_temp_token", response.getTempToken());
                    // A temp token takes precedence over the newbie flag; only the final branch
                    // finishes this screen, so the other routes leave it open until a close event
                    // arrives.
                    if (FormatUtil.isNotEmpty(response.getTempToken())) {
                        BindCodeActivity.startActivity(this);
                    } else if (response.isNewbie()) {
                        GenderChooseNewActivity.startActivity(this);
                    } else {
                        MainActivity.startActivity(this, true);
                        finish();
                    }

                }
                break;
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginMobileActivityNew2.class);
        context.startActivity(intent);
    }


    /**
     * setDataAndEvent runs on every tap, including on an instance that is being reused.
     */
    private void showTGDialog() {
        if (tgDialog == null) {
            tgDialog = new TypeTGDialog(this, R.style.UserPreferDialogStyle);
        }
        tgDialog.setDataAndEvent();
    }


    @Override
    public void initView() {

        findViewById(R.id.tv_p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTGDialog();
            }
        });

        layout_self = findViewById(R.id.layout_self);
        layout_other = findViewById(R.id.layout_other);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone_tag = (TextView) findViewById(R.id.tv_phone_tag);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_code = (EditText) findViewById(R.id.ed_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        ed_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Nothing happens until a code has been sent, so typing four digits earlier does
                // not log in.
                if (codeGet) {
                    String code = ed_code.getText().toString();
                    // Fires on each change that leaves exactly four characters, so deleting a
                    // digit and typing it again sends a new login request.
                    if (code.length() == 4) {
                        //调用登录
                        Map<String, String> map = new HashMap<>();
                        map.put("tempToken", Preference.getString(LoginMobileActivityNew2.this, "key_temp_token"));
                        map.put("phoneType", "2");
                        // Uses the field stored when the code was requested, not the current text
                        // of ed_phone, so later edits to the number are not sent.
                        map.put("phoneNumber", phoneNum);
                        map.put("phoneCode", code);
                        map.put("from", DeviceUtil.getChannel(LoginMobileActivityNew2.this));
                        if (FormatUtil.isNotEmpty(DeviceUtil.getIMEI(LoginMobileActivityNew2.this)))
                            map.put("imei", DeviceUtil.getIMEI(LoginMobileActivityNew2.this));
                        if (FormatUtil.isNotEmpty(DeviceUtil.getMAC(LoginMobileActivityNew2.this)))
                            map.put("mac", DeviceUtil.getMAC(LoginMobileActivityNew2.this));
                        // A UUID is generated once and kept in Preference, so every later login
                        // sends the same value.
                        String uuid = Preference.getString(LoginMobileActivityNew2.this, "key_uuid");
                        if (FormatUtil.isEmpty(uuid)) {
                            uuid = UUID.randomUUID().toString();
                            Preference.saveString(LoginMobileActivityNew2.this, "key_uuid", uuid);
                        }
                        map.put("uuid", uuid);
                        map.put("version", DeviceUtil.getAppVersionName(LoginMobileActivityNew2.this));
                        map.put("regType", Preference.getString(LoginMobileActivityNew2.this, "key_login_type_dot"));
                        userPresenter.loginAppNew(map);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the field; the field changes only after both checks below
                // pass.
                String phoneNum = ed_phone.getText().toString();
                // The number needs 11 characters and a leading "1": "13812345678" passes, while
                // "2381234567" fails the length check.
                if (FormatUtil.isEmpty(phoneNum) || phoneNum.length() != 11 || !phoneNum.startsWith("1")) {
                    ToastUtil.show("手机号码格式错误");
                    return;
                }
                // Blocks a new request during the countdown without telling the user.
                if (COUNT_TIME > 0) {
                    return;
                }
                LoginMobileActivityNew2.this.phoneNum = phoneNum;
                userPresenter.getBindCode(LoginMobileActivityNew2.this.phoneNum);
            }
        });


        findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        View tv_change_mode = findViewById(R.id.tv_change_mode);
        View iv_bind = findViewById(R.id.iv_bind);

        // Moves to manual entry and clears any number that was detected earlier.
        tv_change_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_self.setVisibility(View.GONE);
                layout_other.setVisibility(View.VISIBLE);

                phoneNum = null;
                tv_phone.setText("***********");
                PHPNE_TYPE = 1;
            }
        });

        iv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked only for its length; binding proceeds only in mode 0, and
                // in mode 1 the tap does nothing.
                if (FormatUtil.isEmpty(phoneNum) || phoneNum.length() != 11) {
                    ToastUtil.show("手机号码格式错误");
                    return;
                }
                if (PHPNE_TYPE == 0) {
                    userPresenter.bindPhone(phoneNum, null);
                }
            }
        });

        // The screen always opens in manual-entry mode; only a granted permission result can
        // switch it to the detected number.
        layout_self.setVisibility(View.GONE);
        layout_other.setVisibility(View.VISIBLE);

        phoneNum = null;
        tv_phone.setText("***********");
        PHPNE_TYPE = 1;
        tv_phone_tag.setVisibility(View.GONE);

        // The listeners above use userPresenter only when they are triggered, so it is enough to
        // create it here at the end.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 104 is the request code used by request().
        if (requestCode == 104) {
            if (OSUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                layout_self.setVisibility(View.VISIBLE);
                layout_other.setVisibility(View.GONE);

                String num = DeviceUtil.getPhoneNum(this);
                // Keeps the last 11 characters, so "+8613812345678" becomes "13812345678" and is
                // shown as "138****5678"; shorter results fall back to manual entry.
                if (FormatUtil.isNotEmpty(num) && num.length() >= 11) {
                    phoneNum = num.substring(num.length() - 11);
                    tv_phone.setText(String.format("%s****%s", phoneNum.substring(0, 3), phoneNum.substring(phoneNum.length() - 4)));
                    PHPNE_TYPE = 0;
                    tv_phone_tag.setVisibility(View.VISIBLE);
                    // The tag text puts the value returned for this number in front of the fixed
                    // suffix.
                    tv_phone_tag.setText(String.format("%s提供认证服务", DeviceUtil.isChinaMobilePhoneNum(phoneNum)));
                } else {
                    layout_self.setVisibility(View.GONE);
                    layout_other.setVisibility(View.VISIBLE);

                    phoneNum = null;
                    tv_phone.setText("***********");
                    PHPNE_TYPE = 1;
                    tv_phone_tag.setVisibility(View.GONE);
                }

            } else {
                layout_self.setVisibility(View.GONE);
                layout_other.setVisibility(View.VISIBLE);

                phoneNum = null;
                tv_phone.setText("***********");
                PHPNE_TYPE = 1;
                tv_phone_tag.setVisibility(View.GONE);
            }
        }
    }

    private void request() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_PHONE_STATE}, 104);
    }

    /**
     * Runs on the main thread; either close event finishes this screen, for example one posted
     * from a later login step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_CLOSE_LOGIN:
            case CustomEvent.EVENT_CLOSE_LOGIN_MOBILE:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages stops a queued tick from running handleMessage and touching
        // tv_code after the activity is destroyed.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    /**
     * Bound to the main looper so that the ticks can update tv_code directly.
     */
    private Handler countHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Decrements before it checks: with COUNT_TIME at 1, the tick drops it to 0, restores
            // the "get code" text and color, and stops rescheduling.
            COUNT_TIME--;
            if (COUNT_TIME > 0) {
                tv_code.setText(String.format("重新获取(%ss)", COUNT_TIME));
                tv_code.setTextColor(Color.parseColor("#999999"));
                countHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                tv_code.setText("获取验证码");
                tv_code.setTextColor(Color.parseColor("#FF5E87"));
            }
        }
    };

}
