/*
 * First account-deletion screen: it makes the user wait through a 15-second countdown before the
 * confirm button will open DelAccount2Activity. initView sets TIME to 15 and posts the first tick.
 * Each tick on the main-looper Handler decrements TIME, updates the button label and reposts
 * itself until TIME reaches 0. The click listener ignores taps while TIME is not 0.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.push.R;
import com.fenrora.quqianshou.base.BaseActivity;

public class DelAccountActivity extends BaseActivity {

    private Button btn_confirm;
    /**
     * Seconds left in the countdown; the button acts only when this is exactly 0.
     */
    private int TIME;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, DelAccountActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean statusForColor) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_del_acount;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView header_title = findViewById(com.push.R.id.header_title);
        header_title.setText("注销账号");

        btn_confirm = findViewById(com.fenrora.quqianshou.R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TIME == 0) {
                    DelAccount2Activity.startActivity(DelAccountActivity.this);
                }
            }
        });

        TIME = 15;
        btn_confirm.setText(String.format("申请注销（%sS）",TIME));
        // The first tick comes after one second, so the label reads 15, 14, … 1, then switches to
        // the plain text when TIME hits 0, about 15 seconds after initView.
        countHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    /**
     * Bound to the main looper, so handleMessage can update btn_confirm directly.
     */
    private Handler countHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TIME--;
            if (TIME > 0) {
                btn_confirm.setText(String.format("申请注销（%sS）",TIME));
                countHandler.sendEmptyMessageDelayed(0, 1000L);
            } else {
                btn_confirm.setText("申请注销");
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (countHandler != null) {
            // Drops the pending tick so no label update runs after destruction; nulling the field
            // makes the null check skip on any later call.
            countHandler.removeCallbacksAndMessages(null);
            countHandler = null;
        }
        super.onDestroy();
    }
}
