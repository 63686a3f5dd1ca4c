/*
 * Second step of account deletion: it lists the balances the user will lose, then either forwards
 * to the SMS-code step or asks for confirmation directly. initView reads the saved "diamond" and
 * "money" values from Preference and shows each warning block only when its value is positive. The
 * confirm button checks for a stored phone number. With one, it opens DelAccount3Activity; without
 * one, it shows a dialog whose positive button calls userPresenter.userCancel(). A USER_CANCEL
 * success saves the cancel flag and the response time, then calls QQSApplication.exitAndReLogin.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;

public class DelAccount2Activity extends BaseActivity implements UserView{

    View layout_part2;
    View layout_part3;
    UserPresenter userPresenter;
    private AlertDialog tipDialog;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, DelAccount2Activity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean statusForColor) {
        // Ignores the requested flag and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_del_acount2;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        layout_part2 = findViewById(R.id.layout_part2);
        layout_part3 = findViewById(R.id.layout_part3);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header id is resolved through com.push.R rather than this app's R class.
        TextView header_title = findViewById(com.push.R.id.header_title);
        header_title.setText("注销账号");

        // The values come from local Preference storage rather than a fresh request, so the
        // warnings show whatever was last saved.
        int diamond = Preference.getInt(this,"diamond");
        if (diamond > 0) {
            layout_part2.setVisibility(View.VISIBLE);
            TextView tv_info2 = findViewById(R.id.tv_info2);
            // Example: a stored diamond count of 5 prints as 5 inside the rose sentence.
            tv_info2.setText(String.format("注销后你的%s支玫瑰将会被清空", diamond));
        } else {
            layout_part2.setVisibility(View.GONE);
        }
        int money = Preference.getInt(this,"money");
        if (money > 0) {
            layout_part3.setVisibility(View.VISIBLE);
            TextView tv_info3 = findViewById(R.id.tv_info3);
            // The stored int goes through FormatUtil.formatMoney before insertion rather than
            // being printed raw.
            tv_info3.setText(String.format("注销后你的%s元现金将会被清空",FormatUtil.formatMoney(money,null,false)));
        } else {
            layout_part3.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty phone sends the user to the code-verification step; otherwise the
                // confirmation dialog handles the cancel.
                String phone = Preference.getString(DelAccount2Activity.this,"key_user_phone");
                if (FormatUtil.isNotEmpty(phone)) {
                    DelAccount3Activity.startActivity(DelAccount2Activity.this);
                } else {
                    showDialog();
                }
            }
        });
    }

    @Override
    public void success(int type, Object obj) {
        // Only USER_CANCEL is handled, and only when obj is a BaseResponse; any other result or
        // payload does nothing.
        if (type==UserView.USER_CANCEL) {
            if (obj instanceof BaseResponse) {
                Preference.saveBoolean(DelAccount2Activity.this,"key_user_cancel",true);
                // Both values are written before exitAndReLogin is called.
                Preference.saveLong(DelAccount2Activity.this,"key_user_cancel_TIME",((BaseResponse) obj).getTime());

                QQSApplication.exitAndReLogin(DelAccount2Activity.this);
            }
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(error);
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy; userPresenter is assigned in initView, which this
        // relies on having run.
        userPresenter.detachView();
        super.onDestroy();
    }

    private void showDialog() {
        // The dialog is built once and reused on later taps; its button listeners reach it through
        // the tipDialog field.
        if (tipDialog == null) {
            tipDialog = new AlertDialog.Builder(this)
                    .setMessage("当前注册账号为微信注册，您确认需要注销该微信注册账号吗？")
                    .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            tipDialog.dismiss();
                            // Calls the no-argument userCancel, unlike the code step, which passes
                            // the entered verification code.
                            userPresenter.userCancel();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            tipDialog.dismiss();
                        }
                    })
                    .create();
        }
        tipDialog.show();
    }
}
