package com.fenrora.quqianshou.module.part2.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnResultListener;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.gift.GiftMsgFilterStrategy;
import com.fenrora.quqianshou.widget.GiftAfterView;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.gift.GiftAnimatorLayout;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Room screen that queues and plays gift effects, continuous-gift effects, sounds and red-packet
 * rain, and switches to another room activity when the room type changes.
 */
public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {
    /**
     * Only messages that pass the filter reach updateData.
     */
    private GiftMsgFilterStrategy msgFilterStrategy = new GiftMsgFilterStrategy(this, new GiftMsgFilterStrategy.MsgValidCountListener() {
        @Override
        public void addMsg(ChatMessage msg) {
            updateData(msg);
        }
    });
    private GiftHandler giftHandler;

    private boolean isOwner;
    private GiftAnimatorLayout animation100;


    private GiftAfterView giftAfterView;
    private ChatMessage cardMsg;

    private DialogHandler dialogHandler;

    private ArrayList<ChatSpeaker> chatSpeakerList;

    View layout_user1111;
    View layout_user2222;
    View layout_user3333;
    View layout_user4444;
    View layout_user5555;
    View layout_user6666;

    private ImageView mIvBoomWebp0;
    private ImageView mIvBoomWebp1;
    private ImageView mIvBoomWebp2;
    private ImageView mIvBoomWebp3;
    private ImageView mIvBoomWebp4;
    private ImageView mIvBoomWebp5;
    private ImageView mIvBoomWebp6;

    private boolean mIsOpenGiftVoice;
    private RedPacketView redPacketView;
    private int redRainCount;

    /**
     * Weak reference, so a delayed message does not keep a closed activity alive. Every message
     * hides the custom dialog, unless the activity is gone or destroyed.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private DialogHandler(XQArgoRoomAngelActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null == reference.get() || reference.get().isDestroyed()) {
                return;
            }

            reference.get().hideCustomDialog();
        }
    }

    /**
     * Gift messages always pass through the filter strategy first. If the strategy is null they
     * are dropped.
     */
    private void updateGiftMessage(ChatMessage message) {
        if (null != msgFilterStrategy) {
            msgFilterStrategy.filterMsg(message);
        }
    }

    /**
     * Types 0 to 6 each map to their own boom image view. Any other value is ignored.
     */
    private void loadBoomWebp(int type) {
        switch (type) {
            case 0:
                loadWebp(mIvBoomWebp0);
                break;
            case 1:
                loadWebp(mIvBoomWebp1);
                break;
            case 2:
                loadWebp(mIvBoomWebp2);
                break;
            case 3:
                loadWebp(mIvBoomWebp3);
                break;
            case 4:
                loadWebp(mIvBoomWebp4);
                break;
            case 5:
                loadWebp(mIvBoomWebp5);
                break;
            case 6:
                loadWebp(mIvBoomWebp6);
                break;
            default:
                break;
        }
    }

    /**
     * The view is shown before loading. When the animation ends it is set to INVISIBLE, not GONE,
     * so the layout keeps its space. This happens whether or not loading succeeded.
     */
    private void loadWebp(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        ImageUtil.showWebPAnim(XQArgoRoomAngelActivity.this, Config.CND_BG + "qqs_webp_face_boom_v1.webp", imageView, 1, new OnResultListener() {
            @Override
            public void onStartAnim() {

            }

            @Override
            public void onResult(boolean isSuccess) {
                if (imageView != null) {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Reads speakers 1 to 6, so chatSpeakerList must hold at least 7 entries. Index 0 is never
     * compared. String.format turns a null touid into "null" instead of throwing. Every slot is
     * checked on its own, so each seat with a matching uid is hidden.
     */
    private void goneVideoLinkHint(String touid) {

        ChatSpeaker w1 = chatSpeakerList.get(1);
        ChatSpeaker w2 = chatSpeakerList.get(2);
        ChatSpeaker w3 = chatSpeakerList.get(3);
        ChatSpeaker w4 = chatSpeakerList.get(4);
        ChatSpeaker w5 = chatSpeakerList.get(5);
        ChatSpeaker w6 = chatSpeakerList.get(6);



        if (String.format("%s", touid).equals(w1.getUid())) {
            layout_user1111.setVisibility(View.GONE);
        }
        if (String.format("%s", touid).equals(w2.getUid())) {
            layout_user2222.setVisibility(View.GONE);
        }
        if (String.format("%s", touid).equals(w3.getUid())) {
            layout_user3333.setVisibility(View.GONE);
        }
        if (String.format("%s", touid).equals(w4.getUid())) {
            layout_user4444.setVisibility(View.GONE);
        }
        if (String.format("%s", touid).equals(w5.getUid())) {
            layout_user5555.setVisibility(View.GONE);
        }
        if (String.format("%s", touid).equals(w6.getUid())) {
            layout_user6666.setVisibility(View.GONE);
        }
    }

    /**
     * Same seat matching as goneVideoLinkHint, but shows the link hint instead. The list needs at
     * least 7 entries here too.
     */
    private void showVideoLinkHint(String touid) {

        ChatSpeaker w1 = chatSpeakerList.get(1);
        ChatSpeaker w2 = chatSpeakerList.get(2);
        ChatSpeaker w3 = chatSpeakerList.get(3);
        ChatSpeaker w4 = chatSpeakerList.get(4);
        ChatSpeaker w5 = chatSpeakerList.get(5);
        ChatSpeaker w6 = chatSpeakerList.get(6);


        if (String.format("%s", touid).equals(w1.getUid())) {
            layout_user1111.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", touid).equals(w2.getUid())) {
            layout_user2222.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", touid).equals(w3.getUid())) {
            layout_user3333.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", touid).equals(w4.getUid())) {
            layout_user4444.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", touid).equals(w5.getUid())) {
            layout_user5555.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", touid).equals(w6.getUid())) {
            layout_user6666.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Pending dialog, gift and continue-gift messages are dropped first so queued callbacks do not
     * run while the room changes. The gift box is hidden and giftToUid is cleared so the next room
     * starts with no gift target.
     */
    private void exitRoom(int openPeopleNum, String roomUid) {
        isOwner = false;
        if (null != dialogHandler) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (null != giftHandler) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        if (null != mGiftContinueHandler) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        if (null != mGiftContainer) {
            mGiftContainer.giftBoxUiShow(false);
        }

        if (getIntent() != null) {
            getIntent().putExtra("giftToUid", "");
        }
        // the room type decides which room activity is opened next
        if (openPeopleNum == 1 || openPeopleNum == 2) {
            // finish() is called before the next room starts. Starting an activity still works
            // from a finishing one.
            finish();
            XQRoomActivity.startActivity(this, roomUid, String.valueOf(openPeopleNum), false, false);
        } else if (openPeopleNum == 5) {
            leaveRoom();
            EventBus.getDefault().post(new CustomEvent(50030));
            initView();
        } else if (openPeopleNum == 7) {
            finish();
            AuctionRoomActivity.start(this, roomUid, String.valueOf(openPeopleNum), false);
        } else if (openPeopleNum == 9) {
            finish();
            SingRoomActivity.Companion.startActivity(this, roomUid, String.valueOf(openPeopleNum));
        } else if (openPeopleNum == 10) {
            finish();
            PKChatRoomActivity.Companion.startActivity(this, roomUid, String.valueOf(openPeopleNum));
        }
    }


    /**
     * rlImg only changes the empty-url case. When rlImg is set and img_url is empty, the view
     * keeps its current visibility. When both are empty, the view is hidden.
     */
    private void setAnchorImage(ImageView imageView, String img_url, String rlImg) {
        if (FormatUtil.isNotEmpty(rlImg)) {
            if (FormatUtil.isNotEmpty(img_url)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtil.showEffectImg(XQArgoRoomAngelActivity.this, img_url, imageView, false);
            }
        } else {
            if (FormatUtil.isNotEmpty(img_url)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtil.showEffectImg(XQArgoRoomAngelActivity.this, img_url, imageView, false);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    private GiftBoxLayout mGiftContainer;
    private ArrayList<OnGiftContinueBean> mGiftContinueList;
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    private GiftContinueHandler mGiftContinueHandler;

    /**
     * Weak reference, so a pending message does not keep a closed activity alive. Each message
     * shows one queued continue-gift effect.
     */
    private static class GiftContinueHandler extends Handler {
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private GiftContinueHandler(XQArgoRoomAngelActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == reference.get() || reference.get().isDestroyed()) {
                return;
            }
            reference.get().checkGiftContinueList();
        }
    }

    /**
     * Shows and removes the oldest queued continue effect. An empty list clears
     * mGiftContinueShowed, so the next add can start the chain again.
     */
    private void checkGiftContinueList() {
        if (mGiftContinueList != null && mGiftContinueList.size() > 0) {
            showGiftContinue(mGiftContinueList.get(0));
            mGiftContinueList.remove(0);
        } else {
            mGiftContinueShowed = false;
        }
    }

    private boolean mGiftContinueShowed;

    /**
     * Only the first item added to an empty list, with nothing showing, triggers the handler.
     * Later items wait in the list for the next handler message.
     */
    private void addGiftContinueToList(OnGiftContinueBean giftContinueBean) {
        if (mGiftContinueList == null) {
            mGiftContinueList = new ArrayList<>();
        }
        if (mGiftContinueList.size() > 0) {
            mGiftContinueList.add(giftContinueBean);
        } else {
            mGiftContinueList.add(giftContinueBean);
            if (!mGiftContinueShowed) {
                if (mGiftContinueHandler != null) {
                    mGiftContinueHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * The flag is set before play, so adds made during this effect only queue. Effects play on
     * effect slot 4.
     */
    private void showGiftContinue(OnGiftContinueBean giftContinueBean) {
        mGiftContinueShowed = true;
        ArrayList<Integer> textIndexList = new ArrayList<>();
        textIndexList.add(giftContinueBean.getTextIndex());
        EffectAnimBuild build = new EffectAnimBuild.Builder()
                .setIsAssets(false)
                .setAnimAni(Config.CND_PAG + giftContinueBean.getPag())
                .setCommonContent(giftContinueBean.getContent())
                .setReplaceTextIndex(textIndexList)
                .build();
        mEffectAnimHelper.play(build, 4);
    }

    private boolean showAfterView;

    /**
     * Not static, because it reads angelAnimPlayState and angelAnimList of the enclosing activity.
     * A message is ignored while an angel animation plays or angel animations are still queued, so
     * gifts wait for them.
     */
    private class GiftHandler extends Handler {
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private GiftHandler(XQArgoRoomAngelActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // gifts wait until the angel animations are done
            if (!angelAnimPlayState && angelAnimList.size() <= 0
                    && null != reference.get() && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }

    private ArrayList<ChatMessage> sendGiftList;

    private boolean sendGiftShowed;

    /**
     * Takes the head of the gift queue (first in, first out) and keeps it in cardMsg while it
     * plays. When the queue is empty it clears the showing flag, and red rain starts only if
     * redRainCount is above zero and no red packet is on screen. A null list never starts rain.
     */
    private void checkSendGiftList() {
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else {
            cardMsg = null;
            sendGiftShowed = false;
            if (null != sendGiftList && sendGiftList.size() == 0) {
                if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.startRedRain();
                }
            }
        }
    }

    /**
     * sendGiftList must already be created, because size() is called on it directly. Messages that
     * MemoryModel marks as skippable are dropped before they are queued.
     */
    private void addGiftToList(ChatMessage data) {
        if (MemoryModel.getInstance().isSkipGiftEffect(data)) {
            return;
        }
        // With items already waiting, the queue is pushed only when effect slot 0 is idle.
        // Otherwise the gift that is playing drives the next step.
        if (sendGiftList.size() > 0) {
            sendGiftList.add(data);
            if (!mEffectAnimHelper.isPlaying(0)) {
                if (null != giftHandler) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        } else {
            sendGiftList.add(data);
            // The first item starts the queue only if no gift is showing. Otherwise it waits for
            // the current gift to finish.
            if (!sendGiftShowed) {
                if (null != giftHandler) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private void addGiftToShortList(ChatMessage data) {
        if (null != animation100) {
            animation100.addData(data);
        }
    }


    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;

    /**
     * Playback goes through the shared LMediaPlayerManger with the gift-voice flag. Any exception
     * is swallowed, so a bad sound never breaks the gift flow.
     */
    private void playSound(String music) {
        try {
            if (FormatUtil.isEmpty(music)) return;
            LMediaPlayerManger.getInstance().playMusic(String.format("%s%s", Config.CND_MUSIC, music), 0, mIsOpenGiftVoice);
        } catch (Exception e) {
        }
    }

    /**
     * Any earlier sound on this player is stopped and released first. An empty name only stops it.
     * Completion releases the player and sets it to null, so playSounds sees the slot as free
     * again.
     */
    private void playSound2(String music) {
        try {
            if (null != mediaPlayer2) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", Config.CND_MUSIC, music));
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

    private void playSound3(String music) {
        try {
            if (null != mediaPlayer3) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", Config.CND_MUSIC, music));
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

    private void playSound4(String music) {
        try {
            if (null != mediaPlayer4) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", Config.CND_MUSIC, music));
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

    private void playSound5(String music) {
        try {
            if (null != mediaPlayer5) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", Config.CND_MUSIC, music));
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

    // plays on the first player that is idle; drops the sound when all four are busy
    private void playSounds(String music) {
        if (FormatUtil.isEmpty(music)) return;
        if (null != mediaPlayer2 && mediaPlayer2.isPlaying()) {
            if (null != mediaPlayer3 && mediaPlayer3.isPlaying()) {
                if (null != mediaPlayer4 && mediaPlayer4.isPlaying()) {
                    if (null == mediaPlayer5 || !mediaPlayer5.isPlaying()) {
                        playSound5(music);
                    }
                } else {
                    playSound4(music);
                }
            } else {
                playSound3(music);
            }
        } else {
            playSound2(music);
        }
    }

    /**
     * Gift id -1 plays a luxury effect built from the message. Both names are cut to 5 characters
     * by FormatUtil.subString. This branch returns without setting sendGiftShowed.
     */
    private void showGift(ChatMessage msg) {
        if (msg.getGiftId() == -1) {
            showAfterView = false;
            EffectAnimBuild effect = new EffectAnimBuild.Builder()
                    .setIsAssets(false)
                    .setAvatar(RoomHelper.INSTANCE.getAllAvatar(msg.getAvatar()))
                    .setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(msg.getReceiverAvatar()))
                    .setReplaceAvatarIndex(msg.getReplaceAvatarIndex())
                    .setReplaceTextIndex(msg.getReplaceTextIndex())
                    .setName(FormatUtil.subString(msg.getNickName(), 5))
                    .setReceiveName(FormatUtil.subString(msg.getReceiverName(), 5))
                    .setGender(msg.getGender())
                    .setReceiveGender(msg.getReceiverGender())
                    .setCommonContent(RoomHelper.INSTANCE.getEffectLuxuryContent(msg))
                    .setAnimAni(Config.CND_PAG + msg.getLuxuryAndrPag())
                    .setPagShowType(0)
                    .build();
            mEffectAnimHelper.play(effect, 0);
            return;
        }
        sendGiftShowed = true;
        String url = getAnimation(msg);
        String music = getMusic(msg);
        // Only .pag urls are played. Any other url, or an exception while starting, sends the next
        // handler message at once so the queue does not stall on this gift.
        if (FormatUtil.isNotEmpty(url) && url.contains(".pag")) {
            try {
                // Gift 63 shows the after view after 7000 ms and moves the queue on after 15000
                // ms, on top of its effect.
                if (msg.getGiftId() == 63) {
                    showAfterView = true;
                    if (null != afterViewHandler) {
                        afterViewHandler.sendEmptyMessageDelayed(0, 7000);
                    }
                    if (null != giftHandler) {
                        giftHandler.sendEmptyMessageDelayed(0, 15000);
                    }
                } else {
                    showAfterView = false;
                }
                if (msg.getGiftId() == 69) {
                    showKuZi(msg);
                }
                EffectAnimBuild effect = new EffectAnimBuild.Builder()
                        .setAnimAni(url)
                        .setIsAssets(false)
                        .setAnimVoice(music)
                        .build();
                mEffectAnimHelper.play(effect, 0);
            } catch (Exception e) {
                if (null != giftHandler) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        } else {
            if (null != giftHandler) {
                giftHandler.sendEmptyMessage(0);
            }
        }

    }

}
