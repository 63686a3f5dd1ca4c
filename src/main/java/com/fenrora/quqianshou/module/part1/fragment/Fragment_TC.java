/*
 * Hosts a three-page ViewPager (nearby, dynamic feed, relation feed) under a custom tab row of
 * text labels with indicator views, and keeps label style, indicators and two action buttons in
 * step with the selected page. Tab clicks only move the pager; the page-change listener then calls
 * changeTab, which restyles the row and posts an EventBus event asking the shown page to load. The
 * fragment attaches a UserPresenter and registers on EventBus in onCreateView and releases both in
 * onDestroy. Location and individuation events rewrite the first tab's label.
 */
package com.fenrora.quqianshou.module.part1.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.dorrato.library.PermissionHelper;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.module.part1.activity.DynamicPublishActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_TC extends Fragment implements UserView {
    /**
     * Holds the Context passed to onAttach, which need not be an Activity; it is used for
     * preferences, tracking maps and starting the publish screen.
     */
    private Context activity;
    private ViewPager pager;
    private PermissionHelper permissionHelper;
    /**
     * Each label maps to one page: normal is page 0, special is page 1, relation is page 2, so
     * field order is not page order.
     */
    private TextView btn_room_normal, btn_room_relation, btn_room_special;
    /**
     * Indicator views under the labels with the same page mapping; they have no click listeners.
     */
    private View btn_room_normal2, btn_room_relation2, btn_room_special2;
    /**
     * layout_fun1 is shown only on page 0 and posts the filter-show event; layout_fun2 is shown on
     * pages 1 and 2 and opens the publish screen.
     */
    private View layout_fun1, layout_fun2;
    private UserPresenter userPresenter;

    public static Fragment_TC newInstance(Bundle args) {
        Fragment_TC fragment = new Fragment_TC();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tc, container, false);
        userPresenter = new UserPresenter();
        // Attach and register here are undone in onDestroy, so each view creation must be matched
        // by one destroy.
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        permissionHelper = new PermissionHelper(this);
        btn_room_relation = view.findViewById(R.id.btn_room_relation);
        btn_room_relation2 = view.findViewById(R.id.btn_room_relation2);
        pager = view.findViewById(com.push.R.id.pager);
        layout_fun1 = view.findViewById(R.id.layout_fun1);
        layout_fun2 = view.findViewById(R.id.layout_fun2);
        btn_room_normal = view.findViewById(R.id.btn_room_normal);
        btn_room_normal2 = view.findViewById(R.id.btn_room_normal2);
        btn_room_special = view.findViewById(R.id.btn_room_special);
        btn_room_special2 = view.findViewById(R.id.btn_room_special2);
        // Clicks only change the pager item; the styling and load event follow through
        // onPageSelected.
        btn_room_normal.setOnClickListener(v -> {
            pager.setCurrentItem(0);
        });
        btn_room_special.setOnClickListener(v -> {
            pager.setCurrentItem(1);
        });
        btn_room_relation.setOnClickListener(v -> {
            pager.setCurrentItem(2);
        });
        // The listener is added after setAdapter, so changeTab never runs for the starting page 0
        // and its bold style has to be set by hand.
        btn_room_normal.getPaint().setFakeBoldText(true);
        layout_fun1.setOnClickListener(v -> {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SX_SHOW));
        });
        layout_fun2.setOnClickListener(v -> {
            DynamicPublishActivity.startActivity(activity);
        });
        // List order must match the indices used in the click listeners and in changeTab.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(Fragment_NearBy.newInstance(null));
        fragmentList.add(Fragment_DT.newInstance(null));
        fragmentList.add(FragmentRelation.newInstance(null));
        FragPagerAdapter pagerAdapter = new FragPagerAdapter(getChildFragmentManager(), fragmentList);
        pager.setAdapter(pagerAdapter);
        // A limit equal to the page count (3) keeps every page alive, so switching tabs does not
        // rebuild children and each can still receive its load event.
        pager.setOffscreenPageLimit(fragmentList.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                changeTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        updateTabText();
        //初始化沉浸式状态栏
        ImmersionBar.with(this)
                .titleBar(view.findViewById(R.id.layout_empty))
                .statusBarDarkFont(true, 0.2f)
                .init();
        return view;
    }

    /**
     * Runs on the main thread because the handler writes to TextViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent baseEvent) {
        switch (baseEvent.getType()) {
            case CustomEvent.EVENT_LOCATION_SELECT:
                String cityStr = baseEvent.getContent();
                // An empty city or the literal 不限 leaves the label as it was.
                if (FormatUtil.isNotEmpty(cityStr)) {
                    if (!TextUtils.equals(cityStr, "不限")) {
                        btn_room_normal.setText(String.format("%s", cityStr));
                    }
                }
                break;
            case CustomEvent.EVENT_LOCATION_UPDATE:
            case CustomEvent.EVENT_INDIVIDUATION_CODE:
                // Both events rerun updateTabText, which overwrites any city name shown earlier.
                updateTabText();
                break;
            default:
                break;
        }
    }

    /**
     * The preference key is per user, e.g. uid 42 gives KEY_INDIVIDUATION42; a missing value
     * counts as true and yields 同城推荐. The page 2 label is not set here.
     */
    private void updateTabText() {
        if (Preference.getBoolean(activity, "KEY_INDIVIDUATION" + UserManager.getUid(), true)) {
            btn_room_normal.setText(String.format("%s", "同城推荐"));
        } else {
            btn_room_normal.setText(String.format("%s", "邂逅"));
        }
        btn_room_special.setText(String.format("%s", "动态"));
    }

    /**
     * Each case sets all three labels, all three indicators and both action buttons, so the result
     * does not depend on the previous tab; the selected label gets #1A1B1C in bold and the others
     * #4E5969. INVISIBLE keeps indicator space so the row does not shift, and indices above 2
     * change nothing.
     */
    private void changeTab(int i) {
        switch (i) {
            case 0:
                //TAB 0
                layout_fun1.setVisibility(View.VISIBLE);
                layout_fun2.setVisibility(View.GONE);
                btn_room_normal.setTextColor(Color.parseColor("#1A1B1C"));
                btn_room_special.setTextColor(Color.parseColor("#4E5969"));
                btn_room_relation.setTextColor(Color.parseColor("#4E5969"));
                btn_room_normal.getPaint().setFakeBoldText(true);
                btn_room_special.getPaint().setFakeBoldText(false);
                btn_room_relation.getPaint().setFakeBoldText(false);
                btn_room_normal2.setVisibility(View.VISIBLE);
                btn_room_special2.setVisibility(View.INVISIBLE);
                btn_room_relation2.setVisibility(View.INVISIBLE);
                // Only page 0 sends a tracking record; the presenter's reply goes to the empty
                // success/failed callbacks.
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "附近页面", "页面加载", null, "nearby"));
                // Each page posts its own load event for its child fragment.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_NEARBY));
                break;
            case 1:
                //TAB 1
                layout_fun2.setVisibility(View.VISIBLE);
                layout_fun1.setVisibility(View.GONE);
                btn_room_normal.setTextColor(Color.parseColor("#4E5969"));
                btn_room_special.setTextColor(Color.parseColor("#1A1B1C"));
                btn_room_relation.setTextColor(Color.parseColor("#4E5969"));
                btn_room_normal.getPaint().setFakeBoldText(false);
                btn_room_special.getPaint().setFakeBoldText(true);
                btn_room_relation.getPaint().setFakeBoldText(false);
                btn_room_normal2.setVisibility(View.INVISIBLE);
                btn_room_special2.setVisibility(View.VISIBLE);
                btn_room_relation2.setVisibility(View.INVISIBLE);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_DYNAMIC));
                break;
            case 2:
                //TAB 2
                layout_fun2.setVisibility(View.VISIBLE);
                layout_fun1.setVisibility(View.GONE);
                btn_room_normal.setTextColor(Color.parseColor("#4E5969"));
                btn_room_special.setTextColor(Color.parseColor("#4E5969"));
                btn_room_relation.setTextColor(Color.parseColor("#1A1B1C"));
                btn_room_normal.getPaint().setFakeBoldText(false);
                btn_room_special.getPaint().setFakeBoldText(false);
                btn_room_relation.getPaint().setFakeBoldText(true);
                btn_room_normal2.setVisibility(View.INVISIBLE);
                btn_room_special2.setVisibility(View.INVISIBLE);
                btn_room_relation2.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_DYNAMIC_FRIEND));
                break;
            default:
                break;
        }
    }

    /**
     * Presenter results are ignored; the presenter is used only for traceAll.
     */
    @Override
    public void success(int tab, Object object) {
    }

    @Override
    public void failed(String code) {
    }

    private boolean isGranted() {
        // Returns false before onCreateView has created the helper.
        return permissionHelper != null && permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
