package com.fenrora.quqianshou.module.part2.activity;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.CommonActiveManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.LevelConfigManager;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.LiveRoomEndHelper;
import com.fenrora.quqianshou.util.helper.LiveRoomPrizeHelper;
import com.fenrora.quqianshou.util.helper.LoveBindHelper;
import com.fenrora.quqianshou.util.helper.PKChatRoomWorldMessageHelper;
import com.fenrora.quqianshou.util.helper.RoomActiveRewardHelper;
import com.fenrora.quqianshou.widget.Angel1EnterView;
import com.fenrora.quqianshou.widget.Angel2EnterView;
import com.fenrora.quqianshou.widget.Angel3EnterView;
import com.fenrora.quqianshou.widget.Angel4EnterView;
import com.fenrora.quqianshou.widget.BDDialog;
import com.fenrora.quqianshou.widget.CountDownView;
import com.fenrora.quqianshou.widget.GiftAfterView;
import com.fenrora.quqianshou.widget.LaborEnterView;
import com.fenrora.quqianshou.widget.MaoziEnterView;
import com.fenrora.quqianshou.widget.ShopEnterView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener,OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {

    private EnterRoom enterRoom;
    private EnterRoom.AgoraConfig agoraConfig;
    private ActiveRoomHelper activeRoomHelper;
    private boolean isOwner;
    private BDDialog bdDialog;
    private String rid;
    private LoveBindHelper loveBindHelper;//爱心御守
    private LiveRoomEndHelper liveRoomEndHelper;
    private LiveRoomPrizeHelper liveRoomPrizeHelper;
    private PKChatRoomWorldMessageHelper pkChatRoomWorldMessageHelper;
    private RoomActiveRewardHelper roomActiveRewardHelper;
    private HashMap<String,String> mContentMaps;
    private UserPresenter userPresenter;
    private DialogHandler dialogHandler;
    // 天使
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;
    private MediaPlayer mediaPlayer, mediaPlayer2, mediaPlayer3, mediaPlayer4, mediaPlayer5;
    private AngelAnimHandler angelAnimHandler;
    private QRHandler qrHandler;
    private MaoziEnterView mzEnterView;
    private ShopEnterView shopEnterView;
    private LaborEnterView laborEnterView;
    /**
     * Every message re-runs checkAngelList on the main thread. onDestroy clears pending messages
     * and sets this to null.
     */
    private Handler angelHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };
    /**
     * Hides maoZiView when the message runs. The null check covers a view that was never bound.
     */
    private Handler spoofHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maoZiView !=null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Hides treeView when the message runs, with the same null check.
     */
    private Handler laborHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView !=null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };
    //等级动画
    private ObjectAnimator levelUpdateAnimator;
    //冠绝后宫
    private AnimatorSet coronateAnimator;
    private GiftHandler giftHandler;
    private GiftContinueHandler mGiftContinueHandler;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private static class GiftContinueHandler extends Handler {
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private GiftContinueHandler(XQArgoRoomAngelActivity reference) {
            this.reference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Delayed messages can arrive after the activity is gone. The weak reference plus the
            // isDestroyed check keeps them from touching released views.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkGiftContinueList();
            }
        }
    }

    // 有天使守护的进场
    private static class AngelAnimHandler extends Handler {
        /**
         * Same guard as the gift handler. Queued angel entrances stop once the activity is
         * destroyed.
         */
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private AngelAnimHandler(XQArgoRoomAngelActivity reference) {
            this.reference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkAngelAnimList();
            }
        }
    }

    // 天使进场动画播放结束后再处理送礼列表
    private class GiftHandler extends Handler {
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private GiftHandler(XQArgoRoomAngelActivity reference) {
            this.reference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This is a non-static inner class because it reads angelAnimPlayState and
            // angelAnimList from the activity. Gifts are only handled when no angel entrance is
            // playing and none is queued. Otherwise the message does nothing here.
            if (!angelAnimPlayState && angelAnimList.size() <= 0 && reference.get() != null
                    && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }

    /**
     * Same weak-reference guard, used for the QR list.
     */
    private static class QRHandler extends Handler {
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private QRHandler(XQArgoRoomAngelActivity reference) {
            this.reference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkQRList();
            }
        }
    }

    /**
     * Any message posts event 60014 first and then closes the activity. The event goes out before
     * the activity finishes.
     */
    private Handler freeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EventBus.getDefault().post(new CustomEvent(60014));
            finish();
        }
    };
    private int mProgress;
    //房间任务
    private CountDownView roomTaskView;//倒计时控件
    private long kbTime;
    private boolean mIsVersionUpdate = false; //是否版本更新
    private GiftAfterView giftAfterView;
    private ArrayList<XQRoomActive> acList;
    private boolean ownerIsVip;

    /**
     * Pending handler messages and animators are cleared before super.onDestroy, so no callback
     * runs on a torn-down view.
     */
    @Override
    protected void onDestroy() {
        if (levelUpdateAnimator!=null) {
            levelUpdateAnimator.cancel();
        }
        if (mPropDataFactory != null) {
            mPropDataFactory.removeAllProp();
        }
        WorldBroadcastHelper.INSTANCE.release();
        //停止渲染本地视频流。不对本地预览进行渲染
        mPreprocessor.setRenderEnable(false);
        // Local preview rendering stops before the engine leaves the room further down.
        rtcEngine().stopPreview();
        if (checkTimeHandler != null) {
            checkTimeHandler.removeCallbacksAndMessages(null);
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
        LogUtils.log("AngelActivity","onDestroy isOwner -->" + isOwner);
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(70026));
        }
        if (coronateAnimator != null) {
            coronateAnimator.cancel();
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
        if (mzEnterView != null) {
            mzEnterView.clearAnimator();
        }
        if (shopEnterView != null) {
            shopEnterView.clearAnimator();
        }
        if (laborEnterView != null) {
            laborEnterView.clearAnimator();
        }
        // userPresenter and dialogHandler are used without a null check, so both must have been
        // created before the activity can be destroyed.
        userPresenter.detachView();
        if (angelHandler != null) {
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;
        if (angelAnimHandler != null) {
            angelAnimHandler.removeCallbacksAndMessages(null);
        }
        angelAnimHandler = null;
        dialogHandler.removeCallbacksAndMessages(null);
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;
        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        mGiftContinueHandler = null;
        // Event 88888 is posted while this activity is still registered. After unregister it no
        // longer gets events.
        EventBus.getDefault().post(new CustomEvent(88888));
        EventBus.getDefault().unregister(this);
        leaveRoom(); //离开房间
        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
        redHandler = null;
        giftAfterView.clearAnimator();
        if (afterViewHandler != null) {
            afterViewHandler.removeCallbacksAndMessages(null);
            afterViewHandler = null;
        }
        if (qrHandler != null) {
            qrHandler.removeCallbacksAndMessages(null);
        }
        if (spoofHandler != null) {
            spoofHandler.removeCallbacksAndMessages(null);
            spoofHandler = null;
        }
        if (laborHandler != null) {
            laborHandler.removeCallbacksAndMessages(null);
            laborHandler = null;
        }
        // Each player is stopped, then released, then set to null, so nothing below can use a
        // released MediaPlayer.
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
        // The shared player manager is released and level config saved only after the base class
        // has done its own teardown.
        super.onDestroy();
        LMediaPlayerManger.getInstance().releaseAllPlayer();
        LevelConfigManager.getInstance().saveToLocal();
    }
    /**
     * Runs on the UI thread. enterRoom must already be set, because getAgoraConfig is called on it
     * without a null check. The Agora config is read before the room login and the engine start
     * use it.
     */
    private void initRoom() {
        XQArgoRoomAngelActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                agoraConfig = enterRoom.getAgoraConfig();
                LogUtils.log("AngelActivity","initRoom");
                loginRoom2();
                initializeEngine();
            }
        });
    }

    private void loginRoom2() {
        // The entry time is stamped before any helper is told about the room.
        kbTime = System.currentTimeMillis();
        if (enterRoom!=null){
            if (activeRoomHelper!=null) {
                activeRoomHelper.enterRoom(mContentMaps);
            }
            if (loveBindHelper!=null) {
                loveBindHelper.enterRoom(enterRoom);
            }
            if (liveRoomEndHelper!=null) {
                liveRoomEndHelper.enterRoom(enterRoom);
            }
            if (liveRoomPrizeHelper!=null) {
                liveRoomPrizeHelper.enterRoom(enterRoom);
            }
            if (pkChatRoomWorldMessageHelper!=null) {
                pkChatRoomWorldMessageHelper.enterRoom(enterRoom);
            }
            //房间任务
            if (roomActiveRewardHelper!=null) {
                roomActiveRewardHelper.enterRoom(enterRoom);
            }
        }
        // The broadcast helper always gets the room id and speaker list, even when enterRoom is
        // null.
        WorldBroadcastHelper.INSTANCE.setRoomData(rid,chatSpeakerList);
        if (enterRoom!=null&&enterRoom.getOwnerInfo()!=null){
            ownerIsVip = FormatUtil.isNotEmpty(enterRoom.getOwnerInfo().getVipType());
            // History records are replayed as message type 2 before the room tip, so old chat
            // appears above it.
            if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                for (ChatMessage message : enterRoom.getRecords()) {
                    message.setMessageType(2);
                    updateData(message);
                }
            }

            // The room tip is type 1. It uses the server remind text, or the default string when
            // that text is empty.
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setContent(TextUtils.isEmpty(enterRoom.getRemind())?getResources().getString(R.string.chat_room_msg_tip):enterRoom.getRemind());
            chatMessage.setMessageType(1);
            updateData(chatMessage);

            // Your own entry line (type 7) is only added when userHide is 0. It is built from
            // locally stored profile values.
            if(Preference.getInt(this, "userHide") == 0) {
                ChatMessage msg = new ChatMessage();
                msg.setSuperAdmin(Preference.getInt(this, "key_super_admin"));
                msg.setMessageType(7);
                msg.setUid(Preference.getString(this, "userId"));
                msg.setNickName(Preference.getString(this, "userName"));
                msg.setAvatar(Preference.getString(this, "avatar"));
                msg.setGender(Preference.getInt(this, "userGender"));
                msg.setAngelLevel(Preference.getString(this, "key_angel_level"));
                msg.setLoverName(Preference.getString(this, "key_lover_name"));
                msg.setAge(Preference.getString(this, "age"));
                msg.setGuardName(Preference.getString(this, "key_guard_name"));
                msg.setVipType(Preference.getString(this, "key_vip_tag"));
                msg.setHeadType(Preference.getString(this, "key_head_tag"));
                msg.setBlessLevel(Preference.getString(this, "key_bless_tag"));
                msg.rankTitle = Preference.getString(this, "KEY_USER_TITLE_END");
                int level = Preference.getInt(this, "key_spoof_level");
                int labor = Preference.getInt(this, "key_labor_level");
                msg.setSpoofLevel(level);
                msg.setLaborLevel(labor);

                long qixiLoverEndtime = Preference.getLong(this, "KEY_QIXI_LOVER_END_TIME");
                boolean qixiWear = Preference.getBoolean(this, "KEY_QIXI_LOVER_WEAR");

                // The qixi lover badge is shown only while its stored end time is still in the
                // future and the wear flag is set.
                if (qixiLoverEndtime-System.currentTimeMillis() > 0&&qixiWear) {
                    msg.setQixiLoverLevel(Preference.getInt(this, "KEY_QIXI_LOVER_LEVEL"));
                    msg.setQixiLoverName(Preference.getString(this, "KEY_QIXI_LOVER_NAME"));
                }

                // When the "2022single" activity has ended, or no time is left, the stored
                // single-love name and bind time are cleared instead of shown.
                if (!CommonActiveManager.INSTANCE.isActiveEndByType("2022single",acList)){
                    //流星单身情缘
                    if (CommonActiveManager.INSTANCE.isHaveTimeBySingleLove()) {
                        msg.setSingleLoveName(Preference.getString(this, "KEY_SINGLE_LOVE_NAME"));
                    } else {
                        Preference.saveString(this, "KEY_SINGLE_LOVE_NAME", "");
                        Preference.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", "");
                    }
                }else {
                    Preference.saveString(this, "KEY_SINGLE_LOVE_NAME", "");
                    Preference.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", "");
                }

                String tailStr = Preference.getString(this, "KEY_ACTIVITY_TAIL_INFO");
                if (FormatUtil.isNotEmpty(tailStr)) {
                    msg.setActivityTail(tailStr);
                }

                ConfigResponse.EffectShop bubble = DataUtil.getBubbelOrMedalData(this, "KEY_PERSONAL_GET_QQS_BUBBEL");
                if (bubble != null) {
                    msg.bubbelId = bubble.getEffectId();
                }

                ConfigResponse.EffectShop head = DataUtil.getHeadData(this);
                ConfigResponse.EffectShop enter = DataUtil.getEnterData(this);
                if (head != null) {
                    msg.setHeadId(head.getEffectId());
                }
                if (enter != null) {
                    msg.setEnterId(enter.getEffectId());
                }

                ConfigResponse.EffectShop medal = DataUtil.getBubbelOrMedalData(this, "key_shop_medal");
                if (medal != null) {
                    msg.setMedalId(medal.getEffectId());
                }

                EnterHall.User user = MemoryModel.getInstance().getUser();
                if (user!=null) {
                    msg.setVipRank(user.getVipRank());
                    msg.setRankTagId(user.getRankTagId());
                    msg.setRankMedalId(user.getRankMedalId());
                    msg.setLoverConfigId(user.getLoverConfigId());
                    msg.setVipAlias(user.getVipAlias());
                    msg.setVipEnter(user.getVipEnter());
                }

                // The entry line is added to chat first. It is queued for an angel entrance only
                // if it has an enter effect id, a spoof level of 1 or 2, or a labor level above 0.
                updateData(msg);
                //天使守护进场
                if (FormatUtil.isNotEmpty(msg.getEnterId()) || level == 1 || level == 2 || labor > 0) {
                    addAngelToList(msg);
                }
            }
        }
    }


    /**
     * Shows the room task countdown one minute at a time. The label shows the whole minutes left,
     * rounded up, and the ring counts down only the seconds of the current minute. Nothing happens
     * when taskSecond is zero or negative.
     */
    private void showCountDown(){
        if(roomTaskView == null){
            roomTaskView = findViewById(R.id.roomTaskView);
        }
        if(tv_task_time == null){
            tv_task_time = findViewById(R.id.tv_task_time);
        }
        if(taskSecond > 0){
            roomTaskView.setVisibility(View.VISIBLE);
            tv_task_time.setVisibility(View.VISIBLE);
            // An exact multiple of 60 runs a full 60-second ring. For 120 the label reads 2 and
            // mProgress is 60.
            if(taskSecond%60 == 0){
                mProgress = 60;
                tv_task_time.setText(String.format("%s",(taskSecond/60)));
            }else{
                // mProgress is taskSecond mod 60. For 150 it is 30 and the label reads 3. After
                // the ring ends, 120 remains, then 60, then 0.
                mProgress = taskSecond - (taskSecond/60)*60;
                tv_task_time.setText(String.format("%s",(taskSecond/60)+1));
            }
            roomTaskView.setCountdownTime(mProgress);
            roomTaskView.addCountDownListener(new CountDownView.OnCountDownFinishListener() {
                @Override
                public void countDownFinished() {
                    // Take off the seconds just shown, then start the next minute, or hide both
                    // views once nothing is left.
                    taskSecond = taskSecond - mProgress;
                    if(taskSecond>0){
                        showCountDown();
                    }else{
                        roomTaskView.setVisibility(View.INVISIBLE);
                        tv_task_time.setVisibility(View.INVISIBLE);
                    }
                }
            });
            roomTaskView.startCountDown();
        }
    }
}
