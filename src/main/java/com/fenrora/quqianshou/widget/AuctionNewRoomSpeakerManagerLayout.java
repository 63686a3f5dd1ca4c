/*
 * Drives the speaker panel of an auction voice room: three ranked seats bound from the inflated
 * layout, plus a row of VIP seat views built from a speaker list, each showing avatar, name, gift
 * total, mute state and a live volume animation. The host feeds it through setSpeakerUIChange
 * (seats 3, 4 and 5 are the first, second and third rank), setSpeakerMuteUIChange, enterRoom,
 * updateVipViewStatus, leaveStatusData and onAudioVolumeIndication, and the rank fields it keeps
 * are the state that clicks act on. Seat refreshes run playAni, which keeps a per-uid cache of the
 * last burst level so that a transition plays only when the level rises. Mic clicks check that the
 * user owns the room or the seat, ask for RECORD_AUDIO when needed, and then send a mute toggle
 * over the socket; gift clicks post a send-gift event on the EventBus.
 */
package com.fenrora.quqianshou.widget;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnResultListener;
import com.fenrora.quqianshou.module.helper.AuctionRoomHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.activity.auc.ApplySpeakerListener;
import com.fenrora.quqianshou.module.part2.activity.auc.AucSocketHelper;
import com.fenrora.quqianshou.response.socketResponse.BurstBean;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.AucVipSpeakerInter;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.GlideHelper;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MainThreadExecutor;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener for the three mic containers and the three gift containers, all
 * registered in initView.
 */
public class AuctionNewRoomSpeakerManagerLayout extends LinearLayout implements View.OnClickListener {

  /**
   * Maps a burst id to the asset shown around a seat: ids 1 to 5 name static PNGs loaded from
   * Config.CND_BG, ids 6 to 8 name WebP animations, and any other id yields null, which playAni
   * treats as a reason to hide the ring.
   */
  private static HashMap<Integer, String> resMap = new HashMap<>();
  /**
   * Full path of the one-shot transition WebP that plays before the static ring for burst ids 1 to
   * 5 is shown.
   */
  private static String ANI_CHANGE_PATH;
  private Context mContext;
  /**
   * True when the current user is the room owner; this widens mic-toggle rights to every occupied
   * seat.
   */
  private boolean mOwner;
  /**
   * Current user's id, read from preferences in initView; it is compared with seat occupants to
   * decide whether a click may toggle a mic.
   */
  private String mUid;
  private RelativeLayout mRlThirdMicContainer;
  private ImageView mIvThirdTopSort;
  private RelativeLayout mRlSecondMicContainer;
  /**
   * Last speaker data for the first, second and third rank seats. setSpeakerUIChange and
   * setSpeakerMuteUIChange set them, leaveStatusData sets them only while a seat is empty, and
   * onClick and otherSpeakerMicAnim read them.
   */
  private ChatSpeaker mChatRankOne, mChatRankTwo, mChatRankThree;
  private ImageView mIvSecondTopSort;
  private RelativeLayout mRlFirstMicContainer;
  private ImageView mWaveViewTopThird;
  private LinearLayout vipSpeakerRootView;
  private TextView mTvThirdName;
  private FrameLayout mFlFirstTopContainer;
  private AucTipView mTipViewTopThird;
  private ImageView mWaveViewTopSecond;
  private ImageView mIvFirstTopSort;
  private TextView mTvSecondName;
  private ImageView mIvThirdMic;
  private ImageView mIvFirstHeadFrame;
  private ImageView mIvSecondMic;
  private EnterRoom.OwnerInfo ownerInfo;
  private ImageView mWaveViewTopFirst;
  private FrameLayout mFlSecondTopContainer;
  private ImageView mIvFirstHead;
  private ImageView mIvSecondHeadFrame;
  private ImageView mIvFirstImage;
  private TextView mTvFirstName;
  private ImageView mIvThirdHead;
  private TextView mTvThirdLeave;
  private ImageView mIvSecondHead;
  private TextView mTvFirstLeave;
  private AucTipView mTipTopSecond;
  private TextView mTvSecondLeave;
  private ImageView mIvFirstMic;
  private TextView mTvFirstDc;
  private TextView mTvFirstGiftCount;
  private ImageView mIvThirdHeadFrame;
  private TextView mTvThirdGiftCount;
  private TextView mTvSecondGiftCount;
  private AucTipView mTipTopFirst;
  private FrameLayout mFlThirdTopContainer;
  /**
   * Last burst shown for each speaker uid, with its totalAmount overwritten by the gift total at
   * that moment; playAni compares against it so it does not replay transitions.
   */
  private HashMap<String,BurstBean> aniCacheMap=new HashMap<>();
  /**
   * Auction gift handed to every AucTipView together with the remaining amount and the total.
   */
  private Gift aucGiftBean;
  /**
   * Shared by every fade-in started in aniShowLight.
   */
  private TimeInterpolator timeInterpolator=new LinearInterpolator();
  private AuctionRoomHelper mAuctionHelper;
  /**
   * Agora engine set by bindRtcEngine; it is used only after a new mic permission grant, to make
   * the local user a broadcaster.
   */
  private RtcEngine mRtcEngine;
  /**
   * Built in initView only when the context is a FragmentActivity; otherwise requestRecordAudio
   * creates it lazily from the top activity.
   */
  private PermissionHelper permissionHelper;
  static {
    resMap.put(1, "qqs_bg_auctionLight_level1_10_v2.png");
    resMap.put(2, "qqs_bg_auctionLight_level1_20_v2.png");
    resMap.put(3, "qqs_bg_auctionLight_level1_30_v2.png");
    resMap.put(4, "qqs_bg_auctionLight_level1_40_v2.png");
    resMap.put(5, "qqs_bg_auctionLight_level1_50_v2.png");
    resMap.put(6, "qqs_bg_auctionLight_level2_v2.webp");
    resMap.put(7, "qqs_bg_auctionLight_level3_v2.webp");
    resMap.put(8, "qqs_bg_auctionLight_level4_v2.webp");
    ANI_CHANGE_PATH=Config.CND_BG+"qqs_bg_auctionLight_level1_change_v2.webp";
  }

  public AuctionNewRoomSpeakerManagerLayout(Context context) {
    super(context);
    initView(context);
  }

  public AuctionNewRoomSpeakerManagerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public AuctionNewRoomSpeakerManagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Inflates the layout into this view, binds the three seat blocks and registers this view as
   * their click listener. resetData runs last because it reads vipSpeakerRootView, which must
   * already be bound.
   */
  private void initView(Context context) {
    setOrientation(VERTICAL);
    mContext = context;
    LayoutInflater.from(context)
        .inflate(R.layout.layout_auction_new_speaker_manager_view, this, true);
    mTipTopFirst = (AucTipView) findViewById(R.id.fl_firstTopContainer);
    mTipTopSecond = (AucTipView) findViewById(R.id.fl_secondTopContainer);
    mTipViewTopThird = (AucTipView) findViewById(R.id.fl_thirdTopContainer);
    mIvFirstHead = (ImageView) findViewById(R.id.iv_auctionSpeakerManager_firstPersonHead);
    mIvFirstHeadFrame = (ImageView) findViewById(R.id.iv_auctionSpeakerManager_firstPersonHeadFrame);
    mIvFirstTopSort = (ImageView) findViewById(R.id.iv_auctionSpeakerManager_topFirstSort);
    mRlFirstMicContainer = (RelativeLayout) findViewById(R.id.rl_auctionSpeakerManager_micFirstContainer);mRlFirstMicContainer.setOnClickListener(this);
    mFlFirstTopContainer = (FrameLayout) findViewById(R.id.fl_auctionSpeakerManager_firstTopContainer);
    mTvFirstName = (TextView) findViewById(R.id.tv_auctionSpeakerManager_firstName);
    mIvFirstMic = (ImageView) findViewById(R.id.iv_auctionSpeakerManager_micFirst);
    mTvFirstGiftCount = (TextView) findViewById(R.id.tv_auctionSpeakerManager_firstGiftCount);
    mIvFirstImage = (ImageView) findViewById(R.id.iv_auctionSpeakerManager_firstImage);
    mTvFirstDc = (TextView) findViewById(R.id.tv_auctionSpeakerManager_firstDc);
    mTvFirstLeave = (TextView) findViewById(R.id.tv_auctionSpeakerManager_firstLeave);
    findViewById(R.id.rl_auctionSpeakerManager_firstGiftContainer).setOnClickListener(this);
    mWaveViewTopFirst = (ImageView) findViewById(R.id.waveView_topFirstView);
    // The rank fields are still null here, so the quiet branch sets no icon and the first mic
    // keeps the image from the layout; the same holds for the two calls below.
    otherSpeakerMicAnim(0, 0);//初始化动画

    mIvSecondHead = (ImageView) findViewById(R.id.iv_auctionSpeakerManager_secondPersonHead);
    mIvSecondHeadFrame = (ImageView) findViewById(R.id.iv_auctionSpeakerManager_secondPersonHeadFrame);
    mIvSecondTopSort = (ImageView) findViewById(R.id.iv_auctionSpeakerManager_topSecondSort);
    mRlSecondMicContainer = (RelativeLayout) findViewById(R.id.rl_auctionSpeakerManager_micSecondContainer);mRlSecondMicContainer.setOnClickListener(this);
    mFlSecondTopContainer = (FrameLayout) findViewById(R.id.fl_auctionSpeakerManager_secondTopContainer);
    mTvSecondName = (TextView) findViewById(R.id.tv_auctionSpeakerManager_secondName);
    mIvSecondMic = (ImageView) findViewById(R.id.iv_auctionSpeakerManager_micSecond);
    mTvSecondGiftCount = (TextView) findViewById(R.id.tv_auctionSpeakerManager_secondGiftCount);
    mTvSecondLeave = (TextView) findViewById(R.id.tv_auctionSpeakerManager_secondLeave);
    findViewById(R.id.rl_auctionSpeakerManager_secondGiftContainer).setOnClickListener(this);
    mWaveViewTopSecond = (ImageView) findViewById(R.id.waveView_topSecondView);
    otherSpeakerMicAnim(1, 0);

    mIvThirdHeadFrame = (ImageView) findViewById(R.id.iv_auctionSpeakerManager_thirdPersonHeadFrame);
    mIvThirdTopSort = (ImageView) findViewById(R.id.iv_auctionSpeakerManager_topthirdSort);
    mRlThirdMicContainer = (RelativeLayout) findViewById(R.id.rl_auctionSpeakerManager_micthirdContainer);mRlThirdMicContainer.setOnClickListener(this);
    mFlThirdTopContainer = (FrameLayout) findViewById(R.id.fl_auctionSpeakerManager_thirdTopContainer);
    mTvThirdName = (TextView) findViewById(R.id.tv_auctionSpeakerManager_thirdName);
    mIvThirdHead = (ImageView) findViewById(R.id.iv_auctionSpeakerManager_thirdPersonHead);
    mIvThirdMic = (ImageView) findViewById(R.id.iv_auctionSpeakerManager_micthird);
    mTvThirdGiftCount = (TextView) findViewById(R.id.tv_auctionSpeakerManager_thirdGiftCount);
    mTvThirdLeave = (TextView) findViewById(R.id.tv_auctionSpeakerManager_thirdLeave);
    findViewById(R.id.rl_auctionSpeakerManager_thirdGiftContainer).setOnClickListener(this);
    mWaveViewTopThird = (ImageView) findViewById(R.id.waveView_topThirdView);
    otherSpeakerMicAnim(2, 0);

    vipSpeakerRootView = findViewById(R.id.vip_speaker_root_view);
    mUid = Preference.getString(mContext, "userId");
    if (context instanceof FragmentActivity) {
      permissionHelper = new PermissionHelper((FragmentActivity) context);
    }
    //初始化一次
    resetData();
  }

  /**
   * Resolves a PermissionHelper, then runs callBack with true once RECORD_AUDIO is held: at once
   * when it is already granted, or from onGranted after the system prompt. callBack runs from no
   * other place, so a refusal, or no FragmentActivity to host the helper, leaves the pending mute
   * toggle unsent.
   */
  private void requestRecordAudio(ChatSpeaker speaker, CallBack<Boolean> callBack) {
    if (permissionHelper == null) {
      Activity topActivity = QQSApplication.getTopActivity();
      if (topActivity instanceof FragmentActivity) {
        permissionHelper = new PermissionHelper((FragmentActivity) topActivity);
      }
    }
    if (permissionHelper != null) {
      if (permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)) {
        if (callBack != null) {
          callBack.onCall(true);
        }
      } else {
        permissionHelper
            .request(Manifest.permission.RECORD_AUDIO, PermissionScene.audio,
                new PermissionCallback(){
              @Override public void onGranted(String[] permissions) {
                // Only when the seat belongs to the current user does the grant also switch the
                // engine to broadcaster and turn on local capture, so that user can be heard; if
                // bindRtcEngine was never called, the engine is left alone.
                if (speaker != null && TextUtils.equals(speaker.getUid(), UserManager.getUid()) && AuctionNewRoomSpeakerManagerLayout.this.mRtcEngine != null) {
                  // 1 = broadcaster role
                  AuctionNewRoomSpeakerManagerLayout.this.mRtcEngine.setClientRole(1);
                  AuctionNewRoomSpeakerManagerLayout.this.mRtcEngine.enableLocalAudio(true);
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
   * Puts all three rank seats and every VIP child into the empty state and drops the animation
   * cache, so the next burst for any uid plays its full transition again.
   */
  public void resetData() {
    resetOne(true, null);
    resetTwo(true, null);
    resetThree(true, null);
    int childCount = vipSpeakerRootView.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View childAt = vipSpeakerRootView.getChildAt(i);
      if(childAt instanceof AucVipSpeakerInter){
        ((AucVipSpeakerInter)childAt).reset(true,null);
      }
    }
    aniCacheMap.clear();
  }

  /**
   * Clearing the cache alone makes playAni treat the next burst of each speaker as new, so the
   * transition replays without any view being reset now.
   */
  public void clearCacheAni(){
    aniCacheMap.clear();
  }

  private String getAniByBurstId(int burstId){
    return resMap.get(burstId);
  }

  /**
   * Lifts the ring 13dp for burst ids above 5 (the WebP levels) and sets the margin back to 0
   * otherwise; the cast requires the view to sit directly in a ConstraintLayout.
   */
  private void setAniViewMargin(ImageView view,int id){
    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
    if(id>5){
      layoutParams.bottomMargin = FormatUtil.dip2Pixel(13.0F);
    }else{
      layoutParams.bottomMargin=0;
    }
    view.setLayoutParams(layoutParams);
  }

  /**
   * 播放拍卖光圈动画
   * @param aniIv 播放view
   * @param aucTipView 显示拍卖提示的view
   */
  private void playAni(ImageView aniIv,AucTipView aucTipView,ChatSpeaker chatSpeaker) {
    // With no burst, or with an id outside resMap, the ring is hidden and both the cache and the
    // tip are left untouched.
    if(chatSpeaker.getBurst()==null){
      aniIv.setVisibility(GONE);
      return;
    }
    BurstBean burstBean=chatSpeaker.getBurst();
    final String aniStuff=getAniByBurstId(burstBean.getId());
    if(FormatUtil.isEmpty(aniStuff)){aniIv.setVisibility(GONE);return;}
    // Example: the cache holds id 3 with total 400 and the new burst is id 3 with total 500. The
    // cached branch shows the static PNG, updates the tip and stores 500. A later call with id 6
    // fails the id test and takes the new-burst path.
    BurstBean cacheData=aniCacheMap.get(chatSpeaker.getUid());
    // When the level is the same as or lower than one already shown, the level's asset is
    // redisplayed directly with no transition; a WebP name is passed as is, while a PNG name gets
    // the Config.CND_BG prefix.
    if(cacheData!=null&&cacheData.getId()>=burstBean.getId()){
      if(aniStuff.endsWith(".webp")){
        ImageUtil.showWebPAnimForever(aniStuff,aniIv);
      }else {
        ImageUtil.showImg(getContext(),Config.CND_BG+aniStuff,aniIv,false);
      }
      // The tip is refreshed only when the gift total has grown past the cached value, so
      // refreshes with an unchanged total do not trigger it again.
      if(cacheData.getTotalAmount()<chatSpeaker.getTotalAmount()){
        aucTipView.setViewData(aucGiftBean,burstBean.getRemain(),chatSpeaker.getTotalAmount());
        cacheData.setTotalAmount(chatSpeaker.getTotalAmount());
        aniCacheMap.put(chatSpeaker.getUid(), cacheData);
      }
      setAniViewMargin(aniIv,burstBean.getId());
      aniIv.setVisibility(VISIBLE);
      return;
    }else {
      // A first-seen or higher level stores this speaker's own BurstBean, stamped with the current
      // total, as the new baseline.
      burstBean.setTotalAmount(chatSpeaker.getTotalAmount());
      aniCacheMap.put(chatSpeaker.getUid(), burstBean);
    }
    aniIv.setVisibility(VISIBLE);
    // Levels 6 to 8 wait 3 seconds on the shared main-thread handler before looping the WebP and
    // showing the tip; destroyAllAnim cancels such pending posts.
    if(burstBean.getId()>5){
      MainThreadExecutor.postDelayed(new Runnable() {
        @Override
        public void run() {
          setAniViewMargin(aniIv,burstBean.getId());
          ImageUtil.showWebPAnimForever(aniStuff,aniIv);
          aniShowAucTip(aucTipView,chatSpeaker);
        }
      },3000L);
    }else{
      setAniViewMargin(aniIv,burstBean.getId());
      // Levels 1 to 5 play the transition WebP once. Its result callback, whether or not playback
      // succeeded, fades the view in, swaps it to the level's static PNG and then shows the tip.
      ImageUtil.showWebPAnim(getContext(), ANI_CHANGE_PATH, aniIv, 1, new OnResultListener() {
        @Override
        public void onStartAnim() {
        }

        @Override
        public void onResult(boolean success) {
          aniShowLight(aniIv);
          ImageUtil.showImg(getContext(),Config.CND_BG+getAniByBurstId(burstBean.getId()),aniIv,false);
          aniShowAucTip(aucTipView,chatSpeaker);
        }
      });
    }
  }

  /**
   * Reads remain from the speaker's current burst, so it must run only after playAni has found
   * that burst non-null.
   */
  private void aniShowAucTip(AucTipView view,ChatSpeaker chatSpeaker) {
    BurstBean burstBean = chatSpeaker.getBurst();
    view.setViewData(aucGiftBean, burstBean.getRemain(), chatSpeaker.getTotalAmount());
  }

  public void setAucGiftBean(Gift aucGiftBean) {
    this.aucGiftBean = aucGiftBean;
  }

  /**
   * Hides the view, then fades it to full opacity over 300ms after a 500ms delay; a cancelled fade
   * snaps straight to opaque, so the ring is not left invisible.
   */
  private void aniShowLight(View view) {
    view.setAlpha(0f);
    view.animate().setStartDelay(500).alpha(1f).setDuration(300).setInterpolator(timeInterpolator).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            view.setAlpha(1f);
        }
    }).start();
  }

  /**
   * With changeShowStyle true the seat shows the placeholder name and hides the avatar, frame,
   * rank badge, mic and ring; otherwise data must be non-null and fills the seat. Unlike the other
   * two seats, this one always restores the gift count and image and hides the Dc label, which
   * undoes auctionSuccess.
   */
  private void resetOne(boolean changeShowStyle, ChatSpeaker data) {
    if (changeShowStyle) {
      mTvFirstName.setText("虚位以待");
      mIvFirstHead.setVisibility(GONE);
      mIvFirstHeadFrame.setVisibility(GONE);
      mIvFirstTopSort.setVisibility(GONE);
      mRlFirstMicContainer.setVisibility(GONE);
      mFlFirstTopContainer.setVisibility(INVISIBLE);
      mWaveViewTopFirst.setVisibility(GONE);
      mTipTopFirst.setVisibility(GONE);
    } else {
      mIvFirstHead.setVisibility(VISIBLE);
      mIvFirstHeadFrame.setVisibility(VISIBLE);
      mFlFirstTopContainer.setVisibility(VISIBLE);
      mTvFirstName.setText(data.getStreamName());
      ImageUtil.showCircleImage(mContext, mIvFirstHead, data.getStreamAvatar(), data.getGender());
      mIvFirstTopSort.setVisibility(VISIBLE);
      // The leave label set by leaveStatusData wins: the mic stays hidden while the occupant is
      // marked as away.
      if (mTvFirstLeave.getVisibility() != VISIBLE) {
        mRlFirstMicContainer.setVisibility(VISIBLE);
      }
      mIvFirstMic.setImageResource(data.isSpeakerMute()?R.mipmap.ic_room_mic_off:R.mipmap.ic_room_mic_on);
      playAni(mWaveViewTopFirst,mTipTopFirst,data);
      mTvFirstGiftCount.setText(String.valueOf(data.getTotalAmount()));
    }
    mTvFirstGiftCount.setVisibility(VISIBLE);
    mIvFirstImage.setVisibility(VISIBLE);
    mTvFirstDc.setVisibility(GONE);
  }

  /**
   * Works like resetOne for the second seat but leaves the gift-count, image and Dc views alone.
   */
  private void resetTwo(boolean changeShowStyle, ChatSpeaker data) {
    if (changeShowStyle) {
      mTvSecondName.setText("虚位以待");
      mIvSecondHead.setVisibility(GONE);
      mIvSecondHeadFrame.setVisibility(GONE);
      mIvSecondTopSort.setVisibility(GONE);
      mRlSecondMicContainer.setVisibility(GONE);
      mFlSecondTopContainer.setVisibility(INVISIBLE);
      mWaveViewTopSecond.setVisibility(GONE);
      mTipTopSecond.setVisibility(GONE);
    } else {
      mTvSecondName.setText(data.getStreamName());
      mIvSecondHead.setVisibility(VISIBLE);
      ImageUtil.showCircleImage(mContext, mIvSecondHead, data.getStreamAvatar(), data.getGender());
      mIvSecondHeadFrame.setVisibility(VISIBLE);
      mIvSecondTopSort.setVisibility(VISIBLE);
      if (mTvSecondLeave.getVisibility() != VISIBLE) {
        mRlSecondMicContainer.setVisibility(VISIBLE);
      }
      mIvSecondMic.setImageResource(data.isSpeakerMute()?R.mipmap.ic_room_mic_off:R.mipmap.ic_room_mic_on);
      playAni(mWaveViewTopSecond,mTipTopSecond,data);
      mFlSecondTopContainer.setVisibility(VISIBLE);
      mTvSecondGiftCount.setText(String.valueOf(data.getTotalAmount()));
    }
  }

  /**
   * Works like resetTwo, for the third seat.
   */
  private void resetThree(boolean changeShowStyle, ChatSpeaker data) {
    if (changeShowStyle) {
      mTvThirdName.setText("虚位以待");
      mIvThirdHead.setVisibility(GONE);
      mIvThirdHeadFrame.setVisibility(GONE);
      mIvThirdTopSort.setVisibility(GONE);
      mRlThirdMicContainer.setVisibility(GONE);
      mFlThirdTopContainer.setVisibility(INVISIBLE);
      mWaveViewTopThird.setVisibility(GONE);
      mTipViewTopThird.setVisibility(GONE);
    } else {
      mTvThirdName.setText(data.getStreamName());
      mIvThirdHead.setVisibility(VISIBLE);
      ImageUtil.showCircleImage(mContext, mIvThirdHead, data.getStreamAvatar(), data.getGender());
      mIvThirdHeadFrame.setVisibility(VISIBLE);
      mIvThirdTopSort.setVisibility(VISIBLE);
      if (mTvThirdLeave.getVisibility() != VISIBLE) {
        mRlThirdMicContainer.setVisibility(VISIBLE);
      }
      mIvThirdMic.setImageResource(data.isSpeakerMute()?R.mipmap.ic_room_mic_off:R.mipmap.ic_room_mic_on);
      playAni(mWaveViewTopThird,mTipViewTopThird,data);
      mFlThirdTopContainer.setVisibility(VISIBLE);
      mTvThirdGiftCount.setText(String.valueOf(data.getTotalAmount()));
    }
  }

  /**
   * Sets mOwner, which onClick and the VIP micAction read when deciding who may toggle a mic.
   */
  public void updateOwnerStatus(boolean self) {
    this.mOwner = self;
  }

  /**
   * Owner details read by isSelfOwner; without them no occupant counts as the owner, so every mic
   * toggle goes through the permission check.
   */
  public void setOwnerInfo(EnterRoom.OwnerInfo ownerInfo) {
    this.ownerInfo = ownerInfo;
  }

  @Deprecated public void bindOwnerData(boolean isOwner, AuctionRoomHelper auctionRoomHelper) {
    this.mOwner = isOwner;
    this.mAuctionHelper = auctionRoomHelper;
  }

  /**
   * Rebuilds the VIP row from scratch. Each list entry gets one AucVipSpeakerView, indexed by its
   * position, shown empty when its uid is empty and given equal weight in the row.
   */
  public void enterRoom(ArrayList<ChatSpeaker> listData) {
    vipSpeakerRootView.removeAllViews();
    for (int i = 0; i < listData.size(); i++) {
      ChatSpeaker speaker = listData.get(i);
      AucVipSpeakerView view = new AucVipSpeakerView(getContext());
      view.setIndex(i);
      view.setChatSpeaker(speaker);
      view.reset(FormatUtil.isEmpty(speaker.getUid()), speaker);
      LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.weight=1;
      layoutParams.gravity= Gravity.CENTER;
      view.setAucVipSpeakerInter(new AucVipSpeakerView.AucVipSpeakerInterf() {
        // Opening the apply prompt needs the hosting context to implement ApplySpeakerListener;
        // otherwise the tap does nothing.
        @Override public void applyUpSeat(int index2) {
          if(getContext() instanceof ApplySpeakerListener){
            ((ApplySpeakerListener)getContext()).showInviteApplyCondition(true,index2);
          }
        }

        @Override public void micAction(ChatSpeaker speaker, int index2) {
          if(speaker==null)return;
          // Only the seat's own user or the room owner may flip the mute flag; the inverse of the
          // stored flag is sent over the socket.
          if(TextUtils.equals(speaker.getUid(),mUid)||mOwner) {
            AucSocketHelper.muteSeatVip(speaker.getUid(), !speaker.isSpeakerMute());
          }
        }
      });
      vipSpeakerRootView.addView(view,layoutParams);
    }
  }

  public void bindRtcEngine(RtcEngine mRtcEngine) {
    this.mRtcEngine = mRtcEngine;
  }

  /**
   * Seat numbers 3, 4 and 5 are the first, second and third rank, and other numbers are ignored.
   * The icon changes only for an occupied seat, but the data is stored in every case, so later
   * clicks and volume updates use it.
   */
  public void setSpeakerMuteUIChange(int seatNo, ChatSpeaker data) {
    switch (seatNo) {
      case 3:
        if(FormatUtil.isNotEmpty(data.getUid())){
          mIvFirstMic.setImageResource(data.isSpeakerMute()?R.mipmap.ic_room_mic_off:R.mipmap.ic_room_mic_on);
        }
        mChatRankOne = data;
        break;
      case 4:
        if(FormatUtil.isNotEmpty(data.getUid())){
          mIvSecondMic.setImageResource(data.isSpeakerMute()?R.mipmap.ic_room_mic_off:R.mipmap.ic_room_mic_on);
        }
        mChatRankTwo = data;
        break;
      case 5:
        if(FormatUtil.isNotEmpty(data.getUid())){
          mIvThirdMic.setImageResource(data.isSpeakerMute()?R.mipmap.ic_room_mic_off:R.mipmap.ic_room_mic_on);
        }
        mChatRankThree = data;
        break;
    }
  }

  /**
   * Redraws a rank seat from data, treating an empty uid as a vacant seat, and stores data for
   * onClick; data must not be null. Example: seatNo 4 with an empty uid calls resetTwo(true, data)
   * and shows the placeholder.
   */
  public void setSpeakerUIChange(int seatNo, ChatSpeaker data) {
    switch (seatNo) {
      case 3:
        resetOne(FormatUtil.isEmpty(data.getUid()), data);
        mChatRankOne = data;
        break;
      case 4:
        resetTwo(FormatUtil.isEmpty(data.getUid()), data);
        mChatRankTwo = data;
        break;
      case 5:
        resetThree(FormatUtil.isEmpty(data.getUid()), data);
        mChatRankThree = data;
        break;
    }
  }

  /**
   * Position i in the list is passed as the VIP seat index, matching the order in which enterRoom
   * created the children.
   */
  public void updateVipViewStatus(ArrayList<ChatSpeaker> speakerArrayList){
    for (int i = 0; i < speakerArrayList.size(); i++) {
      ChatSpeaker data = speakerArrayList.get(i);
      updateVipUiChange(i,data);
    }
  }

  public void updateVipUiChange(int seatNo, ChatSpeaker data){
    // Indexes past the last VIP child are dropped, so a list longer than the one given to
    // enterRoom updates only the views that exist.
    if(seatNo>vipSpeakerRootView.getChildCount()-1)return;
    View view = vipSpeakerRootView.getChildAt(seatNo);
    if(view instanceof AucVipSpeakerInter){
      ((AucVipSpeakerInter)view).reset(FormatUtil.isEmpty(data.getUid()),data);
    }
  }

  /**
   * True only when the speaker and ownerInfo are both known and their uids match; onClick lets a
   * seat held by the owner skip the permission prompt.
   */
  private boolean isSelfOwner(ChatSpeaker data) {
    if (data != null && ownerInfo != null) {
      return TextUtils.equals(ownerInfo.getUid(),data.getUid());
    }
    return false;
  }

  /**
   * The three mic cases share one rule: act only on an occupied seat when the user is the owner or
   * the occupant, then send the inverse of the stored mute flag. The gift cases show a prompt
   * toast on an empty seat and otherwise post EVENT_SEND_GIFT_OWNER carrying seat number 3, 4 or
   * 5.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_auctionSpeakerManager_micFirstContainer :
        if(mChatRankOne==null)return;
        if(FormatUtil.isNotEmpty(mChatRankOne.getUid())&&(mOwner||mUid.equals(mChatRankOne.getUid()))){
          // When the occupant is the room owner the toggle is sent at once. Any other occupant
          // first goes through requestRecordAudio, which also makes the current user a broadcaster
          // if the seat is theirs.
          if (isSelfOwner(mChatRankOne)) {
            AucSocketHelper.muteSeatVip(mChatRankOne.getUid(), !mChatRankOne.isSpeakerMute());
          } else {
            requestRecordAudio(mChatRankOne, new CallBack<Boolean>() {
              @Override public void onCall(Boolean result) {
                // mChatRankOne is read when the permission result arrives, so if the seat changed
                // in between, the toggle goes to the newer occupant.
                AucSocketHelper.muteSeatVip(mChatRankOne.getUid(), !mChatRankOne.isSpeakerMute());
              }
            });
          }
        }
        break;
      case R.id.rl_auctionSpeakerManager_micSecondContainer :
        if(mChatRankTwo==null)return;
        if(FormatUtil.isNotEmpty(mChatRankTwo.getUid())&&(mOwner||mUid.equals(mChatRankTwo.getUid()))){
          if (isSelfOwner(mChatRankTwo)) {
            AucSocketHelper.muteSeatVip(mChatRankTwo.getUid(), !mChatRankTwo.isSpeakerMute());
          } else {
            requestRecordAudio(mChatRankTwo, new CallBack<Boolean>() {
              @Override public void onCall(Boolean result) {
                AucSocketHelper.muteSeatVip(mChatRankTwo.getUid(), !mChatRankTwo.isSpeakerMute());
              }
            });
          }
        }
        break;
      case R.id.rl_auctionSpeakerManager_micthirdContainer :
        if(mChatRankThree==null)return;
        if(FormatUtil.isNotEmpty(mChatRankThree.getUid())&&(mOwner||mUid.equals(mChatRankThree.getUid()))){
          if (isSelfOwner(mChatRankThree)) {
            AucSocketHelper.muteSeatVip(mChatRankThree.getUid(), !mChatRankThree.isSpeakerMute());
          } else {
            requestRecordAudio(mChatRankThree, new CallBack<Boolean>() {
              @Override public void onCall(Boolean result) {
                AucSocketHelper.muteSeatVip(mChatRankThree.getUid(), !mChatRankThree.isSpeakerMute());
              }
            });
          }
        }
        break;
      case R.id.rl_auctionSpeakerManager_firstGiftContainer :
        if(mChatRankOne==null||FormatUtil.isEmpty(mChatRankOne.getUid())) {
          ToastUtil.show("送出拍卖礼物即可上麦");
          return;
        }
        // Seat number 3 matches the first rank as used in setSpeakerUIChange.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_GIFT_OWNER, 1L, 3L));
        break;
      case R.id.rl_auctionSpeakerManager_secondGiftContainer:
        if(mChatRankTwo==null|| FormatUtil.isEmpty(mChatRankTwo.getUid())){
          ToastUtil.show("送出拍卖礼物即可上麦");
          return;
        }
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_GIFT_OWNER, 1L, 4L));
        break;
      case R.id.rl_auctionSpeakerManager_thirdGiftContainer:
        if(mChatRankThree==null||FormatUtil.isEmpty(mChatRankThree.getUid())) {
          ToastUtil.show("送出拍卖礼物即可上麦");
          return;
        }
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_GIFT_OWNER, 1L, 5L));
        break;
      default:
        break;
    }
  }

  /**
   * Marks the first seat's auction as won by swapping its gift count and image for the Dc label;
   * resetOne reverses this.
   */
  public void auctionSuccess() {
    mTvFirstGiftCount.setVisibility(GONE);
    mIvFirstImage.setVisibility(GONE);
    mTvFirstDc.setVisibility(VISIBLE);
  }

  /**
   * Clears every leave label without touching the mic containers, which stay as last set.
   */
  public void leaveStatusData() {
    mTvFirstLeave.setVisibility(GONE);
    mTvSecondLeave.setVisibility(GONE);
    mTvThirdLeave.setVisibility(GONE);
  }

  /**
   * Asks each VIP child to hide its leave state.
   */
  public void leaveVipStatusData() {
    int childCount = vipSpeakerRootView.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View childAt = vipSpeakerRootView.getChildAt(i);
      if(childAt instanceof AucVipSpeakerInter){
        ((AucVipSpeakerInter)childAt).leaveStatusGone();
      }
    }
  }

  /**
   * A null array resets all three rank mic icons and sets every VIP animation to zero. Otherwise
   * each entry is routed by uid to the VIP views only; the rank seats are not updated from here.
   */
  public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
    if (speakers == null) {
      otherSpeakerMicAnim(0, 0);
      otherSpeakerMicAnim(1, 0);
      otherSpeakerMicAnim(2, 0);
      updateVipSpeakerVolume(null, 0,true);
    } else {
      // Read once per batch so that local-user entries resolve to this id.
      String uid = UserManager.getUid();
      for (int i = 0; i < speakers.length; i++) {
        IRtcEngineEventHandler.AudioVolumeInfo speaker = speakers[i];
        if (speaker != null) {
          // uid 0 is the local user
          if (speaker.uid == 0) {
            updateVipSpeakerVolume(uid, speaker.volume,false);
          }else{
            updateVipSpeakerVolume(String.valueOf(speaker.uid), speaker.volume,false);
          }
        }
      }
    }
  }

  /**
   * With isComplete true, every VIP child's animation is set to volume 0. Otherwise only a child
   * whose uid equals uid gets the volume, and a uid with no matching child is ignored.
   */
  private void updateVipSpeakerVolume(String uid, int volume, boolean isComplete){
    int childCount = vipSpeakerRootView.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View childAt = vipSpeakerRootView.getChildAt(i);
      if(childAt instanceof AucVipSpeakerInter){
        if(isComplete){
          ((AucVipSpeakerInter)childAt).updateSpeakerMicAnim(0);
        }else {
          if(TextUtils.equals(uid,((AucVipSpeakerInter)childAt).getUid())){
            ((AucVipSpeakerInter)childAt).updateSpeakerMicAnim(volume);
          }
        }
      }
    }
  }

  /**
   * Returns the first rank's speaker data, which may be null before any update or may hold an
   * empty uid for a vacant seat.
   */
  public ChatSpeaker getChatRankOne() {
    return mChatRankOne;
  }

  /**
   * Marks each of the first three speakers as present or away: a non-empty uid found in
   * onlineUsers shows the mic, one not found shows the leave label instead, and an empty uid just
   * hides the label. If either list is empty every label is cleared; entries past the third are
   * converted but otherwise unused.
   */
  public void leaveStatusData(List<EnterRoom.Speaker> speakers, List<String> onlineUsers) {
    if (CommonHelper.isEmpty(onlineUsers) || CommonHelper.isEmpty(speakers)) {
      leaveStatusData();
    } else {
      for (int i = 0; i < speakers.size(); i++) {
        ChatSpeaker speaker = new ChatSpeaker();
        EnterRoom.Speaker speaker1 = speakers.get(i);
        speaker.setAge(speaker1.getAge());
        speaker.setGender(speaker1.getGender());
        speaker.setLocation(speaker1.getLocation());
        speaker.setStreamAvatar(speaker1.getAvatar());
        speaker.setUid(speaker1.getUid());
        // The stream id is the uid with a "qqs" suffix. The built speaker is stored only when the
        // seat has no occupant yet, so data from setSpeakerUIChange is not overwritten here.
        speaker.setStreamId(speaker1.getUid()+"qqs");
        speaker.setStreamName(speaker1.getNickName());
        speaker.setTotalAmount(speaker1.getTotalAmount());
        speaker.setVideoStatus(speaker1.getVideoStatus());
        speaker.setSpeakerMute(speaker1.isMute());
        // Positions 0, 1 and 2 map to the first, second and third rank seats.
        switch (i) {
          case 0:
            if (mChatRankOne == null||FormatUtil.isEmpty(mChatRankOne.getUid())) {
              mChatRankOne = speaker;
            }
            if (FormatUtil.isNotEmpty(speaker.getUid())) {
              if (onlineUsers.contains(speaker.getUid())) {
                mRlFirstMicContainer.setVisibility(VISIBLE);
                mTvFirstLeave.setVisibility(GONE);
              } else {
                mRlFirstMicContainer.setVisibility(GONE);
                mTvFirstLeave.setVisibility(VISIBLE);
              }
            }else{
              mTvFirstLeave.setVisibility(GONE);
            }
            break;
          case 1:
            if (mChatRankTwo == null||FormatUtil.isEmpty(mChatRankTwo.getUid())) {
              mChatRankTwo = speaker;
            }
            if (FormatUtil.isNotEmpty(speaker.getUid())) {
              if (onlineUsers.contains(speaker.getUid())) {
                mTvSecondLeave.setVisibility(GONE);
                mRlSecondMicContainer.setVisibility(VISIBLE);
              } else {
                mTvSecondLeave.setVisibility(VISIBLE);
                mRlSecondMicContainer.setVisibility(GONE);
              }
            }else{
              mTvSecondLeave.setVisibility(GONE);
            }
            break;
          case 2:
            if (mChatRankThree == null||FormatUtil.isEmpty(mChatRankThree.getUid())) {
              mChatRankThree = speaker;
            }
            if (FormatUtil.isNotEmpty(speaker.getUid())) {
              if (onlineUsers.contains(speaker.getUid())) {
                mTvThirdLeave.setVisibility(GONE);
                mRlThirdMicContainer.setVisibility(VISIBLE);
              } else {
                mTvThirdLeave.setVisibility(VISIBLE);
                mRlThirdMicContainer.setVisibility(GONE);
              }
            }else {
              mTvThirdLeave.setVisibility(GONE);
            }
            break;
        }
      }
    }
  }

  /**
   * Ids 0, 1 and 2 select the first, second and third rank. Example: volume 25 on id 1 loads the
   * voice GIF into the second mic; volume 10 or less restores its on or off icon from
   * mChatRankTwo, or leaves the icon as it is when that seat has no data yet.
   */
  public void otherSpeakerMicAnim(int id, int volume) {
    switch (id) {
      case 0:
        if (volume > 10) {
          GlideHelper.loadGif(mIvFirstMic, R.drawable.ic_voice_ani);
        } else {
          if(mChatRankOne!=null){
            mIvFirstMic.setImageResource(mChatRankOne.isSpeakerMute()?R.mipmap.ic_room_mic_off:R.mipmap.ic_room_mic_on);
          }
        }
        break;
      case 1:
        if (volume > 10) {
          GlideHelper.loadGif(mIvSecondMic, R.drawable.ic_voice_ani);
        } else {
          if(mChatRankTwo!=null){
            mIvSecondMic.setImageResource(mChatRankTwo.isSpeakerMute()?R.mipmap.ic_room_mic_off:R.mipmap.ic_room_mic_on);
          }
        }
        break;
      case 2:
        if (volume > 10) {
            GlideHelper.loadGif(mIvThirdMic, R.drawable.ic_voice_ani);
        } else {
          if(mChatRankThree!=null){
            mIvThirdMic.setImageResource(mChatRankThree.isSpeakerMute()?R.mipmap.ic_room_mic_off:R.mipmap.ic_room_mic_on);
          }
        }
        break;
    }
  }

  /**
   * Drops every pending callback and message on the shared main-thread handler, including the
   * 3-second ring posts from playAni; anything else posted to that handler is cancelled too.
   */
  public void destroyAllAnim() {
    MainThreadExecutor.getHandler().removeCallbacksAndMessages(null);
  }

  public void leaveVipStatusData(List<String> onlineUser) {
  }

  private interface CallBack<T> {
    void onCall(T data);
  }
}
