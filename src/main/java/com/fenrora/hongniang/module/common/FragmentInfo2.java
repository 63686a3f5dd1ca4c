/*
 * Shows ages 18 through 70 as six four-column grids and lets the user pick one, sending the number
 * to UserPresenter.chooseAge. onCreateView builds one AgeChooseData list per age bracket, binds
 * each list to its own AgeChooseAdapter, and routes item taps to chooseAge with a bracket index
 * from 0 to 5. chooseAge clears the selection in every list before marking the tapped item, so one
 * selection spans all six grids. When the presenter reports code 20059, a confirm tracking record
 * is sent and event 90002 is posted. Event 90004, received over EventBus, triggers a page-load
 * tracking record.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.AgeChooseAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.AgeChooseData;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentInfo2 extends Fragment implements UserView {

    /**
     * Set in onAttach and used as the Context for layout managers, adapters, toasts and tracking,
     * so it is null until the fragment is attached.
     */
    private Context activity;
    /**
     * Time in milliseconds of the last tap chooseAge saw, whether accepted or not; it starts at 0,
     * so the first tap always passes the one-second check.
     */
    private long pressTime;
    /**
     * Last chosen age with the 岁 suffix removed, e.g. "25"; chooseAge writes it and success reads
     * it for tracking.
     */
    private String mAge;
    private UserPresenter userPresenter;

    /**
     * One adapter per bracket; the index passed to chooseAge maps 0 to adapter1 through 5 to
     * adapter6.
     */
    AgeChooseAdapter adapter1, adapter2, adapter3, adapter4, adapter5, adapter6;
    /**
     * Backing lists for the grids, covering 18–20, 21–30, 31–40, 41–50, 51–60 and 61–70; each
     * item's name is the number followed by 岁.
     */
    private ArrayList<AgeChooseData> mList1, mList2, mList3, mList4, mList5, mList6;

    @Override
    public void success(int Code, Object json) {
        // Only code 20059 is acted on; any other code is ignored.
        if (Code == 20059) {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap2(activity,"2014110000000",
                        "选择年龄","确定",null,mAge, Preference.getString(activity,"key_login_type_dot")));
            }
            // Posted even when the presenter is null; GenderChooseNewActivity answers 90002 by
            // opening MainActivity and finishing.
            EventBus.getDefault().post(new CustomEvent(90002));
        }
    }

    @Override
    public void failed(String errorMsg) {
        ToastUtil.show(activity,errorMsg);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    /**
     * Only attaches the given bundle as arguments; GenderChooseNewActivity passes null, and this
     * class never reads its arguments.
     */
    public static FragmentInfo2 newInstance(Bundle bundle) {

        FragmentInfo2 fragment = new FragmentInfo2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because onCreateView can run again on the same instance when its view is
        // recreated, and EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created once per instance and released in onDestroy, so a recreated view keeps the same
        // presenter.
        if (userPresenter == null) {
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }

        View view = inflater.inflate(R.layout.fragment_info2, container, false);

        // The lists are rebuilt on every view creation, so a previous selection is lost when the
        // view is recreated.
        mList1 = new ArrayList<>();
        mList2 = new ArrayList<>();
        mList3 = new ArrayList<>();
        mList4 = new ArrayList<>();
        mList5 = new ArrayList<>();
        mList6 = new ArrayList<>();


        // Upper bounds are exclusive: the first bracket has three items (18 to 20) and each later
        // one has ten; for example, i = 25 yields the name "25岁".
        for (int i = 18; i < 21; i++) {
            AgeChooseData data = new AgeChooseData();
            data.setName(String.format("%s岁", i));
            mList1.add(data);
        }

        for (int i = 21; i < 31; i++) {
            AgeChooseData data = new AgeChooseData();
            data.setName(String.format("%s岁", i));
            mList2.add(data);
        }

        for (int i = 31; i < 41; i++) {
            AgeChooseData data = new AgeChooseData();
            data.setName(String.format("%s岁", i));
            mList3.add(data);
        }

        for (int i = 41; i < 51; i++) {
            AgeChooseData data = new AgeChooseData();
            data.setName(String.format("%s岁", i));
            mList4.add(data);
        }

        for (int i = 51; i < 61; i++) {
            AgeChooseData data = new AgeChooseData();
            data.setName(String.format("%s岁", i));
            mList5.add(data);
        }

        for (int i = 61; i < 71; i++) {
            AgeChooseData data = new AgeChooseData();
            data.setName(String.format("%s岁", i));
            mList6.add(data);
        }



        // Each of recycler1 to recycler6 must exist in fragment_info2, or the setLayoutManager
        // calls below throw a NullPointerException.
        RecyclerView recycler1 = (RecyclerView) view.findViewById(R.id.recycler1);
        RecyclerView recycler2 = (RecyclerView) view.findViewById(R.id.recycler2);
        RecyclerView recycler3 = (RecyclerView) view.findViewById(R.id.recycler3);
        RecyclerView recycler4 = (RecyclerView) view.findViewById(R.id.recycler4);
        RecyclerView recycler5 = (RecyclerView) view.findViewById(R.id.recycler5);
        RecyclerView recycler6 = (RecyclerView) view.findViewById(R.id.recycler6);

        recycler1.setLayoutManager(new GridLayoutManager(activity,4));
        recycler2.setLayoutManager(new GridLayoutManager(activity,4));
        recycler3.setLayoutManager(new GridLayoutManager(activity,4));
        recycler4.setLayoutManager(new GridLayoutManager(activity,4));
        recycler5.setLayoutManager(new GridLayoutManager(activity,4));
        recycler6.setLayoutManager(new GridLayoutManager(activity,4));

        // With nested scrolling off, the grids do not hand their scroll to a nested-scrolling
        // parent.
        recycler1.setNestedScrollingEnabled(false);
        recycler2.setNestedScrollingEnabled(false);
        recycler3.setNestedScrollingEnabled(false);
        recycler4.setNestedScrollingEnabled(false);
        recycler5.setNestedScrollingEnabled(false);
        recycler6.setNestedScrollingEnabled(false);


        // Each handler reads its own list by position and passes a fixed bracket index, which
        // chooseAge uses to pick the list and adapter to mark.
        adapter1 = new AgeChooseAdapter(activity,mList1, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList1.get(position), 0);
            }
        });
        adapter2 = new AgeChooseAdapter(activity,mList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList2.get(position), 1);
            }
        });
        adapter3 = new AgeChooseAdapter(activity,mList3, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList3.get(position), 2);
            }
        });
        adapter4 = new AgeChooseAdapter(activity,mList4, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList4.get(position), 3);
            }
        });
        adapter5 = new AgeChooseAdapter(activity,mList5, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList5.get(position), 4);
            }
        });
        adapter6 = new AgeChooseAdapter(activity, mList6, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList6.get(position), 5);
            }
        });

        recycler1.setAdapter(adapter1);
        recycler2.setAdapter(adapter2);
        recycler3.setAdapter(adapter3);
        recycler4.setAdapter(adapter4);
        recycler5.setAdapter(adapter5);
        recycler6.setAdapter(adapter6);

        return view;
    }


    /**
     * Runs on the main thread. Only type 90004 is handled; GenderChooseNewActivity posts it after
     * switching to this page, and it logs a page-load tracking record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 90004:
                if (userPresenter != null) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(activity,"2014100000000","选择年龄",
                            "页面加载",null,null,Preference.getString(activity,"key_login_type_dot")));
                }
                break;
        }
    }



    /**
     * An empty name is ignored. A tap more than one second after the previous one clears all
     * lists, marks the matching item in the list chosen by index, and sends the number to the
     * presenter. A dropped tap still moves pressTime, so steady quick taps keep extending the
     * block. Example: a tap at 5000 passes; a tap at 5600 is dropped and moves pressTime to 5600;
     * a tap at 6500 is also dropped, since 900 is not over 1000.
     */
    private void chooseAge(AgeChooseData data, int index) {
        String age = data.getName();
        if (FormatUtil.isEmpty(age))
            return;

        long nowTime = System.currentTimeMillis();
        // ignore repeated clicks within one second
        if (nowTime - pressTime > 1000L) {
            pressTime = nowTime;
            // Clearing first leaves at most one item selected across all grids, even when the new
            // choice is in a different bracket.
            clearAdapter();

            switch (index) {
                case 0:
                    // Matches by name, not by position. The first equal name is marked and only
                    // this adapter is updated, because clearAdapter has already passed every list
                    // to its adapter.
                    for (int i = 0; i < mList1.size(); i++) {
                        AgeChooseData item = mList1.get(i);
                        if (age.equals(item.getName())) {
                            item.setSelected(true);
                            mList1.set(i, item);
                            adapter1.setData(mList1);
                            break;
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < mList2.size(); i++) {
                        AgeChooseData item = mList2.get(i);
                        if (age.equals(item.getName())) {
                            item.setSelected(true);
                            mList2.set(i, item);
                            adapter2.setData(mList2);
                            break;
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < mList3.size(); i++) {
                        AgeChooseData item = mList3.get(i);
                        if (age.equals(item.getName())) {
                            item.setSelected(true);
                            mList3.set(i, item);
                            adapter3.setData(mList3);
                            break;
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < mList4.size(); i++) {
                        AgeChooseData item = mList4.get(i);
                        if (age.equals(item.getName())) {
                            item.setSelected(true);
                            mList4.set(i, item);
                            adapter4.setData(mList4);
                            break;
                        }
                    }
                    break;
                case 4:
                    for (int i = 0; i < mList5.size(); i++) {
                        AgeChooseData item = mList5.get(i);
                        if (age.equals(item.getName())) {
                            item.setSelected(true);
                            mList5.set(i, item);
                            adapter5.setData(mList5);
                            break;
                        }
                    }
                    break;
                case 5:
                    for (int i = 0; i < mList6.size(); i++) {
                        AgeChooseData item = mList6.get(i);
                        if (age.equals(item.getName())) {
                            item.setSelected(true);
                            mList6.set(i, item);
                            adapter6.setData(mList6);
                            break;
                        }
                    }
                    break;
            }

            // For example, "25岁" becomes "25", which is sent to the presenter and kept for
            // tracking in success.
            mAge = age.replaceAll("岁", "");
            // The result comes back through success or failed; only code 20059 moves the flow on.
            userPresenter.chooseAge(mAge);
        } else {
            pressTime = nowTime;
        }
    }

    /**
     * Clears the selected flag on every item in all six lists, then passes each list back to its
     * adapter through setData.
     */
    private void clearAdapter() {
        for (int i = 0; i < mList1.size(); i++) {
            AgeChooseData item = mList1.get(i);
            item.setSelected(false);
            mList1.set(i, item);
        }

        for (int i = 0; i < mList2.size(); i++) {
            AgeChooseData item = mList2.get(i);
            item.setSelected(false);
            mList2.set(i, item);
        }

        for (int i = 0; i < mList3.size(); i++) {
            AgeChooseData item = mList3.get(i);
            item.setSelected(false);
            mList3.set(i, item);
        }

        for (int i = 0; i < mList4.size(); i++) {
            AgeChooseData item = mList4.get(i);
            item.setSelected(false);
            mList4.set(i, item);
        }

        for (int i = 0; i < mList5.size(); i++) {
            AgeChooseData item = mList5.get(i);
            item.setSelected(false);
            mList5.set(i, item);
        }

        for (int i = 0; i < mList6.size(); i++) {
            AgeChooseData item = mList6.get(i);
            item.setSelected(false);
            mList6.set(i, item);
        }

        adapter1.setData(mList1);
        adapter2.setData(mList2);
        adapter3.setData(mList3);
        adapter4.setData(mList4);
        adapter5.setData(mList5);
        adapter6.setData(mList6);
    }


    /**
     * Cleanup happens here rather than in onDestroyView, matching the once-per-instance setup in
     * onCreateView.
     */
    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
