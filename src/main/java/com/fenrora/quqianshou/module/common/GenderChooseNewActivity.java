/*
 * Hosts the two-step profile setup in a pager: FragmentInfo1 is shown first and FragmentInfo2
 * (age) second. Control passes between the pages through EventBus. EVENT_GENDER_CHOOSE moves the
 * pager to page 2 and posts EVENT_AGE_CHOOSE_POINT for the age page. EVENT_AGE_CHOOSE opens
 * MainActivity, posts EVENT_CLOSE_LOGIN and finishes this activity. The header back button returns
 * from page 2 to page 1, and the system back button does nothing.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.push.R;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.widget.StaticViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GenderChooseNewActivity extends BaseActivity implements UserView {

    private StaticViewPager pager;
    private View header_back;
    private TextView header_title;

    private UserPresenter userPresenter;

    /**
     * Nothing is done on presenter success; the presenter is used here only to report failures.
     */
    @Override
    public void success(int tag, Object s) {

    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GenderChooseNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false to the base class, whatever argument the caller gives.
        super.setFitsSystemWindows(false);
    }

    /**
     * Left empty, so the system back button cannot leave the setup flow; only the header back
     * button can move between pages.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so both step events reach onEvent while
        // the activity exists.
        EventBus.getDefault().register(this);

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        pager = findViewById(R.id.pager);
        ArrayList<Fragment> mList = new ArrayList<>();
        FragmentInfo1 fragment1 = FragmentInfo1.newInstance(null);
        FragmentInfo2 fragment2 = FragmentInfo2.newInstance(null);
        mList.add(fragment1);
        mList.add(fragment2);
        FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(), mList);
        pager.setAdapter(adapter);
        // Setting the limit to the page count keeps both fragments created, so the age fragment is
        // already subscribed to EventBus before it is first shown.
        pager.setOffscreenPageLimit(mList.size());

        header_back = findViewById(R.id.header_back);
        // The back button starts hidden because page 1 has nothing before it; onEvent shows it on
        // page 2.
        header_back.setVisibility(View.GONE);
        header_title = findViewById(R.id.header_title);
        header_title.setText("完善资料1/2");
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only on page 2: it returns to page 1, restores the page-1 header and posts
                // EVENT_GENDER_CHOOSE_POINT.
                if (pager.getCurrentItem() == 1) {
                    pager.setCurrentItem(0, false);
                    header_back.setVisibility(View.GONE);
                    header_title.setText("完善资料1/2");
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GENDER_CHOOSE_POINT));
                }
            }
        });
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_gender_choose_new;
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_GENDER_CHOOSE:
                pager.setCurrentItem(1, false);
                header_back.setVisibility(View.VISIBLE);
                header_title.setText("完善资料2/2");
                // Tells FragmentInfo2 that its page is now showing, so it logs its page-load
                // tracking record.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AGE_CHOOSE_POINT));
                break;
            case CustomEvent.EVENT_AGE_CHOOSE:
                // Final step: opens MainActivity, posts EVENT_CLOSE_LOGIN on EventBus and then
                // finishes this activity.
                MainActivity.startActivity(this, true);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CLOSE_LOGIN));
                finish();
                break;
            default:
                break;
        }
    }

}
