/*
 * Builds a help screen that shows the app version, a logout button, links to the service and
 * privacy pages, and a set of rows that open HTML pages by key. The service and privacy URLs come
 * from preferences and open in WebActivity only when non-empty. The rows all use this activity's
 * own onClick, which maps three row ids to CommonHelper.toHtmlUrl keys. A UserPresenter is
 * attached in initView and detached in onDestroy, and its failures are shown as toasts.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.DeviceUtil;

/**
 * 常见问题
 *
 */

public class QuestionActivity extends BaseActivity implements View.OnClickListener,UserView {

    /**
     * Attached in initView; success ignores whatever result it delivers.
     */
    private UserPresenter userPresenter;

    @Override
    public int layoutResId() {
        return R.layout.activity_question;
    }

    @Override
    public void parseIntent() {

    }


    @Override
    public void success(int requestCode, Object object) {

    }

    @Override
    public void failed(String reason) {
        ToastUtil.show(reason);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, QuestionActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean setFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        // Detaches before the base class onDestroy runs.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View header = findViewById(R.id.layout_header);
        View back = findViewById(R.id.rl_header_back);
        TextView mTitle = (TextView) findViewById(com.push.R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle.setText("常见问题");

        // The label is the text "版本号" followed directly by the version name from DeviceUtil, with
        // no separator.
        String version = "版本号" + DeviceUtil.getAppVersionName(this);
        TextView tvVersion = (TextView)findViewById(R.id.tv_version);
        tvVersion.setText(version);

        View btnLogout = findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is handed entirely to QQSApplication.exitAndReLogin, with this activity
                // as the context.
                QQSApplication.exitAndReLogin(QuestionActivity.this);
            }
        });

        View tvService = findViewById(R.id.btn_rule_service);
        View privateService = findViewById(R.id.btn_rule_private);
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time, so a value saved after the screen opened is still
                // used. An empty or missing value makes the click do nothing.
                String url = Preference.getString(QuestionActivity.this, "key_service");
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(QuestionActivity.this, url);
                }
            }
        });
        privateService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same rule as the service link, applied to the "key_privacy" value.
                String url = Preference.getString(QuestionActivity.this, "key_privacy");
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(QuestionActivity.this, url);
                }
            }
        });

        View kf = findViewById(R.id.layout_kf);
        View zn = findViewById(R.id.layout_zn);
        View gy = findViewById(R.id.layout_gy);
        View hc = findViewById(R.id.layout_hc);
        View gx = findViewById(R.id.layout_gx);
        View wt = findViewById(R.id.layout_wt);
        // All six rows share this activity as their listener, and onClick tells them apart by view
        // id.
        gy.setOnClickListener(this);
        hc.setOnClickListener(this);
        gx.setOnClickListener(this);
        kf.setOnClickListener(this);
        zn.setOnClickListener(this);
        wt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // kf opens quesUser, wt opens quesMiai and zn opens quesBuy; an id that matches none of
        // these takes no branch.
        if (id == R.id.layout_kf) {
            CommonHelper.toHtmlUrl(this, "quesUser");
        } else if (id == R.id.layout_wt) {
            CommonHelper.toHtmlUrl(this, "quesMiai");
        } else if (id == R.id.layout_zn) {
            CommonHelper.toHtmlUrl(this, "quesBuy");
        }
    }
}
