package com.fenrora.quqianshou.module.part2.activity.auc;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.dorrato.library.PermissionHelper;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.GlideHelper;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.ReleaseActivityUtils;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.AuctionNewRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.auc.AucManagerRoomView;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AuctionNewRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView,
        OnSendGiftResultListener, CheckReceivedUserInRoom, ApplySpeakerListener {

    /**
     * Static, so the double-click window is shared by every instance of this activity.
     */
    private static long lastClickTime;

    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    private UserPreferDialog userPreferDialog;
    private AucRoomHeadTopHelper aucRoomHeadTopHelper;
    private AucRoomSpeakersHelper aucRoomSpeakerHelper;
    private AucManagerRoomView mArlRuleContainer;
    private FrameLayout mFlVideoContainer;
    private RelativeLayout mRlEmptyContainer;
    private RelativeLayout mRlHaveContainer;
    private AuctionNewRoomSpeakerManagerLayout mArsmlContainer;
    private ImageView mIvAuctionMic;
    private PermissionHelper permissionHelper;

    private View layout_tip;
    private TextView  tv_tip;
    private View iv_tip_close;

    private boolean sendGiftShowed;
    private boolean showAfterView;

    private void showGift(ChatMessage obj) {
        if (obj.getGiftId() == -1) {
            showAfterView = false;
            // Id -1 builds the luxury effect from both avatars and names, with the names cut to
            // length 5 and the pag file resolved under Config.CND_PAG.
            EffectAnimBuild build = new EffectAnimBuild.Builder().setIsAssets(false).setAvatar(RoomHelper.INSTANCE.getAllAvatar(obj.getAvatar())).setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(obj.getReceiverAvatar())).setReplaceAvatarIndex(obj.getReplaceAvatarIndex()).setReplaceTextIndex(obj.getReplaceTextIndex()).setName(FormatUtil.subString(obj.getNickName(), 5)).setReceiveName(FormatUtil.subString(obj.getReceiverName(), 5)).setGender(obj.getGender()).setReceiveGender(obj.getReceiverGender()).setCommonContent(RoomHelper.INSTANCE.getEffectLuxuryContent(obj)).setAnimAni(Config.CND_PAG + obj.getLuxuryAndrPag()).setPagShowType(0).build();
            mEffectAnimHelper.play(build, 0);
        } else {
            sendGiftShowed = true;
            String animUrl = getAnimation(obj);
            String animVoice = getMusic(obj);
            if (FormatUtil.isNotEmpty(animUrl) && animUrl.contains(".pag")) {
                try {
                    if (obj.getGiftId() == 63) {
                        showAfterView = true;
                        // Gift 63 queues message 7 at 7 s and message 6 at 15 s. Every other path
                        // that cannot play sends 6 at once, so 6 must stay safe to receive early
                        // or twice.
                        mLifeHandler.sendEmptyMessageDelayed(7,7*1000);
                        mLifeHandler.sendEmptyMessageDelayed(6, 15 * 1000);
                    } else {
                        showAfterView = false;
                    }
                    if (obj.getGiftId() == 69){
                        showKuZi(obj);
                    }
                    // Gift ids above 1000 use show type 2 and all others use 3. An id of -1 never
                    // reaches here because it takes the luxury branch.
                    EffectAnimBuild.Builder builder = new EffectAnimBuild.Builder().setAnimAni(animUrl).setIsAssets(false).setPagShowType(obj.getGiftId() > 1000 ? 2 : 3).setAnimVoice(animVoice);
                    EffectAnimBuild build = builder.build();
                    mEffectAnimHelper.play(build, 0);
                } catch (Exception e) {
                    mLifeHandler.sendEmptyMessage(6);
                }
            } else {
                mLifeHandler.sendEmptyMessage(6);
            }
        }
    }
    private void showKuZi(ChatMessage obj) {
        // The tip views are looked up once, on first use, and cached in the fields.
        if (layout_tip == null) {
            layout_tip = findViewById(R.id.layout_tip);
        }
        if (tv_tip == null) {
            tv_tip = (TextView) findViewById(R.id.tv_tip);
        }
        if (iv_tip_close == null) {
            iv_tip_close = findViewById(R.id.iv_tip_close);
        }
        // 主播或受礼人本人才显示提示
        if (obj.getGiftId() == 69 && (aucRoomSpeakerHelper.isAnchor() || obj.getReceiverId().equals(Preference.getString(this, "userId")))) {
            layout_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
            // Tapping the banner hides it and opens the "address" page. The close icon only hides
            // it.
            layout_tip.setOnClickListener(view -> {
                layout_tip.setVisibility(View.GONE);
                CommonHelper.toHtmlUrl(this, "address");
            });
            iv_tip_close.setOnClickListener(view -> {
                layout_tip.setVisibility(View.GONE);
            });
        }
    }

    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Engine callbacks arrive off the UI thread, so the seat lookup and view changes are
        // posted to it. The loop does not stop at the first match, so every seat holding this uid
        // is set up.
        runOnUiThread(() -> {
            for (int i = 0; i < aucRoomSpeakerHelper.getChatSpeakerList().size(); i++) {
                ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getChatSpeakerList().get(i);

                if (TextUtils.equals(chatSpeaker.getUid(), "" + uid)) {
                    setupLocalVideo(chatSpeaker.getUid(), i);
                }
            }
        });
    }

    /**
     * Holds the activity weakly so a late socket reply neither keeps it alive nor acts after it is
     * destroyed. Results go out through EventBus: 50004 on code 200, otherwise 15002 with the
     * parsed error.
     */
    private static class LoverBindHandler implements OnDataHandler {
        private WeakReference<AuctionNewRoomActivity> weakReference;

        private LoverBindHandler(AuctionNewRoomActivity aucScreen) {
            weakReference = new WeakReference<>(aucScreen);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            Gson gson = new Gson();
            BaseResponse data = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (data.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(50004));
            } else {
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(data.getError())));
            }
        }
    }


    @Override
    public void onUserOffline(int uid, int reason) {

    }


    /**
     * 其他用户加入回调
     *
     * @param uid     其他用户ID
     * @param elapsed 延迟
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        runOnUiThread(() -> {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();

            // The remote view is set up only while the container is empty, so a join or rejoin
            // never replaces a video already shown.
            if (String.format("%s", uid).equals(chatSpeaker.getUid()) && mFlVideoContainer.getChildCount() <= 0) {
                setupRemoteVideo(uid);
            }
        });
    }

    @Override
    public void onRejoinChannelSuccess(String channelNmae, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channelNmae, uid, elapsed);
        runOnUiThread(() -> {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();

            if (String.format("%s", uid).equals(chatSpeaker.getUid()) && mFlVideoContainer.getChildCount() <= 0) {
                setupRemoteVideo(uid);
            }
        });
    }

    /**
     * 远程视频状态改变回调，开始接收加宾的视频流时显示其画面
     *
     * @param uid
     * @param state
     * @param reason
     */
    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // Unlike join and rejoin, a starting stream always rebuilds the guest view, replacing
        // whatever the container held.
        if (state == Constants.REMOTE_VIDEO_STATE_STARTING) {
            runOnUiThread(() -> {
                ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();

                if (String.format("%s", uid).equals(chatSpeaker.getUid())) {
                    setupRemoteVideo(uid);
                }
            });
        }
    }


    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int reason) {

        super.onLocalVideoStateChanged(source, state, reason);

    }

    /**
     * @param speakers 说话者信息，一个数组，包含说话者的 ID 和音量
     * @param i
     */

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int i) {
        runOnUiThread(() -> {
            // A null report resets the owner, seat 1 and guest animations to silent.
            // mArsmlContainer still receives the null array below and handles it itself.
            if (speakers == null) {
                aucRoomHeadTopHelper.ownerSpeakerMicAnim(0);
                mArlRuleContainer.ownerSpeakerMicAnim(0, mArlRuleContainer.isMute());
                startSetJiaBinAnim(0);
            } else {
                ArrayList<ChatSpeaker> chatSpeakers = aucRoomSpeakerHelper.getChatSpeakerList();

                // Indexes 0 to 5 are read unconditionally, so the speaker list must always hold at
                // least six seats, filled or empty. Seat 1 drives mArlRuleContainer, seat 2 the
                // guest mic icon, and seats 3 to 5 positions 0 to 2 of mArsmlContainer.
                ChatSpeaker onlyAnchor = chatSpeakers.get(0);
                ChatSpeaker speakerLeftIcon_1 = chatSpeakers.get(1);
                ChatSpeaker speakerRightIcon_2 = chatSpeakers.get(2);
                ChatSpeaker speakerLeftIcon_3 = chatSpeakers.get(3);
                ChatSpeaker speakerCenterIcon_4 = chatSpeakers.get(4);
                ChatSpeaker speakerRightIcon_5 = chatSpeakers.get(5);
                String userId = Preference.getString(this, "userId");
                for (int i1 = 0; i1 < speakers.length; i1++) {
                    IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo = speakers[i1];
                    if (audioVolumeInfo == null)
                        continue;
                    // In the engine's volume report uid 0 is the local user, so seats are matched
                    // against the stored own userId here rather than against the reported uid.
                    if (audioVolumeInfo.uid == 0) {
                        // The head-top animation for the local user runs only when this user is
                        // the owner. Remote volumes are matched against seat 0's uid instead.
                        if (aucRoomSpeakerHelper.isOwner()) {
                            aucRoomHeadTopHelper.ownerSpeakerMicAnim(audioVolumeInfo.volume);
                        }
                        if (FormatUtil.isNotEmpty(speakerLeftIcon_1.getUid()) && speakerLeftIcon_1.getUid().equals(userId)) {
                            if (speakerLeftIcon_1.isSpeakerMute()) {
                                mArlRuleContainer.ownerSpeakerMicAnim(0, true);
                            } else {
                                mArlRuleContainer.ownerSpeakerMicAnim(audioVolumeInfo.volume, false);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerRightIcon_2.getUid()) && speakerRightIcon_2.getUid().equals(userId)) {
                            if (speakerRightIcon_2.isSpeakerMute()) {
                                startSetJiaBinAnim(0);
                            } else {
                                startSetJiaBinAnim(audioVolumeInfo.volume);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerLeftIcon_3.getUid()) && speakerLeftIcon_3.getUid().equals(userId)) {
                            if (speakerLeftIcon_3.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(0, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(0, audioVolumeInfo.volume);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerCenterIcon_4.getUid()) && speakerCenterIcon_4.getUid().equals(userId)) {
                            if (speakerCenterIcon_4.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(1, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(1, audioVolumeInfo.volume);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerRightIcon_5.getUid()) && speakerRightIcon_5.getUid().equals(userId)) {
                            if (speakerRightIcon_5.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(2, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(2, audioVolumeInfo.volume);
                            }
                        }
                    } else {
                        String uid = String.valueOf(audioVolumeInfo.uid);
                        if (FormatUtil.isNotEmpty(onlyAnchor.getUid()) && onlyAnchor.getUid().equals(uid)) {
                            aucRoomHeadTopHelper.ownerSpeakerMicAnim(audioVolumeInfo.volume);
                        }
                        if (FormatUtil.isNotEmpty(speakerLeftIcon_1.getUid()) && speakerLeftIcon_1.getUid().equals(uid)) {
                            if (speakerLeftIcon_1.isSpeakerMute()) {
                                mArlRuleContainer.ownerSpeakerMicAnim(0, true);
                            } else {
                                mArlRuleContainer.ownerSpeakerMicAnim(audioVolumeInfo.volume, false);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerRightIcon_2.getUid()) && speakerRightIcon_2.getUid().equals(uid)) {
                            if (speakerRightIcon_2.isSpeakerMute()) {
                                startSetJiaBinAnim(0);
                            } else {
                                startSetJiaBinAnim(audioVolumeInfo.volume);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerLeftIcon_3.getUid()) && speakerLeftIcon_3.getUid().equals(uid)) {
                            if (speakerLeftIcon_3.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(0, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(0, audioVolumeInfo.volume);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerCenterIcon_4.getUid()) && speakerCenterIcon_4.getUid().equals(uid)) {
                            if (speakerCenterIcon_4.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(1, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(1, audioVolumeInfo.volume);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerRightIcon_5.getUid()) && speakerRightIcon_5.getUid().equals(uid)) {
                            if (speakerRightIcon_5.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(2, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(2, audioVolumeInfo.volume);
                            }
                        }
                    }
                }
            }
            // This runs for every report, including a null one, after the per-seat updates.
            mArsmlContainer.onAudioVolumeIndication(speakers);
        });
    }

    private void setupRemoteVideo(int uid) {
        // Create a SurfaceView object and add it as a child to the FrameLayout.
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getApplicationContext());

        ViewOutlineProvider provider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                // The outline is sized from the view's visible on-screen area, so a partly hidden
                // view gets a smaller clip. Corners are rounded by 24 px.
                Rect self = new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
                outline.setRoundRect(self, 24);
            }
        };
        surfaceView.setOutlineProvider(provider);
        surfaceView.setClipToOutline(true);
        mRlEmptyContainer.setVisibility(View.GONE);
        mRlHaveContainer.setVisibility(View.VISIBLE);
        // Old views are cleared first, so the container only ever holds one video view.
        mFlVideoContainer.removeAllViews();
        mFlVideoContainer.addView(surfaceView);
        ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
        if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
            mainVideoScreenData(chatSpeaker.getVideoStatus() == 0, !chatSpeaker.isSpeakerMute());
        }
        // Render the remote user's video in the SurfaceView.
        VideoCanvas videoCanvas = new VideoCanvas(surfaceView, Constants.RENDER_MODE_HIDDEN, uid);

        // Without an engine the view is still shown but no stream is bound to it.
        if (rtcEngine() != null) {
            // Initializes the video view of a remote user.
            rtcEngine().setupRemoteVideo(videoCanvas);
        }

    }

    private void setupLocalVideo(String uid, int index) {

        if (rtcEngine() == null) {
            return;
        }
        /**表示的是第三个位置，也就是加宾位置，进行下判断*/
        if (index == 2) {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(uid);
            if (UserManager.getUid().equals(aucRoomSpeakerHelper.getGuestSpeakers().getUid())) {
                updateLocalRoleInfo(true);
                //配置Client角色为直播
                setClientRole(Constants.CLIENT_ROLE_BROADCASTER, UserManager.getUid());

                // The local preview uses a TextureView with the same rounded clip as the remote
                // SurfaceView.
                TextureView textureView = new TextureView(this);
                ViewOutlineProvider provider = new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        Rect rect = new Rect();
                        view.getGlobalVisibleRect(rect);
                        Rect self = new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
                        outline.setRoundRect(self, 24);
                    }
                };
                textureView.setOutlineProvider(provider);
                textureView.setClipToOutline(true);
                mRlEmptyContainer.setVisibility(View.GONE);
                mRlHaveContainer.setVisibility(View.VISIBLE);
                mFlVideoContainer.removeAllViews();
                mFlVideoContainer.addView(textureView);

                rtcEngine().setupLocalVideo(new VideoCanvas(textureView, Constants.RENDER_MODE_HIDDEN, 0));
                rtcEngine().setLocalVideoMirrorMode(2);

                rtcEngine().enableLocalVideo(true);
                rtcEngine().enableLocalAudio(true);
                rtcEngine().enableAudio();
                rtcEngine().enableVideo();
                rtcEngine().startPreview();


                //自己在加宾位上麦
                muteLocalAudioStream(aucRoomSpeakerHelper.getGuestSpeakers().isSpeakerMute(), uid);
            } else {
                if (chatSpeaker != null) {
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                        setupRemoteVideo(Integer.parseInt(uid));
                    }
                }
            }


            // After either path, the screen data is refreshed from the guest seat: a video status
            // of 0 and an unmuted seat map to the two flags.
            ChatSpeaker chatSpeaker1 = aucRoomSpeakerHelper.getGuestSpeakers();
            if (FormatUtil.isNotEmpty(chatSpeaker1.getUid())) {
                mainVideoScreenData(chatSpeaker1.getVideoStatus() == 0, !chatSpeaker1.isSpeakerMute());
            }
        } else {
            ChatSpeaker speaker = aucRoomSpeakerHelper.getChatSpeakerList().get(index);
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
            // A non-guest seat whose uid equals the guest's only refreshes the screen data. No
            // role or audio change is made for it.
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && TextUtils.equals(chatSpeaker.getUid(), speaker.getUid())) {
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                    mainVideoScreenData(chatSpeaker.getVideoStatus() == 0, !chatSpeaker.isSpeakerMute());
                }
            } else {
                if (TextUtils.equals(speaker.getUid(), UserManager.getUid())) {
                    //配置Client角色为直播
                    setClientRole(Constants.CLIENT_ROLE_BROADCASTER, speaker.getUid());
                    //有录音权限时按麦位状态静音，否则关闭音频
                    if (permissionHelper.isGranted("android.permission.RECORD_AUDIO")) {
                        muteLocalAudioStream(speaker.isSpeakerMute(), speaker.getUid());
                    } else {
                        // Without record permission, audio is disabled and the seat's rank is
                        // updated by id rather than merely muted.
                        disableAudio(speaker.getUid());
                        aucRoomSpeakerHelper.updateSpeakersRankById(speaker.getUid(), true);
                    }
                }
            }
        }
    }

    private void startSetJiaBinAnim(int volume) {
        // Volumes above 10 show the animated mic. At 10 or below the static icon follows the
        // guest's mute state, and with no guest seated the icon is left unchanged.
        if (volume > 10) {
            GlideHelper.loadGif(mIvAuctionMic, R.drawable.ic_voice_ani);
        } else {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                mIvAuctionMic.setImageResource(chatSpeaker.isSpeakerMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
            }
        }
    }



    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Taps closer than 500 ms count as repeats. Only accepted taps move lastClickTime, so taps
        // at 0, 300 and 600 ms give accepted, rejected, accepted. A zero or negative gap is
        // accepted.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ReleaseActivityUtils.INSTANCE.callOnActivitySaveInstance(this);
    }

    private void checkQRList() {
    }

    private void showQR(LoveDayResponse loveDayResponse) {
    }


    @Override
    public boolean isSupportForbidSecure() {
        return true;
    }


    @Override
    public int layoutResId() {
        return R.layout.activity_auction_new_room;
    }

}
