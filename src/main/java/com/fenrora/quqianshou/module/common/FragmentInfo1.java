/*
 * Gender-selection page: it highlights the tapped option, passes the choice to UserPresenter, and
 * broadcasts it over EventBus once the presenter reports success. Taps on either image of a gender
 * go to chooseGender. chooseGender drops taps within one second of the last one, swaps the tag
 * images, records mGender and calls userPresenter.chooseGender. On a CHOOSE_GENDER success, it
 * logs a tracking event with the gender and posts EVENT_GENDER_CHOOSE carrying mGender. A
 * page-load tracking event is logged when the view is created and again whenever
 * EVENT_GENDER_CHOOSE_POINT arrives.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentInfo1 extends Fragment implements View.OnClickListener,UserView {

    /**
     * Updated on every tap, even dropped ones, so rapid tapping keeps pushing the one-second
     * window forward.
     */
    private long pressTime;//上一次点击的时间
    /**
     * The context saved in onAttach; it is used for image loading, Preference reads and tracking
     * maps.
     */
    private Context activity;
    private ImageView item_gender1;
    private ImageView item_gender2;
    private ImageView item_gender1_tag;
    private ImageView item_gender2_tag;
    /**
     * 1 or 2 once a tap is accepted; stays 0 until then.
     */
    private int mGender;
    private UserPresenter userPresenter;

    public static FragmentInfo1 newInstance(Bundle args) {
        FragmentInfo1 fragment = new FragmentInfo1();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created with the view, so success and failed can reach this fragment
        // only after onCreateView has run.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Registration enables onEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        View rootView = inflater.inflate(R.layout.fragment_info1,container,false);

        item_gender1 = rootView.findViewById(R.id.item_gender1);
        item_gender2 = rootView.findViewById(R.id.item_gender2);
        item_gender1_tag = rootView.findViewById(R.id.item_gender1_tag);
        item_gender2_tag = rootView.findViewById(R.id.item_gender2_tag);

        // Both genders start with their ic_gender_nan_us and ic_gender_nv_us tag images;
        // chooseGender swaps one of them for its _s counterpart.
        ImageUtil.showImg(activity,R.mipmap.ic_gender_nan_us,item_gender1_tag,false);
        ImageUtil.showImg(activity,R.mipmap.ic_gender_nan,item_gender1,false);
        ImageUtil.showImg(activity,R.mipmap.ic_gender_nv_us,item_gender2_tag,false);
        ImageUtil.showImg(activity,R.mipmap.ic_gender_nv,item_gender2,false);

        item_gender1.setOnClickListener(this);
        item_gender1_tag.setOnClickListener(this);
        item_gender2.setOnClickListener(this);
        item_gender2_tag.setOnClickListener(this);

        // Logs the page-load event code together with the stored login type; onEvent repeats this
        // exact call.
        if (userPresenter!=null) {
            userPresenter.traceAll(
                    DeviceUtil.getTrackMap2(activity,"2011130000000","选择性别","页面加载",null,null,Preference.getString(activity,"key_login_type_dot"))
            );
        }
        return rootView;
    }

    @Override
    public void success(int code, Object obj) {
        if (code == UserView.CHOOSE_GENDER) {

            if (userPresenter!=null) {
                // mGender is sent as a string, e.g. "2" for the second option.
                userPresenter.traceAll(
                        DeviceUtil.getTrackMap2(activity,"2011140000000","选择性别","确定",null, String.format("%s",mGender),Preference.getString(activity,"key_login_type_dot"))
                );
            }

            // Posted only after the presenter reports success, so subscribers receive a gender
            // that was accepted.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GENDER_CHOOSE,mGender, true));
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The large image and its tag map to the same value: 1 for the first pair and 2 for
            // the second.
            case R.id.item_gender1:
            case R.id.item_gender1_tag:
                chooseGender(1);
                break;
            case R.id.item_gender2:
            case R.id.item_gender2_tag:
                chooseGender(2);
                break;
        }
    }

    /**
     * MAIN thread mode runs this on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_GENDER_CHOOSE_POINT) {
            if (userPresenter!=null) {
                userPresenter.traceAll(
                        DeviceUtil.getTrackMap2(activity,"2011130000000","选择性别","页面加载",null,null,Preference.getString(activity,"key_login_type_dot"))
                );
            }
        }
    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void chooseGender(int gender) {
        long nowTime = System.currentTimeMillis();
        // Example: taps at t=0 and t=1500 ms both pass; a tap at 1800 ms is dropped but moves
        // pressTime to 1800, so the next accepted tap must come after 2800 ms.
        if (nowTime - pressTime > 1000L) {
            if (gender == 1) {
                ImageUtil.showImg(activity,R.mipmap.ic_gender_nan_s,item_gender1_tag,false);
                ImageUtil.showImg(activity,R.mipmap.ic_gender_nv_us,item_gender2_tag,false);
            } else if (gender == 2) {
                ImageUtil.showImg(activity,R.mipmap.ic_gender_nan_us,item_gender1_tag,false);
                ImageUtil.showImg(activity,R.mipmap.ic_gender_nv_s,item_gender2_tag,false);
            }
            mGender = gender;
            pressTime = nowTime;
            // The images switch before this call, so the highlight stays even if the request
            // fails, since failed only shows a toast.
            userPresenter.chooseGender(gender);
        } else {
            pressTime = nowTime;
        }
    }
}
