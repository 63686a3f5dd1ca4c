/*
 * An Android screen that binds a phone number to the signed-in account, either as a number read
 * from the device or as a typed number confirmed with a texted code. A tap on the code label
 * checks the typed number and asks UserPresenter for a code. The presenter answers through success
 * or failed. A successful code request starts a 60-second countdown on countHandler and arms the
 * code box, so a fourth typed digit sends the bind request by itself. The screen registers with
 * EventBus in initView and unregisters in onDestroy, so either close-login event shuts it.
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

public class LoginMobileActivityOldNew extends BaseActivity implements UserView {

    private static final String TAG = "LoginActivity";
    private View layout_self, layout_other, layout_success;
    private TextView tv_phone, tv_code, tv_phone_tag;
    private EditText ed_phone, ed_code;
    private UserPresenter userPresenter;

    /**
     * Binding mode: 0 means the number was read from the device and ivBind may bind it with no
     * code, 1 means manual entry; the trace in success sends it plus one.
     */
    private int PHPNE_TYPE;//0:自身号码，1:手输号码
    /**
     * Seconds left before another code may be requested; it is set to 60 by a successful code
     * request and counted down by countHandler, and any value above 0 blocks the code label.
     */
    private int COUNT_TIME; // 获取验证码计时器/秒
    /**
     * Set only by a successful code request; until then, typing in the code box sends nothing.
     */
    private boolean codeGet;
    /**
     * Number handed to the bind call: taken from ed_phone when a code is requested, or from the
     * device in self mode, and reset to null whenever manual mode is shown.
     */
    private String phoneNum;

    /**
     * Runs on the main thread because it updates tv_code. Each message takes one second off
     * COUNT_TIME and schedules the next one until the count reaches 0. From 60 the label reads 59,
     * 58 and so on, and the sixtieth tick restores the default text and colour.
     */
    private Handler countHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
    public int layoutResId() {
        return R.layout.layout_mobile_login_new;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void success(int type, Object obj) {
        switch (type) {
            case UserView.BIND_PHONE_CODE:
                codeGet = true;
                ToastUtil.show("验证码获取成功");
                COUNT_TIME = 60;
                tv_code.setText(String.format("重新获取(%ss)", COUNT_TIME));
                tv_code.setTextColor(Color.parseColor("#999999"));
                // The first tick comes one second after 60 is shown, so the label never skips a
                // second.
                countHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case UserView.BIND_PHONE:
                layout_success.setVisibility(View.VISIBLE);
                ToastUtil.show("手机号码绑定成功");
                // The last argument turns the mode into text: self mode 0 is sent as "1", manual
                // mode 1 as "2".
                userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "1030110000000", "手机绑定", "绑定成功", null, "2", String.format("%s", PHPNE_TYPE + 1)));
                String uid = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(uid)) {
                    // The flag is kept per user by adding the id to the key, e.g. uid "42" gives
                    // "key_phone_bind42". Nothing is saved when no userId is stored.
                    Preference.saveBoolean(this, "key_phone_bind" + uid, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setFitsSystemWindows(boolean isKK) {
        // Always passes false whatever isKK holds, so this screen never fits system windows.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginMobileActivityOldNew.class);
        context.startActivity(intent);
    }

    private TypeTGDialog tgDialog;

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
                // The request fires as soon as the box holds exactly 4 characters. It uses
                // phoneNum as captured when the code was requested, so changing ed_phone
                // afterwards does not change the number being bound.
                if (codeGet) {
                    String code = ed_code.getText().toString();
                    if (code.length() == 4) userPresenter.bindPhone(phoneNum, code);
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
                // Checks only length and first character: "13812345678" passes, while
                // "23812345678" or a 10-digit entry gets the error toast.
                if (FormatUtil.isEmpty(phone) || phone.length() != 11 || !phone.startsWith("1")) {
                    ToastUtil.show("手机号码格式错误");
                    return;
                }

                // The countdown check comes after format validation, so a bad number still gets a
                // toast during the countdown.
                if (COUNT_TIME > 0) return;

                // Stored here so the code and the later bind request both use the same number.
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

        View tvChangeMode = findViewById(R.id.tv_change_mode);
        View ivBind = findViewById(R.id.iv_bind);

        tvChangeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_self.setVisibility(View.GONE);
                layout_other.setVisibility(View.VISIBLE);
                phoneNum = null;
                tv_phone.setText("***********");
                PHPNE_TYPE = 1;
            }
        });

        ivBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In manual mode phoneNum is null until a code is requested, so this check shows
                // the error toast before the mode check is reached.
                if (FormatUtil.isEmpty(phoneNum) || phoneNum.length() != 11) {
                    ToastUtil.show("手机号码格式错误");
                    return;
                }

                // 只有本机号码可直接绑定
                if (PHPNE_TYPE == 0) {
                    userPresenter.bindPhone(phoneNum, null);
                }
            }
        });

        // Manual mode is the starting state; self mode is reached only through
        // onRequestPermissionsResult below.
        layout_self.setVisibility(View.GONE);
        layout_other.setVisibility(View.VISIBLE);
        phoneNum = null;
        tv_phone.setText("***********");
        PHPNE_TYPE = 1;
        tv_phone_tag.setVisibility(View.GONE);
        // The presenter is created after the listeners are attached, which works because none of
        // them runs before the first user input.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 104 is the request code passed by request().
        if (requestCode == 104) {
            if (OSUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                layout_self.setVisibility(View.VISIBLE);
                layout_other.setVisibility(View.GONE);
                String num = DeviceUtil.getPhoneNum(this);
                if (FormatUtil.isNotEmpty(num) && num.length() >= 11) {
                    // Keeps the last 11 characters, so a value with a country prefix such as
                    // "+8613812345678" becomes "13812345678". Anything shorter than 11 falls back
                    // to manual mode.
                    phoneNum = num.substring(num.length() - 11);
                    // Masks the middle digits: "13812345678" is shown as "138****5678".
                    tv_phone.setText(String.format("%s****%s", phoneNum.substring(0, 3), phoneNum.substring(phoneNum.length() - 4)));
                    PHPNE_TYPE = 0;
                    tv_phone_tag.setVisibility(View.VISIBLE);
                    //运营商提供认证服务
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
                // With the permission denied, this applies the same manual-mode state as initView.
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
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                104);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        // Both close events finish the screen; any other event type is ignored.
        switch (customEvent.getType()) {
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
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        // Pending countdown ticks are dropped so that no message reaches tv_code after the screen
        // is destroyed.
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
