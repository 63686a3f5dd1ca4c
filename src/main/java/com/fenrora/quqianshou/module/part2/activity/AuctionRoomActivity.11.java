package com.fenrora.quqianshou.module.part2.activity;

import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.active.SaluteActivity;
import com.fenrora.quqianshou.adapter.msg.RoomMsgAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.HalfWebActivity;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.activity.YuanDanActivity;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastHelper;
import com.fenrora.quqianshou.module.common.Active101Activity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part3.activity.InviteFriendActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.Angel1EnterView;
import com.fenrora.quqianshou.widget.Angel2EnterView;
import com.fenrora.quqianshou.widget.Angel3EnterView;
import com.fenrora.quqianshou.widget.Angel4EnterView;
import com.fenrora.quqianshou.widget.AuctionRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.FadingEdgeTopRecyclerView;
import com.fenrora.quqianshou.widget.GiftAfterView;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.GiftLeaveHintDialog;
import com.fenrora.quqianshou.widget.ShopEnterView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.WaveView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Room screen that combines the chat list, speaker slots, gift sending and in-room charging
 * through WeChat or Alipay.
 */
@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom {
    private static final String TAG;

    private ArrayList<ChatMessage> mList;//聊天信息
    private FadingEdgeTopRecyclerView recyclerView;
    private GiftBoxLayout mGiftContainer;//礼物容器
    private RoomMsgAdapter adapter;
    private UserPresenter userPresenter;
    //麦位相关信息
    private List<EnterRoom.Speaker> speakerRanks;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Uids of speakers who have left; choosing one of them asks for confirmation before the
     * profile is loaded.
     */
    private ArrayList<String> speakerLeaveList;//用于存放主播离开房间的列表 确认礼物是否显示
    //上下麦动画
    private AuctionRoomSpeakerManagerLayout mArsmlContainer;
    private ArrayList<XQRoomActive> acList;
    private Banner mBannerActive;
    private ObjectAnimator levelUpdateAnimator;
    //赠送礼物给哪人
    private int GIFTUSERINDEX = 0;
    private Gift diamondGift = null;//玫瑰
    private ShopEnterView shopEnterView;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;
    private GiftAfterView giftAfterView;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;

    private boolean fromBD;
    /**
     * Sent as "source" when an order is created; set to 101 after a send fails with "玫瑰不足".
     */
    private int mMoneyType = 1;
    private GiftLeaveHintDialog giftLeaveHintDialog;
    private ArrayList<Gift> giftList;
    //所有礼物
    private ArrayList<Gift> allGiftList;
    private Gift bdGift = null;
    private ArrayList<Gift> mMultiGiftList;
    private UserPreferDialog userPreferDialog;
    private IWXAPI api;//微信支付
    private String orderId;//订单id
    private int goodsCount;
    private String receiverId;
    private boolean mIsVersionUpdate = false;

    private WaveView mWaveNoVideoHeadView;


    /**
     * 更新消息
     *
     * @param msg 消息
     */
    private void updateData(ChatMessage msg) {

        // A message with both hat fields set also adds a second entry of type 9 built from the
        // same sender, receiver and gift.
        mList.add(msg);
        if (FormatUtil.isNotEmpty(msg.getHatType()) && FormatUtil.isNotEmpty(msg.getHatHeadId())) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMessageType(9);
            chatMessage.setAvatar(msg.getAvatar());
            chatMessage.setReceiverAvatar(msg.getReceiverAvatar());
            chatMessage.setReceiverGender(msg.getReceiverGender());
            chatMessage.setGender(msg.getGender());
            chatMessage.setUid(msg.getUid());
            chatMessage.setReceiverId(msg.getReceiverId());
            chatMessage.setReceiverName(msg.getReceiverName());
            chatMessage.setNickName(msg.getNickName());
            chatMessage.setHeadId(msg.getHatHeadId());
            chatMessage.setGiftId(msg.getGiftId());
            chatMessage.setGiftName(msg.getGiftName());
            chatMessage.setGiftIcon(msg.getGiftIcon());
            chatMessage.setHatType(msg.getHatType());
            mList.add(chatMessage);
        }
        // Time markers are recomputed over the whole list against the last shown marker, not the
        // previous message. For type 2 messages at 1,000,000, 1,100,000 and 1,200,000 ms, the
        // first and third get a marker because each is more than 180,000 ms past the last marker.
        long lastTime = 0L;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMessageType() == 2 && mList.get(i).getTime() - lastTime > 3 * 60 * 1000) {
                mList.get(i).setTimeShow(true);
                lastTime = mList.get(i).getTime();
            }
        }
        adapter.setNewData(mList);
        recyclerView.smoothScrollToPosition(mList.size());
    }

    //礼物选择
    private void showGiftChoose(int i) {
        GIFTUSERINDEX = i;
        String uid = "";
        boolean isReceiverIdEmpty = false;
        // The 100 path takes receiverId as it is; only the slot paths set the empty check, so an
        // empty slot uid sends no request.
        if (i == 100) {
            uid = receiverId;
        } else {
            if (i > 1) {
                if (!CommonHelper.isEmpty(speakerRanks)) {
                    // For example, i = 3 reads speakerRanks[1].
                    if (speakerRanks.get(i - 2) != null) {
                        uid = speakerRanks.get(i - 2).getUid();
                    }
                }
            } else {
                uid = chatSpeakerList.get(i).getUid();
            }
            isReceiverIdEmpty = FormatUtil.isEmpty(uid);
        }
        if (!isReceiverIdEmpty) {
            if (speakerLeaveList.contains(uid)) {
                showGiftLeaveDialog(uid);
            } else {
                userPresenter.getMainPage(uid, 10004);
            }
        }
    }

    private void showGiftLeaveDialog(String receiverId) {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        // Confirming goes on to the same profile request as for a speaker still in the room.
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                userPresenter.getMainPage(receiverId, 10004);
            }
        });
    }

    /**
     * 本接口是用来触发送礼的动画、消息
     *
     * @param currentGift 礼物
     * @param receiverId  接收礼物对方ID
     * @param giftType    送礼类型，为空时只播放送礼动画
     * @param giftAmount  礼物数量
     * @param user        需要赠送的用户
     */
    private void sendGift(Gift currentGift, String receiverId, String giftType, int giftAmount, ChatSpeaker user) {
        // With no giftType only the local animation plays; no balance check and no request are
        // made.
        if (FormatUtil.isEmpty(giftType)) {
            if (user == null) {
                user = new ChatSpeaker();
                user.setUid(receiverId);
            }
            if (FormatUtil.isEmpty(user.getUid())) {
                ToastUtil.show("该用户信息异常，请稍后重试");
                return;
            }
            mGiftContainer.sendGift(currentGift, user);
        } else {//钻石送礼
            int currentMiliCurrency = Preference.getInt(this, "diamond");
            long discountEnd = 0;
            long discountStart = 0;
            // The discounted price is used only when both bounds are set and now lies in [start,
            // end], inclusive. For example, start 1000, end 2000 and now 1500 compare against
            // getDiscountDiamond().
            if (FormatUtil.isNotEmpty(currentGift.getDiscountEnd()) && FormatUtil.isNotEmpty(currentGift.getDiscountStart())) {
                discountEnd = Long.parseLong(currentGift.getDiscountEnd());
                discountStart = Long.parseLong(currentGift.getDiscountStart());
                if (discountStart <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEnd) {
                    if (currentMiliCurrency < currentGift.getDiscountDiamond()) {
                        goToCharge();
                        return;
                    }
                } else {
                    if (currentMiliCurrency < currentGift.getDiamond()) {
                        goToCharge();
                        return;
                    }
                }
            } else {
                if (currentMiliCurrency < currentGift.getDiamond()) {
                    goToCharge();
                    return;
                }
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("receiverId", receiverId);
                jsonObject.put("giftId", currentGift.getId());
                jsonObject.put("giftAmount", giftAmount);
                jsonObject.put("giftCurType", "diamond");
                jsonObject.put("giftAmount", giftAmount);
                if (FormatUtil.isNotEmpty(giftType)) {
                    jsonObject.put("giftType", giftType);
                }
                Log.d(TAG, "sendGift: " + jsonObject.toString());
                // The request goes out even though the stored balance is checked only locally; the
                // server's reply decides success.
                QQSApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(), message -> {
                    Log.d(TAG, "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // On success the cached balance drops by getDiamond() times giftAmount,
                        // e.g. 10 × 3 = 30.
                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - (currentGift.getDiamond() * giftAmount));
                    } else {
                        if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 101;
                        }
                        // Any failure is passed on as event 15002 carrying the parsed error text.
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
            }
        }

    }

    /**
     * 去充值
     */
    private void goToCharge() {
        // Nothing happens when the dialog has not been created.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", o -> {
                if (o instanceof Charge) {
                    Log.d(TAG, "onConfirm:Charge== " + o.toString());
                    // Phone binding is required before an order can be made; the bind popup is
                    // shown instead.
                    if (!DeviceUtil.checkPhoneBind(this)) {
                        PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                        return;
                    }
                    Charge c = (Charge) o;
                    fromBD = false;
                    // goodsCount keeps the diamond amount of the chosen package.
                    goodsCount = c.getDiamond();
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", c.getId());
                    params.put("goodsType", "diamond");
                    params.put("source", mMoneyType);
                    // 0: 微信支付, 1: 支付宝
                    switch (c.getChargeType()) {
                        case 0:
                            userPresenter.createOrder(params);
                            break;
                        case 1:
                            userPresenter.createAliOrder(params);
                            break;
                    }
                }
            });
        }
    }

    private void postDot() {
        // fromBD is cleared before reporting, so each set of the flag yields at most one trace.
        if (fromBD) {
            fromBD = false;
            long lastRecordTime = Preference.getLong(this, "new_bie_time");
            boolean isXinShou = true;
            // Reports "1" unless differentDays between now and new_bie_time is above 0, then "2".
            if (FormatUtil.differentDays(new Date(System.currentTimeMillis()), new Date(lastRecordTime)) > 0) {
                isXinShou = false;
            }
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1027100000000", "壁咚礼物-充值", null, String.format("%s", Preference.getInt(this, "userGender")), isXinShou ? "1" : "2"));
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    @Override
    protected void onDestroy() {
        if (levelUpdateAnimator != null) {
            levelUpdateAnimator.cancel();
        }
        if (userPresenter != null) {
            userPresenter.detachView();
        }
        WorldBroadcastHelper.INSTANCE.release();
        // Rendering and preview are stopped before leaving the room and before super.onDestroy().
        mPreprocessor.setRenderEnable(false);
        rtcEngine().stopPreview();
        if (EventBus.getDefault().isRegistered(AuctionRoomActivity.this)) {
            EventBus.getDefault().unregister(AuctionRoomActivity.this);
        }
        if (mWaveNoVideoHeadView != null)
            mWaveNoVideoHeadView.destroyData();

        //判断是否需要离开房间的时候跳出去判断是否版本更新
        if (mIsVersionUpdate) {
            // Event 70026 is posted only when mIsVersionUpdate was set during the visit.
            EventBus.getDefault().post(new CustomEvent(70026));
        }

        if (mArsmlContainer != null)
            mArsmlContainer.destroyAllAnim();

        // Pending messages are removed before the reference is dropped, so queued callbacks do not
        // run after the screen is gone.
        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
        redHandler = null;
        giftAfterView.clearAnimator();
        if (angel1View != null) {
            angel1View.clearAnimator();
        }
        if (angel2View != null) {
            angel2View.clearAnimator();
        }
        if (angel3View != null) {
            angel3View.clearAnimator();
        }
        if (angel4View != null) {
            angel4View.clearAnimator();
        }
        if (shopEnterView != null) {
            shopEnterView.clearAnimator();
        }
        // Each player is stopped, released and nulled so a later call cannot touch a released
        // player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        if (mediaPlayer3 != null) {
            mediaPlayer3.stop();
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        if (mediaPlayer4 != null) {
            mediaPlayer4.stop();
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if (mediaPlayer5 != null) {
            mediaPlayer5.stop();
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        // The room is left before super.onDestroy(); the shared players are released only after
        // it.
        leaveRoom();
        super.onDestroy();
        LMediaPlayerManger.getInstance().releaseAllPlayer();
    }

    private void pay(OrderCreateResponse objects) {
        Log.d(TAG, "pay: " + objects.toString());
        // orderId is kept so the WeChat result can be matched to this order later.
        orderId = objects.getOrderId();
        final PayReq req = new PayReq();
        req.appId = objects.getAppid();
        req.partnerId = objects.getPartnerid();
        req.prepayId = objects.getPrepayid();
        req.packageValue = objects.getPackagevalue();
        req.nonceStr = objects.getNoncestr();
        req.timeStamp = objects.getTimestamp();
        req.sign = objects.getPaySign();
        // api must already be set by regToWx().
        api.sendReq(req);
    }

    private void aliPay(OrderCreateAliResponse objects) {
        Log.d(TAG, "pay: " + objects.toString());
        String orderInfo = objects.getOrderInfo();
        // payV2 blocks until the payment ends, so it runs on its own thread.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(AuctionRoomActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);

            // The result map reaches mHandler with what = 1, so it is handled there rather than on
            // the pay thread.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void parseGift() {
        //礼物分类
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            // The existing mMultiGiftList instance is kept and cleared, so anything holding it
            // sees the new contents; the other two lists are replaced.
            if (mMultiGiftList == null) {
                mMultiGiftList = new ArrayList<>();
            } else {
                mMultiGiftList.clear();
            }
            List<Gift> modifiedList = DataUtil.parseAllGiftData(this);
            for (Gift gift : modifiedList) {
                // Gifts with id 100 and 99 are held in their own fields and never appear in either
                // list.
                if (gift.getId() == 100) {
                    diamondGift = gift;
                    continue;
                }
                if (gift.getId() == 99) {
                    bdGift = gift;
                    continue;
                }
                allGiftList.add(gift);
                // allGiftList keeps hidden gifts too; only gifts with show == 1 go to the picker
                // lists.
                if (gift.getShow() == 1) {
                    giftList.add(gift);
                    mMultiGiftList.add(gift);
                }
            }
            String modifiedGift = Preference.getString(this, "key_gift_heart");
            // A saved "key_gift_heart" entry replaces the id 100 gift; if it cannot be parsed, the
            // one from the gift data stays.
            if (FormatUtil.isNotEmpty(modifiedGift)) {
                try {
                    diamondGift = new Gson().fromJson(modifiedGift, Gift.class);
                } catch (Exception e) {

                }
            }
            mGiftContainer.setNormalGifts(giftList, allGiftList);
        } catch (Exception e) {
            Log.d(TAG, "parseGift: " + e.getMessage());
        }
    }


    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void acListMethod() {
        if (acList != null && acList.size() > 0) {
            mBannerActive.setVisibility(View.VISIBLE);
            mBannerActive.setAdapter(new BannerImageAdapter<XQRoomActive>(acList) {
                @Override
                public void onBindView(BannerImageHolder holder, XQRoomActive data, int position, int size) {
                    ImageUtil.showImg(AuctionRoomActivity.this, Config.CND_QQS_BG + data.getIcon(), holder.imageView, false);
                }
            }).setIndicator(new CircleIndicator(this))
                    .addBannerLifecycleObserver(this);
        } else {
            // INVISIBLE keeps the banner's layout space when there are no activities.
            mBannerActive.setVisibility(View.INVISIBLE);
        }
        // The click listener is set even when the list is empty.
        mBannerActive.setOnBannerListener(new OnBannerListener<XQRoomActive>() {
            @Override
            public void OnBannerClick(XQRoomActive data, int position) {
                switch (data.getType()) {
                    case "pumpkin":
                        PlayPumpkinActivity.start(AuctionRoomActivity.this);
                        break;
                    case "national":  //国庆
                        Active101Activity.startActivity(AuctionRoomActivity.this);
                        break;
                    case "salute":
                        SaluteActivity.start(AuctionRoomActivity.this, 101);
                        break;
                    case "newYear":
                        // A newYear item opens the web page only for jump type 3 with a url;
                        // otherwise it opens YuanDanActivity.
                        if (data.getJumpType() == 3 && FormatUtil.isNotEmpty(data.getJumpUrl())) {
                            WebActivity.startActivity(AuctionRoomActivity.this, data.getJumpUrl(), "4");
                            break;
                        }
                        YuanDanActivity.start(AuctionRoomActivity.this, 106);
                        break;
                    case "qixiInvite":
                        InviteFriendActivity.startAction(AuctionRoomActivity.this, 1);
                        break;
                    case "slot":
                        // Slot items react only to jump type 4 with a url.
                        if (data.getJumpType() == 4 && FormatUtil.isNotEmpty(data.getJumpUrl())) {
                            HalfWebActivity.startActivity(AuctionRoomActivity.this, data.getJumpUrl(), "4", data.getJumpType());
                        }
                        break;
                    case "eggNewYear":
                        if (data.getJumpType() == 4 && FormatUtil.isNotEmpty(data.getJumpUrl())) {
                            HalfWebActivity.startActivity(AuctionRoomActivity.this, data.getJumpUrl(), "4", data.getJumpType());
                        } else if (data.getJumpType() == 5 && FormatUtil.isNotEmpty(data.getJumpUrl())) {
                            HalfWebActivity.startActivity(AuctionRoomActivity.this, data.getJumpUrl(), "5", data.getType());
                        }
                        break;
                    default:
                        // Other types: 1 opens a full web page, 2 a half page, 5 a half page
                        // tagged with the item type; any other jump type does nothing.
                        if (data.getJumpType() == 1 && FormatUtil.isNotEmpty(data.getJumpUrl())) {
                            WebActivity.startActivity(AuctionRoomActivity.this, data.getJumpUrl(), "4");
                        } else if (data.getJumpType() == 2 && FormatUtil.isNotEmpty(data.getJumpUrl())) {
                            HalfWebActivity.startActivity(AuctionRoomActivity.this, data.getJumpUrl(), "4");
                        } else if (data.getJumpType() == 5 && FormatUtil.isNotEmpty(data.getJumpUrl())) {
                            HalfWebActivity.startActivity(AuctionRoomActivity.this, data.getJumpUrl(), "5", data.getType());
                        }
                        break;
                }
            }
        });
    }

}
