/*
 * Lists five permission rows through PermissionListAdapter under a title taken from the "t_title"
 * extra. initView sets up the header and attaches the adapter before initData fills it with a
 * fixed list. onResume notifies the adapter so each switch re-reads its grant state, which picks
 * up changes the user made on a settings page opened by a toggle.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrato.library.R;
import com.dorrato.library.data.PerItemData;
import com.dorrato.library.util.PerUiUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionUIActivity extends AppCompatActivity  {

    /**
     * Kept as a field so onResume can refresh the rows after initView has created it.
     */
    private PermissionListAdapter mAdapter;

    public static void open(Context context, String titleName) {
        Intent intent = new Intent(context, PermissionUIActivity.class);
        intent.putExtra("t_title", titleName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.per_activity_permission_layout);
        initView();
    }

    private void initView() {


        View topLine = findViewById(R.id.top_line);
        ViewGroup.LayoutParams vlp = topLine.getLayoutParams();
        // The top spacer takes the status bar's height, the same as on the notification screen.
        vlp.height = PerUiUtils.getStatusBarHeight(this);
        vlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;


        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        String t_title = getIntent().getStringExtra("t_title");

        TextView tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        tv_titleName.setText(t_title);

        RecyclerView rlv = (RecyclerView) findViewById(R.id.rlv);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        // This activity is passed as the FragmentActivity the adapter needs, since
        // AppCompatActivity extends it.
        mAdapter = new PermissionListAdapter(this);
        rlv.setAdapter(mAdapter);
        // 初始化权限状态，并且以列表形式显示。。。
        initData();
    }

    private void initData() {
        // The order of the add calls below is the order in which the rows appear on screen.
        List<PerItemData> item_list = new ArrayList<>();
        PerItemData perItemData = PerItemData.create("允许位置信息权限访问", "用于为您匹配附近的您可能感兴趣的用户，以及帮助您在发布动态展示位置信息",
                "android.permission.ACCESS_FINE_LOCATION");
        item_list.add(perItemData);

        PerItemData perItemData2 = PerItemData.create("允许存储权限访问", "用于您上传设备的图像、音视频等内容",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        item_list.add(perItemData2);

        PerItemData perItemData3 = PerItemData.create("允许麦克风权限访问", "用于实现语音签名、直播语音等语音功能",
                "android.permission.RECORD_AUDIO");
        item_list.add(perItemData3);

        PerItemData perItemData4 = PerItemData.create("允许相机权限访问", "用于实现照片拍摄、录制视频、直播视频等功能",
                "android.permission.CAMERA");
        item_list.add(perItemData4);

        // This row carries a Settings action string instead of a permission name, and the adapter
        // matches this exact string to use the overlay check and jump.
        PerItemData perItemData5 = PerItemData.create("允许悬浮窗", "用于语音和视频通话最小化等功能",
                "android.settings.action.MANAGE_OVERLAY_PERMISSION");
        item_list.add(perItemData5);
        // Handing over the list triggers a full bind, so every switch shows the current grant
        // state as soon as the screen opens.
        mAdapter.setList(item_list);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Rebinding re-checks each row's permission, so a switch changed in system settings
            // shows its new state when the user comes back.
            mAdapter.notifyDataSetChanged();
        }


    }

}
