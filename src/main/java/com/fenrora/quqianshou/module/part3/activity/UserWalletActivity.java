/*
 * Shows the user's withdrawable balance, monthly and total income and withdrawal figures, and a
 * paged list of money records, and sends the withdraw and exchange buttons to the next screen.
 * initView wires the views, then calls updateMoney for the balance and getData for the first page,
 * and the presenter answers through success or failed. index holds the last page requested:
 * getData pre-increments it, while a refresh or a money event resets it to 0 so the next request
 * is page 1. Only a page-1 response clears the list and sets button visibility. cashType, from
 * parseIntent with a default of 1, selects the balance formula and is sent with the record and
 * withdraw requests.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.push.R;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.MoneyRecordsAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.common.LoginMobileActivityNew;
import com.fenrora.quqianshou.module.part3.activity.with_draw.MyWithDrawActivity;
import com.fenrora.quqianshou.module.part4.activity.SMRZActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.MoneyRecordResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户钱包
 */
public class UserWalletActivity extends BaseActivity implements UserView {

    private static final String TAG = "UserWalletActivity";
    private View bottomLayout;
    private View btnConfirm;
    private View btn_exchange; //转换入口
    private XRecyclerView recyclerView;
    private MoneyRecordsAdapter adapter;
    /**
     * Number of the last page requested; 0 means none yet, so the next getData asks for page 1.
     */
    private int index;
    /**
     * Backing list shared with the adapter; each page is appended to it, and it is cleared when
     * page 1 arrives.
     */
    private ArrayList<MoneyRecordResponse.Records> mList;
    private UserPresenter userPresenter;
    private TextView wallet_money; //可提现金额
    private TextView wallet_money_month; //本月收入
    private TextView wallet_money_total; //累计收入
    private int cashType = 1; //提现类型，默认1

    private TextView withdraw_money_month;
    private TextView withdraw_money_total;

    /**
     * Opens the wallet without a cashType extra, so parseIntent falls back to 1.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserWalletActivity.class));
    }

    /**
     * Passes cashType as an extra that parseIntent reads back; it selects the balance formula and
     * is forwarded to the withdraw and record requests.
     */
    public static void startActivity(Context context, int cashType) {
        Intent intent = new Intent(context, UserWalletActivity.class);
        intent.putExtra("cashType", cashType);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isCheck) {
        // Ignores the requested flag and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // The presenter attachment and EventBus registration made here are released in onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        bottomLayout = findViewById(R.id.bottomLayout);
        View header_back_image = findViewById(R.id.header_back_image);
        TextView header_title = findViewById(R.id.header_title);
        header_back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("玫瑰收益");
        btnConfirm = findViewById(com.fenrora.quqianshou.R.id.btn_confirm);
        btn_exchange = findViewById(com.fenrora.quqianshou.R.id.btn_exchange);
        // Withdrawal needs a bound phone first and then a passed real-name check; each missing
        // step opens its own screen instead, with cashType carried along where the screen takes
        // it.
        btnConfirm.setOnClickListener(v -> {
            if (!DeviceUtil.checkPhoneBind(UserWalletActivity.this))
                LoginMobileActivityNew.startActivity(UserWalletActivity.this);
            else if (DeviceUtil.checkRealName(UserWalletActivity.this))
                MyWithDrawActivity.start(UserWalletActivity.this, cashType);
            else
                SMRZActivity.startActivity(UserWalletActivity.this, true, cashType);
        });
        // Exchange checks only phone binding before opening the exchange screen.
        btn_exchange.setOnClickListener(v -> {
            if (!DeviceUtil.checkPhoneBind(UserWalletActivity.this))
                LoginMobileActivityNew.startActivity(UserWalletActivity.this);
            else
                UserDiamondExchangeActivity.startActivity(UserWalletActivity.this);
        });

        //本月提现、累计提现仅主播可见
        withdraw_money_month= findViewById(com.fenrora.quqianshou.R.id.withdraw_money_month);
        withdraw_money_total = findViewById(com.fenrora.quqianshou.R.id.withdraw_money_total);
        // Visibility is fixed here from the streamer flag; success still fills both texts either
        // way.
        if(MemoryModel.getInstance().isLiveStreamer()){
            withdraw_money_month.setVisibility(View.VISIBLE);
            withdraw_money_total.setVisibility(View.VISIBLE);
        }
        else {
            withdraw_money_month.setVisibility(View.GONE);
            withdraw_money_total.setVisibility(View.GONE);
        }


        wallet_money = findViewById(com.fenrora.quqianshou.R.id.wallet_money);
        //本月收入
        wallet_money_month = findViewById(com.fenrora.quqianshou.R.id.wallet_money_month);
        //累计收入
        wallet_money_total = findViewById(com.fenrora.quqianshou.R.id.wallet_money_total);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new MoneyRecordsAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh resets index to 0 and re-enables load-more, which a short page may have
        // turned off; load-more just asks for the page after index.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                index = 0;
                recyclerView.setLoadingMoreEnabled(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        // The balance is shown at once from local data while getData fetches page 1 of the
        // records.
        updateMoney();
        getData();
    }

    /**
     * Worked example for cashType 1: a stored money of 500 and a moneyOld of 200 show 300. Any
     * other cashType shows moneyOld alone, and with no user in memory the stored money is shown
     * unchanged.
     */
    private void updateMoney() {
        //cashType为1时，钱包余额为本地保存的money减去用户的moneyOld
        EnterHall.User user = MemoryModel.getInstance().getUser();
        if (user != null) {
            if (cashType == 1) {
                int tiXianableMoney = Preference.getInt(this, "money") - user.getMoneyOld();
                wallet_money.setText(FormatUtil.formatMoney(tiXianableMoney, null, false));
            } else {
                wallet_money.setText(FormatUtil.formatMoney(user.getMoneyOld(), null, false));
            }
        } else {
            wallet_money.setText(FormatUtil.formatMoney(Preference.getInt(this, "money"), null, false));
        }
    }

    @Override
    public void success(int requestId, Object object) {
        // The four summary texts are refreshed on every page, but clearing the list and choosing
        // button visibility happen only for page 1, so later pages append without touching them.
        if (requestId == UserView.GET_MONEY_RECORD && object instanceof MoneyRecordResponse) {
            MoneyRecordResponse data = (MoneyRecordResponse) object;
            wallet_money_month.setText(String.format("本月收入\n%s元", FormatUtil.formatMoney(data.getMonthIncome(), null, false)));
            wallet_money_total.setText(String.format("累计收入\n%s元", FormatUtil.formatMaxMoney(data.getTotalIncome(), null, false)));
            withdraw_money_month.setText(String.format("本月提现\n%s元", FormatUtil.formatMoney(data.getWithdrawMonth(), null, false)));
            withdraw_money_total.setText(String.format("累计提现\n%s元", FormatUtil.formatMoney(data.getWithdrawAll(), null, false)));
            if (index == 1) {
                mList.clear();
                // The forbid flag hides both buttons; otherwise withdraw is always shown and
                // exchange follows isExchange.
                if (data.isForbidWithdraw()) {
                    btnConfirm.setVisibility(View.GONE); //禁止提现
                    btn_exchange.setVisibility(View.GONE);
                } else {
                    if (data.isExchange()) {
                        btn_exchange.setVisibility(View.VISIBLE);
                    } else {
                        btn_exchange.setVisibility(View.GONE);
                    }
                    btnConfirm.setVisibility(View.VISIBLE);
                }
                //底部布局的显隐性
                updateBottomViewState();
            }
            // A null or empty page adds nothing; the completion calls below still stop the refresh
            // and load-more indicators.
            if (data.getRecords() != null && data.getRecords().size() > 0) {
                Log.d(TAG, "success: " + data.getRecords().size());
                mList.addAll(data.getRecords());
                adapter.setData(mList);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // A page of fewer than 20 records is taken as the last one, and load-more stays
                // off until the next refresh.
                if (data.getRecords().size() < 20)
                    recyclerView.setLoadingMoreEnabled(false);
            }
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * The bottom bar is shown while at least one of its two buttons is visible and hidden when
     * both are gone.
     */
    private void updateBottomViewState() {
        if (btnConfirm.getVisibility() == View.VISIBLE || btn_exchange.getVisibility() == View.VISIBLE)
            bottomLayout.setVisibility(View.VISIBLE);
        else
            bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
        // Step back so that a retry asks for the same page again.
        index--;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    /**
     * Both refresh events recompute the balance and reload from page 1, which makes success clear
     * the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_REFRESH_MAIN_PAGE_DIAMOND_AND_MONEY:
            case CustomEvent.EVENT_MONEY_REFRESH:
                updateMoney();
                index = 0;
                getData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Because of the pre-increment, the page sent is index plus one and index then holds that
     * number; for example, from 0 the request is page 1, and success compares index with 1 to spot
     * the first page.
     */
    private void getData() {
        userPresenter.getMoneyRecord(++index, cashType);
    }

    @Override
    public void parseIntent() {
        // Defaults to 1 when the extra is absent, matching the field's initial value.
        cashType = getIntent().getIntExtra("cashType", 1);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_user_wallet;
    }
}
