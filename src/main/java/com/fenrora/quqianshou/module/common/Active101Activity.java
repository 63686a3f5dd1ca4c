/*
 * Runs a limited-time promotion page that lists room cards read from preferences and lets the user
 * buy one or give one to another user, paying through WeChat or Alipay. initView builds two card
 * groups from parseCard and wires every button to the buy dialog or the gift dialog chain. The
 * dialogs create orders through UserPresenter, and the results come back in success(), which
 * starts WeChat pay, Alipay on a worker thread (answered through mHandler) or an external app.
 * Fields such as mExtraID, isBuy, orderId and receiveUser carry one flow's state across these
 * callbacks, so starting a new order overwrites them.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fenrora.commonlibrary.utils.CommonUtils;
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
 * Also acts as the presenter's view: UserPresenter reports every order, payment and user lookup
 * back through success(type, resp) or failed(msg).
 */
public class Active101Activity extends BaseActivity implements UserView {

    /**
     * Message.what value that tags the Alipay result map posted from the payment thread, so
     * mHandler can recognise it.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Used only as the tag of the debug log in sendMessage.
     */
    private static final String TAG = "CardBuyActivity";
    /**
     * 当前选中的卡ID
     */
    private int mExtraID;
    /**
     * Each dialog is created lazily on first use and then reused, with fresh data and callbacks
     * set every time it is opened.
     */
    private TypeCardBuyDialog typeCardBuyDialog;
    private TypeCardZSDialog typeCardZSDialog;
    private TypeCardSendDialog typeCardSendDialog;
    /**
     * Attached in initView and detached in onDestroy, so presenter callbacks only reach a live
     * activity.
     */
    private UserPresenter userPresenter;
    //true 为购买，false 为赠送
    private boolean isBuy;
    /**
     * Set when a WeChat or Alipay order is created and cleared when a paid result arrives;
     * pay-result queries run only while it is non-empty.
     */
    private String orderId;
    /**
     * Gift recipient, set when the send dialog is confirmed; read by sendMessage and again when
     * the EVENT_CARD_SEND event is stored.
     */
    private User receiveUser;
    private LinearLayout layout_group1;
    private LinearLayout layout_group2;
    /**
     * Computed once in initView, so a page left open does not notice when the promotion window
     * starts or ends.
     */
    private boolean isOpen;
    private IWXAPI api;
    /**
     * Copy of mExtraID taken when the gift message is sent, so the later EVENT_CARD_SEND record
     * uses that card even if mExtraID has changed since.
     */
    private int mCurSureCardId;
    /**
     * All parsed cards; cardList1 holds ids 10–12 and cardList2 ids 7–9. All three are filled by
     * parseCard before initView builds the rows.
     */
    private ArrayList<RoomCard> cardList;
    private ArrayList<RoomCard> cardList1;
    private ArrayList<RoomCard> cardList2;

    /**
     * 当前是否进入推流
     * true 时支付成功后不在本地增加钻石，false 时增加
     */
    private boolean mIsEnterPush = false;

    /**
     * Ignores the argument and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Needs no extras because parseIntent reads nothing from the intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, Active101Activity.class);
        context.startActivity(intent);
    }


    @Override
    public int layoutResId() {
        return R.layout.activity_101;
    }

    @Override
    public void parseIntent() {

    }

    /**
     * Registers the presenter and EventBus before any dialog can fire. parseCard must run before
     * the two row loops, because they read cardList1 and cardList2.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View header_back = findViewById(R.id.back);
        TextView header_title = findViewById(com.push.R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("十月献礼·平安中秋");


        TextView tv_info= findViewById(R.id.tv_info);
        // Bounds are inclusive: with start 1000 and end 2000, a current time of 1500 or 2000 opens
        // the page, while 2001 leaves isOpen false.
        long timeStart = Preference.getLong(this,"key_time_start");
        long timeEnd = Preference.getLong(this,"key_time_end");

        tv_info.setText(String.format("活动时间：%s - %s",FormatUtil.formatTime55(timeStart),FormatUtil.formatTime55(timeEnd)));
        if(System.currentTimeMillis()>=timeStart&& System.currentTimeMillis()<=timeEnd) {
            isOpen = true;
        }

        layout_group1= findViewById(R.id.layout_group1);
        layout_group2= findViewById(R.id.layout_group2);

        ImageView iv_p1= findViewById(R.id.iv_p1);
        ImageView iv_p2= findViewById(R.id.iv_p2);
        ImageView iv_p3= findViewById(R.id.iv_p3);
        ImageView iv_p4= findViewById(R.id.iv_p4);
        ImageView iv_p5= findViewById(R.id.iv_p5);
        ImageUtil.showImg(this,R.mipmap.ic_101_t1, iv_p1,false);
        ImageUtil.showImg(this,R.mipmap.ic_101_t2, iv_p2,false);
        ImageUtil.showImg(this,R.mipmap.ic_101_t3, iv_p3,false);
        ImageUtil.showImg(this,R.mipmap.ic_101_t4, iv_p4,false);
        ImageUtil.showImg(this,R.mipmap.ic_101_t5, iv_p5,false);
        // Only users whose stored userGender is 1 see the p4 picture and the second card group.
        // Its rows are still inflated further down, just inside a hidden layout.
        if(Preference.getInt(this,"userGender")!=1){
            iv_p4.setVisibility(View.GONE);
            layout_group2.setVisibility(View.GONE);
        }
        parseCard();

        // One item_101 row per card in the first group. The card id is stored as each button's tag
        // so the shared listeners can read it back.
        for(int i=0;i<cardList1.size();i++){
            RoomCard item = cardList1.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_101,null);

            View item_bg = itemView.findViewById(R.id.item_bg);
            ImageView item_icon = itemView.findViewById(R.id.item_icon);

            TextView tv_info1= itemView.findViewById(R.id.tv_info1);
            TextView tv_info2= itemView.findViewById(R.id.tv_info2);
            TextView tv_info3= itemView.findViewById(R.id.tv_info3);

            TextView item_fun1= itemView.findViewById(R.id.item_fun1);
            TextView item_fun2= itemView.findViewById(R.id.item_fun2);
            tv_info2.setText("x"+item.getDiamond());
            tv_info3.setText("￥"+item.getPrice());
            TextView item_zk= itemView.findViewById(R.id.item_zk);
            // The discount label text is always set, but it is made visible only when the discount
            // is non-empty.
            item_zk.setText(item.getDiscount()+"折");
            if(FormatUtil.isNotEmpty(item.getDiscount())) {
                item_zk.setVisibility(View.VISIBLE);
            }

            item_fun1.setTag(item.getId());
            item_fun2.setTag(item.getId());
            // item_fun1 opens the gift flow and item_fun2 the buy dialog. Both refuse with a toast
            // outside the promotion window.
            item_fun1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isOpen){
                        ToastUtil.show("活动未开始或已结束");
                        return;
                    }
                    // The tag holds a boxed Integer from setTag, and the cast unboxes it back to
                    // the card id.
                    int id =(int)v.getTag();
                    showCardZSDialog(id);
                }
            });
            item_fun2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isOpen){
                        ToastUtil.show("活动未开始或已结束");
                        return;
                    }
                    int id =(int)v.getTag();
                    showCardBuyDialog(id);
                }
            });

            // Ids 10, 11 and 12 map to three, six and twelve months, each with its own icon,
            // colour and background; parseCard guarantees this group only ever holds those ids.
            switch (item.getId()){
                case 10:
                    ImageUtil.showImg(this,R.mipmap.ic_101_7k1, item_icon,false);
                    tv_info1.setText("免费开播三个月");
                    tv_info1.setTextColor(Color.parseColor("#14DF7E"));
                    item_fun2.setTextColor(Color.parseColor("#14DF7E"));

                    item_bg.setBackgroundResource(R.drawable.bg_101_zk1);
                    break;
                case 11:
                    ImageUtil.showImg(this,R.mipmap.ic_101_7k2, item_icon,false);
                    tv_info1.setText("免费开播六个月");
                    tv_info1.setTextColor(Color.parseColor("#FF6EA5"));
                    item_fun2.setTextColor(Color.parseColor("#FF6EA5"));

                    item_bg.setBackgroundResource(R.drawable.bg_101_zk2);
                    break;
                case 12:
                    ImageUtil.showImg(this,R.mipmap.ic_101_7k3, item_icon,false);
                    tv_info1.setText("免费开播十二个月");
                    tv_info1.setTextColor(Color.parseColor("#A86EF8"));
                    item_fun2.setTextColor(Color.parseColor("#A86EF8"));

                    item_bg.setBackgroundResource(R.drawable.bg_101_zk3);
                    break;
            }
            layout_group1.addView(itemView);

        }

        // Builds the second group the same way for ids 7–9, except that the row background is left
        // as it is in the layout.
        for(int i=0;i<cardList2.size();i++){
            RoomCard item = cardList2.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_101,null);

            ImageView item_icon = itemView.findViewById(R.id.item_icon);
            TextView tv_info1= itemView.findViewById(R.id.tv_info1);
            TextView tv_info2= itemView.findViewById(R.id.tv_info2);
            TextView tv_info3= itemView.findViewById(R.id.tv_info3);

            TextView item_fun1= itemView.findViewById(R.id.item_fun1);
            TextView item_fun2= itemView.findViewById(R.id.item_fun2);
            TextView item_zk= itemView.findViewById(R.id.item_zk);
            item_zk.setText(item.getDiscount()+"折");
            if(FormatUtil.isNotEmpty(item.getDiscount())) {
                item_zk.setVisibility(View.VISIBLE);
            }

            tv_info2.setText("x"+item.getDiamond());
            tv_info3.setText("￥"+item.getPrice());

            item_fun1.setTag(item.getId());
            item_fun2.setTag(item.getId());
            item_fun1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isOpen){
                        ToastUtil.show("活动未开始或已结束");
                        return;
                    }
                    int id =(int)v.getTag();
                    showCardZSDialog(id);
                }
            });
            item_fun2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isOpen){
                        ToastUtil.show("活动未开始或已结束");
                        return;
                    }
                    int id =(int)v.getTag();
                    showCardBuyDialog(id);
                }
            });

            switch (item.getId()){
                case 7:
                    ImageUtil.showImg(this,R.mipmap.ic_101_3k1, item_icon,false);
                    tv_info1.setText("免费开播三个月");
                    tv_info1.setTextColor(Color.parseColor("#14DF7E"));
                    item_fun2.setTextColor(Color.parseColor("#14DF7E"));
                    break;
                case 8:
                    ImageUtil.showImg(this,R.mipmap.ic_101_3k2, item_icon,false);
                    tv_info1.setText("免费开播六个月");
                    tv_info1.setTextColor(Color.parseColor("#FF6EA5"));
                    item_fun2.setTextColor(Color.parseColor("#FF6EA5"));
                    break;
                case 9:
                    ImageUtil.showImg(this,R.mipmap.ic_101_3k3, item_icon,false);
                    tv_info1.setText("免费开播十二个月");
                    tv_info1.setTextColor(Color.parseColor("#A86EF8"));
                    item_fun2.setTextColor(Color.parseColor("#A86EF8"));
                    break;
            }
            layout_group2.addView(itemView);

        }

    }

    /**
     * Reads a JSON array string from the key_room_card preference and turns each element into a
     * RoomCard with Gson. Example: ids [7, 10, 3] give cardList1 [10], cardList2 [7] and all three
     * in cardList. The lists are created before parsing, so if any exception is thrown (missing or
     * malformed JSON) they stay non-null and keep whatever was added before the failure.
     */
    private void parseCard(){
        try{
            cardList = new ArrayList<>();
            cardList1 = new ArrayList<>();
            cardList2 = new ArrayList<>();
            String cardMsg = Preference.getString(this,"key_room_card");
            JSONArray ja = new JSONArray(cardMsg);
            Gson gson = new Gson();
            for(int i=0;i<ja.length();i++){
                RoomCard item = gson.fromJson(ja.get(i).toString(), RoomCard.class);
                if(item.getId()>=10&&item.getId()<=12)
                    cardList1.add(item);
                if(item.getId()>=7&&item.getId()<=9)
                    cardList2.add(item);
                cardList.add(item);
            }
        }catch (Exception e){
        }
    }

    /**
     * Sets the reused buy dialog's card and callback. payType 0 switches to the gift flow, 1
     * creates a WeChat order (answered as APP_PAY_ORDER), and 2 creates an Alipay order (answered
     * as APP_PAY_ORDER_ALI). isBuy true makes the final toast read as a purchase.
     */
    private void showCardBuyDialog(int id) {
        if (typeCardBuyDialog == null) {
            typeCardBuyDialog = new TypeCardBuyDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardBuyDialog.setDataAndEvent2(id, new TypeCardBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payType, int id) {
                mExtraID = id;
                if (payType == 0) {
                    showCardZSDialog(mExtraID);
                    return;
                }
                if (payType == 1) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", id);
                    params.put("goodsType", "roomCard");
                    isBuy=true;
                    userPresenter.createOrder(params);
                } else if (payType == 2) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", id);
                    params.put("goodsType", "roomCard");
                    isBuy=true;
                    userPresenter.createAliOrder(params);
                }
            }
        });
    }

    /**
     * Records the card id, then hands the dialog's confirm result (the first value plus the chosen
     * user) to showCardSendDialog as the card id and recipient.
     */
    private void showCardZSDialog(int id) {
        this.mExtraID = id;
        if (typeCardZSDialog == null) {
            typeCardZSDialog = new TypeCardZSDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardZSDialog.setDataAndEvent(id, new TypeCardZSDialog.OnClickEvent() {
            @Override
            public void onConfirm(int type, User user) {
                showCardSendDialog(type, user);
            }
        });
    }

    /**
     * Final gift step: type 1 pays through WeChat and type 2 through Alipay, with receiveId naming
     * the recipient. Any other type does nothing. isBuy false makes a paid result trigger the gift
     * message.
     */
    private void showCardSendDialog(int id, User user) {
        this.mExtraID = id;
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new TypeCardSendDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardSendDialog.setDataAndEvent(id, user, new TypeCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int type, int extraId, User user) {
                if (type == 1 || type == 2) {
                    receiveUser = user;
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", extraId);
                    params.put("goodsType", "roomCard");
                    params.put("receiveId", user.getUid());
                    isBuy=false;
                    if (type == 1) {
                        userPresenter.createOrder(params);
                    } else if (type == 2) {
                        userPresenter.createAliOrder(params);
                    }
                }
            }
        });
    }


    /**
     * Undoes both registrations made in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void success(int type, Object resp) {
        switch (type) {
            // Result of the user search started from EVENT_CARD_ZS_DIALOG_SEARCH; it is passed on
            // only if the gift dialog is still on screen.
            case UserView.GET_MAIN_PAGE_DETAIL:
                // 获取个人中心信息
                if (resp instanceof MainPageResponse) {
                    MainPageResponse mainPageResponse = (MainPageResponse) resp;
                    if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
                        typeCardZSDialog.setData(mainPageResponse);
                    }
                }
                break;
            case UserView.APP_PAY_ORDER:
                if (resp instanceof OrderCreateResponse) {
                    OrderCreateResponse response = (OrderCreateResponse) resp;
                    pay(response);
                }
                break;
            // Both result types share this branch and are told apart by the response class:
            // OrderCreateAliResponse starts an Alipay payment, and OrderPayedResponse confirms a
            // finished one.
            case UserView.APP_PAY_RESULT:
            case UserView.APP_PAY_ORDER_ALI:
                // 创建支付宝订单返回
                if (type == UserView.APP_PAY_ORDER_ALI && resp instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse result = (OrderCreateAliResponse) resp;
                    orderId = result.getOrderId();
                    // When isAdaPay says so, the order info is handed to another app; otherwise it
                    // goes through the Alipay SDK in aliPay.
                    if (CommonUtils.isAdaPay(result.getChargeAlipayType())) {
                        CommonUtils.startToApp(this, result.getOrderInfo());
                    } else {
                        aliPay(result);
                    }
                }
                if (resp instanceof OrderPayedResponse) {
                    // Clearing orderId stops later pay events from querying this order again.
                    orderId = null;
                    if (isBuy) {
                        ToastUtil.show("购买成功");
                    } else {
                        ToastUtil.show("赠送成功");
                        sendMessage();
                    }
                    // Credits the card's diamonds locally only for ids above 6, and only when
                    // mIsEnterPush is false. Example: stored diamond 50 and card diamond 30 give
                    // 80. The return ends success() after the first matching card.
                    if(mExtraID>6){
                        for(RoomCard item:cardList){
                            if(item.getId()==mExtraID){
                                int diamond =Preference.getInt(Active101Activity.this,"diamond");
                                if (!mIsEnterPush){
                                    //未在推流
                                    Preference.saveInt(Active101Activity.this,"diamond",diamond+item.getDiamond());
                                    Log.e("TAG","微信支付是否相加---"+(diamond+item.getDiamond()));
                                }else{
                                    Log.e("TAG","微信支付没有相加---"+diamond);
                                }
                                return;
                            }
                        }
                    }

                }
                break;
        }

    }

    /**
     * Shows the error and resets the gift dialog's user data with null if it is open, for example
     * after a failed search.
     */
    @Override
    public void failed(String errorMsg) {
        ToastUtil.show(errorMsg);
        if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
            typeCardZSDialog.setData(null);
        }
    }


    /**
     * Creates a new WeChat API handle on every payment and registers the app id before a request
     * is sent.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }


    /**
     * Copies the server-signed fields one to one into a PayReq. The stored orderId is what
     * EVENT_PAY_SUCCESS later uses to ask the server for the paid result.
     */
    private void pay(OrderCreateResponse response) {
        regToWx();
        orderId = response.getOrderId();
        PayReq request = new  PayReq();
        request.appId = response.getAppid();
        request.partnerId = response.getPartnerid();
        request.prepayId = response.getPrepayid();
        request.packageValue = response.getPackagevalue();
        request.nonceStr = response.getNoncestr();
        request.timeStamp = response.getTimestamp();
        request.sign = response.getPaySign();
        api.sendReq(request);
    }


    /**
     * Bound to the main looper, so the Alipay result posted from the worker thread is handled on
     * the UI thread, where toasts and presenter calls run.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    payResult.getResult();

                    // Only status 9000 leads to a server check of the order, and only if orderId
                    // is still set; every other status shows the cancel toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (FormatUtil.isNotEmpty(orderId))
                            userPresenter.getAliPayedResult(orderId);
                    } else {
                        ToastUtil.show("取消支付");
                    }
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the user finishes paying, so it runs on a new thread and sends its result
     * map to mHandler as an SDK_PAY_FLAG message.
     */
    private void aliPay(OrderCreateAliResponse response) {
        // 订单信息
        final String orderInfo = response.getOrderInfo();   // 订单信息为服务端获取
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(Active101Activity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Builds a sendCardNormal private message for receiveUser and mExtraID and sends it through
     * the socket route hall.hallHandler.sendPrivate. Any exception while building or sending, such
     * as a null receiveUser, is caught and nothing is sent.
     */
    private void sendMessage() {
        try {
            JSONObject request = new JSONObject();
            request.put("content", "【开播卡赠送消息】");
            request.put("receiverId", receiveUser.getUid());
            request.put("type", "sendCardNormal");
            request.put("roomCardId", mExtraID);
            mCurSureCardId = mExtraID;
            Log.d(TAG, "sendMessage: " + request.toString());
            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", request.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    // 解析数据
                    BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    // Code 200 posts EVENT_CARD_SEND with the server time, which onEvent uses to
                    // store the message locally; any other code is posted as a socket error event.
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CARD_SEND, response.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET,
                                ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread whatever thread posted the event. EVENT_PAY_SUCCESS checks a WeChat
     * order only while orderId is set. EVENT_CARD_SEND stores the gift record using receiveUser
     * and mCurSureCardId. The last two events toggle mIsEnterPush, which decides whether diamonds
     * are credited locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_PAY_SUCCESS:
                if (FormatUtil.isNotEmpty(orderId))
                    userPresenter.getPayedResult(orderId);
                break;
            case CustomEvent.EVENT_CARD_SEND:
                MessageDatabaseManager.INSTANCE.insertSendCardMessage(receiveUser, event.getTime(),
                        mCurSureCardId);
                break;
            case CustomEvent.EVENT_CARD_ZS_DIALOG_SEARCH:
                userPresenter.getMainPage(event.getContent(), UserView.GET_MAIN_PAGE_DETAIL);
                break;
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                mIsEnterPush = true;
                break;
            case CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                mIsEnterPush = false;
                break;
        }
    }
}
