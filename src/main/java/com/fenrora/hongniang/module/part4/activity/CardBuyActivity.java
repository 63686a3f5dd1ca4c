/*
 * Lets the user buy a room card for themselves or as a gift, paying through WeChat or Alipay, and
 * shows prices and remaining time for two groups of cards. The tab chosen in onClick sets
 * CardType, which picks entries 0–2 or 3–5 of cardList (loaded from a raw JSON resource) for both
 * the price labels and the buy buttons. A buy button opens a chain of dialogs whose confirm
 * callbacks build an order map and pass it to UserPresenter. Presenter answers come back through
 * success() and failed(), and EventBus events come back through onEvent(). The fields orderId,
 * isBuy and receiveUser carry one purchase from order creation through payment to the final toast
 * and, for gifts, the private message.
 */
package com.fenrora.hongniang.module.part4.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.RoomCard;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeCardBuyDialog;
import com.fenrora.hongniang.widget.TypeCardSendDialog;
import com.fenrora.hongniang.widget.TypeCardZSDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the presenter's view and as the click listener for the two tabs and the three buy
 * buttons.
 */
public class CardBuyActivity  extends BaseActivity implements UserView,View.OnClickListener {

    private static final String TAG = "CardBuyActivity";

    private View         layout_fun1;
    private View         layout_fun2;

    private TextView     tv_buy12;
    private TextView     tv_buy22;
    private TextView     tv_buy32;

    private TextView     tv_buy13;
    private TextView     tv_buy23;
    private TextView     tv_buy33;

    private ImageView      iv_hy_type;

    private UserPresenter userPresenter;
    private TypeCardBuyDialog  typeCardBuyDialog;
    private TypeCardZSDialog   typeCardZSDialog;
    private TypeCardSendDialog typeCardSendDialog;

    /**
     * True for a purchase for oneself and false for a gift; set when an order is requested, then
     * read when the paid result arrives to choose the toast and whether to send the gift message.
     */
    private boolean isBuy;
    /**
     * Card catalogue in file order; the code reads entries 0 to 5, the first three for tab one and
     * the next three for tab two.
     */
    private ArrayList<RoomCard> cardList;
    /**
     * 0 selects the first tab's cards and the three-day expiry, 1 selects the second tab's cards
     * and the seven-day expiry; its starting value comes from the intent extra.
     */
    private int CardType;
    /**
     * Id of the order awaiting payment; set by pay() or aliPay() and cleared once a paid result
     * arrives, so a later payment event with no pending order does not query again.
     */
    private String orderId;
    /**
     * Gift recipient chosen in the send dialog; sendMessage() and the 60006 event read its id,
     * nickname and avatar.
     */
    private User  receiveUser;
    private IWXAPI api;
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success is only confirmed by asking the server for the order's paid
                        // state; the answer comes back in success().
                        if (FormatUtil.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        ToastUtil.show(CardBuyActivity.this, "取消支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Opens on the first tab, because parseIntent falls back to cardType 0.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CardBuyActivity.class));
    }

    public static void startActivity(Context context, int cardType) {
        Intent intent = new Intent(context, CardBuyActivity.class);
        intent.putExtra("cardType", cardType);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the requested value and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //三日
            case R.id.tag1:
                layout_fun1.setVisibility(View.VISIBLE);
                layout_fun2.setVisibility(View.INVISIBLE);
                ImageUtil.showImg(this, R.drawable.ic_card_type12, iv_hy_type, false);
                // Set the tab before calling showPrice(), which reads CardType to choose the card
                // entries and the expiry time.
                CardType = 0;
                showPrice();
                break;
            //七日
            case R.id.tag2:
                layout_fun1.setVisibility(View.INVISIBLE);
                layout_fun2.setVisibility(View.VISIBLE);
                ImageUtil.showImg(this, R.drawable.ic_card_type3, iv_hy_type, false);
                CardType = 1;
                showPrice();
                break;

            case R.id.iv_buy1:
                // Buttons map to list positions by tab: with CardType 1, buttons one to three use
                // entries 3, 4 and 5; otherwise they use 0, 1 and 2.
                if (CardType == 1) {
                    showCardBuyDialog(cardList.get(3).getId());
                } else {
                    showCardBuyDialog(cardList.get(0).getId());
                }
                break;
            case R.id.iv_buy2:
                if (CardType == 1) {
                    showCardBuyDialog(cardList.get(4).getId());
                } else {
                    showCardBuyDialog(cardList.get(1).getId());
                }
                break;
            case R.id.iv_buy3:
                if (CardType == 1) {
                    showCardBuyDialog(cardList.get(5).getId());
                } else {
                    showCardBuyDialog(cardList.get(2).getId());
                }
                break;
        }
    }

    private void showCardBuyDialog(int id) {
        // The dialog is created once and reused; each call rebinds the card id and the confirm
        // callback.
        if (typeCardBuyDialog == null) {
            typeCardBuyDialog = new TypeCardBuyDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardBuyDialog.setDataAndEvent(id, new TypeCardBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payType, int id) {
                // payType 0 starts the gift flow; 1 and 2 buy for oneself with the same goods map,
                // 1 through createOrder and 2 through createAliOrder.
                switch (payType) {
                    case 0:
                        //赠送
                        showCardZSDialog(id);
                        break;
                    case 1:
                    case 2:
                        //购买
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", id);
                        map.put("goodsType", "roomCard");
                        // Set before the request so the paid-result handling in success() treats
                        // this order as a purchase.
                        isBuy = true;
                        if (payType == 1) {
                            userPresenter.createOrder(map);
                        } else {
                            userPresenter.createAliOrder(map);
                        }
                        break;
                }
            }
        });
    }

    private void parseCard() {
        try {
            // A fresh list on each call; if reading or parsing throws, the list keeps only the
            // cards added before the failure.
            cardList = new ArrayList<>();
            InputStream inputStream = getResources().openRawResource(R.raw.roomcard);
            // The buffer is sized from available() and filled with a single read, and the whole
            // resource is then parsed as one JSON array string.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String result = new String(buffer);

            JSONArray jsonArray = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element is turned back into text and mapped to a RoomCard by Gson.
                RoomCard roomCard = gson.fromJson(jsonArray.get(i).toString(), RoomCard.class);
                cardList.add(roomCard);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // This registration is undone in onDestroy(); events arrive in onEvent() on the main
        // thread.
        EventBus.getDefault().register(this);
        TextView tv_title = findViewById(R.id.header_title);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_title.setText("立即开播");

        iv_hy_type = findViewById(R.id.iv_hy_type);

        layout_fun1 = findViewById(R.id.layout_fun1);
        layout_fun2 = findViewById(R.id.layout_fun2);

        View tag1 = findViewById(R.id.tag1);
        View tag2 = findViewById(R.id.tag2);
        View iv_buy1 = findViewById(R.id.iv_buy1);
        View iv_buy2 = findViewById(R.id.iv_buy2);
        View iv_buy3 = findViewById(R.id.iv_buy3);

        tag1.setOnClickListener(this);
        tag2.setOnClickListener(this);
        iv_buy1.setOnClickListener(this);
        iv_buy2.setOnClickListener(this);
        iv_buy3.setOnClickListener(this);

        tv_buy12 = findViewById(R.id.tv_buy12);
        tv_buy22 = findViewById(R.id.tv_buy22);
        tv_buy32 = findViewById(R.id.tv_buy32);

        tv_buy13 = findViewById(R.id.tv_buy13);
        tv_buy23 = findViewById(R.id.tv_buy23);
        tv_buy33 = findViewById(R.id.tv_buy33);

        // Cards must be loaded before the tab click below, because showPrice() reads cardList.
        parseCard();

        // performClick() runs onClick(), so the starting tab gets the same visibility, image and
        // prices as a tap.
        if (CardType == 0) {
            tag1.performClick();
        } else {
            tag2.performClick();
        }
    }

    private void showPrice() {
        // Both expiry times are read as epoch milliseconds and compared with the current time; the
        // three-day value applies to CardType 0 and the seven-day value to CardType 1.
        long time3 = Preference.getLong(this, "key_three_time");
        long time7 = Preference.getLong(this, "key_seven_time");
        if (CardType == 1) {
            tv_buy13.setText(String.format("¥ %s元", cardList.get(3).getPrice()));
            tv_buy23.setText(String.format("¥ %s元", cardList.get(4).getPrice()));
            tv_buy33.setText(String.format("¥ %s元", cardList.get(5).getPrice()));

            // Example: if key_seven_time is one hour ahead, all three rows show the remaining time
            // from formatLeftTime3; once that time has passed, they show the fixed end text.
            if (System.currentTimeMillis() < time7) {
                tv_buy12.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(time7)));
                tv_buy22.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(time7)));
                tv_buy32.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(time7)));
            } else {
                tv_buy12.setText(String.format("%s", "到期自动结束"));
                tv_buy22.setText(String.format("%s", "到期自动结束"));
                tv_buy32.setText(String.format("%s", "到期自动结束"));
            }

        } else {
            tv_buy13.setText(String.format("¥ %s元", cardList.get(0).getPrice()));
            tv_buy23.setText(String.format("¥ %s元", cardList.get(1).getPrice()));
            tv_buy33.setText(String.format("¥ %s元", cardList.get(2).getPrice()));

            if (System.currentTimeMillis() < time3) {
                tv_buy12.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(time3)));
                tv_buy22.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(time3)));
                tv_buy32.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(time3)));
            } else {
                tv_buy12.setText(String.format("%s", "到期自动结束"));
                tv_buy22.setText(String.format("%s", "到期自动结束"));
                tv_buy32.setText(String.format("%s", "到期自动结束"));
            }
        }
    }

    private void showCardZSDialog(int id) {
        // Uses the same create-once-and-rebind pattern as the buy dialog; its confirm passes the
        // chosen card and recipient on to the send dialog.
        if (typeCardZSDialog == null) {
            typeCardZSDialog = new TypeCardZSDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardZSDialog.setDataAndEvent(id, new TypeCardZSDialog.OnClickEvent() {
            @Override
            public void onConfirm(int id, User user) {
                showCardSendDialog(id, user);
            }
        });
    }

    private void showCardSendDialog(int id, User user) {
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new TypeCardSendDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardSendDialog.setDataAndEvent(id, user, new TypeCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payType, int id, User user) {
                // Only payTypes 1 and 2 place an order; any other value does nothing.
                switch (payType) {
                    case 1:
                    case 2:
                        receiveUser = user;
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", id);
                        map.put("goodsType", "roomCard");
                        // receiveId marks the order as a gift to this user, and isBuy is cleared
                        // so that the paid result triggers sendMessage().
                        map.put("receiveId", user.getUid());
                        isBuy = false;
                        if (payType == 1) {
                            userPresenter.createOrder(map);
                        } else {
                            userPresenter.createAliOrder(map);
                        }
                        break;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Event codes are posted from elsewhere; each case only reacts to the payload shown here.
        switch (event.getType()) {

            // Posted by sendMessage() after the server accepts the gift message. Stores a local
            // message record with the recipient's details, the server time, and the sender's name,
            // avatar and gender from preferences.
            case 60006: {
                com.fenrora.hongniang.response.socketResponse.Message message = new com.fenrora.hongniang.response.socketResponse.Message();
                message.setUid(Preference.getString(this, "userId"));
                message.setOtherId(receiveUser.getUid());
                message.setTime(event.getTime());
                message.setNickName(receiveUser.getNickName());
                message.setAvatar(receiveUser.getAvatar());
                message.setType("sendCardNormal");
                message.setContent("【开播卡赠送消息】");
                message.setOtherNickName(Preference.getString(this, "userName"));
                message.setOtherAvatar(Preference.getString(this, "avatar"));
                message.setGender(Preference.getInt(this, "userGender"));
                message.setMsgType(1002);
                message.insert();
                break;
            }

            // Starts the paid-state query for the pending order; skipped when no order is pending.
            case 20004: {
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            }
            case 60004: {
                // Looks up a user from the event content; the result returns under request code
                // 10003 and fills the gift dialog if it is still showing.
                userPresenter.getMainPage(event.getContent(), 10003);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undo the attach and register calls made in initView().
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // A missing extra gives 0, the first tab.
        CardType = getIntent().getIntExtra("cardType", 0);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_card_buy;
    }

    @Override
    public void success(int requestCode, Object arg) {
        switch (requestCode) {
            case 10003:
                // Applied only while the gift dialog is open; otherwise the response is dropped.
                if (arg instanceof MainPageResponse) {
                    MainPageResponse mainPageResponse = (MainPageResponse) arg;
                    if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
                        typeCardZSDialog.setData(mainPageResponse);
                    }
                }
                break;
            // An OrderCreateResponse here starts the WeChat payment.
            case 10061:
                if (arg instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) arg);
                }
                break;
            // Both codes share the paid-result handling below; 10063 also starts Alipay when it
            // carries an OrderCreateAliResponse.
            case 10062:
            case 10063:
                if (requestCode == 10063) {
                    if (arg instanceof OrderCreateAliResponse) {
                        aliPay((OrderCreateAliResponse) arg);
                    }
                }
                // A paid result ends the order: orderId is cleared, the toast distinguishes a
                // purchase from a gift, gifts also send the private message, and prices and
                // remaining times are refreshed.
                if (arg instanceof OrderPayedResponse) {
                    orderId = null;
                    if (isBuy) {
                        ToastUtil.show(this, "购买成功");
                    } else {
                        ToastUtil.show(this, "赠送成功");
                        sendMessage();
                    }
                    showPrice();
                }
                break;
        }
    }

    @Override
    public void failed(String result) {
        ToastUtil.show(this, result);
        // On failure, the open gift dialog is given null data instead of a user page.
        if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
            typeCardZSDialog.setData(null);
        }
    }

    private void regToWx() {
        // A new API object is created and registered on every payment, right before the request is
        // sent.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void pay(OrderCreateResponse response) {
        regToWx();
        // Stored before sending so the later payment event can query this order.
        orderId = response.getOrderId();
        // Fields are copied one-to-one from the server's order response into the WeChat pay
        // request.
        PayReq req = new PayReq();
        req.appId = response.getAppid();
        req.partnerId = response.getPartnerid();
        req.prepayId = response.getPrepayid();
        req.packageValue = response.getPackagevalue();
        req.nonceStr = response.getNoncestr();
        req.timeStamp = response.getTimestamp();
        req.sign = response.getPaySign();
        api.sendReq(req);
    }

    private void aliPay(OrderCreateAliResponse response) {
        orderId = response.getOrderId();
        final String orderInfo = response.getOrderInfo();

        // payV2 blocks until the Alipay flow finishes, so it runs on its own thread and hands the
        // result map to mHandler as an SDK_PAY_FLAG message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CardBuyActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sends the gift notice to the recipient over the socket client. On success (code 200) the
     * reply becomes event 60006 with the server time; otherwise it becomes event 15002 with the
     * parsed error text.
     */
    private void sendMessage() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", "【开播卡赠送消息】");
            // receiverId comes from the recipient chosen in the send dialog.
            jsonObject.put("receiverId", receiveUser.getUid());
            jsonObject.put("type", "sendCardNormal");
            Log.d(TAG, "sendMessage: " + jsonObject.toString());
            XQApplication.getClient(this).request("hall.hallHandler.sendPrivate", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(60006, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
