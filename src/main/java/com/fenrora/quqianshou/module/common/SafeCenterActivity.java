/*
 * Shows the security center screen, with a back button that closes it and a single row that opens
 * DelAccountActivity.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.push.R;
import com.fenrora.quqianshou.base.BaseActivity;

public class SafeCenterActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SafeCenterActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean isTransparent) {
        // Always passes false, whatever value is requested.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_safe_center;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.header_title)).setText("安全中心");

        // In this screen, the layout_zx row is the only way to reach DelAccountActivity.
        findViewById(com.fenrora.quqianshou.R.id.layout_zx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DelAccountActivity.startActivity(SafeCenterActivity.this);
            }
        });
    }

}
