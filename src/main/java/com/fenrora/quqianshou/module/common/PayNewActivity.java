/*
 * Lets the user pay for one goods item passed in by intent, using WeChat or Alipay. It creates a
 * server order, hands that order to the chosen payment SDK, then asks the server whether the order
 * was paid. Control runs from the confirm click to the presenter, back through success() to pay()
 * or aliPay(), then through an EVENT_PAY_SUCCESS event to getPayResult(), and finally into
 * success() again with the paid result. mOrderId links the order step to the result query, and the
 * selected entry of mList picks the channel at both steps. EventBus events and a server broadcast
 * set mIsEnterPush, mIsOnAlipay and mOnItemRewardBean, which decide whether the local diamond
 * count is raised and which screen follows.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.push.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.PayNewAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.PayHelper;
import com.fenrora.quqianshou.module.part3.activity.AliPaySuccessActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.ChoosePayBean;
import com.fenrora.quqianshou.response.basicResponse.ChargeRewardBean;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.socketResponse.OnItemRewardBean;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.widget.ActiveRewardDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayNewActivity extends BaseActivity implements UserView, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Extra keys written by startActivity and read back by parseIntent; both must use the same
     * names.
     */
    private static final String PARAMS_GOODS_ID = "PARAMS_GOODS_ID";
    private static final String PARAMS_GOODS_TYPE = "PARAMS_GOODS_TYPE";
    private static final String PARAMS_GOODS_PRICE = "PARAMS_GOODS_PRICE";
    private static final String PARAMS_GOODS_COUNT = "PARAMS_GOODS_COUNT";
    private static final String PARAMS_MONEY_TYPE = "PARAMS_MONEY_TYPE";
    private static final String PARAMS_REWARD_ITEM = "PARAMS_REWARD_ITEM";

    /*为真时充值成功后不在本地累加钻石数*/
    private boolean mIsEnterPush = false;
    /**
     * Only onBroadCast sets this to true, when the onAlipayChargeReward route arrives; after an
     * Alipay success it chooses between the reward dialog and AliPaySuccessActivity.
     */
    private boolean mIsOnAlipay = false;

    /**
     * Message.what value the Alipay thread uses so that mHandler can recognize its result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private UserPresenter mPresenter;
    private List<ChoosePayBean> mList;
    private PayNewAdapter mAdapter;
    private String mGoodsId;
    private String mGoodsType;
    private String mGoodsPrice;
    /**
     * Diamond amount bought; -1, the parseIntent default, marks a missing extra and makes initView
     * close the screen.
     */
    private int mGoodsCount;
    /**
     * Sent to the server as "source" and passed on to UserDiamondActivity; defaults to 1 when the
     * extra is absent.
     */
    private int mMoneyType;
    private ChargeRewardBean.RewardListBean mRewardBean;
    /**
     * Time of the last accepted confirm tap, used to drop taps that come less than 500 ms apart.
     */
    private long mCurSelectTime = 0L;
    /**
     * Reward data delivered by EVENT_GASOLINE_UPDATE_STATE, forwarded to the success screen or the
     * reward dialog after an Alipay payment.
     */
    private OnItemRewardBean mOnItemRewardBean = null;

    /**
     * Packs every value the order needs; the reward bean goes in as a Serializable extra, so
     * parseIntent reads it with getSerializableExtra.
     */
    public static void startActivity(Context context, String goodsId, String goodsType, String goodsPrice, int goodsCount, int moneyType, ChargeRewardBean.RewardListBean rewardListBean) {
        Intent intent = new Intent(context, PayNewActivity.class);
        intent.putExtra(PARAMS_GOODS_ID, goodsId);
        intent.putExtra(PARAMS_GOODS_TYPE, goodsType);
        intent.putExtra(PARAMS_GOODS_PRICE, goodsPrice);
        intent.putExtra(PARAMS_GOODS_COUNT, goodsCount);
        intent.putExtra(PARAMS_MONEY_TYPE, moneyType);
        intent.putExtra(PARAMS_REWARD_ITEM, rewardListBean);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isTransparent) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        mGoodsId = getIntent().getStringExtra(PARAMS_GOODS_ID);
        mGoodsType = getIntent().getStringExtra(PARAMS_GOODS_TYPE);
        mGoodsPrice = getIntent().getStringExtra(PARAMS_GOODS_PRICE);
        mGoodsCount = getIntent().getIntExtra(PARAMS_GOODS_COUNT, -1);
        mMoneyType = getIntent().getIntExtra(PARAMS_MONEY_TYPE, 1);
        // Null when no reward bean was passed.
        mRewardBean = (ChargeRewardBean.RewardListBean) getIntent().getSerializableExtra(PARAMS_REWARD_ITEM);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_pay_new;
    }

    /**
     * Order id from the latest order creation, set in pay() or on APP_PAY_ORDER_ALI; a paid-result
     * query only runs while it is non-empty.
     */
    private String mOrderId;

    /**
     * Created in regToWx during initView and used by pay(), so pay() must not run before initView.
     */
    private IWXAPI mApi;

    @Override
    public void initView() {
        // A count of -1 means the goods count was not passed, so the screen shows an error toast
        // and closes.
        if (mGoodsCount == -1) {
            ToastUtil.show("充值数据异常");
            finish();
        }
        // Presenter results come back through success() and failed(); the presenter is detached in
        // onDestroy.
        mPresenter = new UserPresenter();
        mPresenter.attachView(this);
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("玫瑰购买");
        RecyclerView recyclerView = findViewById(com.fenrora.quqianshou.R.id.rv_payNew_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The entry whose isSelect() is true decides the channel in onClick and in getPayResult.
        mList = PayHelper.getChoosePayResult();
        mAdapter = new PayNewAdapter(mList, mRewardBean);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setChoosePrice(mGoodsPrice);

        TextView tv = findViewById(com.fenrora.quqianshou.R.id.tv_payNew_order);
        tv.setText(String.format("确认支付 %s元", mGoodsPrice));
        tv.setOnClickListener(this);

        // Starts false each time the screen is built.
        mIsOnAlipay = false;

        regToWx();
    }

    /**
     * Runs on the main thread, so it can touch views and the presenter; the events come from
     * mHandler and from other senders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_PAY_SUCCESS://第三方支付成功，还需向服务端查询充值结果
                // Without an order id there is nothing to query, so the event is ignored.
                if (FormatUtil.isNotEmpty(mOrderId)) {
                    getPayResult();
                }
                break;
            case CustomEvent.EVENT_ALI_PAY_FAIL://支付取消或失败
                ToastUtil.show("取消支付");
                break;
            case CustomEvent.EVENT_ALI_PAY_RETURN:
                finish();
                break;
            case CustomEvent.EVENT_GASOLINE_UPDATE_STATE:
                if (event.object instanceof OnItemRewardBean) {
                    mOnItemRewardBean = (OnItemRewardBean) event.object;
                }
                break;
            // These two events record whether a push has already credited the diamonds; while
            // mIsEnterPush is true, success() skips adding mGoodsCount locally.
            case CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                mIsEnterPush = false;
                break;
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                mIsEnterPush = true;
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_DIAMOND_UPDATE));
                break;
            default:
                break;
        }
    }

    /**
     * Queries the server about mOrderId on the currently selected channel: payType 0 uses
     * getPayedResult and payType 1 uses getAliPayedResult2, while any other type sends nothing.
     * The reply returns to success() as APP_PAY_RESULT or APP_PAY_RESULT_ALI.
     */
    private void getPayResult() {
        ChoosePayBean bean = null;
        for (ChoosePayBean choosePayBean : mList) {
            if (choosePayBean.isSelect()) {
                bean = choosePayBean;
                break;
            }
        }
        // With no channel selected, no query is made.
        if (bean == null) return;
        if (FormatUtil.isNotEmpty(mOrderId)) {
            switch (bean.getPayType()) {
                case 0://微信
                    mPresenter.getPayedResult(mOrderId);
                    break;
                case 1://支付宝
                    mPresenter.getAliPayedResult2(mOrderId);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void success(int type, Object response) {
        switch (type) {
            case UserView.APP_PAY_ORDER:
                if (!(response instanceof OrderCreateResponse)) break;
                pay((OrderCreateResponse) response);
                break;
            case UserView.APP_PAY_RESULT:
                if (!(response instanceof OrderPayedResponse)) break;
                ToastUtil.show("充值成功");
                // Adds the purchase to the stored total unless a push already credited it. For
                // example, a stored 100 and mGoodsCount 60 saves 160, while with mIsEnterPush true
                // the value stays at 100.
                int diamond = Preference.getInt(PayNewActivity.this, "diamond");
                if(!mIsEnterPush){
                    Preference.saveInt(PayNewActivity.this,"diamond",mGoodsCount + diamond);
                    Log.e("TAG","微信支付是否相加---" + (diamond + mGoodsCount));
                }else {
                    Log.e("TAG","微信支付没有相加---" + diamond);
                }
                UserDiamondActivity.startActivity(PayNewActivity.this, mMoneyType);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_DIAMOND_UPDATE));
                break;
            case UserView.APP_PAY_ORDER_ALI:
                if (!(response instanceof OrderCreateAliResponse)) break;
                OrderCreateAliResponse aliResponse = (OrderCreateAliResponse) response;
                // Stored before Alipay is launched so that EVENT_PAY_SUCCESS can query this order.
                mOrderId = aliResponse.getOrderId();
                // Depending on getChargeAlipayType, the order info is either handed to
                // CommonUtils.startToApp or paid in-app through the Alipay SDK.
                if (CommonUtils.isAdaPay(aliResponse.getChargeAlipayType())) {
                    CommonUtils.startToApp(this, aliResponse.getOrderInfo());
                } else {
                    aliPay(aliResponse);
                }
                break;
            case UserView.APP_PAY_RESULT_ALI:
                if (!(response instanceof OrderPayedResponse)) break;
                ToastUtil.show("充值成功");
                int diamond1 = Preference.getInt(PayNewActivity.this, "diamond");
                if(!mIsEnterPush){
                    Preference.saveInt(PayNewActivity.this,"diamond",mGoodsCount + diamond1);
                    Log.e("TAG","支付宝支付是否相加---" + (diamond1 + mGoodsCount));
                }else {
                    Log.e("TAG","支付宝支付没有相加---" + diamond1);
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_DIAMOND_UPDATE));
                // Without the reward broadcast the success screen opens; with it, a reward dialog
                // is shown only if reward data has arrived, and otherwise nothing more happens.
                if (!mIsOnAlipay) {
                    AliPaySuccessActivity.startActivity(this, mGoodsType, mGoodsCount, mGoodsPrice, mOnItemRewardBean);
                } else {
                    if (mOnItemRewardBean == null) return;
                    ActiveRewardDialog dialog = new ActiveRewardDialog(this);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog.setDataAndEvent(2, mOnItemRewardBean);
                }
                break;
            default:
                break;
        }
    }

    /*收到 onAlipayChargeReward 消息后标记支付宝充值活动奖励*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        if ("onAlipayChargeReward".equals(message.getRoute())) {
            mIsOnAlipay = true;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case com.fenrora.quqianshou.R.id.tv_payNew_order:

                // Taps at 1000 ms and 1300 ms: the second is dropped, so a quick double tap
                // creates a single order.
                if (System.currentTimeMillis() - mCurSelectTime < 500) {
                    return;
                }
                mCurSelectTime = System.currentTimeMillis();

                ChoosePayBean bean = null;
                for (ChoosePayBean choosePayBean : mList) {
                    if (choosePayBean.isSelect()) {
                        bean = choosePayBean;
                        break;
                    }
                }
                if (bean == null) return;
                // Order parameters are the goods id, the goods type and mMoneyType as "source";
                // payType 1 creates an Alipay order, and any other type creates a WeChat order.
                Map<String, Object> map = new HashMap<>();
                map.put("goodsId", mGoodsId);
                map.put("goodsType", mGoodsType);
                map.put("source", mMoneyType);
                if (bean.getPayType() == 1) {
                    mPresenter.createAliOrder(map);
                } else {
                    mPresenter.createOrder(map);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Tapping the already selected entry does nothing; otherwise the tapped container selects
     * every entry of its pay type, deselects the rest and redraws the list.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (mList.get(position).isSelect()) return;
        switch (view.getId()) {
            case com.fenrora.quqianshou.R.id.ll_adapterPayNew_wechatChooseContainer:
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelect(mList.get(i).getPayType() == 0);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case com.fenrora.quqianshou.R.id.ll_adapterPayNew_aliChooseContainer:
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelect(mList.get(i).getPayType() == 1);
                }
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        mApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 微信调起支付
     */
    private void pay(OrderCreateResponse response) {
        // Saved so that the later EVENT_PAY_SUCCESS query targets this order.
        mOrderId = response.getOrderId();
        // Every request field is copied unchanged from the server's order response before sendReq
        // hands it to WeChat.
        PayReq request = new PayReq();
        request.appId = response.getAppid();
        request.partnerId = response.getPartnerid();
        request.prepayId = response.getPrepayid();
        request.packageValue = response.getPackagevalue();
        request.nonceStr = response.getNoncestr();
        request.timeStamp = response.getTimestamp();
        request.sign = response.getPaySign();
        mApi.sendReq(request);
    }

    /**
     * 支付宝支付
     */
    private void aliPay(OrderCreateAliResponse response) {
        final String orderInfo = response.getOrderInfo();
        // payV2 blocks until Alipay finishes, so it runs on a new thread, and its result map goes
        // back to the main thread through mHandler.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(PayNewActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = mHandler.obtainMessage();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //初始化Handler,接收支付成功的回调
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, turns the Alipay result map into a PayResult, and posts a
        // success or failure event that onEvent handles.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (FormatUtil.isNotEmpty(resultStatus) && "9000".equals(resultStatus)) {
                        //支付宝支付成功的回调
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_PAY_SUCCESS));
                    } else {
                        //支付宝支付取消或者失败的回调
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ALI_PAY_FAIL));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
