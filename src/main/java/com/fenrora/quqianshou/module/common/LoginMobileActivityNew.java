/*
 * Binds a phone number to the current user, either by an SMS code typed by the user or by the
 * device's own number, and reports results through the UserView callbacks. initView wires the
 * views, starts in manual-entry mode (PHPNE_TYPE 1), creates the presenter and registers on
 * EventBus; onDestroy releases those three things and stops the countdown. A successful code
 * request sets codeGet and starts a 60-second countdown run by countHandler, after which entering
 * a four-character code calls bindPhone. A permission result with request code 104 can switch to
 * device-number mode (PHPNE_TYPE 0), where the bind button binds with a null code.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.widget.TypeTGDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginMobileActivityNew extends BaseActivity implements UserView {

    private static final String TAG = "LoginActivity";

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginMobileActivityNew.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false, whatever the caller asked for, so this screen never fits system
        // windows.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_mobile_login_new;
    }

    private TypeTGDialog tgDialog;

    /**
     * One dialog instance is created lazily and reused, and setDataAndEvent runs on every tap.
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
        layout_success = findViewById(R.id.layout_success);
        layout_self = findViewById(R.id.layout_self);
        layout_other = findViewById(R.id.layout_other);
        tv_phone = findViewById(R.id.tv_phone);
        tv_phone_tag = findViewById(R.id.tv_phone_tag);
        ed_phone = findViewById(R.id.ed_phone);
        ed_code = findViewById(R.id.ed_code);
        tv_code = findViewById(R.id.tv_code);
        ed_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // codeGet becomes true only after BIND_PHONE_CODE succeeds, so typing beforehand
                // sends nothing. Every edit that leaves exactly four characters sends again;
                // deleting a digit and retyping it triggers a second bindPhone. The phone used is
                // the one saved when the code was requested, not the current ed_phone text.
                if (codeGet) {
                    String code = ed_code.getText().toString();
                    if (code.length() == 4) {
                        userPresenter.bindPhone(phoneNum, code);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = ed_phone.getText().toString();
                // Accepts only 11 characters starting with "1": "13800000000" passes, while
                // "23800000000" or a 10-digit entry shows the format toast.
                if (FormatUtil.isEmpty(phone) || phone.length() != 11 || !phone.startsWith("1")) {
                    ToastUtil.show("手机号码格式错误");
                    return;
                }
                // COUNT_TIME stays positive while the countdown runs, so further taps are ignored
                // until it reaches zero.
                if (COUNT_TIME > 0) {
                    return;
                }
                phoneNum = phone;
                userPresenter.getBindCode(phoneNum);
            }
        });
        findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View change = findViewById(R.id.tv_change_mode);
        View bind = findViewById(R.id.iv_bind);
        // Switches to manual mode and clears phoneNum, so the bind button rejects until a new
        // number is taken from the code request.
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_self.setVisibility(View.GONE);
                layout_other.setVisibility(View.VISIBLE);
                phoneNum = null;
                tv_phone.setText("***********");
                PHPNE_TYPE = 1;
            }
        });
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding without a code happens only in device-number mode; in manual mode the
                // bind button does nothing and binding goes through the code watcher.
                if (FormatUtil.isEmpty(phoneNum) || phoneNum.length() != 11) {
                    ToastUtil.show("手机号码格式错误");
                    return;
                }
                if (PHPNE_TYPE == 0) {
                    userPresenter.bindPhone(phoneNum, null);
                }
            }
        });
        // The screen starts in the same manual-mode state that the change button and the
        // permission fallbacks set.
        layout_self.setVisibility(View.GONE);
        layout_other.setVisibility(View.VISIBLE);
        phoneNum = null;
        tv_phone.setText("***********");
        PHPNE_TYPE = 1;
        tv_phone_tag.setVisibility(View.GONE);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Paired with the unregister in onDestroy; onEvent only receives events between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 104:
                if (OSUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                    layout_self.setVisibility(View.VISIBLE);
                    layout_other.setVisibility(View.GONE);
                    String phone = DeviceUtil.getPhoneNum(this);
                    // Keeps the last 11 characters, so a reading such as "+8613800000000" becomes
                    // "13800000000" and is shown as "138****0000". Readings shorter than 11
                    // characters fall back to manual mode.
                    if (FormatUtil.isNotEmpty(phone) && phone.length() >= 11) {
                        phoneNum = phone.substring(phone.length() - 11);
                        tv_phone.setText(String.format("%s****%s", phoneNum.substring(0, 3), phoneNum.substring(phoneNum.length() - 4)));
                        PHPNE_TYPE = 0;
                        tv_phone_tag.setVisibility(View.VISIBLE);
                        // The value returned by DeviceUtil.isChinaMobilePhoneNum is formatted in
                        // front of the fixed suffix.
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
                    // Without the permission the screen resets to manual mode, just as it does
                    // when no usable number is read.
                    layout_self.setVisibility(View.GONE);
                    layout_other.setVisibility(View.VISIBLE);
                    phoneNum = null;
                    tv_phone.setText("***********");
                    PHPNE_TYPE = 1;
                    tv_phone_tag.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void parseIntent() {

    }

    private boolean codeGet;
    private View layout_success;
    private View layout_self;
    private View layout_other;
    private EditText ed_phone;
    private EditText ed_code;
    private TextView tv_phone_tag;
    private TextView tv_phone;
    private TextView tv_code;
    private UserPresenter userPresenter;
    private String phoneNum;
    private int PHPNE_TYPE;

    @Override
    public void success(int tag, Object obj) {
        switch (tag) {
            case UserView.BIND_PHONE:

                // The phone is saved only if phoneNum is set, which guards against an empty value
                // being stored.
                layout_success.setVisibility(View.VISIBLE);
                ToastUtil.show("手机号码绑定成功");
                if (!TextUtils.isEmpty(phoneNum)){
                    Preference.saveString(this, "key_user_phone", phoneNum);
                }
                // The last trace field is PHPNE_TYPE + 1, so "1" means device-number mode and "2"
                // means manual mode.
                userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "1030110000000", "手机绑定", "绑定成功", null, "2", String.format("%s", PHPNE_TYPE + 1)));
                //保存绑定状态
                String userId = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    // The bind flag is stored per user by appending userId to the key, and it is
                    // skipped when no userId is stored.
                    Preference.saveBoolean(this, "key_phone_bind" + userId, true);
                }

                break;
            case UserView.BIND_PHONE_CODE://获取验证码
                codeGet = true;
                ToastUtil.show("验证码获取成功");
                // The countdown starts at 60 and the first value is shown at once; each delayed
                // message then lowers it by one, so the button resets after about 60 seconds.
                COUNT_TIME = 60;
                tv_code.setText(String.format("重新获取(%ss)", COUNT_TIME));
                tv_code.setTextColor(Color.parseColor("#999999"));
                countHandler.sendEmptyMessageDelayed(0, 1000);
                break;
        }
    }

    private int COUNT_TIME;

    /**
     * Bound to the main looper, so the text updates from handleMessage run on the UI thread. Each
     * message re-posts itself a second later while COUNT_TIME is positive, which keeps exactly one
     * tick pending.
     */
    private Handler countHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Decrement first: when it goes from 1 to 0, the else branch restores the label and
            // colour and posts no further message.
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

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    /**
     * Runs on the main thread, and either close event finishes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_CLOSE_LOGIN:
            case CustomEvent.EVENT_CLOSE_LOGIN_MOBILE:
                finish();
                break;
        }
    }


    private void request() {
        // Request code 104 is the only case onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 104);
    }

    @Override
    protected void onDestroy() {
        // Detaching the view and removing pending messages stop any late presenter callbacks or
        // countdown ticks from reaching views after destruction.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
