package com.fenrora.quqianshou.module.part2.activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.AuctionRoomHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean;
import com.fenrora.quqianshou.response.basicResponse.AuctionInfoBean;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.gift.GiftMsgFilterStrategy;
import com.fenrora.quqianshou.widget.AuctionEndLayoutView;
import com.fenrora.quqianshou.widget.AuctionRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.AuctionRuleLayout;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 拍卖房间
 */

@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener,CheckReceivedUserInRoom {

    private static final String TAG = AuctionRoomActivity.class.getSimpleName();
    private ImageView btn_apply;
    private GiftBoxLayout mGiftContainer;
    private View layout_user1111;

    private TextView mTvRightItem;
    private TextView mTvJpOrInvite;
    private AuctionRoomSpeakerManagerLayout mArsmlContainer;
    private AuctionEndLayoutView mAelvContainer;
    private AuctionRuleLayout mArlRuleContainer;
    private ImageView mIvMaskAuction;
    private ImageView mIvSettingRelationIcon;
    private ImageView mIvSettingGiftIcon;
    private TextView mTvSettingTitle;
    private TextView mTvSettingContent;
    private TextView mTvSettingGiftTitle;
    private TextView mTvSettingGiftContent;

    private TextView mTvHaveAuctionSuccess;

    private RelativeLayout mRlHaveContainer;
    private RelativeLayout mRlEmptyContainer;

    private String rid;
    private boolean isOwner, applyed;
    private ArrayList<ActionApply> applyUserList;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Gift messages that pass the filter go into the chat list through updateData.
     */
    private GiftMsgFilterStrategy msgFilterStrategy = new GiftMsgFilterStrategy(this, new GiftMsgFilterStrategy.MsgValidCountListener() {

        @Override
        public void addMsg(ChatMessage chatMessage) {
            updateData(chatMessage);
        }
    });

    private AuctionConfigBean mAuctionConfigBean;
    private AuctionConfigBean.AuctionTimeBean mCurTime;
    private AuctionConfigBean.AuctionRelationBean mCurRelation;

    private Gift mCurAuctionGift;

    /**
     * Values used here: 0 initial, 2 in the post-hammer window, 4 once that window has passed.
     */
    private int mAuctionStatus = 0;//拍卖状态，0：初始状态
    /**
     * Set back to true on every reset so the owner's next mic-up counts as the first again.
     */
    private boolean mIsOwnerFirstUpMic = true;//是否是房主第一次上麦

    private final AuctionRoomHelper mAuctionHelper = new AuctionRoomHelper(this, this);
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    private List<EnterRoom.Speaker> speakerRanks;

    private void updateGiftMessage(ChatMessage chatMessage) {
        if (msgFilterStrategy != null) {
            msgFilterStrategy.filterMsg(chatMessage);
        }
    }
    private void onRedPacketMethod(OnRedPacketEvent onRedPacketEvent){
        // Red packet events from other rooms are dropped; the rest are shown as a chat line with
        // message type 2.
        if (!rid.equals(String.valueOf(onRedPacketEvent.rid))) {
            return;
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setNickName(onRedPacketEvent.nickName);
        chatMessage.setAvatar(onRedPacketEvent.avatar);
        chatMessage.setUid(String.valueOf(onRedPacketEvent.uid));
        chatMessage.setAge(String.valueOf(onRedPacketEvent.age));
        chatMessage.setContent("发送了一个全员红包");
        chatMessage.setGender(onRedPacketEvent.gender);
        chatMessage.setRid(String.valueOf(onRedPacketEvent.rid));
        chatMessage.isRedPacket = true;
        chatMessage.setMessageType(2);
        updateData(chatMessage);
    }

    private void updateAllChatSpeakers() {
        // Pushes the whole seat list to the gift box so its recipient list matches the seats.
        mGiftContainer.updateChatSpeakers(chatSpeakerList);
    }

    private void goneVideoLinkHint(String uid) {
        ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
        // 判断上麦的人，是否为视频连麦人
        if (String.format("%s", uid).equals(chatSpeaker.getUid())) {
            layout_user1111.setVisibility(View.GONE);
        }
    }

    private void showVideoLinkHint(String uid) {
        ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
        // 判断下麦的人，是否为视频连麦人
        if (String.format("%s", uid).equals(chatSpeaker.getUid())) {
            layout_user1111.setVisibility(View.VISIBLE);
        }
    }

    private ArrayList<ChatMessage> onlineList;

    private void addApplyDel(ActionApply data) {
        for (int i = 0; i < applyUserList.size(); i++) {
            if (applyUserList.get(i).getUid().equals(data.getUid())) {
                applyUserList.remove(applyUserList.get(i));
            }
        }
        for (int i = 0; i < onlineList.size(); i++) {
            if (onlineList.get(i).getUid().equals(data.getUid())) {
                onlineList.get(i).setSpeakerApply(false);
            }
        }
        // When the removed applicant is the current user, the apply button resets. The invite text
        // only changes when the owner seat is empty.
        if (data.getUid().equals(Preference.getString(this, "userId"))) {
            applyed = false;
            ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
            if (FormatUtil.isEmpty(chatSpeakerList.get(1).getUid())){
                mTvJpOrInvite.setText("我要上麦");
            }
        }
        updateOnlineCount();
    }

    /*退出房间*/
    private void exitRoom(int type, String rid) {
        isOwner = false;
        // Pending message 6 is dropped first so it cannot fire on a room that is being left.
        mLifeHandler.removeMessages(6);
        if (mGiftContainer != null) {
            mGiftContainer.giftBoxUiShow(false);
        }
        // Types 1 and 2 reopen the room as XQRoomActivity and type 5 as XQRoomAngelActivity. Type
        // 7 stays in this activity and rebuilds the views. Any other type only clears ownership
        // and hides the gift box.
        switch (type) {
            case 1:
            case 2:
                finish();
                XQRoomActivity.startActivity(AuctionRoomActivity.this, rid, String.valueOf(type), false, false);
                break;
            case 5:
                finish();
                XQRoomAngelActivity.startActivity(AuctionRoomActivity.this, rid, String.valueOf(type), false);
                break;
            case 7:
                leaveRoom();
                EventBus.getDefault().post(new CustomEvent(50030));
                initView();
                break;
        }
    }

    private void timeDurationData() {
        mEffectAnimHelper.play(new EffectAnimBuild.Builder().setIsAssets(false)//是否是assets下面 控制地址
                .setAnimAni(Config.CND_PAG + "qqs_app_pag_activity_hitHammer_v1.pag")
                .setAnimVoice("xq_auction_ani_hit_v1.mp3")
                .build(), 3);

        Observable.timer(1900, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Seat 1 of chatSpeakerList is the owner's seat and seat 2 the winner's;
                        // the end panel reads both 1.9 s after the hammer animation starts, so the
                        // panel shows whoever holds the seats at that moment.
                        ChatSpeaker owner = chatSpeakerList.get(1);
                        ChatSpeaker winner = chatSpeakerList.get(2);
                        mAelvContainer.bindData(0, owner, winner, mCurRelation, mCurAuctionGift);
                        if (isOwner) {
                            mTvRightItem.setVisibility(View.VISIBLE);
                            mTvRightItem.setText("结 束");
                        } else {
                            mTvRightItem.setVisibility(View.GONE);
                        }
                    }
                });
        Observable.timer(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Only moves from status 2 to 4 if nothing changed the status during the
                        // 30 s; after a reset (status 0) or any other transition this timer does
                        // nothing.
                        if (mAuctionStatus != 2) {
                            return;
                        }
                        mAuctionStatus = 4;
                        mArlRuleContainer.bindData(mAuctionStatus);
                    }
                });
    }

    private void resetAuctionInfo(boolean isAuctionSuccess) {
        mCurRelation = null;
        mCurAuctionGift = null;
        mCurTime = null;
        mTvHaveAuctionSuccess.setVisibility(View.GONE);
        mAuctionStatus = 0;
        mArlRuleContainer.bindData(0);
        mIvMaskAuction.setVisibility(View.GONE);
        mIvSettingRelationIcon.setImageResource(R.mipmap.icon_auction_no_setting);
        mIvSettingGiftIcon.setImageResource(R.mipmap.icon_auction_no_gift);
        mTvSettingTitle.setText("拍卖关系");
        mTvSettingContent.setText("未设置");
        mTvSettingGiftTitle.setText("底价礼物");
        mTvSettingGiftContent.setText("未设置");
        if (isOwner) {
            // 如果是房主，恢复初始化，文本变成邀请上麦
            mIsOwnerFirstUpMic = true;
            mTvJpOrInvite.setText("邀请上麦");
            // A failed auction also takes the owner off the mic on the server; after a successful
            // one the owner stays on.
            if (!isAuctionSuccess) {
                // 如果是拍卖流程失败了，关闭麦克风，拍卖成功了，就不需要关闭麦克风了
                speakerOff();
            }
        } else {
            mTvJpOrInvite.setText("我要上麦");
        }
        mTvRightItem.setVisibility(View.GONE);

        ChatSpeaker ownerSpeaker = chatSpeakerList.get(1);
        String userId = Preference.getString(this, "userId");//当前用户id
        boolean isMe = false;//清除之前的房主
        if (FormatUtil.isNotEmpty(ownerSpeaker.getUid())) {
            String oldOwnerId = ownerSpeaker.getUid();
            if (FormatUtil.isNotEmpty(oldOwnerId) && oldOwnerId.equals(userId)) {
                // The current user is leaving the owner seat, so local video is switched back on
                // before the seat is cleared and the view removed.
                rtcEngine().enableLocalVideo(true);
                isMe = true;
            }
            ownerSpeaker.resetSpeaker();
            chatSpeakerList.set(1, ownerSpeaker);
            removeVideo(oldOwnerId, isMe,  1);
        }

        mRlHaveContainer.setVisibility(View.GONE);
        mRlEmptyContainer.setVisibility(View.VISIBLE);
        mArsmlContainer.leaveStatusData();
        if (speakerRanks!=null){
            speakerRanks.clear();
        }
        // Seats from index 2 on are the mic seats. The current user's audio is muted before their
        // video is removed, and every seat is reset and redrawn even when it is already empty.
        for (int i = 2; i < chatSpeakerList.size(); i++) {//重置上麦数据
            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                if (userId.equals(chatSpeaker.getUid())) {
                    rtcEngine().muteLocalAudioStream(true);
                }
                removeVideo(chatSpeaker.getUid(), chatSpeaker.getUid().equals(userId), i);
            }
            chatSpeaker.resetSpeaker();
            chatSpeakerList.set(i, chatSpeaker);
            mArsmlContainer.setSpeakerUIChange(i, chatSpeaker);
        }
        updateAllChatSpeakers();
        // The engine is checked only here; the calls above already use rtcEngine() without a
        // check.
        if (rtcEngine() != null) {
            jinzhiLaLiu();
            jinzhiOtherLaLiu();
        }
    }


    private void speakerOff() {
        ChatSpeaker ownerSpeaker = chatSpeakerList.get(1);//房主
        String speakerId = ownerSpeaker.getUid();
        // Nothing to send when the owner seat is empty.
        if (FormatUtil.isEmpty(speakerId)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            // Index 0 in the request addresses the owner, even though the owner sits at index 1 of
            // chatSpeakerList locally.
            obj.put("index", 0);
            obj.put("speakerId", speakerId);
            // The server reply is ignored and failures are only logged, so the local UI does not
            // wait for or depend on this request.
            QQSApplication.getClient().request("chat.chatHandler.unspeakerOne", obj.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    //加载拍卖条件
    private void loadAuctionInfo(AuctionInfoBean auctionInfoBean) {
        if (auctionInfoBean == null) {
            return;
        }
        // All three ids being 0 means no auction is configured; returning here leaves the labels
        // and icons as they already were.
        if (auctionInfoBean.getGiftId() == 0 && auctionInfoBean.getRelationId() == 0 && auctionInfoBean.getTimeId() == 0) {
            return;
        }
        mCurTime = mAuctionHelper.getDurationById(mAuctionConfigBean, auctionInfoBean.getTimeId());
        mCurRelation = mAuctionHelper.getRelationById(mAuctionConfigBean, auctionInfoBean.getRelationId());
        mCurAuctionGift = mAuctionHelper.getAuctionGiftById(auctionInfoBean.getGiftId());
        if (mCurRelation != null) {
            if (FormatUtil.isNotEmpty(mCurRelation.getIcon())) {
                // Images load only when the path is non-empty; otherwise the placeholder set in
                // resetAuctionInfo stays.
                ImageUtil.showImg(this, Config.CND_BG + mCurRelation.getIcon(), mIvSettingRelationIcon, true);
            }
            mTvSettingTitle.setText(mCurRelation.getRelation());
        }
        if (mCurTime != null) {
            String time = "";
            // Duration is in seconds and integer division truncates, so 1800 shows "30分", 5400
            // shows "1小时" rather than 1.5 hours, and 172800 shows "2天".
            if (mCurTime.getDuration() < 60 * 60) {
                time = String.format("%d分", mCurTime.getDuration() / 60);
            } else if (mCurTime.getDuration() < 60 * 60 * 24) {
                time = String.format("%d小时", mCurTime.getDuration() / (60 * 60));
            } else {
                time = String.format("%d天", mCurTime.getDuration() / (60 * 60 * 24));
            }
            mTvSettingContent.setText(time);
        }
        if (mCurAuctionGift != null) {
            if (FormatUtil.isNotEmpty(mCurAuctionGift.getImg())) {
                ImageUtil.showImg(this, Config.CND_GIFT + mCurAuctionGift.getImg(), mIvSettingGiftIcon, true);
            }
            mTvSettingGiftTitle.setText(mCurAuctionGift.getName());
            mTvSettingGiftContent.setText(mCurAuctionGift.getDiamond() + "玫瑰");
        }
    }
}
