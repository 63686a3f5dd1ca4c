/*
 * Shows the friend list and lets the user buy cards as a gift for one friend, paying by WeChat or
 * Alipay, then sends the receiver a gift chat message. A tap opens a dialog whose confirm stores
 * receiveUser and asks UserPresenter to create an order. The order reply arrives in success and
 * starts the matching payment SDK, and orderId is kept until payment is confirmed. WeChat
 * completion is checked on a 20004 event and Alipay completion through mHandler; either path
 * queries the paid result and, on success, calls sendMessage, whose 200 reply posts 60007 so a
 * local chat record is stored.
 */
package com.fenrora.hongniang.module.part4.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.FriendCardZSAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.FriendsResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeCardSendDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CardZSActivity extends BaseActivity implements UserView, View.OnClickListener {

    /**
     * Log tag used by sendMessage.
     */
    private static final String TAG = "CardBuyActivity";

    private FriendCardZSAdapter adapter;
    private ArrayList<User> mList;
    /**
     * Taken from the intent extra with default 0; it is passed to the dialog but is not put into
     * the order map.
     */
    private int cardId;

    private TypeCardSendDialog typeCardSendDialog;

    /**
     * Recreated by regToWx before each WeChat payment.
     */
    private IWXAPI api;
    /**
     * The what value marking the Alipay result message sent to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Order awaiting confirmation; it is set when payment starts and set to null once the paid
     * result succeeds, so a later 20004 event does not query it again.
     */
    private String orderId;

    private UserPresenter userPresenter;
    /**
     * Friend chosen in the dialog; sendMessage and the 60007 handler read it after the payment
     * round trip.
     */
    private User receiveUser;
    public static void startActivity(Context context, int cardId) {
        Intent intent = new Intent(context, CardZSActivity.class);
        intent.putExtra("cardId", cardId);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitSystem) {
        super.setFitsSystemWindows(false);
    }


    /**
     * Empty: no view in this screen uses this listener; clicks go to the item and header
     * listeners.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_card_zs;
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        TextView tvHeaderTitle = findViewById(R.id.header_title);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });
        tvHeaderTitle.setText("赠送ta人");

        RecyclerView rvLove = findViewById(R.id.recyclerView);
        rvLove.setLayoutManager(new LinearLayoutManager(this));
        rvLove.setNestedScrollingEnabled(false);

        mList = new ArrayList<>();

        adapter = new FriendCardZSAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if(position < mList.size()){
                    User user = mList.get(position);
                    // Each tap opens the gift dialog for that friend with the current card id.
                    showCardSendDialog(cardId,user);
                }
            }
        });
        adapter.setEditAble(true);
        rvLove.setAdapter(adapter);
        // The reply comes back through success with request code 10015.
        userPresenter.getFriendList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 20004:
                // Queries only when an order is pending.
                if(FormatUtil.isNotEmpty(orderId)){
                    userPresenter.getPayedResult(orderId);
                }
                break;

            case 60007:
                // Same record layout as the request screen: the receiver's details go in otherId,
                // nickName and avatar, the user's own profile in otherNickName and otherAvatar,
                // and the time comes from the server reply.
                com.fenrora.hongniang.response.socketResponse.Message message = new com.fenrora.hongniang.response.socketResponse.Message();
                message.setUid(Preference.getString(this,"userId"));
                message.setOtherId(receiveUser.getUid());
                message.setTime(event.getTime());
                message.setNickName(receiveUser.getNickName());
                message.setAvatar(receiveUser.getAvatar());
                message.setType("sendCardNormal");
                message.setContent("【开播卡赠送消息】");
                message.setOtherNickName(Preference.getString(this,"userName"));
                message.setOtherAvatar(Preference.getString(this,"avatar"));
                message.setGender(Preference.getInt(this,"userGender"));
                message.setMsgType(1002);
                message.insert();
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
        cardId = getIntent().getIntExtra("cardId",0);
    }

    @Override
    public void success(int requestCode, Object data) {
        // Request codes: 10061 is a created WeChat order, 10062 a paid WeChat order, and 10063 is
        // used both for a created Alipay order and a paid Alipay order, told apart by the response
        // class.
        if(requestCode == 10015 && data instanceof FriendsResponse){
            FriendsResponse friendsResponse = (FriendsResponse) data;
            mList.clear();
            mList.addAll(friendsResponse.getFriendList());
            adapter.setData(mList);
        }else if(requestCode == 10061 && data instanceof OrderCreateResponse){
            OrderCreateResponse orderCreateResponse = (OrderCreateResponse) data;
            pay(orderCreateResponse);
        }else if(requestCode == 10062 && data instanceof OrderPayedResponse){
            // Clearing orderId before sending keeps a repeated 20004 event from querying the same
            // order again.
            orderId = null;
            ToastUtil.show(CardZSActivity.this,"赠送成功");

            sendMessage();
        }else if(requestCode == 10063 && data instanceof OrderCreateAliResponse){
            OrderCreateAliResponse orderCreateAliResponse = (OrderCreateAliResponse) data;
            aliPay(orderCreateAliResponse);
        }else if(requestCode == 10063 && data instanceof OrderPayedResponse){
            orderId = null;
            ToastUtil.show(CardZSActivity.this,"赠送成功");
            sendMessage();
        }

    }

    @Override
    public void failed(String msg) {
       // Every presenter failure, including order and pay-check errors, is shown as a toast.
       ToastUtil.show(this,msg);
    }

    /**
     * 开播卡赠送弹窗
     */
    private void showCardSendDialog(final int cardId, final User friend){
        // The dialog instance is reused, and each call rebinds its data and callback.
        if(typeCardSendDialog == null){
            typeCardSendDialog = new TypeCardSendDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardSendDialog.setDataAndEvent(cardId, friend, new TypeCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payType, int count, User user) {
                // Both pay types build the same order map; any other payType does nothing.
                switch (payType){
                    case 1://微信支付
                    case 2://支付宝支付
                        receiveUser = user;
                        Map<String,Object> submitMap = new HashMap<>();
                        // The count from the dialog is sent as goodsId.
                        submitMap.put("goodsId", count);
                        submitMap.put("goodsType", "roomCard");
                        submitMap.put("receiveId", user.getUid());

                        if(payType == 1){
                            userPresenter.createOrder(submitMap);
                        }else{
                            userPresenter.createAliOrder(submitMap);
                        }
                        break;
                }
            }
        });
    }


    /**
     * Creates and registers the WeChat API object; pay calls it before each WeChat payment.
     */
    private void regToWx(){
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    //微信支付
    private void pay(OrderCreateResponse orderCreateResponse){
        regToWx();
        // Saved before sendReq so the later 20004 event can look the order up.
        orderId = orderCreateResponse.getOrderId();
        PayReq req = new PayReq();
        // Each PayReq field is copied from the server's order reply, and sendReq hands the request
        // to WeChat.
        req.appId = orderCreateResponse.getAppid();
        req.partnerId = orderCreateResponse.getPartnerid();
        req.prepayId = orderCreateResponse.getPrepayid();
        req.packageValue = orderCreateResponse.getPackagevalue();
        req.nonceStr = orderCreateResponse.getNoncestr();
        req.timeStamp = orderCreateResponse.getTimestamp();
        req.sign = orderCreateResponse.getPaySign();

        api.sendReq(req);
    }

    private void aliPay(OrderCreateAliResponse orderCreateAliResponse){
        // Saved so mHandler can query the paid result once the SDK reports back.
        orderId = orderCreateAliResponse.getOrderId();
        final String orderInfo = orderCreateAliResponse.getOrderInfo();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CardZSActivity.this);
                // payV2 blocks until the Alipay flow ends, so it runs off the UI thread; its
                // result map reaches the main looper through mHandler.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler!=null) {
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
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // Only status 9000 leads to the server check; any other status, failures
                    // included, shows the cancel toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if(FormatUtil.isNotEmpty(orderId)){
                            // The answer arrives in success as request code 10063 with an
                            // OrderPayedResponse.
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.show(CardZSActivity.this,"取消支付");
                    }
                    break;
                }

                default:
                    break;

            }
        }
    };

    //给接收用户发送开播卡赠送消息
    private void sendMessage(){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content","【开播卡赠送消息】");
            // Unlike the request screen, this body has no card id; receiverId comes from
            // receiveUser.
            jsonObject.put("receiverId",receiveUser.getUid());
            jsonObject.put("type","sendCardNormal");
            Log.d(TAG, "sendMessage: "+jsonObject.toString());
            XQApplication.getClient(this).request("hall.hallHandler.sendPrivate", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(),BaseResponse.class);
                    // A non-200 code posts the parsed error as 15002, which this class does not
                    // handle.
                    if(baseResponse.getCode() == 200){
                        //消息发送成功
                        EventBus.getDefault().post(new CustomEvent(60007,baseResponse.getTime()));

                    }else{
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));

                    }
                }
            });
        }catch (Exception err){
        }

    }
}
