package com.fenrora.quqianshou.module.part2.activity;

import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.Angel1EnterView;
import com.fenrora.quqianshou.widget.Angel2EnterView;
import com.fenrora.quqianshou.widget.Angel3EnterView;
import com.fenrora.quqianshou.widget.Angel4EnterView;
import com.fenrora.quqianshou.widget.BDDialog;
import com.fenrora.quqianshou.widget.BalloonView;
import com.fenrora.quqianshou.widget.GiftAfterView;
import com.fenrora.quqianshou.widget.ShopEnterView;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class XQArgoRoomActivity extends RtcBaseActivity
        implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {

    private EnterRoom enterRoom;
    private Handler angelHandler;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;
    private ShopEnterView shopEnterView;
    private GiftAfterView giftAfterView;
    private View layout_special_gift;
    private BDDialog bdDialog;
    private boolean isOwner;


    private ObjectAnimator levelUpdateAnimator;

    private ObjectAnimator showAnimator, hideAnimator;
    private Handler bdHandler;//倍数动画
    private Handler checkTimeHandler;//时间检测
    private Handler inviteCountDownHandler;
    private Handler specialHandler;//特殊礼物相关
    private Handler redHandler;//红包
    private TimeHandler timeHandler;//房费扣款
    private RecommendHandler recommendHandler;//推送
    private DialogHandler dialogHandler;
    private GiftHandler giftHandler;//礼物动画
    private GiftContinueHandler mGiftContinueHandler;//连击动画
    private SpeakerExclusiveHandler speakerExclusiveHandler;
    private InterestHandler interestHandler;

    private Handler afterViewHandler;
    private Handler speakerHandler;


    private UserPresenter userPresenter;

    private Handler mHandler;
    private Handler mUpdateActiveHanlder;

    private ImageView animation_image3;


    private BalloonView animation6;

    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    private boolean mIsVersionUpdate;

    @Override
    protected void onDestroy() {
        if (levelUpdateAnimator != null) {
            levelUpdateAnimator.cancel();
        }

        if (mPropDataFactory != null) {
            mPropDataFactory.removeAllProp();
        }

        WorldBroadcastHelper.INSTANCE.release();


        // Rendering is turned off before the preview stops, so the preprocessor gets no more
        // frames once the engine stops.
        mPreprocessor.setRenderEnable(false);
        rtcEngine().stopPreview();
        if (checkTimeHandler != null) {
            // Passing null removes every pending message and callback on this handler, not just
            // one kind.
            checkTimeHandler.removeCallbacksAndMessages(null);
            // Set to null so any later null check skips this handler.
            checkTimeHandler = null;
        }
        if (freeHandler != null) {
            freeHandler.removeCallbacksAndMessages(null);
        }

        if (bdHandler != null) {
            bdHandler.removeCallbacksAndMessages(null);
        }
        if (bdDialog != null && bdDialog.isShowing()) {
            bdDialog.dismiss();
        }

        LogUtils.log("XQArgoRoomActivity", "onDestroy isOwner -->" + isOwner);

        // Posted only when mIsVersionUpdate was set; otherwise no event is sent.
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(70026));
        }

        specialHandler.removeCallbacksAndMessages(null);

        showAnimator.cancel();
        hideAnimator.cancel();
        if (inviteCountDownHandler != null) {
            inviteCountDownHandler.removeCallbacksAndMessages(null);
            inviteCountDownHandler = null;
        }

        if (angel1View != null) {
            angel1View.clearAnimator();
        }

        if (angel2View != null) {
            angel2View.clearAnimator();
        }

        if (angel3View != null) {
            angel3View.clearAnimator();
        }

        if (angel4View != null) {
            angel4View.clearAnimator();
        }
        if (shopEnterView != null) {
            shopEnterView.clearAnimator();
        }

        if (animation_image3 != null) {
            animation_image3.clearAnimation();
        }

        if (animation6 != null) {
            animation6.clearAnimator();
        }


        if (layout_special_gift != null) {
            layout_special_gift.clearAnimation();
        }



        showAnimator = null;
        hideAnimator = null;

        userPresenter.detachView();
        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
        redHandler = null;
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        timeHandler = null;
        if (angelHandler != null) {
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        recommendHandler = null;
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        dialogHandler = null;
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;
        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }

        mGiftContinueHandler = null;
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }

        speakerExclusiveHandler = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        if (mUpdateActiveHanlder != null) {
            mUpdateActiveHanlder.removeCallbacksAndMessages(null);
        }

        mUpdateActiveHanlder = null;

        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
        // Posted while this activity is still registered, and only then unregistered, so no later
        // events reach a destroyed activity.
        EventBus.getDefault().post(new CustomEvent(88888));
        EventBus.getDefault().unregister(this);

        LogUtils.log("XQArgoRoomActivity", "onDestroy leaveRoom()");
        // Leaves the room before super.onDestroy runs, while the RTC state from the base class
        // still exists.
        leaveRoom();

        giftAfterView.clearAnimator();
        if (afterViewHandler != null) {
            afterViewHandler.removeCallbacksAndMessages(null);
            afterViewHandler = null;
        }
        if (speakerHandler != null) {
            speakerHandler.removeCallbacksAndMessages(null);
            speakerHandler = null;
        }

        // Each player is stopped before release and then set to null, so it is released only once
        // and later null checks skip it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        if (mediaPlayer3 != null) {
            mediaPlayer3.stop();
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        if (mediaPlayer4 != null) {
            mediaPlayer4.stop();
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if (mediaPlayer5 != null) {
            mediaPlayer5.stop();
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        // The base-class teardown runs after every handler in this class is cleared, so no queued
        // message reaches a half-destroyed activity.
        super.onDestroy();

        // Shared players are released last, after this activity's own players and the base-class
        // teardown.
        LMediaPlayerManger.getInstance().releaseAllPlayer();
    }

    private void initRoom() {
        // Posted to the UI thread so the caller may be on any thread. Nothing happens while
        // enterRoom is still null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (enterRoom != null) {

                    // agoraConfig must be set from the enter-room reply before loginRoom2 runs.
                    agoraConfig = enterRoom.getAgoraConfig();

                    Log.d("XQArgoRoomActivity", "initRoom: ");
                    loginRoom2();
                }
            }
        });

    }

    /**
     * Holds the activity only weakly, so queued combo messages do not keep a destroyed room in
     * memory. Messages that arrive after destroy are dropped by the isDestroyed check.
     */
    private static class GiftContinueHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private GiftContinueHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkGiftContinueList();
            }

        }
    }

    /**
     * Uses a weak reference for the same reason as the other handlers. A queued show or hide does
     * nothing once the activity is gone.
     */
    private static class InterestHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private InterestHandler(XQArgoRoomActivity activity) {
            weakReference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                // 0 shows the interest dialog and 1 hides it; any other what value does nothing.
                switch (msg.what) {
                    case 0:
                        weakReference.get().showInterestDialog();
                        break;

                    case 1:
                        weakReference.get().hideInterestDialog();
                        break;
                }


            }

        }
    }

    /**
     * Each message tells the activity to check its send-gift queue. It is skipped once the
     * activity is collected or destroyed.
     */
    private static class GiftHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private GiftHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }

        }
    }

    /**
     * Calls speakerExclusive only while the activity is alive and not destroyed.
     */
    private static class SpeakerExclusiveHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private SpeakerExclusiveHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().speakerExclusive();
            }

        }
    }


    /**
     * Each message updates the time and diamond display. Nothing happens after destroy.
     */
    private static class TimeHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private TimeHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().updateTimeAndDiamond();
            }

        }
    }

    private static class RecommendHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private RecommendHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);

        }

        /**
         * Moves the recommend schedule along: a 60000 message switches to 300000, and both 300000
         * and 600000 switch to 600000, so the steps run 60000, 300000, 600000 and then repeat
         * 600000. Any other what value is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XQArgoRoomActivity activity = reference.get();
            // The activity may be collected or destroyed while a message is queued, so read the
            // reference once and stop if it is gone.
            if (activity == null || activity.isDestroyed()) return;

            switch (msg.what) {
                case 60000:
                    activity.changeType(300000);
                    break;
                case 600000:
                case 300000:
                    activity.changeType(600000);
                    break;
            }


        }
    }

    /**
     * Each message hides the custom dialog, if the activity still exists and is not destroyed.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private DialogHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().hideCustomDialog();
            }

        }
    }

}
