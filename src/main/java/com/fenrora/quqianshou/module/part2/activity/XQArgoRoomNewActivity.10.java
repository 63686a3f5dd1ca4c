package com.fenrora.quqianshou.module.part2.activity;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper;
import com.fenrora.quqianshou.module.sing.SingRoomAgoraManager;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.helper.BaseRoomHelper;
import com.fenrora.quqianshou.widget.InviteNewRoomDialog;
import com.fenrora.quqianshou.widget.QR1View;
import com.fenrora.quqianshou.widget.QR3View;
import com.fenrora.quqianshou.widget.UserPreferDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class XQArgoRoomNewActivity extends BaseActivity implements View.OnClickListener
        , OnSendGiftResultListener , UserView {
    private static int mMoneyType = 1;

    private TextView mTvThreeSpeakerManStatus;

    private boolean isOwner;

    View layout_user11;
    View layout_user22;
    View layout_user00;

    private QR1View qr1View;

    private QR3View qr3View;

    private View layout_special_gift;
    private Handler specialHandler;
    private long pushSy;
    private long kbTime;
    private UserPresenter userPresenter;

    private SingRoomAgoraManager singRoomAgoraManager = new SingRoomAgoraManager();
    private boolean changeZSANDDTRoom;

    private int formNewDialog;
    private int goodsCount;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private EnterRoom enterRoom;
    private String rid;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private RoomSocketHandlerHelper.DialogHandler dialogHandler;
    private RoomSocketHandlerHelper.InterestHandler interestHandler;
    private RoomSocketHandlerHelper.GiftContinueHandler mGiftContinueHandler;
    private RoomSocketHandlerHelper.RecommendHandler recommendHandler;
    private RoomSocketHandlerHelper.SpeakerExclusiveHandler speakerExclusiveHandler;
    private RoomSocketHandlerHelper.TimeHandler timeHandler;
    private UserPreferDialog userPreferDialog;
    private Handler inviteCountDownHandler;
    private boolean mIsVersionUpdate;
    private Handler speakerHandler;

    private void initRoom() {
        // The callback is registered before loginRoom2 starts the RTC engine, so no engine event
        // can fire before a listener exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                singRoomAgoraManager.setOnAgoraRoomCallback(new SingRoomAgoraManager.OnAgoraRoomCallback() {
                    @Override
                    public void setupRemoteVideoUpdateUI(SurfaceView mRemoteView, int index) {
                        // Each view-touching callback is posted to the UI thread, so the engine
                        // may invoke it from any thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupRemoteVideoUI(mRemoteView, index);
                            }
                        });
                    }

                    @Override
                    public void onError(int err) {

                    }

                    @Override
                    public void onJoinChannelSuccessUpdateUI(int uid) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //连麦成功 需显示连麦的用户位置
                                if(chatSpeakerList!=null){
                                    for(ChatSpeaker speaker:chatSpeakerList){
                                        // The engine reports the uid as an int, but ChatSpeaker
                                        // holds it as a String, so it is formatted before
                                        // comparing; uid 1234 becomes "1234". Only list positions
                                        // 0, 1 and 2 have a seat layout, so a match at any later
                                        // index changes nothing.
                                        if (String.format("%s", uid).equals(speaker.getUid())) {
                                            int i = chatSpeakerList.indexOf(speaker);
                                            if(i==0){
                                                layout_user00.setVisibility(View.VISIBLE);
                                            }else if(i==1){
                                                layout_user11.setVisibility(View.VISIBLE);
                                            }else if(i==2){
                                                layout_user22.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void setupLocalVideoUpdateUI(int index, SurfaceView mLocalView) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupLocalVideoUI(index, mLocalView);
                            }
                        });
                    }

                    @Override
                    public void speakerOffUpdateUI(int index) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetSpeakerUi(index);
                            }
                        });
                    }

                    @Override
                    public void onLyricResult(String lyric) {

                    }

                    @Override
                    public void onPlayErrorMsg(String msg) {

                    }

                    @Override
                    public void onRemoteVideoStateChanged(int uid, int state, int reason) {

                    }

                    @Override
                    public void onUpdateTime(long time) {

                    }

                    @Override
                    public void onUpdateTotalDuration(long duration) {

                    }
                });
                Log.d("XQArgoRoomActivity", "initRoom: ");
                loginRoom2();
            }
        });
    }

    private InviteNewRoomDialog inviteNewRoomDialog;


    private List<BaseRoomHelper> roomHelpers=new ArrayList<>();
    private String roomType = "";

    private int pointTag; //标示是点击上下麦按钮处于什么状态
    private boolean isInvited;

    private void loginRoom2() {
        // When switching rooms, the earlier kbTime is kept, so the start time carries over the
        // switch.
        if (!changeZSANDDTRoom) {
            kbTime = System.currentTimeMillis();
        }
        EnterRoom.Speaker speaker1 = null;
        EnterRoom.Speaker speaker2 = null;
        // Only lists of size 1 or 2 are read. An empty list, or one with three or more speakers,
        // leaves both seats null, so both seat views are reset below.
        ArrayList<EnterRoom.Speaker> speakerList = enterRoom.getSpeaker();
        if (speakerList != null) {
            if (speakerList.size() == 2) {
                speaker1 = speakerList.get(0);
                speaker2 = speakerList.get(1);
            } else if (speakerList.size() == 1) {
                speaker1 = speakerList.get(0);
            }
        }
        // In room type "2", a visible non-owner is bound to one seat by gender. Gender 1 is
        // checked against the first speaker and gender 2 against the second. If another uid holds
        // that seat, the room closes before any setup runs. If the seat holds the user's own uid,
        // entry continues.
        if ("2".equals(roomType) && !isOwner && Preference.getInt(this, "userHide") == 0) {
            if (Preference.getInt(this, "userGender") == 1) {
                if (speaker1 != null) {
                    if (!speaker1.getUid().equals(Preference.getString(this, "userId"))) {
                        ToastUtil.show("当前麦序已有人");
                        finish();
                        return;
                    }
                }
            } else if (Preference.getInt(this, "userGender") == 2) {
                if (speaker2 != null) {
                    if (!speaker2.getUid().equals(Preference.getString(this, "userId"))) {
                        ToastUtil.show("当前麦序已有人");
                        finish();
                        return;
                    }
                }
            }
        }
            if (speaker1 == null) {
                resetSpeakerUi(1);
            }
            if (speaker2 == null) {
                resetSpeakerUi(2);
            }
        Log.d("XQArgoRoomActivity", "loginRoom: " + Config.ROOM_HEAD + rid);
        int userGender = Preference.getInt(this, "userGender");
        // Every helper receives the room data before the seat label, the handlers and the RTC
        // engine are set up.
        for(BaseRoomHelper baseRoomHelper:roomHelpers){
            baseRoomHelper.enterRoom(enterRoom);
        }
        // The seat label and startHandler need ownerInfo. The label shows only to the owner while
        // seat 1 is filled. Each character sits on its own line so the text reads vertically. An
        // unknown speakerType hides the label.
        if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                if (isOwner && speaker1 != null) {
                    mTvThreeSpeakerManStatus.setVisibility(View.VISIBLE);
                    String speakerType = speaker1.getSpeakerType();
                    if ("card".equals(speakerType)) {
                        mTvThreeSpeakerManStatus.setText("免\n费\n上\n麦");
                    } else if ("share".equals(speakerType)) {
                        mTvThreeSpeakerManStatus.setText("分\n享\n上\n麦");
                    } else if ("newbie".equals(speakerType)) {
                        mTvThreeSpeakerManStatus.setText("新\n手\n上\n麦");
                    } else {
                        mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
                }

                startHandler();
        }
        // An invited non-owner goes to the mic only if gender is 2. Any other gender skips the
        // room type "2" rule below as well, because of the else.
        if(isInvited&&!isOwner){
            if (userGender == 2) {
                // pointTag 3 records that the mic request was started automatically on entry.
                pointTag = 3;
                RoomSocketHandlerHelper.getInstance().goToSpeaker();
            }
        }else if ("2".equals(roomType) && !isOwner && Preference.getInt(this, "userHide") == 0) {
            pointTag = 3;
            RoomSocketHandlerHelper.getInstance().goToSpeaker();
        }

        singRoomAgoraManager.initRtcEngine(rid, chatSpeakerList, enterRoom.getAgoraConfig());

        // This needs chatSpeakerList to hold at least three entries, because index 2 is read
        // directly. Seats 1 and 2 are passed in for their mute state.
        initSpeakerMuteStatus(chatSpeakerList.get(1), chatSpeakerList.get(2));
    }

    /**
     * This acts only in room type "1", for a non-owner who is not gender 2 and is not already in a
     * seat, and only when seat 1 is empty.
     */
    private void checkToDialog() {
        if (!"1".equals(roomType)) {
            return;
        }
        int userGender = Preference.getInt(this, "userGender");
        if (userGender == 2) {
            //女用户不响应
            return;
        }
        if(chatSpeakerList!=null&&chatSpeakerList.size()>2){
            boolean containMe = false;
            // Speakers with an empty uid are skipped, so empty seats never match the current user.
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                ChatSpeaker speaker = chatSpeakerList.get(i);
                if (FormatUtil.isNotEmpty(speaker.getUid())) {
                    if (speaker.getUid().equals(Preference.getString(this, "userId"))) {
                        containMe = true;
                        break;
                    }
                }
            }
            if (!isOwner && !containMe) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getUid())) {
                    int speakerCount = Preference.getInt(this, "key_speaker_count");
                    //新手标识
                    boolean newUser = System.currentTimeMillis() < Preference.getLong(this, "key_new_user_time");
                    if (inviteNewRoomDialog == null) {
                        inviteNewRoomDialog = new InviteNewRoomDialog(this,
                                com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
                    }
                    // The partner shown in the dialog is taken from seat 2, or from seat 0 when
                    // seat 2 is empty. If both are empty, nothing is set up.
                    ChatSpeaker row;
                    row = chatSpeakerList.get(2);
                    if (FormatUtil.isEmpty(row.getUid()))
                        row = chatSpeakerList.get(0);
                    boolean finalNewUser = newUser;
                    if (row != null && !FormatUtil.isEmpty(row.getUid()) && finalNewUser && speakerCount < 3) {
                        // This changes the entry held in chatSpeakerList itself, since get returns
                        // that same object.
                        row.setStreamId("4");
                        if (userPresenter != null)
                            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029000000000", "新手上麦弹窗", null, null, "2"));
                        inviteNewRoomDialog.setDataAndEvent(row, new InviteNewRoomDialog.OnClickEvent() {

                            @Override
                            public void onConfirm(Object data) {
                                if (data instanceof String) {
                                    String content = (String) data;
                                    // "1" is a refusal and is only traced. "2" means sending a
                                    // gift to go up to the mic.
                                    switch (content) {
                                        case "1":
                                            if (userPresenter != null)
                                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1029100000000", "新手上麦弹窗", "拒绝", null, "2"));
                                            break;
                                        case "2":
                                            //送礼升麦
                                            int currentTotal = Preference.getInt(XQArgoRoomNewActivity.this, "diamond");
                                            // With no diamonds, the user is sent to the charge
                                            // dialog and the invite dialog stays open. Otherwise
                                            // the dialog closes and the request goes out.
                                            if (currentTotal < 1) {
                                                ToastUtil.show("玫瑰不足");
                                                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {

                                                    @Override
                                                    public void onConfirm(Object data) {
                                                        if (data instanceof Charge) {
                                                            // Orders are created only after a phone number is
                                                            // bound. Without one, the bind popup is shown and no
                                                            // order is made.
                                                            if (!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)) {
                                                                PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                                                                return;
                                                            }
                                                            Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());

                                                            Charge charge = (Charge) data;
                                                            // goodsCount keeps the diamond amount of the chosen
                                                            // package until the order result comes back.
                                                            goodsCount = charge.getDiamond();
                                                            Map<String, Object> params = new HashMap<>();
                                                            params.put("goodsId", charge.getId());
                                                            params.put("goodsType", "diamond");
                                                            // mMoneyType is static, so every instance of this
                                                            // screen sends the same source value.
                                                            params.put("source", mMoneyType);
                                                            // Type 0 orders through WeChat Pay and type 1
                                                            // through Alipay. Any other type creates no order,
                                                            // but the trace below is still sent.
                                                            switch (charge.getChargeType()) {
                                                                case 0: //微信
                                                                    userPresenter.createOrder(params);
                                                                    break;
                                                                case 1: //支付宝
                                                                    userPresenter.createAliOrder(params);
                                                                    break;
                                                            }
                                                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this,
                                                                    "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                                        }
                                                    }
                                                });

                                            } else {
                                                inviteNewRoomDialog.dismiss();
                                                formNewDialog = 4;
                                                request33();
                                            }
                                            break;

                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        singRoomAgoraManager.disconnect();
        if(freeHandler!=null){
            freeHandler.removeCallbacksAndMessages(null);
        }
        // pushSy is logged only for an owner whose value is over 3000. Every other case logs the
        // owner flag instead.
        if (isOwner && pushSy > 3000) {
            LogUtils.log("XQArgoRoomActivity", "onDestroy pushSy -->" + pushSy);
        } else {
            LogUtils.log("XQArgoRoomActivity", "onDestroy isOwner -->" + isOwner);
        }
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(70026));
        }
        // specialHandler, showAnimator and hideAnimator are used here without null checks, so they
        // must have been created before the screen can be destroyed.
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.cancel();
        hideAnimator.cancel();
        if(inviteCountDownHandler!=null){
            inviteCountDownHandler.removeCallbacksAndMessages(null);
            inviteCountDownHandler = null;
        }

        if(layout_special_gift!=null){
            layout_special_gift.clearAnimation();
        }
        if(qr1View!=null){
            qr1View.clearAnimator();
        }
        if(qr3View!=null){
            qr3View.clearAnimator();
        }
        // The animators are cancelled first and only then released.
        showAnimator = null;
        hideAnimator = null;
        userPresenter.detachView();
        if(timeHandler!=null){
            timeHandler.removeCallbacksAndMessages(null);
        }
        timeHandler=null;
        if(recommendHandler!=null){
            recommendHandler.removeCallbacksAndMessages(null);
        }
        recommendHandler=null;
        if(dialogHandler!=null){
            dialogHandler.removeCallbacksAndMessages(null);
        }
        dialogHandler=null;
        if(mGiftContinueHandler!=null){
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        mGiftContinueHandler = null;
        if(speakerExclusiveHandler!=null){
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }
        speakerExclusiveHandler=null;
        if(interestHandler!=null){
            interestHandler.removeCallbacksAndMessages(null);
        }
        // The 88888 event is posted while this screen is still registered, and unregister follows
        // right after.
        EventBus.getDefault().post(new CustomEvent(88888));
        EventBus.getDefault().unregister(this);
        LogUtils.log("XQArgoRoomActivity", "onDestroy leaveRoom()");
        // The room is left only after the engine is disconnected and the pending handler messages
        // are cleared.
        leaveRoom();
        if (speakerHandler != null) {
            speakerHandler.removeCallbacksAndMessages(null);
            speakerHandler = null;
        }
        LMediaPlayerManger.getInstance().releaseAllPlayer();
        // super.onDestroy runs last, after every handler, animator and player has been released.
        super.onDestroy();
    }


}
