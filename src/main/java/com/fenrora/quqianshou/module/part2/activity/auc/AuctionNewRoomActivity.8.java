package com.fenrora.quqianshou.module.part2.activity.auc;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.manage.UserManager;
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
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean;
import com.fenrora.quqianshou.response.basicResponse.AuctionInfoBean;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.AuctionBiddingLayoutView;
import com.fenrora.quqianshou.widget.AuctionEndHolderHelper;
import com.fenrora.quqianshou.widget.AuctionNewRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.SettingAuctionLayout;
import com.fenrora.quqianshou.widget.auc.AucManagerRoomView;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AuctionNewRoomActivity extends RtcBaseActivity
        implements View.OnClickListener, UserView, OnSendGiftResultListener,
        CheckReceivedUserInRoom, ApplySpeakerListener {
    private static final String TAG;

    private final AuctionRoomHelper mAuctionHelper = new AuctionRoomHelper(this, this);

    /**
     * 拍卖状态
     */
    private int mAuctionStatus = 0;

    private ImageView mIvMaskAuction, mIvSettingRelationIcon, mIvSettingGiftIcon;

    private TextView mTvHaveAuctionSuccess, mTvSettingTitle, mTvSettingContent, mTvRightItem;

    private RelativeLayout mRlHaveContainer, mRlEmptyContainer;

    private FrameLayout mFlVideoContainer;

    private ImageView mAuctionAniIv;

    /**
     * 频道成员
     */
    private ArrayList<ActionApply> applyUserList;
    private ArrayList<ChatMessage> onlineList;

    /**
     * 申请上麦
     */
    private boolean applyed;
    private GiftBoxLayout mGiftContainer;

    private TextView mTvJpOrInvite;

    //拍卖结果
    private AuctionEndHolderHelper mAelvContainer;
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    private Gift mCurAuctionGift;
    private AuctionConfigBean.AuctionRelationBean mCurRelation;
    private AuctionConfigBean.AuctionTimeBean mCurTime;

    private TextView mTvSettingGiftTitle, mTvSettingGiftContent;   //礼物 底价
    private SettingAuctionLayout mSettingAuctionLayout;  //设置拍卖信息
    private AuctionNewRoomSpeakerManagerLayout mArsmlContainer;
    private AuctionBiddingLayoutView mAblvAuctionContainer;
    private AuctionConfigBean mAuctionConfigBean;
    private AucManagerRoomView mArlRuleContainer;  //专场规则
    private ImageView btn_apply;
    private AucRoomSpeakersHelper aucRoomSpeakerHelper;
    private List<EnterRoom.Speaker> speakerRanks;

    private void auctionSuccessAction() {
        mTvHaveAuctionSuccess.setVisibility(View.VISIBLE);
        mArsmlContainer.auctionSuccess();
    }

    private void updateAucStatusAni() {
        // Status 1 plays one animation. Every other status, including 0 after a reset, plays the
        // other one.
        if (mAuctionStatus == 1) {
            ImageUtil.showWebPAnim("xq_auction_icon_btnPlay_iSpt.webp", mAuctionAniIv, FormatUtil.dip2Pixel(50.0F));
        } else {
            ImageUtil.showWebPAnim("xq_auction_icon_btnNobody_iSpt.webp", mAuctionAniIv, FormatUtil.dip2Pixel(50.0F));
        }
    }

    private void updateGiftMessage(ChatMessage defaultChatMessage) {
        // With no filter strategy set, the message is dropped and not shown.
        if (msgFilterStrategy != null) {
            msgFilterStrategy.filterMsg(defaultChatMessage);
        }
    }


    /**
     * 更新所有的用户信息到语音上麦
     */
    private void updateAllChatSpeakers() {
        mGiftContainer.updateChatSpeakers(aucRoomSpeakerHelper.getAllSpeakers());
    }

    /**
     * 频道成员
     *
     * @param applyDel
     */
    private void addApplyDel(ActionApply applyDel) {
        for (int i = 0; i < applyUserList.size(); i++) {
            ActionApply apply = applyUserList.get(i);
            // Any entry whose uid matches is removed. The online list below only has its apply and
            // invite flags cleared, so the member stays listed.
            if (apply.getUid().equals(applyDel.getUid())) {
                applyUserList.remove(apply);
            }
        }
        for (int i = 0; i < onlineList.size(); i++) {
            if (onlineList.get(i).getUid().equals(applyDel.getUid())) {
                ChatMessage chatMessage = onlineList.get(i);
                chatMessage.setSpeakerApply(false);
                chatMessage.setFishInvite(false);
            }
        }
        // Extra reset applies only when the removed applicant is the current user. The label goes
        // back to "我要上麦" only while the guest seat is empty.
        if (applyDel.getUid().equals(Preference.getString(this, "userId"))) {
            applyed = false;
            ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
            if (FormatUtil.isEmpty(aucRoomSpeakerHelper.getGuestSpeakers().getUid())) {
                mTvJpOrInvite.setText("我要上麦");
            }
        }
        updateOnlineCount();
    }

    private void exitRoom(int type, String key) {
        aucRoomSpeakerHelper.setOwner(false);
        // Drops pending message 6 from the handler so it cannot fire after the exit.
        mLifeHandler.removeMessages(6);
        if (mGiftContainer != null) {
            mGiftContainer.giftBoxUiShow(false);
        }
        if (null != getIntent()) {
            // Clears the gift target before leaving or re-initialising, so a later read of this
            // extra gets no recipient.
            getIntent().putExtra("giftToUid", "");
        }
        // Types 1, 2 and 5 close this screen and open the matching room. Type 7 stays here, leaves
        // the channel and rebuilds the views. Any other type only does the cleanup above.
        switch (type) {
            case 1:
            case 2:
                finish();
                XQRoomActivity.startActivity(AuctionNewRoomActivity.this, key, String.valueOf(type), false, false);
                break;
            case 5:
                finish();
                XQRoomAngelActivity.startActivity(AuctionNewRoomActivity.this, key, String.valueOf(type), false);
                break;
            case 7:
                leaveRoom();
                EventBus.getDefault().post(new CustomEvent(50030));
                initView();
                break;
        }
    }

    /**
     * 时间到了  拍卖结束
     */
    private void timeDurationData() {
        mEffectAnimHelper.play(new EffectAnimBuild.Builder()
                .setIsAssets(false)
                .setAnimAni(Config.CND_PAG + "qqs_app_pag_activity_hitHammer_v1.pag")
                .setAnimVoice("xq_auction_ani_hit_v1.mp3")
                .build(), 3);
        mAelvContainer.setCurTime(mCurTime);
        // Takes the top gift giver now, when time runs out, so rank changes during the delay do
        // not alter the winner shown.
        final ChatSpeaker giftMaxSpeaker = mArsmlContainer.getChatRankOne();
        // Waits 1.9 s before showing the result so the hammer animation started above plays first.
        // The result panel and the hidden setting and bidding views appear only after that delay.
        Observable.timer(1900, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        //设置拍卖关系 时间 礼物
                        ChatSpeaker guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
                        // The guest is read inside the callback, not before the delay. A guest who
                        // leaves during the 1.9 s is shown as the current seat holder.
                        mAelvContainer.bindData(0, guestSpeakers, giftMaxSpeaker, mCurRelation, mCurAuctionGift);
                        if (mSettingAuctionLayout.getVisibility() == View.VISIBLE) {
                            mSettingAuctionLayout.setVisibility(View.GONE);
                        }
                        if (mAblvAuctionContainer.getVisibility() != View.GONE) {
                            mAblvAuctionContainer.setVisibility(View.GONE);
                        }
                        if (aucRoomSpeakerHelper.isAnchor()) {
                            mTvRightItem.setVisibility(View.VISIBLE);
                            mTvRightItem.setText("结 束");
                        } else {
                            mTvRightItem.setVisibility(View.GONE);
                        }
                    }
                });

        // Thirty seconds after the end, the rule panel moves to status 4, but only if the status
        // is still 2. A reset or new auction in between sets another status, and then this timer
        // does nothing.
        Observable.timer(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mAuctionStatus == 2) {
                            mAuctionStatus = 4;
                            mArlRuleContainer.bindData(mAuctionStatus); //拍卖结果展示
                        }
                    }
                });
    }

    /**
     * 嘉宾麦位为空时 显示空麦位
     */
    private void reLoginReset() {
        ChatSpeaker guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
        // A null guest or an empty uid both count as an empty seat. The video views are removed so
        // no stale frame stays on screen.
        if (guestSpeakers == null || FormatUtil.isEmpty(guestSpeakers.getUid())) {
            mRlHaveContainer.setVisibility(View.GONE);
            mRlEmptyContainer.setVisibility(View.VISIBLE);
            mFlVideoContainer.removeAllViews();
        }
    }

    /**
     * 初始化拍卖内容
     */
    private void resetAuctionInfo(boolean otherUser) {
        mCurRelation = null;
        mCurAuctionGift = null;
        mCurTime = null;
        mTvHaveAuctionSuccess.setVisibility(View.GONE);
        mAuctionStatus = 0;
        mArlRuleContainer.bindData(mAuctionStatus);
        mIvMaskAuction.setVisibility(View.GONE);
        mIvSettingRelationIcon.setImageResource(R.mipmap.icon_auction_no_setting);
        mIvSettingGiftIcon.setImageResource(R.mipmap.icon_auction_no_gift);
        mTvSettingTitle.setText("拍卖关系");
        mTvSettingContent.setText("未设置");
        mTvSettingGiftTitle.setText("底价礼物");
        mTvSettingGiftContent.setText("未设置");
        if (aucRoomSpeakerHelper.isAnchor()) {
            mTvJpOrInvite.setText("邀请上麦");
            // The anchor takes the guest off mic 0 only when the reset is not caused by another
            // user. A reset triggered by someone else leaves the guest seat alone.
            if (!otherUser) {
                speakerOff();
            }
            // Puts the owner back into the broadcaster role with their saved mute state after the
            // seats are reset.
            checkOwnerRole();

        } else {
            mTvJpOrInvite.setText("我要上麦");
        }
        mTvRightItem.setVisibility(View.GONE);
        String currentUserId = Preference.getString(this, "userId");
        mRlHaveContainer.setVisibility(View.GONE);
        mRlEmptyContainer.setVisibility(View.VISIBLE);

        mArsmlContainer.leaveStatusData();
        if (speakerRanks != null) {
            speakerRanks.clear();
        }

        // Only seats from index 2 up are cleared. Indexes 0 and 1 keep their occupant and video.
        // Each occupied seat has its video removed before the seat is reset and redrawn.
        for (int i = 2; i < aucRoomSpeakerHelper.getChatSpeakerList().size(); i++) {
            ChatSpeaker chatSpeaker = (ChatSpeaker) aucRoomSpeakerHelper.getChatSpeakerList().get(i);
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                removeVideo(chatSpeaker.getUid(), chatSpeaker.getUid().equals(currentUserId), i);
            }
            chatSpeaker.resetSpeaker();
            aucRoomSpeakerHelper.getChatSpeakerList().set(i, chatSpeaker);
            mArsmlContainer.setSpeakerUIChange(i, chatSpeaker);
        }
        mArsmlContainer.updateOwnerStatus(aucRoomSpeakerHelper.isAnchor());

        if (mSettingAuctionLayout.getVisibility() == View.VISIBLE) {
            mSettingAuctionLayout.setVisibility(View.GONE);
        }
        if (mAblvAuctionContainer.getVisibility() != View.GONE) {
            mAblvAuctionContainer.setVisibility(View.GONE);
        }
        mArsmlContainer.clearCacheAni();
        updateAllChatSpeakers();
        // Runs last, after every seat is cleared, so the current user is checked against the seats
        // as they are after the reset.
        offOtherAudience();
    }


    private void offOtherAudience() {
        ArrayList<EnterRoom.Speaker> auctionRankList = aucRoomSpeakerHelper.getAuctionRankList();
        // An empty or missing rank list means no role change is needed.
        if (CommonHelper.isEmpty(auctionRankList)) {
            return;
        }
        // 自己不在麦位上时 切回观众角色
        ArrayList<ChatSpeaker> allSpeakers = aucRoomSpeakerHelper.getAllSpeakers();
        List<String> onlineUids = new ArrayList<>();
        for (ChatSpeaker chatSpeaker : allSpeakers) {
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                onlineUids.add(chatSpeaker.getUid());
            }
        }
        for (EnterRoom.Speaker speaker : auctionRankList) {
            // The current user drops to role 2 only if they are in the auction rank list but hold
            // no seat. Other ranked users are never changed here.
            if (!onlineUids.contains(speaker.getUid()) && TextUtils.equals(speaker.getUid(), UserManager.getUid())) {
                setClientRole(2, speaker.getUid());
            }
        }
    }


    private void checkOwnerRole() {
        ChatSpeaker ownerSpeakers = aucRoomSpeakerHelper.getOwnerSpeakers();
        // Only the owner's own client changes its role. An empty owner uid is skipped, so the role
        // is never set for an unknown user.
        if (FormatUtil.isNotEmpty(ownerSpeakers.getUid()) && TextUtils.equals(ownerSpeakers.getUid(), UserManager.getUid())) {
            setClientRole(1, ownerSpeakers.getUid());
            muteLocalAudioStream(ownerSpeakers.isSpeakerMute(), ownerSpeakers.getUid());
        }
    }

    private void speakerOff() {
        // 根据第一个人 获取mic 0 下麦
        String speakerId = aucRoomSpeakerHelper.getGuestSpeakers().getUid();
        if (FormatUtil.isEmpty(speakerId)) {  // 没有人了 就不操作
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Always targets mic index 0, the guest seat. The server reply is ignored, so the
            // local UI does not wait for it to succeed.
            jsonObject.put("index", 0);
            jsonObject.put("speakerId", speakerId);
            QQSApplication.getClient().request("chat.chatHandler.unspeakerOne", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    // 不处理返回
                }
            });
        } catch (Exception e) {
            // A failure to build or send the request is only logged. The reset that called this
            // still goes on.
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void loadAuctionInfo(AuctionInfoBean auctionInfoBean) {
        if (auctionInfoBean == null) {
            return;
        }
        // All three ids equal to 0 means nothing was set. The "未设置" defaults from resetAuctionInfo
        // stay in place.
        if (auctionInfoBean.getGiftId() == 0 && auctionInfoBean.getRelationId() == 0 && auctionInfoBean.getTimeId() == 0) {
            return;
        }
        // Any lookup may return null. Each null part keeps its current text and icon.
        mCurTime = mAuctionHelper.getDurationById(mAuctionConfigBean, auctionInfoBean.getTimeId());
        mCurRelation = mAuctionHelper.getRelationById(mAuctionConfigBean, auctionInfoBean.getRelationId());
        mCurAuctionGift = mAuctionHelper.getAuctionGiftById(auctionInfoBean.getGiftId());
        if (mCurRelation != null) {
            if (FormatUtil.isNotEmpty(mCurRelation.getIcon())) {
                ImageUtil.showImg(this, Config.CND_BG + mCurRelation.getIcon(), mIvSettingRelationIcon, true);
            }
            mTvSettingTitle.setText(mCurRelation.getRelation());
        }
        if (mCurTime != null) {
            String text;
            // Duration is in seconds and is cut down to whole units. For example, 90 becomes "1分",
            // 5400 becomes "1小时", and 172800 becomes "2天". Values under 60 show "0分".
            if (mCurTime.getDuration() < 3600) {
                text = String.format("%d分", mCurTime.getDuration() / 60);
            } else if (mCurTime.getDuration() < 86400) {
                text = String.format("%d小时", mCurTime.getDuration() / 3600);
            } else {
                text = String.format("%d天", mCurTime.getDuration() / 86400);
            }
            mTvSettingContent.setText(text);
        }
        if (mCurAuctionGift != null) {
            if (FormatUtil.isNotEmpty(mCurAuctionGift.getImg())) {
                ImageUtil.showImg(this, Config.CND_GIFT + mCurAuctionGift.getImg(), mIvSettingGiftIcon, true);
            }
            mTvSettingGiftTitle.setText(mCurAuctionGift.getName());
            mTvSettingGiftContent.setText(mCurAuctionGift.getDiamond() + "玫瑰");
            mArsmlContainer.setAucGiftBean(mCurAuctionGift);
        }
    }

}
