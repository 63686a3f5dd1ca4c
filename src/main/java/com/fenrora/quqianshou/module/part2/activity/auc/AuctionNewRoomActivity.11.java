package com.fenrora.quqianshou.module.part2.activity.auc;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.RoomManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.BaseRoomHelper;
import com.fenrora.quqianshou.widget.AuctionNewRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.GiftLeaveHintDialog;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.auc.AucManagerRoomView;
import com.fenrora.quqianshou.widget.gift.CombonHelper;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Room screen for the auction room type. It joins the Agora channel, tracks online, apply and seat
 * lists, and sends gifts. Seat index 2 in the speaker list is the main seat.
 */
public class AuctionNewRoomActivity extends RtcBaseActivity implements View.OnClickListener ,UserView,OnSendGiftResultListener,
        CheckReceivedUserInRoom, ApplySpeakerListener {
    private static final String TAG;

    private String roomType;
    private String rid;
    private RelativeLayout mRlEmptyContainer;//主麦空位页面
    private RelativeLayout mRlHaveContainer;//有主麦页面
    private FrameLayout mFlVideoContainer;
    private RedPacketView redPacketView;
    private int redRainCount;


    private EnterRoom enterRoom;
    private EnterRoom.AgoraConfig agoraConfig;
    private AucRoomSpeakersHelper aucRoomSpeakerHelper;
    private long kbTime;
    private List<EnterRoom.Speaker> speakerRanks;
    private List<BaseRoomHelper> roomHelpers = new ArrayList<>();
    private ActiveRoomHelper activeRoomHelper;
    private int mCurVideoResolutionType;
    private boolean mIsLeaving;
    private UserPresenter userPresenter;

    private HashMap<String, String> mContentMaps;
    private ArrayList<String> speakerLeaveList;//下麦用户列表
    private GiftLeaveHintDialog giftLeaveHintDialog;

    private ArrayList<ActionApply> applyUserList;//申请列表
    private ArrayList<ChatMessage> onlineList;//在线用户列表
    private ArrayList<ChatMessage> angelList;
    private boolean angelShowed;
    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatAllAdapter allAdapter;

    private TextView anchor_guest2_online;
    private TextView btn_apply_tag;
    private AucManagerRoomView mArlRuleContainer;
    private AuctionNewRoomSpeakerManagerLayout mArsmlContainer;

    //下麦操作使用
    private void removeUser(String uid) {
        if (applyUserList != null) {
            for (ActionApply action : applyUserList) {
                if (action.getUid().equals(uid)) {
                    // Removing from the list inside the for-each only works because the loop
                    // breaks right after. Only the first entry for the uid is removed.
                    applyUserList.remove(action);
                    updateOnlineListApplyStatus(uid);
                    break;
                }
            }
        }

        if (speakerLeaveList != null) {
            if (speakerLeaveList.contains(uid)) {
                speakerLeaveList.remove(uid);
            }
        }

        if (onlineList != null) {
            // Same rule as above: break right after the remove, so only one matching entry leaves
            // the list.
            for (ChatMessage chat : onlineList) {
                if (chat.getUid().equals(uid)) {
                    onlineList.remove(chat);
                    break;
                }
            }
        }
        List<String> allUsers = new ArrayList<>();
        for (ChatMessage chat : onlineList) {
            allUsers.add(chat.getUid());
        }

        // The local user is not in onlineList but is added here, so leaveStatusData always counts
        // this device as present when a uid is stored.
        String mUid = Preference.getString(this, "userId");
        if (FormatUtil.isNotEmpty(mUid)) {
            allUsers.add(mUid);
        }

        aucRoomSpeakerHelper.updateAuctionRank(speakerRanks);
        updateOnlineCount();//在线更新
        boolean isUpdateAllData = false;//是否需要更新所有麦位状态
        ChatSpeaker mEmceeSpeaker = aucRoomSpeakerHelper.getEmceeSpeakers();
        // If the leaving user is the emcee, the rule panel is cleared, position 1 is reset and the
        // emcee's audio and video streams are dropped.
        if (FormatUtil.isNotEmpty(uid) && TextUtils.equals(mEmceeSpeaker.getUid(), uid)) {
            mArlRuleContainer.setViewData(null, aucRoomSpeakerHelper.isOwner());
            aucRoomSpeakerHelper.resetChatSpeakerByPos(1);

            //下麦用户把音视频流也删除了
            aucRoomSpeakerHelper.removeEmceeUser(mEmceeSpeaker.getUid());
        }

        //判断下麦用户是否在麦位
        ArrayList<ChatSpeaker> mList = aucRoomSpeakerHelper.getChatSpeakerList();
        // Seat streams are named uid + "qqs", so a uid matches a seat only in that form. Indexes 0
        // and 1 are skipped here. The loop stops at the first match.
        for (int i = 2; i < mList.size(); i++) {
            String streamId = mList.get(i).getStreamId();
            ChatSpeaker chatSpeaker = mList.get(i);
            if (FormatUtil.isNotEmpty(streamId)) {
                if ((uid + "qqs").equals(streamId)) {
                    isUpdateAllData = true;
                    // On the main seat the remote video is detached and the empty-seat layout is
                    // shown. On other seats only the mute flag is cleared and the speaker stays.
                    if (i == 2) {
                        removeVideo(chatSpeaker.getUid(), false, i);
                        mRlEmptyContainer.setVisibility(View.VISIBLE);
                        mRlHaveContainer.setVisibility(View.GONE);
                        chatSpeaker = mList.get(i);
                        chatSpeaker.resetSpeaker();
                        mList.set(i, chatSpeaker);
                        break;
                    } else {
                        chatSpeaker = mList.get(i);
                        chatSpeaker.setSpeakerMute(false);//静音状态也要更新
                        mList.set(i, chatSpeaker);
                        break;
                    }
                }
            }
        }

        // The full seat refresh runs only when the leaving user held one of the scanned seats.
        if (isUpdateAllData) {
            updateRankMuteSpeakerData();
        }
        mArsmlContainer.leaveStatusData(speakerRanks, allUsers);

        //重置VIP麦位上的该用户
        ArrayList<ChatSpeaker> mVipSpeakerList = aucRoomSpeakerHelper.getVipChatSpeakerList();
        for (int i = 0; i < mVipSpeakerList.size(); i++) {
            String streamId = mVipSpeakerList.get(i).getStreamId();
            ChatSpeaker chatSpeaker = mVipSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(streamId)) {
                if ((uid + "qqs").equals(streamId)) {
                    chatSpeaker.resetSpeaker();
                    mVipSpeakerList.set(i, chatSpeaker);
                    mArsmlContainer.updateVipUiChange(i, chatSpeaker);
                    break;
                }
            }
        }

        if (part1Adapter != null) {
            part1Adapter.setData(onlineList);
        }
        if (allAdapter != null) {
            allAdapter.setData(onlineList);
        }
        updateAllChatSpeakers();
    }


    //下麦取消音视频流
    private void removeVideo(String uid, boolean isStop, int mDirectionPos) {

        if (rtcEngine() == null) {
            return;
        }
        if (FormatUtil.isEmpty(uid))
            return;
        // The uid must be numeric. A non-numeric uid throws NumberFormatException here.
        int id = Integer.parseInt(uid);
        ChatSpeaker mChatSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(uid);
        switch (mDirectionPos) {
            case 2://主麦

                if (isStop) {

                    // Switches to audience role (2) only when the user holds no VIP seat, so a
                    // user still on a VIP seat keeps broadcasting.
                    if (mChatSpeaker == null || FormatUtil.isEmpty(mChatSpeaker.getUid())) {
                        setClientRole(2, uid);
                    }
                    rtcEngine().stopPreview();
                } else {
                    // A canvas with a null view unbinds the remote render for this uid.
                    VideoCanvas mVideoCanvas = new VideoCanvas(null, 1, id);
                    rtcEngine().setupRemoteVideo(mVideoCanvas);
                }
                mFlVideoContainer.removeAllViews();
                break;
            default://其他麦位
                // The anchor's client role is never changed on these seats.
                if (aucRoomSpeakerHelper.isAnchor()) {
                    //房主不做操作

                } else {
                    if (isStop) {

                        if (mChatSpeaker == null || FormatUtil.isEmpty(mChatSpeaker.getUid())) {
                            setClientRole(2, uid);
                        }
                    }
                }
                break;
        }


    }

    private void updateOnlineCount() {
        // Starts from the raw list size. Each blacklisted or invited entry subtracts one, and an
        // entry that is both subtracts only once. Example: 10 online, 2 blacklisted, 1 invited
        // gives 7. The result is clamped at 0.
        int mSize = onlineList.size();//在线人数(包括黑名单中人)
        int mApplySize;

        /**
         * 被拉黑或被邀请的用户不计入在线人数，同时统计申请上麦的人数
         * */
        if (!CommonHelper.isEmpty(onlineList)) {
            mApplySize = 0;
            for (ChatMessage chatMsg : onlineList) {
                //被拉黑就-1
                if (BlackListHelper.isHasBlackList(this, chatMsg.getUid())
                        || chatMsg.isFishInvite()) {
                    mSize--;
                }
                //遍历出申请
                if (chatMsg.isSpeakerApply()) {
                    mApplySize++;
                }
            }

            if (mSize < 0) {
                mSize = 0;
            }
        } else {
            mSize = 0;
            mApplySize = 0;
        }


        //获取在线总人数
        if (aucRoomSpeakerHelper.isAnchor()) {
            // The apply-flag count and applyUserList can differ, so the anchor sees the larger.
            // Example: 3 flags and 5 queued entries show "5申请/7在线".
            int maxNum = Math.max(mApplySize, applyUserList.size());
            anchor_guest2_online.setText(String.format("%d申请/%d在线", maxNum, mSize));
        } else {
            String btnInfo = "排队:" + mApplySize + "人";
            btn_apply_tag.setText(btnInfo);//普通用户只显示申请麦序
        }
    }


    private void initRoom() {
        // Already on the UI thread here, so the nested runOnUiThread in initializeEngine runs at
        // once. The engine is therefore set up and joined before loginRoom2 runs.
        runOnUiThread(() -> {
            agoraConfig = enterRoom.getAgoraConfig();
            Log.d(TAG, "initRoom: ");
            initializeEngine();
            loginRoom2();
        });
    }


    //最终进入房间
    private void loginRoom2() {
        kbTime = System.currentTimeMillis();
        if (enterRoom != null) {
            // Helpers are told about the room only while enterRoom is set. leaveRoom clears it
            // first, so a late call does nothing for them.
            if (activeRoomHelper != null)
                activeRoomHelper.enterRoom(mContentMaps);
            for (BaseRoomHelper helper : roomHelpers) {
                helper.enterRoom(enterRoom);
            }
        }
        //通知广播房间里面的数据
        WorldBroadcastHelper.INSTANCE.setRoomData(rid, aucRoomSpeakerHelper.getAllSpeakers());
    }


    //离开调用逻辑
    public void leaveRoom() {
        // mIsLeaving is never reset, so the leave request and disconnect run once per activity.
        if (!mIsLeaving) {
            enterRoom = null;
            mIsLeaving = true;

            // A failed leave request is only logged. The channel is still left below.
            try {
                final JSONObject json = new JSONObject();
                QQSApplication.getClient().request("connector.entryHandler.leaveRoom", json.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        Log.d(TAG, "onData:leaveRoom " + message.getBodyJson().toString());
                    }
                });

            } catch (Exception e) {
                Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
            }

            disconnect();
        }
    }


    private void disconnect() {
        // The rain counter is reset even when the red packet view is not shown. Animation and
        // queued messages are cleared only when the view is visible.
        redRainCount = 0;
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) {
                redHandler.removeCallbacksAndMessages(null);
            }
        }
        if (rtcEngine() != null) {
            rtcEngine().leaveChannel();
        }
    }

    //列表原本为空时才发消息开始展示
    private void addAngelToList(ChatMessage chat) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        // Only the first item added to an empty list sends message 8, and only if nothing is shown
        // yet. Later items just queue.
        if (angelList.size() > 0) {
            angelList.add(chat);
        } else {
            angelList.add(chat);
            if (!angelShowed) {
                mLifeHandler.sendEmptyMessage(8);
            }
        }
    }


    private GiftBoxLayout mGiftContainer;//礼物容器


    private void initializeEngine() {
        // Without an Agora config the engine is left untouched and the channel is not joined.
        if (agoraConfig == null) return;
        runOnUiThread(() -> {
            try {
                rtcEngine().setChannelProfile(1);
                // Owner joins as broadcaster (1), everyone else as audience (2), under the
                // live-broadcast profile (1).
                if (aucRoomSpeakerHelper.isOwner()) {
                    rtcEngine().setClientRole(1);
                } else {
                    rtcEngine().setClientRole(2);
                }
                rtcEngine().enableAudio();
                // Volume reports every 500 ms with smoothing 3.
                rtcEngine().enableAudioVolumeIndication(500, 3, true);

                String mUid = Preference.getString(this, "userId");
                VideoEncoderConfiguration.VideoDimensions videoConfiguration = RoomManager.getVideoConfiguration(mCurVideoResolutionType);
                // Capture uses the encoder's width and height at 15 fps, matching the 15 fps
                // encoder setting below.
                CameraCapturerConfiguration.CaptureFormat captureFormat = new CameraCapturerConfiguration.CaptureFormat(videoConfiguration.width,
                        videoConfiguration.height, 15);
                CameraCapturerConfiguration captureConfiguration = new CameraCapturerConfiguration(captureFormat);
                captureConfiguration.followEncodeDimensionRatio = false;
                rtcEngine().setCameraCapturerConfiguration(captureConfiguration);

                VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(videoConfiguration,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
                // 280 replaces the 0 bitrate passed to the constructor.
                videoEncoderConfiguration.bitrate = 280;
                rtcEngine().setVideoEncoderConfiguration(videoEncoderConfiguration);//视频属性

                ChannelMediaOptions option = new ChannelMediaOptions();
                option.autoSubscribeAudio = true;
                option.autoSubscribeVideo = true;
                option.publishMicrophoneTrack = true;
                // The microphone is published on join, the camera is not.
                option.publishCameraTrack = false;

                rtcEngine().setAudioProfile(2, 3);

                RoomHelper.INSTANCE.setAdjustAllConfig(rtcEngine());

                // The stored userId must parse as int. Any failure in this block is rethrown and
                // crashes the app rather than leaving a half-configured engine.
                int result = rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(),
                        Integer.parseInt(mUid), option);
                LogUtils.log(TAG, "joinChannel: result==" + result + " mUid :" + mUid);

                mArsmlContainer.bindRtcEngine(rtcEngine());
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
        });
    }


    private void enterRoom() {
        try {
            final JSONObject json = new JSONObject();
            json.put("rid", rid);
            json.put("roomType", roomType);
            Log.d(TAG, "enterRoom: " + rid + " " + roomType);
            QQSApplication.getClient().request("connector.entryHandler.enterRoom", json.toString(), message -> {


                enterRoom = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.class);
                Log.d(TAG, "onData: enterRoom" + message.getBodyJson());
                // The kick check runs before the error check, so a kicked response posts only the
                // kick event.
                if (enterRoom.getKickRoomTime() > 0) {
                    //踢出房间
                    Log.d(TAG, "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
                    EventBus.getDefault().post(new CustomEvent(13004, enterRoom.getKickRoomTime()));
                    return;
                }

                //验证错误
                if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                    // A response without owner info is treated as a failure of its own and skips
                    // the socket flag and success events.
                    if (enterRoom.getOwnerInfo() == null) {
                        EventBus.getDefault().post(new CustomEvent(70024));
                        return;
                    }
                    //进入房间成功，权限通过
                    RoomManager.setSocketDisconnectByRoom(false);
                    EventBus.getDefault().post(new CustomEvent(13000));
                    EventBus.getDefault().post(new CustomEvent(16094, message));

                    // Stored only on full success.
                    CombonHelper.INSTANCE.setEnterRoom(enterRoom);
                } else {
                    //进入房间失败
                    EventBus.getDefault().post(new CustomEvent(15003, enterRoom, rid));
                }

            });
        } catch (Exception e) {
            Log.d(TAG, "enterRoom: " + e.getMessage() + e.getCause());
        }
    }


    private int GIFTUSERINDEX;

    private void showGiftChoose(int index) {
        GIFTUSERINDEX = index;
        String receiverId = "";
        // 100 is the owner sentinel and uses the receiverId field, which may be empty.
        if (index == 100) {//送给房主
            receiverId = this.receiverId;
        } else if (index <= 1) {
            // Indexes 0 and 1 map straight onto getAllSpeakers.
            receiverId = aucRoomSpeakerHelper.getAllSpeakers().get(index).getUid();
        } else {
            // Example: index 5 reads speakerRanks[2]. Index 2 becomes -1, fails the bounds check
            // and falls back to getAllSpeakers().get(2).
            index -= 3;//mAllSpeakers比mOnmicros多了3个元素。
            try {
                if (!CommonHelper.isEmpty(speakerRanks) && index < speakerRanks.size()
                        && index >= 0
                        && speakerRanks.get(index) != null)
                    receiverId = speakerRanks.get(index).getUid();
            } catch (Exception e) {
            }
            if (FormatUtil.isEmpty(receiverId))
                receiverId = aucRoomSpeakerHelper.getAllSpeakers().get(GIFTUSERINDEX).getUid();
        }

        //送给房主时不检查id是否为空
        if (GIFTUSERINDEX == 100 || !FormatUtil.isEmpty(receiverId)) {
            if (speakerLeaveList.contains(receiverId)) {//用户下麦
                showGiftLeaveDialog(receiverId);
            } else {
                userPresenter.getMainPage(receiverId, 10004);
            }
        }
    }


    @Override
    public void showVipSeatGiftBox(ChatSpeaker vipSpeaker) {
        if (vipSpeaker == null) return;
        // The anchor opens the page directly, with no check for users who left their seat.
        if (aucRoomSpeakerHelper.isAnchor()) {//房主
            userPresenter.getMainPage(vipSpeaker.getUid(), 20245);
        } else {//普通用户
            String receiverId = vipSpeaker.getUid();
            if (speakerLeaveList.contains(receiverId)) {//用户下麦
                showGiftLeaveDialog(receiverId);
            } else {
                userPresenter.getMainPage(receiverId, 10004);
            }
        }
    }


    private void showGiftLeaveDialog(String receiverId) {
        if (giftLeaveHintDialog == null)
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                // Confirming takes the same path as a receiver who is still seated.
                userPresenter.getMainPage(receiverId, 10004);
            }
        });
    }


    /**
     * Set to 101 only when a send fails with the parsed error "玫瑰不足". Never reset to 1 here.
     */
    private int mMoneyType = 1;//初始值是1,玫瑰不足的时候再赋值为101

    //role为空时走背包礼物，否则先检查余额再请求送礼
    private void sendGift(Gift gift, String receiverId, String role,
                          int giftAmount, ChatSpeaker chatSpeaker) {

        /*背包礼物*/
        if (FormatUtil.isEmpty(role)) {
            // Backpack gifts skip the balance check. A null speaker is built from receiverId, and
            // an empty uid stops with a toast.
            if (chatSpeaker == null) {
                chatSpeaker = new ChatSpeaker();
                chatSpeaker.setUid(receiverId);
            }
            if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
                ToastUtil.show("该用户信息异常，请稍后重试");
                return;
            }
            mGiftContainer.sendGift(gift, chatSpeaker);
            return;
        } else {
            int diamond = Preference.getInt(this, "diamond");
            // Discount bounds are epoch-millisecond strings. The discounted price applies only
            // when both are set and start <= now <= end, both ends inclusive. Example: start 1000,
            // end 2000, now 2000 uses the discounted price. A non-numeric bound throws
            // NumberFormatException.
            if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
                long discountEnd = Long.parseLong(gift.getDiscountEnd());
                long discountStart = Long.parseLong(gift.getDiscountStart());
                if (discountStart > System.currentTimeMillis() || System.currentTimeMillis() > discountEnd) {
                    if (diamond < gift.getDiamond()) {
                        goToCharge();
                        return;
                    }
                } else {
                    if (diamond < gift.getDiscountDiamond()) {
                        goToCharge();
                        return;
                    }
                }
            } else {
                if (diamond < gift.getDiamond()) {
                    goToCharge();
                    return;
                }
            }
        }


        // Reached only with a non-empty role, after the balance check passed.
        try {
            final JSONObject json = new JSONObject();
            json.put("receiverId", receiverId);
            json.put("giftId", gift.getId());
            json.put("giftAmount", giftAmount);
            json.put("giftCurType", "diamond");
            json.put("giftAmount", giftAmount);
            if (FormatUtil.isNotEmpty(role)) {
                json.put("giftType", role);
            }

            Log.d(TAG, "sendGift: " + json.toString());
            QQSApplication.getClient().request("hall.hallHandler.sendGift", json.toString(), message -> {
                Log.d(TAG, "onData:sendGift " + message.getBodyJson());
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    // On code 200 the stored balance drops by gift.getDiamond() × giftAmount.
                    // Example: 520 × 3 lowers it by 1560.
                    Preference.saveInt(this, "diamond", (Preference.getInt(this,"diamond")) - (gift.getDiamond() * giftAmount));
                } else {
                    String moneyFlag = "玫瑰不足";
                    if (moneyFlag.equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                        mMoneyType = 101;
                    }
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            });


        } catch (Exception e) {
            Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
        }
    }


    private String receiverId;

}
