/*
 * Sells one item (points or roses) chosen by the launch intent and takes payment through WeChat or
 * Alipay. The user picks a method, which sets ChargeType, and the pay button asks UserPresenter to
 * create an order of the matching kind. Presenter replies reach success(): a WeChat order is sent
 * through IWXAPI, and an Alipay order is either handed to CommonUtils.startToApp or run through
 * PayTask on a worker thread, whose result mHandler turns into an EventBus event.
 * EVENT_PAY_SUCCESS makes getPayResult query the order by orderId, and a confirmed order adds
 * goodsCount to a stored balance and opens a follow-up screen. orderId and ChargeType are shared
 * by order creation and the result query, so the query goes through whichever method is selected
 * when it runs.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.part3.activity.AliPaySuccessActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.module.part3.activity.UserPointActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity implements UserView {

    /**
     * The what value that marks Alipay result messages; mHandler ignores messages with any other
     * value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Intent extra key for the value later sent to the server as "source".
     */
    private static final String PARAMS_MONEY_TYPE = "PARAMS_MONEY_TYPE";

    private static final String TAG = "PayActivity===";
    /**
     * While true, the diamond branches of success() only log and do not add goodsCount to the
     * stored "diamond" value; point purchases are added either way. The WECHAT_PAY_*_PUSH_ORDER_ID
     * events in onEvent set it.
     */
    private boolean mIsEnterPush = false;

    /**
     * goodsPrice is only displayed and stored, and goodsCount is what gets added to the local
     * balance after a confirmed payment.
     */
    public static void startActivity(Context context, String goodsId, String goodsType, String goodsPrice, int goodsCount, int moneyType) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("goodsType", goodsType);
        intent.putExtra("goodsPrice", goodsPrice);
        intent.putExtra("goodsCount", goodsCount);
        intent.putExtra(PARAMS_MONEY_TYPE,moneyType);
        context.startActivity(intent);
    }

    private String goodsId, goodsType, goodsPrice;
    private int goodsCount;
    /**
     * Stays 1 when the launching intent carries no PARAMS_MONEY_TYPE extra.
     */
    private int mMoneyType = 1;
    /**
     * 0 selects WeChat and 1 selects Alipay, both for creating the order and for querying its
     * result.
     */
    private int ChargeType;
    private ImageView img_wx_check, img_ali_check;

    private View layout_loading;

    private UserPresenter userPresenter;

    /**
     * Set when an order is created; until then getPayResult does nothing.
     */
    private String orderId;

    @Override
    public void parseIntent() {
        goodsId = getIntent().getStringExtra("goodsId");
        goodsType = getIntent().getStringExtra("goodsType");
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        // -1 marks a missing count, which initView rejects.
        goodsCount = getIntent().getIntExtra("goodsCount", -1);
        mMoneyType = getIntent().getIntExtra(PARAMS_MONEY_TYPE,1);
    }

    @Override
    protected void setFitsSystemWindows(boolean pFitsSystemWindows) {
        // Ignores the argument and always passes false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_pay;
    }

    private IWXAPI api;
    private DelayHandler delayHandler;

    /**
     * Holds the activity through a WeakReference so a queued message does not keep it alive; any
     * message triggers getPayResult only if the activity still exists and is not destroyed.
     */
    private static class DelayHandler extends Handler {

        private WeakReference<PayActivity> reference;

        private DelayHandler(PayActivity e) {
            reference = new WeakReference<>(e);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().getPayResult();
            }
        }
    }

    @Override
    public void initView() {
        // finish() only schedules closing, so the rest of initView still runs for this invalid
        // launch.
        if (goodsCount == -1) {
            ToastUtil.show("充值数据异常");
            finish();
        }
        delayHandler = new DelayHandler(this);

        regToWx();

        View layout_header = findViewById(R.id.layout_header);
        ImageView img_header_back = findViewById(R.id.img_header_back);
        TextView tv_header_title = findViewById(com.push.R.id.header_title);
        img_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the exact type "point" gets the point header; any other value, including null, gets
        // the rose purchase header.
        if ("point".equals(goodsType)) {
            img_header_back.setImageResource(R.mipmap.icon_header_back_white);
            tv_header_title.setTextColor(Color.WHITE);
            layout_header.setBackgroundResource(R.drawable.bg_header_new);
            tv_header_title.setText("充值点数");
        } else {
            tv_header_title.setText("玫瑰购买");
            layout_header.setBackgroundColor(getResources().getColor(R.color.navigation_header));
        }

        img_wx_check = findViewById(R.id.img_wx_check);
        img_ali_check = findViewById(R.id.img_ali_check);

        img_wx_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChargeType = 0;
                changeChargeType();
            }
        });

        img_ali_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChargeType = 1;
                changeChargeType();
            }
        });
        // Alipay is preselected, so its radio image shows checked on first display.
        ChargeType = 1;
        changeChargeType();

        layout_loading = findViewById(R.id.layout_loading);
        TextView tv_loading = findViewById(R.id.loading_text);
        tv_loading.setText("查询中……");

        TextView tv_total = findViewById(R.id.text_order_total);
        View btn_order_pay = findViewById(R.id.btn_order_pay);

        tv_total.setText(String.format("合计：%s元", goodsPrice));

        btn_order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both methods send the same three parameters; only the presenter call differs,
                // and its reply arrives in success() under a different flag.
                Map<String, Object> params = new HashMap<>();

                switch (ChargeType) {
                    case 0:
                        params.put("goodsId", goodsId);
                        params.put("goodsType", goodsType);
                        params.put("source",mMoneyType);
                        userPresenter.createOrder(params);
                        break;
                    case 1:
                        params.put("goodsId", goodsId);
                        params.put("goodsType", goodsType);
                        params.put("source",mMoneyType);
                        userPresenter.createAliOrder(params);
                        break;
                    default:
                        break;
                }
            }
        });
        // The click listener reads userPresenter only when tapped, so creating it after the
        // listener is attached is enough.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Needed for onEvent to receive payment events; undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Redraws the two radio images from ChargeType; any value other than 0 or 1 leaves them
     * unchanged.
     */
    private void changeChargeType() {
        switch (ChargeType) {
            case 0:
                img_wx_check.setImageResource(R.mipmap.radius_checked);
                img_ali_check.setImageResource(R.mipmap.radius_unchecked);
                break;
            case 1:
                img_wx_check.setImageResource(R.mipmap.radius_unchecked);
                img_ali_check.setImageResource(R.mipmap.radius_checked);
                break;
            default:
                break;
        }
    }

    private void regToWx() {
        // pay() sends its request through the api object created here.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void pay(OrderCreateResponse data) {
        Log.d(TAG, "pay: " + data.toString());

        // Stored before the request is sent so the later status query has an order id.
        orderId = data.getOrderId();

        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackagevalue();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getPaySign();
        // No payment result is read here; the order's status is queried later by getPayResult.
        api.sendReq(req);
    }

    private void aliPay(OrderCreateAliResponse data) {
        Log.d(TAG, "pay: " + data.toString());


        final String orderInfo = data.getOrderInfo();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks this worker thread until the Alipay flow ends, then the result map
                // is passed to mHandler so it is read on the main looper.
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = mHandler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Bound to the main looper, so EventBus posts from here happen on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                Log.d(TAG, "handleMessage: " + payResult.toString());

                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功

                if (FormatUtil.isNotEmpty(resultStatus) && "9000".equals(resultStatus)) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_PAY_SUCCESS));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ALI_PAY_FAIL));
                }
            }
        }

    };


    @Override
    public void success(int flag, Object response) {
        // Hidden for every presenter reply; each case then checks the response type and silently
        // ignores a mismatch.
        layout_loading.setVisibility(View.GONE);
        switch (flag) {
            case UserView.APP_PAY_ORDER:
                if (response instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) response);
                }
                break;

            case UserView.APP_PAY_RESULT:
                if (response instanceof OrderPayedResponse) {
                    ToastUtil.show("充值成功");
                    postDot();
                    if ("point".equals(goodsType)) {
                        // Adds the purchased count to the stored value, e.g. 10 stored and
                        // goodsCount 5 saves 15.
                        Preference.saveInt(PayActivity.this, "key_agent_point", Preference.getInt(PayActivity.this, "key_agent_point") + goodsCount);
                        UserPointActivity.startActivity(PayActivity.this);
                    } else {
                        int diamond = Preference.getInt(PayActivity.this, "diamond");
                        if (!mIsEnterPush){
                            // For example, a stored 20 and goodsCount 30 saves 50; skipped while
                            // mIsEnterPush is true.
                            Preference.saveInt(PayActivity.this, "diamond", (diamond + goodsCount));
                            Log.e("TAG", "微信支付是否相加---" + (diamond + goodsCount));
                        }else {
                            Log.e("TAG", "微信支付没有相加---" + diamond);
                        }
                        UserDiamondActivity.startActivity(PayActivity.this,mMoneyType);
                    }
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_DIAMOND_UPDATE));
                }
                break;

            case UserView.APP_PAY_ORDER_ALI:
                if (response instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse info = (OrderCreateAliResponse) response;
                    // Kept so getPayResult can query this order whichever Alipay route is taken.
                    orderId = info.getOrderId();
                    //判断支付宝聚合开关
                    if (CommonUtils.isAdaPay(info.getChargeAlipayType())) {
                        CommonUtils.startToApp(PayActivity.this, info.getOrderInfo());
                    }else {
                        aliPay(info);
                    }

                }
                break;
            case UserView.APP_PAY_RESULT_ALI:
                // Updates the same balances as the WeChat result, but shows no toast and opens
                // AliPaySuccessActivity for both goods types.
                if (response instanceof OrderPayedResponse) {
                    if ("point".equals(goodsType)) {
                        Preference.saveInt(PayActivity.this, "key_agent_point", Preference.getInt(PayActivity.this, "key_agent_point") + goodsCount);
                    } else {
                        int diamond = Preference.getInt(PayActivity.this, "diamond");
                        if (!mIsEnterPush){
                            Preference.saveInt(PayActivity.this, "diamond", (diamond + goodsCount));
                            Log.e("TAG", "支付宝支付是否相加---" + (diamond + goodsCount));
                        }else {
                            Log.e("TAG", "支付宝支付没有相加---" + diamond);
                        }
                    }
                    postDot();
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_DIAMOND_UPDATE));
                    AliPaySuccessActivity.startActivity(PayActivity.this, goodsType, goodsCount, goodsPrice, null);
                }
                break;
            default:
                break;
        }
    }

    private void postDot() {
        Map<String, Object> datas = new HashMap<>();
        datas.put("type", "charge");
        datas.put("channel", DeviceUtil.getChannel(PayActivity.this));
        datas.put("uid", Preference.getString(PayActivity.this, "userId"));
        if (FormatUtil.isNotEmpty(Preference.getString(PayActivity.this, "from"))) {
            datas.put("from", Preference.getString(PayActivity.this, "from"));
        }
        datas.put("amount", goodsPrice);
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
        layout_loading.setVisibility(View.GONE);
    }


    /**
     * 获取支付结果
     */
    private void getPayResult() {
        // Without an order id nothing is queried; otherwise the query method follows the currently
        // selected ChargeType.
        if (FormatUtil.isNotEmpty(orderId)) {
            switch (ChargeType) {
                case 0:
                    userPresenter.getPayedResult(orderId);
                    break;
                case 1:
                    userPresenter.getAliPayedResult2(orderId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main thread, so finish(), toasts and presenter calls here need no thread switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // Closes this screen when the payment flow reports a return.
            case CustomEvent.EVENT_ALI_PAY_RETURN:
                finish();
                break;
            case CustomEvent.EVENT_PAY_SUCCESS:
                if (FormatUtil.isNotEmpty(orderId)) {
                    getPayResult();
                }
                break;
            case CustomEvent.EVENT_ALI_PAY_FAIL:
                ToastUtil.show("取消支付");
                break;
            case CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                // Lets later diamond results add goodsCount to the stored balance again.
                mIsEnterPush = false;
                break;
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                // Diamond results after this are not added locally; the update event asks
                // listeners to refresh the balance.
                mIsEnterPush = true;
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_DIAMOND_UPDATE));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending DelayHandler messages so getPayResult is not called after the presenter is
        // detached, then releases the presenter and the EventBus registration.
        delayHandler.removeCallbacksAndMessages(null);
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
