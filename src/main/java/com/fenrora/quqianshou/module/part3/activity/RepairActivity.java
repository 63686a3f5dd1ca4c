/*
 * Shows a repair tools screen with the app version and an entry that opens UploadLogActivity.
 * Clicks on the back row and on the log entry both go through this activity's onClick.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.push.R;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.util.DeviceUtil;

/**
 * 修复工具
 */
public class RepairActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Starts the screen with no extras, which is why parseIntent is empty.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, RepairActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_repair;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void setFitsSystemWindows(boolean setFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        TextView mTitle = (TextView) findViewById(R.id.header_title);
        mTitle.setText("修复工具");
        findViewById(R.id.rl_header_back).setOnClickListener(this);

        TextView mVersion = findViewById(com.fenrora.quqianshou.R.id.tv_repair_version);
        String version = DeviceUtil.getAppVersionName(this);
        // The version is set only when it is non-empty; otherwise the layout's own text stays.
        if (FormatUtil.isNotEmpty(version)) {
            mVersion.setText(version);
        }
        findViewById(com.fenrora.quqianshou.R.id.fl_repair_upLog).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back is checked first and returns at once, so a click triggers at most one action.
        if (id == R.id.rl_header_back) {
            finish();
            return;
        }
        // This id comes from the app's R class while the back id comes from com.push.R; both are
        // compared by their int value.
        if (id == com.fenrora.quqianshou.R.id.fl_repair_upLog) {
            //log上传
            UploadLogActivity.start(this);
        }
    }
}
