/*
 * A hub screen with a dark header and three image tiles, each of which opens a different activity:
 * tasks, the market or the shengwang screen. The screen keeps no state and makes no network calls.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.part4.activity.MarketActivity;
import com.fenrora.quqianshou.module.part4.activity.TaskActivity;
import com.fenrora.quqianshou.util.ImageUtil;

public class QubaoCenterActivity extends BaseActivity {


    @Override
    public int layoutResId() {
        // The layout is shared under the resource name activity_bean_center, and initView expects
        // it to contain the header and the three tile views.
        return R.layout.activity_bean_center;
    }

    @Override
    public void parseIntent() {
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, QubaoCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean systemWindow) {
        // The argument is ignored. This screen always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {

        View headerView = findViewById(R.id.layout_header);
        // The header colour is set in code at runtime, so it overrides whatever colour the layout
        // defines.
        headerView.setBackgroundColor(Color.parseColor("#1D1E20"));

        View back = findViewById(R.id.header_back);
        TextView title = findViewById(R.id.header_title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title.setText("趣豆庄园");

        ImageView iv_fun1 = findViewById(R.id.iv_fun1);
        ImageView iv_fun2 = findViewById(R.id.iv_fun2);
        ImageView iv_fun3 = findViewById(R.id.iv_fun3);

        // All three tiles load local mipmap resources through ImageUtil, with the same false flag
        // for each.
        ImageUtil.showImg(this, R.mipmap.ic_center_task, iv_fun1, false);
        ImageUtil.showImg(this, R.mipmap.ic_center_mask, iv_fun2, false);
        ImageUtil.showImg(this, R.mipmap.ic_center_shengwang, iv_fun3, false);

        iv_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile starts its target activity on top of this one, so pressing back
                // returns here.
                TaskActivity.startActivity(QubaoCenterActivity.this);
            }
        });

        iv_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketActivity.startActivity(QubaoCenterActivity.this);
            }
        });

        iv_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShengwangActivity.startActivity(QubaoCenterActivity.this);
            }
        });


    }


}
