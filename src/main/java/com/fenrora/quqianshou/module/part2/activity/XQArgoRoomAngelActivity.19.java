package com.fenrora.quqianshou.module.part2.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionOnAngelBind;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.ReleaseActivityUtils;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.SmallRedPacketView;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 房间
 * 流程: 房间ui+功能
 */
public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView
        , View.OnClickListener, CountDownHelper.OnCountDownListener
        , OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {

    private String roomType;
    private List<ActionOnAngelBind> angelAnimList;
    private boolean angelAnimPlayState = false;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private boolean isOwner;

    private TextView mTvAngelSpeakerTagOne;
    private TextView mTvAngelSpeakerTagTwo;
    private TextView mTvAngelSpeakerTagThree;
    private TextView mTvAngelSpeakerTagFour;
    private TextView mTvAngelSpeakerTagFive;
    private TextView mTvAngelSpeakerTagSix;

    private String rid;
    private RelativeLayout mRlRedContainer;

    private SmallRedPacketView mSmallPacket;
    private ImageView mIvSendHeadImg;
    private ImageView mIvRedPacketAnim;
    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
    private int[] pos = new int[2];
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    private UserPresenter userPresenter;

    View layout_user00,layout_user11,layout_user22, layout_user33,layout_user44,layout_user55,layout_user66;

    @Override
    public boolean isSupportForbidSecure() {
        return true;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room_angel_argo;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        runOnUiThread(() -> {
            LogUtils.log("AngelActivity","onJoinChannelSuccess---"+uid);
            // Slots 0 to 6 are read by index, so chatSpeakerList must hold at least seven entries
            // here or get() throws.
            ChatSpeaker speaker0 = chatSpeakerList.get(0);
            ChatSpeaker speaker1 = chatSpeakerList.get(1);
            ChatSpeaker speaker2 = chatSpeakerList.get(2);
            ChatSpeaker speaker3 = chatSpeakerList.get(3);
            ChatSpeaker speaker4 = chatSpeakerList.get(4);
            ChatSpeaker speaker5 = chatSpeakerList.get(5);
            ChatSpeaker speaker6 = chatSpeakerList.get(6);

            // Receiving is re-enabled for every seated uid except our own. A non-numeric uid makes
            // parseInt throw inside this UI-thread runnable.
            for(ChatSpeaker speak : chatSpeakerList) {
                if (FormatUtil.isNotEmpty(speak.getUid()) && !speak.getUid().equals(String.valueOf(uid))) {
                    // 不能是自己
                    muteRemoteData(Integer.parseInt(speak.getUid()), false);
                }
            }
            // The else-if chain binds the local preview to the first slot whose uid matches. Slot
            // 0 is taken only when this user is the owner, so a non-owner whose uid sits in slot 0
            // gets no local preview.
            if (isOwner && String.format("%s", uid).equals(speaker0.getUid())) {
                // 房主 0
                LogUtils.log("AngelActivity","onJoinChannelSuccess----0->"+uid+"-----》"+speaker0.getUid());
                setupLocalVideo(0);
            } else if (String.format("%s", uid).equals(speaker1.getUid())) {
                // 1
                LogUtils.log("AngelActivity","onJoinChannelSuccess----1->"+uid+"-----》"+speaker1.getUid());
                setupLocalVideo(1);
            } else if (String.format("%s", uid).equals(speaker2.getUid())) {
                // 2
                LogUtils.log("AngelActivity","onJoinChannelSuccess----2->"+uid+"-----》"+speaker2.getUid());
                setupLocalVideo(2);
            } else if (String.format("%s", uid).equals(speaker3.getUid())) {
                // 3
                LogUtils.log("AngelActivity","onJoinChannelSuccess----3->"+uid+"-----》"+speaker3.getUid());
                setupLocalVideo(3);
            } else if (String.format("%s", uid).equals(speaker4.getUid())) {
                // 4
                LogUtils.log("AngelActivity","onJoinChannelSuccess----4->"+uid+"-----》"+speaker4.getUid());
                setupLocalVideo(4);
            } else if (String.format("%s", uid).equals(speaker5.getUid())) {
                // 5
                LogUtils.log("AngelActivity","onJoinChannelSuccess----5->"+uid+"-----》"+speaker5.getUid());
                setupLocalVideo(5);
            } else if (String.format("%s", uid).equals(speaker6.getUid())) {
                // 6
                LogUtils.log("AngelActivity","onJoinChannelSuccess----6->"+uid+"-----》"+speaker6.getUid());
                setupLocalVideo(6);
            }
        });
    }
    @Override
    public void onUserJoined(int uid, int elapsed) {
        for(ChatSpeaker speak : chatSpeakerList) {
            // Only the uid that just joined is unmuted, and only if it holds a seat and is not the
            // current user. Unlike onJoinChannelSuccess, this runs on the callback's own thread.
            if (FormatUtil.isNotEmpty(speak.getUid()) && speak.getUid().equals(String.valueOf(uid))
                    && !UserManager.getUid().equals(""+uid)) {
                // 不能是自己
                muteRemoteData(Integer.parseInt(speak.getUid()), false);
            }
        }
    }
    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // States 3 and 4 are only logged. Nothing else reacts to them.
        if (state == 3 || state == 4) {
            LogUtils.log("AngelActivity","onRemoteVideoStateChanged-> 远端uid -> " + uid + " reason-> " + reason + " state-> " + state);
        }
        // Only state 1 binds a view. Unlike the local chain, these are independent ifs, so a uid
        // that appears in several slots is shown in each.
        if (state == 1) {
            runOnUiThread(() -> {
                ChatSpeaker speaker0 = chatSpeakerList.get(0);
                ChatSpeaker speaker1 = chatSpeakerList.get(1);
                ChatSpeaker speaker2 = chatSpeakerList.get(2);
                ChatSpeaker speaker3 = chatSpeakerList.get(3);
                ChatSpeaker speaker4 = chatSpeakerList.get(4);
                ChatSpeaker speaker5 = chatSpeakerList.get(5);
                ChatSpeaker speaker6 = chatSpeakerList.get(6);
                 // 0
                if (String.format("%s", uid).equals(speaker0.getUid())) {
                    layout_user00.setVisibility(View.VISIBLE);
                    setupRemoteVideo(uid, 0);
                }
                // 1
                if (String.format("%s", uid).equals(speaker1.getUid())) {
                    layout_user11.setVisibility(View.VISIBLE);
                    setupRemoteVideo(uid, 1);
                }
                // 2
                if (String.format("%s", uid).equals(speaker2.getUid())) {
                    layout_user22.setVisibility(View.VISIBLE);
                    setupRemoteVideo(uid, 2);
                }

                // 3
                if (String.format("%s", uid).equals(speaker3.getUid())) {
                    layout_user33.setVisibility(View.VISIBLE);
                    setupRemoteVideo(uid, 3);
                }
                // 4
                if (String.format("%s", uid).equals(speaker4.getUid())) {
                    layout_user44.setVisibility(View.VISIBLE);
                    setupRemoteVideo(uid, 4);
                }
                // 5
                if (String.format("%s", uid).equals(speaker5.getUid())) {
                    layout_user55.setVisibility(View.VISIBLE);
                    setupRemoteVideo(uid, 5);
                }

                // 6
                if (String.format("%s", uid).equals(speaker6.getUid())) {
                    layout_user66.setVisibility(View.VISIBLE);
                    setupRemoteVideo(uid, 6);
                }
            });
        }
    }
    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int errorReason) {
        super.onLocalVideoStateChanged(source, state, errorReason);
        runOnUiThread(() -> {
            // On state 1 the overlay of the slot holding our own stored userId is hidden. Every
            // slot with that uid is hidden, not just the first.
            if (state == 1) {
                String s = Preference.getString(this, "userId");
                ChatSpeaker speaker0 = chatSpeakerList.get(0);
                ChatSpeaker speaker1 = chatSpeakerList.get(1);
                ChatSpeaker speaker2 = chatSpeakerList.get(2);
                ChatSpeaker speaker3 = chatSpeakerList.get(3);
                ChatSpeaker speaker4 = chatSpeakerList.get(4);
                ChatSpeaker speaker5 = chatSpeakerList.get(5);
                ChatSpeaker speaker6 = chatSpeakerList.get(6);
                 // 0
                if (String.format("%s", s).equals(speaker0.getUid())) {
                    layout_user00.setVisibility(View.GONE);
                }
                // 1
                if (String.format("%s", s).equals(speaker1.getUid())) {
                    layout_user11.setVisibility(View.GONE);
                }
                // 2
                if (String.format("%s", s).equals(speaker2.getUid())) {
                    layout_user22.setVisibility(View.GONE);
                }
                // 3
                if (String.format("%s", s).equals(speaker3.getUid())) {
                    layout_user33.setVisibility(View.GONE);
                }
                // 4
                if (String.format("%s", s).equals(speaker4.getUid())) {
                    layout_user44.setVisibility(View.GONE);
                }
                // 5
                if (String.format("%s", s).equals(speaker5.getUid())) {
                    layout_user55.setVisibility(View.GONE);
                }
                // 6
                if (String.format("%s", s).equals(speaker6.getUid())) {
                    layout_user66.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }
    
    @Override
    public void onUserOffline(int uid, int reason) {
    }

    @Override
    public void updateGiftChatSpeaker() {
    }

    @Override
    public void onLocalVideoStats(Constants.VideoSourceType source, IRtcEngineEventHandler.LocalVideoStats stats) {
        super.onLocalVideoStats(source, stats);
        // This runs on every local stats report, so checkRoomUploadImage is called repeatedly for
        // as long as local video runs.
        checkRoomUploadImage(roomType, chatSpeakerList, rid);
    }

    @Override
    public void onSnapshotTaken(int uid, String filePath, int width, int height, int errCode) {
        super.onSnapshotTaken(uid, filePath, width, height, errCode);
        if (errCode == 0) {
            try {
                // Only a successful snapshot with uid 0 is uploaded. Both the compressed file and
                // the original file are passed on. Any exception from compressing is caught and
                // printed, and nothing is uploaded.
                if (FormatUtil.isNotEmpty(filePath) && uid == 0) {
                    ImageUtil.compress(filePath, mPornInfo.getCompress(), file -> {
                        if (null != userPresenter) {
                            userPresenter.uploadPornPic(file, new File(filePath));
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void request() {
    }

    /**
     * The weak reference lets a late socket reply arrive after the activity is gone without
     * touching it.
     */
    private static class LoverMatchHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomAngelActivity> weakReference;

        private LoverMatchHandler(XQArgoRoomAngelActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                // Code 200 posts event 50003. Any other code posts 15002 with the parsed error
                // text.
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(50003));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    private class GiftHandler extends Handler {
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private GiftHandler(XQArgoRoomAngelActivity object) {
            this.reference = new WeakReference<XQArgoRoomAngelActivity>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The send-gift list is checked only while no angel animation plays and the angel
            // queue is empty, so gift sends wait behind angel animations.
            if (!angelAnimPlayState && angelAnimList.size() <= 0) {
                if (reference.get() != null && !reference.get().isDestroyed()) {
                    reference.get().checkSendGiftList();
                }
            }
        }
    }

    private static class GiftContinueHandler extends Handler {
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private GiftContinueHandler(XQArgoRoomAngelActivity object) {
            this.reference = new WeakReference<XQArgoRoomAngelActivity>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkGiftContinueList();
            }
        }
    }

    private static class AngelAnimHandler extends Handler {
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private AngelAnimHandler(XQArgoRoomAngelActivity object) {
            this.reference = new WeakReference<XQArgoRoomAngelActivity>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkAngelAnimList();
            }
        }
    }

    private static class DialogHandler extends Handler {
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private DialogHandler(XQArgoRoomAngelActivity object) {
            this.reference = new WeakReference<XQArgoRoomAngelActivity>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().hideCustomDialog();
            }
        }
    }

    private static class QRHandler extends Handler {
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private QRHandler(XQArgoRoomAngelActivity object) {
            this.reference = new WeakReference<XQArgoRoomAngelActivity>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkQRList();
            }
        }
    }

    private void onRedPacketMethod(OnRedPacketEvent event) {
        // 其他房间红包消息不接收
        if (!rid.equals(String.valueOf(event.rid))) {
            return;
        }

        ChatMessage message = new ChatMessage();
        message.setNickName(event.nickName);
        message.setAvatar(event.avatar);
        message.setUid(String.valueOf(event.uid));
        message.setAge(String.valueOf(event.age));
        message.setContent("发送了一个全员红包");
        message.setGender(event.gender);
        message.setRid(String.valueOf(event.rid));
        message.isRedPacket = true;
        // Type 2 together with isRedPacket marks this chat line as a red packet notice.
        message.setMessageType(2);
        updateData(message);
        // 红包飞过来的动画启动
        AnimatorSet animatorSet = AnimUtil.generateTranslationAndAlphaAnim(mIvRedPacketAnim
                , DeviceUtil.getWindowWidth(this)/2
                ,pos[0]
                , DeviceUtil.getWindowHeight(this)-100
                , pos[1]);
        // The animation flies from the horizontal center, 100 px above the screen bottom, to the
        // point held in pos. The view is visible only while the animation runs.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIvRedPacketAnim.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIvRedPacketAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

        mRlRedContainer.setVisibility(View.VISIBLE);
        // Packets queue up in arrival order. Only the first one shows the sender head and starts a
        // countdown, and later packets wait in the list.
        mRedPackets.add(event);

        if (mRedPackets.size() == 1) {
            ImageUtil.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
            // 第一个红包开始倒计时
            mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime
                    , mRedPackets.get(0).snatchTime, true); // 倒计时第一个红包领取
        }

        // Style 1 marks that more than one packet is waiting, and style 0 marks a single one.
        if (mRedPackets.size()>1) {
            mSmallPacket.setImageStyle(1);
        } else {
            mSmallPacket.setImageStyle(0);
        }
    }

    private void updateAngelSpeakerTag(int index, String type) {
        // Only indexes 0 to 5 have tags, so slot 6 and any other index change nothing.
        switch (index) {
            case 0:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagOne);
                break;
            case 1:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagTwo);
                break;
            case 2:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagThree);
                break;
            case 3:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagFour);
                break;
            case 4:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagFive);
                break;
            case 5:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagSix);
                break;
        }
    }

    private void updateSpeakerTypeUi(String type, TextView textView) {
        // 不是房主，全部隐藏
        if (!isOwner) {
            textView.setVisibility(View.INVISIBLE);
            return;
        }

        textView.setVisibility(View.VISIBLE);
        // Newlines stack the four characters vertically. Any other type, including null, hides the
        // tag.
        if ("card".equals(type)) {
            textView.setText("免\n费\n上\n麦");
        } else if ("share".equals(type)) {
            textView.setText("分\n享\n上\n麦");
        } else if ("newbie".equals(type)) {
            textView.setText("新\n手\n上\n麦");
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This is static, so the 500 ms window is shared by every instance and caller.
     */
    private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The time is stored only when a click is accepted, so a run of rapid taps is measured
        // from the last accepted one. A zero or negative gap, as on the first call or after a
        // clock change, counts as a new click.
        if ( 0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The release hook runs after the state has been saved by super.
        super.onSaveInstanceState(outState);
        ReleaseActivityUtils.INSTANCE.callOnActivitySaveInstance(this);
    }

    private void showQR(LoveDayResponse data) {

    }

    private void checkQRList() {

    }
}
