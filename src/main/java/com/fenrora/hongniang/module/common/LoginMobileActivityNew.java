/*
 * Binds a phone number to the current user. The screen starts in manual mode: the user types a
 * number, requests a code, and typing exactly four code characters triggers bindPhone
 * automatically. After a READ_PHONE_STATE grant under request code 104, it can switch to the
 * device's own number, shown masked, and bind it with one tap and no code. A main-looper Handler
 * runs the 60-second resend countdown. A bind success shows the success layout, records a trace
 * and stores a per-user bound flag. EventBus events of type 20009 or 20027 close the screen.
 */
package com.fenrora.hongniang.module.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeTGDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginMobileActivityNew extends BaseActivity implements UserView {
    private static final String TAG = "LoginActivity";
    private View layout_success;
    private View layout_self;
    private View layout_other;
    private TextView tv_phone;
    private TextView tv_phone_tag;
    private EditText ed_phone;
    private EditText ed_code;
    private TextView tv_code;

    private UserPresenter userPresenter;
    private String phoneNum;
    /**
     * Decides what the one-tap button does and is sent, plus one, as the last trace field.
     */
    private int PHPNE_TYPE;//0本机; 1第三方
    /**
     * Seconds left before another code may be requested; while above zero, the get-code click is
     * ignored.
     */
    private int COUNT_TIME;
    /**
     * Set by the first successful code request; after that, code input triggers binding.
     */
    private boolean codeGet;

    private TypeTGDialog tgDialog;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginMobileActivityNew.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_mobile_login_new;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void setFitsSystemWindows(boolean isFits) {
        super.setFitsSystemWindows(false);
    }

    private void showTGDialog() {
        // Created lazily and reused on later clicks.
        if (this.tgDialog == null) {
            this.tgDialog = new TypeTGDialog(this, R.style.UserPreferDialogStyle);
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

        //监听验证码输入
        ed_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses phoneNum saved when the code was requested, not the current text in
                // ed_phone. Every edit that leaves exactly four characters calls bindPhone again.
                if (codeGet) {
                    String trim = ed_code.getText().toString();
                    if (trim.length() == 4) {
                        userPresenter.bindPhone(phoneNum, trim);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //获取验证码
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = ed_phone.getText().toString();
                // Accepts any 11-character input that begins with "1"; anything else only shows a
                // format-error toast.
                if (FormatUtil.isEmpty(trim) || trim.length() != 11 || !trim.startsWith("1")) {
                    ToastUtil.show(LoginMobileActivityNew.this, "手机号码格式错误");
                    return;
                }

                //正在读秒 请稍后再点
                if (COUNT_TIME > 0) {
                    return;
                }
                phoneNum = trim;
                userPresenter.getPhoneCode(phoneNum);
            }
        });

        //返回
        findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View tv_change_mode = findViewById(R.id.tv_change_mode);
        View iv_bind = findViewById(R.id.iv_bind);

        //切换verify模式
        tv_change_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to manual entry: clears the stored number, masks the label and sets the
                // type to 1.
                layout_self.setVisibility(View.GONE);
                layout_other.setVisibility(View.VISIBLE);
                phoneNum = null;
                tv_phone.setText("***********");
                PHPNE_TYPE = 1;
            }
        });

        //一键绑定
        iv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or wrong-length number is rejected first; the bind call then runs only
                // for the device-number type 0, so in manual mode this button does nothing.
                if (FormatUtil.isEmpty(phoneNum) || phoneNum.length() != 11) {
                    ToastUtil.show(LoginMobileActivityNew.this, "手机号码格式错误");
                    return;
                }
                if (PHPNE_TYPE == 0) {
                    userPresenter.bindPhone(phoneNum, null);
                }
            }
        });

        //初始化手机UI
        layout_self.setVisibility(View.GONE);
        layout_other.setVisibility(View.VISIBLE);
        phoneNum = null;
        tv_phone.setText("***********");
        PHPNE_TYPE = 1;
        tv_phone_tag.setVisibility(View.GONE);

        // Created after the listeners are set; they only call it on later user input.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);


        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }


    /**
     * 处理读取手机状态权限的申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 104:
                // Re-checks the real permission state rather than trusting grantResults.
                final boolean hasPermissionBoolean = OSUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE);
                if (hasPermissionBoolean) {
                    layout_self.setVisibility(View.VISIBLE);
                    layout_other.setVisibility(View.GONE);
                    String phoneNum1 = DeviceUtil.getPhoneNum(this);
                    if (FormatUtil.isNotEmpty(phoneNum1) && phoneNum1.length() >= 11) {
                        // Keeps the last 11 characters to drop any prefix; for example, a
                        // 14-character "+86" form keeps the 11 digits after it.
                        phoneNum = phoneNum1.substring(phoneNum1.length() - 11);
                        // Shows the first three and last four digits with four stars between them,
                        // so the label stays 11 characters long.
                        tv_phone.setText(String.format("%s****%s", phoneNum.substring(0, 3), phoneNum.substring(phoneNum.length() - 4)));
                        PHPNE_TYPE = 0;
                        tv_phone_tag.setVisibility(View.VISIBLE);
                        tv_phone_tag.setText(String.format("%s提供认证服务", DeviceUtil.isChinaMobilePhoneNum(phoneNum)));
                    } else {
                        // A number that is unreadable or shorter than 11 characters falls back to
                        // manual entry.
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
                break;
        }
    }

    /**
     * Asks for READ_PHONE_STATE under request code 104, whose answer onRequestPermissionsResult
     * handles.
     */
    private void request() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 104);
    }

    /**
     * Delivered on the main thread; either event type just closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int type = event.getType();
        if (type == 20009) {
            finish();
        } else if (type == 20027) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        // Clears pending ticks so the countdown does not update views after the screen is gone.
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Each tick lowers COUNT_TIME by one and reposts itself one second later while time remains.
     * Starting from 60, the sixtieth tick reaches 0 and restores the label and its pink colour.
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
    public void success(int what, Object obj) {
        switch (what) {
            case 20046:
                layout_success.setVisibility(View.VISIBLE);
                ToastUtil.show(this, "手机号码绑定成功");

                // The last field is "1" for the device-number path and "2" for the manual path.
                userPresenter.traceAll(DeviceUtil.getTrackMap2(this,
                        "1030110000000",
                        "手机绑定",
                        "绑定成功",
                        null,
                        "2",
                        String.format("%s", PHPNE_TYPE + 1)));


                //更新本地缓存
                String userId = Preference.getString(this, "userId");
                // The flag key is "key_phone_bind" plus the stored userId, and it is written only
                // when a userId exists.
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(this, "key_phone_bind" + userId, true);
                }

                break;
            case 20045:
                // Enables auto-binding on code input and starts the countdown; the first tick
                // arrives after one second.
                codeGet = true;
                ToastUtil.show(this, "验证码获取成功");
                COUNT_TIME = 60;
                tv_code.setText(String.format("重新获取(%ss)", COUNT_TIME));
                tv_code.setTextColor(Color.parseColor("#999999"));
                countHandler.sendEmptyMessageDelayed(0, 1000);
                break;
        }
    }

    @Override
    public void failed(String result) {
        // Any request failure is shown as a toast; codeGet and the countdown stay as they were.
        ToastUtil.show(this, result);
    }

}
