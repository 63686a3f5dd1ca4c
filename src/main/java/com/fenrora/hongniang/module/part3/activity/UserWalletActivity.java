/*
 * Shows the user's cash balance, monthly and total income, and a paged list of money records
 * fetched through a UserPresenter that calls back into success or failed. initView wires the views
 * and the XRecyclerView loading listener, then asks for the first page. Every request goes through
 * getData, which pre-increments the shared page counter index; this covers the first load,
 * refresh, load more and the bus events. success with id 10010 replaces the list on page 1 and
 * appends on later pages, while failed rolls the counter back. The activity registers on EventBus
 * in initView and unregisters in onDestroy, where the presenter is also detached.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.MoneyRecordsAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MoneyRecordResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserWalletActivity extends BaseActivity implements UserView {
    private View btn_exchange;
    private TextView wallet_money, wallet_money_month, wallet_money_total;
    private XRecyclerView recyclerView;
    private ArrayList<MoneyRecordResponse.Records> mList;
    private MoneyRecordsAdapter adapter;
    private UserPresenter userPresenter;
    /**
     * Last page number requested; 0 means none yet, so the next getData asks for page 1. It is
     * reset to 0 by onRefresh and by the bus events, and lowered by failed.
     */
    private int index;

    private static final String TAG = "UserWalletActivity";

    @Override
    public void success(int id, Object object) {
        // Only result id 10010 carrying a MoneyRecordResponse is handled; other ids and object
        // types are ignored.
        if (id == 10010) {
            if (object instanceof MoneyRecordResponse) {
                MoneyRecordResponse moneyRecordResponse = (MoneyRecordResponse) object;
                wallet_money_month.setText("本月收入：" + FormatUtil.formatMoney(moneyRecordResponse.getMonthIncome(), null, false) + "元");
                wallet_money_total.setText("累计收入：" + FormatUtil.formatMoney(moneyRecordResponse.getTotalIncome(), null, false) + "元");
                // A null or empty record list leaves mList, the exchange button and the load-more
                // flag unchanged; only the loading indicators further down are stopped.
                if (moneyRecordResponse.getRecords() != null && moneyRecordResponse.getRecords().size() > 0) {
                    Log.d(TAG, "success: " + moneyRecordResponse.getRecords().size());
                    // Page 1 replaces the list instead of appending, so a refresh does not
                    // duplicate records; the exchange button's visibility is only updated on page
                    // 1.
                    if (index == 1) {
                        mList.clear();

                        if (moneyRecordResponse.isExchange()) {
                            btn_exchange.setVisibility(View.VISIBLE);
                        } else {
                            btn_exchange.setVisibility(View.GONE);
                        }

                    }
                    mList.addAll(moneyRecordResponse.getRecords());
                    adapter.setData(mList);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();

                    // A page with fewer than 20 records is taken as the last one; e.g. 13 records
                    // turns load more off until onRefresh turns it back on.
                    if (moneyRecordResponse.getRecords().size() < 20) {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                }

                // Also runs when no records came back, so the refresh and load-more indicators
                // stop in every handled response.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        }
    }

    @Override
    public void failed(String reason) {
        ToastUtil.show(this, reason);
        // Step back so that a retry asks for the same page again.
        index--;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserWalletActivity.class);
        context.startActivity(intent);
    }

    //始终关闭 fitsSystemWindows
    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_wallet;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View back = findViewById(R.id.header_back);
        TextView title = findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("现金收益");
        View withDrawButton = findViewById(R.id.btn_confirm);
        btn_exchange = findViewById(R.id.btn_exchange);
        withDrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithDrawActivity.startActivity(UserWalletActivity.this);
            }
        });
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDiamondExchangeActivity.startActivity(UserWalletActivity.this);
            }
        });
        wallet_money = findViewById(R.id.wallet_money);
        wallet_money_month = findViewById(R.id.wallet_money_month);
        wallet_money_total = findViewById(R.id.wallet_money_total);


        // The balance comes from the stored "money" preference, not from the records response, and
        // is formatted without a unit suffix.
        wallet_money.setText(FormatUtil.formatMoney(Preference.getInt(this, "money"), null, false));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new MoneyRecordsAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Set to 0 because getData pre-increments, so a refresh asks for page 1 and
                // success then clears the old list.
                index = 0;
                recyclerView.setLoadingMoreEnabled(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                // Requests index + 1, the page after the last one asked for.
                getData();
            }
        });
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Events 11005 and 50009 re-read the stored balance and reload from page 1; other event
        // types are ignored.
        int typeEvent = event.getType();
        if (typeEvent == 11005
                || typeEvent == 50009) {
            wallet_money.setText(FormatUtil.formatMoney(Preference.getInt(this, "money"), null, false));
            index = 0;
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void getData() {
        // Pre-increment: with index 0 this requests page 1, and with index 3 it requests page 4.
        userPresenter.getMoneyRecord(++index);
    }

}
