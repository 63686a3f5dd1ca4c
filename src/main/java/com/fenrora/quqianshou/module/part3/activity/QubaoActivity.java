/*
 * Shows the stored gold balance and a paged list of records, and lets the user buy more gold
 * through WeChat Pay or Alipay. initView attaches the presenter and requests the first page;
 * presenter replies come back through success, which branches on the request id. A charge picked
 * in the dialog creates an order, and the order reply starts either pay or aliPay. The Alipay
 * outcome returns on a worker thread and is handed to mHandler, which asks the server to confirm
 * the order. A confirmed payment (APP_PAY_RESULT) adds goodsCount to the locally stored balance
 * and reloads the list.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.QubaoRecordsAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.Charge;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.MoneyRecordResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.quqianshou.util.Preference;
import com.fenrora.quqianshou.util.ToastUtil;
import com.fenrora.quqianshou.widget.UserQubaoDialog;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QubaoActivity extends BaseActivity implements UserView {

    private UserPresenter userPresenter;
    private QubaoRecordsAdapter adapter;
    /**
     * Page number of the last request. getData increments it before sending, so a value of 0 means
     * the next request fetches page 1.
     */
    private int index;
    private ArrayList<MoneyRecordResponse.Records> mList;
    private XRecyclerView recyclerView;
    TextView tv_info1;
    /**
     * Chooses which stored balance a confirmed payment credits: "key_gold" when true, "diamond"
     * when false. Both order replies set it to true.
     */
    boolean chargeQubao;
    /**
     * Gold amount of the charge the user picked. It is saved before the order is created and added
     * to the balance once payment is confirmed.
     */
    private int goodsCount;
    private String goodsPrice;
    UserQubaoDialog qubaoDialog;
    private IWXAPI api;
    /**
     * Order id from the latest order reply. The Alipay result handler uses it to query the payment
     * state.
     */
    String orderId;


    @Override
    public int layoutResId() {
        return R.layout.activity_qubao;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void success(int id, Object obj) {
        // Each request type has its own id constant, and an unmatched id or an unexpected reply
        // type is silently ignored.
        if (id == UserView.GET_QUBAO_RECORD) {
            if (obj instanceof MoneyRecordResponse) {
                MoneyRecordResponse response = (MoneyRecordResponse) obj;
                // Page 1 replaces the list and later pages append to it, so a pull-to-refresh
                // never duplicates rows.
                if (index == 1)
                    mList.clear();
                if (response.getRecords() != null && response.getRecords().size() > 0) {
                    for (MoneyRecordResponse.Records records : response.getRecords()) {
                        // Only records of type 1, 3 or 98 are kept. All other types are dropped
                        // before they reach the adapter.
                        if (records.getType() == 1 || records.getType() == 3 || records.getType() == 98) {
                            mList.add(records);
                        }
                    }

                    adapter.setData(mList);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    // The page-size check uses the unfiltered count. For example, 15 records
                    // returned means the last page, so load-more is disabled even if the filter
                    // keeps only 4 of them.
                    if (response.getRecords().size() < 20) {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                }
                // Repeated outside the non-empty branch so that the refresh and load spinners also
                // stop when a page comes back empty.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

        } else if (id == UserView.APP_PAY_ORDER2) {
            if (obj instanceof OrderCreateResponse) {
                OrderCreateResponse response = (OrderCreateResponse) obj;
                chargeQubao = true;
                pay(response);
            }
        } else if (id == UserView.APP_PAY_ORDER_ALI2) {
            if (obj instanceof OrderCreateAliResponse) {
                chargeQubao = true;
                aliPay((OrderCreateAliResponse) obj);
            }
        } else if (id == UserView.APP_PAY_RESULT) {
            if (obj instanceof OrderPayedResponse) {
                if (chargeQubao) {
                    // Adds the bought amount to the stored balance. For example, a balance of 100
                    // plus a charge of 60 saves 160, and the label below then shows the "key_gold"
                    // value.
                    Preference.saveInt(this, "key_gold", Preference.getInt(this, "key_gold") + goodsCount);
                } else {
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + goodsCount);
                }
                ToastUtil.show(this, "充值成功");
                int amount = Preference.getInt(this, "key_gold");
                tv_info1.setText(String.format("%s", amount));
                // Reloads the record list so the new charge appears.
                recyclerView.refresh();


            }
        }

    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, QubaoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean systemWindow) {
        // The argument is ignored. This screen always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // The presenter must be attached before the first getData call below. It is detached again
        // in onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View back = findViewById(R.id.header_back);
        TextView title = findViewById(R.id.header_title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title.setText("我的趣宝");
        tv_info1 = findViewById(R.id.tv_info1);

        // The balance shown comes from local preferences, not from a server call.
        int amount = Preference.getInt(this, "key_gold");
        tv_info1.setText(String.format("%s", amount));

        recyclerView = findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        mList = new ArrayList<>();
        adapter = new QubaoRecordsAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int index) {
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reset to 0 because getData increments first, so the refresh fetches page 1.
                // Load-more is re-enabled because an earlier short page may have turned it off.
                index = 0;
                recyclerView.setLoadingMoreEnabled(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });


        findViewById(R.id.btn_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCharge2();
            }
        });

        // Initial load of page 1.
        getData();

    }

    private void getData() {
        // Increments before requesting, so consecutive calls fetch pages 1, 2, 3 and so on.
        index++;
        userPresenter.getQubaoRecord(index);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }


    private void goToCharge2() {
        // The dialog is created once and reused, but its callback is replaced on every button
        // press.
        if (qubaoDialog == null) {
            qubaoDialog = new UserQubaoDialog(this, R.style.UserPreferDialogStyle);
        }

        String type = "charge";
        qubaoDialog.setDataAndEvent(type, new UserQubaoDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object obj) {
                if (obj instanceof Charge) {
                    Charge charge = (Charge) obj;
                    // Stored before the order request, because the payment confirmation that uses
                    // goodsCount arrives asynchronously later.
                    goodsCount = charge.getGold();
                    goodsPrice = charge.getPrice();

                    Map<String, Object> body = new HashMap<>();
                    body.put("goodsId", charge.getId());
                    body.put("goodsType", "gold");
                    // chargeType 0 creates a WeChat order and 1 creates an Alipay order. Any other
                    // value sends no request.
                    switch (charge.getChargeType()) {
                        case 0:
                            userPresenter.createOrder2(body);
                            break;
                        case 1:
                            userPresenter.createAliOrder2(body);
                            break;
                    }
                }
            }
        });
    }

    private void regToWx() {
        // Creates and registers the WeChat API again each time a WeChat order is paid.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void pay(OrderCreateResponse response) {
        regToWx();
        // Every PayReq field is copied from the server's order reply. sendReq then hands the
        // request to the WeChat app.
        orderId = response.getOrderId();
        PayReq request = new PayReq();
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
     * Message code that links the Alipay worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    @SuppressWarnings("unused")
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only status "9000" leads to a server query; every other status just shows
                    // the cancel toast. No balance is changed in this handler.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (FormatUtil.isNotEmpty(orderId)) {
                            // Skipped when no order id was stored, so no query is made with an
                            // empty id.
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        ToastUtil.show(QubaoActivity.this, "取消支付");
                    }
                    break;
                }

            }
        }

    };

    // 调用支付宝
    private void aliPay(OrderCreateAliResponse response) {
        // Stored before the thread starts so the handler can read it when the result arrives.
        orderId = response.getOrderId();
        final String orderInfo = response.getOrderInfo();   // 订单信息

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.payV2 blocks until the Alipay flow ends, which is why it runs on a
                // separate thread and posts its result map to mHandler.
                PayTask alipay = new PayTask(QubaoActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
