/*
 * Supplies a ViewPager with Fragments taken from a caller-owned list, and optional tab titles from
 * a parallel list. As a FragmentStatePagerAdapter it may destroy off-screen fragments and keep
 * only their saved state, asking getItem again when they return.
 */
package com.fenrora.hongniang.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明:Fragment的适配器
 */

public class FragPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mList;
    private ArrayList<String> mTitles;


    public FragPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.mList = list;
    }

    public FragPagerAdapter(FragmentManager fm, List<Fragment> list, ArrayList<String> mTitles) {
        super(fm);
        this.mList = list;
        this.mTitles = mTitles;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles, the base class supplies the title.
        if (mTitles==null){
            return super.getPageTitle(position);
        }else {
            // The title list must be at least as long as the fragment list, or this index fails.
            return mTitles.get(position);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same Fragment object from the list each time it is asked for a position.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }
}
