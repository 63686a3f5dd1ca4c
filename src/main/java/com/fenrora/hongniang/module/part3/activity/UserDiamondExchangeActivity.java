/*
 * A screen where the user trades wallet money for roses, stored locally under the "diamond"
 * preference. initView sets up the presenter, registers on EventBus, shows the "money" balance and
 * a three-column grid, then asks the presenter for the exchange options; success with action 20035
 * fills the grid. Tapping an option stores it in chargeBean and opens a confirm dialog. Confirming
 * sends a Pomelo request whose ExchangeHandler turns the reply into a CustomEvent. onEvent then
 * credits the option's roses or refreshes the balance. chargeBean is shared by the tap, the
 * dialog, the request and the event, so the credit uses whatever option is stored when event 31008
 * arrives.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChargeAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserDiamondExchangeActivity extends BaseActivity implements UserView {
    private UserPresenter userPresenter;
    private RecyclerView recyclerView;
    private ChargeAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it here changes
     * what the grid and the click handler index into.
     */
    private ArrayList<Charge> chargeList;

    private AlertDialog confirmDialog;

    private TextView tv_money;

    /**
     * The option last tapped; null until the first tap, and every step after the tap checks it
     * before use.
     */
    private Charge chargeBean;


    @Override
    public void success(int action, Object data) {
        // 20035: exchange option list loaded
        if (action == 20035 && data instanceof JsonArray) {
            try {
                // The Gson array is reparsed through its JSON text with org.json, and each element
                // is turned back into a Charge by Gson.
                JSONArray array = new JSONArray(data.toString());

                chargeList.clear();
                Gson gson = new Gson();

                for (int i = 0; i < array.length(); i++) {
                    Charge charge1 = gson.fromJson(array.get(i).toString(), Charge.class);

                    chargeList.add(charge1);
                }
                adapter.setData(chargeList);
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void failed(String errMsg) {
        ToastUtil.show(this, errMsg);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserDiamondExchangeActivity.class));
    }


    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and false is always passed up.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Needed for onEvent to receive events; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        View backView = findViewById(R.id.header_back);
        TextView titleView = findViewById(R.id.header_title);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setText("兑换玫瑰");

        tv_money = findViewById(R.id.tv_count);
        // The balance is an int read from the "money" preference and formatted with a currency
        // unit.
        tv_money.setText(FormatUtil.formatMoney(Preference.getInt(this, "money"), "元", false));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        chargeList = new ArrayList<Charge>();
        adapter = new ChargeAdapter(this, chargeList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The position indexes chargeList, the list the adapter was built with.
                chargeBean = chargeList.get(position);

                showConfirmDialog();
            }
        });

        recyclerView.setAdapter(adapter);

        ImageView iconView = findViewById(R.id.tag22);
        TextView infoView = findViewById(R.id.tv_info1);
        TextView titleTextView = findViewById(R.id.tv_title);
        View confirmView = findViewById(R.id.iv_confirm);

        ImageUtil.showImg(this, R.drawable.ic_c_money, iconView, false);
        infoView.setText("钱包余额");
        titleTextView.setText("请选择兑换数量");
        confirmView.setVisibility(View.GONE);

        // The result arrives later through success with action 20035.
        userPresenter.getExchange();
    }

    /**
     * Delivery on the main thread lets the handler touch tv_money and show toasts, whichever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int action = event.getType();

        switch (action) {
            // money balance changed
            case 50009:
                tv_money.setText(FormatUtil.formatMoney(Preference.getInt(this, "money"), "元", false));
                break;

            // exchange succeeded
            case 31008:
                if (chargeBean != null) {
                    int diamond = Preference.getInt(this, "diamond");
                    Preference.getInt(this, "money");

                    // Adds the option's roses to the stored count; with 100 stored and an option
                    // of 50, the preference becomes 150.
                    Preference.saveInt(this, "diamond", diamond + chargeBean.getDiamond());

                    ToastUtil.show(this, String.format("成功兑换%s玫瑰", chargeBean.getDiamond()));
                }
                break;
        }
    }

    private void showConfirmDialog() {
        // The dialog is built once and reused; only its message changes on each show.
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(this)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }

                            startExchange();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                        }
                    }).create();
        }

        // Without a selected option the dialog is not shown.
        if (chargeBean != null) {
            confirmDialog.setMessage(String.format("是否确定兑换玫瑰%s颗？", chargeBean.getDiamond()));
            confirmDialog.show();
        }
    }

    private void startExchange() {
        if (chargeBean == null) {
            return;
        }

        try {
            JSONObject obj = new JSONObject();
            // The request body carries only the selected option's id, for example
            // {"exchangeId":3}.
            obj.put("exchangeId", chargeBean.getId());

            // The reply is handled by ExchangeHandler. Exceptions from building the JSON or from
            // the request are ignored, so a failure here gives no feedback.
            XQApplication.getClient(this).request("hall.hallHandler.exchange", obj.toString(), new ExchangeHandler(this));
        } catch (Exception ignored) {

        }
    }

    /**
     * Static, and holding the activity only weakly, so a pending request does not keep a closed
     * screen in memory.
     */
    private static class ExchangeHandler implements OnDataHandler {
        private WeakReference<UserDiamondExchangeActivity> weakReference;

        private ExchangeHandler(UserDiamondExchangeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // Drops the reply if the activity has been collected or destroyed.
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;

            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);

            // Code 200 posts event 31008 with the raw message, which onEvent turns into the local
            // credit. Any other code posts event 15002 with the parsed error, which onEvent here
            // does not handle.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(31008, message));

            } else {
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }


        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the presenter and unregistering from EventBus undo the setup done in initView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_diamond;
    }

    @Override
    public void parseIntent() {

    }

}
