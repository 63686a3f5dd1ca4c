/*
 * Shows a cash balance and a paged list of money records, and exchanges cash for gold over the
 * application's socket client. initView attaches a UserPresenter and requests the first page. The
 * presenter answers through success or failed, which merge records into mList, hand the list to
 * the adapter and switch between the list and the empty layout. The balance is read from the
 * "cash" preference on each onResume. A successful exchange rewrites that preference and posts
 * KEY_QB_RECORD_REFRESH, which this activity's own subscriber turns into a reload from page one.
 * The EventBus registration and presenter attachment made in initView are undone in onDestroy.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.TxRecordAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.common.CardActivity;
import com.fenrora.quqianshou.module.part4.activity.QubaoGiftReceiveActivity;
import com.fenrora.quqianshou.module.part4.activity.QubaoGiftSendActivity;
import com.fenrora.quqianshou.module.part4.activity.SMRZActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.MoneyRecordResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.Preference;
import com.fenrora.quqianshou.util.ToastUtil;
import com.fenrora.quqianshou.widget.ExchangeGoldDialog;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class QubaoGiftActivity extends BaseActivity implements UserView {
    private static final String TAG = "QubaoGiftActivity";
    private UserPresenter userPresenter;
    /**
     * Page number of the last request. It starts at 0 and getData increments it before requesting,
     * so the first call asks for page 1. Resetting it to 0 is how the refresh paths restart the
     * list.
     */
    private int index;
    TextView tv_info1;
    View layout_empty;

    @Override
    public void parseIntent() {
    }

    private XRecyclerView recyclerView;
    private ArrayList<MoneyRecordResponse.Records> mList;
    private TxRecordAdapter adapter;

    @Override
    public void success(int cmd, Object obj) {
        // Only record responses are handled; other commands of the shared UserView interface are
        // ignored here.
        if (cmd == UserView.GET_QUBAO_RECORD_CASH && obj instanceof MoneyRecordResponse) {
            MoneyRecordResponse moneyRecordResponse = (MoneyRecordResponse) obj;
            // Page 1 replaces the list and later pages append to it. After a refresh, for example,
            // index is 1, so the old rows are dropped before the new ones are added.
            if (index == 1) mList.clear();
            if (moneyRecordResponse.getRecords() != null && moneyRecordResponse.getRecords().size() > 0) {
                for (MoneyRecordResponse.Records records : moneyRecordResponse.getRecords()) {
                    // Only records whose type is one of these five values are listed and all
                    // others are dropped, so a page can add fewer rows than the server returned.
                    if (records.getType() == 1 || records.getType() == 2 || records.getType() == 98 || records.getType() == 99 || records.getType() == 100) {
                        mList.add(records);
                    }
                }
                // A short page ends paging. The check uses the raw server count, not the filtered
                // one, so a full page of 20 that keeps only 3 rows still leaves load-more enabled.
                if (moneyRecordResponse.getRecords().size() < 20)
                    recyclerView.setLoadingMoreEnabled(false);
            }
            // Both completion calls run whether the page came from pull-to-refresh or from
            // load-more, so whichever indicator is active stops.
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            adapter.setData(mList);

            // An empty list, including one where every returned record was filtered out, hides the
            // list and shows the placeholder instead.
            if (mList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                layout_empty.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                layout_empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(this, error);
        // the requested page did not arrive, so step back to ask for it again next time
        index = index - 1;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, QubaoGiftActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and false is always passed up.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_qubao_gift;
    }

    @Override
    public void initView() {
        // This pairs with the unregister call in onDestroy. onEvent needs it to receive
        // KEY_QB_RECORD_REFRESH.
        EventBus.getDefault().register(this);
        // The presenter must be attached before the getData call at the end of this method,
        // because getData calls into it.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View iv_back = findViewById(R.id.header_back);
        TextView title = (TextView) findViewById(R.id.header_title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("趣宝礼物");
        tv_info1 = (TextView) findViewById(R.id.tv_info1);

        View iv_fun = findViewById(R.id.iv_fun);
        findViewById(R.id.iv_fun1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QubaoGiftReceiveActivity.startActivity(QubaoGiftActivity.this);
            }
        });
        findViewById(R.id.iv_fun2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QubaoGiftSendActivity.startActivity(QubaoGiftActivity.this);
            }
        });
        iv_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Withdrawal opens only when DeviceUtil.checkRealName passes; otherwise the user
                // is sent to SMRZActivity. The card entry below uses the same gate.
                if (DeviceUtil.checkRealName(QubaoGiftActivity.this)) {
                    WithDraw2Activity.startActivity(QubaoGiftActivity.this);
                } else {
                    SMRZActivity.startActivity(QubaoGiftActivity.this);
                }
            }
        });
        findViewById(R.id.layout_part3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DeviceUtil.checkRealName(QubaoGiftActivity.this)) {
                    CardActivity.startActivity(QubaoGiftActivity.this);
                } else {
                    SMRZActivity.startActivity(QubaoGiftActivity.this);
                }
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        layout_empty = findViewById(R.id.layout_empty);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The list must exist before the adapter and before the first success callback, which
        // clears it and appends to it.
        mList = new ArrayList<>();
        adapter = new TxRecordAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reset to 0 so that getData requests page 1 and success clears the old rows.
                // Load-more is turned back on because an earlier short page may have switched it
                // off.
                index = 0;
                recyclerView.setLoadingMoreEnabled(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                // index is not reset, so this asks for the page after the last one requested.
                getData();
            }
        });
        // Initial load: index goes from 0 to 1.
        getData();
    }

    ExchangeGoldDialog exchangeGoldDialog;

    /**
     * Creates the dialog once and reuses it. Each call rebinds the confirm callback, which stores
     * the chosen amount in mGold before exChange reads it.
     */
    private void showDialog() {
        if (exchangeGoldDialog == null) {
            exchangeGoldDialog = new ExchangeGoldDialog(this, R.style.UserPreferDialogStyle);
        }
        exchangeGoldDialog.setDataAndEvent(new ExchangeGoldDialog.OnClickEvent() {
            @Override
            public void onConfirm(int gold) {
                mGold = gold;
                exChange();
            }
        });
    }

    private void getData() {
        // Incremented before the request; failed steps it back if the page does not arrive.
        index++;
        userPresenter.getQubaoRecordCash2(index);
    }

    /**
     * Gold amount from the last dialog confirm. exChange sends it, and the success handler uses it
     * again to adjust the stored balances.
     */
    private int mGold;

    private void exChange() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body holds a single "gold" field, for example {"gold":50}.
            jsonObject.put("gold", mGold);
            Log.d(TAG, "exChange: " + jsonObject.toString());
            // Sent on the "hall.hallHandler.exchangeGold" route; the result arrives in onData.
            QQSApplication.getClient().request("hall.hallHandler.exchangeGold", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    // The body is parsed into BaseResponse. Code 200 counts as success and any
                    // other code takes the error branch.
                    BaseResponse baseResponse = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + msg.getBodyJson().toString());
                    if (baseResponse.getCode() == 200) {
                        // The success work updates views and shows a toast, so it is posted with
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(QubaoGiftActivity.this, "兑换成功");
                                // The balance is adjusted locally instead of reloaded. Stored gold
                                // grows by the amount exchanged, and the shown cash drops by ten
                                // per gold, e.g. 50 gold shows cash minus 500. The stored "cash"
                                // value is lowered by the same amount, so onResume shows the new
                                // figure.
                                int cash = Preference.getInt(QubaoGiftActivity.this, "cash");
                                int key_gold = Preference.getInt(QubaoGiftActivity.this, "key_gold");
                                Preference.saveInt(QubaoGiftActivity.this, "key_gold", key_gold + mGold);
                                Preference.saveInt(QubaoGiftActivity.this, "cash", cash - mGold * 10);
                                tv_info1.setText(FormatUtil.formatMoney(cash - mGold * 10, null, false));
                                // This activity's own onEvent receives this event and reloads the
                                // record list from page 1.
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.KEY_QB_RECORD_REFRESH));
                            }
                        });
                    } else {
                        // The error is not shown here. The parsed message is posted as
                        // EVENT_ERROR_ON_SOCKET, a type that this class's onEvent ignores.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so the figure written by exChange's success path, or any later
        // change to the preference, is displayed.
        int cash = Preference.getInt(this, "cash");
        tv_info1.setText(FormatUtil.formatMoney(cash, null, false));
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration and presenter attachment from initView before the base class
        // tears down.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.KEY_QB_RECORD_REFRESH) {
            // Like onRefresh, this restarts at page 1 so that success clears the list, but it does
            // not re-enable load-more.
            index = 0;
            getData();
        }
    }
}
