/*
 * Hosts three child pages in a swipeable pager, each with a header tab, and keeps the tab styling
 * in step with the selected page. Tapping a tab only moves the pager. The pager's page listener
 * then calls changeTab, which restyles the tabs, shows or hides the extra header action and posts
 * a page-specific CustomEvent. The fragment also listens on the default EventBus. For type 7000 it
 * sends a tracking record, through the presenter, tagged with whichever page is current. The
 * presenter is attached and the bus registered in onCreateView, and both are released in
 * onDestroy.
 */
package com.fenrora.hongniang.module.part1;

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
import com.fenrora.hongniang.module.part1.fragment.Fragment_Friend;
import com.fenrora.hongniang.module.part1.fragment.Fragment_Group;
import com.fenrora.hongniang.module.part1.fragment.Fragment_Msg;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends Fragment implements UserView {

    /**
     * Created in onCreateView and used only for traceAll. onDestroy calls detachView on it without
     * a null check, so onCreateView must have run before the fragment is destroyed.
     */
    private UserPresenter userPresenter;
    private ViewPager pager;
    /**
     * Extra header action, shown only while page 1 is selected; a tap posts a CustomEvent of type
     * 40056 to the bus.
     */
    private View layout_fun1;
    /**
     * The three TextViews are the tabs for pages 0, 1 and 2, and the three *2 Views below are
     * their underline indicators, in the same order.
     */
    private TextView btn_room_normal;
    private TextView btn_room_special;
    private TextView btn_room_special33;
    private View btn_room_normal2;
    private View btn_room_special2;
    private View btn_room_special233;
    /**
     * Context saved in onAttach and later passed to DeviceUtil.getTrackMap when building tracking
     * records.
     */
    private Context activity;

    /**
     * Stores args as the fragment arguments; onCreateView never reads them.
     */
    public static MessageFragment newInstance(Bundle args) {
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_part_message, container, false);

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Registration happens on every onCreateView, and the matching unregister is in onDestroy,
        // so events are received from here until destruction.
        EventBus.getDefault().register(this);
        pager = view.findViewById(R.id.pager);
        layout_fun1 = view.findViewById(R.id.layout_fun1);
        btn_room_normal = view.findViewById(R.id.btn_room_normal);
        btn_room_normal2 = view.findViewById(R.id.btn_room_normal2);
        btn_room_special = view.findViewById(R.id.btn_room_special);
        btn_room_special2 = view.findViewById(R.id.btn_room_special2);
        btn_room_special33 = view.findViewById(R.id.btn_room_special33);
        btn_room_special233 = view.findViewById(R.id.btn_room_special233);

        // The tab click does not restyle anything itself; styling follows from onPageSelected
        // calling changeTab once the page actually changes.
        btn_room_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });

        btn_room_special.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });

        btn_room_special33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });

        // changeTab runs only from onPageSelected, which is not triggered for the initial page, so
        // only the bold on tab 0 is set here. No 11006 event is posted at startup.
        btn_room_normal.getPaint().setFakeBoldText(true);

        layout_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CustomEvent(40056));
            }
        });

        // List order is the page index used everywhere else: 0 messages, 1 friends, 2 groups. This
        // matches the tab indices in changeTab and the "msg"/"friend"/"group" tracking tags in
        // onEvent.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(Fragment_Msg.newInstance(null));
        fragmentList.add(Fragment_Friend.newInstance(null));
        fragmentList.add(Fragment_Group.newInstance(null));
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        FragPagerAdapter fragPagerAdapter = new FragPagerAdapter(getChildFragmentManager(), fragmentList);
        pager.setAdapter(fragPagerAdapter);
        // A limit of 3 covers the at most two neighbours any page can have, so all three pages
        // stay alive once created.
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

        return view;
    }

    /**
     * Each case enlarges the selected tab to 24sp, bolds it and shows its indicator. The other two
     * tabs get 14sp, no bold and INVISIBLE indicators, so they keep their layout space. A position
     * outside 0–2 changes nothing and posts nothing.
     */
    private void changeTab(int position) {
        switch (position) {
            case 0:
                //切换选中状态
                btn_room_normal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                btn_room_special.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                btn_room_special33.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                //加粗
                btn_room_normal.getPaint().setFakeBoldText(true);
                btn_room_special.getPaint().setFakeBoldText(false);
                btn_room_special33.getPaint().setFakeBoldText(false);
                //下方view切换
                btn_room_normal2.setVisibility(View.VISIBLE);
                btn_room_special2.setVisibility(View.INVISIBLE);
                btn_room_special233.setVisibility(View.INVISIBLE);

                // GONE rather than INVISIBLE, so the action takes no header space on pages 0 and
                // 2.
                layout_fun1.setVisibility(View.GONE);

                EventBus.getDefault().post(new CustomEvent(11006));
                break;
            case 1:
                //切换选中状态
                btn_room_normal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                btn_room_special.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                btn_room_special33.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                //加粗
                btn_room_normal.getPaint().setFakeBoldText(false);
                btn_room_special.getPaint().setFakeBoldText(true);
                btn_room_special33.getPaint().setFakeBoldText(false);
                //下方view切换
                btn_room_normal2.setVisibility(View.INVISIBLE);
                btn_room_special2.setVisibility(View.VISIBLE);
                btn_room_special233.setVisibility(View.INVISIBLE);

                layout_fun1.setVisibility(View.VISIBLE);

                EventBus.getDefault().post(new CustomEvent(11008));
                break;
            case 2:
                //切换选中状态
                btn_room_normal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                btn_room_special.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                btn_room_special33.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                //加粗
                btn_room_normal.getPaint().setFakeBoldText(false);
                btn_room_special.getPaint().setFakeBoldText(false);
                btn_room_special33.getPaint().setFakeBoldText(true);
                //下方view切换
                btn_room_normal2.setVisibility(View.INVISIBLE);
                btn_room_special2.setVisibility(View.INVISIBLE);
                btn_room_special233.setVisibility(View.VISIBLE);

                layout_fun1.setVisibility(View.GONE);

                EventBus.getDefault().post(new CustomEvent(11009));
                break;
        }
    }

    /**
     * Delivered on the main thread so it can touch views. Only type 7000 is handled. The tag
     * follows the current page: with page 1 showing, the record is built with "friend".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case 7000:
                // Guards against an event arriving before the pager has been looked up in
                // onCreateView.
                if (pager != null) {
                    switch (pager.getCurrentItem()) {
                        case 0:
                            userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1010100000000", "消息页面", "页面加载", null, "msg"));
                            break;
                        case 1:
                            userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1010100000000", "消息页面", "页面加载", null, "friend"));
                            break;
                        case 2:
                            userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1010100000000", "消息页面", "页面加载", null, "group"));
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * Responses from traceAll are ignored; there is nothing to update on success or failure.
     */
    @Override
    public void success(int requestCode, Object data) {

    }

    @Override
    public void failed(String msg) {

    }

    @Override
    public void onDestroy() {
        // The presenter is detached and the bus unregistered before super.onDestroy, so no
        // callback or event reaches this fragment afterwards.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
