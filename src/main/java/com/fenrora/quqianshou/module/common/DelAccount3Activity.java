/*
 * Last account-deletion step for users with a stored phone number: it requests a verification code
 * on open and submits the entered code to cancel the account. initView shows a masked phone hint,
 * calls getCancelCode at once, and wires the confirm button to userCancel(content). success tells
 * the two results apart. The code-sent result only shows a toast. The cancel result saves the
 * cancel flag and response time in Preference, then calls QQSApplication.exitAndReLogin.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.push.R;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;

public class DelAccount3Activity extends BaseActivity implements UserView{

    EditText edit_content;
    UserPresenter userPresenter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, DelAccount3Activity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean statusForColor) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        // The bare R import is com.push.R, so this app's own resources are written with fully
        // qualified names.
        return com.fenrora.quqianshou.R.layout.activity_del_acount3;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView header_title = findViewById(R.id.header_title);
        header_title.setText("注销账号");

        edit_content = findViewById(com.fenrora.quqianshou.R.id.edit_content);

        String phone = Preference.getString(this,"key_user_phone");
        TextView tv_info = findViewById(com.fenrora.quqianshou.R.id.tv_info);
        // Shows only the first three and last two characters, e.g. 12345678901 becomes
        // 123******01; the length check keeps substring(0, 3) from throwing, and shorter or empty
        // values leave the layout's default text.
        if (FormatUtil.isNotEmpty(phone) && phone.length() >= 3) {
            tv_info.setText(String.format("当前验证的手机%s******%s是你注册缘聚账号时绑定的手机号码",
                    phone.substring(0, 3), phone.substring(phone.length() - 2)));
        }
        // Runs even when phone is empty or null, passing the raw value to the presenter.
        userPresenter.getCancelCode(phone);

        findViewById(com.fenrora.quqianshou.R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edit_content.getText().toString();
                // Only empty input is rejected here; any other text is sent as is, and errors come
                // back through failed as a toast.
                if (content.length() == 0) {
                    ToastUtil.show("请输入验证码");
                } else {
                    userPresenter.userCancel(content);
                }
            }
        });
    }

    @Override
    public void success(int type, Object obj) {
        if (type==UserView.USER_CANCEL) {
            if (obj instanceof BaseResponse) {
                Preference.saveBoolean(DelAccount3Activity.this,"key_user_cancel",true);
                Preference.saveLong(DelAccount3Activity.this,"key_user_cancel_TIME",((BaseResponse) obj).getTime());
                QQSApplication.exitAndReLogin(DelAccount3Activity.this);
            }
        } else if (type == UserView.USER_CANCEL_CODE) {
            ToastUtil.show("验证码已发送");
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(error);
    }
}
