/*
 * Shows the member team as five swipeable pages, each a Fragment_HY built with its own teamLevel,
 * under a row of five tappable tab headers. initView relies on parseIntent having already set
 * index from the "index" extra, and opens the pager on that page. A tap on a header jumps the
 * pager straight to its page. Every page change, by tap or by swipe, reaches changeTab through the
 * page-change listener, which restyles the headers so exactly one is large, bold and marked. A
 * stored team level below 2 hides the fourth header.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.part4.fragment.Fragment_HY;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.Preference;

import java.util.ArrayList;

public class HYTeamActivity extends BaseActivity implements UserView, View.OnClickListener {

    private ViewPager pager;

    /**
     * Page to open first, taken from the "index" extra and 0 when the extra is absent; it is a
     * pager position, where 0 is the first page.
     */
    private int index;

    /**
     * Tab header labels, one per page in pager order; changeTab sets the selected one to 24sp bold
     * and the other four to 14sp regular.
     */
    private TextView tv_fun1, tv_fun2, tv_fun3, tv_fun4, tv_fun5;
    /**
     * Marker views under each header; only the selected tab's marker is VISIBLE, and the rest are
     * INVISIBLE rather than GONE, so they keep their space and the headers do not shift.
     */
    private View tv_fun1_tag, tv_fun2_tag, tv_fun3_tag, tv_fun4_tag, tv_fun5_tag;

    /**
     * Clickable header containers; onClick maps layout1 to layout5 onto pages 0 to 4.
     */
    private RelativeLayout layout1, layout2, layout3, layout4, layout5;

    /**
     * Opens the screen on the given page; the value travels as the "index" extra that parseIntent
     * reads back.
     */
    public static void startActivity(Context context, int index) {
        Intent intent = new Intent(context, HYTeamActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean b) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_hy_team;
    }

    @Override
    public void parseIntent() {
        Intent intent = getIntent();
        index = intent.getIntExtra("index", 0);
    }

    @Override
    public void failed(String msg) {

    }

    @Override
    public void success(int event, Object data) {

    }

    @Override
    public void initView() {
        this.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) this.findViewById(R.id.header_title)).setText("我的会员团队");

        pager = (ViewPager) findViewById(R.id.pager);

        tv_fun1 = (TextView) findViewById(R.id.tv_fun1);
        tv_fun2 = (TextView) findViewById(R.id.tv_fun2);
        tv_fun3 = (TextView) findViewById(R.id.tv_fun3);
        tv_fun4 = (TextView) findViewById(R.id.tv_fun4);
        tv_fun5 = (TextView) findViewById(R.id.tv_fun5);

        tv_fun1_tag = findViewById(R.id.tv_fun1_tag);
        tv_fun2_tag = findViewById(R.id.tv_fun2_tag);
        tv_fun3_tag = findViewById(R.id.tv_fun3_tag);
        tv_fun4_tag = findViewById(R.id.tv_fun4_tag);
        tv_fun5_tag = findViewById(R.id.tv_fun5_tag);


        // Page 0 is already the pager's current page, so selecting it below does not fire
        // onPageSelected; the first tab is therefore styled here by hand. Any other start index is
        // styled through the listener instead.
        if (index == 0) {
            tv_fun1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            tv_fun1.getPaint().setFakeBoldText(true);
            tv_fun1_tag.setVisibility(View.VISIBLE);
        }

        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout3 = (RelativeLayout) findViewById(R.id.layout3);
        layout4 = (RelativeLayout) findViewById(R.id.layout4);
        layout5 = (RelativeLayout) findViewById(R.id.layout5);

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);

        // A stored team level below 2, e.g. 1, removes the fourth header from the layout with GONE
        // so it takes no space; the pager below is still given all five pages.
        if (Preference.getInt(HYTeamActivity.this, "key_team_level") < 2) {
            layout4.setVisibility(View.GONE);
        }

        // Page order matters: positions 0 to 3 carry teamLevel 1 to 4 and position 4 carries
        // teamLevel 0, and both onClick and changeTab assume exactly these five positions.
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        Bundle bundle1 = new Bundle();
        bundle1.putInt("teamLevel", 1);
        fragmentList.add(Fragment_HY.newInstance(bundle1));

        Bundle bundle2 = new Bundle();
        bundle2.putInt("teamLevel", 2);
        fragmentList.add(Fragment_HY.newInstance(bundle2));

        Bundle bundle3 = new Bundle();
        bundle3.putInt("teamLevel", 3);
        fragmentList.add(Fragment_HY.newInstance(bundle3));

        Bundle bundle4 = new Bundle();
        bundle4.putInt("teamLevel", 4);
        fragmentList.add(Fragment_HY.newInstance(bundle4));

        Bundle bundle5 = new Bundle();
        bundle5.putInt("teamLevel", 0);
        fragmentList.add(Fragment_HY.newInstance(bundle5));

        // The adapter receives the list in this order, so a list position is the same as a pager
        // position.
        FragPagerAdapter fragPagerAdapter = new FragPagerAdapter(getSupportFragmentManager(), fragmentList);
        pager.setAdapter(fragPagerAdapter);
        // Registered before setCurrentItem below, so that an initial jump to a non-zero index also
        // restyles the headers through changeTab.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A limit equal to the page count keeps all five fragments alive once they are built, so
        // switching tabs does not recreate them.
        pager.setOffscreenPageLimit(fragmentList.size());
        pager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        // Each header jumps to its page without animation. The check skips the call when that page
        // is already shown, and a real change reaches changeTab through onPageSelected rather than
        // from here.
        switch (v.getId()) {
            case R.id.layout1: {
                if (pager != null && pager.getCurrentItem() != 0)
                    pager.setCurrentItem(0, false);
                break;
            }
            case R.id.layout2: {
                if (pager != null && pager.getCurrentItem() != 1)
                    pager.setCurrentItem(1, false);
                break;
            }
            case R.id.layout3: {
                if (pager != null && pager.getCurrentItem() != 2)
                    pager.setCurrentItem(2, false);
                break;
            }
            case R.id.layout4: {
                if (pager != null && pager.getCurrentItem() != 3)
                    pager.setCurrentItem(3, false);
                break;
            }
            case R.id.layout5: {
                if (pager != null && pager.getCurrentItem() != 4)
                    pager.setCurrentItem(4, false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Restyles the headers for the given pager position; e.g. position 2 makes tv_fun3 24sp bold
     * with its marker shown, and the other four 14sp regular with their markers hidden. Each case
     * sets all fifteen views, so the result does not depend on which tab was shown before.
     */
    private void changeTab(int index) {
        switch (index) {
            case 0:
                tv_fun1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                tv_fun2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                tv_fun1.getPaint().setFakeBoldText(true);
                tv_fun2.getPaint().setFakeBoldText(false);
                tv_fun3.getPaint().setFakeBoldText(false);
                tv_fun4.getPaint().setFakeBoldText(false);
                tv_fun5.getPaint().setFakeBoldText(false);

                tv_fun1_tag.setVisibility(View.VISIBLE);
                tv_fun2_tag.setVisibility(View.INVISIBLE);
                tv_fun3_tag.setVisibility(View.INVISIBLE);
                tv_fun4_tag.setVisibility(View.INVISIBLE);
                tv_fun5_tag.setVisibility(View.INVISIBLE);

                break;
            case 1:
                tv_fun1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                tv_fun3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                tv_fun1.getPaint().setFakeBoldText(false);
                tv_fun2.getPaint().setFakeBoldText(true);
                tv_fun3.getPaint().setFakeBoldText(false);
                tv_fun4.getPaint().setFakeBoldText(false);
                tv_fun5.getPaint().setFakeBoldText(false);

                tv_fun1_tag.setVisibility(View.INVISIBLE);
                tv_fun2_tag.setVisibility(View.VISIBLE);
                tv_fun3_tag.setVisibility(View.INVISIBLE);
                tv_fun4_tag.setVisibility(View.INVISIBLE);
                tv_fun5_tag.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tv_fun1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                tv_fun4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                tv_fun1.getPaint().setFakeBoldText(false);
                tv_fun2.getPaint().setFakeBoldText(false);
                tv_fun3.getPaint().setFakeBoldText(true);
                tv_fun4.getPaint().setFakeBoldText(false);
                tv_fun5.getPaint().setFakeBoldText(false);

                tv_fun1_tag.setVisibility(View.INVISIBLE);
                tv_fun2_tag.setVisibility(View.INVISIBLE);
                tv_fun3_tag.setVisibility(View.VISIBLE);
                tv_fun4_tag.setVisibility(View.INVISIBLE);
                tv_fun5_tag.setVisibility(View.INVISIBLE);
                break;
            case 3:
                tv_fun1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                tv_fun5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                tv_fun1.getPaint().setFakeBoldText(false);
                tv_fun2.getPaint().setFakeBoldText(false);
                tv_fun3.getPaint().setFakeBoldText(false);
                tv_fun4.getPaint().setFakeBoldText(true);
                tv_fun5.getPaint().setFakeBoldText(false);

                tv_fun1_tag.setVisibility(View.INVISIBLE);
                tv_fun2_tag.setVisibility(View.INVISIBLE);
                tv_fun3_tag.setVisibility(View.INVISIBLE);
                tv_fun4_tag.setVisibility(View.VISIBLE);
                tv_fun5_tag.setVisibility(View.INVISIBLE);
                break;
            case 4:
                tv_fun1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_fun5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

                tv_fun1.getPaint().setFakeBoldText(false);
                tv_fun2.getPaint().setFakeBoldText(false);
                tv_fun3.getPaint().setFakeBoldText(false);
                tv_fun4.getPaint().setFakeBoldText(false);
                tv_fun5.getPaint().setFakeBoldText(true);

                tv_fun1_tag.setVisibility(View.INVISIBLE);
                tv_fun2_tag.setVisibility(View.INVISIBLE);
                tv_fun3_tag.setVisibility(View.INVISIBLE);
                tv_fun4_tag.setVisibility(View.INVISIBLE);
                tv_fun5_tag.setVisibility(View.VISIBLE);
                break;
            // Positions outside 0 to 4 leave the headers as they were.
            default:
                break;
        }
    }

}
