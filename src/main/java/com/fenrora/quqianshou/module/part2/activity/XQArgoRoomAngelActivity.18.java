package com.fenrora.quqianshou.module.part2.activity;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import java.util.ArrayList;

/**
 * Room screen with seven video seats. Index 0 is the owner's seat and indexes 1 to 6 are guest
 * seats. Each seat has a video container (layout_userN), a placeholder (layout_userNN) that is
 * hidden while video shows, and, for guests, an invite icon, a group whose alpha shows or hides
 * it, a mask and two mic icons.
 */
public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView,
        View.OnClickListener, CountDownHelper.OnCountDownListener, OnSendGiftResultListener,
        RtcEngineEventHandler, CheckReceivedUserInRoom {

    private boolean isOwner;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private View layout_group2;
    private View layout_group3;
    private View layout_group4;
    private View layout_group5;
    private View layout_group6;
    private View layout_group7;
    private View layout_area1;
    private View layout_area2;
    private View layout_area3;
    private View layout_area4;
    private View layout_area5;
    private View layout_area6;
    private ImageView anchor_view_guest1_invite;
    private ImageView anchor_view_guest2_invite;
    private ImageView anchor_view_guest3_invite;
    private ImageView anchor_view_guest4_invite;
    private ImageView anchor_view_guest5_invite;
    private ImageView anchor_view_guest6_invite;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest11; //上麦用户进入房间时拿的是这个view，房主进入房间中拿的是 anchor_mic_guest1
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest22;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest33;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest44;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest55;
    private ImageView anchor_mic_guest6;
    private ImageView anchor_mic_guest66;

    FrameLayout layout_user0;
    FrameLayout layout_user1;
    FrameLayout layout_user2;
    FrameLayout layout_user3;
    FrameLayout layout_user4;
    FrameLayout layout_user5;
    FrameLayout layout_user6;
    View layout_user00;
    View layout_user11;
    View layout_user22;
    View layout_user33;
    View layout_user44;
    View layout_user55;
    View layout_user66;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    private ImageView mIvVideoMask3;
    private ImageView mIvVideoMask4;
    private ImageView mIvVideoMask5;
    private ImageView mIvVideoMask6;

    /**
     * Unbinds the video for one seat and resets that seat's views. An empty agoraId returns before
     * any engine or view change. A non-numeric id throws NumberFormatException, because nothing
     * here catches it.
     */
    protected void removeVideo(String agoraId, boolean isAnchor, int index) {
        if (FormatUtil.isEmpty(agoraId)) {
            return;
        }
        int uid = Integer.parseInt(agoraId);
        // isAnchor means the local user's own video. It drops the local role and stops the camera
        // preview instead of touching a remote stream.
        if (isAnchor) {
            LogUtils.log("AngelActivity", "removeVideo uid " + "自己");
            updateLocalRoleInfo(false);
            rtcEngine().stopPreview();
        } else {
            muteRemoteData(uid, true);
            // A canvas with a null view detaches the renderer for this uid while leaving the
            // remote user's data muted.
            rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
        resetSpeakerUi(index);
    }

    /**
     * 处理远端用户离线时 speaker 相关view的ui变化，就是全部用户回到原始样子
     */
    private void resetSpeakerUi(int index) {
        // Indexes outside 0 to 6 change nothing. Seat 0 only clears its video and hides its
        // placeholder; guest seats also show the invite icon again and fade their group to alpha
        // 0.
        switch (index) {
            case 0:
                layout_user0.removeAllViews();
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                // Alpha 0 hides the group but keeps its place in the layout, so the seat grid does
                // not shift.
                layout_group2.setAlpha(0);
                layout_user1.removeAllViews();
                layout_user11.setVisibility(View.GONE);
                mIvVideoMask1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group3.setAlpha(0);
                layout_user2.removeAllViews();
                layout_user22.setVisibility(View.GONE);
                mIvVideoMask2.setVisibility(View.INVISIBLE);
                break;
            case 3:
                anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                layout_group4.setAlpha(0);
                layout_user3.removeAllViews();
                layout_user33.setVisibility(View.GONE);
                mIvVideoMask3.setVisibility(View.INVISIBLE);
                break;
            case 4:
                anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                layout_group5.setAlpha(0);
                layout_user4.removeAllViews();
                layout_user44.setVisibility(View.GONE);
                mIvVideoMask4.setVisibility(View.INVISIBLE);
                break;
            case 5:
                anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                layout_group6.setAlpha(0);
                layout_user5.removeAllViews();
                layout_user55.setVisibility(View.GONE);
                mIvVideoMask5.setVisibility(View.INVISIBLE);
                break;
            case 6:
                anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                layout_group7.setAlpha(0);
                layout_user6.removeAllViews();
                layout_user66.setVisibility(View.GONE);
                mIvVideoMask6.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 本地视频
     */
    private void setupLocalVideo(int index) {
        // Any failure in this block, including an index with no entry in chatSpeakerList, is only
        // logged. Seat views already changed by then stay changed, and the engine calls after the
        // switch are skipped.
        try {
            SurfaceView localSurfaceView = new SurfaceView(this);
            localSurfaceView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    // The outline is sized from the view's visible rectangle on screen with corner
                    // radius 0. A partly off-screen view is clipped to its visible size.
                    outline.setRoundRect(new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0), 0);
                }
            });
            localSurfaceView.setClipToOutline(true);
            //刷新本地麦位麦克风静音状态
            ChatSpeaker userSpeaker = chatSpeakerList.get(index);
            // The local sending state follows the seat's stored mute flag before any view is
            // touched, so a muted speaker does not send audio once preview starts.
            rtcEngine().muteLocalAudioStream(userSpeaker.isSpeakerMute());


            switch (index) {
                case 0:
                    layout_user0.removeAllViews();
                    // -1, -1 is MATCH_PARENT for width and height, so the surface fills the seat
                    // container.
                    layout_user0.addView(localSurfaceView, -1, -1);
                    layout_user00.setVisibility(View.GONE);
                    Log.d("AngelActivity", "setupLocalVideo2: " + index);
                    break;
                case 1:
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_group2.setAlpha(1);
                    layout_area1.setVisibility(View.VISIBLE);
                    // Both mic icons are given the same image, so whichever one is visible matches
                    // the state. The owner shows the first one and other users show the
                    // doubled-name one.
                    if (!userSpeaker.isSpeakerMute()) {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest1, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest11, false);
                    } else {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest1, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest11, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest11.setVisibility(View.VISIBLE);
                    }
                    // Old children are removed first so a seat never holds two surfaces when it is
                    // set up again.
                    layout_user1.removeAllViews();
                    layout_user1.addView(localSurfaceView, -1, -1);
                    layout_user11.setVisibility(View.GONE);
                    break;
                case 2:
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_group3.setAlpha(1);
                    layout_area2.setVisibility(View.VISIBLE);
                    if (!userSpeaker.isSpeakerMute()) {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest2, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest22, false);
                    } else {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest2, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest22, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest22.setVisibility(View.VISIBLE);
                    }
                    layout_user2.removeAllViews();
                    layout_user2.addView(localSurfaceView, -1, -1);
                    layout_user22.setVisibility(View.GONE);
                    break;
                case 3:
                    anchor_view_guest3_invite.setVisibility(View.GONE);
                    layout_group4.setAlpha(1);
                    layout_area3.setVisibility(View.VISIBLE);
                    if (!userSpeaker.isSpeakerMute()) {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest3, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest33, false);
                    } else {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest3, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest33, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest3.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest33.setVisibility(View.VISIBLE);
                    }
                    layout_user3.removeAllViews();
                    layout_user3.addView(localSurfaceView, -1, -1);
                    layout_user33.setVisibility(View.GONE);
                    break;
                case 4:
                    anchor_view_guest4_invite.setVisibility(View.GONE);
                    layout_group5.setAlpha(1);
                    layout_area4.setVisibility(View.VISIBLE);
                    if (!userSpeaker.isSpeakerMute()) {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest4, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest44, false);
                    } else {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest4, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest44, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest4.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest44.setVisibility(View.VISIBLE);
                    }
                    layout_user4.removeAllViews();
                    layout_user4.addView(localSurfaceView, -1, -1);
                    layout_user44.setVisibility(View.GONE);
                    break;
                case 5:
                    anchor_view_guest5_invite.setVisibility(View.GONE);
                    layout_group6.setAlpha(1);
                    layout_area5.setVisibility(View.VISIBLE);
                    if (!userSpeaker.isSpeakerMute()) {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest5, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest55, false);
                    } else {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest5, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest55, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest5.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest55.setVisibility(View.VISIBLE);
                    }
                    layout_user5.removeAllViews();
                    layout_user5.addView(localSurfaceView, -1, -1);
                    layout_user55.setVisibility(View.GONE);
                    break;
                case 6:
                    anchor_view_guest6_invite.setVisibility(View.GONE);
                    layout_group7.setAlpha(1);
                    layout_area6.setVisibility(View.VISIBLE);
                    if (!userSpeaker.isSpeakerMute()) {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest6, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest66, false);
                    } else {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest6, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest66, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest6.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest66.setVisibility(View.VISIBLE);
                    }
                    layout_user6.removeAllViews();
                    layout_user6.addView(localSurfaceView, -1, -1);
                    layout_user66.setVisibility(View.GONE);
                    break;
            }

            // An empty user id falls back to uid 0. A non-numeric id throws NumberFormatException,
            // which the surrounding catch logs.
            int uid = TextUtils.isEmpty(UserManager.getUid()) ? 0 : Integer.parseInt(UserManager.getUid());
            // Setup local video to render your local camera preview
            rtcEngine().setupLocalVideo(new VideoCanvas(localSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 2, uid));
            rtcEngine().enableVideo();
            rtcEngine().enableAudio();
            rtcEngine().enableLocalAudio(true);
            rtcEngine().enableLocalVideo(true);
            rtcEngine().startPreview();
            // The owner's seat is always forced to unmuted here. This overrides the stored flag
            // applied just above and writes false back into chatSpeakerList.
            if (isOwner && index == 0) {
                changeOwnerMic(anchor_mic, 0, false);
            }

        } catch (Exception e) {
            LogUtils.log("AngelActivity", "" + e);
        }

    }

    /**
     * 远端视频
     *
     * @param uid   remote uid
     * @param index seat index
     */
    private void setupRemoteVideo(int uid, int index) {
        SurfaceView mRemoteView = RtcEngine.CreateRendererView(getApplicationContext());
        // The view starts hidden and is shown only after the delay below, together with the seat's
        // placeholder changes, so the seat does not flash an empty surface.
        mRemoteView.setVisibility(View.GONE);

        switch (index) {
            case 0:
                layout_user0.removeAllViews();
                layout_user0.addView(mRemoteView);
                break;
            case 1:
                layout_user1.removeAllViews();
                layout_user1.addView(mRemoteView);
                // Seat 0 never goes through updateSeatViewStatus; only guest seats 1 to 6 do.
                updateSeatViewStatus(uid, 1, true);
                break;
            case 2:
                layout_user2.removeAllViews();
                layout_user2.addView(mRemoteView);
                updateSeatViewStatus(uid, 2, true);
                break;
            case 3:
                layout_user3.removeAllViews();
                layout_user3.addView(mRemoteView);
                updateSeatViewStatus(uid, 3, true);
                break;
            case 4:
                layout_user4.removeAllViews();
                layout_user4.addView(mRemoteView);
                updateSeatViewStatus(uid, 4, true);
                break;
            case 5:
                layout_user5.removeAllViews();
                layout_user5.addView(mRemoteView);
                updateSeatViewStatus(uid, 5, true);
                break;
            case 6:
                layout_user6.removeAllViews();
                layout_user6.addView(mRemoteView);
                updateSeatViewStatus(uid, 6, true);
                break;
            // Indexes outside 0 to 6 still get a remote canvas bound below, but the view is never
            // attached to a layout, so nothing appears on screen.
            default:
                break;
        }
        long delay = Preference.getLong(this, "KEY_ROOM_VIDEO_PLAY_DELAY");
        //远端视频延迟显示，未配置时默认200毫秒
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The speaker is looked up when the runnable runs, not when it is posted, so mute
                // changes made during the delay are picked up. If several entries share the uid,
                // the last match wins.
                ChatSpeaker mSpeaker = null;
                for (ChatSpeaker chatSpeaker : chatSpeakerList) {
                    if (("" + uid).equals(chatSpeaker.getUid())) {
                        mSpeaker = chatSpeaker;
                    }
                }

                mRemoteView.setVisibility(View.VISIBLE);
                switch (index) {
                    case 0:
                        layout_user00.setVisibility(View.GONE);
                        break;
                    case 1:
                        anchor_view_guest1_invite.setVisibility(View.GONE);
                        layout_group2.setAlpha(1);
                        // Only the owner sees the guest mic icon here. Other viewers' icons are
                        // not touched by remote video setup.
                        if (isOwner) {
                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                            // A speaker missing from the list is drawn as muted rather than left
                            // without an icon.
                            if (mSpeaker == null || mSpeaker.isSpeakerMute()) {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_off, anchor_mic_guest1, false);
                            } else {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest1, false);
                            }
                        }
                        layout_user11.setVisibility(View.GONE);
                        break;
                    case 2:
                        anchor_view_guest2_invite.setVisibility(View.GONE);
                        layout_group3.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                            if (mSpeaker == null || mSpeaker.isSpeakerMute()) {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_off, anchor_mic_guest2, false);
                            } else {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest2, false);
                            }
                        }
                        layout_user22.setVisibility(View.GONE);
                        break;
                    case 3:
                        anchor_view_guest3_invite.setVisibility(View.GONE);
                        layout_group4.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest3.setVisibility(View.VISIBLE);
                            if (mSpeaker == null || mSpeaker.isSpeakerMute()) {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_off, anchor_mic_guest3, false);
                            } else {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest3, false);
                            }
                        }
                        layout_user33.setVisibility(View.GONE);
                        break;
                    case 4:
                        anchor_view_guest4_invite.setVisibility(View.GONE);
                        layout_group5.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest4.setVisibility(View.VISIBLE);
                            if (mSpeaker == null || mSpeaker.isSpeakerMute()) {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_off, anchor_mic_guest4, false);
                            } else {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest4, false);
                            }
                        }
                        layout_user44.setVisibility(View.GONE);
                        break;
                    case 5:
                        anchor_view_guest5_invite.setVisibility(View.GONE);
                        layout_group6.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest5.setVisibility(View.VISIBLE);
                            if (mSpeaker == null || mSpeaker.isSpeakerMute()) {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_off, anchor_mic_guest5, false);
                            } else {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest5, false);
                            }
                        }
                        layout_user55.setVisibility(View.GONE);
                        break;
                    case 6:
                        anchor_view_guest6_invite.setVisibility(View.GONE);
                        layout_group7.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest6.setVisibility(View.VISIBLE);
                            if (mSpeaker == null || mSpeaker.isSpeakerMute()) {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_off, anchor_mic_guest6, false);
                            } else {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest6, false);
                            }
                        }
                        layout_user66.setVisibility(View.GONE);
                        break;
                }
            }
        }, delay == 0 ? 200 : delay);
        // Setup remote video to render
        VideoCanvas canvas = new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        rtcEngine().setupRemoteVideo(canvas);
        // Same rule as for local video: whenever the owner's seat gets video, the owner's mic is
        // set to unmuted.
        if (isOwner && index == 0) {
            changeOwnerMic(anchor_mic, 0, false);
        }
    }

    /**
     * Writes the mute flag into chatSpeakerList and applies it. Seat 0 is the local owner: its
     * audio stream and icon change here. Any other seat is handed to muteMic with index minus one,
     * so seat 3 maps to muteMic(2, ...). anchorMic is used only for seat 0.
     */
    private void changeOwnerMic(ImageView anchorMic, int index, boolean speakerMute) {
        // Throws IndexOutOfBoundsException if chatSpeakerList has no entry at index; callers
        // outside a try block get the exception.
        ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
        chatSpeaker.setSpeakerMute(speakerMute);
        chatSpeakerList.set(index, chatSpeaker);
        if (index == 0) {
            rtcEngine().muteLocalAudioStream(speakerMute);
            if (speakerMute) {
                anchorMic.setImageResource(R.mipmap.ic_room_mic_off);
            } else {
                anchorMic.setImageResource(R.mipmap.ic_room_mic_on);
            }
        } else {
            muteMic(index - 1, speakerMute);
        }

    }

}
