/*
 * Shows a swipeable gallery of images, one PhotoViewFragment per non-empty path in the list passed
 * in the intent. The gallery opens on the given path, and a position label such as 2/3 is shown
 * when the list has more than one entry. The static starters put the list, the start path and an
 * optional local-file flag into the intent; parseIntent reads them back before initView builds the
 * pager.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.push.R;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part3.fragment.PhotoViewFragment;

import java.util.ArrayList;
import java.util.Locale;

public class ImageActivity extends BaseActivity {

    private String path;
    private ArrayList<String> mList;
    private boolean isLocalFile;

    /**
     * Launches without the local-file flag, so parseIntent reads it as false.
     */
    public static void startActivity(Context context, ArrayList<String> list, String path) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("list", list);
        context.startActivity(intent);
    }

    /**
     * Same as the other starter, but also sets isLocalFile, which every page fragment receives in
     * its bundle.
     */
    public static void startActivity(Context context, ArrayList<String> list, String path, boolean isLocalFile) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("list", list);
        intent.putExtra("isLocalFile", isLocalFile);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        path = getIntent().getStringExtra("path");
        mList = getIntent().getStringArrayListExtra("list");
        // Defaults to false when the extra is missing.
        isLocalFile = getIntent().getBooleanExtra("isLocalFile", false);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_image;
    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ViewPager pager = findViewById(R.id.pager);
        ArrayList<Fragment> mFragmentList = new ArrayList<>();
        final TextView titleTv = findViewById(com.fenrora.quqianshou.R.id.pos_tv);

        // With an empty list, the pager gets no adapter and the position label keeps its layout
        // state.
        if (!CommonHelper.isEmpty(mList)) {
            // The start page is the position of path in the list; with paths [a, b, c] and path b,
            // the index is 1.
            int index = mList.indexOf(path);
            for (int i = 0; i < mList.size(); i++) {
                // Empty entries are skipped, so no fragment is created for them.
                if (FormatUtil.isNotEmpty(mList.get(i))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", mList.get(i));
                    bundle.putBoolean("isLocalFile", isLocalFile);
                    PhotoViewFragment fragment = PhotoViewFragment.newInstance(bundle);
                    mFragmentList.add(fragment);
                }
            }
            FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(), mFragmentList);
            pager.setAdapter(adapter);
            // Keeps every page alive, so swiping never rebuilds a photo fragment; memory use grows
            // with the number of images.
            pager.setOffscreenPageLimit(mFragmentList.size());
            pager.setCurrentItem(index, false);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Shows the 1-based position over the list size, for example "3/3" on the last
                    // of three pages.
                    titleTv.setText(String.format(Locale.CHINA, "%d/%d", position + 1, mList.size()));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // A single image needs no counter, so the label is hidden; otherwise it starts at the
            // opening page, such as "2/3" for index 1 of three.
            if (mList.size() <= 1) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(String.format(Locale.CHINA, "%d/%d", index + 1, mList.size()));
            }
        }
    }
}
