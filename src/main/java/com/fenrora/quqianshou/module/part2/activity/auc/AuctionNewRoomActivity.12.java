package com.fenrora.quqianshou.module.part2.activity.auc;

import android.animation.ObjectAnimator;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.EnterRoomHelper;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.GiftSendResultSaveHelper;
import com.fenrora.quqianshou.widget.Angel1EnterView;
import com.fenrora.quqianshou.widget.Angel2EnterView;
import com.fenrora.quqianshou.widget.Angel3EnterView;
import com.fenrora.quqianshou.widget.Angel4EnterView;
import com.fenrora.quqianshou.widget.AuctionNewRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.GiftAfterView;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.ShopEnterView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.gift.GiftAnimatorLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AuctionNewRoomActivity extends RtcBaseActivity implements View.OnClickListener
        , UserView, OnSendGiftResultListener, CheckReceivedUserInRoom, ApplySpeakerListener {

    private static final String TAG = AuctionNewRoomActivity.class.getSimpleName();

    private int mMoneyType = 1;
    private MainPageResponse mReceiverResponse;//当前赠送的人
    private ConfigResponse.AngelCrownBean mAngelCrownBean;
    private ArrayList<OnGiftContinueBean> mGiftContinueList;
    private boolean mGiftContinueShowed;

    private ChatMessage cardMsg;


    private ObjectAnimator levelUpdateAnimator;


    private boolean fromBD;

    private String orderId;
    private AlertDialog qlRuleDialog;

    private IWXAPI api;
    private String rid;

    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> mMultiGiftList;
    private Gift bdGift;
    private Gift diamondGift;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;
    private ShopEnterView shopEnterView;
    private ArrayList<ChatMessage> angelList;
    private boolean angelShowed;
    private GiftAnimatorLayout animation100;
    private AucRoomSpeakersHelper aucRoomSpeakerHelper;
    private EnterRoom enterRoom;
    private GiftAfterView giftAfterView;
    private int goodsCount;
    private AuctionNewRoomSpeakerManagerLayout mArsmlContainer;
    private GiftBoxLayout mGiftContainer;
    private ArrayList<ChatMessage> onlineList;
    private ArrayList<LoveDayResponse> qrList;
    private boolean qrShowed;
    private RedPacketView redPacketView;
    private int redRainCount;
    private ArrayList<ChatMessage> sendGiftList;
    private boolean sendGiftShowed;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    private final EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);
    private boolean mIsVersionUpdate = false;

    @Override
    public void failed(String s) {
        ToastUtil.show(s);
    }

    /**
     * Orders are only created after the phone-bind check passes; otherwise the bind popup is shown
     * and nothing is charged.
     */
    private void goToCharge() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", data -> {
                if (data instanceof Charge) {
                    Log.d(TAG, "onConfirm:Charge== " + data.toString());

                    if (!DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                        PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                        return;
                    }

                    Charge charge = (Charge) data;
                    // A charge started here is not a wall-dong top-up, so postDot will not report
                    // it.
                    fromBD = false;
                    // The diamond amount is kept in a field because the order response arrives
                    // later in a separate callback.
                    goodsCount = charge.getDiamond();
                    Map<String, Object> dMap = new HashMap<>();
                    dMap.put("goodsId", charge.getId());
                    dMap.put("goodsType", "diamond");
                    // The source is whatever mMoneyType holds: 1 by default, or 101 once onError
                    // has seen the rose-shortage message.
                    dMap.put("source", mMoneyType);
                    // Type 0 goes to createOrder, whose response pay() turns into a WeChat PayReq,
                    // and type 1 goes to the Alipay order. Any other type creates no order.
                    switch (charge.getChargeType()) {
                        case 0:
                            userPresenter.createOrder(dMap);
                            break;
                        case 1:
                            userPresenter.createAliOrder(dMap);
                            break;
                    }
                }
            });
        }
    }

    /**
     * This reports once per wall-dong top-up: the flag is cleared before tracing, so a second call
     * does nothing until fromBD is set again.
     */
    private void postDot() {
        if (fromBD) {
            fromBD = false;
            long newTime = Preference.getLong(this, "new_bie_time");
            int diffDays = FormatUtil.differentDays(new Date(System.currentTimeMillis()), new Date(newTime));
            int newUser;
            // A positive day difference counts as not new and sends "2"; zero or negative sends
            // "1". For example, a stored newbie time of today gives 0, which sends "1".
            newUser = diffDays > 0 ? 0 : 1;
            userPresenter.traceAll(DeviceUtil.getTrackMap(this,
                    "1027100000000"
                    , "壁咚礼物-充值"
                    , null, String.format("%s", Preference.getInt(this, "userGender")), newUser != 0 ? "1" : "2"));
        }
    }

    @Override
    protected void onDestroy() {
        // Animators and the presenter are stopped first so no callback reaches views that are
        // being torn down.
        if (levelUpdateAnimator != null) {
            levelUpdateAnimator.cancel();
        }

        if (userPresenter != null) {
            userPresenter.detachView();
        }

        WorldBroadcastHelper.INSTANCE.release();
        //关闭前置摄像头预览
        mPreprocessor.setRenderEnable(false);
        rtcEngine().stopPreview();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (aucRoomSpeakerHelper != null) {
            aucRoomSpeakerHelper.isOwner();
        }

        // Event 70026 is posted only when a version update was flagged during this screen.
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(70026));
        }
        if (mArsmlContainer != null) {
            mArsmlContainer.destroyAllAnim();
        }
        // Pending red-packet messages are dropped before the handler is cleared, so none runs
        // after destroy.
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
        // The room is left while the activity is still alive; the shared media players are
        // released only after super.onDestroy.
        leaveRoom();
        super.onDestroy();

        LMediaPlayerManger.getInstance().releaseAllPlayer();
    }

    private void pay(OrderCreateResponse ocr) {
        Log.d(TAG, "pay: " + ocr.toString());
        // The order id is stored before the request is sent so it is still available after this
        // call returns.
        orderId = ocr.getOrderId();
        PayReq request = new PayReq();
        request.appId = ocr.getAppid();
        request.partnerId = ocr.getPartnerid();
        request.prepayId = ocr.getPrepayid();
        request.packageValue = ocr.getPackagevalue();
        request.nonceStr = ocr.getNoncestr();
        request.timeStamp = ocr.getTimestamp();
        request.sign = ocr.getPaySign();
        api.sendReq(request);
    }

    private void aliPay(OrderCreateAliResponse ocr) {
        Log.d(TAG, "pay: " + ocr.toString());
        final String orderInfo = ocr.getOrderInfo();   // 订单信息

        // Alipay's payV2 blocks until the user finishes paying, so it runs on its own thread. The
        // result is handed to mHandler as what 1 and handled there, not on the worker thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AuctionNewRoomActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Gift 100 becomes diamondGift and gift 99 becomes bdGift, and neither goes into any list.
     * Every other gift goes into allGiftList, and only those with show == 1 also go into the
     * visible and multi lists.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            // The multi list is cleared rather than replaced, so the same instance survives a
            // reparse.
            if (mMultiGiftList == null) {
                mMultiGiftList = new ArrayList<>();
            } else {
                mMultiGiftList.clear();
            }
            for (Gift g : DataUtil.parseAllGiftData(this)) {
                if (g.getId() == 100) {
                    diamondGift = g;
                } else if (g.getId() == 99) {
                    bdGift = g;
                } else {
                    allGiftList.add(g);
                    if (g.getShow() == 1) {
                        giftList.add(g);
                        mMultiGiftList.add(g);
                    }
                }
            }

            // A cached heart gift overrides the parsed gift 100 when it parses; if the JSON is
            // malformed, the parsed one stays.
            String changHeart = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(changHeart)) {
                try {
                    diamondGift = new Gson().fromJson(changHeart, Gift.class);
                } catch (Exception e) {
                    // keep the parsed gift when the cached one is malformed
                }
            }
            mGiftContainer.setNormalGifts(giftList, allGiftList);
        } catch (Exception e) {
            Log.d(TAG, "parseGift: " + e.getMessage());
        }
    }

    /**
     * The app has to be registered with WeChat before pay() can call sendReq.
     */
    private void regToWx() {
        //通过WXAPIFactory工厂获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        //将应用的appId注册到微信
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    }

    private void initLoverView() {
        View loverView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        loverView.findViewById(R.id.dialog_rule_close).setOnClickListener(v -> {
            if (qlRuleDialog != null) {
                qlRuleDialog.dismiss();
            }
        });
        // The rule dialog is built once here and only shown or dismissed afterwards.
        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(loverView)
                .create();
    }

    @Override
    public void onResult(BaseResponse response, Gift gift, ChatSpeaker selectSpeaker, boolean isMultiple) {
        if (response == null || gift == null) {
            return;
        }
        GiftSendResultSaveHelper.saveDBGiftResult(this, response, gift, selectSpeaker, isMultiple, mReceiverResponse, allGiftList);
    }

    @Override
    public void onError(int error) {
        if ("玫瑰不足".equals(ParseErrorUtil.parseError(error))) {
            mMoneyType = 101;
        }
    }

    @Override
    public void onLocalAudioStateChanged(int state, int errorCode) {
        super.onLocalAudioStateChanged(state, errorCode);
        LogUtils.log(TAG, "onLocalAudioStateChanged-->  state = "+state +"  error = "+errorCode);
    }

    @Override
    public boolean isInRoomByUid(ChatSpeaker speaker) {
        if (enterRoom != null && enterRoom.getOwnerInfo() != null && TextUtils.equals(speaker.getUid()
                , enterRoom.getOwnerInfo().getUid())) {
            return true;
        }
        if (TextUtils.equals(speaker.getUid(), UserManager.getUid())) {
            return true;
        }
        if (onlineList == null) {
            return false;
        }
        if (onlineList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < onlineList.size(); i++) {
            ChatMessage message = onlineList.get(i);
            if (TextUtils.equals(message.getUid(), speaker.getUid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getRoomId() {
        return rid;
    }

    /**
     * All entrance views are hidden before the next queued entrance is shown, so two never
     * overlap. When the queue is empty, angelShowed drops to false so a new arrival can start the
     * chain again.
     */
    private void checkAngelList() {
        shopEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        angel4View.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    /**
     * Each branch posts message 8 after the delay returned by the view, so the next entrance waits
     * for this animation to finish.
     */
    private void showAngel(ChatMessage msg) {
        // A skipped message returns here without posting message 8.
        if (MemoryModel.getInstance().isSkipGiftEffect(msg)) {
            return;
        }
        LogUtils.log(TAG, "showAngel: " + msg.getNickName() + " and " + msg.getEnterId());
        if (FormatUtil.isNotEmpty(msg.getEnterId())) {
            JSONObject json = DataUtil.getShopBean(this, msg.getEnterId());
            String type = json.optString("sub_type");
            // A sub_type of "0" or empty selects a built-in view by enter id; "1", "2" and "3"
            // play through EnterRoomHelper. Any other sub_type posts nothing.
            if ("0".equals(type) || TextUtils.isEmpty(type)) {
                switch (msg.getEnterId()) {
                    case "angel1":
                        mLifeHandler.sendEmptyMessageDelayed(8, angel1View.updateView(msg));
                        break;
                    case "angel2":
                        mLifeHandler.sendEmptyMessageDelayed(8,
                                angel2View.updateView(msg,
                                        mEffectAnimHelper,
                                        mEnterBannerAnimHelper,
                                        mAngelCrownBean));
                        break;
                    case "angel3":
                        mLifeHandler.sendEmptyMessageDelayed(8,
                                angel3View.updateView(msg,
                                        mEffectAnimHelper,
                                        mEnterBannerAnimHelper,
                                        mAngelCrownBean));
                        break;
                    // Entrances angel4 to angel7 all share angel4View.
                    case "angel4":
                    case "angel5":
                    case "angel6":
                    case "angel7":
                        mLifeHandler.sendEmptyMessageDelayed(8,
                                angel4View.updateView(msg,
                                        mEffectAnimHelper,
                                        mEnterBannerAnimHelper,
                                        mAngelCrownBean));
                        break;
                    default:
                        mLifeHandler.sendEmptyMessageDelayed(8,
                                shopEnterView.updateView(msg, mEffectAnimHelper));
                        // Entrance music plays only while at least one activity is active and the
                        // shop entry names a file.
                        if (QQSApplication.ACTIVE_ACTIVITY_COUNT > 0 && json != null && FormatUtil.isNotEmpty(json.optString("music"))) {
                            playSounds(json.optString("music"));
                        }
                        break;
                }
            } else if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
                mLifeHandler.sendEmptyMessageDelayed(8,
                        EnterRoomHelper.INSTANCE.enterRoomPlayPag(msg, json, type,
                                mEffectAnimHelper, mEnterBannerAnimHelper));
            }
        } else {
            // With no enter id there is nothing to show, so the next step is posted at once.
            mLifeHandler.sendEmptyMessageDelayed(8, 0);
        }
    }

    private void playSounds(String music) {
        LMediaPlayerManger.getInstance().playMusic(String.format("%s%s", Config.CND_MUSIC, music), 8, true);
    }

    /**
     * Message 9 is sent only when the list was empty and nothing is showing; otherwise the running
     * chain picks up the new item.
     */
    private void addQrList(LoveDayResponse loveDayResponse) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        if (qrList.size() > 0) {
            qrList.add(loveDayResponse);
        } else {
            qrList.add(loveDayResponse);
            if (!qrShowed) {
                mLifeHandler.sendEmptyMessage(9);
            }
        }
    }

    private void addGiftToShortList(ChatMessage msg) {
        if (animation100 != null) {
            animation100.addData(msg);
        }
    }

    private void checkGiftContinueList() {
        if (mGiftContinueList != null && mGiftContinueList.size() > 0) {
            showGiftContinue(mGiftContinueList.get(0));
            mGiftContinueList.remove(0);
        } else {
            mGiftContinueShowed = false;
        }
    }

    /**
     * cardMsg tracks the gift currently on screen, and is null when nothing is showing.
     */
    private void checkSendGiftList() {
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else {
            cardMsg = null;
            sendGiftShowed = false;

            // Pending red rain starts only after the gift queue has drained, and only if no red
            // packet is already showing.
            if (sendGiftList != null && sendGiftList.size() == 0 && redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                redPacketView.setVisibility(View.GONE);
                redPacketView.startRedRain();
            }
        }
    }

    /**
     * Message 12 starts the chain only for the first item while nothing is showing; later items
     * wait in the queue.
     */
    private void addGiftContinueToList(OnGiftContinueBean data) {
        if (mGiftContinueList == null) {
            mGiftContinueList = new ArrayList<>();
        }
        if (mGiftContinueList.size() > 0) {
            mGiftContinueList.add(data);
        } else {
            mGiftContinueList.add(data);
            if (!mGiftContinueShowed) {
                mLifeHandler.sendEmptyMessage(12);
            }
        }
    }


    private void addGiftToList(ChatMessage msg) {
        if (MemoryModel.getInstance().isSkipGiftEffect(msg)) {
            return;
        }
        // When the queue already has items, message 6 is sent again only if effect slot 0 is idle;
        // for an empty queue, it is sent only when nothing is showing.
        if (sendGiftList.size() > 0) {
            sendGiftList.add(msg);
            if (!mEffectAnimHelper.isPlaying(0)) {
                mLifeHandler.sendEmptyMessage(6);
            }
        } else {
            sendGiftList.add(msg);
            if (!sendGiftShowed) {
                mLifeHandler.sendEmptyMessage(6);
            }
        }
    }

    private void showGiftContinue(OnGiftContinueBean data) {
        // The flag is set before play so items added during playback are queued, not started.
        mGiftContinueShowed = true;
        // The text index is the one slot in the animation whose text is replaced by the content.
        ArrayList<Integer> numbers = new ArrayList<>();
        numbers.add(data.getTextIndex());
        EffectAnimBuild effectAnimBuild = new EffectAnimBuild.Builder()
                .setIsAssets(false)
                .setAnimAni(Config.CND_PAG + data.getPag())
                .setCommonContent(data.getContent())
                .setReplaceTextIndex(numbers)
                .build();
        mEffectAnimHelper.play(effectAnimBuild, 4);
    }

}
