/*
 * Shows the about screen: a header whose back arrow returns, the app version, a logout button, and
 * two buttons that open the service and privacy agreements in a web page. initView wires every
 * control on the layout named by layoutResId. The agreement URLs are read from preferences at tap
 * time, so a value stored after the screen opened is still used.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;

public class AboutActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * Ignores the argument and always passes false, so this screen never fits system windows
     * whatever the base class asks for.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        View back = findViewById(R.id.header_back);
        TextView title = (TextView) findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("关于我们");
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        // The version name gets a lowercase v in front, e.g. 1.2.3 is shown as v1.2.3.
        tvVersion.setText(String.format("v%s", DeviceUtil.getAppVersionName(this)));

        //退出
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the session exit and return to login to the application class; this screen
                // does not finish itself here.
                XQApplication.exitAndReLogin(AboutActivity.this);
            }
        });

        View btnService = findViewById(R.id.btn_rule_service);
        View btnPrivacy = findViewById(R.id.btn_rule_private);
        btnService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //服务协议
                String url = Preference.getString(AboutActivity.this, "key_service");
                // When the stored URL is empty the tap does nothing.
                if (FormatUtil.isNotEmpty(url))
                    WebActivity.startActivity(AboutActivity.this, url);
            }
        });
        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐私协议
                String url = Preference.getString(AboutActivity.this, "key_privacy");
                if (FormatUtil.isNotEmpty(url))
                    WebActivity.startActivity(AboutActivity.this, url);
            }
        });
    }
}
