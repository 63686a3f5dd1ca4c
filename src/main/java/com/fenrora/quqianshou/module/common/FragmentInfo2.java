/*
 * Lets the user pick an age, either by scrolling a birth-year picker and pressing confirm or by
 * tapping an age in one of six grids, and sends the chosen age through UserPresenter. Both paths
 * go through a one-second tap guard, strip the age suffix and call userPresenter.chooseAge. When
 * the presenter reports success for POST_AGE, the fragment logs a tracking record and posts
 * EVENT_AGE_CHOOSE on EventBus. When it receives EVENT_AGE_CHOOSE_POINT, it logs a page-load
 * tracking record. onCreateView must run before either chooseAge path is used, because it creates
 * the presenter, the lists and the adapters.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.PickerLayoutManager;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.AgeAdapter;
import com.fenrora.quqianshou.adapter.AgeDialogAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AgeData;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentInfo2 extends Fragment implements UserView {

    /**
     * Context saved in onAttach and used for adapters, layout managers, tracking maps and
     * Preference reads; it is null until the fragment is attached.
     */
    private Context activity;

    View layout_content2, layout_middle;
    RecyclerView recyclerView;
    TextView tv_age;
    PickerLayoutManager mPickerLayoutManager2;
    ArrayList<String> mList;
    AgeDialogAdapter adapter;
    /**
     * Current calendar year, read once in onCreateView; picker ages are computed as year minus the
     * selected birth year.
     */
    int year;

    /**
     * Age groups for the six grids, holding 18–20, 21–30, 31–40, 41–50, 51–60 and 61–70; each
     * entry's name is the age followed by the 岁 suffix.
     */
    private ArrayList<AgeData> mList1, mList2, mList3,mList4,mList5,mList6;
    AgeAdapter adapter1, adapter2, adapter3, adapter4, adapter5, adapter6;

    private UserPresenter userPresenter;

    /**
     * Last age sent to the presenter with the suffix removed; success reuses it as the value in
     * the tracking record.
     */
    private String mAge;

    /**
     * Time of the last accepted or rejected tap, shared by both chooseAge overloads so the
     * one-second guard covers the picker and the grids together.
     */
    private long pressTime;

    @Override
    public void success(int tag, Object s) {
        // Only the age-post result is handled; any other tag is ignored.
        if (tag == UserView.POST_AGE) {
            if (null != userPresenter) {
                userPresenter.traceAll(DeviceUtil.getTrackMap2(activity, "2014110000000", "选择年龄", "确定", null, mAge, Preference.getString(activity, "key_login_type_dot")));
            }
            // GenderChooseNewActivity receives this event and moves on to MainActivity.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AGE_CHOOSE));
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    public static FragmentInfo2 newInstance(Bundle bundle) {
        FragmentInfo2 fragment = new FragmentInfo2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onEvent can receive events while the
        // fragment exists.
        EventBus.getDefault().register(this);

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View view = inflater.inflate(R.layout.fragment_info2, container, false);
        // Read before the birth-year list and the picker listener are built, because both depend
        // on it.
        year = Calendar.getInstance().get(Calendar.YEAR);
        tv_age = view.findViewById(R.id.tv_age);
        layout_middle = view.findViewById(R.id.layout_middle);
        recyclerView = view.findViewById(R.id.recyclerView);
        layout_content2 = view.findViewById(R.id.layout_content2);

        mPickerLayoutManager2 = new PickerLayoutManager(activity, 1, false, 5, 0.4f, false);
        mPickerLayoutManager2.setOnSelectedViewListener(new PickerLayoutManager.OnSelectedViewListener() {
            @Override
            public void onSelectedView(View view, int position) {
                // Turns the centred birth year into an age; if year is Y and the first row (Y-70)
                // is centred, the label reads 70岁.
                tv_age.setText(String.format("%s岁", (year - Integer.parseInt(mList.get(position)))));
            }
        });

        mList = new ArrayList<>();

        //出生年份，年龄从18到70
        for (int i = year - 70; i <= year - 18; i++) {
            mList.add(i + "");
        }

        adapter = new AgeDialogAdapter(activity, mList);
        recyclerView.setLayoutManager(mPickerLayoutManager2);
        recyclerView.setAdapter(adapter);

        // Runs 200 ms later, after layout_content2 has been measured; before measuring,
        // getMeasuredHeight returns 0 and every row would get a height of 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
                ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) layout_middle.getLayoutParams();
                int height = layout_content2.getMeasuredHeight();
                // Integer division makes the picker exactly five rows tall; a measured height of
                // 1003 px gives rows of 200 px, a picker of 1000 px and a middle highlight band of
                // 200 px.
                int childHeight = height / 5;
                params.height = childHeight * 5;
                recyclerView.setLayoutParams(params);
                params2.height = childHeight;
                layout_middle.setLayoutParams(params2);
                adapter.setEachHeight(childHeight);

                // Starts the picker at birth year 1990 and fills the label; if 1990 is outside the
                // 53-year range, the label stays empty until the user scrolls.
                int index = mList.indexOf("1990");
                if (index != -1) {
                    tv_age.setText(String.format("%s岁", (year - Integer.parseInt(mList.get(index)))));
                    mPickerLayoutManager2.scrollToPosition(index);
                }
            }
        }, 200);

        View btn_confirm = view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the label shows; an empty label is rejected inside chooseAge.
                chooseAge(tv_age.getText().toString());
            }
        });

        mList1 = new ArrayList<>();
        mList2 = new ArrayList<>();
        mList3 = new ArrayList<>();
        mList4 = new ArrayList<>();
        mList5 = new ArrayList<>();
        mList6 = new ArrayList<>();
        // Builds the six fixed age groups; the upper bounds are exclusive, so the first group has
        // only three entries (18, 19, 20).
        for (int i = 18; i < 21; i++) {
            AgeData entity = new AgeData();
            entity.setName(String.format("%s岁", i));
            mList1.add(entity);
        }
        for (int i = 21; i < 31; i++) {
            AgeData entity = new AgeData();
            entity.setName(String.format("%s岁", i));
            mList2.add(entity);
        }
        for (int i = 31; i < 41; i++) {
            AgeData entity = new AgeData();
            entity.setName(String.format("%s岁", i));
            mList3.add(entity);
        }
        for (int i = 41; i < 51; i++) {
            AgeData entity = new AgeData();
            entity.setName(String.format("%s岁", i));
            mList4.add(entity);
        }
        for (int i = 51; i < 61; i++) {
            AgeData entity = new AgeData();
            entity.setName(String.format("%s岁", i));
            mList5.add(entity);
        }
        for (int i = 61; i < 71; i++) {
            AgeData entity = new AgeData();
            entity.setName(String.format("%s岁", i));
            mList6.add(entity);
        }
        RecyclerView r1 = view.findViewById(R.id.recycler1);
        RecyclerView r2 = view.findViewById(R.id.recycler2);
        RecyclerView r3 = view.findViewById(R.id.recycler3);
        RecyclerView r4 = view.findViewById(R.id.recycler4);
        RecyclerView r5 = view.findViewById(R.id.recycler5);
        RecyclerView r6 = view.findViewById(R.id.recycler6);
        // Each grid has four columns, and nested scrolling is turned off so the grids move with
        // their parent instead of scrolling on their own.
        r1.setLayoutManager(new GridLayoutManager(activity, 4));
        r2.setLayoutManager(new GridLayoutManager(activity, 4));
        r3.setLayoutManager(new GridLayoutManager(activity, 4));
        r4.setLayoutManager(new GridLayoutManager(activity, 4));
        r5.setLayoutManager(new GridLayoutManager(activity, 4));
        r6.setLayoutManager(new GridLayoutManager(activity, 4));
        r1.setNestedScrollingEnabled(false);
        r2.setNestedScrollingEnabled(false);
        r3.setNestedScrollingEnabled(false);
        r4.setNestedScrollingEnabled(false);
        r5.setNestedScrollingEnabled(false);
        r6.setNestedScrollingEnabled(false);
        // Each handler passes its group number (0–5), which chooseAge uses to find the list and
        // adapter that hold the tapped item.
        adapter1 = new AgeAdapter(activity, mList1, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList1.get(position), 0);
            }
        });
        adapter2 = new AgeAdapter(activity, mList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList2.get(position), 1);
            }
        });
        adapter3 = new AgeAdapter(activity, mList3, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList3.get(position), 2);
            }
        });
        adapter4 = new AgeAdapter(activity, mList4, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList4.get(position), 3);
            }
        });
        adapter5 = new AgeAdapter(activity, mList5, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList5.get(position), 4);
            }
        });
        adapter6 = new AgeAdapter(activity, mList6, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList6.get(position), 5);
            }
        });
        r1.setAdapter(adapter1);
        r2.setAdapter(adapter2);
        r3.setAdapter(adapter3);
        r4.setAdapter(adapter4);
        r5.setAdapter(adapter5);
        r6.setAdapter(adapter6);
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the presenter and the EventBus registration made in onCreateView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // The activity posts this event when it switches to the age page, so the page-load
        // tracking record is logged each time the page is shown.
        if (event.getType() == CustomEvent.EVENT_AGE_CHOOSE_POINT) {
            if (null != userPresenter) {
                userPresenter.traceAll(DeviceUtil.getTrackMap2(activity, "2014100000000", "选择年龄", "页面加载", null, null, Preference.getString(activity, "key_login_type_dot")));
            }
        }
    }

    /**
     * Picker path: rejects empty text, then applies the one-second guard shared with the grid path
     * before sending the age.
     */
    private void chooseAge(String age) {
        if (FormatUtil.isEmpty(age)) return;
        final long curTime = System.currentTimeMillis();
        // A tap counts only if more than 1000 ms have passed since the last tap; a rejected tap
        // also resets pressTime, so taps 600 ms apart are all rejected after the first.
        if (curTime - pressTime > 1000) {
            pressTime = curTime;
            // Removes the suffix so the presenter gets only the number, for example "33岁" becomes
            // "33".
            mAge = age.replaceAll("岁", "");
            userPresenter.chooseAge(mAge);
        } else {
            pressTime = curTime;
        }
    }

    /**
     * Grid path: same guard and send as the picker path, but it also moves the selection mark to
     * the tapped item so that only one item is marked across all six grids.
     */
    private void chooseAge(AgeData data, int index) {
        String age = data.getName();
        if (FormatUtil.isEmpty(age)) return;
        final long curTime = System.currentTimeMillis();
        if (curTime - pressTime > 1000) {
            pressTime = curTime;
            // Unmarks every item in all six groups before marking the new one; without this step,
            // items tapped earlier in other groups would stay highlighted.
            clearAdapter();
            if (index == 0) {
                for (int i = 0; i < mList1.size(); i++) {
                    AgeData entity = mList1.get(i);
                    // Finds the item by its name rather than its position, stops at the first
                    // match and refreshes only that group's adapter.
                    if (age.equals(entity.getName())) {
                        entity.setSelected(true);
                        mList1.set(i, entity);
                        adapter1.setData(mList1);
                        break;
                    }
                }
            } else if (index == 1) {
                for (int i = 0; i < mList2.size(); i++) {
                    AgeData entity = mList2.get(i);
                    if (age.equals(entity.getName())) {
                        entity.setSelected(true);
                        mList2.set(i, entity);
                        adapter2.setData(mList2);
                        break;
                    }
                }
            } else if (index == 2) {
                for (int i = 0; i < mList3.size(); i++) {
                    AgeData entity = mList3.get(i);
                    if (age.equals(entity.getName())) {
                        entity.setSelected(true);
                        mList3.set(i, entity);
                        adapter3.setData(mList3);
                        break;
                    }
                }
            } else if (index == 3) {
                for (int i = 0; i < mList4.size(); i++) {
                    AgeData entity = mList4.get(i);
                    if (age.equals(entity.getName())) {
                        entity.setSelected(true);
                        mList4.set(i, entity);
                        adapter4.setData(mList4);
                        break;
                    }
                }
            } else if (index == 4) {
                for (int i = 0; i < mList5.size(); i++) {
                    AgeData entity = mList5.get(i);
                    if (age.equals(entity.getName())) {
                        entity.setSelected(true);
                        mList5.set(i, entity);
                        adapter5.setData(mList5);
                        break;
                    }
                }
            } else if (index == 5) {
                for (int i = 0; i < mList6.size(); i++) {
                    AgeData entity = mList6.get(i);
                    if (age.equals(entity.getName())) {
                        entity.setSelected(true);
                        mList6.set(i, entity);
                        adapter6.setData(mList6);
                        break;
                    }
                }
            }
            // For example, tapping 25 in the second group sends "25".
            mAge = age.replaceAll("岁", "");
            userPresenter.chooseAge(mAge);
        } else {
            pressTime = curTime;
        }
    }

    /**
     * Sets selected to false on every entry in all six lists and then pushes each list back to its
     * adapter, so all grids redraw without a highlight.
     */
    private void clearAdapter() {
        for (int i = 0; i < mList1.size(); i++) {
            AgeData entity = mList1.get(i);
            entity.setSelected(false);
            mList1.set(i, entity);
        }
        for (int i = 0; i < mList2.size(); i++) {
            AgeData entity = mList2.get(i);
            entity.setSelected(false);
            mList2.set(i, entity);
        }
        for (int i = 0; i < mList3.size(); i++) {
            AgeData entity = mList3.get(i);
            entity.setSelected(false);
            mList3.set(i, entity);
        }
        for (int i = 0; i < mList4.size(); i++) {
            AgeData entity = mList4.get(i);
            entity.setSelected(false);
            mList4.set(i, entity);
        }
        for (int i = 0; i < mList5.size(); i++) {
            AgeData entity = mList5.get(i);
            entity.setSelected(false);
            mList5.set(i, entity);
        }
        for (int i = 0; i < mList6.size(); i++) {
            AgeData entity = mList6.get(i);
            entity.setSelected(false);
            mList6.set(i, entity);
        }

        adapter1.setData(mList1);
        adapter2.setData(mList2);
        adapter3.setData(mList3);
        adapter4.setData(mList4);
        adapter5.setData(mList5);
        adapter6.setData(mList6);
    }

}
