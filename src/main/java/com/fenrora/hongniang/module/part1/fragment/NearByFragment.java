/*
 * Hosts a two-page pager, Fragment_NearBy and Fragment_Dynamic, under a row of title tabs that
 * pick the page. Each tab's position in the title row is stored as its tag and used as the page
 * index, so tab order must match page order. On each page change, changeTab posts an event on the
 * default EventBus, sends a tracking record for page 0, and recolours and resizes every tab title
 * so only the selected one stands out. Presenter and bus registration begin in onCreateView and
 * end in onDestroy, and the backgrounds turn grey before a fixed cutoff time.
 */
package com.fenrora.hongniang.module.part1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearByFragment extends Fragment implements UserView {
    private Context activity;
    private UserPresenter userPresenter;
    private LinearLayout layout_title;
    private ViewPager pager;

    public static NearByFragment newInstance(Bundle bundle) {
        NearByFragment fragment = new NearByFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs from onPageSelected, so it does not run for the starting page. The styling loop needs
     * every child of layout_title to be a RelativeLayout whose first child is a TextView, or the
     * casts throw.
     */
    private void changeTab(int position) {
        switch (position) {
            case 0:
                userPresenter.traceAll(DeviceUtil.getTrackMap(
                        activity,
                        "1011100000000",
                        "附近页面",
                        "页面加载",
                        null,
                        "nearby"));
                EventBus.getDefault().post(new CustomEvent(11006));
                break;
            case 1:
                EventBus.getDefault().post(new CustomEvent(16028));
                break;
        }
        // Restyles all tabs on each change. For position 1, the second tab gets the selected
        // colour at 22sp and every other tab the unselected colour at 19sp.
        for (int i = 0; i < layout_title.getChildCount(); i++) {
            RelativeLayout layout = (RelativeLayout) layout_title.getChildAt(i);
            TextView textView = (TextView) layout.getChildAt(0);
            if (i == position) {
                textView.setTextColor(getResources().getColor(R.color.color_new_msg_title_selected));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
            } else {
                textView.setTextColor(getResources().getColor(R.color.color_new_msg_title_unselected));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_part_near_by, container, false);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        View layout_empty = view.findViewById(R.id.layout_empty);
        layout_title = view.findViewById(R.id.layout_title);
        for (int i = 0; i < layout_title.getChildCount(); i++) {
            View child = layout_title.getChildAt(i);
            // The tag holds the child's index, so the click handler knows which page to show.
            child.setTag(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pager is assigned only after this loop. That works because it is read only
                    // when a tab is clicked, after onCreateView has finished.
                    int index = (int) view.getTag();
                    pager.setCurrentItem(index);
                }
            });
        }

        // Grey backgrounds until the fixed cutoff time
        if (System.currentTimeMillis() < 1586016000000L) {
            layout_empty.setBackgroundResource(R.drawable.bg_btn_new_type_grey_rect);
            layout_title.setBackgroundResource(R.drawable.bg_btn_new_type_grey_rect);
        }

        pager = view.findViewById(R.id.pager);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(Fragment_NearBy.newInstance(null));
        fragments.add(Fragment_Dynamic.newInstance(null));
        FragPagerAdapter pagerAdapter = new FragPagerAdapter(getChildFragmentManager(), fragments);

        pager.setAdapter(pagerAdapter);
        // A limit of 2 with two pages keeps both child pages alive across tab switches.
        pager.setOffscreenPageLimit(fragments.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
    }

    @Override
    public void success(int requestCode, Object data) {

    }

    @Override
    public void failed(String errorMsg) {

    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        // Matches the register in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }
}
