package com.fenrora.quqianshou.module.part2.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnResultListener;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.AskForLeave;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.LoveBindHelper;
import com.fenrora.quqianshou.widget.GiftAfterView;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.RoomQjView;
import com.fenrora.quqianshou.widget.gift.GiftAnimatorLayout;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {
    /**
     * Drives the send-gift queue. It holds the activity only weakly, so a pending message does not
     * keep a closed room alive, and it skips the work once the activity is destroyed.
     */
    private static class GiftHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private GiftHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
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
     * Same pattern as GiftHandler, but for the continuous-gift queue.
     */
    private static class GiftContinueHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private GiftContinueHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkGiftContinueList();
            }
        }
    }

    private boolean changeRoom;

    private GiftBoxLayout mGiftBoxLayout;
    private LoveBindHelper loveBindHelper;

    private boolean showAfterView;
    private RedPacketView redPacketView;
    private GiftAnimatorLayout animation100;

    private GiftHandler giftHandler;
    private GiftAfterView giftAfterView;
    private ArrayList<ChatMessage> sendGiftList;
    private boolean sendGiftShowed;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    private ChatMessage cardMsg;

    private ArrayList<OnGiftContinueBean> mGiftContinueList;
    private boolean mGiftContinueShowed;
    private GiftContinueHandler mGiftContinueHandler;
    private int redRainCount;
    private Disposable mDisposable;
    private RoomQjView mRqjvDjsZdc;
    private boolean mIsOpenGiftVoice;
    private final EffectAnimHelper mEffectAnimHelper;
    private Handler afterViewHandler;

    /**
     * Shows the view and plays the webp. When the result arrives the view becomes INVISIBLE rather
     * than GONE, so the layout keeps its space.
     */
    private void loadWebp(ImageView imgEffectFeng) {
        imgEffectFeng.setVisibility(View.VISIBLE);
        ImageUtil.showWebPAnim(this, Config.CND_BG + "qqs_webp_face_boom_v1.webp", imgEffectFeng, 1, new OnResultListener() {
            @Override
            public void onStartAnim() {

            }

            @Override
            public void onResult(boolean result) {
                if (imgEffectFeng != null) {
                    imgEffectFeng.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Binds the leave time and, when time remains, runs a one-second countdown that closes this
     * screen when it ends.
     */
    private void countDownTime(AskForLeave object) {
        mRqjvDjsZdc.bindData(object.getAskForLeaveTime());
        // When the remaining time is zero or less, only the time is bound, and a countdown that is
        // already running keeps going.
        if (object.getAskForLeaveSurplusTime() > 0) {
            // Only one countdown may run, so a new leave notice replaces the old timer instead of
            // stacking a second one.
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
                mDisposable = null;
            }
            final long duration = object.getAskForLeaveSurplusTime();
            // intervalRange emits 0 to duration-1, one value per second, starting at once, and
            // completes right after the last value. With duration 3 the view shows 3, 2 and 1 at 0
            // s, 1 s and 2 s, and then the screen closes.
            Observable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(Long value) {
                            mRqjvDjsZdc.updateTime((int) (duration - value));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            mRqjvDjsZdc.setVisibility(View.GONE);
                            finish();
                        }
                    });
        }
    }

    /**
     * Returns "diamond" only when userGender is 1 and speakerFree is at least 3. In every other
     * case it returns null, so callers must handle null.
     */
    private String getDiamondTag() {
        String tag = null;
        if (Preference.getInt(this, "userGender") == 1
                && 3 <= Preference.getInt(this, "speakerFree")) {
            tag = "diamond";
        }
        return tag;
    }

    /**
     * Runs from GiftHandler. It takes the head of the queue and shows it; cardMsg follows the gift
     * on screen and is cleared once the queue is empty.
     */
    private void checkSendGiftList() {
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else { //没有档位礼物
            cardMsg = null;
            sendGiftShowed = false;
            // Red rain waits until every queued gift has played, and it is not restarted while a
            // packet is already showing.
            if (sendGiftList != null && sendGiftList.size() == 0 && redRainCount > 0) {
                if (!redPacketView.isShowingRedPacket()) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.startRedRain();
                }
            }
        }
    }

    /**
     * Runs from GiftContinueHandler. It pops and plays the next continuous gift, or marks the
     * queue idle.
     */
    private void checkGiftContinueList() {
        if (mGiftContinueList != null && mGiftContinueList.size() > 0) {
            showGiftContinue(mGiftContinueList.get(0));
            mGiftContinueList.remove(0);
        } else { //没有档位礼物
            mGiftContinueShowed = false;
        }
    }

    /**
     * Gifts that the model says to skip never enter the queue.
     */
    private void addGiftToList(ChatMessage message) {
        if (MemoryModel.getInstance().isSkipGiftEffect(message)) {
            return;
        }
        // sendGiftList must already exist here, because unlike the other queues it is not created
        // on first use.
        if (sendGiftList.size() > 0) {
            sendGiftList.add(message);
            // With a backlog, a new gift also posts to the handler when effect slot 0 is idle, so
            // a stalled queue starts again.
            if (!mEffectAnimHelper.isPlaying(0) && giftHandler != null) {
                giftHandler.sendEmptyMessage(0);
            }
        } else {
            sendGiftList.add(message);
            // On an empty queue the handler is posted only if nothing is on screen; otherwise the
            // current gift leads on to the next one.
            if (!sendGiftShowed && giftHandler != null) {
                giftHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Only the first item added to an empty, idle queue starts playback. Later items wait until
     * GiftContinueHandler drains the queue.
     */
    private void addGiftContinueToList(OnGiftContinueBean message) {
        if (mGiftContinueList == null) {
            mGiftContinueList = new ArrayList<>();
        }
        if (mGiftContinueList.size() > 0) {
            mGiftContinueList.add(message);
        } else {
            mGiftContinueList.add(message);
            if (!mGiftContinueShowed && mGiftContinueHandler != null) {
                mGiftContinueHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Resets the room state and drops every pending handler message first, so gifts or dialogs
     * queued for the old room never fire afterwards.
     */
    private void exitRoom(int roomType, String roomId) {
        isOwner = false;
        isInvited = false;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        changeRoom = true;
        if (mGiftBoxLayout != null) {
            mGiftBoxLayout.giftBoxUiShow(false);
        }
        if (loveBindHelper != null) {
            loveBindHelper.onDestroy();
        }
        loveBindHelper = null;
        // Clears the gift target so it is not carried over to the next room.
        if (getIntent() != null) {
            getIntent().putExtra("giftToUid", "");
        }
        // Types 1 and 2 stay in this activity and rebuild its views. Types 5 and 7 close it and
        // open another screen. Any other type gets only the reset above.
        switch (roomType) {
            case 1:
            case 2:
                LogUtils.log("XQArgoRoomActivity", "exitRoom leaveRoom()");
                leaveRoom();
                EventBus.getDefault().post(new CustomEvent(50030));
                initView();
                break;
            case 5:
                finish();
                XQRoomAngelActivity.startActivity(this, roomId, String.valueOf(roomType), false);
                break;
            case 7:
                finish();
                AuctionRoomActivity.start(this, roomId, String.valueOf(roomType), false);
                break;
            default:
                break;
        }
    }

    private void addGiftToShortList(ChatMessage message) {
        if (animation100 != null) {
            animation100.addData(message);
        }
    }

    /**
     * Same queue pattern as the gift lists; the list and its handler are created on first use.
     */
    private void addQrList(LoveDayResponse message) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        if (qrHandler == null) {
            qrHandler = new QRHandler(this);
        }
        if (qrList.size() > 0) {
            qrList.add(message);
        } else {
            qrList.add(message);
            if (!qrShowed && qrHandler != null) {
                qrHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Uses a shared player. Any failure is swallowed, so a bad URL never interrupts the room.
     */
    private void playSound(String musicUrl) {
        try {
            if (FormatUtil.isEmpty(musicUrl)) return;
            LMediaPlayerManger.getInstance().playMusic(String.format("%s%s", Config.CND_MUSIC, musicUrl), 0, mIsOpenGiftVoice);
        } catch (Exception e) {

        }
    }

    /**
     * The sound already on this player is stopped and released before the URL check, so an empty
     * URL still silences it.
     */
    private void playSound2(String musicUrl) {
        try {
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (FormatUtil.isEmpty(musicUrl)) return;
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", Config.CND_MUSIC, musicUrl));
            // Playback starts in onPrepared. On completion the player is released and its field is
            // set to null, so playSounds treats it as free.
            mediaPlayer2.prepareAsync();
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer2.start();
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer2.stop();
                    mediaPlayer2.release();
                    mediaPlayer2 = null;
                }
            });
        } catch (Exception e) {

        }
    }

    private void playSound3(String musicUrl) {
        try {
            if (mediaPlayer3 != null) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (FormatUtil.isEmpty(musicUrl)) return;
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", Config.CND_MUSIC, musicUrl));
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer3.start();
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer3.stop();
                    mediaPlayer3.release();
                    mediaPlayer3 = null;
                }
            });
        } catch (Exception e) {

        }
    }

    private void playSound4(String musicUrl) {
        try {
            if (mediaPlayer4 != null) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (FormatUtil.isEmpty(musicUrl)) return;
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", Config.CND_MUSIC, musicUrl));
            mediaPlayer4.prepareAsync();
            mediaPlayer4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer4.start();
                }
            });
            mediaPlayer4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer4.stop();
                    mediaPlayer4.release();
                    mediaPlayer4 = null;
                }
            });
        } catch (Exception e) {

        }
    }

    private void playSound5(String musicUrl) {
        try {
            if (mediaPlayer5 != null) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (FormatUtil.isEmpty(musicUrl)) return;
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", Config.CND_MUSIC, musicUrl));
            mediaPlayer5.prepareAsync();
            mediaPlayer5.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer5.start();
                }
            });
            mediaPlayer5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer5.stop();
                    mediaPlayer5.release();
                    mediaPlayer5 = null;
                }
            });
        } catch (Exception e) {

        }
    }

    // Plays on the first of the four players that is idle
    private void playSounds(String musicUrl) {
        if (FormatUtil.isEmpty(musicUrl)) return;
        // When all four players are busy, the new sound is dropped rather than cutting off one
        // that is playing.
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            if (mediaPlayer3 != null && mediaPlayer3.isPlaying()) {
                if (mediaPlayer4 != null && mediaPlayer4.isPlaying()) {
                    if (mediaPlayer5 == null || !mediaPlayer5.isPlaying()) {
                        playSound5(musicUrl);
                    }
                } else {
                    playSound4(musicUrl);
                }
            } else {
                playSound3(musicUrl);
            }
        } else {
            playSound2(musicUrl);
        }
    }

    /**
     * Marks the queue busy and plays on effect slot 4, with the bean's content replacing the text
     * layer at its text index.
     */
    private void showGiftContinue(OnGiftContinueBean bean) {
        mGiftContinueShowed = true;
        ArrayList<Integer> list = new ArrayList<>();
        list.add(bean.getTextIndex());
        EffectAnimBuild build = new EffectAnimBuild.Builder()
                .setIsAssets(false)
                .setAnimAni(Config.CND_PAG + bean.getPag())
                .setCommonContent(bean.getContent())
                .setReplaceTextIndex(list)
                .build();
        mEffectAnimHelper.play(build, 4);
    }

    private void showGift(ChatMessage message) {
        // GiftId -1 plays a luxury effect on slot 0 with both avatars and names, each name cut to
        // 5 characters. It returns without setting sendGiftShowed.
        if (message.getGiftId() == -1) {
            showAfterView = false;
            EffectAnimBuild build = new EffectAnimBuild.Builder()
                    .setIsAssets(false)
                    .setAvatar(RoomHelper.INSTANCE.getAllAvatar(message.getAvatar()))
                    .setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(message.getReceiverAvatar()))
                    .setReplaceAvatarIndex(message.getReplaceAvatarIndex())
                    .setReplaceTextIndex(message.getReplaceTextIndex())
                    .setName(FormatUtil.subString(message.getNickName(), 5))
                    .setReceiveName(FormatUtil.subString(message.getReceiverName(), 5))
                    .setGender(message.getGender())
                    .setReceiveGender(message.getReceiverGender())
                    .setCommonContent(RoomHelper.INSTANCE.getEffectLuxuryContent(message))
                    .setAnimAni(Config.CND_PAG + message.getLuxuryAndrPag())
                    .setPagShowType(0)
                    .build();
            mEffectAnimHelper.play(build, 0);
            return;
        }
        Log.d("XQArgoRoomActivity", "showGift: GiftId=" + message.getGiftId());
        sendGiftShowed = true;
        String animation = getAnimation(message);
        String music = getMusic(message);
        // Only .pag animations are played; anything else moves straight on to the next queued
        // gift.
        if (FormatUtil.isNotEmpty(animation) && animation.contains(".pag")) {
            try {
                // Gift 63 runs on a fixed schedule: the after view is triggered at 7 s and the
                // next queued gift at 15 s.
                if (message.getGiftId() == 63) {
                    showAfterView = true;
                    if (afterViewHandler != null) {
                        afterViewHandler.sendEmptyMessageDelayed(0, 7000L);
                    }
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessageDelayed(0, 15000L);
                    }
                } else {
                    showAfterView = false;
                }
                if (message.getGiftId() == 69) {
                    showKuZi(message);
                }
                mEffectAnimHelper.play(new EffectAnimBuild.Builder()
                        .setAnimAni(animation)
                        .setIsAssets(false)
                        .setAnimVoice(music)
                        .build(), 0);
            } catch (Exception e) {
                // If playback throws, the queue moves on at once instead of stalling.
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        } else {
            if (giftHandler != null) {
                giftHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Hides the custom dialog whenever a message arrives, as long as the activity is alive.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private DialogHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().hideCustomDialog();
            }
        }
    }

    //推荐
    private static class RecommendHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private RecommendHandler(XQArgoRoomActivity context) {
            this.reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XQArgoRoomActivity activity = reference.get();
            if (activity != null && !activity.isDestroyed()) {
                // The codes move from 60000 to 300000 to 600000 and then stay at 600000. Read as
                // milliseconds, these are 1, 5 and 10 minutes.
                switch (msg.what) {
                    case 60000:
                        activity.changeType(300000); // 5分钟
                        break;
                    case 300000:
                    case 600000:
                        activity.changeType(600000); // 10分钟
                        break;
                }
            }
        }
    }

    private ArrayList<LoveDayResponse> qrList;
    private boolean qrShowed;
    private RecommendHandler recommendHandler;
    private DialogHandler dialogHandler;
    private QRHandler qrHandler;

    private boolean isOwner;
    private boolean isInvited;

    /**
     * Drives the QR queue through checkQRList, with the same weak-reference and destroyed checks
     * as GiftHandler.
     */
    private static class QRHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private QRHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkQRList();
            }
        }
    }

}
