package com.fenrora.quqianshou.module.part2.activity;
import android.util.Log;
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
import com.fenrora.quqianshou.adapter.AngelRankAdapter;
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
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.EventUtil;
import com.fenrora.quqianshou.widget.AuctionRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.AuctionRuleLayout;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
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

@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom {

    private static final String TAG = AuctionRoomActivity.class.getSimpleName();

    // 麦上用户信息
    private ArrayList<ChatSpeaker> chatSpeakerList;
    // 麦下用户信息
    private ArrayList<ChatMessage> onlineList;
    // 麦上的房主是否禁麦
    private boolean mOwnerMic = false;

    // 充值来源类型
    private int mMoneyType = 1;
    // 进场玩法选择的项目索引
    private int mCurInitSelectIndex = 0;


    // 拍卖相关

    // 拍卖帮助类
    private final AuctionRoomHelper mAuctionHelper = new AuctionRoomHelper(this, this);
    // 是否已申请上麦
    private boolean applyed;
    // 是否在活动开关中
    private boolean isActive;
    private boolean fromBD;
    // 是否是房主
    private boolean isOwner;

    // 用于支付的订单ID
    private String orderId;
    // 当前充值商品的钻石数
    private int goodsCount;
    private String rid;
    private String roomType;


    private EnterRoom enterRoom;
    private List<EnterRoom.Speaker> speakerRanks;

    private View backView;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private View layout_online;
    private RecyclerView online_recycler;
    private View online_empty;
    private View layout_fun22;
    private TextView mTvTopRoomId;
    private RoomInputView roomInputView;
    private View btn_close;
    private View layout_finish;
    private TextView text_in_finish;
    private RedPacketView redPacketView;

    private TextView mTvRightItem;  // 流拍、成交、结束
    private TextView mTvJpOrInvite; // 邀请上麦、我要上麦、点击竞拍
    private ImageView mIvMaskAuction;
    private ImageView mIvTopRoomMic;    // 开麦关麦
    private ImageView mIvTopRoomHead; // 房主头像
    private TextView mTvTopRoomName;// 房主昵称
    private GiftBoxLayout mGiftContainer;   // 礼物
    private AuctionRoomSpeakerManagerLayout mArsmlContainer;    // 用户管理
    private AuctionRuleLayout mArlRuleContainer;    // 拍卖规则


    private boolean mIsEnterPush;

    private ArrayList<ChatMessage> mEnterRoomUsers;
    // 邀请弹框麦下用户
    private ChatInvitePart1NewAdapter part1Adapter;
    // 附近用户列表
    private ArrayList<NearBy.User> nearbyUserList;
    private ChatInvitePart2Adapter part2Adapter;

    private ChatAllAdapter allAdapter;

    // 用户偏好设置
    private UserPreferDialog userPreferDialog;


    private UserPresenter userPresenter;
    // 礼物列表
    private ArrayList<Gift> giftList;
    // 替换图标前的礼物列表
    private ArrayList<Gift> mMultiGiftList;
    // 被替换礼物的原始图标
    private String curImageTag = "-1";
    // 拍卖状态
    private int mAuctionStatus = 0;
    private Gift diamondGift;
    private boolean isForbidSpeak;

    // 所有礼物（普通菜单礼物）
    private ArrayList<Gift> allGiftList;

    private AngelRankAdapter angelRankAdapter;
    private ArrayList<AngelRankResponse> rankList;

    /**
     * Handles every room event on the main thread; the event type selects the branch, and several
     * cases fall through on purpose, so moving a case changes which code runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {

            default:
                break;

            // 显示提示弹框
            case 9997:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;

            /*
             * 用户管理模块
             */
            // 附近用户列表
            case 11002:
                NearBy friends = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                nearbyUserList.clear();

                if (friends != null && friends.getUserList() != null && friends.getUserList().size() > 0) {
                    Iterator<NearBy.User> iterator = friends.getUserList().iterator();

                    while (iterator.hasNext()) {
                        NearBy.User tmpSpeaker = iterator.next();

                        // Blacklisted users are removed from the parsed list in place, before it
                        // is copied into nearbyUserList.
                        if (tmpSpeaker != null && BlackListHelper.isHasBlackList(this, tmpSpeaker.getUid())) {
                            iterator.remove();
                        }
                    }

                    nearbyUserList.addAll(friends.getUserList());

                }

                part2Adapter.setData(nearbyUserList);
                online_recycler.setAdapter(part2Adapter);

                // The close button is shown only when the list is empty, and is hidden whenever
                // there are users to invite.
                int count = part2Adapter.getItemCount();
                if (count > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                    layout_fun22.setVisibility(View.VISIBLE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                    layout_fun22.setVisibility(View.GONE);
                }

                if (count > 0) {
                    btn_close.setVisibility(View.GONE);
                } else {
                    btn_close.setVisibility(View.VISIBLE);
                }
                break;

            // 被踢
            case 15006:
                // A failure to leave the room is ignored so that the kicked user still falls
                // through to the finish screen below.
                try {
                    leaveRoom();
                } catch (Exception e) {
                }
                // 继续显示拍卖结束界面
            // 拍卖结束
            case 15003: {
                // When this case is reached from 15006 the object may be null or carry no
                // suspension error, and the generic "auction ended" text is shown.
                EnterRoom endRoom = (EnterRoom) event.object;
                if (endRoom != null && ParseErrorUtil.parseError(endRoom.getError()).equals ("您因违规已被停播")) {
                    text_in_finish.setText("您因违规已被停播");
                } else {
                    text_in_finish.setText("当前拍卖已结束");
                }
                layout_finish.setVisibility(View.VISIBLE);
                mGiftContainer.giftBoxUiShow(false);
                break;
            }

            // 服务端提示，玫瑰不足时弹出充值
            case 15002:
                if (visiableToUser) {
                    ToastUtil.show(event.getContent());
                }
                if ("玫瑰不足".equals(event.getContent())) {
                    updateDiamond();
                    // The dialog's confirm runs later, on the dialog's callback. A Charge is
                    // needed, and a bound phone is needed before any order is made.
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d(TAG, "onConfirm:Charge== " + object.toString());
                                //去充值
                                if (!DeviceUtil.checkPhoneBind(AuctionRoomActivity.this)) {
                                    PopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                                    return;
                                }
                                fromBD = false;
                                Charge charge = (Charge) object;
                                // The diamond count is kept for when the payment result comes
                                // back. mMoneyType is sent as the order source, so the last gift
                                // path taken decides it.
                                goodsCount = charge.getDiamond();
                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", charge.getId());
                                params.put("goodsType", "diamond");
                                params.put("source", mMoneyType);
                                // Charge type 0 and 1 pick the order call; any other type creates
                                // no order.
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
                    // Returning ends the handler here, which has the same effect as break because
                    // nothing follows the switch.
                    return;
                }
                break;

            // 进入房间后的房间信息
            case 13000:

                // A null room info does not break here; it falls through to 16003, which closes
                // the online list.
                if (enterRoom != null) {

                    if (enterRoom.getOwnerInfo() != null) {
                        EnterRoom.OwnerInfo tmpOwnerInfo = enterRoom.getOwnerInfo();
                        if (tmpOwnerInfo != null) {
                            ImageUtil.showCircleImage(this, mIvTopRoomHead, tmpOwnerInfo.getAvatar(), tmpOwnerInfo.getGender());
                            mTvTopRoomName.setText(tmpOwnerInfo.getNickName());
                            if (isOwner) {
                                mIvTopRoomMic.setVisibility(View.VISIBLE);
                            } else {
                                mIvTopRoomMic.setVisibility(View.GONE);
                            }
                            mOwnerMic = false;
                            mIvTopRoomMic.setImageResource(R.mipmap.ic_room_mic_on);
                            mTvTopRoomId.setText(String.format("ID:%s", tmpOwnerInfo.getUid()));
                            mArsmlContainer.bindOwnerData(tmpOwnerInfo, isOwner, mAuctionHelper, mOwnerMic);
                            setOwnerSpeaker(tmpOwnerInfo);
                        }
                    }

                    mAuctionStatus = enterRoom.getAuctionStatus();
                    mArlRuleContainer.bindData(mAuctionStatus);
                    if (enterRoom.getAuctionInfo() != null) {
                        // A gift id, relation id and time id that are all zero mean there is no
                        // lot on auction, so no owner action button is shown.
                        if (enterRoom.getAuctionInfo().getGiftId() == 0 && enterRoom.getAuctionInfo().getRelationId() == 0
                                && enterRoom.getAuctionInfo().getTimeId() == 0){
                            mTvRightItem.setVisibility(View.GONE);
                        } else {
                            loadAuctionInfo(enterRoom.getAuctionInfo());
                            if (isOwner) {
                                mTvRightItem.setVisibility(View.VISIBLE);
                                mTvRightItem.setText("流 拍");
                            } else {
                                mTvRightItem.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        mTvRightItem.setVisibility(View.GONE);
                    }

                    if (enterRoom.getAngelSends() != null) {
                        rankList.clear();
                        if (enterRoom.getAngelSends().size() > 0) {
                            rankList.addAll(enterRoom.getAngelSends());
                        }
                        angelRankAdapter.setData(rankList);
                    }

                    // 拍卖中竞拍用户
                    if (!CommonHelper.isEmpty(enterRoom.getSpeaker())) {
                        ArrayList<EnterRoom.Speaker> tmpEnterRoomSpeakers = enterRoom.getSpeaker();
                        if (tmpEnterRoomSpeakers != null && tmpEnterRoomSpeakers.size() > 0) {
                            if (tmpEnterRoomSpeakers.get(0) != null) {
                                // A speaker in slot 0 while the status is still 0 moves the
                                // auction to status 3.
                                if (0 == mAuctionStatus) {
                                    mAuctionStatus = 3;
                                    mArlRuleContainer.bindData(mAuctionStatus);
                                } else {
                                    mTvJpOrInvite.setText("点击竞拍");
                                }
                                // The first speaker goes to slot 0, and auction rank entries go to
                                // slots 1 and up below. The gift and profile cases read those
                                // fixed slots.
                                setChatSpeaker(0, tmpEnterRoomSpeakers.get(0));
                                setAnchorImage(mIvMaskAuction, tmpEnterRoomSpeakers.get(0).getHeadType(), tmpEnterRoomSpeakers.get(0).getHeadId());
                            } else {
                                if (isOwner) {
                                    mTvJpOrInvite.setText("邀请上麦");
                                } else {
                                    mTvJpOrInvite.setText("我要上麦");
                                }
                            }
                        }
                    } else {
                        if (isOwner) {
                            mTvJpOrInvite.setText("邀请上麦");
                        } else {
                            mTvJpOrInvite.setText("我要上麦");
                        }
                    }

                    // 拍卖排行
                    if (!CommonHelper.isEmpty(enterRoom.getAuctionRank())) {
                        speakerRanks = enterRoom.getAuctionRank();
                        // The owner's "成交" button is shown only when the status is 1. This
                        // overrides the "流拍" label set above.
                        if (enterRoom.getAuctionStatus() == 1 && isOwner) {
                            mTvRightItem.setVisibility(View.VISIBLE);
                            mTvRightItem.setText("成 交");
                        } else {
                            mTvRightItem.setVisibility(View.GONE);
                        }

                        ArrayList<EnterRoom.Speaker> enterRoomSpeakers = enterRoom.getAuctionRank();

                        for(int i = 0; i < enterRoomSpeakers.size(); i++) {
                            setChatSpeaker(i + 1, enterRoomSpeakers.get(i));
                        }
                    }
                    // 用户列表，隐身用户不显示
                    if (!CommonHelper.isEmpty(enterRoom.getUsers())) {
                        for (ChatMessage user : enterRoom.getUsers()) {
                            // A user is listed unless the hide flag is "1" or "2"; an empty flag
                            // always shows the user.
                            if (!FormatUtil.isNotEmpty(user.getSpeakerHide()) || !("2".equals(user.getSpeakerHide()) || "1".equals(user.getSpeakerHide()))) {
                                addUser(user);
                            }
                        }

                        // This keeps every entering user, hidden ones included, unlike the visible
                        // list built above.
                        mEnterRoomUsers.addAll(enterRoom.getUsers());
                    }


                    // 30 秒后拍卖进入结束状态
                    if (2 == mAuctionStatus) {
                        // The timer is not tied to the room state. After 30 s it sets status 4
                        // even if the status has changed since. For example, a room entered at
                        // status 2 shows "结 束" to the owner 30 s later.
                        Observable.timer(30, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        mAuctionStatus = 4;
                                        mArlRuleContainer.bindData(mAuctionStatus);
                                        if (isOwner) {
                                            mTvRightItem.setVisibility(View.VISIBLE);
                                            mTvRightItem.setText("结 束");
                                        } else {
                                            mTvRightItem.setVisibility(View.GONE);
                                        }
                                    }
                                });
                    }
                    // 房间指定的礼物换成房间图标并排到第二位
                    runOnUiThread(() -> {
                        // An empty multi gift id also clears the saved gift content, so no list
                        // from an earlier room is reused.
                        if (FormatUtil.isNotEmpty(enterRoom.getMultiGiftId())) {
                            mMultiGiftList.clear();
                            // The copy holds the same Gift objects, so the icon change below shows
                            // in both lists. Only curImageTag keeps the old icon.
                            mMultiGiftList.addAll(giftList);
                            for (int i = 0; i < giftList.size(); i++) {
                                if (String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())) {
                                    Gift multiGift = giftList.get(i);
                                    // 保存原始图标
                                    curImageTag = multiGift.getIcon();
                                    // 先改图标
                                    multiGift.setIcon(enterRoom.getMultiImg());
                                    // 必须要删除原有的数据才能添加新的数据
                                    giftList.remove(multiGift);
                                    // Index 1 puts the room gift second. This needs at least one
                                    // other gift left in the list after the removal.
                                    giftList.add(1, multiGift);
                                    break;
                                }
                            }
                            // 保存礼物数据
                            Preference.saveString(this, "KEY_CRIT_GIFT_CONTENT", new Gson().toJson(giftList));
                            try {
                                if (!giftList.isEmpty()) {
                                    mGiftContainer.setNormalGifts(giftList, allGiftList);
                                }
                            } catch (Exception e) {
                                // 礼物面板更新失败时忽略
                            }
                        } else {
                            Preference.saveString(this, "KEY_CRIT_GIFT_CONTENT", "");
                        }
                    });

                    // The speak ban is worked out before initRoom so that room setup sees the
                    // current value.
                    isForbidSpeak = RoomHelper.isForbidSpeaker(this, enterRoom);

                    initRoom();
                    break;
                }
                // 房间信息为空时按 16003 处理
            // 关闭在线列表弹框并重置申请状态
            case 16003:
                // The list is hidden first so it closes even when the index below is bad.
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    // The event time carries the row index in onlineList. A missing or
                    // out-of-range index is swallowed, and the row keeps its apply flag.
                    int current = (int) event.getTime();

                    ChatMessage nearbyUser = onlineList.get(current);
                    nearbyUser.setSpeakerApply(false);
                    onlineList.set(current, nearbyUser);
                    part1Adapter.notifyItemChanged(current);
                } catch (Exception e) {
                }
                break;

            // 被踢出房间后的等待时间
            case 13004:
                layout_finish.setVisibility(View.VISIBLE);


                // This gives the seconds left until re-entry, and integer division drops the
                // leftover seconds. For example, 7530 s gives 2 hours and (7530 − 7200) / 60 = 5
                // minutes.
                long diff = (event.getTime() - System.currentTimeMillis()) / 1000;

                long hours = diff / 60 / 60;
                long min = (diff - hours * 60 * 60) / 60;
                text_in_finish.setText(String.format("你被踢出房间，%s小时%s分后才可进入", hours, min));
                break;

            case 18014:
                finish();

                break;

            // 公屏禁言
            case 20014:
                // Every row with this uid is marked, and the chat adapter is refreshed in place.
                for (ChatMessage chatMessage : onlineList) {
                    if (event.getContent().equals(chatMessage.getUid())) {
                        chatMessage.setSpeakerForbidden(true);
                    }
                }
                if (allAdapter != null) {
                    allAdapter.notifyDataSetChanged();
                }
                ToastUtil.show("该用户已被禁言");
                break;
            // 用户被踢出
            case 20015:
                ToastUtil.show("该用户已被踢出");
                // Only the first matching row is marked, and the list is then handed to the chat
                // adapter again.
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

            case 20003:
                if (visiableToUser) {
                    finish();
                }
                break;

            // 支付结果
            case 20004:
                // The result is asked for only when an order was created; an empty order id skips
                // it.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;

            case 20007:
                ToastUtil.show("您的玫瑰不足，已被移出房间");
                finish();
                break;
            // 充值
            case 70021:
                goToCharge();
                break;
            // 礼物盒子
            case 70002:
                // The multi gift signal is ignored here, so the gift panel is not parsed again for
                // it.
                if ("onMultiGift".equals(event.getContent())) {
                    break;
                }
                parseGift();
                break;

            // 给拍卖位用户送礼物
            case 70003:
                int position = event.getIndex();
                Gift carGift = event.getGift();
                // 101 becomes the source for a charge started after this gift.
                mMoneyType = 101;
                // Slot 1 holds the first auction rank entry placed in case 13000, so auction gifts
                // go to that user.
                ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                sendGift(carGift, chatSpeaker.getUid(), "auction", position, chatSpeaker);
                break;

            // 用户首页
            case 70005:
                // The profile opens only when slot 1 holds a user id.
                ChatSpeaker chatSpeaker1 = chatSpeakerList.get(1);
                if (FormatUtil.isNotEmpty(chatSpeaker1.getUid())) {
                    userPresenter.getMainPage(chatSpeaker1.getUid(), 10005);
                }
                break;

            // 显示礼物
            case 70001:
                mCurInitSelectIndex = 0;
                showGiftChoose(0);
                break;
            // 房主在黑名单中时退出房间
            case 70019:
                String stateValue = event.getContent();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null && BlackListHelper.isHasBlackList(this, enterRoom.getOwnerInfo().getUid())) {
                    // The message depends on the content: "0" shows that the user left, and any
                    // other value shows that the user was removed. Either way the room closes, but
                    // only when the owner is blacklisted.
                    if ("0".equals(stateValue)) {
                        ToastUtil.show("您已退出房间");
                    } else {
                        ToastUtil.show("您已被移出房间");
                    }
                    finish();
                }
                break;
            // 红包打开
            case 70011:
                if (null != redHandler) {
                    // The red packet handler gets message 0 after 15 s.
                    redHandler.sendEmptyMessageDelayed(0, 15000L);
                }
                break;
            // 活动
            case 70012:
                checkActive();
                acListMethod();
                break;
            // 用户首页
            case 70022:
                String currentUserId = event.getContent();
                userPresenter.getMainPage(currentUserId, 10005);
                break;
            // 房间异常
            case 70024:
                runOnUiThread(() -> {
                    layout_finish.setVisibility(View.VISIBLE);
                    text_in_finish.setText("房间异常，请重试进入！");
                });
                break;
            // 连接rtc
            case 80000:
                RoomHelper.INSTANCE.setAdjustAllConfig(this.rtcEngine());
                break;

            // 绑定手机号
            case 40062:
                PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                break;
            // 分享到微信小程序
            case 50008:
                mAuctionHelper.shareToMiniWX(chatSpeakerList, "", userPresenter);
                break;
            // 分享结束之后
            case 50007:
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                mHandler.sendEmptyMessage(6);
                break;
            case 40045:
                if (userPresenter != null) {
                    // The event time is passed on as the request argument.
                    userPresenter.getCJJL(event.getTime());
                }
                break;
            // 邀请
            case 16000:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    // As in 16003, a bad row index is only logged, and the success toast still
                    // shows.
                    int current = (int) event.getTime();

                    ChatMessage nearbyUser = onlineList.get(current);
                    nearbyUser.setSpeakerApply(false);
                    onlineList.set(current, nearbyUser);
                    part1Adapter.notifyItemChanged(current);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.show("邀请已发送成功");
                break;
            // 申请
            case 16001:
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

            case 20000:
                // Any open alert is closed before entering the room again.
                if (alertDialog.isShowing()) {

                    alertDialog.dismiss();

                }
                enterRoom();
                break;

            case 15005:
                ToastUtil.show(event.getContent());
                isActive = false;
                break;

            // 发送礼物
            case 70004:

                // The double-click guard runs first, so a quick second tap neither opens the
                // chooser nor sends a gift.
                if (isFastDoubleClick()) {
                    return;
                }

                long type = event.getTime();
                int priceType = (int) event.getTime2();
                // Type 1 opens the gift chooser with the price type from time2 and sends nothing.
                if (type == 1) {
                    mCurInitSelectIndex = 0;
                    showGiftChoose(priceType);
                    return;
                }

                if (null != diamondGift) {

                    // 109 becomes the charge source for this quick send.
                    mMoneyType = 109;
                    // The 300 ms throttle key includes roomType, so each room type has its own
                    // limit.
                    if (EventUtil.INSTANCE.isFastClick(roomType + "sendGift", 300L)) {
                        return;
                    }
                    // The quick gift always goes to slot 0, the speaker set from the room info.
                    sendGift(diamondGift, chatSpeakerList.get(0).getUid(), "", 1, chatSpeakerList.get(0));
                    CombonHelper.INSTANCE.directSendGift(CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                }
                break;
            case 20076:
                mIsEnterPush = true;
                mGiftContainer.updateDiamond();
                break;
            case 20077:
                mIsEnterPush = false;
                break;

            // 切换房间
            case 1000000:
                RoomBean roomBean = (RoomBean) event.object;
                // roomType is kept as a string because it is used in the send gift throttle key.
                roomType = "" + roomBean.getRoomType();
                rid = roomBean.getRid();
                exitRoom(roomBean.getRoomType(), rid);
                break;

        }
    }
}
