/*
 * Builds a tabbed dress-up screen where each tab has a matching fragment page. It asks
 * MyDressHelper for the shops of type "3", and includes the enter-effect tab and page only when
 * that list is non-empty. Tabs and fragments are added in the same order, so a tab's position is
 * also its page index. Swiping moves the tab selection through a page-change listener, and tapping
 * a tab moves the pager through onTabSelected.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.push.R;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.MyDressHelper;
import com.fenrora.quqianshou.module.part3.fragment.EnterBannerFragment;
import com.fenrora.quqianshou.module.part3.fragment.HonorFrameFragment;
import com.fenrora.quqianshou.module.part3.fragment.MyAvatarFrameFragment;
import com.fenrora.quqianshou.module.part3.fragment.MyMountFragment;
import com.fenrora.quqianshou.module.part3.fragment.TailFragment;
import com.fenrora.quqianshou.module.part4.fragment.ChatBubbleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的装扮Activity
 */

public class MyDressUpActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyDressUpActivity.class);
        context.startActivity(intent);
    }

    /**
     * Every tab below inflates its own copy of the same tab layout, because a custom view can sit
     * in only one tab. The fragment list must then be built in exactly the tab order.
     */
    @Override
    public void initView() {
        findViewById(R.id.iv_header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("我的装扮");

        ArrayList<String> typeList = new ArrayList<>();
        typeList.add("3");
        // The shop list is used only to decide whether the enter-effect tab and page exist. Its
        // contents are never shown here.
        List<ConfigResponse.EffectShop> shops = MyDressHelper.getEnterBannerShops(MyDressUpActivity.this, typeList);

        mViewPager = findViewById(com.fenrora.quqianshou.R.id.viewPager);
        mTabLayout = findViewById(com.fenrora.quqianshou.R.id.tabLayout_zbBg);

        // 设置头像框标题
        View headFrameView = LayoutInflater.from(this).inflate(com.fenrora.quqianshou.R.layout.layout_my_dress_tab_view, null);
        TextView headFrameNameTv = headFrameView.findViewById(com.fenrora.quqianshou.R.id.tv_myDressTab_name);
        TabLayout.Tab headFrameTab = mTabLayout.newTab();
        headFrameNameTv.setText("头像框");
        mTabLayout.addTab(headFrameTab.setCustomView(headFrameView));

        // 设置坐骑标题
        View mountView = LayoutInflater.from(this).inflate(com.fenrora.quqianshou.R.layout.layout_my_dress_tab_view, null);
        TextView mountNameTv = mountView.findViewById(com.fenrora.quqianshou.R.id.tv_myDressTab_name);
        TabLayout.Tab mountTab = mTabLayout.newTab();
        mountNameTv.setText("座驾");
        mTabLayout.addTab(mountTab.setCustomView(mountView));

        // 设置进场动效标题
        if (!shops.isEmpty()) {
            View enterBannerView = LayoutInflater.from(this).inflate(com.fenrora.quqianshou.R.layout.layout_my_dress_tab_view, null);
            TextView enterBannerNameTv = enterBannerView.findViewById(com.fenrora.quqianshou.R.id.tv_myDressTab_name);
            TabLayout.Tab enterBannerTab = mTabLayout.newTab();
            enterBannerNameTv.setText("进场动效");
            mTabLayout.addTab(enterBannerTab.setCustomView(enterBannerView));
        }

        // 设置聊天气泡标题
        View chatBubbleView = LayoutInflater.from(this).inflate(com.fenrora.quqianshou.R.layout.layout_my_dress_tab_view, null);
        TextView chatBubbleNameTv = chatBubbleView.findViewById(com.fenrora.quqianshou.R.id.tv_myDressTab_name);
        TabLayout.Tab chatBubbleTab = mTabLayout.newTab();
        chatBubbleNameTv.setText("聊天气泡");
        mTabLayout.addTab(chatBubbleTab.setCustomView(chatBubbleView));

        // 设置进场小尾巴标题
        View tailView = LayoutInflater.from(this).inflate(com.fenrora.quqianshou.R.layout.layout_my_dress_tab_view, null);
        TextView tailNameTv = tailView.findViewById(com.fenrora.quqianshou.R.id.tv_myDressTab_name);
        TabLayout.Tab tailTab = mTabLayout.newTab();
        tailNameTv.setText("进场小尾巴");
        mTabLayout.addTab(tailTab.setCustomView(tailView));

        // 设置荣誉标签标题
        View honorView = LayoutInflater.from(this).inflate(com.fenrora.quqianshou.R.layout.layout_my_dress_tab_view, null);
        TextView honorNameTv = honorView.findViewById(com.fenrora.quqianshou.R.id.tv_myDressTab_name);
        TabLayout.Tab honorTab = mTabLayout.newTab();
        honorNameTv.setText("荣誉标签");
        mTabLayout.addTab(honorTab.setCustomView(honorView));

        // Fragment order mirrors the tab order above, since onTabSelected passes the tab position
        // straight to the pager as a page index.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(MyAvatarFrameFragment.newInstance(null));
        fragments.add(MyMountFragment.newInstance(null));
        if (!shops.isEmpty()) {
            fragments.add(EnterBannerFragment.newInstance(null));
        }
        fragments.add(ChatBubbleFragment.newInstance());
        fragments.add(TailFragment.newInstance(null));
        fragments.add(HonorFrameFragment.newInstance(null));
        FragPagerAdapter fragPagerAdapter = new FragPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(fragPagerAdapter);
        mViewPager.setCurrentItem(0);
        // A limit equal to the page count keeps every page's fragment alive, so switching tabs
        // does not rebuild pages.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // Page swipes update the selected tab, and the tab listener added next handles the other
        // direction, keeping the two in step.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_my_dress_up;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position is used directly as the page index, which relies on the matching order
        // of tabs and fragments.
        int position = tab.getPosition();
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
