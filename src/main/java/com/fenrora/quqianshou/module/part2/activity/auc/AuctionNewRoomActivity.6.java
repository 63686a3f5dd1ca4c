package com.fenrora.quqianshou.module.part2.activity.auc;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.lxj.xpopup.XPopup;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.SingleLoveRankBean;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatInvitePart3Adapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.fragment.RoomChatTab5Fragment;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.module.part3.activity.GuardianActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.util.helper.RoomMsgHelper;
import com.fenrora.quqianshou.util.popup.DivorceLoverPopupView;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.UserInfoInRoomDialog;
import java.util.ArrayList;

/**
 * 拍卖房间主页面
 */
public class AuctionNewRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView,
        OnSendGiftResultListener, CheckReceivedUserInRoom,
        ApplySpeakerListener {
    private static final String TAG = AuctionNewRoomActivity.class.getSimpleName();
    private UserPresenter userPresenter;
    private GiftBoxLayout mGiftContainer;
    private RoomInputView roomInputView;

    private EnterRoom enterRoom;
    private String rid; // 房间rid
    private String roomType; // 房间类型
    private boolean mIsEnterPush;

    private String orderId;
    private String receiverId;
    private MainPageResponse mReceiverResponse;
    /**
     * Amount added to the locally stored diamond balance when a payment is confirmed.
     */
    private int goodsCount;
    private AlertDialog qlRuleDialog;

    private UserInfoInRoomDialog userInfoInRoomDialog;
    private AuctionConfigBean mAuctionConfigBean;


    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<Familiar.User> groupUserList;

    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;


    /**
     * online_empty and btn_close are shown together only when the current list is empty.
     */
    private View online_empty, btn_close;//列表为空时的提示，以及无数据时显示的关闭按钮
    /**
     * Shown only when the current list has items, opposite to online_empty and btn_close.
     */
    private View layout_fun22;//列表有数据时显示的底部布局
    private RecyclerView online_recycler;

    private RoomMsgHelper roomMsgHelper;

    /**
     * Time in milliseconds of the last back press that showed the exit toast.
     */
    private long exitTime = 0;

    private AucRoomSpeakersHelper aucRoomSpeakerHelper;

    @Override
    public void success(int method, Object object) {
        switch (method) {
            case 10004:
                parseGiftUserInfo(object);
                break;
            case 10005:
                parseDialogUserInfo(object, null);
                break;
            case 10051:
                if (object instanceof Familiar) {
                    // The list is cleared before refilling, so a null or empty user list leaves it
                    // empty and shows the empty hint and close button instead of stale rows.
                    familiarUserList.clear();
                    Log.d(TAG, "success:Mail " + object.toString());
                    Familiar familiar = (Familiar) object;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        familiarUserList.addAll(familiar.getUserList());
                    }
                    // The adapter is given the same list instance that is cleared and refilled on
                    // each result.
                    part3Adapter.setData(familiarUserList);
                    // Results 10051 and 10052 share one RecyclerView, so each swaps in its own
                    // adapter before the visibility check.
                    online_recycler.setAdapter(part3Adapter);
                    if (part3Adapter.getItemCount() > 0) {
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
                }
                break;
            case 10052:
                if (object instanceof Familiar) {
                    // Same flow as 10051, using groupUserList and part4Adapter.
                    groupUserList.clear();
                    Log.d(TAG, "success:Mail " + object.toString());
                    Familiar familiar = (Familiar) object;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        groupUserList.addAll(familiar.getUserList());
                    }
                    part4Adapter.setData(groupUserList);
                    online_recycler.setAdapter(part4Adapter);
                    if (part4Adapter.getItemCount() > 0) {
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
                }
                break;
            case 20245:
                parseDialogUserInfo(object, "vip");
                break;
            case 20132:

                if (object instanceof SingleLoveRankBean) {
                    SingleLoveRankBean singleLoveRankBean = (SingleLoveRankBean) object;
                    new XPopup.Builder(AuctionNewRoomActivity.this)
                            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，对性能有优化
                            .asCustom(new DivorceLoverPopupView(AuctionNewRoomActivity.this, singleLoveRankBean))
                            .show();
                }

                break;
            case 10061://充值
                if (object instanceof OrderCreateResponse) {
                    // Only an OrderCreateResponse is passed on to pay; any other object is
                    // ignored.
                    pay((OrderCreateResponse) object);
                }
                break;
            case 10063:
                if (object instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse response = (OrderCreateAliResponse) object;
                    orderId = response.getOrderId();
                    // The payment route depends on the charge type: one path hands the order info
                    // to CommonUtils.startToApp, the other goes through aliPay.
                    if (CommonUtils.isAdaPay(response.getChargeAlipayType())) {
                        CommonUtils.startToApp(AuctionNewRoomActivity.this, response.getOrderInfo());
                    } else {
                        aliPay(response);
                    }
                }
                break;
            case 10062:
                if (object instanceof OrderPayedResponse) {
                    // The balance is raised by goodsCount only when mIsEnterPush is false;
                    // otherwise the stored value is left as is. Example: stored 100 and goodsCount
                    // 60 save 160.
                    int diamond = Preference.getInt(this, "diamond");
                    if (!mIsEnterPush) {
                        Preference.saveInt(this, "diamond", diamond + goodsCount);
                        Log.e("TAG", "微信支付是否相加---" + (diamond + goodsCount));
                    } else {
                        Log.e("TAG", "微信支付没有相加---" + diamond);
                    }
                    postDot();
                    mGiftContainer.updateDiamond();
                    // orderId is kept from order creation (10063) until payment is confirmed here,
                    // then cleared.
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case 20100:
                // The cast happens before the null check, so a null result leaves the existing
                // config and stored pages unchanged.
                AuctionConfigBean auctionConfigBean = (AuctionConfigBean) object;
                if (null != auctionConfigBean) {
                    mAuctionConfigBean = auctionConfigBean;
                    // Both page addresses are written to Preference under fixed keys, as well as
                    // being kept in mAuctionConfigBean.
                    Preference.saveString(this, "KEY_AUCTION_INTRODUCE_PAGE",
                            auctionConfigBean.getAuctionIntroducePage());//拍卖介绍页面
                    Preference.saveString(this, "KEY_AUCTION_RANK_PAGE",
                            mAuctionConfigBean.getAuctionRankPage());//拍卖排行榜页面
                }

                break;
            default:
                break;
        }
    }

    /**
     * vip is stored as the dialog's source; null marks an ordinary open, and "vip" comes from
     * result 20245.
     */
    private void parseDialogUserInfo(Object object, String vip) {
        if (object instanceof MainPageResponse) {
            MainPageResponse userinfo = (MainPageResponse) object;

            // A blacklisted user only gets a toast; no dialog is built or shown.
            if (BlackListHelper.isHasBlackList(AuctionNewRoomActivity.this, userinfo.getUid())) {
                ToastUtil.show("对方已设置隐私");
                return;
            }

            ChatSpeaker validSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(userinfo.getUid());
            ChatSpeaker emceeSpeakers = aucRoomSpeakerHelper.getEmceeSpeakers();
            boolean iAmAnchor = aucRoomSpeakerHelper.isAnchor();//我是主持
            if (iAmAnchor && ((validSpeaker != null && TextUtils.equals(validSpeaker.getUid(),
                    userinfo.getUid()))
                    || TextUtils.equals(emceeSpeakers.getUid(),
                    userinfo.getUid()))) {
                userinfo.setShowSeatFun(true);
            } else {
                userinfo.setShowSeatFun(false);
            }

            userinfo.setSource(vip);

            //检查用户是否在麦上
            boolean isOnSpeaker = false, isSpeakerMute = false;
            for (int i = 0; i < aucRoomSpeakerHelper.getAllSpeakers().size(); i++) {
                ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getAllSpeakers().get(i);
                // A seat counts as occupied by the user only when it has both a stream id and a
                // matching uid; a seat with a uid but no stream is skipped.
                if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())
                        && FormatUtil.isNotEmpty(chatSpeaker.getUid())
                        && chatSpeaker.getUid().equals(userinfo.getUid())) {
                    isOnSpeaker = true;
                    isSpeakerMute = chatSpeaker.isSpeakerMute();
                    break;
                }
            }
            // The value passed is the negation of the seat's mute flag. A user on no seat keeps
            // isSpeakerMute false, so true is passed.
            userinfo.setSpeakerMute(!isSpeakerMute);//查看是否被禁麦
            userinfo.setOnSpeaker(isOnSpeaker);
            userinfo.setRoomType(roomType);
            userinfo.setCandidateEmcee(aucRoomSpeakerHelper.isCandidateEmcee(userinfo.getUid()));//查看是不是有申请主持

            userinfo.setEmcee(aucRoomSpeakerHelper.isEmcee());
            userinfo.setOwner(aucRoomSpeakerHelper.isOwner());

            // The dialog is created once and reused. Each call to setDataAndEvent replaces its
            // data and listener, so the listener below always works on the latest userinfo.
            if (userInfoInRoomDialog == null)
                userInfoInRoomDialog =
                        new UserInfoInRoomDialog(AuctionNewRoomActivity.this,
                                R.style.UserPreferDialogStyle);

            //roomMsgHelper 可能为空
            if (roomMsgHelper != null) {
                userinfo.setmList(roomMsgHelper.checkActList());
            }

            userInfoInRoomDialog.setDataAndEvent(userinfo,
                    new UserInfoInRoomDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof CustomEvent) {
                                CustomEvent event = (CustomEvent) object;
                                switch (event.getType()) {
                                    case 9013://开启与用户聊天 UserInfoInRoomDialog
                                        if (Preference.getBoolean(AuctionNewRoomActivity.this,
                                                "KEY_IS_MESSAGE_NEW")) {
                                            final MainPageResponse responseEvent = event.getResponse();
                                            // The new chat page opens only when the flag is on and
                                            // the event carries a response; otherwise the room
                                            // chat fragment is shown.
                                            if (Preference.getBoolean(
                                                    AuctionNewRoomActivity.this, "KEY_IS_MESSAGE_NEW") && responseEvent != null) {
                                                String icon = null;
                                                // The first avatar is used as the icon; with no
                                                // avatars, null is passed.
                                                if (responseEvent.getAvatar() != null && responseEvent.getAvatar().size() > 0) {
                                                    icon = responseEvent.getAvatar().get(0);
                                                }
                                                ChatRoomNewActivity.startActivityFrom(AuctionNewRoomActivity.this,
                                                        event.getContent(), responseEvent.getNickName(),
                                                        icon, responseEvent.getGender(), "room", rid, "", false);
                                            } else {
                                                DialogHelper.showNormalFragment(AuctionNewRoomActivity.this, RoomChatTab5Fragment.newInstance(rid, event.getContent()));

                                            }

                                        } else {
                                            DialogHelper.showNormalFragment(AuctionNewRoomActivity.this,
                                                    RoomChatTab5Fragment.newInstance(rid,
                                                            event.getContent()));

                                        }
                                        break;
                                    case 17001://点击显示礼物面板
                                        receiverId = event.getContent();
                                        mReceiverResponse = event.getResponse();
                                        // The receiver and its response are stored before the gift
                                        // panel opens.
                                        showGiftChoose(100);
                                        break;
                                    case 17000://点击输入框显示@某某
                                        if (roomInputView != null) {
                                            // The event is forwarded only if the input view
                                            // exists.
                                            roomInputView.onEvent(event);
                                        }
                                        break;
                                    case 17002://跳转个人主页
                                        for (int i = 0; i < aucRoomSpeakerHelper.getAllSpeakers().size(); i++) {
                                            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getAllSpeakers().get(i);
                                            if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())
                                                    && FormatUtil.isNotEmpty(chatSpeaker.getUid())
                                                    && chatSpeaker.getUid().equals(event.getContent())) {
                                                break;
                                            }
                                        }

                                        if (BlackListHelper.isHasBlackList(AuctionNewRoomActivity.this, event.getContent()))
                                            return;
                                        ChatSpeaker emceeSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
                                        // This local rid shadows the field. The id from enterRoom
                                        // is preferred, and the field is used only while enterRoom
                                        // is null.
                                        String rid = enterRoom == null ? AuctionNewRoomActivity.this.rid : enterRoom.getRid();
                                        UserDetailPageActivity.startActivity(AuctionNewRoomActivity.this, event.getContent(), rid, emceeSpeakers == null ? "" : emceeSpeakers.getUid());
                                        break;
                                    case 9016:// 申请主持
                                        final MainPageResponse responses = event.getResponse();
                                        final String uid = responses.getUid();
                                        // Toggle: a user who is already a candidate or the emcee
                                        // is cleared, and removed locally only once the socket
                                        // callback fires. Anyone else is put forward as a
                                        // candidate.
                                        if (responses.isCandidateEmcee() || responses.isEmcee()) {
                                            AucSocketHelper.emceeCandidateClear(uid,
                                                    new CallBack<Boolean>() {
                                                        @Override
                                                        public void onCall(Boolean value) {//取消主持申请
                                                            aucRoomSpeakerHelper.removeEmceeUser(uid);
                                                        }
                                                    });
                                        } else {
                                            AucSocketHelper.emceeCandidate(uid);
                                        }
                                        break;
                                    case 17004://开通守护
                                        GuardianActivity.start(AuctionNewRoomActivity.this, event.getContent());
                                        break;
                                    case 50002://显示规则弹框
                                        // The rule dialog is shown only if it has already been
                                        // created.
                                        if (qlRuleDialog != null) {
                                            qlRuleDialog.show();
                                        }
                                        break;
                                    case 17010:
                                        if (Preference.getBoolean(AuctionNewRoomActivity.this, "KEY_IS_MESSAGE_NEW")) {
                                            // Chat opens with the user this dialog was built for,
                                            // not the event payload. The message flag picks the
                                            // new or old chat activity.
                                            final MainPageResponse response1 = userinfo;
                                            if (response1.getAvatar() != null && response1.getAvatar().size() > 0) {
                                                ChatRoomNewActivity.startActivity(AuctionNewRoomActivity.this,
                                                        response1.getUid(), response1.getNickName(),
                                                        response1.getAvatar().get(0), response1.getGender());
                                            } else {
                                                ChatRoomNewActivity.startActivity(AuctionNewRoomActivity.this,
                                                        response1.getUid(), response1.getNickName(),
                                                        null, response1.getGender());
                                            }
                                        } else {
                                            if (userinfo.getAvatar()!= null && userinfo.getAvatar().size() > 0) {
                                                ChatRoomActivity.startActivity(AuctionNewRoomActivity.this,
                                                        userinfo.getUid(), userinfo.getNickName(),
                                                        userinfo.getAvatar().get(0), userinfo.getGender());
                                            } else {
                                                ChatRoomActivity.startActivity(AuctionNewRoomActivity.this,
                                                        userinfo.getUid(), userinfo.getNickName(),
                                                        null, userinfo.getGender());
                                            }
                                        }

                                        break;
                                    case 70015:
                                        String content = event.getContent();
                                        JBActivity.startActivity(AuctionNewRoomActivity.this, content);
                                        break;
                                    case 70028:

                                        String lovetag = event.getContent();
                                        // userinfo is captured from the enclosing call and is
                                        // passed with the tag to the rank query.
                                        if (userinfo == null) return;
                                        userPresenter.querySingleLoveRank(lovetag, userinfo);

                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Opens the gift box for the user in the response, with the same receiver kept for sending.
     */
    private void parseGiftUserInfo(Object object) {
        if (object instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) object;
            // The receiver is stored before the try, so it stays set even if opening the gift box
            // throws.
            receiverId = response.getUid();
            mReceiverResponse = response;
            try {
                if (Preference.getBoolean(AuctionNewRoomActivity.this, "KEY_GIFT_MULT_ENABLE")) {
                    // Multiple-receiver mode is used only when the preference is on and the
                    // receiver is on a seat; every other case opens single mode.
                    if (CommonHelper.isSpeakerByUid(receiverId, aucRoomSpeakerHelper.getAllSpeakers())) {
                        // Integer.parseInt throws NumberFormatException for a non-numeric room
                        // type. That exception, or any other here, is caught below, and then no
                        // gift box opens.
                        mGiftContainer.showGiftBoxMultipleMode(aucRoomSpeakerHelper.getAllSpeakers(), receiverId, 3, Integer.parseInt(enterRoom.getRoomType()));
                    } else {
                        // The first avatar is used if there is one; otherwise an empty string is
                        // passed.
                        mGiftContainer.showGiftBoxSingleMode(receiverId, !CommonHelper.isEmpty(response.getAvatar()) ? response.getAvatar().get(0) : "",
                                response.getNickName(), response.getGender(), 3);
                    }
                } else {
                    mGiftContainer.showGiftBoxSingleMode(receiverId, !CommonHelper.isEmpty(response.getAvatar()) ? response.getAvatar().get(0) : "",
                            response.getNickName(), response.getGender(), 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The owner must confirm in a dialog; confirming only calls finish.
        if (aucRoomSpeakerHelper.isOwner()) {
            new AlertDialog.Builder(this)
                    .setMessage("是否退出本次拍卖")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            // Other users must press back twice within 2000 ms. exitTime starts at 0, so the first
            // press always shows the toast.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show("再按一次退出");
            } else {
                finish();
                // leaveRoom runs after finish on this path only.
                leaveRoom();
            }
        }
    }
}
