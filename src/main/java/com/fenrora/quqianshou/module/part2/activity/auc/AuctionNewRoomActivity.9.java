package com.fenrora.quqianshou.module.part2.activity.auc;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.RoomBean;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart2Adapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.module.helper.AuctionRoomHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.EventUtil;
import com.fenrora.quqianshou.widget.AuctionNewRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.auc.AucManagerRoomView;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuctionNewRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom,
        ApplySpeakerListener {

    private static final String TAG = "AuctionNewRoomActivity";

    private UserPresenter userPresenter; // 个人业务
    private AucRoomHeadTopHelper aucRoomHeadTopHelper; // 房间顶部信息
    private AucManagerRoomView mArlRuleContainer;

    /*----------------------房间信息--------------------------*/
    private int mAuctionStatus = 0;
    private boolean mIsEnterPush;
    private EnterRoom enterRoom;
    private boolean isActive;
    private String rid;
    private Gift diamondGift;
    private String roomType;
    private EnterRoom.AgoraConfig agoraConfig;//声网

    /*----------------------聊天布局布局--------------------------*/

    private View backView;
    private View layout_online;
    private RecyclerView online_recycler;
    private View layout_fun22;
    private View btn_close;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private View online_empty;

    private ChatAllAdapter allAdapter;
    private AucRoomSpeakersHelper aucRoomSpeakerHelper; // 上下麦 全组件状态管理

    /*----------------------数据集合--------------------------*/
    private ArrayList<ChatMessage> onlineList;
    private ArrayList<NearBy.User> nearbyUserList;
    private RedPacketView redPacketView;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> allGiftList;

    private UserPreferDialog userPreferDialog;
    private List<EnterRoom.Speaker> speakerRanks;
    private boolean applyed = false;

    private ArrayList<ChatMessage> mEnterRoomUsers;
    private ArrayList<Gift> mMultiGiftList;
    private int mMoneyType = 1;

    private int goodsCount;
    private String orderId;
    private boolean fromBD;
    private boolean isForbidSpeak;
    private String curImageTag = "-1";

    // ---- AUC
    private final AuctionRoomHelper mAuctionHelper = new AuctionRoomHelper(this, this);
    private TextView mTvJpOrInvite;
    private TextView mTvRightItem;
    private ImageView mIvMaskAuction;
    private GiftBoxLayout mGiftContainer;
    private RoomInputView roomInputView;
    private AuctionNewRoomSpeakerManagerLayout mArsmlContainer;
    /**
     * Runs on the main thread via EventBus and switches on the event type. Some branches return
     * early and skip the rest, and a few deliberately fall through into the next case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 9017:
                if (event.object instanceof String) {
                    String uid = (String) event.object;
                    // An empty content together with the emcee's uid takes the emcee off the seat
                    // and stops there. Any other uid is looked up among the seats, and a null pair
                    // means that uid holds no seat, so nothing is sent.
                    if (FormatUtil.isEmpty(event.getContent()) && TextUtils.equals(aucRoomSpeakerHelper.getEmceeSpeakers().getUid(), uid)) {
                        AucSocketHelper.offEmceeSeat();
                        return;
                    }

                    Pair<Integer, ChatSpeaker> speakerPair = aucRoomSpeakerHelper.getSpeakerByUid(uid);
                    if (speakerPair != null) {
                        AucSocketHelper.offSeatVip(speakerPair.first, uid);
                    }
                }
                break;
            case 9018:
                if (event.object instanceof String) {
                    String uid = (String) event.object;
                    if (TextUtils.equals(aucRoomSpeakerHelper.getEmceeSpeakers().getUid(), uid)) {
                        // This is a toggle: it sends the opposite of the current mute state, so a
                        // muted emcee is unmuted and the other way round.
                        AucSocketHelper.muteSeatVip(uid, !aucRoomSpeakerHelper.getEmceeSpeakers().isSpeakerMute());
                    } else {
                        Pair<Integer, ChatSpeaker> speakerPair = aucRoomSpeakerHelper.getSpeakerByUid(uid);
                        if (speakerPair != null) {
                            AucSocketHelper.muteSeatVip(uid, !speakerPair.second.isSpeakerMute());
                        }
                    }
                }
                break;
            case 9019:
            case 20014:
                // Marks every matching entry, not just the first, as forbidden to speak. 20014
                // shares this path and also shows a toast, but only for the anchor.
                for (ChatMessage user : onlineList) {
                    if (event.getContent().equals(user.getUid())) {
                        user.setSpeakerForbidden(true);
                    }
                }
                if (allAdapter != null) {
                    allAdapter.notifyDataSetChanged();
                }
                if (event.getType() == 20014) {
                    if (aucRoomSpeakerHelper != null && aucRoomSpeakerHelper.isAnchor()) {
                        ToastUtil.show("该用户已被禁言");
                    }
                }
                break;
            case 20000:
                // Closes the dialog opened by 9997 before entering the room again.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                enterRoom();
                break;
            case 9997:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case 15006:
                // Any failure while leaving is ignored so that the UI cleanup in 15003 below still
                // runs.
                try {
                    leaveRoom();
                } catch (Exception e) {
                }
                // falls through
            case 15003: {
                EnterRoom roomData = (EnterRoom) event.object;
                // Shared cleanup: hides the gift box and the soft keyboard and closes any open
                // dialog.
                mGiftContainer.giftBoxUiShow(false);
                roomInputView.hideSoftInput();
                dismissDialog();
                break;
            }
            case 80000:
                RoomHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                break;
            case 18014:
                leaveRoom();
                finish();
                break;
            case 13000:
                // With no room data this case falls through to the 16003 handling below. With room
                // data it returns at the end and never falls through.
                if (enterRoom != null) {
                    // The speaker helper is filled first because almost every later step reads the
                    // owner, emcee, guest or VIP speakers from it.
                    aucRoomSpeakerHelper.enterRoom(enterRoom);

                    if (enterRoom.getOwnerInfo() != null) {
                        mArsmlContainer.setOwnerInfo(enterRoom.getOwnerInfo());
                        mArsmlContainer.updateOwnerStatus(aucRoomSpeakerHelper.isAnchor());
                    }

                    //reLogin
                    reLoginReset();
                    agoraConfig = enterRoom.getAgoraConfig();

                    // top
                    aucRoomHeadTopHelper.setViewData(enterRoom);
                    aucRoomHeadTopHelper.updateMicStatus(aucRoomSpeakerHelper.getOwnerSpeakers().isSpeakerMute());

                    // speaker list
                    mArsmlContainer.enterRoom(aucRoomSpeakerHelper.getVipChatSpeakerList());

                    // left rule
                    mArlRuleContainer.setViewData(aucRoomSpeakerHelper.getEmceeSpeakers(), aucRoomSpeakerHelper.isOwner());
                    // Keeps the server's status. It can be raised from 0 to 3 below when a speaker
                    // is already present.
                    mAuctionStatus = enterRoom.getAuctionStatus();
                    mArlRuleContainer.bindData(mAuctionStatus);

                    if (enterRoom.getAuctionInfo() != null) {
                        // All three ids being 0 means no auction item, so the anchor gets no
                        // button for this either.
                        if (enterRoom.getAuctionInfo().getGiftId() == 0 && enterRoom.getAuctionInfo().getRelationId() == 0 && enterRoom.getAuctionInfo().getTimeId() == 0) {
                            mTvRightItem.setVisibility(View.GONE);
                        } else {
                            loadAuctionInfo(enterRoom.getAuctionInfo());

                            if (aucRoomSpeakerHelper.isAnchor()) {
                                mTvRightItem.setVisibility(View.VISIBLE);
                                mTvRightItem.setText("流 拍");
                            } else {
                                mTvRightItem.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        mTvRightItem.setVisibility(View.GONE);
                    }


                    // A non-null first speaker means someone is on the auction seat. An idle
                    // status 0 is then shown as 3, otherwise the button invites bidding. A null
                    // first slot makes the button offer going on the mic instead.
                    if (!CommonHelper.isEmpty(enterRoom.getSpeaker())) {
                        ArrayList<EnterRoom.Speaker> speakerList = enterRoom.getSpeaker();
                        if (speakerList != null && speakerList.size() > 0) {
                            if (speakerList.get(0) != null) {
                                if (mAuctionStatus == 0) {
                                    mAuctionStatus = 3;
                                    mArlRuleContainer.bindData(mAuctionStatus);
                                } else {
                                    mTvJpOrInvite.setText("点击竞拍");
                                }
                                updateAuctionViewStatus();

                                setAnchorImage(mIvMaskAuction, speakerList.get(0).getHeadType(), speakerList.get(0).getHeadId());
                            } else {
                                if (aucRoomSpeakerHelper.isAnchor()) {
                                    mTvJpOrInvite.setText("邀请上麦");
                                } else {
                                    mTvJpOrInvite.setText("我要上麦");
                                }
                            }
                            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                setGuestSpeakerViewData(chatSpeaker.getVideoStatus() == 0, !chatSpeaker.isSpeakerMute());
                            }
                        }
                    } else if (aucRoomSpeakerHelper.isAnchor()) {
                        mTvJpOrInvite.setText("邀请上麦");
                    } else {
                        mTvJpOrInvite.setText("我要上麦");
                    }


                    settingSpeakerData();

                    // A non-empty rank list overrides the button visibility set above. Only status
                    // 1 seen by the anchor shows the deal button.
                    if (!CommonHelper.isEmpty(enterRoom.getAuctionRank())) {
                        speakerRanks = enterRoom.getAuctionRank();

                        if (enterRoom.getAuctionStatus() == 1 && aucRoomSpeakerHelper.isAnchor()) {
                            mTvRightItem.setVisibility(View.VISIBLE);
                            mTvRightItem.setText("成 交");
                        } else {
                            mTvRightItem.setVisibility(View.GONE);
                        }

                        updateAuctionViewStatus();
                    }

                    //users
                    onlineList.clear();
                    if (!CommonHelper.isEmpty(enterRoom.getUsers())) {
                        for (ChatMessage chatMessage : enterRoom.getUsers()) {
                            // hidden speakers are not added
                            if (FormatUtil.isNotEmpty(chatMessage.getSpeakerHide())) {
                                // Users whose hide flag is "1" or "2" are left out of the online
                                // list, but they are still added to mEnterRoomUsers below.
                                if ("2".equals(chatMessage.getSpeakerHide()) || "1".equals(chatMessage.getSpeakerHide())) {
                                    continue;
                                }
                            }
                            addUser(chatMessage);
                        }
                        mEnterRoomUsers.addAll(enterRoom.getUsers());
                    }

                    // Status 2 runs the success action, then after 30 seconds switches to status 4
                    // and gives the anchor the end button.
                    if (mAuctionStatus == 2) {
                        // 竞拍成功
                        auctionSuccessAction();

                        Observable.timer(30, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        mAuctionStatus = 4;
                                        mArlRuleContainer.bindData(mAuctionStatus);

                                        if (aucRoomSpeakerHelper.isAnchor()) {
                                            mTvRightItem.setVisibility(View.VISIBLE);
                                            mTvRightItem.setText("结 束");
                                        } else {
                                            mTvRightItem.setVisibility(View.GONE);
                                        }
                                    }
                                });
                    }

                    // The handler already runs on the main thread, so this block executes right
                    // away rather than being queued.
                    runOnUiThread(() -> {
                        if (FormatUtil.isNotEmpty(enterRoom.getMultiGiftId())) {
                            mMultiGiftList.clear();
                            // Keeps a copy of the gift order as it was before the multi gift is
                            // moved.
                            mMultiGiftList.addAll(giftList);

                            for (int i = 0; i < giftList.size(); i++) {
                                if (String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())) {
                                    // move the multi gift to the second slot with its special icon
                                    Gift tempGift = giftList.get(i);
                                    // Stores the gift's own icon in curImageTag before it is
                                    // replaced with the room's multi gift image.
                                    curImageTag = tempGift.getIcon();
                                    tempGift.setIcon(enterRoom.getMultiImg());
                                    giftList.remove(tempGift);
                                    // Puts the matched gift at index 1. Only the first match is
                                    // moved.
                                    giftList.add(1, tempGift);
                                    break;
                                }
                            }
                            // Saves the reordered list as JSON. With no multi gift id, an empty
                            // string is saved under the same key instead.
                            Preference.saveString(AuctionNewRoomActivity.this, "KEY_CRIT_GIFT_CONTENT", new Gson().toJson(giftList));
                            try {
                                if (!giftList.isEmpty()) {
                                    // An empty list is never passed on, and any exception from the
                                    // gift box is ignored.
                                    mGiftContainer.setNormalGifts(giftList, allGiftList);
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            Preference.saveString(AuctionNewRoomActivity.this, "KEY_CRIT_GIFT_CONTENT", "");
                        }
                    });
                    // The mute state is computed from the fresh room data before initRoom runs.
                    isForbidSpeak = RoomHelper.isForbidSpeaker(AuctionNewRoomActivity.this, enterRoom);
                    initRoom();
                    updateAucStatusAni();
                    return;
                }
                // falls through
            case 16003:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    // The list position is carried in the event's time field. An out-of-range
                    // position is caught and ignored, and the panels are already hidden either
                    // way.
                    int position = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(position);
                    chatMessage.setSpeakerApply(false);
                    onlineList.set(position, chatMessage);
                    part1Adapter.notifyItemChanged(position);
                } catch (Exception e) {
                }
                break;
            case 11002: {
                // Parses the nearby-user body. The list is cleared even when the response is
                // empty, so the empty view is shown.
                NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                nearbyUserList.clear();
                if (nearBy != null && nearBy.getUserList() != null && nearBy.getUserList().size() > 0) {
                    // Blacklisted users are removed through the iterator, which avoids a
                    // ConcurrentModificationException. Null entries are skipped by the check but
                    // stay in the list.
                    Iterator iterator = nearBy.getUserList().iterator();
                    while (iterator.hasNext()) {
                        NearBy.User user = (NearBy.User) iterator.next();
                        if (user != null) {
                            if (BlackListHelper.isHasBlackList(this, user.getUid())) {
                                iterator.remove();
                            }
                        }
                    }
                    nearbyUserList.addAll(nearBy.getUserList());
                }
                part2Adapter.setData(nearbyUserList);
                // Switches the shared recycler to the nearby adapter.
                online_recycler.setAdapter(part2Adapter);
                if (part2Adapter.getItemCount() > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                    layout_fun22.setVisibility(View.VISIBLE);
                    btn_close.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                    layout_fun22.setVisibility(View.GONE);
                    btn_close.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 15002:
                // The toast only appears while the screen is visible, but the charge flow below
                // runs either way.
                if (visiableToUser)
                    ToastUtil.show(event.getContent());
                if ("玫瑰不足".equals(event.getContent())) {
                    updateDiamond();
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d(TAG, "onConfirm:Charge== " + object.toString());
                                // The phone must be bound before any order is created. Otherwise
                                // the bind popup is shown and the flow stops.
                                if (!DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                                    PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                                    return;
                                }
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", charge.getId());
                                params.put("goodsType", "diamond");// 充值金币  diamond
                                // The source is whatever mMoneyType the last gift path set, which
                                // is 1 by default, 101 or 109.
                                params.put("source", mMoneyType);
                                // Charge type 0 calls createOrder and 1 calls createAliOrder. Any
                                // other value creates no order.
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(params);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(params);
                                        break;
                                }
                            }
                        }
                    });
                }

                break;
            case 15005:
                ToastUtil.show(event.getContent());
                // Sets isActive to false and shows the event's content as a toast.
                isActive = false;
                break;
            case 16000:
                try {
                    // Same position handling as 16003, but the failure is logged and a success
                    // toast follows.
                    int position = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(position);
                    chatMessage.setSpeakerApply(false);
                    onlineList.set(position, chatMessage);
                    part1Adapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                ToastUtil.show("邀请已发送成功");
                break;
            case 16001:
                // 申请上麦
                applyed = true;
                ImageUtil.showImg(this, R.mipmap.icon_auction_applyed, btn_apply, false);
                btn_apply_tag.setVisibility(View.VISIBLE);
                updateOnlineCount();
                ToastUtil.show("拍卖申请已发送");
                break;
            case 16002:
                if (roomInputView != null) {
                    roomInputView.onEvent(event);
                }
                break;
            case 70005: {
                ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                    userPresenter.getMainPage(chatSpeaker.getUid(), 10005);
                }
                break;
            }
            case 20003:
                if (visiableToUser)
                    finish();
                break;
            case 20004:
                // Asks for the payment result only once an order id is known.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case 20007:
                ToastUtil.show("您的玫瑰不足，已被移出房间");
                finish();
                break;
            case 20015:
                ToastUtil.show("该用户已被踢出");
                // Unlike 9019, this stops at the first match and reloads the adapter data instead
                // of just notifying it.
                for (int i = 0; i < onlineList.size(); i++) {
                    if (event.getContent().equals(onlineList.get(i).getUid())) {
                        onlineList.get(i).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null) {
                    allAdapter.setData(onlineList);
                }
                break;
            case 20076:
                // mIsEnterPush is set to true here and back to false by 20077.
                mIsEnterPush = true;
                mGiftContainer.updateDiamond();
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 40062:
                PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                break;
            case 70011:
                if (redHandler != null) {
                    // Sends message 0 to redHandler after 15 000 ms, that is 15 seconds.
                    redHandler.sendEmptyMessageDelayed(0, 15000);
                }
                break;
            case 50007:
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                // Clears the red packet animation, shows the reward from the event, then sends
                // message 6 to mHandler.
                mHandler.sendEmptyMessage(6);
                break;
            case 50008:
                mAuctionHelper.shareToMiniWX(aucRoomSpeakerHelper.getAllSpeakers(), "", userPresenter);
                break;
            case 70001:
                showGiftChoose(0);
                break;
            case 70019: {
                String roomUid = event.getContent();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    if (BlackListHelper.isHasBlackList(this, enterRoom.getOwnerInfo().getUid())) {
                        if ("0".equals(roomUid)) {
                            ToastUtil.show("您已退出房间");
                        } else {
                            ToastUtil.show("您已被移出房间");
                        }
                        finish();
                    }
                }
                break;
            }
            case 70003: {
                int giftid = event.getIndex();
                Gift gift = event.getGift();
                // 101 marks a gift sent to the guest speaker, using the gift id from the event's
                // index.
                mMoneyType = 101;
                ChatSpeaker chatSpeakerTemp = aucRoomSpeakerHelper.getGuestSpeakers();
                sendGift(gift, chatSpeakerTemp.getUid(), "auction", giftid, chatSpeakerTemp);
                break;
            }
            case 70004: {
                // A fast double click drops the event completely.
                if (isFastDoubleClick()) {
                    return;
                }
                long position = event.getTime();
                int index = (int) event.getTime2();
                // A time value of 1 opens the gift picker at the given index. Any other value
                // sends the diamond gift to the owner.
                if (position == 1L) {
                    showGiftChoose(index);
                } else {
                    if (diamondGift != null) {
                        mMoneyType = 109;
                        // Throttles repeat sends to one every 300 ms, keyed by room type.
                        if (!EventUtil.INSTANCE.isFastClick(roomType + "sendGift", 300)) {
                            sendGift(diamondGift, aucRoomSpeakerHelper.getOwnerSpeakers().getUid(), "", 1, aucRoomSpeakerHelper.getOwnerSpeakers());
                            CombonHelper.INSTANCE.directSendGift(CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                        }
                    }
                }

                break;
            }
            case 70002:
                //多人礼物
                if ("onMultiGift".equals(event.getContent())) {
                    return;
                }
                //普通礼物
                parseGift();
                break;
            case 70021:
                goToCharge();
                break;
            case 70022: {
                String content = event.getContent();
                userPresenter.getMainPage(content, 10005);
                break;
            }
            case 1000000: {
                RoomBean roomBean = (RoomBean) event.object;
                // In the invite case the request is only forwarded, and rid and roomType stay
                // unchanged.
                if (ConfigManager.isFishRoomInvite()) {
                    ConfigManager.fishRoomApply(roomBean.getRid(), null);
                    return;
                }
                // Stores the new room type and rid before exiting, because exitRoom receives them.
                roomType = "" + roomBean.getRoomType();
                rid = roomBean.getRid();
                exitRoom(roomBean.getRoomType(), rid);
                break;
            }
            default:
                break;
        }

    }

}
