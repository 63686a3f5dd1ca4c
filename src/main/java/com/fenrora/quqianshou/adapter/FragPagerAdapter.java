/*
 * Feeds a ViewPager with pages from a list of fragments, with optional tab titles from a parallel
 * list of strings. Both lists are held by reference, and a null fragment list yields zero pages.
 */
package com.fenrora.quqianshou.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mList;
    private ArrayList<String> mTitles;


    public FragPagerAdapter(FragmentManager fm, List<Fragment> mList) {
        super(fm);
        this.mList = mList;
    }

    public FragPagerAdapter(FragmentManager fm, List<Fragment> mList, ArrayList<String> mTitles) {
        super(fm);
        this.mList = mList;
        this.mTitles = mTitles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles, the base class title is used; with titles, the list needs an entry for
        // every page index, or get throws.
        if (mTitles == null) {
            return super.getPageTitle(position);
        }
        return mTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        if (mList == null) {
            return null;
        } else {
            Fragment fragment = mList.get(position);
            return fragment;
        }
    }


    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the pager from ever calling getItem on it.
        return mList == null ? 0 : mList.size();
    }

}
