/*
 * Shows the "my invites" page: a header, two tab labels with markers, and a ViewPager that holds
 * one Fragment_HY_Old_Invite page created with teamLevel 0. The starting tab index comes from the
 * intent extra read in parseIntent. initView uses that index, so parseIntent must have run first.
 * changeTab restyles the two labels so that one is emphasised.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.push.R;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.part4.fragment.Fragment_HY_Old_Invite;
import com.fenrora.quqianshou.mvp.view.UserView;

import java.util.ArrayList;

public class HYTeamOldInviteActivity extends BaseActivity  implements UserView, View.OnClickListener {
    private TextView tv_fun1;
    private TextView tv_fun2;

    private View tv_fun1_tag;
    private View tv_fun2_tag;
    private ViewPager pager;
    private int index;

    /**
     * The index extra chooses which tab label starts emphasised. It is read back in parseIntent
     * with a default of 0.
     */
    public static void startActivity(Context context, int index) {
        Intent intent = new Intent(context, HYTeamOldInviteActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    private RelativeLayout layout1;
    private RelativeLayout layout2;

    /**
     * 切换Tab
     */
    private void changeTab(int index) {
        switch (index) {
            case 0:
                tv_fun1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                tv_fun2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun1.getPaint().setFakeBoldText(true);
                tv_fun2.getPaint().setFakeBoldText(false);

                tv_fun1_tag.setVisibility(View.VISIBLE);
                tv_fun2_tag.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv_fun1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                tv_fun1.getPaint().setFakeBoldText(false);
                tv_fun2.getPaint().setFakeBoldText(true);

                tv_fun1_tag.setVisibility(View.INVISIBLE);
                tv_fun2_tag.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("我的邀请");
        pager = findViewById(R.id.pager);
        tv_fun1 = findViewById(com.fenrora.quqianshou.R.id.tv_fun1);
        tv_fun2 = findViewById(com.fenrora.quqianshou.R.id.tv_fun2);

        tv_fun1_tag = findViewById(com.fenrora.quqianshou.R.id.tv_fun1_tag);
        tv_fun2_tag = findViewById(com.fenrora.quqianshou.R.id.tv_fun2_tag);

        // Only index 0 applies the emphasised style here. For any other index, both labels keep
        // their layout-defined look.
        if (index == 0) {
            tv_fun1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            tv_fun1.getPaint().setFakeBoldText(true);
            tv_fun1_tag.setVisibility(View.VISIBLE);
        }

        layout1 = findViewById(com.fenrora.quqianshou.R.id.layout1);
        layout2 = findViewById(com.fenrora.quqianshou.R.id.layout2);

        // Both tab layouts send their clicks to this activity's onClick.
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);


        ArrayList<Fragment> mList = new ArrayList<>();
        // The single page gets teamLevel 0 through its arguments bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("teamLevel", 0);
        mList.add(Fragment_HY_Old_Invite.newInstance(bundle));

        FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(), mList);
        pager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every page is kept alive rather than
        // recreated.
        pager.setOffscreenPageLimit(mList.size());
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_old_invite;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void parseIntent() {
        // Defaults to 0 when the extra is absent, for example when the activity is started without
        // startActivity(context, index).
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    public void success(int requestCode, Object entity) {
    }

    @Override
    public void failed(String errorMessage) {

    }
}
