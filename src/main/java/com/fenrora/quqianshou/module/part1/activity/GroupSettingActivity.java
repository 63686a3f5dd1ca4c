/*
 * Hosts a three-page group management screen whose pages are built from the group data passed to
 * startActivity. startActivity writes gid, name, avatar, introduction and the admin list as
 * extras, and parseIntent copies them into fields. initView then packs the same values into one
 * Bundle for the three setting fragments. Tapping a child of layout_title calls changeTitle, which
 * switches the page and restyles the tabs. The screen signals its pages through EventBus
 * CustomEvents: the confirm button, selecting the third page and every page change each post one.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.push.R;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.part1.fragment.Fragment_Setting1;
import com.fenrora.quqianshou.module.part1.fragment.Fragment_Setting2;
import com.fenrora.quqianshou.module.part1.fragment.Fragment_Setting3;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.widget.StaticViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GroupSettingActivity extends BaseActivity{

    private StaticViewPager pager;
    private LinearLayout layout_title;
    private View btn_confirm;

    private String gid;
    private String name;
    private String avatar;
    private String introduction;
    private ArrayList<String> admin;

    /**
     * Keys here must match those read in parseIntent. admin is stored as an ArrayList<String> so
     * that getStringArrayListExtra can return it.
     */
    public static void startActivity(Context from,String gid,String name,String avatar,String introduction,ArrayList<String> admin){
        Intent intent = new Intent(from,GroupSettingActivity.class);
        intent.putExtra("gid",gid);
        intent.putExtra("name",name);
        intent.putExtra("avatar",avatar);
        intent.putExtra("introduction",introduction);
        intent.putExtra("admin",admin);
        from.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_group_setting;
    }

    @Override
    protected void setFitsSystemWindows(boolean systemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        gid = getIntent().getStringExtra("gid");
        name = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        introduction = getIntent().getStringExtra("introduction");
        admin = getIntent().getStringArrayListExtra("admin");
    }

    @Override
    public void initView() {
        // Forces the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View back = findViewById(R.id.iv_back);
        TextView headerTitle = findViewById(R.id.header_title);
        back.setOnClickListener(view -> onBackPressed());
        headerTitle.setText("管理群组");
        btn_confirm = findViewById(com.fenrora.quqianshou.R.id.btn_confirm);
        // The confirm button does no work itself; it only posts EVENT_GROUP_SET for whatever
        // subscribes to it.
        btn_confirm.setOnClickListener(view -> EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_SET)));
        pager = findViewById(R.id.pager);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // One Bundle is shared by all three newInstance calls, so each fragment gets the same keys
        // and values.
        Bundle bundle = new Bundle();
        bundle.putString("gid",gid);
        bundle.putString("name",name);
        bundle.putString("avatar",avatar);
        bundle.putString("introduction",introduction);
        bundle.putStringArrayList("admin",admin);
        Fragment_Setting1 setting1 = Fragment_Setting1.newInstance(bundle);
        Fragment_Setting2 setting2 = Fragment_Setting2.newInstance(bundle);
        Fragment_Setting3 setting3 = Fragment_Setting3.newInstance(bundle);
        fragments.add(setting1);
        fragments.add(setting2);
        fragments.add(setting3);
        FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // Retains as many offscreen pages as there are pages (three), so no page is destroyed when
        // switching.
        pager.setOffscreenPageLimit(adapter.getCount());
        layout_title = findViewById(com.fenrora.quqianshou.R.id.layout_title);
        for (int i = 0 ; i < layout_title.getChildCount() ; i++){
            RelativeLayout v = (RelativeLayout)layout_title.getChildAt(i);
            // Each tab's tag is its child index, which the click listener reads back as the page
            // to show. Tab order must therefore match the fragment order 0, 1, 2.
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    changeTitle(position);
                }
            });
        }
    }

    private void changeTitle(int i){
        // Re-tapping the current tab returns here, so no event is posted and the styling is not
        // reapplied.
        if (i == pager.getCurrentItem()){
            return;
        }
        // Passing false jumps to the page without the scroll animation.
        pager.setCurrentItem(i,false);
        // The confirm button is visible only on the first page.
        if (i == 0){
            btn_confirm.setVisibility(View.VISIBLE);
        }else {
            btn_confirm.setVisibility(View.GONE);
        }
        // Only the third page (index 2) posts EVENT_GROUP_LOG_REFRESH, and it does so each time
        // that page is selected.
        if (i == 2){
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_LOG_REFRESH));
        }
        for (int j = 0 ; j < layout_title.getChildCount() ; j++){
            // Each tab must be a RelativeLayout whose child 0 is a TextView label and child 1 an
            // underline view, or these casts throw ClassCastException. INVISIBLE rather than GONE
            // keeps the space of unselected underlines.
            RelativeLayout viewGroup = (RelativeLayout) layout_title.getChildAt(j);
            TextView item = (TextView) viewGroup.getChildAt(0);
            View line = viewGroup.getChildAt(1);
            if (j == i){
                item.setTextColor(Color.parseColor("#333333"));
                line.setVisibility(View.VISIBLE);
            }else {
                item.setTextColor(Color.parseColor("#666666"));
                line.setVisibility(View.INVISIBLE);
            }
        }
        // Posted after every real page change, but not after the early return.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_SOFT));
    }
}
