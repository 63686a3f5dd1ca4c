/*
 * Full-screen image viewer. startActivity passes a list of image paths and the path to open first,
 * and parseIntent reads both back. initView builds one PhotoViewFragment per non-empty path inside
 * a ViewPager. The pager starts at the index of the chosen path in the list as passed.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.part3.fragment.PhotoViewFragment;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class ImageActivity extends BaseActivity {

    private String path;
    private ArrayList<String> mList;

    /**
     * list must not be null, because initView calls indexOf and size on it without a check.
     */
    public static void startActivity(Context context,ArrayList<String> list, String path) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("list",list);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean setFit) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_image;
    }

    @Override
    public void parseIntent() {
        path = getIntent().getStringExtra("path");
        mList = getIntent().getStringArrayListExtra("list");
    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.pager);

        ArrayList<Fragment> list = new ArrayList<>();
        // Taken from the unfiltered list before empty entries are skipped; it is -1 when path is
        // not in the list, and ViewPager clamps that to the first page.
        int currentPosition = mList.indexOf(path);
        for (int i = 0; i < mList.size(); i++) {
            if (FormatUtil.isNotEmpty(mList.get(i))) {
                Bundle bundle = new Bundle();
                bundle.putString("path", mList.get(i));
                list.add(PhotoViewFragment.newInstance(bundle));
            }
        }
        FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(), list);

        pager.setAdapter(adapter);
        // Every fragment is kept alive instead of being recreated as the user swipes.
        pager.setOffscreenPageLimit(list.size());
        pager.setCurrentItem(currentPosition, false);
    }
}
