/*
 * Drives the chest icon and activity banner of a room from enter-room data. When the chest info
 * has a non-empty uid, the icon is shown over the banner, and status 3 starts a countdown of
 * countTime seconds. When the countdown ends, the icon is hidden, and the banner is shown only if
 * bindAcData has supplied a non-empty activity list. Only one timer runs at a time, and the helper
 * unregisters itself from the lifecycle on ON_DESTROY.
 */
package com.fenrora.quqianshou.module.helper;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.youth.banner.Banner;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;

import java.util.ArrayList;

/**
 * 宝箱助手类
 */
public class ChestActiveHelper implements LifecycleObserver {

    private LifecycleOwner lifecycleOwner;
    private Activity mActivity;
    private UserPresenter mUserPresenter;
    private CountDownTimer timer;
    /**
     * Read only when the timer finishes, so data bound after startTimer still decides whether the
     * banner reappears.
     */
    private ArrayList<XQRoomActive> acList;

    @Deprecated
    public ChestActiveHelper(LifecycleOwner lifecycleOwner, Activity activity) {
        this.lifecycleOwner = lifecycleOwner;
        this.mActivity = activity;
        addObserver();
    }

    public ChestActiveHelper(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        addObserver();
    }

    private void addObserver() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }

    public void initData(UserPresenter mUserPresenter) {
        this.mUserPresenter = mUserPresenter;
    }

    /**
     * 宝箱登录
     */
    public void loginInit(EnterRoom response, Banner banner, ImageView img, Handler handler) {
        // INVISIBLE keeps the banner's layout space while the icon is shown. The null token passed
        // to removeCallbacksAndMessages clears every pending callback and message on the handler.
        if (response.getChestInfo() != null && FormatUtil.isNotEmpty(response.getChestInfo().getUid())) {
            img.setVisibility(View.VISIBLE);
            banner.setVisibility(View.INVISIBLE);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            // Only status 3 starts the countdown; other statuses leave the icon shown with no
            // timer.
            if (response.getChestInfo().getStatus() == 3) {
                startTimer(response.getChestInfo().getCountTime(), banner, img);
            }
        }
    }

    /**
     * Same as the overload above, but with no handler to clear.
     */
    public void loginInit(EnterRoom response, Banner banner, ImageView img) {
        if (response.getChestInfo() != null && FormatUtil.isNotEmpty(response.getChestInfo().getUid())) {
            img.setVisibility(View.VISIBLE);
            banner.setVisibility(View.INVISIBLE);
            if (response.getChestInfo().getStatus() == 3) {
                startTimer(response.getChestInfo().getCountTime(), banner, img);
            }
        }
    }

    /**
     * 绑定活动数据
     */
    public void bindAcData(ArrayList<XQRoomActive> acList) {
        this.acList = acList;
    }

    /**
     * 开启计时器
     **/
    public void startTimer(int countTime, Banner bannerActive, ImageView image_wb) {
        // Cancelling the previous timer keeps an older countdown from firing onFinish after a
        // newer one starts.
        if(timer != null)
            timer.cancel();

        // countTime is in seconds; 90 becomes 90000 ms, with ticks every second and nothing done
        // on each tick.
        timer = new CountDownTimer(countTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The icon is removed from layout with GONE, and the banner becomes visible only
                // if activity data is bound.
                image_wb.setVisibility(View.GONE);
                if (acList != null && acList.size() > 0) {
                    bannerActive.setVisibility(View.VISIBLE);
                } else {
                    bannerActive.setVisibility(View.INVISIBLE);
                }
            }
        }.start();
    }
}
