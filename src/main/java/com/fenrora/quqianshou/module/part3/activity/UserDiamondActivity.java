/*
 * Shows the user's balance and a grid of charge packages read from a cached JSON preference, and
 * starts payment for the selected package. On startup a socket request refreshes the balance and
 * saves it. Its reply then builds the package list on the UI thread, and that step always goes on
 * to fetch a price-to-reward map that drives the extra-reward banner. Each resume refreshes the
 * presenter's reward list and the balance, and EventBus events keep the balance text in step. An
 * agreement checkbox, mirrored into MemoryModel, must be ticked before the confirm button will
 * start payment.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.push.R;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.utils.StringUtils;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.adapter.ChargeAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.PayHelper;
import com.fenrora.quqianshou.module.activity.ConsumptionRecordActivity;
import com.fenrora.quqianshou.module.common.LoginMobileActivityNew;
import com.fenrora.quqianshou.module.common.PayNewActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.net.RetrofitHelper;
import com.fenrora.quqianshou.net.service.UserService;
import com.fenrora.quqianshou.response.basicResponse.AliPayListBean;
import com.fenrora.quqianshou.response.basicResponse.ChargeRewardBean;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.response.socketResponse.OnUpdateDiamond;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.DisplayRoleUtil;
import com.fenrora.quqianshou.util.MainThreadExecutor;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.share.ShareHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserDiamondActivity extends BaseActivity implements View.OnClickListener, UserView {

    /**
     * Intent extra key for the money type; parseIntent reads it and falls back to 1 when it is
     * absent.
     */
    private static final String PARAMS_MONEY_TYPE = "PARAMS_MONEY_TYPE";

    /**
     * Sends no money-type extra, so mMoneyType keeps its default of 1.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserDiamondActivity.class));
    }

    public static void startActivity(Context context, int moneyType) {
        Intent intent = new Intent(context, UserDiamondActivity.class);
        intent.putExtra(PARAMS_MONEY_TYPE, moneyType);
        context.startActivity(intent);
    }

    /**
     * Ignores the argument and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean systemWindows) {
        super.setFitsSystemWindows(false);
    }

    private TextView tv_count;
    private ArrayList<Charge> chargeList;
    /**
     * Agreement acceptance. The confirm button shows a toast and returns while this is false.
     */
    private boolean checked;
    private ChargeAdapter adapter;
    private RecyclerView recyclerView;
    private UserPresenter mPresenter;
    /**
     * Reward list delivered by the presenter. It stays null until success() gets
     * ALI_CHARGE_REWARD_STATE, and confirm then passes a null reward.
     */
    private ChargeRewardBean mChargeBean;
    /**
     * Maps a price string to an extra reward amount. It is null until the rebate request succeeds
     * and is reset to null on error.
     */
    public HashMap<String, Integer> alipay;
    private TextView prizeTv;
    private View payPrizeLl;
    /**
     * Passed unchanged to PayNewActivity as the money type.
     */
    private int mMoneyType = 1;

    /**
     * Rebuilds chargeList from the "key_diamond_charge" JSON array and installs a new adapter. Any
     * exception, such as missing or malformed JSON, is swallowed and the adapter is not set. The
     * finally block still calls getChargeData, so the rebate map is fetched even when parsing
     * fails.
     */
    private void parseCharge() {
        try {
            String json = Preference.getString(UserDiamondActivity.this, "key_diamond_charge");
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int j = 0; j < jsonArray.length(); j++) {
                Charge model = gson.fromJson(jsonArray.get(j).toString(), Charge.class);
                // Only index 0 is preselected, so confirm works without a tap. An empty array
                // selects nothing, and confirm then does nothing.
                if (j == 0) {
                    model.setSelected(true);
                }
                chargeList.add(model);
            }
            // Keeps exactly one selection: clears every other item, selects the tapped position,
            // refreshes the banner for its price, then pushes the list back to the adapter.
            adapter = new ChargeAdapter(UserDiamondActivity.this, chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    Charge selectBean = null;
                    for (int i = 0; i < chargeList.size(); i++) {
                        Charge bean = chargeList.get(i);
                        if (i != position) {
                            bean.setSelected(false);
                        } else {
                            bean.setSelected(true);
                            selectBean = bean;
                        }
                        chargeList.set(i, bean);
                    }
                    // selectBean is null only if the position matched no index; in that case all
                    // items end up deselected and the banner is left as it was.
                    if (selectBean != null) {
                        updateChoosePrizeStatus(selectBean.getPrice());
                    }
                    adapter.setData(chargeList);
                }
            });
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
        } finally {
            getChargeData();
        }
    }

    @Override
    public void initView() {
        mPresenter = new UserPresenter();
        mPresenter.attachView(this);
        // Paired with unregister in onDestroy; without it, onEvent never receives balance updates.
        EventBus.getDefault().register(UserDiamondActivity.this);
        View back = findViewById(com.fenrora.quqianshou.R.id.header_back);
        TextView title = (TextView) findViewById(R.id.header_title);
        ImageView header_right = findViewById(com.fenrora.quqianshou.R.id.header_right);
        header_right.setImageResource(com.fenrora.quqianshou.R.mipmap.icon_consumption);
        header_right.setOnClickListener(this);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("我的玫瑰");

        payPrizeLl = findViewById(com.fenrora.quqianshou.R.id.pay_prize_ll);
        prizeTv = findViewById(com.fenrora.quqianshou.R.id.prize_tv);

        // Starts empty so a confirm tap before parsing finishes loops over nothing.
        chargeList = new ArrayList<>();

        TextView tv_info3 = (TextView) findViewById(com.fenrora.quqianshou.R.id.tv_info3);

        // The font tag, rendered through Html.fromHtml, colours only the trailing link text.
        String formatText = String.format("如遇充值问题请联系客服<font color='#F83E46'>点击查看></font>");
        tv_info3.setText(Html.fromHtml(formatText));
        tv_info3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.jumpToCustomer(UserDiamondActivity.this, "chargeExchange");
            }
        });

        tv_count = (TextView) findViewById(com.fenrora.quqianshou.R.id.tv_count);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        findViewById(com.fenrora.quqianshou.R.id.tv_myHeart_xiuqiu).setOnClickListener(this);
        // The initial agreement state comes from the user's charged flag, falling back to
        // MemoryModel's flag. It stays false when there is no user.
        EnterHall.User user = MemoryModel.getInstance().getUser();
        if (user != null) {
            checked = user.isCharged();
            if (!checked) {
                checked = MemoryModel.getInstance().isCharged();
            }
        }
        View ll_pay_check_view = findViewById(com.fenrora.quqianshou.R.id.ll_pay_check_view);
        ImageView btn_rule_check = findViewById(com.fenrora.quqianshou.R.id.btn_rule_check);
        ll_pay_check_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle is written to MemoryModel, so the choice is still there the next
                // time the screen opens.
                checked = !checked;
                if (checked) {
                    btn_rule_check.setBackgroundResource(com.fenrora.quqianshou.R.drawable.ic_login_checked);
                } else {
                    btn_rule_check.setBackgroundResource(com.fenrora.quqianshou.R.drawable.ic_login_unchecked);
                }
                MemoryModel.getInstance().setCharge(checked);
            }
        });

        if (checked) {
            btn_rule_check.setBackgroundResource(com.fenrora.quqianshou.R.drawable.ic_login_checked);
        } else {
            btn_rule_check.setBackgroundResource(com.fenrora.quqianshou.R.drawable.ic_login_unchecked);
        }
        // Shows the cached balance at once, before the socket reply arrives.
        setDiamond();
        findViewById(com.fenrora.quqianshou.R.id.iv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checked) {
                    ToastUtil.show("请同意充值隐私协议");
                    return;
                }
                if (!DeviceUtil.checkPhoneBind(UserDiamondActivity.this)) {
                    LoginMobileActivityNew.startActivity(UserDiamondActivity.this);
                    return;
                }
                // Uses the first selected package. Its reward is the entry whose chargeId equals
                // the package id, and the payment type is "diamond".
                for (int i = 0; i < chargeList.size(); i++) {
                    Charge chargeBean = chargeList.get(i);
                    boolean selected = chargeBean.isSelected();
                    if (selected) {
                        ChargeRewardBean.RewardListBean rewardBean = null;
                        if (mChargeBean != null && !CommonHelper.isEmpty(mChargeBean.getRewardList())) {
                            for (ChargeRewardBean.RewardListBean itemBean : mChargeBean.getRewardList()) {
                                if (chargeBean.getId().equals(itemBean.getChargeId())) {
                                    rewardBean = itemBean;
                                    break;
                                }
                            }
                        }
                        PayNewActivity.startActivity(UserDiamondActivity.this, chargeBean.getId(), "diamond", chargeBean.getPrice(), chargeBean.getDiamond(), mMoneyType, rewardBean);
                        break;
                    }
                }
            }
        });
        // The balance is saved only when the reply's error is 0, but parseCharge and setDiamond
        // run on every reply. If the request call itself throws, the packages are parsed directly
        // without a balance refresh.
        try {
            JSONObject jsonObject = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.updateDiamond", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    String json = msg.getBodyJson().toString();
                    Gson gson = new Gson();
                    OnUpdateDiamond bean = gson.fromJson(json, OnUpdateDiamond.class);
                    if (bean.getError() == 0) {
                        Preference.saveInt(UserDiamondActivity.this, "diamond", bean.diamond);
                    }
                    // parseCharge and setDiamond touch views, so they are posted with
                    // runOnUiThread.
                    UserDiamondActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseCharge();
                            setDiamond();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            parseCharge();
        }

        View infoSend = findViewById(com.fenrora.quqianshou.R.id.tv_info_send);
        // The agent button is shown only when a path URL is configured for "agentDiamond".
        if (StringUtils.isEmpty(CommonHelper.getPathUrl(this, "agentDiamond"))) {
            infoSend.setVisibility(View.GONE);
        } else {
            infoSend.setVisibility(View.VISIBLE);
            infoSend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonHelper.toHtmlUrl(UserDiamondActivity.this, "agentDiamond");
                }
            });
        }
    }

    /**
     * Posts an empty parameter map to the rebate config service on the io scheduler and handles
     * the result on the main thread. On success it stores the map and refreshes the banner for the
     * default price that DisplayRoleUtil picks from chargeList. A non-zero error changes nothing.
     */
    private void getChargeData() {
        HashMap<String, String> params = new HashMap<>(1);
        // Gson turns the empty map into "{}", so the body is an empty JSON object.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        RetrofitHelper.getInstance().create(UserService.class).getAppChargeRebateConfig(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AliPayListBean>() {
                    @Override
                    public void onError(Throwable e) {
                        alipay = null;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AliPayListBean bean) {
                        if (bean.getError() == 0) {
                            alipay = bean.alipay;
                            String chargeDefaultPrice = DisplayRoleUtil.getChargeDefaultPrice(chargeList);
                            updateChoosePrizeStatus(chargeDefaultPrice);
                        }
                    }
                });
    }

    /**
     * 更新选择的赠送状态和文案
     */
    private void updateChoosePrizeStatus(String price) {
        // The banner appears only when a reward is found. For example, with alipay {"30": 5},
        // price "30" shows the text with 5 and price "6" hides it. Any exception leaves the banner
        // as it was.
        try {
            String rewardDiamond = getRewardDiamond(price);
            if (FormatUtil.isNotEmptyStr(rewardDiamond)) {
                payPrizeLl.setVisibility(View.VISIBLE);
                prizeTv.setText(String.format("使用支付宝支付额外赠送%s玫瑰", rewardDiamond));
            } else {
                payPrizeLl.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns null when the map is absent, the price is empty, or the key is missing. Keys must
     * match the price string exactly, so "30" and "30.00" are different keys.
     */
    private String getRewardDiamond(String price) {
        String rewardDiamond = null;
        if (alipay != null) {
            if (!FormatUtil.isEmpty(price) && alipay.containsKey(price)) {
                rewardDiamond = String.valueOf(alipay.get(price));
            }
        }
        return rewardDiamond;
    }

    private void setDiamond() {
        // Reads the stored integer saved by the socket reply; for example, 120 is shown as "120".
        int dia = Preference.getInt(UserDiamondActivity.this, "diamond");
        tv_count.setText(String.format("%s", dia));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from PayNewActivity refetches both the reward list
        // and the balance.
        mPresenter.getAliChargeReward();
        updateDiamond();
    }

    private void updateDiamond() {
        PayHelper.updateRefreshDiamond(this, new PayHelper.OnPayResultListener() {
            @Override
            public void onSuccess() {
                // The balance text is updated through MainThreadExecutor so the view is changed on
                // the main thread.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        setDiamond();
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // A pay-success event is re-posted as EVENT_DIAMOND_UPDATE. This subscriber then receives
        // it and refreshes the balance, and so does any other subscriber.
        switch (event.getType()) {
            case CustomEvent.EVENT_DIAMOND_UPDATE:
                setDiamond();
                break;
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_DIAMOND_UPDATE));
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // mPresenter is set only in initView, so this check guards a destroy that comes before it
        // ran.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_user_diamond;
    }

    @Override
    public void parseIntent() {
        // The default of 1 matches the field's initial value.
        mMoneyType = getIntent().getIntExtra(PARAMS_MONEY_TYPE, 1);
    }

    @Override
    public void onClick(View v) {
        // Handles only the consumption-record icon and the agreement text; clicks on other views
        // do nothing.
        int id = v.getId();
        if (id == com.fenrora.quqianshou.R.id.header_right) {
            ConsumptionRecordActivity.start(this);
        } else if (id == com.fenrora.quqianshou.R.id.tv_myHeart_xiuqiu) {
            CommonHelper.toHtmlUrl(this, "chargeAgreement");
        }
    }

    @Override
    public void success(int type, Object data) {
        // Other result types are ignored. Data that is not a ChargeRewardBean leaves the previous
        // mChargeBean in place.
        if (type == UserView.ALI_CHARGE_REWARD_STATE) {
            if (data instanceof ChargeRewardBean) {
                ChargeRewardBean bean = (ChargeRewardBean) data;
                mChargeBean = bean;
            }
        }
    }

    @Override
    public void failed(String error) {
        // Every presenter failure is shown to the user as a toast of its message.
        ToastUtil.show(error);
    }
}
