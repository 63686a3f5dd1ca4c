/*
 * Hosts a two-page pager holding Fragment_NearBy and Fragment_DT, with two tab labels above it
 * that switch pages and follow the page shown. Selecting a page goes through changeTab. It swaps
 * the visible action button, enlarges and bolds the active label, and posts an event on the
 * default EventBus. For the first page it also sends a tracking record through the presenter.
 * Tapping an action button either posts an event or opens DynamicPublishActivity. A bus event can
 * relabel both tabs with a stored province name. Bus and presenter registration start in
 * onCreateView and end in onDestroy.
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
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.module.part1.activity.DynamicPublishActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_TC extends Fragment implements UserView {
    private Context activity;
    private UserPresenter userPresenter;
    /**
     * Action buttons. changeTab shows layout_fun1 for page 0 and layout_fun2 for page 1, hiding
     * the other.
     */
    private View layout_fun1;
    private View layout_fun2;
    private ViewPager pager;
    private TextView btn_room_special;
    /**
     * Markers under each label. They are toggled with INVISIBLE rather than GONE, so each keeps
     * its space and the labels do not shift.
     */
    private View btn_room_special2;
    private TextView btn_room_normal;
    private View btn_room_normal2;

    public static Fragment_TC newInstance(Bundle bundle) {
        Fragment_TC fragment = new Fragment_TC();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called only from onPageSelected, so it runs when the shown page changes, not for the page
     * shown at start. Positions other than 0 and 1 change nothing.
     */
    private void changeTab(int position) {
        switch (position) {
            case 0:
                layout_fun1.setVisibility(View.VISIBLE);
                layout_fun2.setVisibility(View.GONE);
                btn_room_normal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                btn_room_special.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                btn_room_normal.getPaint().setFakeBoldText(true);
                btn_room_special.getPaint().setFakeBoldText(false);
                btn_room_normal2.setVisibility(View.VISIBLE);
                btn_room_special2.setVisibility(View.INVISIBLE);
                // The page-0 tracking record goes through the presenter with fixed ids and labels.
                // Its answer reaches success or failed, and both ignore it.
                userPresenter.traceAll(DeviceUtil.getTrackMap(
                        activity,
                        "1011100000000",
                        "附近页面",
                        "页面加载",
                        null,
                        "nearby"));
                // Meant for other subscribers on the default bus. This fragment's own onEvent
                // handles only type 40047.
                EventBus.getDefault().post(new CustomEvent(11006));
                break;
            case 1:
                layout_fun2.setVisibility(View.VISIBLE);
                layout_fun1.setVisibility(View.GONE);
                btn_room_normal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                btn_room_special.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                btn_room_normal.getPaint().setFakeBoldText(false);
                btn_room_special.getPaint().setFakeBoldText(true);
                btn_room_normal2.setVisibility(View.INVISIBLE);
                btn_room_special2.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new CustomEvent(16028));
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as a plain Context and used for preferences, tracking and starting activities.
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tc, container, false);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // EventBus throws if the same subscriber registers twice. onCreateView can run again for
        // one instance before onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        pager = view.findViewById(R.id.pager);
        layout_fun1 = view.findViewById(R.id.layout_fun1);
        layout_fun2 = view.findViewById(R.id.layout_fun2);
        btn_room_normal = view.findViewById(R.id.btn_room_normal);
        btn_room_normal2 = view.findViewById(R.id.btn_room_normal2);
        btn_room_special = view.findViewById(R.id.btn_room_special);
        btn_room_special2 = view.findViewById(R.id.btn_room_special2);
        btn_room_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab taps only move the pager. The styling then follows through onPageSelected.
                pager.setCurrentItem(0);
            }
        });
        btn_room_special.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(1);
            }
        });
        // onPageSelected does not fire for the starting page, so the first label's bold is set
        // here by hand.
        btn_room_normal.getPaint().setFakeBoldText(true);
        layout_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new CustomEvent(40048));
            }
        });
        layout_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike layout_fun1, this button starts a screen directly instead of posting an
                // event.
                DynamicPublishActivity.startActivity(activity);
            }
        });
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Both pages get null arguments.
        fragments.add(Fragment_NearBy.newInstance(null));
        fragments.add(Fragment_DT.newInstance(null));
        FragPagerAdapter pagerAdapter = new FragPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // A limit of 2 with two pages keeps both child pages alive, so switching tabs does not
        // rebuild them.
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

    /**
     * Delivered on the main thread, so the labels can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 40047: {
                String name = Preference.getString(activity, "userProvince");
                // Only a non-empty stored name relabels the tabs. With name X the labels become X人
                // and X动态; otherwise they keep their current text.
                if (FormatUtil.isNotEmpty(name)) {
                    btn_room_normal.setText(String.format("%s人", name));
                    btn_room_special.setText(String.format("%s动态", name));
                }
            }
            break;
        }
    }

    @Override
    public void success(int requestCode, Object data) {

    }

    @Override
    public void failed(String errorMsg) {

    }

    @Override
    public void onDestroy() {
        // Ends what onCreateView started. The unregister is unconditional because onCreateView
        // always leaves this fragment registered.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }
}
