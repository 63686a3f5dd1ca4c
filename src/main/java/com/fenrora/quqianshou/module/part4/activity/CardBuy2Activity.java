/*
 * Lists room cards cached as JSON in preferences on two tabs and runs their purchase for oneself
 * or as a gift. A buy button opens TypeCardBuyDialog, whose confirmation either starts the gift
 * chain (TypeCardZSDialog to find a recipient, then TypeCardSendDialog) or asks UserPresenter to
 * create a WeChat or Alipay order. The presenter answers through success/failed, keyed by UserView
 * constants: a created order launches the matching payment SDK, and a confirmed payment triggers a
 * server query. A successful query shows a toast, redraws the tab and, for gifts, sends a private
 * socket message. The fields orderId, isBuy, mCardId and receiveUser carry state between these
 * asynchronous steps, and EventBus brings payment, search and message-sent events back to the main
 * thread.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.RoomCard;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.TypeCardBuyDialog;
import com.fenrora.quqianshou.widget.TypeCardSendDialog;
import com.fenrora.quqianshou.widget.TypeCardZSDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for buying a room card for yourself or as a gift, paid through WeChat or Alipay. CardType
 * picks the tab: 0 uses cardList entries 0-2 and 1 uses entries 3-5; a tab whose entries are
 * missing shows no prices and its buy buttons do nothing.
 */
public class CardBuy2Activity extends BaseActivity implements UserView,View.OnClickListener {

    private ImageView iv_hy_type;
    /**
     * Tab 0 shows layout_fun1 and tab 1 shows layout_fun2; the hidden one is set INVISIBLE, so it
     * keeps its layout space.
     */
    private View layout_fun1,layout_fun2;
    private IWXAPI api;
    private static final String TAG= "CardBuyActivity";
    /**
     * Message.what tag that marks the Alipay result handed from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Id of the pending order. The Alipay branch of success and pay() set it before launching a
     * payment, and a successful APP_PAY_RESULT clears it. Both payment-success paths query the
     * server only while it is non-empty.
     */
    private String orderId;

    /**
     * True for an order placed from the buy dialog and false for one placed from the send dialog.
     * APP_PAY_RESULT reads it to pick the toast and to decide whether to send the gift message. A
     * second order started before the first resolves overwrites it.
     */
    private boolean isBuy;

    /**
     * The ...2 views show remaining time and the ...3 views show prices; both tabs reuse the same
     * six views.
     */
    private TextView tv_buy12,tv_buy13,tv_buy22,tv_buy23,tv_buy32,tv_buy33;
    private UserPresenter userPresenter;
    /**
     * Tab index, 0 or 1. parseIntent sets it from the intent and tab clicks change it; 3 *
     * CardType is the offset of the tab's first card in cardList.
     */
    private int CardType;

    /**
     * No cardType extra is added, so parseIntent falls back to tab 0.
     */
    public static void startActivity(Context context) {
        Intent starter = new Intent(context, CardBuy2Activity.class);
        context.startActivity(starter);
    }

    public static void startActivity(Context context,int cardtype) {
        Intent starter = new Intent(context, CardBuy2Activity.class);
        starter.putExtra("cardType",cardtype);
        context.startActivity(starter);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_card_buy2;
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitSystem) {
        // Always passes false, whatever the argument.
        super.setFitsSystemWindows(false);
    }

    /**
     * Id of the card whose buy button was tapped last; sendMessage puts it into the gift message.
     */
    private int mCardId;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // A tab click swaps the layouts and header image, stores the tab index, then calls
            // showPrice to rewrite the shared text views for that tab.
            case R.id.tag1:
                layout_fun1.setVisibility(View.VISIBLE);
                layout_fun2.setVisibility(View.INVISIBLE);
                ImageUtil.showImg(CardBuy2Activity.this, R.mipmap.ic_card_type12,iv_hy_type, false);
                CardType = 0;
                showPrice();
                break;
            case R.id.tag2:
                layout_fun1.setVisibility(View.INVISIBLE);
                layout_fun2.setVisibility(View.VISIBLE);
                ImageUtil.showImg(CardBuy2Activity.this, R.mipmap.ic_card_type_seven,iv_hy_type, false);
                CardType = 1;
                showPrice();
                break;
            case R.id.iv_buy1:
                // Button n of tab t uses cardList index 3*t + n - 1, and each guard breaks when
                // that index is missing. Example: with 4 cards on tab 1, iv_buy1 needs index 3 and
                // 4 > 3 passes, while iv_buy2 needs index 4 and 4 <= 4 breaks.
                if(cardList.size() <= 3 * CardType) break;
                if(CardType==1){

                    mCardId = cardList.get(3).getId();
                    showCardBuyDialog(cardList.get(3).getId());
                }else{

                    mCardId = cardList.get(0).getId();
                    showCardBuyDialog(cardList.get(0).getId());
                }
                break;
            case R.id.iv_buy2:
                if(cardList.size() <= 3 * CardType + 1) break;

                if(CardType==1){

                    mCardId = cardList.get(4).getId();
                    showCardBuyDialog(cardList.get(4).getId());
                }else{

                    mCardId = cardList.get(1).getId();
                    showCardBuyDialog(cardList.get(1).getId());
                }
                break;
            case R.id.iv_buy3:
                if(cardList.size() <= 3 * CardType + 2) break;
                if(CardType==1){

                    mCardId = cardList.get(5).getId();
                    showCardBuyDialog(cardList.get(5).getId());
                }else{

                    mCardId = cardList.get(2).getId();
                    showCardBuyDialog(cardList.get(2).getId());
                }
                break;
            default:
                break;
        }
    }

    private TypeCardBuyDialog typeCardBuyDialog;
    /**
     * The dialog is created once and reused; each call replaces its goods id and callback through
     * setDataAndEvent.
     */
    private void showCardBuyDialog(final int goodsId) {
        if(typeCardBuyDialog ==null){
            typeCardBuyDialog = new TypeCardBuyDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardBuyDialog.setDataAndEvent(goodsId, new TypeCardBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm(final int payType,int goodsId) {
                // Type 0 moves to the gift flow without creating an order. Types 1 and 2 create a
                // self-purchase order through WeChat or Alipay. Any other value does nothing.
                switch (payType){
                    case 0: //赠送
                        showCardZSDialog(goodsId);
                        break;
                    case 1: //微信
                    case 2: //支付宝
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", goodsId);
                        map.put("goodsType", "roomCard");
                        // Set before the request, so the later payed-result callback handles this
                        // as a purchase for oneself.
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

    private ArrayList<RoomCard> cardList;
    /**
     * Reads the cached card JSON array from preferences. If parsing fails, the exception is
     * swallowed and cardList keeps only the cards parsed before the failure, or stays empty; the
     * price display and buy buttons then skip the missing entries.
     */
    private void parseCard(){
        try {
            cardList = new ArrayList<>();
            String role = Preference.getString(this, "key_room_card");
            JSONArray jsonArray = new JSONArray(role);
            Gson gson2 = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element is turned back into a JSON string and mapped by Gson onto
                // RoomCard.
                RoomCard card = gson2.fromJson(jsonArray.get(i).toString(), RoomCard.class);
                cardList.add(card);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void initView() {
        // The presenter is attached and EventBus registered before any request can be made;
        // onDestroy undoes both.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        TextView header_title = findViewById(R.id.header_title);
        View base_header_back = findViewById(R.id.base_header_back);
        base_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("立即开播");

        iv_hy_type = findViewById(R.id.iv_hy_type);
        layout_fun1 = findViewById(R.id.layout_fun1);
        layout_fun2 = findViewById(R.id.layout_fun2);
        View tag1=findViewById(R.id.tag1),tag2=findViewById(R.id.tag2);
        View iv_buy1=findViewById(R.id.iv_buy1),iv_buy2=findViewById(R.id.iv_buy2),iv_buy3=findViewById(R.id.iv_buy3);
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
        // parseCard must come before performClick, because the tab click calls showPrice, which
        // reads cardList. performClick goes through onClick, so the starting tab gets the same
        // layout, image and price setup as a tap.
        parseCard();
        if(CardType==0){
            tag1.performClick();
        }else{
            tag2.performClick();
        }
        View tv_buy_free = findViewById(R.id.tag3);
        // The tag3 view is hidden when the key_open_free preference is true.
        if (Preference.getBoolean(this, "key_open_free")) {
            tv_buy_free.setVisibility(View.GONE);
        }

    }

    /**
     * Prices are filled only when all three of the tab's entries exist (size > 5 for tab 1, > 2
     * for tab 0); otherwise the price views are left unchanged.
     */
    private void showPrice(){
        // Both values are timestamps compared against System.currentTimeMillis(): tab 0 uses
        // key_three_time and tab 1 uses key_seven_time. While the time is still in the future, all
        // three remaining-time views show the same countdown; otherwise they show fixed text.
        long three = Preference.getLong(this, "key_three_time");
        long seven = Preference.getLong(this, "key_seven_time");
        if(CardType==1){
            if (cardList.size() > 5) {
                tv_buy13.setText(String.format("¥ %s元", cardList.get(3).getPrice()));
                tv_buy23.setText(String.format("¥ %s元", cardList.get(4).getPrice()));
                tv_buy33.setText(String.format("¥ %s元", cardList.get(5).getPrice()));
            }
            if (System.currentTimeMillis() < seven) {
                tv_buy12.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(seven)));
                tv_buy22.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(seven)));
                tv_buy32.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(seven)));
            } else {
                tv_buy12.setText(String.format("%s", "到期自动结束"));
                tv_buy22.setText(String.format("%s", "到期自动结束"));
                tv_buy32.setText(String.format("%s", "到期自动结束"));
            }
        }else{
            if (cardList.size() > 2) {
                tv_buy13.setText(String.format("¥ %s元", cardList.get(0).getPrice()));
                tv_buy23.setText(String.format("¥ %s元", cardList.get(1).getPrice()));
                tv_buy33.setText(String.format("¥ %s元", cardList.get(2).getPrice()));
            }
            if (System.currentTimeMillis() < three) {
                tv_buy12.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(three)));
                tv_buy22.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(three)));
                tv_buy32.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(three)));
            } else {
                tv_buy12.setText(String.format("%s", "到期自动结束"));
                tv_buy22.setText(String.format("%s", "到期自动结束"));
                tv_buy32.setText(String.format("%s", "到期自动结束"));
            }
        }
    }

    private TypeCardZSDialog typeCardZSDialog;
    /**
     * Second step of the gift flow; the dialog is reused. The recipient search goes out as
     * EVENT_CARD_ZS_DIALOG_SEARCH, and its result comes back through success under
     * GET_MAIN_PAGE_DETAIL.
     */
    private void showCardZSDialog(final int goodsId) {
        if(typeCardZSDialog ==null){
            typeCardZSDialog = new TypeCardZSDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardZSDialog.setDataAndEvent(goodsId, new TypeCardZSDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payType, final User user) {
                showCardSendDialog(payType, user);
            }
        });
    }

    private TypeCardSendDialog typeCardSendDialog;
    private void showCardSendDialog(final int payType, final User user) {
        if(typeCardSendDialog ==null){
            typeCardSendDialog = new TypeCardSendDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardSendDialog.setDataAndEvent(payType, user, new TypeCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payType, int goodsId,final User user) {
                // Type 0 does nothing at this step. Types 1 and 2 create a gift order carrying the
                // recipient's uid as receiveId.
                switch (payType){
                    case 0: //赠送
                        break;
                    case 1: //微信
                    case 2: //支付宝
                        // Kept so that sendMessage and the EVENT_CARD_SEND handler know the
                        // recipient once payment is confirmed.
                        receiveUser = user;
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", goodsId);
                        map.put("goodsType", "roomCard");
                        map.put("receiveId", user.getUid());
                        isBuy = false;
                        if (payType == 1) {
                            userPresenter.createOrder(map);
                        } else {
                            userPresenter.createAliOrder(map);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case CustomEvent.EVENT_PAY_SUCCESS:
                // This is the WeChat path's server check; it is skipped when no order is pending.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case CustomEvent.EVENT_CARD_ZS_DIALOG_SEARCH:
                // The search text from the recipient dialog becomes a getMainPage request, whose
                // answer is routed back into that dialog by success.
                userPresenter.getMainPage(customEvent.getContent(), UserView.GET_MAIN_PAGE_DETAIL);
                break;
                case CustomEvent.EVENT_CARD_SEND: //发送消息成功
                    // Posted by sendMessage's socket callback with the server time. It stores the
                    // gift locally with mCurSureCardId, the card id captured when the message was
                    // built, because mCardId can change with later taps.
                    MessageDatabaseManager.INSTANCE.insertSendCardMessage(receiveUser, customEvent.getTime(), mCurSureCardId);
                    break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with initView: the presenter is detached and the EventBus subscription removed
        // before the activity goes away.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // Falls back to tab 0 when the extra is absent.
        CardType = getIntent().getIntExtra("cardType",0);
    }


    @Override
    public void success(int type, Object data) {
        switch (type) {
            case UserView.APP_PAY_ORDER_ALI:
                if (data instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse aliResponse = (OrderCreateAliResponse) data;
                    // Stored before the SDK launches, so mHandler can query this order once Alipay
                    // reports success.
                    orderId = aliResponse.getOrderId();
                    aliPay(aliResponse);
                }
                break;
            case UserView.APP_PAY_ORDER:
                if (data instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) data);
                }
                break;
            // Clearing orderId stops a repeated payment-success event from querying the same order
            // again. showPrice then re-reads the expiry preferences and redraws the current tab.
            case UserView.APP_PAY_RESULT:
                if (data instanceof OrderPayedResponse) {
                    orderId = null;
                    if (isBuy) {
                        ToastUtil.show("购买成功");
                    } else {
                        ToastUtil.show("赠送成功");
                        sendMessage();
                    }
                    showPrice();
                }
                break;
            case UserView.GET_MAIN_PAGE_DETAIL:
                if(data instanceof MainPageResponse){
                    MainPageResponse userInfoResponse = (MainPageResponse) data;
                    // A search result reaches the recipient dialog only while it is showing;
                    // otherwise it is dropped.
                    if(typeCardZSDialog!=null&&typeCardZSDialog.isShowing()){
                        typeCardZSDialog.setData(userInfoResponse);
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String errorMsg) {
        ToastUtil.show(errorMsg);
        // Every presenter error is shown as a toast. If the recipient dialog is open, it also
        // receives null in place of a search result.
        if(typeCardZSDialog!=null&&typeCardZSDialog.isShowing()){
            typeCardZSDialog.setData(null);
        }
    }

    private void regToWx() {
        // A new API object is created and registered on every WeChat payment.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Copies the fields of the server-created order into a PayReq and hands it to WeChat. The
     * outcome is not read here; the EVENT_PAY_SUCCESS branch of onEvent does the server check.
     */
    private void pay(OrderCreateResponse data) {
        regToWx();
        orderId = data.getOrderId();
        PayReq request = new PayReq();
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = data.getPackagevalue();
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        request.sign = data.getPaySign();
        api.sendReq(request);
    }

    private void aliPay(final OrderCreateAliResponse aliResponse) {
        final String orderInfo = aliResponse.getOrderInfo();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CardBuy2Activity.this);
                // payV2 waits for the payment to finish, so its result map is passed to mHandler,
                // which handles it on the main looper.
                Map<String, String> result = alipay.payV2(orderInfo, true);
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

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // Only the result status decides the outcome here.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 向服务端查询订单支付结果
                    if(FormatUtil.isNotEmpty(orderId)) {
                        userPresenter.getAliPayedResult(orderId);
                    }
                } else {
                    // Any status other than success leads to this toast, failures included.
                    ToastUtil.show("取消支付");
                }
            }
        }
    };

    private int mCurSureCardId;
    private User receiveUser;
    /**
     * Builds a private-message JSON and sends it through the Pomelo client. The reply is parsed as
     * BaseResponse: code 200 posts EVENT_CARD_SEND with the server time, and any other code posts
     * a socket error event. Posting through EventBus puts the local database write on the main
     * thread. Any exception while building or sending is swallowed, and no message goes out.
     */
    private void sendMessage() {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("content", "【开播卡赠送消息】");
            jsonParam.put("receiverId", receiveUser.getUid());
            jsonParam.put("type", "sendCardNormal");
            jsonParam.put("roomCardId", mCardId);
            // Snapshot of the gifted card id for the EVENT_CARD_SEND handler to record.
            mCurSureCardId = mCardId;
            Log.d(TAG, "sendMessage: " + jsonParam.toString());
            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", jsonParam.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message msg) {
                    Gson gson = new Gson();
                    BaseResponse base = gson.fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    if (base.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CARD_SEND, base.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(base.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
