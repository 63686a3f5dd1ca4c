/*
 * Shows an about page: a header with back navigation, the app version, a logout button, two
 * buttons that open the service and privacy pages in WebActivity, and a long press on the logo
 * that toasts build and configuration details. The layout comes from layoutResId, and every view
 * is found and wired in initView. The two rule buttons read their URLs from Preference under
 * key_service and key_privacy at click time.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.walle.WalleChannelReader;
import com.push.R;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DeviceUtil;

public class AboutActivity extends BaseActivity {

    /**
     * Launches with a plain Intent and no extras, so parseIntent has nothing to read.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * Ignores the requested value and always passes false to the base implementation.
     */
    @Override
    protected void setFitsSystemWindows(boolean bar)
    {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_about;
    }

    @Override
    public void initView() {
        // Header views use ids from com.push.R, while page-specific views use
        // com.fenrora.quqianshou.R.
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onBackPressed(); }
        });
        header_title.setText("关于我们");

        TextView tv_version = findViewById(com.fenrora.quqianshou.R.id.tv_version);
        // Shows the version name from DeviceUtil with a lowercase v in front of it.
        tv_version.setText(String.format("v%s", DeviceUtil.getAppVersionName(this)));

        View btn_logout = findViewById(com.fenrora.quqianshou.R.id.btn_logout);
        // Logout is handed entirely to QQSApplication.exitAndManualLogin, with this activity as
        // the argument.
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { QQSApplication.exitAndManualLogin(AboutActivity.this);}
        });

        View btn_rule_service = findViewById(com.fenrora.quqianshou.R.id.btn_rule_service);
        View btn_rule_private = findViewById(com.fenrora.quqianshou.R.id.btn_rule_private);
        btn_rule_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read on each click, so a value saved to Preference while the page is
                // open is still picked up; when it is empty, the click does nothing.
                String url_service = Preference.getString(AboutActivity.this,"key_service");
                if(FormatUtil.isNotEmpty(url_service)) WebActivity.startActivity(AboutActivity.this,url_service);
            }
        });
        btn_rule_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url_privacy = Preference.getString(AboutActivity.this,"key_privacy");
                if(FormatUtil.isNotEmpty(url_privacy)) WebActivity.startActivity(AboutActivity.this,url_privacy);
            }
        });

        View logo_iv = findViewById(com.fenrora.quqianshou.R.id.logo_iv);
        // Long-pressing the logo builds a multi-line toast: the Walle channel (official when the
        // package carries none), the version name, a fixed DEBUG false line, and the four Config
        // endpoint values.
        logo_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StringBuilder builder = new StringBuilder();
                builder.append(WalleChannelReader.getChannel(BaseApplication.getInstance(),"official"));
                builder.append("\n");
                builder.append(DeviceUtil.getAppVersionName(AboutActivity.this));
                builder.append("\n DEBUG : false");
                builder.append("\n BASE_URL : ");
                builder.append(Config.BASE_URL);
                builder.append("\n BASE_CND : ");
                builder.append(Config.BASE_CND);
                builder.append("\n ROOM_HEAD : ");
                builder.append(Config.ROOM_HEAD);
                builder.append("\n H5_ENV : ");
                builder.append(Config.H5_ENV);
                ToastUtil.show(builder.toString());
                // Returning false leaves the long press unconsumed under Android's listener
                // contract.
                return false;
            }
        });
    }
}
