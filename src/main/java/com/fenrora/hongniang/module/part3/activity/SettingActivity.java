/*
 * Shows the settings screen: a header with a back button, the app version, logout, links to the
 * service and privacy pages, and five rows whose taps all go through the shared onClick. The
 * service and privacy links open URLs read from Preference. The cache row deletes the stored chat
 * messages for the current user id and posts an event on the bus. The update row asks Beta to
 * check for an upgrade, then looks at the result two seconds later through a main-thread Handler.
 * A UserPresenter is attached in initView and detached in onDestroy, but this screen ignores its
 * success callbacks and only shows its failures.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.tencent.bugly.beta.Beta;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.Message_Table;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener, UserView {

    private UserPresenter userPresenter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * Ignores the argument and always passes false to the base class, so the layout is not inset
     * for the system bars.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        //设置启用沉浸模式
        super.setFitsSystemWindows(false);
    }

    /**
     * Runs two seconds after the update row is tapped, giving the earlier checkUpgrade call time
     * to fill in the upgrade info. If there is still no info it shows a "latest version" toast;
     * otherwise it calls checkUpgrade again with the first flag set to true.
     */
    private Handler upHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (Beta.getUpgradeInfo() == null) {
                ToastUtil.show(SettingActivity.this, "已是最新版本");
            } else {
                Beta.checkUpgrade(true, false);
            }
        }
    };

    /**
     * Clearing the queue drops any delayed update-check message, so handleMessage cannot show a
     * toast after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        userPresenter.detachView();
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

        View header = findViewById(R.id.layout_header);
        View btn_back = findViewById(R.id.header_back);
        TextView header_title = (TextView) findViewById(R.id.header_title);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("设置");

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // Formats the label as the prefix text followed by the version name, for example
        // "版本号1.2.0".
        tv_version.setText(String.format("版本号%s", DeviceUtil.getAppVersionName(this)));

        View btn_logout = findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout and the return to login are handled entirely by
                // XQApplication.exitAndReLogin.
                XQApplication.exitAndReLogin(SettingActivity.this);
            }
        });

        View btn_rule_service = findViewById(R.id.btn_rule_service);
        View btn_rule_private = findViewById(R.id.btn_rule_private);
        btn_rule_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from Preference under "key_service". If it is empty or absent,
                // the tap does nothing.
                String url = Preference.getString(SettingActivity.this, "key_service");
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(SettingActivity.this, url);
                }
            }
        });
        btn_rule_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the service link, but uses the "key_privacy" preference key.
                String url = Preference.getString(SettingActivity.this, "key_privacy");
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(SettingActivity.this, url);
                }
            }
        });

        // All five rows use this activity as their listener, and onClick tells them apart by view
        // id.
        View layout_Zn = findViewById(R.id.layout_zn);
        View layout_Gy = findViewById(R.id.layout_gy);
        View layout_Hc = findViewById(R.id.layout_hc);
        View layout_Gx = findViewById(R.id.layout_gx);
        View layout_Wt = findViewById(R.id.layout_wt);
        layout_Gy.setOnClickListener(this);
        layout_Hc.setOnClickListener(this);
        layout_Gx.setOnClickListener(this);
        layout_Zn.setOnClickListener(this);
        layout_Wt.setOnClickListener(this);

    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_setting;
    }

    /**
     * Sends each row to its action: the web page, About, clearing cached messages, the update
     * check, or the question screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_zn:
                WebActivity.startActivity(this, "https://stage.app.example/qqs/index.html?page=hpAtionEp&type=safe");
                break;
            case R.id.layout_gy:
                AboutActivity.startActivity(this);
                break;
            case R.id.layout_hc:
                // 登录后用户消息
                List<com.fenrora.hongniang.response.socketResponse.Message> messageList = SQLite.select().from(com.fenrora.hongniang.response.socketResponse.Message.class).where(Message_Table.uid.eq(Preference.getString(this, "userId"))).queryList();
                for (com.fenrora.hongniang.response.socketResponse.Message message : messageList) {
                    message.delete();
                    message.update();
                }
                // Event 11006 is posted and the toast is shown even when the query found zero
                // messages.
                EventBus.getDefault().post(new CustomEvent(11006));
                ToastUtil.show(this, "缓存已清除");
                break;
            case R.id.layout_gx:
                // Each tap queues its own delayed message, so tapping twice within two seconds
                // runs handleMessage twice.
                Beta.checkUpgrade(false, false);
                upHandler.sendEmptyMessageDelayed(0, 2000);
                break;
            case R.id.layout_wt:
                QuestionActivity.startActivity(this);
                break;
        }
    }

    @Override
    public void success(int type, Object data) {

    }

    /**
     * Shows presenter errors to the user as a toast.
     */
    @Override
    public void failed(String message) {
        ToastUtil.show(this, message);
    }
}
