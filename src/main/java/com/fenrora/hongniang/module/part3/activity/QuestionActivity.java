/*
 * Shows a help and settings page with the app version, logout, links to the service and privacy
 * rules, and several help rows that open web pages. initView attaches a presenter, sets the
 * header, and wires each button either to its own listener or to this activity's onClick. A
 * main-looper handler holds the Bugly upgrade check, and onDestroy clears its pending messages and
 * drops the reference along with detaching the presenter. No presenter action is handled in
 * success, and failures are shown as toasts.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

public class QuestionActivity extends BaseActivity implements View.OnClickListener, UserView {

    private UserPresenter userPresenter;
    /**
     * When a message is handled, a null Bugly upgrade info shows a toast saying the app is up to
     * date. Otherwise checkUpgrade(true, false) runs.
     */
    private Handler upHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (Beta.getUpgradeInfo() == null) {
                ToastUtil.show(QuestionActivity.this, "已是最新版本");
            } else {
                Beta.checkUpgrade(true, false);
            }
        }
    };

    @Override
    public void success(int action, Object response) {

    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_question;
    }

    @Override
    public void parseIntent() {

    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, QuestionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean b) {
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        // The null check covers onDestroy running again after the field was set to null. Removing
        // all callbacks and messages stops a queued upgrade check from running after the activity
        // is gone.
        if (upHandler != null) {
            upHandler.removeCallbacksAndMessages(null);
            upHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        findViewById(R.id.layout_header);
        View headerBack = findViewById(R.id.header_back);
        TextView headerTitle = (TextView) findViewById(R.id.header_title);

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionActivity.this.onBackPressed();
            }
        });
        headerTitle.setText("常见问题");

        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        // The version name comes from DeviceUtil and is placed into the "版本号%s" format.
        tvVersion.setText(String.format("版本号%s", DeviceUtil.getAppVersionName(this)));

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging out and sending the user back to login is left entirely to
                // XQApplication.exitAndReLogin.
                XQApplication.exitAndReLogin(QuestionActivity.this);
            }
        });
        View btnRuleService = findViewById(R.id.btn_rule_service);
        View btnRulePrivate = findViewById(R.id.btn_rule_private);

        btnRuleService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service rules URL is read from preferences on each click. When it is empty,
                // the click does nothing.
                String service = Preference.getString(QuestionActivity.this, "key_service");
                if (FormatUtil.isNotEmpty(service)) {
                    WebActivity.startActivity(QuestionActivity.this, service);
                }
            }
        });

        btnRulePrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the service button, this reads "key_privacy" on each click and ignores the
                // click when the URL is empty.
                String privacy = Preference.getString(QuestionActivity.this, "key_privacy");
                if (FormatUtil.isNotEmpty(privacy)) {
                    WebActivity.startActivity(QuestionActivity.this, privacy);
                }
            }
        });

        View vfk = findViewById(R.id.layout_kf);
        View vfzn = findViewById(R.id.layout_zn);
        View vfgy = findViewById(R.id.layout_gy);
        View vfhc = findViewById(R.id.layout_hc);
        View vfgx = findViewById(R.id.layout_gx);
        View vfwt = findViewById(R.id.layout_wt);

        vfgy.setOnClickListener(this);
        vfhc.setOnClickListener(this);
        vfgx.setOnClickListener(this);
        vfk.setOnClickListener(this);
        vfzn.setOnClickListener(this);
        vfwt.setOnClickListener(this);

    }

    /**
     * Each of layout_wt, layout_zn and layout_kf opens the same H5 page in WebActivity. They
     * differ only in the type query parameter.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_wt:
                WebActivity.startActivity(QuestionActivity.this, "https://h5.example/qqs/index.html?page=hpAtionEp&type=miai");
                break;
            case R.id.layout_zn:
                WebActivity.startActivity(QuestionActivity.this, "https://h5.example/qqs/index.html?page=hpAtionEp&type=buy");
                break;
            case R.id.layout_kf:
                WebActivity.startActivity(QuestionActivity.this, "https://h5.example/qqs/index.html?page=hpAtionEp&type=user");
                break;
        }
    }

}
