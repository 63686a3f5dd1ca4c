/*
 * Lets the user gift a room card to a friend, paying with WeChat Pay or Alipay, and then tells the
 * friend over the socket. Tapping a friend stores it in userBean and requests discount cards; when
 * they arrive, success() opens DiscountCardSendDialog. Its confirm creates a WeChat or Alipay
 * order, or opens TypeCardDiscountDialog to choose disCardId. Order replies launch the matching
 * payment SDK. Payment success comes back as an EVENT_PAY_SUCCESS event or, for Alipay, as a
 * Handler message from a worker thread, and either leads to a paid-result query. An
 * OrderPayedResponse shows a toast, may add diamonds to the stored balance and sends the gift
 * message, whose 200 reply onEvent records.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.push.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.bean.RoomCard;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.adapter.FriendCardZSAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.module.part1.activity.DayTaskActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.response.basicResponse.DiscountCardListBean;
import com.fenrora.quqianshou.response.basicResponse.FriendsResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.DiscountCardSendDialog;
import com.fenrora.quqianshou.widget.TypeCardDiscountDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CardZSActivity extends BaseActivity implements UserView, View.OnClickListener {
    private UserPresenter userPresenter;
    private ArrayList<User> mList;
    private FriendCardZSAdapter adapter;
    private int cardId;
    /**
     * Set in the send dialog's confirm when an order is created; sendMessage and onEvent read it
     * after payment.
     */
    private User receiveUser;
    /**
     * Room cards parsed from preferences; success() searches it for the diamonds that match
     * cardId.
     */
    private ArrayList<RoomCard> cardList;
    /**
     * The friend last tapped; the send dialog opens for this user once discount cards arrive.
     */
    private User userBean;
    /**
     * 15 * 60 * 1000 = 900000 ms, that is, 15 minutes.
     */
    private static final long DISCOUNT_CARD_USER_TIME = 15 * 60 * 1000;

    private int CardType;

    /**
     * Reads the JSON array stored under "key_room_card" and converts each element to a RoomCard
     * with Gson. The list is created before parsing, so a missing or malformed value leaves it
     * empty or partly filled rather than null.
     */
    private void parseCard() {
        try {
            cardList = new ArrayList<>();
            String cards = Preference.getString(this, "key_room_card");
            JSONArray array = new JSONArray(cards);
            Gson gson = new Gson();
            RoomCard card;
            for (int i = 0; i < array.length(); i++) {
                card = gson.fromJson(array.get(i).toString(), RoomCard.class);
                cardList.add(card);
            }
        } catch (Exception e) {

        }
    }


    public static void startActivity(Context context, int cardId) {
        Intent intent = new Intent(context, CardZSActivity.class);
        intent.putExtra("cardId", cardId);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        // Example: cardId 1 to 3 (any value below 4) gives 0, 4 to 6 gives 1, and 7 to 9 gives 2.
        // An id of 10 or more leaves CardType at 0 on a fresh instance. cardId must already be set
        // by parseIntent.
        if (cardId < 4) {
            CardType = 0;
        } else if (cardId < 7) {
            CardType = 1;
        } else if (cardId < 10) {
            CardType = 2;
        }

        parseCard();


        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        headerTitle.setText("赠送ta人");


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        mList = new ArrayList<>();
        adapter = new FriendCardZSAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (position < mList.size()) {
                    userBean = mList.get(position);
                    // The dialog is not shown here; it opens in success() when the DISCOUNT_CARD
                    // reply arrives.
                    getDiscountCard();
                }
            }
        });
        adapter.setEditAble(true);
        recyclerView.setAdapter(adapter);


        userPresenter.getFriendList();


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_CARD_SEND_ZS:
                // Records the gift for receiveUser, the friend chosen when the order was created.
                MessageDatabaseManager.INSTANCE.insertSendCardMessage(receiveUser, event.getTime(), -1);
                break;
            case CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                // mIsEnterPush decides in success() whether diamonds are added locally for cards
                // above 6.
                mIsEnterPush = false;
                break;
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                mIsEnterPush = true;
                break;
            case CustomEvent.EVENT_PAY_SUCCESS:
                // orderId is set when an order is created and cleared once the paid result
                // arrives, so an event with no open order sends no query.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case CustomEvent.EVENT_PAY_CANCLE:
                // Stores the cancel time for the chosen discount card; the send dialog's confirm
                // checks it against DISCOUNT_CARD_USER_TIME.
                if (FormatUtil.isNotEmpty(disCardId)) {
                    Preference.saveLong(this, "KEY_CARD_BUY_DIS_COUNT_CARD_ID_" + disCardId, System.currentTimeMillis());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // Defaults to 0, which maps to CardType 0.
        cardId = getIntent().getIntExtra("cardId", 0);
    }

    @Override
    public void success(int responseCode, Object response) {
        if (responseCode == UserView.GET_FRIEND_LIST) {
            if (response instanceof FriendsResponse) {
                FriendsResponse friendsResponse = (FriendsResponse) response;
                mList.clear();
                mList.addAll(friendsResponse.getFriendList());
                adapter.setData(mList);
            }
        } else if (responseCode == UserView.APP_PAY_ORDER) {
            if (response instanceof OrderCreateResponse) {
                pay((OrderCreateResponse) response);
            }
        } else if (responseCode == UserView.APP_PAY_RESULT || responseCode == UserView.APP_PAY_ORDER_ALI) {
            if (responseCode == UserView.APP_PAY_ORDER_ALI && response instanceof OrderCreateAliResponse) {
                OrderCreateAliResponse item = (OrderCreateAliResponse) response;
                orderId = item.getOrderId();
                aliPay(item);
            }
            if (response instanceof OrderPayedResponse) {
                // Cleared first, so a repeated success event cannot query the same order again.
                orderId = null;
                ToastUtil.show("赠送成功");
                // Example: stored diamond 100, a matching card worth 50 and mIsEnterPush false
                // saves 150. With mIsEnterPush true, or no card in cardList matching cardId, the
                // stored value is left as it was.
                if (cardId > 6) {
                    for (RoomCard item : cardList) {
                        if (item.getId() == cardId) {
                            int diamond = Preference.getInt(this, "diamond");
                            if (!mIsEnterPush) {
                                Preference.saveInt(this, "diamond", diamond + item.getDiamond());
                                Log.e("TAG", "微信支付是否相加---" + (diamond + item.getDiamond()));
                            } else {
                                Log.e("TAG", "微信支付没有相加---" + diamond);
                            }
                            break;
                        }
                    }
                }
                // Sends the gift notice to receiveUser with the current cardId.
                sendMessage();
            }
        } else if (responseCode == UserView.DISCOUNT_CARD) {
            if (response instanceof DiscountCardListBean) {
                // Replaces the list, then opens the dialog for the tapped friend in userBean.
                discountCardList = ((DiscountCardListBean) response).discountCard;
                showCardSendDialog(cardId, userBean);
            }
        }
    }


    @Override
    public void failed(String failedInfo) {
        ToastUtil.show(failedInfo);
    }

    private DiscountCardSendDialog typeCardSendDialog;
    private TypeCardDiscountDialog typeCardDiscountDialog;
    private List<DiscountCardListBean.DiscountCardBean> discountCardList = new ArrayList<>();
    /**
     * An empty string means no discount card is chosen; this value is sent as the order's
     * disCardId.
     */
    private String disCardId = "";

    /**
     * Creates the dialog once and reuses it. Each call rebinds the card, user, discount list and
     * callback, then refreshes the display with CardType.
     */
    private void showCardSendDialog(int cardId, User user) {
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new DiscountCardSendDialog(this, com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
        }

        typeCardSendDialog.setDataAndEvent(cardId, user, discountCardList, new DiscountCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payType, int goodsId, User user, int discountCardSelectIndex) {
                if (payType == 1 || payType == 2) { //1为微信，2为支付宝，4为选择折扣卡
                    long useTimeCardBuy = Preference.getLong(CardZSActivity.this, "KEY_CARD_BUY_DIS_COUNT_CARD_ID_" + disCardId);
                    // Blocks the order only when a discount card is chosen, a nonzero cancel time
                    // is stored for it, and at most 15 minutes have passed since then. Example: a
                    // cancel 10 minutes ago stops the order, while one 20 minutes ago lets it
                    // through.
                    if (FormatUtil.isNotEmpty(disCardId) && useTimeCardBuy != 0 && System.currentTimeMillis() - useTimeCardBuy <= DISCOUNT_CARD_USER_TIME) {
                        ToastUtil.show("折扣卡已过期");
                        return;
                    }
                    // Kept for after payment, when success() and onEvent need the receiver.
                    receiveUser = user;
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("goodsId", goodsId);
                    properties.put("goodsType", "roomCard");
                    properties.put("receiveId", user.getUid());
                    properties.put("disCardId", disCardId);
                    if (payType == 1) {
                        userPresenter.createOrder(properties);
                    } else {
                        userPresenter.createAliOrder(properties);
                    }
                } else if (payType == 4) {
                    showTypeCardDiscountDialog(discountCardSelectIndex);
                }
            }
        });
        typeCardSendDialog.firstUpdata(CardType, discountCardList, cardId);
    }


    /**
     * Reuses one dialog instance. Position -1 leaves for the daily task screen and closes this
     * one. Any other position sets disCardId only if that card's isSel is true, otherwise clears
     * it to "", and passes the card to the send dialog.
     */
    private void showTypeCardDiscountDialog(int discountCardSelectIndex) {
        if (typeCardDiscountDialog == null) {
            typeCardDiscountDialog = new TypeCardDiscountDialog(this, com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
        }
        typeCardDiscountDialog.setDataAndEvent(CardType, discountCardSelectIndex, discountCardList, new TypeCardDiscountDialog.OnClickEvent() {
            @Override
            public void onConfirm(int position) {
                if (position == -1) {
                    DayTaskActivity.startActivity(CardZSActivity.this);
                    finish();
                    return;
                }
                boolean sel = discountCardList.get(position).isSel;
                disCardId = sel ? discountCardList.get(position).disCardId : "";
                if (typeCardSendDialog != null) {
                    typeCardSendDialog.updataDiscountInfo(discountCardList.get(position));
                }
            }
        });
    }

    private void getDiscountCard() {
        userPresenter.getDiscountCard();
    }

    private IWXAPI api;
    /**
     * Shared by order creation, the EVENT_PAY_SUCCESS handler and the Alipay Handler; success()
     * clears it once the paid result arrives.
     */
    private String orderId;
    private boolean mIsEnterPush = false;

    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // orderId was stored when the Alipay order reply arrived in success().
                        if (FormatUtil.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        ToastUtil.show("取消支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 注册微信支付
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 拉起微信支付
     */
    private void pay(OrderCreateResponse response) {
        regToWx();
        // Stored before launching WeChat, so the later EVENT_PAY_SUCCESS can query this order.
        orderId = response.getOrderId();
        PayReq request = new PayReq();//创建实例
        request.appId = response.getAppid();//响应参数
        request.partnerId = response.getPartnerid();//响应参数
        request.prepayId = response.getPrepayid();//响应参数
        request.packageValue = response.getPackagevalue();//响应参数
        request.nonceStr = response.getNoncestr();//响应参数
        request.timeStamp = response.getTimestamp();
        request.sign = response.getPaySign();//响应参数
        api.sendReq(request);//发起请求
    }

    /**
     * 拉起支付宝支付
     */
    private void aliPay(final OrderCreateAliResponse item) {

        // payV2 blocks until the user finishes. Its result map goes to mHandler as SDK_PAY_FLAG,
        // which returns the handling to the main thread.
        final String payInfo = item.getOrderInfo();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CardZSActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    private static final String TAG = "CardBuyActivity";
    /**
     * Sends the gift notice like the ask message, but with type sendCardNormal. A 200 reply posts
     * EVENT_CARD_SEND_ZS with the server time, and other codes post the parsed error. A thrown
     * exception is swallowed, so nothing is recorded.
     */
    private void sendMessage() {
        try {
            JSONObject msg = new JSONObject();
            msg.put("content", "【开播卡赠送消息】");
            msg.put("receiverId", receiveUser.getUid());
            msg.put("type", "sendCardNormal");
            msg.put("roomCardId", cardId);
            Log.d(TAG, "sendMessage: " + msg.toString());
            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", msg.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CARD_SEND_ZS, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }

    }


    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_card_zs;
    }
}
