/*
 * Shows a swipeable full-screen pager of avatar photos, opened at the photo whose avatar equals
 * the given path. startActivity puts the list and path into the intent, and parseIntent reads them
 * into path and mList, which initView depends on. initView keeps only type-1 entries, builds one
 * PhotoViewFragment for each entry with a non-empty avatar, and picks the start page by matching
 * path.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.push.R;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part3.fragment.PhotoViewFragment;
import com.fenrora.quqianshou.response.basicResponse.UploadAvatarBean;

import java.util.ArrayList;

public class AvatarImageActivity extends BaseActivity {
    private String path;
    private ArrayList<UploadAvatarBean> mList;
    private ArrayList<UploadAvatarBean> avatarList;

    /**
     * path selects the starting page by exact string match against each entry's avatar, and list
     * supplies the candidate photos.
     */
    public static void startActivity(Context context, ArrayList<UploadAvatarBean> list, String path) {
        Intent starter = new Intent(context, AvatarImageActivity.class);
        starter.putExtra("path", path);
        starter.putExtra("list", list);
        context.startActivity(starter);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored, so false is always passed up.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_image;
    }


    @Override
    public void initView() {
        View back = findViewById(R.id.llBack);

        avatarList = new ArrayList<>();

        back.setOnClickListener(view -> onBackPressed());

        ViewPager pager = findViewById(R.id.pager);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // With a null or empty list no adapter is set and the pager stays blank.
        if (!CommonHelper.isEmpty(mList)) {
            // only entries of type 1 are avatars
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).type == 1) avatarList.add(mList.get(i));
            }
            // position is an index into fragments, not avatarList, which is why page only advances
            // for entries that get a page. Example: avatars ["a", "", "b"] with path "b" gives
            // page 1 after "a", skips "", and then matches at page 1, which is b's page. With no
            // match, position stays 0 and the first photo opens.
            int position = 0;
            int page = 0;
            for (int i = 0; i < avatarList.size(); i++) {
                // Entries with an empty avatar get no page, so they are not counted.
                if (!FormatUtil.isNotEmpty(avatarList.get(i).avatar)) continue;
                if (avatarList.get(i).avatar.equals(path)) {
                    position = page;
                    break;
                }
                page++;
            }
            for (int i = 0; i < avatarList.size(); i++) {
                if (FormatUtil.isNotEmpty(avatarList.get(i).avatar)) {
                    Bundle arguments = new Bundle();
                    arguments.putString("path", avatarList.get(i).avatar);
                    fragments.add(PhotoViewFragment.newInstance(arguments));
                }
            }
            pager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), fragments));
            // Keeps every photo page alive, so swiping never reloads one.
            pager.setOffscreenPageLimit(fragments.size());
            // false jumps straight to the page without a scroll animation.
            pager.setCurrentItem(position, false);
        }
    }

    @Override
    public void parseIntent() {
        path = getIntent().getStringExtra("path");
        mList = getIntent().getParcelableArrayListExtra("list");
    }
}
