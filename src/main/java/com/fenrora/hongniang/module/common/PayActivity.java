/*
 * Lets the user pay for a goods item by WeChat or Alipay, then checks the payment with the server
 * and adds the bought count to a stored balance. The pay button asks UserPresenter to create an
 * order of the chosen kind. Its reply arrives in success, which hands the order to the WeChat API
 * or to Alipay's PayTask on a worker thread. A CustomEvent 20004 on the EventBus shows the loading
 * view and, 1.5 s later through DelayHandler, queries the order's paid status by the same
 * ChargeType. The success branches for a paid order credit goodsCount and open a follow-up screen.
 */
package com.fenrora.hongniang.module.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.part3.activity.AliPaySuccessActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.module.part3.activity.UserPointActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity implements UserView {

    private static final String TAG = "PayActivity===";
    /**
     * Filled from the launch intent in parseIntent. orderId is set only when a created order is
     * handed to a payment SDK, and the delayed status query reads it.
     */
    private String goodsId, goodsType, goodsPrice, orderId;
    private int goodsCount;

    private UserPresenter userPresenter;
    private IWXAPI api;

    private View layout_loading;
    private ImageView img_wx_check, img_ali_check;

    private DelayHandler delayHandler;

    /**
     * Payment method in use: 0 for WeChat, 1 for Alipay. It chooses both the order-creation call
     * and the status query, so changing it between paying and the delayed query would send the
     * check to the other method's endpoint.
     */
    private int ChargeType;


    /**
     * Stores the four values as extras under the keys parseIntent reads back. goodsPrice is shown
     * as the total and goodsCount is what a confirmed payment adds to the balance.
     */
    public static void startActivity(Context context, String goodsId, String goodsType, String goodsPrice,
                                     int goodsCount) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("goodsType", goodsType);
        intent.putExtra("goodsPrice", goodsPrice);
        intent.putExtra("goodsCount", goodsCount);
        context.startActivity(intent);
    }

    @Override
    public void success(int tag, Object obj) {
        layout_loading.setVisibility(View.GONE);

        switch (tag) {
            case 10061:
                //微信支付获取订单号的情况
                if (obj instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) obj);
                }
                break;
            case 10062:
                //微信支付查询结果的情况
                if (obj instanceof OrderPayedResponse) {
                    ToastUtil.show(PayActivity.this, "充值成功");
                    postDot();
                    EventBus.getDefault().post(new CustomEvent(19999));
                    // Credits by reading, adding and writing the stored value: a stored point
                    // count of 50 with goodsCount 30 becomes 80. Any goodsType other than "point",
                    // including null, credits diamonds.
                    if ("point".equals(goodsType)) {
                        //充值成功
                        int point = Preference.getInt(PayActivity.this, "key_agent_point");
                        point += goodsCount;
                        Preference.saveInt(PayActivity.this, "key_agent_point", point);
                        UserPointActivity.startActivity(PayActivity.this);
                    } else {
                        int diamond = Preference.getInt(PayActivity.this, "diamond");
                        diamond += goodsCount;
                        Preference.saveInt(PayActivity.this, "diamond", diamond);
                        UserDiamondActivity.startActivity(PayActivity.this);
                    }
                }
                break;
            // Alipay order created: the reply carries the order string that aliPay passes to
            // PayTask.
            case 10063:
                if (obj instanceof OrderCreateAliResponse) {
                    aliPay((OrderCreateAliResponse) obj);
                }
                break;
            // Alipay status confirmed. Unlike the WeChat branch, it shows no toast and credits
            // before posting event 19999, then opens the success screen with the goods details.
            case 10064:
                if (obj instanceof OrderPayedResponse) {
                    if ("point".equals(goodsType)) {
                        //充值成功
                        int point = Preference.getInt(PayActivity.this, "key_agent_point");
                        point += goodsCount;
                        Preference.saveInt(PayActivity.this, "key_agent_point", point);
                    } else {
                        int diamond = Preference.getInt(PayActivity.this, "diamond");
                        diamond += goodsCount;
                        Preference.saveInt(PayActivity.this, "diamond", diamond);
                    }
                    postDot();
                    EventBus.getDefault().post(new CustomEvent(19999));
                    AliPaySuccessActivity.startActivity(PayActivity.this, goodsType, goodsCount, goodsPrice);
                }
                break;
        }
    }

    /**
     * Collects the charge report fields: uid from the stored userId, the stored "from" value only
     * when it is non-empty, and goodsPrice as the amount.
     */
    private void postDot() {
        //充值上报参数
        Map<String, String> params = new HashMap<>();
        params.put("type", "charge");
        params.put("channel", "2");
        params.put("uid", Preference.getString(this, "userId"));
        if (FormatUtil.isNotEmpty(Preference.getString(this, "from"))) {
            params.put("from", Preference.getString(this, "from"));
        }
        params.put("amount", goodsPrice);
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(PayActivity.this, error);
        layout_loading.setVisibility(View.GONE);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }


    /**
     * Sets the two radio images from ChargeType. A value other than 0 or 1 leaves both images
     * unchanged.
     */
    private void changeChargeType() {
        switch (ChargeType) {
            case 0:
                img_wx_check.setImageResource(R.drawable.radius_checked);
                img_ali_check.setImageResource(R.drawable.radius_unchecked);
                break;
            case 1:
                img_wx_check.setImageResource(R.drawable.radius_unchecked);
                img_ali_check.setImageResource(R.drawable.radius_checked);
                break;
            default:
                break;
        }
    }


    @Override
    public void initView() {
        // -1 is the default that parseIntent uses when the goodsCount extra is absent, so it marks
        // missing charge data.
        if (goodsCount == -1) {
            ToastUtil.show(this, "充值数据异常");
            finish();
        }

        // Created here because onEvent and onDestroy both use it.
        delayHandler = new DelayHandler(this);

        regToWx();

        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = (ImageView) findViewById(R.id.header_back);
        TextView header_title = (TextView) findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if ("point".equals(goodsType)) {
            header_back.setImageResource(R.drawable.icon_header_back_white);
            header_title.setTextColor(0xFFFFFFFF);
            layout_header.setBackgroundResource(R.drawable.bg_header_new);
            header_title.setText("充值点数");
        } else {
            header_title.setText("爱心购买");
            layout_header.setBackgroundColor(getResources().getColor(R.color.navigation_header));
        }

        img_wx_check = (ImageView) findViewById(R.id.img_wx_check);
        img_ali_check = (ImageView) findViewById(R.id.img_ali_check);
        img_wx_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeType = 0;
                changeChargeType();
            }
        });
        img_ali_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeType = 1;
                changeChargeType();
            }
        });

        // Alipay is preselected, so the page opens with the Alipay image checked.
        ChargeType = 1;
        changeChargeType();

        layout_loading = findViewById(R.id.layout_loading);
        TextView loading_text = (TextView) findViewById(R.id.loading_text);
        loading_text.setText("查询中……");

        TextView text_order_total = (TextView) findViewById(R.id.text_order_total);
        View btn_order_pay = findViewById(R.id.btn_order_pay);


        text_order_total.setText(String.format("合计：%s元", goodsPrice));
        btn_order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both methods send the same goodsId and goodsType; only the presenter call
                // differs, and its reply comes back through success.
                Map<String, Object> params = new HashMap<>();
                switch (ChargeType) {
                    case 0:
                        params.put("goodsId", goodsId);
                        params.put("goodsType", goodsType);
                        userPresenter.createOrder(params);
                        break;
                    case 1:
                        params.put("goodsId", goodsId);
                        params.put("goodsType", goodsType);
                        userPresenter.createAliOrder(params);
                        break;
                }
            }
        });


        // Attaching this activity as the view routes presenter replies into success and failed.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Paired with the unregister in onDestroy; onEvent then receives CustomEvent posts on the
        // main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs the delayed status query. The weak reference and the destroyed check drop a message
     * that outlives the activity, instead of calling into a destroyed page.
     */
    private static class DelayHandler extends Handler {
        private WeakReference<PayActivity> reference;

        private DelayHandler(PayActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().getPayResult();
        }
    }

    /**
     * Does nothing until an order has been handed to a payment SDK, because orderId is empty
     * before then.
     */
    private void getPayResult() {
        if (FormatUtil.isNotEmpty(orderId)) {
            switch (ChargeType) {
                case 0:
                    userPresenter.getPayedResult(orderId);
                    break;
                case 1:
                    userPresenter.getAliPayedResult2(orderId);
                    break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 20004:
                if (FormatUtil.isNotEmpty(orderId)) {
                    layout_loading.setVisibility(View.VISIBLE);
                    delayHandler.sendEmptyMessageDelayed(0, 1500);
                }
                break;
            case 21001:
                ToastUtil.show(this, "取消支付");
                break;
            case 21002:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending delayed queries are removed first, so none fires after the presenter is
        // detached.
        delayHandler.removeCallbacksAndMessages(null);
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("goodsId");
        goodsType = intent.getStringExtra("goodsType");
        goodsPrice = intent.getStringExtra("goodsPrice");
        // Falls back to -1 when the extra is missing, which initView treats as bad data.
        goodsCount = intent.getIntExtra("goodsCount", -1);
    }

    /**
     * Creates the WeChat API handle that pay uses and registers the app id before any request is
     * sent.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");

        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    /**
     * Keeps the order id for the later status query, then copies the signed fields from the server
     * into a PayReq and hands it to WeChat. The outcome does not come back through this method.
     */
    private void pay(OrderCreateResponse data) {
        Log.d(TAG, "pay: " + data.toString());
        orderId = data.getOrderId();
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackagevalue();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getPaySign();
        api.sendReq(req);
    }

    /**
     * Message code for Alipay results; mHandler checks it before reading msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // msg.obj is the result map that payV2 returned.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                Log.d(TAG, "handleMessage: " + payResult.toString());
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (FormatUtil.isNotEmpty(resultStatus) && "9000".equals(resultStatus)) {
                    EventBus.getDefault().post(new CustomEvent(20004));
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    EventBus.getDefault().post(new CustomEvent(21001));
                }
            }
        }
    };

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and its result map comes
     * back through mHandler as an SDK_PAY_FLAG message.
     */
    private void aliPay(OrderCreateAliResponse data) {
        Log.d(TAG, "pay: " + data.toString());
        orderId = data.getOrderId();
        final String orderInfo = data.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = mHandler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在后台线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @Override
    public int layoutResId() {
        // The layout must contain every view id that initView looks up, or findViewById returns
        // null there.
        return R.layout.activity_pay;
    }

}
