/*
 * Shows a static rules page: the header is painted dark, its back button closes the screen through
 * onBackPressed, and its title is set to the rules caption; the body comes entirely from the
 * layout.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;

/**
 * @Tag 任务规则
 */
public class TaskRuleActivity extends BaseActivity{

    public static void startActivity(Context context){
        context.startActivity(new Intent(context,TaskRuleActivity.class));
    }


    /**
     * Ignores the requested flag and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean flag) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        findViewById(R.id.layout_header).setBackgroundColor(Color.parseColor("#1D1E20"));
        View backButton=findViewById(R.id.header_back);
        TextView titleView = (TextView) findViewById(R.id.header_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleView.setText("规则说明");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_task_rule;
    }

    /**
     * Empty because this screen is started with no extras.
     */
    @Override
    public void parseIntent() {

    }
}
