/*
 * Lets the user pick one of two genders: onCreateView lazily creates a UserPresenter, registers on
 * EventBus, draws each option as an image plus a tag and sends a page-load trace. Clicks map to
 * gender 1 or 2, and chooseGender debounces them, updates the tag images, stores mGender and hands
 * the choice to the presenter. When the presenter reports success for type 10019, the fragment
 * sends a confirm trace with that gender and posts event 90001 carrying it. Event 90003 resends
 * the page-load trace, and onDestroy detaches the presenter and unregisters from EventBus.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentInfo1 extends Fragment implements View.OnClickListener,
        UserView {

    /**
     * Set in onAttach and used as the context for images, preferences, traces and toasts, so it is
     * null before the fragment is attached.
     */
    private Context activity;
    private UserPresenter userPresenter;

    @Override
    public void success(int type, Object data) {
        switch (type) {
            case 10019:
                if (userPresenter != null) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(activity,
                            "2011140000000", "选择性别", "确定", null, String.format
                            ("%s", mGender), Preference.getString(activity,
                            "key_login_type_dot")));
                }
                EventBus.getDefault().post(new CustomEvent(90001, mGender,
                        true));
                break;
        }
    }

    @Override
    public void failed(String err) {
        // Presenter failures are shown to the user as a toast with the error text.
        ToastUtil.show(activity, err);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    /**
     * The arguments are attached unchanged; nothing in this class reads them back.
     */
    public static FragmentInfo1 newInstance(Bundle args) {

        FragmentInfo1 fragment = new FragmentInfo1();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Time in milliseconds of the last press, whether that press was accepted or ignored; 0 until
     * the first press.
     */
    private long pressTime;

    /**
     * 0 until a choice is accepted, afterwards 1 or 2.
     */
    private int mGender;
    private ImageView item_gender1;
    private ImageView item_gender2;
    private ImageView item_gender1_tag;
    private ImageView item_gender2_tag;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Creating the presenter and registering only once keeps a recreated view from registering
        // this fragment on EventBus a second time, which EventBus rejects with an exception.
        if (userPresenter == null) {
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
            EventBus.getDefault().register(this);
        }
        View view  = inflater.inflate(R.layout.fragment_info1, container, false);
        item_gender1 = view.findViewById(R.id.item_gender1);
        item_gender2 = view.findViewById(R.id.item_gender2);
        item_gender1_tag = view.findViewById(R.id.item_gender1_tag);
        item_gender2_tag = view.findViewById(R.id.item_gender2_tag);

        // Both tags start with their _us drawables; chooseGender later swaps the chosen tag to its
        // _s drawable and the other back to _us.
        ImageUtil.showImg(activity, R.drawable.ic_gender_nan_us,
                item_gender1_tag, false);
        ImageUtil.showImg(activity, R.drawable.ic_gender_nan,
                item_gender1, false);
        ImageUtil.showImg(activity, R.drawable.ic_gender_nv_us,
                item_gender2_tag, false);
        ImageUtil.showImg(activity, R.drawable.ic_gender_nv,
                item_gender2, false);

        item_gender1.setOnClickListener(this);
        item_gender1_tag.setOnClickListener(this);
        item_gender2.setOnClickListener(this);
        item_gender2_tag.setOnClickListener(this);
        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtil.getTrackMap2(activity,
                    "2011130000000", "选择性别", "页面加载", null,
                    null, Preference.getString(activity,
                            "key_login_type_dot")));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The image and the tag of an option both select the same gender, so either can be tapped.
        switch (v.getId()) {
            case R.id.item_gender1_tag:
            case R.id.item_gender1:
                chooseGender(1);
                break;
            case R.id.item_gender2_tag:
            case R.id.item_gender2:
                chooseGender(2);
                break;
            default:break;
        }
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so the trace call runs there
     * whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 90003:
                if (userPresenter != null) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(activity,
                            "2011130000000", "选择性别", "页面加载", null,
                            null, Preference.getString(activity,
                                    "key_login_type_dot")));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Relies on onCreateView having created the presenter earlier.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void chooseGender(int gender) {
        // Presses at t=0, 600, 1400 and 2500 ms: the first is accepted because pressTime starts at
        // 0, 600 is ignored, 1400 is ignored as well (only 800 ms after 600), and 2500 is
        // accepted, being 1100 ms after 1400.
        long now = System.currentTimeMillis();
        if (now - pressTime > 1000) {
            switch (gender) {
                case 1:
                    ImageUtil.showImg(activity, R.drawable.ic_gender_nan_s,
                            item_gender1_tag, false);
                    ImageUtil.showImg(activity, R.drawable.ic_gender_nv_us,
                            item_gender2_tag, false);
                    break;
                case 2:
                    ImageUtil.showImg(activity, R.drawable.ic_gender_nan_us,
                            item_gender1_tag, false);
                    ImageUtil.showImg(activity, R.drawable.ic_gender_nv_s,
                            item_gender2_tag, false);
                    break;
                default:break;
            }

            // Stored before the presenter call so that success can report the same gender in its
            // trace and event.
            mGender = gender;
            pressTime = now;
            userPresenter.chooseGender(gender);

        } else {
            // An ignored press still moves pressTime forward, so steady tapping keeps being
            // ignored until the user pauses for more than a second.
            pressTime = now;
        }
    }
}
