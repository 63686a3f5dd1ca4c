/*
 * Renders the seat panel of an auction room: an owner seat plus six ranked seats. The first three
 * seats show name, mic state and a voice wave, while seats four to six show only avatar and
 * amount. Callers set up the panel with bindOwnerData and bindRtcEngine, push seat contents with
 * setSpeakerUIChange, push presence with leaveStatusData, and push volumes with
 * ownerSpeakerMicAnim and otherSpeakerMicAnim. Taps become EventBus CustomEvent posts for gift
 * sending, or mute changes for the owner's stream and the top three seats. The owner mute flag and
 * the stored top-three speakers are shared between the binding, click and presence methods.
 */
package com.fenrora.quqianshou.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.agora.AgoraRtcEngine;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.module.helper.AuctionRoomHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.RtcEngine;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener itself, so initView registers this one instance on every
 * tappable container and onClick tells them apart by view id.
 */
public class AuctionRoomSpeakerManagerLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Context passed at construction, used for image loading, for reading preferences and for the
     * cast to AuctionRoomActivity in the owner mic toggle.
     */
    private Context mContext;
    /**
     * Current user's id, read from preferences in initView; compared with a seat's uid so that a
     * non-owner can only toggle the mic of their own top-three seat.
     */
    private String  mUid;
    private ImageView    mIvFirstHead;
    private ImageView    mIvFirstHeadFrame;
    private ImageView    mIvFirstTopSort;
    private RelativeLayout    mRlFirstMicContainer;
    private FrameLayout       mFlFirstTopContainer;
    private TextView          mTvFirstName;
    private ImageView mIvFirstImage;
    private ImageView    mIvFirstMic;
    private TextView     mTvFirstGiftCount;
    private TextView mTvFirstDc;
    private TextView         mTvFirstLeave;
    private WaveView         mWaveViewTopFirst;
    /**
     * Speaker last shown in the first seat, set by setSpeakerUIChange(2, …) or by leaveStatusData
     * at index 0; onClick reads it for gift and mic taps, and it stays null until one of those
     * runs.
     */
    private ChatSpeaker      mChatRankOne;
    private ImageView    mIvSecondHead;
    private ImageView    mIvSecondHeadFrame;
    private ImageView    mIvSecondTopSort;
    private RelativeLayout    mRlSecondMicContainer;
    private FrameLayout       mFlSecondTopContainer;
    private TextView          mTvSecondName;
    private ImageView    mIvSecondMic;
    private TextView     mTvSecondGiftCount;
    private TextView        mTvSecondLeave;
    private WaveView        mWaveViewTopSecond;
    private ChatSpeaker     mChatRankTwo;
    private ImageView    mIvThirdHeadFrame;
    private ImageView    mIvThirdTopSort;
    private RelativeLayout    mRlThirdMicContainer;
    private FrameLayout       mFlThirdTopContainer;
    private TextView          mTvThirdName;
    private ImageView    mIvThirdHead;
    private ImageView    mIvThirdMic;
    private TextView     mTvThirdGiftCount;
    private TextView        mTvThirdLeave;
    private WaveView        mWaveViewTopThird;
    private ChatSpeaker     mChatRankThree;
    private TextView         mTvFourSort;
    private FrameLayout      mFlFourTopContainer;
    private ImageView        mIvFourHead;
    private TextView         mTvFourGiftCount;
    private TextView         mTvFourLeave;
    private TextView         mTvFiveSort;
    private FrameLayout      mFlFiveTopContainer;
    private ImageView        mIvFiveHead;
    private TextView         mTvFiveGiftCount;
    private TextView         mTvFiveLeave;
    private TextView         mTvSixSort;
    private FrameLayout      mFlSixTopContainer;
    private ImageView        mIvSixHead;
    private TextView         mTvSixGiftCount;
    private TextView         mTvSixLeave;
    /**
     * Set by bindRtcEngine; while it is null the owner mic toggle does nothing and ownerMicData
     * skips every audio change.
     */
    private RtcEngine        mRtcEngine;
    private RelativeLayout   mRlOwnerMicContainer;
    private ImageView    mIvOwnerMask;
    private ImageView    mIvOwnerHead;
    private TextView    mTvOwnerName;
    private ImageView    mIvOwnerMic;
    private WaveView     mWaveViewOwner;
    /**
     * True when the owner's local audio is muted; ownerMicData writes it, and ownerSpeakerMicAnim
     * keeps the owner wave hidden while it is true.
     */
    private boolean          mIsOwnerMic;
    /**
     * Whether the current user owns the room, taken from bindOwnerData; it decides whether the
     * owner mic container is visible and lets the owner toggle any occupied top-three seat's mic.
     */
    private boolean          mOwner;
    /**
     * Helper that sends mute requests for the top three seats; null until bindOwnerData runs, and
     * mic taps return early while it is null.
     */
    private AuctionRoomHelper mAuctionHelper;

    /**
     * All three constructors go through initView, so inflation and listener wiring are the same
     * whether the view is built from code or from XML.
     */
    public AuctionRoomSpeakerManagerLayout(Context context) {
        super(context);
        initView(context);
    }

    public AuctionRoomSpeakerManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuctionRoomSpeakerManagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the panel into this layout, looks up every seat view, registers the click targets
     * and starts the wave views hidden. It ends with resetData so all six seats show the empty
     * state before any data is bound.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_auction_speaker_manager_view, this);
        findViewById(R.id.ll_auctionSpeakerManager_ownerMeiguiContainer).setOnClickListener(this);
        findViewById(R.id.ll_auctionSpeakerManager_ownerGiftContainer).setOnClickListener(this);
        mIvFirstHead = findViewById(R.id.iv_auctionSpeakerManager_firstPersonHead);
        mIvFirstHeadFrame = findViewById(R.id.iv_auctionSpeakerManager_firstPersonHeadFrame);
        mIvFirstTopSort = findViewById(R.id.iv_auctionSpeakerManager_topFirstSort);
        mRlFirstMicContainer = findViewById(R.id.rl_auctionSpeakerManager_micFirstContainer);
        mRlFirstMicContainer.setOnClickListener(this);
        mFlFirstTopContainer = findViewById(R.id.fl_auctionSpeakerManager_firstTopContainer);
        mTvFirstName = findViewById(R.id.tv_auctionSpeakerManager_firstName);
        mIvFirstMic = findViewById(R.id.iv_auctionSpeakerManager_micFirst);
        mTvFirstGiftCount = findViewById(R.id.tv_auctionSpeakerManager_firstGiftCount);
        mIvFirstImage = findViewById(R.id.iv_auctionSpeakerManager_firstImage);
        mTvFirstDc = findViewById(R.id.tv_auctionSpeakerManager_firstDc);
        mTvFirstLeave = findViewById(R.id.tv_auctionSpeakerManager_firstLeave);
        findViewById(R.id.rl_auctionSpeakerManager_firstGiftContainer).setOnClickListener(this);
        mWaveViewTopFirst = findViewById(R.id.waveView_topFirstView);
        // The wave animation is started once here and afterwards only shown or hidden through its
        // alpha; the call with volume 0 that follows sets alpha to 0, so the wave stays hidden
        // until a volume above 10 is reported.
        mWaveViewTopFirst.startAnim(1);
        otherSpeakerMicAnim(0, 0);
        mIvSecondHead = findViewById(R.id.iv_auctionSpeakerManager_secondPersonHead);
        mIvSecondHeadFrame = findViewById(R.id.iv_auctionSpeakerManager_secondPersonHeadFrame);
        mIvSecondTopSort = findViewById(R.id.iv_auctionSpeakerManager_topSecondSort);
        mRlSecondMicContainer = findViewById(R.id.rl_auctionSpeakerManager_micSecondContainer);
        mRlSecondMicContainer.setOnClickListener(this);
        mFlSecondTopContainer = findViewById(R.id.fl_auctionSpeakerManager_secondTopContainer);
        mTvSecondName = findViewById(R.id.tv_auctionSpeakerManager_secondName);
        mIvSecondMic = findViewById(R.id.iv_auctionSpeakerManager_micSecond);
        mTvSecondGiftCount = findViewById(R.id.tv_auctionSpeakerManager_secondGiftCount);
        mTvSecondLeave = findViewById(R.id.tv_auctionSpeakerManager_secondLeave);
        findViewById(R.id.rl_auctionSpeakerManager_secondGiftContainer).setOnClickListener(this);
        mWaveViewTopSecond = findViewById(R.id.waveView_topSecondView);
        mWaveViewTopSecond.startAnim(1);
        otherSpeakerMicAnim(1, 0);
        mIvThirdHeadFrame = findViewById(R.id.iv_auctionSpeakerManager_thirdPersonHeadFrame);
        mIvThirdTopSort = findViewById(R.id.iv_auctionSpeakerManager_topthirdSort);
        mRlThirdMicContainer = findViewById(R.id.rl_auctionSpeakerManager_micthirdContainer);
        mRlThirdMicContainer.setOnClickListener(this);
        mFlThirdTopContainer = findViewById(R.id.fl_auctionSpeakerManager_thirdTopContainer);
        mTvThirdName = findViewById(R.id.tv_auctionSpeakerManager_thirdName);
        mIvThirdHead = findViewById(R.id.iv_auctionSpeakerManager_thirdPersonHead);
        mIvThirdMic = findViewById(R.id.iv_auctionSpeakerManager_micthird);
        mTvThirdGiftCount = findViewById(R.id.tv_auctionSpeakerManager_thirdGiftCount);
        mTvThirdLeave = findViewById(R.id.tv_auctionSpeakerManager_thirdLeave);
        findViewById(R.id.rl_auctionSpeakerManager_thirdGiftContainer).setOnClickListener(this);
        mWaveViewTopThird = findViewById(R.id.waveView_topThirdView);
        mWaveViewTopThird.startAnim(1);
        otherSpeakerMicAnim(2, 0);
        mTvFourSort = findViewById(R.id.tv_auctionSpeakerManager_fourSort);
        mFlFourTopContainer = findViewById(R.id.fl_auctionSpeakerManager_fourContainer);
        mIvFourHead = findViewById(R.id.iv_auctionSpeakerManager_fourPersonHead);
        mTvFourGiftCount = findViewById(R.id.tv_auctionSpeakerManager_fourGiftCount);
        mTvFourLeave = findViewById(R.id.tv_auctionSpeakerManager_fourLeave);
        // Seats four to six register their whole row as the click target, and onClick posts their
        // gift event without checking whether the seat is occupied.
        findViewById(R.id.rl_auctionSpeakerManager_four).setOnClickListener(this);
        mTvFiveSort = findViewById(R.id.tv_auctionSpeakerManager_fiveSort);
        mFlFiveTopContainer = findViewById(R.id.fl_auctionSpeakerManager_fiveContainer);
        mIvFiveHead = findViewById(R.id.iv_auctionSpeakerManager_fivePersonHead);
        mTvFiveGiftCount = findViewById(R.id.tv_auctionSpeakerManager_fiveGiftCount);
        mTvFiveLeave = findViewById(R.id.tv_auctionSpeakerManager_fiveLeave);
        findViewById(R.id.rl_auctionSpeakerManager_five).setOnClickListener(this);
        mTvSixSort = findViewById(R.id.tv_auctionSpeakerManager_sixSort);
        mFlSixTopContainer = findViewById(R.id.fl_auctionSpeakerManager_sixContainer);
        mIvSixHead = findViewById(R.id.iv_auctionSpeakerManager_sixPersonHead);
        mTvSixGiftCount = findViewById(R.id.tv_auctionSpeakerManager_sixGiftCount);
        mTvSixLeave = findViewById(R.id.tv_auctionSpeakerManager_sixLeave);
        findViewById(R.id.rl_auctionSpeakerManager_six).setOnClickListener(this);
        mIvOwnerMask = findViewById(R.id.iv_auctionSpeakerManager_ownerMask);
        mIvOwnerHead = findViewById(R.id.iv_auctionSpeakerManager_ownerHead);
        mIvOwnerHead.setOnClickListener(this);
        mTvOwnerName = findViewById(R.id.tv_auctionSpeakerManager_ownerName);
        mRlOwnerMicContainer = findViewById(R.id.rl_auctionSpeakerManager_ownerMicContainer);
        mRlOwnerMicContainer.setOnClickListener(this);
        mIvOwnerMic = findViewById(R.id.iv_auctionSpeakerManager_ownerMic);
        mWaveViewOwner = findViewById(R.id.waveView_ownerView);
        // The owner wave is started with 0 rather than the seats' 1, and ownerSpeakerMicAnim(0)
        // hides it at first.
        mWaveViewOwner.startAnim(0);
        ownerSpeakerMicAnim(0);
        // The stored user id is read only once here, so a later change in preferences is not seen
        // by this view.
        mUid = Preference.getString(mContext, "userId");

        // PermissionHelper needs a FragmentActivity; when the context is anything else the helper
        // stays null here and requestRecordAudio tries again with the top activity.
        if (context instanceof FragmentActivity) {
            permissionHelper = new PermissionHelper((FragmentActivity) context);
        }
        resetData();
    }

    /**
     * Created in initView or lazily in requestRecordAudio; stays null if neither the context nor
     * the top activity is a FragmentActivity.
     */
    private PermissionHelper permissionHelper;

    /**
     * Runs callBack with true once RECORD_AUDIO is held. If already granted, the callback runs at
     * once with no role change; otherwise a request is made, and on grant the engine's client role
     * is set to 1 (the value ownerMicData puts in clientRoleType) before the callback. Only
     * onGranted is handled, so on denial, or when no helper can be made, callBack never runs and
     * no mute request is sent.
     */
    private void requestRecordAudio(final CallBack<Boolean> callBack) {
        if (permissionHelper == null) {
            // Uses whichever activity QQSApplication reports as top when the mic is tapped.
            Activity topActivity = QQSApplication.getTopActivity();
            if (topActivity instanceof FragmentActivity) {
                permissionHelper = new PermissionHelper((FragmentActivity) topActivity);
            }
        }

        if(permissionHelper != null) {
            if (permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)) {
                if (callBack != null) {
                    callBack.onCall(true);
                }
            } else {
                permissionHelper.request(Manifest.permission.RECORD_AUDIO, PermissionScene.audio, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        if (mRtcEngine != null) {
                            mRtcEngine.setClientRole(1);
                        }
                        if (callBack != null) {
                            callBack.onCall(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Puts all six seats back to their empty look; the stored speakers mChatRankOne to
     * mChatRankThree are not touched, so click handlers keep the previous occupants until new data
     * arrives.
     */
    public void resetData() {
        resetOne(true, null);
        resetTwo(true, null);
        resetThree(true, null);
        resetFour(true, null);
        resetFive(true, null);
        resetSix(true, null);
    }

    /**
     * Draws the first seat either empty or filled from speaker; speaker may be null only when
     * isNoPerson is true. Empty hides head, frame, rank badge and mic, writes the placeholder name
     * and hides the wave; the top container is INVISIBLE rather than GONE, so it keeps its space
     * in the layout.
     */
    private void resetOne(boolean isNoPerson, ChatSpeaker speaker) {
        if (isNoPerson) {
            mTvFirstName.setText("虚位以待");
            mIvFirstHead.setVisibility(GONE);
            mIvFirstHeadFrame.setVisibility(GONE);
            mIvFirstTopSort.setVisibility(GONE);
            mRlFirstMicContainer.setVisibility(GONE);
            mFlFirstTopContainer.setVisibility(INVISIBLE);
            mWaveViewTopFirst.setAlpha(0.f);
        } else {
            mIvFirstHead.setVisibility(VISIBLE);
            mIvFirstHeadFrame.setVisibility(VISIBLE);
            mFlFirstTopContainer.setVisibility(VISIBLE);
            mTvFirstName.setText(speaker.getStreamName());
            ImageUtil.showCircleImage(mContext,mIvFirstHead,speaker.getStreamAvatar(),speaker.getGender());
            mIvFirstTopSort.setVisibility(VISIBLE);
            mRlFirstMicContainer.setVisibility(VISIBLE);
            mIvFirstMic.setImageResource(speaker.isSpeakerMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
            // A muted speaker's wave is hidden here; an unmuted one is left as it is, so the wave
            // only appears once otherSpeakerMicAnim reports a volume above 10.
            if (speaker.isSpeakerMute()) {
                mWaveViewTopFirst.setAlpha(0.f);
            }
            // The total amount is written as plain String.valueOf text with no formatting applied.
            mTvFirstGiftCount.setText(String.valueOf(speaker.getTotalAmount()));
        }
        // These three lines run for empty and filled seats alike, so any reset of the first seat
        // undoes auctionSuccess: the amount and image are shown again and the Dc text is hidden.
        mTvFirstGiftCount.setVisibility(VISIBLE);
        mIvFirstImage.setVisibility(VISIBLE);
        mTvFirstDc.setVisibility(GONE);
    }

    /**
     * Second-seat version of resetOne with the same empty and filled rules, except that it has no
     * auction-success views to restore at the end.
     */
    private void resetTwo(boolean isNoPerson, ChatSpeaker speaker) {
        if (isNoPerson) {
            mTvSecondName.setText("虚位以待");
            mIvSecondHead.setVisibility(GONE);
            mIvSecondHeadFrame.setVisibility(GONE);
            mIvSecondTopSort.setVisibility(GONE);
            mRlSecondMicContainer.setVisibility(GONE);
            mFlSecondTopContainer.setVisibility(INVISIBLE);
            mWaveViewTopSecond.setAlpha(0.f);
        } else {
            mTvSecondName.setText(speaker.getStreamName());
            mIvSecondHead.setVisibility(VISIBLE);
            ImageUtil.showCircleImage(mContext,mIvSecondHead,speaker.getStreamAvatar(),speaker.getGender());
            mIvSecondHeadFrame.setVisibility(VISIBLE);
            mIvSecondTopSort.setVisibility(VISIBLE);
            mRlSecondMicContainer.setVisibility(VISIBLE);
            mIvSecondMic.setImageResource(speaker.isSpeakerMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
            if (speaker.isSpeakerMute()) {
                mWaveViewTopSecond.setAlpha(0.f);
            }
            mFlSecondTopContainer.setVisibility(VISIBLE);
            mTvSecondGiftCount.setText(String.valueOf(speaker.getTotalAmount()));
        }
    }

    /**
     * Third-seat counterpart of resetTwo, with the same order of view updates and the same
     * empty-state rules.
     */
    private void resetThree(boolean isNoPerson, ChatSpeaker speaker) {
        if (isNoPerson) {
            mTvThirdName.setText("虚位以待");
            mIvThirdHead.setVisibility(GONE);
            mIvThirdHeadFrame.setVisibility(GONE);
            mIvThirdTopSort.setVisibility(GONE);
            mRlThirdMicContainer.setVisibility(GONE);
            mFlThirdTopContainer.setVisibility(INVISIBLE);
            mWaveViewTopThird.setAlpha(0.f);
        } else {
            mTvThirdName.setText(speaker.getStreamName());
            mIvThirdHead.setVisibility(VISIBLE);
            ImageUtil.showCircleImage(mContext,mIvThirdHead,speaker.getStreamAvatar(),speaker.getGender());
            mIvThirdHeadFrame.setVisibility(VISIBLE);
            mIvThirdTopSort.setVisibility(VISIBLE);
            mRlThirdMicContainer.setVisibility(VISIBLE);
            mIvThirdMic.setImageResource(speaker.isSpeakerMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
            if (speaker.isSpeakerMute()) {
                mWaveViewTopThird.setAlpha(0.f);
            }
            mFlThirdTopContainer.setVisibility(VISIBLE);
            mTvThirdGiftCount.setText(String.valueOf(speaker.getTotalAmount()));
        }
    }

    /**
     * Seats four to six have no name, mic or wave. An empty seat hides its rank label and head and
     * makes its container invisible; a filled seat shows the avatar and the total amount. The
     * amount text is not cleared when the seat empties.
     */
    private void resetFour(boolean isNoPerson, ChatSpeaker speaker) {
        if (isNoPerson) {
            mTvFourSort.setVisibility(GONE);
            mFlFourTopContainer.setVisibility(INVISIBLE);
            mIvFourHead.setVisibility(GONE);
        } else {
            mIvFourHead.setVisibility(VISIBLE);
            ImageUtil.showCircleImage(mContext,mIvFourHead,speaker.getStreamAvatar(),speaker.getGender());
            mTvFourSort.setVisibility(VISIBLE);
            mFlFourTopContainer.setVisibility(VISIBLE);
            mTvFourGiftCount.setText(String.valueOf(speaker.getTotalAmount()));
        }
    }

    /**
     * Fifth seat, following the same rules as resetFour.
     */
    private void resetFive(boolean isNoPerson, ChatSpeaker speaker) {
        if (isNoPerson) {
            mTvFiveSort.setVisibility(GONE);
            mFlFiveTopContainer.setVisibility(INVISIBLE);
            mIvFiveHead.setVisibility(GONE);
        } else {
            mIvFiveHead.setVisibility(VISIBLE);
            ImageUtil.showCircleImage(mContext,mIvFiveHead,speaker.getStreamAvatar(),speaker.getGender());
            mTvFiveSort.setVisibility(VISIBLE);
            mFlFiveTopContainer.setVisibility(VISIBLE);
            mTvFiveGiftCount.setText(String.valueOf(speaker.getTotalAmount()));
        }
    }

    /**
     * Sixth seat, following the same rules as resetFour.
     */
    private void resetSix(boolean isNoPerson, ChatSpeaker speaker) {
        if (isNoPerson) {
            mTvSixSort.setVisibility(GONE);
            mFlSixTopContainer.setVisibility(INVISIBLE);
            mIvSixHead.setVisibility(GONE);
        } else {
            mIvSixHead.setVisibility(VISIBLE);
            ImageUtil.showCircleImage(mContext,mIvSixHead,speaker.getStreamAvatar(),speaker.getGender());
            mTvSixSort.setVisibility(VISIBLE);
            mFlSixTopContainer.setVisibility(VISIBLE);
            mTvSixGiftCount.setText(String.valueOf(speaker.getTotalAmount()));
        }
    }

    /**
     * Sets the owner flag and helper before ownerMicData runs, because ownerMicData reads mOwner
     * to decide whether the mic container is visible. isAuctionRoomMute becomes the owner's mute
     * state; if bindRtcEngine has not been called yet, only the icon changes and nothing is sent
     * to the engine. owner is read without a null check.
     */
    public void bindOwnerData(EnterRoom.OwnerInfo owner, boolean isOwner, AuctionRoomHelper auctionRoomHelper, boolean isAuctionRoomMute) {
        mOwner = isOwner;
        mAuctionHelper = auctionRoomHelper;
        mIsOwnerMic = isAuctionRoomMute;
        ownerMicData(mIsOwnerMic);
        ImageUtil.showCircleImage(mContext,mIvOwnerHead,owner.getAvatar(),owner.getGender());
        mTvOwnerName.setText(owner.getNickName());
        // The head type goes in as showType and the head id as anchorImage; setOwnerAnchorImage
        // decides from these two whether the mask shows.
        setOwnerAnchorImage(owner.getHeadType(),owner.getHeadId());
    }

    /**
     * Stores the engine used for owner muting and for the role change after a permission grant; it
     * must be bound before bindOwnerData for the initial mute state to reach the engine.
     */
    public void bindRtcEngine(RtcEngine rtcEngine) {
        mRtcEngine = rtcEngine;
    }

    /**
     * Positions here run from 2 to 7: 2, 3 and 4 are the top three seats and 5, 6 and 7 the lower
     * three; any other value is ignored. An empty uid draws the seat empty. Only positions 2 to 4
     * store the speaker for later clicks; for example, position 3 with uid "1234" fills the second
     * seat and sets mChatRankTwo. chatSpeaker must be non-null.
     */
    public void setSpeakerUIChange(int position, ChatSpeaker chatSpeaker) {
        switch (position) {
            case 2:
                resetOne(FormatUtil.isEmpty(chatSpeaker.getUid()), chatSpeaker);
                mChatRankOne = chatSpeaker;
                break;
            case 3:
                resetTwo(FormatUtil.isEmpty(chatSpeaker.getUid()), chatSpeaker);
                mChatRankTwo = chatSpeaker;
                break;
            case 4:
                resetThree(FormatUtil.isEmpty(chatSpeaker.getUid()), chatSpeaker);
                mChatRankThree = chatSpeaker;
                break;
            case 5:
                resetFour(FormatUtil.isEmpty(chatSpeaker.getUid()), chatSpeaker);
                break;
            case 6:
                resetFive(FormatUtil.isEmpty(chatSpeaker.getUid()), chatSpeaker);
                break;
            case 7:
                resetSix(FormatUtil.isEmpty(chatSpeaker.getUid()), chatSpeaker);
                break;
        }
    }

    /**
     * Every gift tap posts EVENT_SEND_GIFT_OWNER. Its last argument is the seat position, using
     * the 2 to 7 numbering of setSpeakerUIChange, with 0 for the owner seat; its second argument
     * is 2 only for the ownerMeigui container and 1 for every other target.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_auctionSpeakerManager_ownerMeiguiContainer:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_GIFT_OWNER, 2L, 0L));
                break;
            case R.id.rl_auctionSpeakerManager_firstGiftContainer:
                // A gift tap on an empty top-three seat shows a toast instead of posting; seats
                // four to six post without this check.
                if (mChatRankOne == null || FormatUtil.isEmpty(mChatRankOne.getUid())) {
                    ToastUtil.show("送出拍卖礼物即可上麦");
                    return;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_GIFT_OWNER, 1L, 2L));
                break;
            case R.id.rl_auctionSpeakerManager_secondGiftContainer:
                if (mChatRankTwo == null || FormatUtil.isEmpty(mChatRankTwo.getUid())) {
                    ToastUtil.show("送出拍卖礼物即可上麦");
                    return;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_GIFT_OWNER, 1L, 3L));
                break;
            case R.id.rl_auctionSpeakerManager_thirdGiftContainer:
                if (mChatRankThree == null || FormatUtil.isEmpty(mChatRankThree.getUid())) {
                    ToastUtil.show("送出拍卖礼物即可上麦");
                    return;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_GIFT_OWNER, 1L, 4L));
                break;
            case R.id.rl_auctionSpeakerManager_four:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_GIFT_OWNER, 1L, 5L));
                break;
            case R.id.rl_auctionSpeakerManager_five:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_GIFT_OWNER, 1L, 6L));
                break;
            case R.id.rl_auctionSpeakerManager_six:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_GIFT_OWNER, 1L, 7L));
                break;
            case R.id.ll_auctionSpeakerManager_ownerGiftContainer:
            case R.id.iv_auctionSpeakerManager_ownerHead:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_GIFT_OWNER, 1L, 0L));
                break;
            case R.id.rl_auctionSpeakerManager_ownerMicContainer:
                // Only the owner may toggle the owner mic, and only once an engine is bound;
                // otherwise the tap is ignored and mIsOwnerMic keeps its value.
                if (!mOwner) {
                    return;
                }
                if (mRtcEngine != null) {
                    mIsOwnerMic = !mIsOwnerMic;
                    ownerMicData(mIsOwnerMic);
                    // When the panel is hosted in AuctionRoomActivity, the new mute state is also
                    // passed to the activity so that its own mic UI and owner data match this
                    // panel.
                    if (mContext instanceof AuctionRoomActivity) {
                        ((AuctionRoomActivity) mContext).setMyTopMicUI(mIsOwnerMic);
                        ((AuctionRoomActivity) mContext).setOwnerMicData(mIsOwnerMic);
                    }
                }
                break;

            case R.id.rl_auctionSpeakerManager_micFirstContainer:
                // A mic tap needs a stored speaker and a helper. The owner may toggle any occupied
                // top-three seat, and anyone else only the seat whose uid equals their own. Once
                // microphone permission is held, it requests the opposite of the seat's current
                // mute flag; the uid must parse as an int, or parseInt throws.
                if (mChatRankOne == null || mAuctionHelper == null) {
                    return;
                }
                if (FormatUtil.isNotEmpty(mChatRankOne.getUid()) && (mOwner || mUid.equals(mChatRankOne.getUid()))) {
                    requestRecordAudio(new CallBack<Boolean>() {
                        @Override
                        public void onCall(Boolean result) {
                            // mChatRankOne is read when the callback runs, which can come after
                            // the permission dialog, so a seat update in between changes which
                            // speaker the request targets.
                            mAuctionHelper.auctionRankMute(Integer.parseInt(mChatRankOne.getUid()), !mChatRankOne.isSpeakerMute());
                        }
                    });
                }
                break;
            case R.id.rl_auctionSpeakerManager_micSecondContainer:
                if (mChatRankTwo == null || mAuctionHelper == null) {
                    return;
                }
                // Same rules as the first seat's mic tap, applied to the second seat.
                if (FormatUtil.isNotEmpty(mChatRankTwo.getUid()) && (mOwner || mUid.equals(mChatRankTwo.getUid()))) {
                    requestRecordAudio(new CallBack<Boolean>() {
                        @Override
                        public void onCall(Boolean result) {
                            mAuctionHelper.auctionRankMute(Integer.parseInt(mChatRankTwo.getUid()), !mChatRankTwo.isSpeakerMute());
                        }
                    });
                }
                break;
            case R.id.rl_auctionSpeakerManager_micthirdContainer:
                if (mChatRankThree == null || mAuctionHelper == null) {
                    return;
                }
                // Same rules as the first seat's mic tap, applied to the third seat.
                if (FormatUtil.isNotEmpty(mChatRankThree.getUid()) && (mOwner || mUid.equals(mChatRankThree.getUid()))) {
                    requestRecordAudio(new CallBack<Boolean>() {
                        @Override
                        public void onCall(Boolean result) {
                            mAuctionHelper.auctionRankMute(Integer.parseInt(mChatRankThree.getUid()), !mChatRankThree.isSpeakerMute());
                        }
                    });
                }
                break;
        }
    }

    /**
     * Swaps the first seat's amount and image for the Dc text; the next resetOne, whether empty or
     * filled, swaps them back.
     */
    public void auctionSuccess() {
        mTvFirstGiftCount.setVisibility(GONE);
        mIvFirstImage.setVisibility(GONE);
        mTvFirstDc.setVisibility(VISIBLE);
    }

    /**
     * isCurMute true means muted. Non-owners only get the container made INVISIBLE, and nothing is
     * sent to the engine. For the owner, the icon follows the flag, a mute also hides the wave,
     * and with an engine bound the channel options are set to publish the microphone without the
     * camera, with clientRoleType 1, before the local audio stream is muted or unmuted to match.
     */
    public void ownerMicData(boolean isCurMute) {
        mIsOwnerMic = isCurMute;
        if (mOwner) {
            mRlOwnerMicContainer.setVisibility(VISIBLE);
            mIvOwnerMic.setImageResource(mIsOwnerMic ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
            if (mIsOwnerMic) {
                ownerSpeakerMicAnim(0);
            }
            if (mRtcEngine != null) {
                ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
                channelMediaOptions.publishCameraTrack = false;
                channelMediaOptions.publishMicrophoneTrack = true;
                channelMediaOptions.clientRoleType = 1;
                // These options are applied on every owner mute change, muted or not, and always
                // before the mute call below.
                AgoraRtcEngine.INSTANCE.rtcEngine().updateChannelMediaOptions(channelMediaOptions);
                mRtcEngine.muteLocalAudioStream(mIsOwnerMic);
            }
        } else {
            mRlOwnerMicContainer.setVisibility(INVISIBLE);
        }
    }

    /**
     * Hides the away label on all six seats; it is called directly and also serves as the fallback
     * when either list given to the two-argument form is empty.
     */
    public void leaveStatusData() {
        mTvFirstLeave.setVisibility(GONE);
        mTvSecondLeave.setVisibility(GONE);
        mTvThirdLeave.setVisibility(GONE);
        mTvFourLeave.setVisibility(GONE);
        mTvFiveLeave.setVisibility(GONE);
        mTvSixLeave.setVisibility(GONE);
    }

    /**
     * Builds a ChatSpeaker from each server speaker and uses the list index as the seat: 0 to 2
     * are the top three, 3 to 5 the lower three, and entries past 5 are built but not shown. A
     * seat's away label shows only when its uid is non-empty and missing from streamList; for
     * example, uid "7" with streamList ["7","9"] keeps the label hidden. For indices 0 to 2 the
     * speaker is also stored for clicks, and an away speaker's wave is hidden. Seat contents are
     * not redrawn here.
     */
    public void leaveStatusData(List<EnterRoom.Speaker> list, List<String> streamList) {
        if (CommonHelper.isEmpty(streamList) || CommonHelper.isEmpty(list)) {
            leaveStatusData();
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            EnterRoom.Speaker speaker = list.get(i);
            chatSpeaker.setAge(speaker.getAge());
            chatSpeaker.setGender(speaker.getGender());
            chatSpeaker.setLocation(speaker.getLocation());
            chatSpeaker.setSpeakerMute(speaker.isMute());
            chatSpeaker.setStreamAvatar(speaker.getAvatar());
            chatSpeaker.setUid(speaker.getUid());
            // The stream id is the uid with the fixed suffix "qqs"; only the uid, not this id, is
            // compared with streamList below.
            chatSpeaker.setStreamId(speaker.getUid()+"qqs");
            chatSpeaker.setStreamName(speaker.getNickName());
            chatSpeaker.setTotalAmount(speaker.getTotalAmount());
            chatSpeaker.setVideoStatus(speaker.getVideoStatus());
            // Each index reaches exactly one case, so the descending case order has no effect on
            // the result.
            switch (i) {
                case 5:
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                        if (streamList.contains(chatSpeaker.getUid())) {
                            mTvSixLeave.setVisibility(GONE);
                        } else {
                            mTvSixLeave.setVisibility(VISIBLE);
                        }
                    } else {
                        mTvSixLeave.setVisibility(GONE);
                    }
                    break;
                case 4:
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                        if (streamList.contains(chatSpeaker.getUid())) {
                            mTvFiveLeave.setVisibility(GONE);
                        } else {
                            mTvFiveLeave.setVisibility(VISIBLE);
                        }
                    } else {
                        mTvFiveLeave.setVisibility(GONE);
                    }
                    break;
                case 3:
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                        if (streamList.contains(chatSpeaker.getUid())) {
                            mTvFourLeave.setVisibility(GONE);
                        } else {
                            mTvFourLeave.setVisibility(VISIBLE);
                        }
                    } else {
                        mTvFourLeave.setVisibility(GONE);
                    }
                    break;
                case 2:
                    mChatRankThree= chatSpeaker;
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                        if (streamList.contains(chatSpeaker.getUid())) {
                            mTvThirdLeave.setVisibility(GONE);
                        } else {
                            mTvThirdLeave.setVisibility(VISIBLE);
                            mWaveViewTopThird.setAlpha(0f);
                        }
                    } else {
                        mTvThirdLeave.setVisibility(GONE);
                    }
                    break;
                case 1:
                    mChatRankTwo = chatSpeaker;
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                        if (streamList.contains(chatSpeaker.getUid())) {
                            mTvSecondLeave.setVisibility(GONE);
                        } else {
                            mTvSecondLeave.setVisibility(VISIBLE);
                            mWaveViewTopSecond.setAlpha(0f);
                        }
                    } else {
                        mTvSecondLeave.setVisibility(GONE);
                    }
                    break;
                case 0:
                    mChatRankOne = chatSpeaker;
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                        if (streamList.contains(chatSpeaker.getUid())) {
                            mTvFirstLeave.setVisibility(GONE);
                        } else {
                            mTvFirstLeave.setVisibility(VISIBLE);
                            mWaveViewTopFirst.setAlpha(0f);
                        }
                    } else {
                        mTvFirstLeave.setVisibility(GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Shows the owner wave only for a volume above 10 while the owner is not muted. For example,
     * volume 11 unmuted shows it, while volume 11 muted or volume 10 hides it; ownerMicData calls
     * this with 0 when muting.
     */
    public void ownerSpeakerMicAnim(int volume) {
        if (volume > 10 && !mIsOwnerMic) {
            mWaveViewOwner.setAlpha(1f);
        } else {
            mWaveViewOwner.setAlpha(0f);
        }
    }

    /**
     * Here position is 0 to 2 for the top three seats, unlike 2 to 4 in setSpeakerUIChange, and
     * other positions are ignored. The volume must exceed 10 to show the wave. There is no mute
     * check, so a muted seat's wave shows whenever a volume above 10 is reported for it.
     */
    public void otherSpeakerMicAnim(int position, int volume) {
        switch (position) {
            case 0:
                if (volume > 10) {
                    mWaveViewTopFirst.setAlpha(1f);
                } else {
                    mWaveViewTopFirst.setAlpha(0f);
                }
                break;
            case 1:
                if (volume > 10) {
                    mWaveViewTopSecond.setAlpha(1f);
                } else {
                    mWaveViewTopSecond.setAlpha(0f);
                }
                break;
            case 2:
                if (volume > 10) {
                    mWaveViewTopThird.setAlpha(1f);
                } else {
                    mWaveViewTopThird.setAlpha(0f);
                }
                break;
        }
    }

    /**
     * Calls destroyData on the owner wave and the three top-seat waves, checking each for null
     * first.
     */
    public void destroyAllAnim() {
        if (mWaveViewOwner != null) {
            mWaveViewOwner.destroyData();
        }
        if (mWaveViewTopFirst != null) {
            mWaveViewTopFirst.destroyData();
        }
        if (mWaveViewTopSecond != null) {
            mWaveViewTopSecond.destroyData();
        }
        if (mWaveViewTopThird != null) {
            mWaveViewTopThird.destroyData();
        }
    }

    /**
     * The mask is shown and loaded whenever showType is non-empty, whatever anchorImage holds. It
     * is hidden only when both are empty; when anchorImage is non-empty but showType is empty, the
     * mask keeps its previous visibility and image.
     */
    public void setOwnerAnchorImage(String showType, String anchorImage) {
        if (FormatUtil.isNotEmpty(anchorImage)) {
            if (FormatUtil.isNotEmpty(showType)) {
                mIvOwnerMask.setVisibility(View.VISIBLE);
                ImageUtil.showEffectImg(mContext, showType, mIvOwnerMask, false);
            }
        } else {
            if (FormatUtil.isNotEmpty(showType)) {
                mIvOwnerMask.setVisibility(View.VISIBLE);
                ImageUtil.showEffectImg(mContext, showType, mIvOwnerMask, false);
            } else {
                mIvOwnerMask.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Single-method callback through which requestRecordAudio runs the mute request once
     * microphone permission is confirmed.
     */
    private interface CallBack<T> {
        void onCall(T result);
    }
}
