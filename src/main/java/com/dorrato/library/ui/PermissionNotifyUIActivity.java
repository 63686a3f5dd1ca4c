/*
 * A screen whose title comes from the "t_title" extra and which has one row that opens the system
 * notification settings through NotificationOperateUtil. open() is the entry point that puts that
 * extra into the intent. onCreate inflates the layout before initView wires the views, because
 * findViewById only works once the content view is set.
 */
package com.dorrato.library.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrato.library.R;
import com.dorrato.library.util.NotificationOperateUtil;
import com.dorrato.library.util.PerUiUtils;

public class PermissionNotifyUIActivity extends AppCompatActivity {


    public static void open(Context context, String titleName) {
        Intent intent = new Intent(context, PermissionNotifyUIActivity.class);
        intent.putExtra("t_title", titleName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.per_activity_permission_notify_layout);
        initView();
    }

    private void initView() {
        View topLine = findViewById(R.id.top_line);
        ViewGroup.LayoutParams vlp = topLine.getLayoutParams();
        // The top spacer is given the status bar's height, and the header below it sits under that
        // spacer.
        vlp.height = PerUiUtils.getStatusBarHeight(this);
        vlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;


        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back arrow just closes this screen and returns to whatever started it.
                finish();
            }
        });

        // This is null when the activity was started without open(); the title then shows as empty
        // text.
        String t_title = getIntent().getStringExtra("t_title");

        TextView tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        tv_titleName.setText(t_title);
        findViewById(R.id.layout_setting_alarm_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToNotification();
            }
        });
    }

    /**
     * 跳转到通知管理界面
     */
    private void turnToNotification() {
        NotificationOperateUtil.goSetting(PermissionNotifyUIActivity.this);
    }


}
