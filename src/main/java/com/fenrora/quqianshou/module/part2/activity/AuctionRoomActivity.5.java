package com.fenrora.quqianshou.module.part2.activity;
import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.SingleLoveRankBean;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.commonlibrary.pomelo.exception.PomeloException;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatInvitePart3Adapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.fragment.RoomChatTab5Fragment;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part2.dialog.CommonButtonDialogFragment;
import com.fenrora.quqianshou.module.part3.activity.GuardianActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.util.popup.DivorceLoverPopupView;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.UserInfoInRoomDialog;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecated; kept for the auction room flow.
 */
@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom {
    private static final String TAG;
    private int mCurInitSelectIndex = 0;  // 初始化物品列表默认首选
    private UserInfoInRoomDialog userInfoInRoomDialog;
    // 房间信息
    private EnterRoom enterRoom;
    private String rid;
    private boolean mIsEnterPush;
    // 座位集合
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private boolean applyed;
    private MainPageResponse mReceiverResponse;

    private UserPresenter userPresenter;
    private PermissionHelper permissionHelper;
    private String receiverId;
    private GiftBoxLayout mGiftContainer;

    private RecyclerView online_recycler;
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;
    private View online_empty;
    private View layout_fun22, btn_close;

    private long exitTime;
    private boolean isOwner;

    private RoomInputView roomInputView;          // 房间聊天框

    private ArrayList<Familiar.User> groupUserList;

    private String orderId;
    private int goodsCount;

    /**
     * Camera and microphone are requested together before applying for a seat.
     */
    private final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private String roomType;

    private AlertDialog qlRuleDialog;

    private ArrayList<XQRoomActive> acList;

    private ArrayList<Familiar.User> familiarUserList;

    private AuctionConfigBean mAuctionConfigBean;

    private void checkApplyCondition() {
        if (!DeviceUtil.checkPhoneBind(this)) {
            PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
            return;
        }
        // Seat index 1 is the seat compared with the current user here and passed as the owner
        // elsewhere, so chatSpeakerList must hold at least two entries or get(1) throws.
        ChatSpeaker selfSpeaker = chatSpeakerList.get(1);

        if (FormatUtil.isNotEmpty(selfSpeaker.getUid()) && selfSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
            ToastUtil.show("已在麦上，无需申请");
            return;
        }
        // While an application is pending, the same action cancels it instead of applying again.
        if (applyed) {
            //申请过
            cancelApply();
            return;
        }
        // The stop-up check comes after the cancel branch, so a user under that restriction can
        // still withdraw a pending application.
        if (StopForbidHelper.isStopUpForbid(this))
            return;

        // The speaker application is only sent once camera and microphone are both granted.
        request3();
    }

    private void cancelApply() {

        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is an empty JSON object. Only a non-zero error is reported; a
            // successful cancel is silent.
            QQSApplication.getClient().request("hall.hallHandler.speakerApplyDel", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    JSONObject data = message.getBodyJson();
                    BaseStatusResponse baseStatusResponse = new Gson().fromJson(data.toString(), BaseStatusResponse.class);
                    if (baseStatusResponse.getError() != 0) {
                        // runOnUiThread keeps the toast on the main thread, whichever thread
                        // delivers onData.
                        AuctionRoomActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                            }
                        });
                    }

                }
            });
        } catch (PomeloException e) {
            // Send failures are only logged, and the user gets no feedback.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showRoomChatDialog() {
        // Nothing opens until room info has been received.
        if (enterRoom == null) return;
        // isOwner is stored under key_owner before the chat screen is started, so the stored value
        // matches this room when it opens.
        Preference.saveBoolean(this, "key_owner", this.isOwner);
        ChatSpeaker owner = chatSpeakerList.get(1);
        RoomChatActivity.Companion.startAction(this, enterRoom.getRid(), owner.getUid());
    }


    private void request3() {
        // Without a permission helper, the apply request is dropped with no message.
        if (permissionHelper == null)
            return;

        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permission) {
                applySpeaker();
            }
        });
    }

    @Override
    public void success(int code, Object o) {
        // Result codes not listed here are ignored.
        switch (code) {
            case 10005:
                parseDialogUserInfo(o);
                break;
            case 10004://礼物弹窗点用户头像
                parseGiftUserInfo(o);
                break;
            case 10051:
                if (o instanceof Familiar) {
                    // The list is cleared first, so a response with a null or empty user list
                    // shows the empty state instead of stale users.
                    familiarUserList.clear();
                    Log.d(TAG, "success:Mail " + o.toString());
                    Familiar familiar = (Familiar) o;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        familiarUserList.addAll(familiar.getUserList());
                    }
                    part3Adapter.setData(familiarUserList);
                    // Both familiar responses share online_recycler by swapping adapters, so
                    // whichever response arrives last decides the list shown.
                    online_recycler.setAdapter(part3Adapter);
                    //在线列表是否有用户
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
                if (o instanceof Familiar) {
                    groupUserList.clear();
                    Log.d(TAG, "success:Mail " + o.toString());
                    Familiar familiar = (Familiar) o;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        groupUserList.addAll(familiar.getUserList());
                    }
                    part4Adapter.setData(groupUserList);
                    online_recycler.setAdapter(part4Adapter);
                    //在线列表是否有用户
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

            case 20100:
                // o must be an AuctionConfigBean or null here, because the cast runs before the
                // null check.
                AuctionConfigBean auctionConfigBean = (AuctionConfigBean) o;
                if (auctionConfigBean != null) {
                    mAuctionConfigBean = auctionConfigBean;
                    Preference.saveString(this, "KEY_AUCTION_INTRODUCE_PAGE", mAuctionConfigBean.getAuctionIntroducePage());
                }
                break;
            case 10061:
                if (o instanceof OrderCreateResponse) {
                    OrderCreateResponse response = (OrderCreateResponse) o;
                    pay(response);
                }
                break;
            case 10062:
                if (o instanceof OrderPayedResponse) {
                    // When mIsEnterPush is false, the stored balance is raised locally by
                    // goodsCount, so 100 plus 60 is saved as 160. When it is true, the stored
                    // value is left unchanged.
                    int diamond = Preference.getInt(this, "diamond");
                    if (!mIsEnterPush) {
                        Preference.saveInt(this, "diamond", diamond + goodsCount);
                        Log.e("TAG", "微信支付是否相加---" + (diamond + goodsCount));
                    } else {
                        Log.e("TAG", "微信支付没有相加---" + diamond);
                    }
                    postDot();
                    //更新钻石余额
                    mGiftContainer.updateDiamond();
                    // orderId is set when the Alipay order is created and cleared only after a
                    // paid result arrives.
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case 10063:
                if (o instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse response1 = (OrderCreateAliResponse) o;
                    // The order id is kept while the payment flow runs.
                    orderId = response1.getOrderId();
                    // The charge type decides whether the order info goes to an external app or
                    // through aliPay.
                    if (CommonUtils.isAdaPay(response1.getChargeAlipayType())) {
                        CommonUtils.startToApp(this, response1.getOrderInfo());
                    } else {
                        aliPay(response1);
                    }

                }
                break;
            case 20132:
                if (o instanceof SingleLoveRankBean) {
                    SingleLoveRankBean singleLoveRankBean = (SingleLoveRankBean) o;
                    // isDestroyOnDismiss releases the popup once it is closed.
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true)
                            .asCustom(new DivorceLoverPopupView(this, singleLoveRankBean))
                            .show();
                }
                break;
            default:
                break;
        }

    }


    // 解析房间成员信息，弹出用户信息框
    private void parseDialogUserInfo(final Object o) {
        if (o instanceof MainPageResponse) {

            final MainPageResponse response = (MainPageResponse) o;
            // Blacklisted users get a toast instead of the info dialog.
            if (BlackListHelper.isHasBlackList(this, response.getUid())) {
                ToastUtil.show("对方已设置隐私");
                return;
            }
            response.setOwner(isOwner);


            boolean accept = false;
            // A seat counts as on mic only when it has both a stream id and a uid matching this
            // user. A seat holding the uid without a stream counts as off mic.
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                ChatSpeaker item = chatSpeakerList.get(i);
                if (FormatUtil.isNotEmpty(item.getStreamId()) && FormatUtil.isNotEmpty(item.getUid()) && item.getUid().equals(response.getUid())) {
                    accept = true;
                    break;
                }
            }
            response.setOnSpeaker(accept); // 是否上麦
            response.setRoomType(roomType);

            // The dialog is built once and reused. Each call replaces its data and click listener.
            if (userInfoInRoomDialog == null) {
                userInfoInRoomDialog = new UserInfoInRoomDialog(this, R.style.UserPreferDialogStyle);

            }

            response.setmList(acList);

            userInfoInRoomDialog.setDataAndEvent(response, new UserInfoInRoomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object content) {
                    if (content instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) content;

                        switch (customEvent.getType()) {
                            case 17000:
                                if (roomInputView != null) {
                                    roomInputView.onEvent(customEvent);
                                }
                                break;
                            case 70015:
                                String userId = customEvent.getContent();
                                JBActivity.startActivity(AuctionRoomActivity.this, userId);
                                break;
                            case 9013:
                                String Pros = customEvent.getContent();
                                DialogHelper.showNormalFragment(AuctionRoomActivity.this, RoomChatTab5Fragment.newInstance(rid, Pros));
                                break;
                            case 17001:
                                //送礼物
                                receiverId = customEvent.getContent();
                                mReceiverResponse = customEvent.getResponse();
                                // A gift opened from the info dialog always starts with the first
                                // item selected.
                                mCurInitSelectIndex = 0;
                                showGiftChoose(100);
                                break;
                            case 17002:
                                String userid = customEvent.getContent();
                                for (int i = 0; i < chatSpeakerList.size(); i++) {
                                    ChatSpeaker item = chatSpeakerList.get(i);
                                    if (FormatUtil.isNotEmpty(item.getStreamId()) && FormatUtil.isNotEmpty(item.getUid()) && item.getUid().equals(userid)) {
                                        break;
                                    }
                                }
                                // Opening a blacklisted user's detail page is refused without a
                                // message.
                                if (BlackListHelper.isHasBlackList(AuctionRoomActivity.this, userid)) {
                                    return;
                                }
                                ChatSpeaker owner = chatSpeakerList.get(1);
                                // A null owner seat is passed as an empty uid. enterRoom must
                                // already be set here.
                                UserDetailPageActivity.startActivity(AuctionRoomActivity.this, userid, enterRoom.getRid(), owner == null ? "" : owner.getUid());
                                break;
                            case 17010:
                                // KEY_IS_MESSAGE_NEW chooses the chat screen. The first avatar is
                                // passed if there is one, otherwise null.
                                if (Preference.getBoolean(AuctionRoomActivity.this, "KEY_IS_MESSAGE_NEW")) {
                                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                        ChatRoomNewActivity.startActivity(AuctionRoomActivity.this, response.getUid(), response.getNickName(), response.getAvatar().get(0), response.getGender());
                                    } else {
                                        ChatRoomNewActivity.startActivity(AuctionRoomActivity.this, response.getUid(), response.getNickName(), null, response.getGender());
                                    }

                                } else {
                                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                        ChatRoomActivity.startActivity(AuctionRoomActivity.this, response.getUid(), response.getNickName(), response.getAvatar().get(0), response.getGender());
                                    } else {
                                        ChatRoomActivity.startActivity(AuctionRoomActivity.this, response.getUid(), response.getNickName(), null, response.getGender());
                                    }
                                }
                                break;
                            case 17004:
                                GuardianActivity.start(AuctionRoomActivity.this, customEvent.getContent());
                                break;
                            case 50002:
                                // The rule dialog opens only if it has already been built.
                                if (qlRuleDialog != null) {
                                    qlRuleDialog.show();
                                }
                                break;
                            case 70028:
                                String rank = customEvent.getContent();
                                if (response == null) return;
                                userPresenter.querySingleLoveRank(rank, response);
                                break;
                            default:
                                break;
                        }

                    }


                }
            });
        }
    }


    // 解析房间礼物信息
    private void parseGiftUserInfo(Object o) {
        if (o instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) o;
            receiverId = response.getUid();
            mReceiverResponse = response;
            try {
                //开启多人送礼时，麦上用户使用多人模式
                if (Preference.getBoolean(this, "KEY_GIFT_MULT_ENABLE")) {
                    boolean isSpeaker = CommonHelper.isSpeakerByUid(receiverId, chatSpeakerList);
                    if (isSpeaker) {
                        // parseInt throws if the room type is not numeric. That is caught below,
                        // and the gift box is then not shown.
                        mGiftContainer.showGiftBoxMultipleMode(chatSpeakerList, receiverId, 3, Integer.parseInt(enterRoom.getRoomType()));
                    } else {
                        mGiftContainer.showGiftBoxSingleMode(receiverId,
                                CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
                                response.getNickName(), response.getGender(), 3);
                    }
                } else {
                    mGiftContainer.showGiftBoxSingleMode(receiverId,
                            CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
                            response.getNickName(), response.getGender(), 3);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The owner must confirm leaving through a dialog, while others use the double-press rule.
        if (isOwner) {
            CommonButtonDialogFragment commonButtonDialogFragment = new CommonButtonDialogFragment();
            Bundle args = new Bundle();
            args.putString("title", "提示");
            args.putString("content", "是否退出本次拍卖？");
            args.putString("cancel_content", "取消");
            args.putString("confirm_content", "确定");
            commonButtonDialogFragment.setOnButtonClickListener(new CommonButtonDialogFragment.OnButtonClickListener() {
                @Override
                public void onConfirm() {
                    commonButtonDialogFragment.dismiss();
                    finish();

                }

                @Override
                public void onCancel() {
                    commonButtonDialogFragment.dismiss();
                }
            });
            commonButtonDialogFragment.setArguments(args);
            commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
        } else {
            // Two presses within 2000 ms leave the room. For example, a press at t and another at
            // t+1500 exits, while one at t+2500 only shows the toast again and restarts the
            // window. exitTime starts at 0, so the first press always shows the toast.
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show("再按一次退出");
            } else {
                finish();
                // finish() does not stop this method, so leaveRoom still runs after the screen is
                // marked finishing.
                leaveRoom();
            }
        }


    }

}
