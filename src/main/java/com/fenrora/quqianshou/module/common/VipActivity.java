/*
 * Runs the VIP purchase screen: it shows the user's membership state, lets them pick WeChat
 * (ChargeType 0) or Alipay (ChargeType 1), creates an order through UserPresenter and then hands
 * it to the matching payment SDK. A tap on either confirm button goes to charge(), which opens the
 * payment sheet layout_vip for users who passed real-name checking; btn_order_pay then calls
 * createOrder(). The presenter answers in success(): a WeChat order goes to pay(), and an Alipay
 * order goes to an external app or to aliPay(). Payment completion comes back through mHandler
 * (Alipay) or an EventBus EVENT_PAY_SUCCESS (WeChat), which queries the server with the shared
 * orderId and refreshes the view through checkVip().
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.fenrora.quqianshou.module.part4.activity.SMRZActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.VipRuleDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BaseActivity implements UserView {

    /**
     * Tags the Alipay result message that the payment thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final String TAG = "VipActivity";

    private UserPresenter userPresenter;
    View layout_vip, layout_part1, layout_part2;
    TextView item_title_sub, tv_confirm, tv_confirm2;
    /**
     * 0 selects WeChat and 1 selects Alipay; changeChargeType, createOrder and getPayResult all
     * read it. initView sets it to 1.
     */
    private int ChargeType;
    private IWXAPI api;


    /**
     * Set when an order is created (pay() or the APP_PAY_ORDER_ALI branch) and cleared once
     * APP_PAY_RESULT arrives; while it is empty, getPayResult and onEvent send no query.
     */
    private String orderId;
    private ImageView img_wx_check, img_ali_check;

    /**
     * Bound to the main looper so the result produced on the Alipay worker thread is handled on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case SDK_PAY_FLAG:
                    // message.obj is the map returned by PayTask.payV2 in aliPay().
                    PayResult payResult = new PayResult((Map<String, String>) message.obj);
                    Log.d(TAG, "handleMessage: " + payResult.toString());
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" leads to a server query for orderId; any other status,
                    // cancel included, posts EVENT_ALI_PAY_FAIL, which onEvent shows as a toast.
                    if (FormatUtil.isNotEmpty(resultStatus) && "9000".equals(resultStatus)) {
                        userPresenter.getPayedResult(orderId);
                    } else {
                        //用户主动取消、其他原因
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ALI_PAY_FAIL));
                    }
                    break;
            }
        }
    };

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VipActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    /**
     * Shows the current ChargeType on the two radio images; a value other than 0 or 1 leaves both
     * images as they are.
     */
    private void changeChargeType() {
        switch (ChargeType) {
            case 1:
                img_wx_check.setImageResource(R.mipmap.radius_unchecked);
                img_ali_check.setImageResource(R.mipmap.radius_checked);
                break;
            case 0:
                img_wx_check.setImageResource(R.mipmap.radius_checked);
                img_ali_check.setImageResource(R.mipmap.radius_unchecked);
                break;
        }
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        layout_vip = findViewById(R.id.layout_vip);
        // setOnClickListener marks the view clickable even with a null listener, so taps on
        // layout_content are consumed and do not fall through to views beneath it.
        findViewById(R.id.layout_content).setOnClickListener(null);
        // Tapping the sheet's backdrop hides the payment sheet.
        layout_vip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_vip.setVisibility(View.GONE);
            }
        });

        View backLayout = findViewById(R.id.nav_back_layout);
        TextView title = findViewById(com.push.R.id.header_title);
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("VIP");
        // Creates api here because createOrder checks it and pay() sends through it.
        regToWx();
        img_wx_check = findViewById(R.id.img_wx_check);
        img_ali_check = findViewById(R.id.img_ali_check);
        img_wx_check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeType = 0;
                changeChargeType();
            }
        });
        img_ali_check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeType = 1;
                changeChargeType();
            }
        });
        // Alipay is preselected, and the images are synced right away.
        ChargeType = 1;
        changeChargeType();

        layout_part1 = findViewById(R.id.layout_part1);
        layout_part2 = findViewById(R.id.layout_part2);
        item_title_sub = findViewById(R.id.item_title_sub);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm2 = findViewById(R.id.tv_confirm2);

        ImageView avatar = findViewById(R.id.item_icon);
        // An avatar that starts with "http" is used as is, and any other non-empty value is
        // prefixed with Config.CND_AVATAR. An empty avatar falls back to a default image:
        // userGender 2 gets the girl image, and every other value gets the boy image.
        String url = Preference.getString(this, "avatar");
        if (FormatUtil.isNotEmpty(url)) {
            if (url.startsWith("http")) {
                ImageUtil.showImg(this, url, avatar, true);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + url, avatar, true);
            }
        } else {
            if (Preference.getInt(this, "userGender") == 2) {
                ImageUtil.showImg(this, R.mipmap.default_girl, avatar, true);
            } else {
                ImageUtil.showImg(this, R.mipmap.default_boy, avatar, true);
            }
        }
        TextView title2 = findViewById(R.id.item_title);
        title2.setText(Preference.getString(this, "userName"));

        findViewById(R.id.iv_tip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showVipTip();
            }
        });

        // Runs before the confirm buttons are wired so their labels already match the membership
        // state.
        checkVip();
        // Both confirm buttons share one path, so the real-name check applies to each.
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                charge();
            }
        });
        tv_confirm2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                charge();
            }
        });

        findViewById(R.id.btn_order_pay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });
    }

    /**
     * Both payment types request goodsType "vip365", and the reply comes asynchronously in
     * success(). For WeChat without the client installed it shows a toast and returns early, so
     * the sheet stays open.
     */
    private void createOrder() {
        Map<String, Object> requestData = new HashMap<>();
        switch (ChargeType) {
            case 1://支付宝APP
                requestData.put("goodsType", "vip365");
                userPresenter.createAliOrder(requestData);
                break;
            case 0://微信APP
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show("请先安装微信客户端");
                    return;
                }
                requestData.put("goodsType", "vip365");
                userPresenter.createOrder(requestData);
                break;

        }
        // The sheet is hidden only after a request has been sent.
        layout_vip.setVisibility(View.GONE);
    }

    /**
     * Users who fail DeviceUtil.checkRealName are sent to SMRZActivity and never see the payment
     * sheet.
     */
    private void charge() {
        //检查是否实名
        boolean checkRealName = DeviceUtil.checkRealName(this);
        if (!checkRealName) {
            SMRZActivity.startActivity(this);
            return;
        }
        layout_vip.setVisibility(View.VISIBLE);
    }

    VipRuleDialog vipRuleDialog;

    /**
     * The dialog is built once on first use and reused after that; setDataAndEvent is called on
     * every tap.
     */
    private void showVipTip() {
        if (vipRuleDialog == null) {
            vipRuleDialog = new VipRuleDialog(this, R.style.UserPreferDialogStyle);
        }
        vipRuleDialog.setDataAndEvent();
    }

    /**
     * A non-empty "key_vip_tag" preference means the user is a member. Members see layout_part2
     * with the expiry read from "key_vip_time" and renewal labels; everyone else sees layout_part1
     * and purchase labels.
     */
    private void checkVip() {
        String vip = Preference.getString(this, "key_vip_tag");
        if (FormatUtil.isNotEmpty(vip)) {
            layout_part1.setVisibility(View.GONE);
            layout_part2.setVisibility(View.VISIBLE);
            long time = Preference.getLong(this, "key_vip_time");
            item_title_sub.setText(String.format("有效期：%s", FormatUtil.formatTime2(time)));
            tv_confirm2.setText("立即续费");
            tv_confirm.setText("￥15续费特权");
        } else {
            layout_part1.setVisibility(View.VISIBLE);
            layout_part2.setVisibility(View.GONE);
            tv_confirm2.setText("立即开通");
            tv_confirm.setText("￥15开通特权");
        }
    }

    /**
     * Routes presenter replies by msgCode. The instanceof checks make a reply of the wrong type do
     * nothing.
     */
    @Override
    public void success(int msgCode, Object msgData) {
        switch (msgCode) {
            case UserView.APP_PAY_ORDER:
                if (msgData instanceof OrderCreateResponse) {
                    OrderCreateResponse data = (OrderCreateResponse) msgData;
                    pay(data);
                }
                break;
            case UserView.APP_PAY_RESULT:
                if (msgData instanceof OrderPayedResponse) {
                    // Clearing orderId stops later pay-success events from querying this order
                    // again. checkVip then reloads the view from preferences.
                    orderId = null;
                    checkVip();
                }
                break;
            case UserView.APP_PAY_ORDER_ALI:
                if (msgData instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse data = (OrderCreateAliResponse) msgData;
                    orderId = data.getOrderId();
                    // CommonUtils.isAdaPay picks the path from the order's chargeAlipayType:
                    // either orderInfo is handed to startToApp, or the Alipay SDK is used.
                    if(CommonUtils.isAdaPay(data.getChargeAlipayType())) {
                        CommonUtils.startToApp(this, data.getOrderInfo());
                    } else {
                        //使用支付宝SDK支付
                        aliPay(data);
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Picks the query by the current ChargeType: getAliPayedResult2 for Alipay and getPayedResult
     * for WeChat. Nothing is sent while orderId is empty.
     */
    private void getPayResult() {
        if (FormatUtil.isNotEmpty(orderId)) {
            switch (ChargeType) {
                case 1:
                    userPresenter.getAliPayedResult2(orderId);
                    break;
                case 0:
                    userPresenter.getPayedResult(orderId);
                    break;

            }
        }
    }

    /**
     * Delivered on the main thread. A pay-success event is ignored unless an order is pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int eventType = event.getType();
        switch (eventType) {
            case CustomEvent.EVENT_PAY_SUCCESS:
                if (FormatUtil.isNotEmpty(orderId)) {
                    getPayResult();
                }
                break;
            case CustomEvent.EVENT_ALI_PAY_FAIL:
                ToastUtil.show("取消支付");
                break;
        }
    }

    /**
     * Undoes the presenter attach and the EventBus registration made in initView.
     */
    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //微信支付
    private void regToWx() {
        // The same app id is used to create and to register the WeChat API object.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * orderId is stored before sending so the EVENT_PAY_SUCCESS that follows can query it. The
     * signed fields from the server are copied into PayReq unchanged. sendReq only hands the
     * request to WeChat, and the outcome comes back as an event.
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
     * payV2 blocks until the user finishes in the Alipay UI, so it runs on a new thread and sends
     * its result map back through mHandler as an SDK_PAY_FLAG message.
     */
    private void aliPay(OrderCreateAliResponse data) {
        final String orderInfo = data.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VipActivity.this);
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
}
