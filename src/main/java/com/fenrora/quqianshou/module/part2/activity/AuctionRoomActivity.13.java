package com.fenrora.quqianshou.module.part2.activity;

import android.Manifest;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ReleaseActivityUtils;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.AuctionRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.WaveView;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom {
    private static long lastClickTime;
    private FrameLayout mFlVideoContainer;
    private RelativeLayout mRlEmptyContainer;
    private RelativeLayout mRlHaveContainer;
    private WaveView mWaveNoVideoHeadView;
    private AuctionRoomSpeakerManagerLayout mArsmlContainer;
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    private UserPreferDialog userPreferDialog;
    private ActionOnBind onBind;
    private View layout_tip;
    private TextView tv_tip;
    private View iv_tip_close;
    private boolean isOwner;
    private boolean sendGiftShowed;
    private boolean mIsOpenGiftVoice;
    private ArrayList<ChatMessage> mEnterRoomUsers;
    /**
     * Read by fixed index up to 7, so it must hold at least eight entries or get() throws. Slots
     * 0–4 are mic seats and 5–7 are visitors. The callbacks do not all give an index the same
     * role, so check each method before moving an entry.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;

    //展示礼物
    private void showGift(ChatMessage chatMessage) {
        // Id -1 is the luxury path. It prefixes CND_PAG itself, uses show type 0, and never sets
        // sendGiftShowed.
        if (chatMessage.getGiftId() == -1) {
            showAfterView = false;
            EffectAnimBuild effectAnim = new EffectAnimBuild.Builder()
                    .setIsAssets(false)
                    .setAvatar(RoomHelper.INSTANCE.getAllAvatar(chatMessage.getAvatar()))
                    .setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(chatMessage.getReceiverAvatar()))
                    .setReplaceAvatarIndex(chatMessage.getReplaceAvatarIndex())
                    .setReplaceTextIndex(chatMessage.getReplaceTextIndex())
                    .setName(chatMessage.getNickName())
                    .setReceiveName(chatMessage.getReceiverName())
                    .setGender(chatMessage.getGender())
                    .setReceiveGender(chatMessage.getReceiverGender())
                    .setCommonContent(RoomHelper.INSTANCE.getEffectLuxuryContent(chatMessage))
                    .setAnimAni(Config.CND_PAG + chatMessage.getLuxuryAndrPag())
                    .setPagShowType(0)
                    .build();
            mEffectAnimHelper.play(effectAnim, 0);
            return;
        }
        //礼物
        sendGiftShowed = true;
        String pagUrl = getAnimation(chatMessage);
        String audio = getMusic(chatMessage);
        // Only URLs containing ".pag" are played. Anything else, including an empty URL, posts
        // message 6 immediately.
        if (FormatUtil.isNotEmpty(pagUrl) && pagUrl.contains(".pag")) {
            try {
                // Gift 63 alone sets showAfterView and schedules handler messages 7 after 7000 ms
                // and 6 after 15000 ms. Every other gift clears the flag.
                if (chatMessage.getGiftId() == 63) {
                    showAfterView = true;
                    mLifeHandler.sendEmptyMessageDelayed(7, 7000);
                    mLifeHandler.sendEmptyMessageDelayed(6, 15000);
                } else {
                    showAfterView = false;
                }
                if (chatMessage.getGiftId() == 69) {//酷子
                    showKuZi(chatMessage);
                }
                EffectAnimBuild effectAnim = new EffectAnimBuild.Builder()
                        .setAnimAni(pagUrl)
                        .setIsAssets(false)
                        .setPagShowType(chatMessage.getGiftId() > 1000 ? 2 : 3)
                        .setAnimVoice(audio)
                        .build();
                mEffectAnimHelper.play(effectAnim, 0);
            } catch (Exception e) {
                mLifeHandler.sendEmptyMessage(6);
            }
        } else {
            mLifeHandler.sendEmptyMessage(6);
        }
    }

    private void playSound(String audio) {
        try {
            // Null or empty names return. Playback errors are swallowed, so a missing sound never
            // interrupts the gift.
            if (FormatUtil.isEmpty(audio)) {
                return;
            }
            // The URL is CND_MUSIC followed by the file name. mIsOpenGiftVoice is passed through
            // on every call.
            LMediaPlayerManger.getInstance().playMusic(String.format("%s%s", Config.CND_MUSIC, audio), 0, mIsOpenGiftVoice);
        } catch (Exception ignored) {
        }
    }

    /**
     * The views are looked up lazily on the first call and then reused.
     */
    private void showKuZi(ChatMessage chatMessage) {
        if (layout_tip == null) {
            layout_tip = findViewById(R.id.layout_tip);
        }
        if (tv_tip == null) {
            tv_tip = findViewById(R.id.tv_tip);
        }
        if (iv_tip_close == null) {
            iv_tip_close = findViewById(R.id.iv_tip_close);
        }
        // The pants tip is shown only to the owner or to the receiver whose id equals the stored
        // "userId". Click handlers are reattached on every call.
        if (chatMessage.getGiftId() == 69 && (isOwner || chatMessage.getReceiverId().equals(Preference.getString(AuctionRoomActivity.this, "userId")))) {
            layout_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
            layout_tip.setOnClickListener(v -> {
                layout_tip.setVisibility(View.GONE);
                CommonHelper.toHtmlUrl(AuctionRoomActivity.this, "address");
            });
            iv_tip_close.setOnClickListener(v -> {
                layout_tip.setVisibility(View.GONE);
            });
        }
    }

    private String getMusicById(int giftId) {
        String content = Preference.getString(AuctionRoomActivity.this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // The first entry with a matching id wins. No match, empty storage or any
                    // parse error returns null. A matching entry without "music" returns an empty
                    // string.
                    if (object.optInt("id") == giftId) {
                        return object.optString("music");
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    private void showBindAnim() {
        String content = Preference.getString(AuctionRoomActivity.this, "KEY_LOVER_BIND_ANIM");
        // With no stored bind animation nothing is played. Failures, including a null onBind, are
        // only printed.
        if (FormatUtil.isEmpty(content)) {
            return;
        }
        try {
            //绑定动画
            String music = Preference.getString(AuctionRoomActivity.this, "key_music_lover");
            String srcAvatar, dstAvatar;
            // Sender gender 1 puts the sender in the first avatar slot. Otherwise the two are
            // swapped, so the first slot is always set to gender 1 and the second to gender 2.
            if (this.onBind.getSendGender() == 1) {
                srcAvatar = this.onBind.getSendAvatar();
                dstAvatar = this.onBind.getReceiveAvatar();
            } else {
                srcAvatar = this.onBind.getReceiveAvatar();
                dstAvatar = this.onBind.getSendAvatar();
            }
            ArrayList<Integer> avatarList = new ArrayList<>();
            avatarList.add(19);
            avatarList.add(20);
            EffectAnimBuild effectAnim = new EffectAnimBuild.Builder()
                    .setAnimAni(Config.CND_PAG + content)
                    .setAnimVoice(music)
                    .setAvatar(RoomHelper.INSTANCE.getAllAvatar(srcAvatar))
                    .setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(dstAvatar))
                    .setGender(1)
                    .setReceiveGender(2)
                    .setReplaceAvatarIndex(avatarList)
                    .build();
            mEffectAnimHelper.play(effectAnim, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideCustomDialog() {
        // Only a dialog that exists and is showing is dismissed.
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    @Override
    public void onJoinChannelSuccess(String channelName, int uid, int elapsed) {
        // Engine callbacks arrive off the main thread, and views are touched here.
        runOnUiThread(() -> {
            ChatSpeaker ownerSpeaker = chatSpeakerList.get(1);
            ChatSpeaker speakerLeft = chatSpeakerList.get(2);
            ChatSpeaker speakerRight = chatSpeakerList.get(3);
            ChatSpeaker speakerAux = chatSpeakerList.get(4);
            //标记自己是否进行本地视频渲染
            if (isOwner) {
                setupLocalVideo(0);
            }
            if (String.format("%s", uid).equals(ownerSpeaker.getUid())) {
                setupLocalVideo(1);
            }
            if (String.format("%s", uid).equals(speakerLeft.getUid())) {
                setupLocalVideo(2);
            }
            if (String.format("%s", uid).equals(speakerRight.getUid())) {
                setupLocalVideo(3);
            }
            if (String.format("%s", uid).equals(speakerAux.getUid())) {
                setupLocalVideo(4);
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Every joining remote user is unmuted for audio and video. The mute helpers narrow this
        // down later.
        rtcEngine().muteRemoteAudioStream(uid, false);
        rtcEngine().muteRemoteVideoStream(uid, false);
    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // Only the STARTING state for the seat 1 user replaces the main video. All other uids and
        // states are ignored.
        if (state == Constants.REMOTE_VIDEO_STATE_STARTING) {
            runOnUiThread(() -> {
                ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
                if (String.format("%s", uid).equals(mainSpeaker.getUid())) {
                    setupRemoteVideo(uid);
                }
            });
        }
    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
        super.onLocalVideoStateChanged(source, state, error);
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        runOnUiThread(() -> {
            // A null array resets every meter and the wave to zero.
            if (speakers == null) {
                mArsmlContainer.ownerSpeakerMicAnim(0);
                mArsmlContainer.otherSpeakerMicAnim(0, 0);
                mArsmlContainer.otherSpeakerMicAnim(1, 0);
                mArsmlContainer.otherSpeakerMicAnim(2, 0);
                startSetJiaBinAnim(0);
            } else {
                ChatSpeaker ownerSpeaker = chatSpeakerList.get(0);
                ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
                ChatSpeaker speakerLeft = chatSpeakerList.get(2);
                ChatSpeaker speakerRight = chatSpeakerList.get(3);
                ChatSpeaker speakerAux = chatSpeakerList.get(4);
                String userId = Preference.getString(AuctionRoomActivity.this, "userId");
                for (int index = 0; index < speakers.length; index++) {
                    IRtcEngineEventHandler.AudioVolumeInfo speaker = speakers[index];
                    if (speaker == null) {
                        continue;
                    }
                    // A volume entry with uid 0 is the local user. The owner's own volume drives
                    // the owner meter. Anyone else's drives every seat whose uid equals the stored
                    // "userId".
                    if (speaker.uid == 0) {
                        if (isOwner) {
                            mArsmlContainer.ownerSpeakerMicAnim(speaker.volume);
                        } else {
                            if (FormatUtil.isNotEmpty(mainSpeaker.getUid()) && mainSpeaker.getUid().equals(userId)) {
                                startSetJiaBinAnim(speaker.volume);
                            }
                            if (FormatUtil.isNotEmpty(speakerLeft.getUid()) && speakerLeft.getUid().equals(userId)) {
                                mArsmlContainer.otherSpeakerMicAnim(0, speaker.volume);
                            }
                            if (FormatUtil.isNotEmpty(speakerRight.getUid()) && speakerRight.getUid().equals(userId)) {
                                mArsmlContainer.otherSpeakerMicAnim(1, speaker.volume);
                            }
                            if (FormatUtil.isNotEmpty(speakerAux.getUid()) && speakerAux.getUid().equals(userId)) {
                                mArsmlContainer.otherSpeakerMicAnim(2, speaker.volume);
                            }
                        }
                    } else {
                        // Remote uids are matched as decimal strings against each seat, so one uid
                        // can drive several meters.
                        String interactUid = String.valueOf(speaker.uid);
                        if (FormatUtil.isNotEmpty(ownerSpeaker.getUid()) && ownerSpeaker.getUid().equals(interactUid)) {
                            mArsmlContainer.ownerSpeakerMicAnim(speaker.volume);
                        }
                        if (FormatUtil.isNotEmpty(mainSpeaker.getUid()) && mainSpeaker.getUid().equals(interactUid)) {
                            startSetJiaBinAnim(speaker.volume);
                        }
                        if (FormatUtil.isNotEmpty(speakerLeft.getUid()) && speakerLeft.getUid().equals(interactUid)) {
                            mArsmlContainer.otherSpeakerMicAnim(0, speaker.volume);
                        }
                        if (FormatUtil.isNotEmpty(speakerRight.getUid()) && speakerRight.getUid().equals(interactUid)) {
                            mArsmlContainer.otherSpeakerMicAnim(1, speaker.volume);
                        }
                        if (FormatUtil.isNotEmpty(speakerAux.getUid()) && speakerAux.getUid().equals(interactUid)) {
                            mArsmlContainer.otherSpeakerMicAnim(2, speaker.volume);
                        }
                    }
                }
            }
        });
    }

    //渲染远端视频画布
    private void setupRemoteVideo(int uid) {
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getApplicationContext());
        surfaceView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int left = 0;
                int top = 0;
                //计算裁剪区域的宽度和高度
                Rect rect = new Rect();
                // The visible rect covers only the on-screen part, so a partly hidden view gets a
                // smaller clip. The corners are 24 px.
                view.getGlobalVisibleRect(rect);
                int right = rect.right - rect.left - left;
                int bottom = rect.bottom - rect.top - top;
                //指定Outline对象为圆角矩形
                outline.setRoundRect(new Rect(left, top, right, bottom), 24);
            }
        });
        //为SurfaceView设置裁剪选项
        surfaceView.setClipToOutline(true);
        mRlEmptyContainer.setVisibility(View.GONE);
        mRlHaveContainer.setVisibility(View.VISIBLE);
        // Clearing first keeps a single renderer in the container.
        mFlVideoContainer.removeAllViews();
        mFlVideoContainer.addView(surfaceView);
        ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
        if (FormatUtil.isNotEmpty(mainSpeaker.getUid())) {
            mainVideoScreenData(mainSpeaker.getVideoStatus() == 0, !mainSpeaker.isSpeakerMute());
        }
        VideoCanvas videoCanvas = new VideoCanvas(surfaceView, 1, uid);
        if (rtcEngine() != null) {
            rtcEngine().setupRemoteVideo(videoCanvas);
        }
    }

    private void setupLocalVideo(int interactIndex) {
        if (rtcEngine() == null) {
            return;
        }
        // Seat 1 gets camera and microphone with a local preview in the main container. Every
        // other seat is audio only.
        if (interactIndex == 1) {
            ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
            if (UserManager.getUid().equals(mainSpeaker.getUid())) {
                updateLocalRoleInfo(true);
            }
            TextureView textureView = new TextureView(this);
            textureView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int left = 0;
                    int top = 0;
                    //计算TextureView裁剪区域的宽度和高度
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    int right = rect.right - rect.left - left;
                    int bottom = rect.bottom - rect.top - top;
                    //指定Outline对象为圆角矩形
                    outline.setRoundRect(new Rect(left, top, right, bottom), 24);
                }
            });
            //为TextureView设置裁剪选项
            textureView.setClipToOutline(true);
            if (interactIndex == 1) {
                mRlEmptyContainer.setVisibility(View.GONE);
                mRlHaveContainer.setVisibility(View.VISIBLE);
                mFlVideoContainer.removeAllViews();
                mFlVideoContainer.addView(textureView);
                ChatSpeaker currentSpeaker = chatSpeakerList.get(1);
                if (FormatUtil.isNotEmpty(currentSpeaker.getUid())) {
                    mainVideoScreenData(currentSpeaker.getVideoStatus() == 0, !currentSpeaker.isSpeakerMute());
                }
            }
            // Uid 0 in the canvas means the local user. Mirroring is disabled, so viewers and the
            // preview see the same orientation.
            rtcEngine().setupLocalVideo(new VideoCanvas(textureView, 1, 0));
            rtcEngine().setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_DISABLED);
            rtcEngine().enableLocalVideo(true);
            rtcEngine().enableLocalAudio(true);
            rtcEngine().enableAudio();
            rtcEngine().enableVideo();
            rtcEngine().startPreview();
        } else {
            rtcEngine().enableAudio();
            rtcEngine().enableLocalAudio(true);
            // With microphone permission the user publishes audio as a broadcaster without the
            // camera. Without it the user drops to audience.
            if (OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
                channelMediaOptions.publishCameraTrack = false;
                channelMediaOptions.publishMicrophoneTrack = true;
                channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                rtcEngine().updateChannelMediaOptions(channelMediaOptions);
            } else {
                rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            }
            ChatSpeaker currentSpeaker = chatSpeakerList.get(interactIndex);
            if (FormatUtil.isNotEmpty(currentSpeaker.getUid())) {
                mainVideoScreenData(currentSpeaker.getVideoStatus() == 0, !currentSpeaker.isSpeakerMute());
            }
        }
    }

    private void releaseRemoteAudioStream(String userId) {
        if (FormatUtil.isEmpty(userId)) {
            return;
        }
        // Seat 0's user and the local user are never touched here. An empty id returns early, and
        // a non-numeric id throws.
        ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
        if (userId.equals(chatSpeaker.getUid())) {
            return;
        }
        if (userId.equals(Preference.getString(AuctionRoomActivity.this, "userId"))) {
            return;
        }
        if (rtcEngine() != null) {
            rtcEngine().muteRemoteAudioStream(Integer.parseInt(userId), false);
        }
    }

    //禁止拉流
    private void jinzhiLaLiu() {
        //二麦
        ChatSpeaker speakerLeft = chatSpeakerList.get(2);
        ChatSpeaker speakerCenterLeft = chatSpeakerList.get(3);
        ChatSpeaker speakerCenterRight = chatSpeakerList.get(4);
        // Seats 0 and 1 are applied first and follow their own mute flag, unless the seat holds
        // the local user. The later seats and visitors skip any uid equal to seat 0 or 1, so a
        // user in two slots keeps the seat 0/1 setting.
        ChatSpeaker speakerCenter = chatSpeakerList.get(0);
        ChatSpeaker ownerSpeaker = chatSpeakerList.get(1);
        if (FormatUtil.isNotEmpty(speakerCenter.getUid()) && (!UserManager.getUid().equals(speakerCenter.getUid()))) {
            rtcEngine().muteRemoteAudioStream(Integer.parseInt(speakerCenter.getUid()), speakerCenter.isSpeakerMute());
        }
        if (FormatUtil.isNotEmpty(ownerSpeaker.getUid()) && (!UserManager.getUid().equals(ownerSpeaker.getUid()))) {
            rtcEngine().muteRemoteAudioStream(Integer.parseInt(ownerSpeaker.getUid()), ownerSpeaker.isSpeakerMute());
        }
        //二麦
        if (FormatUtil.isNotEmpty(speakerLeft.getUid()) && !speakerLeft.getUid().equals(speakerCenter.getUid())
                && !speakerLeft.getUid().equals(ownerSpeaker.getUid())) {
            if (rtcEngine() != null) {
                rtcEngine().muteRemoteAudioStream(Integer.parseInt(speakerLeft.getUid()), speakerLeft.isSpeakerMute());
            }
        }
        if (FormatUtil.isNotEmpty(speakerCenterLeft.getUid()) && !speakerCenterLeft.getUid().equals(speakerCenter.getUid())
                && !speakerCenterLeft.getUid().equals(ownerSpeaker.getUid())) {
            if (rtcEngine() != null) {
                rtcEngine().muteRemoteAudioStream(Integer.parseInt(speakerCenterLeft.getUid()), speakerCenterLeft.isSpeakerMute());
            }
        }
        if (FormatUtil.isNotEmpty(speakerCenterRight.getUid()) && !speakerCenterRight.getUid().equals(speakerCenter.getUid())
                && !speakerCenterRight.getUid().equals(ownerSpeaker.getUid())) {
            if (rtcEngine() != null) {
                rtcEngine().muteRemoteAudioStream(Integer.parseInt(speakerCenterRight.getUid()), speakerCenterRight.isSpeakerMute());
            }
        }
        //游客
        ChatSpeaker visitorA = chatSpeakerList.get(5);
        ChatSpeaker visitorB = chatSpeakerList.get(6);
        ChatSpeaker visitorC = chatSpeakerList.get(7);
        if (FormatUtil.isNotEmpty(visitorA.getUid()) && !visitorA.getUid().equals(speakerCenter.getUid()) && !visitorA.getUid().equals(ownerSpeaker.getUid())) {
            if (rtcEngine() != null) {
                rtcEngine().muteRemoteAudioStream(Integer.parseInt(visitorA.getUid()), true);
            }
        }
        if (FormatUtil.isNotEmpty(visitorB.getUid()) && !visitorB.getUid().equals(speakerCenter.getUid()) && !visitorB.getUid().equals(ownerSpeaker.getUid())) {
            if (rtcEngine() != null) {
                rtcEngine().muteRemoteAudioStream(Integer.parseInt(visitorB.getUid()), true);
            }
        }
        if (FormatUtil.isNotEmpty(visitorC.getUid()) && !visitorC.getUid().equals(speakerCenter.getUid()) && !visitorC.getUid().equals(ownerSpeaker.getUid())) {
            if (rtcEngine() != null) {
                rtcEngine().muteRemoteAudioStream(Integer.parseInt(visitorC.getUid()), true);
            }
        }
    }

    //禁止其他人的拉流
    private void jinzhiOtherLaLiu() {
        // A null or empty list of room users does nothing. Every room user whose uid is in none of
        // the speaker slots is muted. parseInt throws on a non-numeric uid.
        if (CommonHelper.isEmpty(mEnterRoomUsers)) {
            return;
        }
        //已经上麦的拉流不禁止,其他人的拉流都禁止
        List<String> onlineUserList = new ArrayList<>();
        for (ChatSpeaker speaker : chatSpeakerList) {
            onlineUserList.add(speaker.getUid());
        }
        for (ChatMessage enterRoomUser : mEnterRoomUsers) {
            String uid = enterRoomUser.getUid();
            if (!onlineUserList.contains(uid) && rtcEngine() != null) {
                int uid2 = Integer.parseInt(uid);
                rtcEngine().muteRemoteAudioStream(uid2, true);
            }
        }
    }

    //嘉宾说话时显示波纹
    private void startSetJiaBinAnim(int volume) {
        // Above 10 the wave is fully shown and otherwise hidden, with no partial alpha.
        if (volume > 10) {
            mWaveNoVideoHeadView.setAlpha(1);
        } else {
            mWaveNoVideoHeadView.setAlpha(0);
        }
    }

    /**
     * Static, so the 500 ms window is shared by every instance. A rejected click does not move
     * lastClickTime, so the window runs from the last accepted click. Clicks at 0, 300 and 600 ms
     * give accepted, rejected, accepted. A zero or negative gap, such as the same millisecond or a
     * clock set back, is accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This runs after the superclass has saved its state.
        ReleaseActivityUtils.INSTANCE.callOnActivitySaveInstance(this);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_auction_room;
    }

    /**
     * This is true only while a gift 63 effect is in progress.
     */
    private boolean showAfterView;

    private void showQR(LoveDayResponse loveDayResponse) {
    }

    private void checkQRList() {
    }

}
