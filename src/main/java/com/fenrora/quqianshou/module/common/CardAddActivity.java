/*
 * Binds a bank card under the user's real name. It reads the stored real name, hides the last
 * character with an asterisk, and closes at once if no name is stored. The confirm button is
 * enabled once the entered number has at least 15 characters. A click sends a number of 15 to 19
 * characters to UserPresenter.bindBank. On a BIND_BANK success it posts EVENT_GET_BANK so the card
 * list reloads, then finishes. Failures appear as toasts, and the presenter attached in initView
 * is detached in onDestroy.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.push.R;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.CustomEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Description 功能描述：添加银行卡
 */
public class CardAddActivity extends BaseActivity implements UserView {

    EditText edit_number;
    View btn_confirm;
    UserPresenter userPresenter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CardAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean flag) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View navigation_back = findViewById(R.id.navigation_back);
        TextView header_title = findViewById(R.id.header_title);

        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("添加银行卡");

        TextView item_title = findViewById(com.fenrora.quqianshou.R.id.item_title);
        TextView edit_name = findViewById(com.fenrora.quqianshou.R.id.edit_name);

        // If the name is missing or empty, the screen toasts and finishes. The return skips the
        // rest of setup, so the number field and button listeners are never attached.
        String real_name = Preference.getString(this, "key_real_name");
        if (FormatUtil.isEmpty(real_name) || (real_name.length() == 0)) {
            ToastUtil.show("实名信息错误");
            finish();
            return;
        }
        // Replaces the last character with an asterisk, for example "张三" becomes "张*". A
        // one-character name becomes just "*".
        real_name = real_name.substring(0, real_name.length() - 1) + "*";
        item_title.setText(String.format("请正确填入%s名下的银行卡号码", real_name));
        edit_name.setText(real_name);

        btn_confirm = findViewById(com.fenrora.quqianshou.R.id.btn_confirm);
        // Disabled until the text watcher sees enough characters, so an empty field cannot be
        // submitted.
        btn_confirm.setEnabled(false);
        edit_number = findViewById(com.fenrora.quqianshou.R.id.edit_number);
        edit_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the lower bound is checked here. For example, 20 characters enable the
                // button, but the click handler then rejects the number.
                if (edit_number.getText().toString().length() >= 15) {
                    btn_confirm.setEnabled(true);
                    btn_confirm.setAlpha(1.0f);
                } else {
                    btn_confirm.setEnabled(false);
                    btn_confirm.setAlpha(0.5f);
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = edit_number.getText().toString();
                // Accepts only lengths from 15 to 19 inclusive. The text itself is passed on as
                // entered.
                if ((s.length() < 15) || (s.length() > 19)) {
                    ToastUtil.show("请输入正确的银行卡号");
                } else {
                    userPresenter.bindBank(s);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_card_add;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void success(int what, Object msg) {
        // Other result types are ignored and leave the screen open.
        if (what == UserView.BIND_BANK) {
            ToastUtil.show("绑定成功");
            // CardActivity subscribes to this event and calls getBank again, so the newly bound
            // card appears when the user returns.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_BANK));
            finish();
        }
    }

    @Override
    public void failed(String msg) {
        // A failed bind keeps the screen open so the number can be corrected and resent.
        ToastUtil.show(msg);
    }
}
