/*
 * Shows a three-page message screen: a ViewPager holds a message list, a friend list and a group
 * list, and three tappable text headers, each with an indicator view, select and reflect the
 * current page. Page selection drives changeTab, which restyles the headers and posts EventBus
 * events when the message or group page is chosen. The fragment also subscribes to EventBus
 * itself: tracking events report a page load for the current page through UserPresenter, and
 * create-group events set the visible flag that changeTab and handleCreateGroup read. The fragment
 * registers with EventBus and attaches the presenter in onCreateView and undoes both in onDestroy.
 */
package com.fenrora.quqianshou.module.part1;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.module.part1.activity.GroupCreateActivity;
import com.fenrora.quqianshou.module.part1.fragment.FragmentMsgNew;
import com.fenrora.quqianshou.module.part1.fragment.Fragment_Friend;
import com.fenrora.quqianshou.module.part1.fragment.Fragment_Group;
import com.fenrora.quqianshou.module.part1.fragment.Fragment_Msg;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends Fragment implements UserView {
    /**
     * Context captured in onAttach; used for preference reads, tracking maps and starting
     * GroupCreateActivity, so it must be set before onCreateView runs.
     */
    private Context activity;
    private ViewPager pager;

    private TextView btn_room_normal;
    private View btn_room_normal2;

    private TextView btn_room_special;
    private View btn_room_special2;

    private TextView btn_room_special33;
    private View btn_room_special233;

    /**
     * Last value received from EVENT_CREATE_GROUP_FUN; changeTab reads it to decide whether the
     * group page shows the create-group entry.
     */
    private boolean visible;

    /**
     * Used here only to send tracking data; the UserView callbacks below ignore every result.
     */
    private UserPresenter userPresenter;

    public static MessageFragment newInstance(Bundle bundle) {
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Entry view whose click handler and paired tv_join label are rewritten by handleCreateGroup
     * each time the entry is shown.
     */
    private View create_group_iv;
    private TextView tv_join;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_part_message, container, false);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registration happens per created view and is undone only in onDestroy.
        EventBus.getDefault().register(this);

        // The pager id comes from the com.push resources, not this module's R.
        pager = view.findViewById(com.push.R.id.pager);
        tv_join = view.findViewById(R.id.tv_join);
        create_group_iv = view.findViewById(R.id.create_group_iv);

        btn_room_normal = view.findViewById(R.id.btn_room_normal);
        btn_room_normal2 = view.findViewById(R.id.btn_room_normal2);

        btn_room_special = view.findViewById(R.id.btn_room_special);
        btn_room_special2 = view.findViewById(R.id.btn_room_special2);

        btn_room_special33 = view.findViewById(R.id.btn_room_special33);
        btn_room_special233 = view.findViewById(R.id.btn_room_special233);

        // Header taps map to fixed page indexes 0, 1 and 2, matching the order fragments are added
        // to the list below.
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

        // Only boldness is set for the initial page; ViewPager does not call onPageSelected for
        // the page shown at start, so changeTab does not run until the user changes page.
        btn_room_normal.getPaint().setFakeBoldText(true);

        ArrayList<Fragment> list = new ArrayList<>();
        // The stored flag chooses between the two message-list implementations for page 0; friends
        // and groups always take pages 1 and 2.
        if (Preference.getBoolean(activity, "KEY_IS_MESSAGE_NEW")) {
            list.add(FragmentMsgNew.Companion.newInstance());
        } else {
            list.add(Fragment_Msg.newInstance(null));
        }

        list.add(Fragment_Friend.newInstance(null));
        list.add(Fragment_Group.newInstance(null));
        FragPagerAdapter adapter = new FragPagerAdapter(getChildFragmentManager(), list);
        pager.setAdapter(adapter);
        // With three pages a limit of 3 keeps every page alive while the others are shown, so
        // switching tabs does not recreate them.
        pager.setOffscreenPageLimit(list.size());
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

        // Pads the layout_empty view for the status bar and uses dark status-bar icons.
        ImmersionBar.with(this)
                .titleBar(view.findViewById(R.id.layout_empty))
                .statusBarDarkFont(true, 0.2f)
                .init();
        return view;
    }

    /**
     * Runs on the main thread, so the view updates below can touch widgets directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int type = event.getType();
        switch (type) {
            case CustomEvent.EVENT_TRACK_MSG:
                // Track a page load for the currently shown tab
                if (pager != null) {
                    // The last argument of the tracking map names the page: 0 gives "msg", 1
                    // "friend", 2 "group"; any other index sends nothing.
                    int currentItem = pager.getCurrentItem();
                    switch (currentItem) {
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
            case CustomEvent.EVENT_CREATE_GROUP_FUN:
                // Toggles visibility of the create-group entry
                if (event.object == Boolean.TRUE) {
                    // The reference check matches only the Boolean.TRUE instance, which is what
                    // autoboxing true yields; any other object or null takes the hiding branch.
                    // The entry is shown here whatever page is current.
                    visible = true;
                    create_group_iv.setVisibility(View.VISIBLE);
                    // Refreshes the click handler and label as soon as the entry is shown, so
                    // preference changes since the last show take effect.
                    handleCreateGroup();
                } else {
                    visible = false;
                    create_group_iv.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Chooses between two states of the entry: clickable with the create label, or not clickable
     * with the join label.
     */
    private void handleCreateGroup() {
        // Creating a group is allowed when free mode is on or one of the stored deadlines has not passed yet
        boolean open_free = Preference.getBoolean(activity, "key_open_free");
        if (open_free) {
            create_group_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupCreateActivity.startActivity(activity);
                }
            });
            tv_join.setText("创建群组");
        } else {
            long three_time = Preference.getLong(activity, "key_three_time");
            long seven_time = Preference.getLong(activity, "key_seven_time");

            // Times are epoch milliseconds. Example: now = 1000, key_three_time = 500,
            // key_seven_time = 2000; the second test fails, so the entry stays clickable. Only
            // when both stored times are at or before now does it fall back to the join label.
            if (System.currentTimeMillis() >= three_time && System.currentTimeMillis() >= seven_time) {
                tv_join.setText("加入群组");
                // Clearing the listener stops a handler left over from an earlier create state
                // from still opening GroupCreateActivity.
                create_group_iv.setOnClickListener(null);
            } else {
                create_group_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupCreateActivity.startActivity(activity);
                    }
                });
                tv_join.setText("创建群组");
            }
        }
    }

    /**
     * Each case gives the selected header color #1A1B1C and bold text, gives the other two #4E5969
     * and plain text, and shows only the selected indicator.
     */
    private void changeTab(int position) {
        switch (position) {
            case 0:
                btn_room_normal.setTextColor(Color.parseColor("#1A1B1C"));
                btn_room_special.setTextColor(Color.parseColor("#4E5969"));
                btn_room_special33.setTextColor(Color.parseColor("#4E5969"));
                btn_room_normal.getPaint().setFakeBoldText(true);
                btn_room_special.getPaint().setFakeBoldText(false);
                btn_room_special33.getPaint().setFakeBoldText(false);
                btn_room_normal2.setVisibility(View.VISIBLE);
                btn_room_special2.setVisibility(View.INVISIBLE);
                // INVISIBLE, not GONE, so hidden indicators keep their space and the header row
                // does not shift.
                btn_room_special233.setVisibility(View.INVISIBLE);
                // Tells listeners to reload messages each time page 0 is selected.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_MESSAGE));
                // The create-group entry belongs only to the group page, so pages 0 and 1 always
                // hide it.
                create_group_iv.setVisibility(View.GONE);
                break;
            case 1:
                btn_room_normal.setTextColor(Color.parseColor("#4E5969"));
                btn_room_special.setTextColor(Color.parseColor("#1A1B1C"));
                btn_room_special33.setTextColor(Color.parseColor("#4E5969"));
                btn_room_normal.getPaint().setFakeBoldText(false);
                btn_room_special.getPaint().setFakeBoldText(true);
                btn_room_special33.getPaint().setFakeBoldText(false);
                btn_room_normal2.setVisibility(View.INVISIBLE);
                btn_room_special2.setVisibility(View.VISIBLE);
                btn_room_special233.setVisibility(View.INVISIBLE);
                create_group_iv.setVisibility(View.GONE);
                break;
            case 2:
                btn_room_normal.setTextColor(Color.parseColor("#4E5969"));
                btn_room_special.setTextColor(Color.parseColor("#4E5969"));
                btn_room_special33.setTextColor(Color.parseColor("#1A1B1C"));
                btn_room_normal.getPaint().setFakeBoldText(false);
                btn_room_special.getPaint().setFakeBoldText(false);
                btn_room_special33.getPaint().setFakeBoldText(true);
                btn_room_normal2.setVisibility(View.INVISIBLE);
                btn_room_special2.setVisibility(View.INVISIBLE);
                btn_room_special233.setVisibility(View.VISIBLE);
                // Asks listeners to reload groups, then shows the entry only if the last
                // create-group event enabled it.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_GROUP));
                if (visible) {
                    create_group_iv.setVisibility(View.VISIBLE);
                    handleCreateGroup();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter and unregisters from EventBus so neither keeps calling into a
        // destroyed fragment.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();

    }

    @Override
    public void success(int command, Object object) {

    }

    @Override
    public void failed(String error) {

    }
}
