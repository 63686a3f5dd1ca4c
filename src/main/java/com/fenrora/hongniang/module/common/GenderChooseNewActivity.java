/*
 * Hosts a two-page profile setup: a StaticViewPager holds FragmentInfo1 and then the age picker
 * FragmentInfo2, and the header title shows 1/2 or 2/2. Page changes run through EventBus. Event
 * 90001 moves to the age page and posts 90004 so that page logs its load. Event 90002, which
 * FragmentInfo2 posts after its presenter returns code 20059, opens MainActivity, posts 20009 and
 * finishes this screen. The header back button returns to page one and posts 90003; the system
 * back key does nothing.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.StaticViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GenderChooseNewActivity extends BaseActivity implements UserView {

    private StaticViewPager pager;
    private View header_back;
    private TextView header_title;
    /**
     * Attached in initView and detached in onDestroy; its success callback here does nothing.
     */
    private UserPresenter userPresenter;


    @Override
    public void success(int Code,Object json) {
    }

    @Override
    public void failed(String errorMsg) {
        ToastUtil.show(this,errorMsg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context,GenderChooseNewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Ignores setFit and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean setFit) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_gender_choose_new;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        pager = (StaticViewPager) findViewById(R.id.pager);

        ArrayList<Fragment> list = new ArrayList<>();
        list.add(FragmentInfo1.newInstance(null));
        list.add(FragmentInfo2.newInstance(null));
        FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(),list);

        pager.setAdapter(adapter);
        // Keeps both pages alive from the start, so FragmentInfo2 has already registered for 90004
        // when that event is posted.
        pager.setOffscreenPageLimit(list.size());

        header_back = findViewById(R.id.header_back);
        // Hidden on page one; event 90001 shows it when the pager moves to page two.
        header_back.setVisibility(View.GONE);

        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("完善资料1/2");
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only on page two; the button is hidden on page one.
                if (pager.getCurrentItem() == 1) {
                    pager.setCurrentItem(0, false);
                    header_back.setVisibility(View.GONE);
                    header_title.setText("完善资料1/2");

                    EventBus.getDefault().post(new CustomEvent(90003));
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 90001:
                // Passing false switches the page without the scroll animation.
                pager.setCurrentItem(1, false);
                header_back.setVisibility(View.VISIBLE);
                header_title.setText("完善资料2/2");

                EventBus.getDefault().post(new CustomEvent(90004));
                break;
            case 90002:
                MainActivity.startActivity(this,true);
                EventBus.getDefault().post(new CustomEvent(20009));
                finish();
                break;
        }
    }

    /**
     * Left empty so the system back key cannot leave the setup flow; the header button is the only
     * way back to page one.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
