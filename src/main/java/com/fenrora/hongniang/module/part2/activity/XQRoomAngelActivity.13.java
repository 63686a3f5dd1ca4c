/*
 * Runs a multi-seat live video room on the Zego SDK, with beauty filtering, gift and entrance
 * animations, and sound playback. initRoom builds the SDK, filter and callbacks, and loginRoom
 * runs only after the SDK reports a successful init. Incoming streams are played into one of seven
 * TextureViews, picked by the index of the matching entry in chatSpeakerList. The owner previews
 * their own camera in seat 0 and publishes it. Many main-thread Handlers schedule delayed UI work,
 * so onDestroy clears them, the animations and the media players before the room is left.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;
import android.widget.TextView;
import com.zego.videofilter.faceunity.FURenderer;
import com.zego.videofilter.faceunity.entity.VideoFilterFactoryDemo;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.Config;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.Angel1EnterView;
import com.fenrora.hongniang.widget.Angel2EnterView;
import com.fenrora.hongniang.widget.Angel3EnterView;
import com.fenrora.hongniang.widget.BDDialog;
import com.fenrora.hongniang.widget.DiamondGiftView;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.LaborEnterView;
import com.fenrora.hongniang.widget.MaoziEnterView;
import com.fenrora.hongniang.widget.QR1View;
import com.fenrora.hongniang.widget.QR2View;
import com.fenrora.hongniang.widget.QR3View;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.ShopEnterView;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements UserView so that userPresenter can call back into it; onDestroy detaches the
 * presenter so those callbacks stop once the activity is gone.
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView {

    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private TextView anchor_guest2_online;
    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private TextureView anchor_view_guest2;
    private TextureView anchor_view_guest3;
    private TextureView anchor_view_guest4;
    private TextureView anchor_view_guest5;
    private TextureView anchor_view_guest6;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private DiamondGiftView animation100;
    private ArrayList<ActionApply> applyUserList;
    private BDDialog bdDialog;
    private DialogHandler dialogHandler;
    private GiftAfterView giftAfterView;
    private GiftHandler giftHandler;
    /**
     * Gates owner-only behaviour: camera preview and publishing in showOwnerStream, the
     * applicant/online counter, and the closing event posted from onDestroy.
     */
    private boolean isOwner;
    /**
     * Start timestamp in milliseconds; onDestroy subtracts it from the current time to report
     * elapsed duration.
     */
    private long kbTime;
    private LaborEnterView laborEnterView;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    private MaoziEnterView mzEnterView;
    private ArrayList<ChatMessage> onlineList;
    /**
     * Only read in onDestroy, where a value above 300 for an owner triggers a report that carries
     * it scaled down by ten.
     */
    private float ownerSy;
    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private RedPacketView redPacketView;
    private ShopEnterView shopEnterView;
    private QRHandler qrHandler;
    private CardDismissHandler cardDismissHandler;
    private String rid;
    private UserPresenter userPresenter;
    private ZegoLiveRoom zegoLiveRoom;
    protected FURenderer mFURenderer;
    /**
     * Position in this list is the seat: index 0 plays into anchor_view and indices 1 to 6 into
     * anchor_view_guest1 to anchor_view_guest6, so reordering the list moves streams between
     * views.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;

    /**
     * Every message runs hitEgg on the main thread, whatever its what value.
     */
    private Handler eggHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hitEgg();
        }
    };

    /**
     * Cancels every pending Handler message before leaveRoom and before the player releases, so no
     * delayed callback runs against dismissed dialogs, cleared animators or released players.
     */
    @Override
    protected void onDestroy() {
        if (freeHandler != null)
            freeHandler.removeCallbacksAndMessages(null);
        if (bdHandler != null)
            bdHandler.removeCallbacksAndMessages(null);
        if (bdDialog != null){
            if (bdDialog.isShowing())
                bdDialog.dismiss();
        }
        // For example, ownerSy = 450.7 is cast to 450 before the integer division, so the event
        // carries 45, together with the milliseconds elapsed since kbTime.
        if (isOwner && ownerSy > 300){
            EventBus.getDefault().post(new CustomEvent(40011,System.currentTimeMillis()-kbTime,(long)ownerSy/10));
        }
        if (angel1View != null)
            angel1View.clearAnimator();
        if (angel2View != null)
            angel2View.clearAnimator();
        if (angel3View != null)
            angel3View.clearAnimator();
        if (qr1View != null)
            qr1View.clearAnimator();
        if (qr2View != null)
            qr2View.clearAnimator();
        if (qr3View != null)
            qr3View.clearAnimator();
        if (mzEnterView != null)
            mzEnterView.clearAnimator();
        if (shopEnterView != null)
            shopEnterView.clearAnimator();
        if (laborEnterView != null)
            laborEnterView.clearAnimator();
        if (animation100 != null)
            animation100.clearAnimator();
        userPresenter.detachView();
        if(angelHandler != null)
            angelHandler.removeCallbacksAndMessages(null);
        // Setting a handler to null after clearing it drops the reference to its anonymous class,
        // which holds this activity.
        angelHandler = null;
        dialogHandler.removeCallbacksAndMessages(null);
        if (giftHandler != null)
            giftHandler.removeCallbacksAndMessages(null);
        giftHandler = null;
        // The 88888 event is posted while this activity is still registered, and only then does it
        // unregister from EventBus.
        EventBus.getDefault().post(new CustomEvent(88888));
        EventBus.getDefault().unregister(this);
        // By this point the delayed-message handlers above have been emptied, so none of their
        // callbacks fire after the room is left.
        leaveRoom();
        if (eggHandler != null)
            eggHandler.removeCallbacksAndMessages(null);
        eggHandler = null;
        if (countHandler != null)
            countHandler.removeCallbacksAndMessages(null);
        countHandler = null;
        if (acChangeHandler != null)
            acChangeHandler.removeCallbacksAndMessages(null);
        acChangeHandler = null;
        acXAnimator = null;
        acYAnimator = null;
        if (redHandler != null)
            redHandler.removeCallbacksAndMessages(null);
        redHandler = null;
        // Called without null checks, so these two views must have been assigned before the
        // activity is destroyed.
        redPacketView.clearAnimator();
        giftAfterView.clearAnimator();
        if (afterViewHandler != null){
            afterViewHandler.removeCallbacksAndMessages(null);
            afterViewHandler = null;
        }
        if (cardDismissHandler != null)
            cardDismissHandler.removeCallbacksAndMessages(null);
        if (qrHandler != null)
            qrHandler.removeCallbacksAndMessages(null);
        if (spoofHandler != null){
            spoofHandler.removeCallbacksAndMessages(null);
            spoofHandler = null;
        }
        if (laborHandler != null){
            laborHandler.removeCallbacksAndMessages(null);
            laborHandler = null;
        }
        // Each player is stopped, released and then set to null. The null check means a player
        // that was never created is skipped, and the released instance is not used again.
        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer2 != null){
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        if (mediaPlayer3 != null){
            mediaPlayer3.stop();
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        if (mediaPlayer4 != null){
            mediaPlayer4.stop();
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if (mediaPlayer5 != null){
            mediaPlayer5.stop();
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        // The superclass teardown runs last, after all room, handler and media resources here have
        // been released.
        super.onDestroy();
    }

    /**
     * Any message posts event 60014 and then closes the activity.
     */
    private Handler freeHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EventBus.getDefault().post(new CustomEvent(60014));
            finish();
        }
    };

    /**
     * Any message re-runs checkAngelList on the main thread.
     */
    private Handler angelHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };

    /**
     * Hides maoZiView with visibility 4 (View.INVISIBLE), so it keeps its layout space. The null
     * check skips the case where the view has not been assigned.
     */
    private Handler spoofHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maoZiView != null)
                maoZiView.setVisibility(4);
        }
    };

    /**
     * Hides treeView the same way when a message arrives.
     */
    private Handler laborHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView != null)
                treeView.setVisibility(4);
        }
    };

    /**
     * On any message, refreshes giftAfterView with the fixed value 90 and the current giftList.
     */
    private Handler afterViewHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null)
                giftAfterView.updateView(90, giftList);
        }
    };

    /**
     * Sets things up in a fixed order. The beauty renderer and the static filter factory and
     * config are registered before initSDK, and the view and AV settings are applied right after
     * the initSDK call returns, without waiting for its callback.
     */
    private void initRoom() {
        zegoLiveRoom = new ZegoLiveRoom();
        // An existing mFURenderer is reused, so calling initRoom again does not build a second
        // renderer.
        if (mFURenderer == null) {
            mFURenderer = new FURenderer.Builder(this)
                    .maxFaces(7).inputTextureType(0)
                    .build();
        }
        // Registers with the static ZegoExternalVideoFilter a factory that wraps mFURenderer, so
        // video frames go through that renderer.
        ZegoExternalVideoFilter.setVideoFilterFactory(new VideoFilterFactoryDemo(VideoFilterFactoryDemo.FilterType.FilterType_ASYNCI420Mem, mFURenderer), 0);
        // Static SDK config, so it is set before initSDK rather than on the instance.
        ZegoLiveRoom.setConfig("audio_encoder_samplerate=48000");
        // Zego app id
        zegoLiveRoom.initSDK(0L, Config.GEGO_APPSIGN, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int i) {
                Log.d("XQRoomAngelActivity==", "onInitSDK: " + i);
                // A result code of 0 means success: the latency mode is set, then loginRoom runs.
                // Any other code shows the "room initialization failed" toast and closes the
                // activity, so loginRoom is never reached.
                if (i == 0) {
                    zegoLiveRoom.setLatencyMode(2);
                    loginRoom();
                } else {
                    ToastUtil.show(XQRoomAngelActivity.this,"房间初始化失败");
                    finish();
                }
            }
        });
        zegoLiveRoom.enableBeautifying(0);
        ZegoAvConfig zegoAvConfig = new ZegoAvConfig(0);
        zegoLiveRoom.setAVConfig(zegoAvConfig);
        // Only onStreamUpdated acts; kick-out, disconnect, reconnect and the other room events are
        // ignored.
        zegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int i, String s, String s1) {

            }

            @Override
            public void onDisconnect(int i, String s) {

            }

            @Override
            public void onReconnect(int i, String s) {

            }

            @Override
            public void onTempBroken(int i, String s) {

            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

            }

            @Override
            public void onStreamUpdated(int i, ZegoStreamInfo[] zegoStreamInfos, String s) {
                // A single callback can carry several streams, and each is handled on its own with
                // the same change type i.
                for (int j=0;j<zegoStreamInfos.length;j++) {
                    ZegoStreamInfo zegoStreamInfo = zegoStreamInfos[j];
                    Log.d("XQRoomAngelActivity==", "onStreamUpdated: Change==" + i + " and " + zegoStreamInfo.streamID);
                    switch (i) {
                        // stream added
                        case 2001:
                            // Matches the stream ID against every seat and plays it into the view
                            // for that seat's index. For example, an ID found at index 3 goes to
                            // anchor_view_guest3. Seats with an empty stream ID are skipped, so an
                            // empty seat never matches. An ID that is in no seat is not played at
                            // all.
                            for (int p=0;p<chatSpeakerList.size();p++) {
                                ChatSpeaker chatSpeaker = chatSpeakerList.get(p);
                                if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && zegoStreamInfo.streamID.equals(chatSpeaker.getStreamId())){
                                    switch (p){
                                        case 0:
                                            zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view);
                                            zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                            break;
                                        case 1:
                                            zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest1);
                                            zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                            break;
                                        case 2:
                                            zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest2);
                                            zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                            break;
                                        case 3:
                                            zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest3);
                                            zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                            break;
                                        case 4:
                                            zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest4);
                                            zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                            break;
                                        case 5:
                                            zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest5);
                                            zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                            break;
                                        case 6:
                                            zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest6);
                                            zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                            break;
                                    }
                                }

                            }
                            break;
                        // stream removed
                        case 2002:
                            // Only stops playback by stream ID; chatSpeakerList and the
                            // TextureView are left unchanged here.
                            if (FormatUtil.isNotEmpty(zegoStreamInfo.streamID))
                                zegoLiveRoom.stopPlayingStream(zegoStreamInfo.streamID);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Publisher events are only logged, and onAuxCallback returns null.
        zegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int i, String s, HashMap<String, Object> hashMap) {
                Log.d("XQRoomAngelActivity==", "onPublishStateUpdate: "+i);
            }

            @Override
            public void onJoinLiveRequest(int i, String s, String s1, String s2) {
            }

            @Override
            public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {
                Log.d("XQRoomAngelActivity==", "onPublishQualityUpdate: "+s);
            }

            @Override
            public AuxData onAuxCallback(int i) {
                return null;
            }

            @Override
            public void onCaptureVideoSizeChangedTo(int i, int i1) {
            }

            @Override
            public void onCaptureVideoFirstFrame() {
            }

            @Override
            public void onCaptureAudioFirstFrame() {

            }

            @Override
            public void onMixStreamConfigUpdate(int i, String s, HashMap<String, Object> hashMap) {

            }
        });
        // Every player callback has an empty body, so play state and quality changes have no
        // effect here.
        zegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback2() {
            @Override
            public void onPlayStateUpdate(int i, String s) {
            }
            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {
            }
            @Override
            public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

            }
            @Override
            public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

            }

            @Override
            public void onVideoSizeChangedTo(String s, int i, int i1) {
            }

            @Override
            public void onRecvRemoteAudioFirstFrame( String s) {
            }

            @Override
            public void onRecvRemoteVideoFirstFrame(String s) {
            }

            @Override
            public void onRenderRemoteVideoFirstFrame(String s) {
            }

            @Override
            public void onRemoteMicStatusUpdate(String s, int i, int i1) {
            }

            @Override
            public void onRemoteCameraStatusUpdate(String s, int i, int i1) {
            }
        });
    }

    /**
     * Owner only. It starts a local camera preview in anchor_view (seat 0), fills the seat-0
     * ChatSpeaker from stored Preference values, then publishes under that seat's stream ID into
     * room rid.
     */
    private void showOwnerStream() {
        if (isOwner){
            zegoLiveRoom.setPreviewView(anchor_view);
            zegoLiveRoom.setPreviewViewMode(1);
            zegoLiveRoom.startPreview();
            try {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
                chatSpeaker.setStreamAvatar(Preference.getString(XQRoomAngelActivity.this, "avatar"));
                // The stream ID is the user ID with "xq" appended; for example, user ID "1024"
                // publishes as "1024xq".
                chatSpeaker.setStreamId(Preference.getString(XQRoomAngelActivity.this, "userId")+"xq");
                chatSpeaker.setStreamName(Preference.getString(XQRoomAngelActivity.this, "userName"));
                chatSpeaker.setGender(Preference.getInt(XQRoomAngelActivity.this, "userGender"));
                chatSpeaker.setLocation(Preference.getString(XQRoomAngelActivity.this, "userProvince"));
                chatSpeaker.setUid(Preference.getString(XQRoomAngelActivity.this, "userId"));
                chatSpeakerList.set(0, chatSpeaker);
                // Publishing comes after seat 0 is filled, so getStreamId returns the newly built
                // ID.
                zegoLiveRoom.startPublishing(chatSpeaker.getStreamId(), rid, 0);
            }catch (Exception e){
                Log.d("XQRoomAngelActivity==", "setOwnerSpeaker:Exception== "+e.getMessage());
            }

        }
    }

    /**
     * Non-owners return at once, so their counter text is never changed.
     */
    private void updateOnlineCount() {
        if (!isOwner)
            return;
        // The text shows the applicant count, then the online count; for example, 3 applicants and
        // 12 online users give "3申请/12在线".
        anchor_guest2_online.setText(String.format("%s申请/%s在线", applyUserList.size(), onlineList.size()));
    }
}
