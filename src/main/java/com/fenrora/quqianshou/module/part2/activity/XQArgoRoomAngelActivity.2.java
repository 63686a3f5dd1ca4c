package com.fenrora.quqianshou.module.part2.activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lxj.xpopup.XPopup;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.SingleLoveRankBean;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatInvitePart3Adapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.gift.GiftMsgFilterStrategy;
import com.fenrora.quqianshou.util.popup.DivorceLoverPopupView;
import com.fenrora.quqianshou.widget.BDDialog;
import com.fenrora.quqianshou.widget.CountDownView;
import com.fenrora.quqianshou.widget.GiftAfterView;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.MaoziView;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.TreeView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Voice room screen. It combines RTC events, gift sending, room tasks, red packets and in-room
 * recharge via WeChat or Alipay.
 */
public class XQArgoRoomAngelActivity extends RtcBaseActivity implements
        UserView,
        View.OnClickListener,
        CountDownHelper.OnCountDownListener,
        OnSendGiftResultListener,
        RtcEngineEventHandler,
        CheckReceivedUserInRoom {

    /**
     * The extra keys must match those read in parseIntent and onNewIntent.
     */
    public static void startActivity(Context context, String rid, String roomType,boolean isOwner) {
        Intent intent = new Intent();
        intent.setClass(context, XQArgoRoomAngelActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        context.startActivity(intent);
    }

    private View btn_close;
    boolean chargeQubao;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<Familiar.User> familiarUserList;
    private boolean fromNotification;
    private String gid;
    private GiftAfterView giftAfterView;
    private ArrayList<Gift> giftList;
    private int goodsCount;
    private String goodsPrice;
    private ArrayList<Familiar.User> groupUserList;
    private View layout_fun22;
    private GiftBoxLayout mGiftContainer;
    private MainPageResponse mReceiverResponse;
    private MaoziView maoZiView;
    private View online_empty;
    private RecyclerView online_recycler;
    private String orderId;
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;
    private String receiverId;
    private RedPacketView redPacketView;
    private int redRainCount;
    private CountDownView roomTaskView;
    private int taskSecond;
    private TreeView treeView;
    private TextView tv_task_time;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;

    private String rid;
    private String roomType;
    private boolean isOwner;
    private int mMoneyType = 1;
    private boolean mIsEnterPush = false;
    private String curImageTag = "-1";
    private Long mLongTime = 0L;
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    private EnterRoom enterRoom;
    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The view may not be bound yet when a delayed message fires, hence the null check.
            if (maoZiView != null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };
    private boolean mIsVersionUpdate = false;//是否正在更新，默认否


    /**
     * Gift messages that pass the filter are forwarded to updateData.
     */
    private GiftMsgFilterStrategy msgFilterStrategy = new GiftMsgFilterStrategy(this, new GiftMsgFilterStrategy.MsgValidCountListener() {

        @Override
        public void addMsg(ChatMessage gift) {
            updateData(gift);
        }
    });


    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    private final EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);
    private final EffectAnimHelper mEffectRedRainHelper = new EffectAnimHelper(this);

    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick restarts the red-packet rain and uses up one count of redRainCount.
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            redRainCount--;
            redPacketView.redRain();
        }
    };

    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };

    private boolean bdShowed;
    private Handler bdHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Polls only while the stored diamond balance is exactly 0; on any other balance it
            // returns without rescheduling, so polling stops for good. Each tick has a 1-in-10
            // chance (nextInt(10) == 5) of opening the dialog.
            if (Preference.getInt(XQArgoRoomAngelActivity.this, "diamond") != 0) return;
            int random = new Random().nextInt(10);
            if (random == 5) {
                if (bdHandler != null) {
                    // On a hit, pending ticks are dropped and nothing is rescheduled, so this path
                    // runs at most once per scheduling chain.
                    bdHandler.removeCallbacksAndMessages(null);
                }
                // bdShowed stays true for the life of the activity, so the dialog is set up at
                // most once per instance even if ticks arrive again.
                if (!bdShowed) {
                    bdShowed = true;
                    if (bdDialog == null) {
                        bdDialog = new BDDialog(XQArgoRoomAngelActivity.this, com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
                    }
                    long newBieTime = Preference.getLong(XQArgoRoomAngelActivity.this, "new_bie_time");
                    long currentTimeMillis = System.currentTimeMillis();
                    int differentDays = FormatUtil.differentDays(new Date(currentTimeMillis), new Date(newBieTime));
                    // differentDays > 0 gives hasGift 0, which is traced as "2"; zero or a
                    // negative count is traced as "1". The same mapping is repeated in postDot, so
                    // both events must change together.
                    int hasGift = differentDays > 0 ? 0 : 1;
                    userPresenter.traceAll(DeviceUtil.getTrackMap(
                            XQArgoRoomAngelActivity.this, "1027000000000",
                            "壁咚礼物", null,
                            String.format("%s", Preference.getInt(XQArgoRoomAngelActivity.this, "userGender")),
                            hasGift == 0 ? "2" : "1"
                    ));
                    // The tracking call above can run on a destroyed activity; binding dialog
                    // callbacks after that point would reference a dead window.
                    if (isDestroyed()) return;
                    bdDialog.setDataAndEvent(new BDDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int action) {
                            if (isDestroyed()) return;
                            // With under 1 diamond the gift can't be paid, so the charge dialog
                            // opens instead and the gift is not sent.
                            if (Preference.getInt(XQArgoRoomAngelActivity.this, "diamond") < 1) {
                                ToastUtil.show("玫瑰不足");
                                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(Object obj) {
                                        if (obj instanceof Charge) {
                                            Log.d("AngelActivity", "onConfirm:Charge== " + obj.toString());
                                            if (!DeviceUtil.checkPhoneBind(XQArgoRoomAngelActivity.this)) {
                                                PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomAngelActivity.this, userPresenter);
                                                return;
                                            }
                                            // Marks this purchase as coming from the wall-bang
                                            // dialog so postDot reports it once the payment
                                            // succeeds. goodsCount is kept so the 10062 handler
                                            // can credit the balance locally.
                                            fromBD = true;
                                            Charge charge = (Charge) obj;
                                            goodsCount = charge.getDiamond();
                                            goodsPrice = charge.getPrice();
                                            Map<String, Object> params = new HashMap<>();
                                            params.put("goodsId", charge.getId());
                                            params.put("goodsType", "diamond");
                                            params.put("source", mMoneyType);
                                            // Only 0 (WeChat) and 1 (Alipay) create an order; any
                                            // other charge type does nothing.
                                            switch (charge.getChargeType()) {
                                                case 0: // 微信
                                                    userPresenter.createOrder(params);
                                                    break;
                                                case 1: // 支付宝
                                                    userPresenter.createAliOrder(params);
                                                    break;
                                            }
                                        }
                                    }
                                });
                            } else {
                                bdDialog.dismiss();
                                sendGift(bdGift, gid, null);
                            }
                        }
                    });
                }
            } else {
                if (bdHandler != null) {
                    bdHandler.removeCallbacksAndMessages(null);
                    // On a miss, any queued tick is cleared first so only one stays pending, then
                    // the next check is posted 60 000 ms (1 × 60 × 1000) later.
                    bdHandler.sendEmptyMessageDelayed(0, 1 * 60 * 1000);
                }
            }
        }
    };

    private Handler checkTimeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            roomTaskView.setVisibility(View.INVISIBLE);
            tv_task_time.setVisibility(View.INVISIBLE);
            roomTaskView.resetCountDown();
            // Restarts the room task countdown at 300 seconds, which is 5 minutes.
            taskSecond = 300;
            showCountDown();
        }
    };

    private boolean mIsLeaving = false;

    // 支付宝支付结果回调
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what == 1 carries the Alipay SDK result map. Status "9000" triggers a server-side
            // check of the paid order, but only if an order id is still held. Any other status
            // drops the order id.
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map) msg.obj);
                payResult.getResult();
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    if (FormatUtil.isNotEmpty(orderId)) {
                        userPresenter.getAliPayedResult(orderId);
                    }
                } else {
                    orderId = null;
                    ToastUtil.show("取消支付");
                }
            }
        }
    };


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are read from getIntent(). The trace fires only for launches flagged
        // fromNotification while the presenter exists, but the notification is removed on every
        // new intent.
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        if (fromNotification) {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap
                        (this, "1028100000000", "系统通知-唤醒",  null, null, null)
                );
            }
        }
        removeNotification();
    }


    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false, whatever the caller requested.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        // isOwner and fromNotification default to false when absent.
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    private boolean fromBD;

    private void postDot() {
        if (fromBD) {
            // The flag is cleared before tracking, so one wall-bang purchase is reported only
            // once.
            fromBD = false;
            long newBieTime = Preference.getLong(XQArgoRoomAngelActivity.this, "new_bie_time");
            long currentTimeMillis = System.currentTimeMillis();
            int differentDays = FormatUtil.differentDays(new Date(currentTimeMillis), new Date(newBieTime));
            int hasGift = differentDays > 0 ? 0 : 1;
            userPresenter.traceAll(DeviceUtil.getTrackMap(
                    this, "1027100000000",
                    "壁咚礼物-充值", null,
                    String.format("%s", Preference.getInt(XQArgoRoomAngelActivity.this, "userGender")),
                    hasGift == 0 ? "2" : "1"
            ));

        }
    }

    @Override
    public void success(int commandId, Object data) {
        switch (commandId) {
            case 10061:
                if (data instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) data);
                }
                break;
            case 10062:
                if (data instanceof OrderPayedResponse) {
                    // chargeQubao selects which local balance the purchase credits: key_gold or
                    // diamond.
                    if (chargeQubao) {
                        Preference.saveInt(this, "key_gold", Preference.getInt(this, "key_gold") + goodsCount);
                    } else {
                        int d = Preference.getInt(this, "diamond");
                        // While mIsEnterPush is set, the diamond balance is not incremented here.
                        if (!mIsEnterPush) {
                            Preference.saveInt(this, "diamond", d + goodsCount);
                            Log.e("TAG", "微信支付是否相加---" + (d + goodsCount));
                        } else {
                            Log.e("TAG", "微信支付没有相加---" + d);
                        }
                    }
                    // postDot runs before the balance view refreshes and before the order id is
                    // cleared. It fires only when fromBD was set.
                    postDot();
                    mGiftContainer.updateDiamond();
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case 10063:
                if (data instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse aliResponse = (OrderCreateAliResponse) data;
                    // The order id must be stored before handing off to the payment app, because
                    // the Alipay result handler needs it to query the payment.
                    orderId = aliResponse.getOrderId();
                    // Orders whose Alipay type counts as AdaPay are opened through an external
                    // app; others go through the in-app Alipay SDK.
                    if (CommonUtils.isAdaPay(aliResponse.getChargeAlipayType())) {
                        CommonUtils.startToApp(this, aliResponse.getOrderInfo());
                    } else {
                        aliPay(aliResponse);
                    }
                }
                break;
            case 10073:
                if (data instanceof OrderCreateAliResponse) {
                    chargeQubao = true;
                    OrderCreateAliResponse aliResponse = (OrderCreateAliResponse) data;
                    orderId = aliResponse.getOrderId();
                    if (CommonUtils.isAdaPay(aliResponse.getChargeAlipayType())) {
                        CommonUtils.startToApp(this, aliResponse.getOrderInfo());
                    } else {
                        aliPay(aliResponse);
                    }
                }
                break;
            case 10071:
                if (data instanceof OrderCreateResponse) {
                    OrderCreateResponse orderCreateResponse = (OrderCreateResponse) data;
                    chargeQubao = true;
                    pay(orderCreateResponse);
                }
                break;
            case 10016:
                ToastUtil.show("好友添加成功");
                break;
            case 10051:
                if (data instanceof Familiar) {
                    // The list is cleared before refilling, so a null or empty user list from the
                    // server leaves the view empty instead of stale.
                    familiarUserList.clear();
                    Log.d("AngelActivity", "success:Mail " + data.toString());
                    Familiar users = (Familiar) data;
                    if (users.getUserList() != null && users.getUserList().size() > 0) {
                        familiarUserList.addAll(users.getUserList());
                    }
                    part3Adapter.setData(familiarUserList);
                    // Both user lists share one RecyclerView, and each response swaps in its own
                    // adapter. An empty result shows the empty placeholder and close button and
                    // hides layout_fun22.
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
                if (data instanceof Familiar) {
                    groupUserList.clear();
                    Log.d("AngelActivity", "success:Mail " + data.toString());
                    Familiar users = (Familiar) data;
                    if (users.getUserList() != null && users.getUserList().size() > 0) {
                        groupUserList.addAll(users.getUserList());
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
            case 10012:
                parseDialogUserInfoPrefer(data);
                break;
            case 10004:
                parseGiftUserInfo(data);
                break;
            case 10005:
                parseDialogUserInfo(data);
                break;
            case 20044:
                ToastUtil.show("举报信息提交成功");
                break;
            case 20132:
                if (data instanceof SingleLoveRankBean) {
                    SingleLoveRankBean singleLoveRankBean = (SingleLoveRankBean) data;
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true)
                            .asCustom(new DivorceLoverPopupView(this, singleLoveRankBean)).show();
                }
                break;
        }
    }

    private void parseGiftUserInfo(Object data) {
        if (data instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) data;
            receiverId = response.getUid();
            mReceiverResponse = response;
            try {
                boolean multEnable = Preference.getBoolean(this, "KEY_GIFT_MULT_ENABLE");
                String emptyAvatar = "";
                if (multEnable) {
                    // Multi-receiver mode is used only when the preference allows it and the
                    // receiver is a current speaker. Otherwise the box opens for the single
                    // receiver with the first avatar, or an empty string when there is none.
                    if (CommonHelper.isSpeakerByUid(receiverId, chatSpeakerList)) {
                        mGiftContainer.showGiftBoxMultipleMode(chatSpeakerList, receiverId, 3,
                                Integer.parseInt(enterRoom.getRoomType()));
                    } else {
                        mGiftContainer.showGiftBoxSingleMode(receiverId,
                                !CommonHelper.isEmpty(response.getAvatar()) ? (String) response.getAvatar().get(0) : emptyAvatar,
                                response.getNickName(), response.getGender(), 3);
                    }
                } else {
                    mGiftContainer.showGiftBoxSingleMode(receiverId,
                            !CommonHelper.isEmpty(response.getAvatar()) ? (String) response.getAvatar().get(0) : emptyAvatar,
                            response.getNickName(), response.getGender(), 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Gift bdGift;
    private BDDialog bdDialog;

}
