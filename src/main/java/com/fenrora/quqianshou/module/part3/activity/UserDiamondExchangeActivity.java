/*
 * Screen for exchanging wallet balance into roses, which the code stores under the "diamond"
 * preference. initView attaches a UserPresenter and asks it for the exchange options. success()
 * parses the returned array into Charge items, which a three-column grid displays. Tapping an item
 * stores it in chargeBean and shows a confirm dialog; confirming sends a socket request whose
 * ExchangeHandler reports back through EventBus. onEvent then credits the stored diamond count and
 * shows a toast. The EventBus registration in initView and the unregistration in onDestroy bracket
 * this whole flow.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.push.R;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.adapter.ChargeAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.share.ShareHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserDiamondExchangeActivity extends BaseActivity implements UserView {

    private RecyclerView recyclerView;
    private TextView tv_money;
    private ChargeAdapter adapter;
    private UserPresenter userPresenter;
    /**
     * One list instance is shared with the adapter; success() clears and refills it in place
     * rather than replacing it.
     */
    private ArrayList<Charge> chargeList;
    /**
     * Holds the last tapped option. The dialog, startExchange and the success event all read this
     * field, so the event credits whichever item is held here when it arrives.
     */
    private Charge chargeBean;
    /**
     * Built lazily on the first tap and reused afterwards; only its message changes per selection.
     */
    private AlertDialog confirmDialog;

    @Override
    public void success(int id, Object response) {
        // Only the exchange-list response is handled, and only when it is a Gson JsonArray; any
        // other id or type is ignored.
        if (id == UserView.GET_EXCHANGE && response instanceof JsonArray) {

            try {
                // The Gson array is turned into an org.json array through its string form, and
                // each element is parsed back through Gson into a Charge.
                JSONArray jsonArray = new JSONArray(response.toString());
                Gson gson = new Gson();
                // Clearing first keeps a repeated response from appending duplicates.
                chargeList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Charge cBean = gson.fromJson(jsonArray.get(i).toString(), Charge.class);
                    chargeList.add(cBean);
                }
                adapter.setData(chargeList);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void failed(String str) {
        // Failure text from the presenter is shown to the user unchanged.
        ToastUtil.show(str);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserDiamondExchangeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and false is always passed up.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public int layoutResId() {
        // The layout comes from the app module's R, while several view ids below come from
        // com.push.R, so both resource sets must define them.
        return com.fenrora.quqianshou.R.layout.activity_user_diamond;
    }

    @Override
    public void initView() {

        // The presenter must be attached before getExchange is called further down, since its
        // answer arrives through success().
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registration is needed for onEvent to receive exchange results; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        View back = findViewById(R.id.header_iv_back);
        TextView title = findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        title.setText("兑换玫瑰");
        tv_money = findViewById(com.fenrora.quqianshou.R.id.tv_count);
        // The wallet balance is read from the "money" preference and formatted with the unit 元.
        tv_money.setText(FormatUtil.formatMoney(Preference.getInt(this, "money"), "元",false));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        chargeList = new ArrayList<>();
        // The position indexes chargeList, the same list the adapter displays, so both stay
        // aligned.
        adapter = new ChargeAdapter(this, chargeList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chargeBean = chargeList.get(position);
                showConfirmDialog();
            }
        });
        recyclerView.setAdapter(adapter);

        ImageView ivLogo = findViewById(com.fenrora.quqianshou.R.id.tag22);
        TextView tvInfo = findViewById(com.fenrora.quqianshou.R.id.tv_info1);
        TextView tvTitle = findViewById(R.id.tv_title);
        View iv_confirm = findViewById(com.fenrora.quqianshou.R.id.iv_confirm);
        ImageUtil.showImg(this, com.fenrora.quqianshou.R.mipmap.ic_c_money, ivLogo, false);
        tvInfo.setText("钱包余额");
        tvTitle.setText("请选择兑换数量");
        // The confirm button is hidden; an exchange starts only from an item tap followed by the
        // dialog.
        iv_confirm.setVisibility(View.GONE);

        TextView wx0 = findViewById(com.fenrora.quqianshou.R.id.tv_info3);
        // With no format arguments, String.format returns the template unchanged; Html.fromHtml
        // then applies the red font colour.
        wx0.setText(Html.fromHtml(String.format("客服微信：<font color='#F83E46'>点击查看></font>", new Object[0])));
        wx0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.jumpToCustomer(UserDiamondExchangeActivity.this, "chargeExchange");
            }
        });
        // Starts loading the exchange options; the result reaches success() with id GET_EXCHANGE.
        userPresenter.getExchange();

        findViewById(com.fenrora.quqianshou.R.id.tv_myHeart_xiuqiu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonHelper.toHtmlUrl(UserDiamondExchangeActivity.this, "chargeAgreement");
            }
        });

    }

    /**
     * Delivered on the main thread whatever thread posts the event, so the toast and TextView
     * updates run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {

        switch (customEvent.getType()) {
            // exchange succeeded
            case CustomEvent.EVENT_EXCHANGE_SUCCESS:
                if (chargeBean != null) {
                    // The stored count grows by the option's amount; for example, 50 stored plus
                    // an option worth 20 saves 70. Nothing happens if no option was ever selected.
                    int diamond = Preference.getInt(this, "diamond");
                    int money = Preference.getInt(this, "money");
                    Preference.saveInt(this, "diamond", diamond + chargeBean.getDiamond());
                    ToastUtil.show(String.format("成功兑换%s玫瑰",chargeBean.getDiamond()));
                }

                break;
            // money balance changed
            case CustomEvent.EVENT_MONEY_REFRESH:
                // The balance text is re-read from preferences each time this refresh event
                // arrives.
                tv_money.setText(FormatUtil.formatMoney(Preference.getInt(this, "money"), "元",false));
                break;
        }
    }

    private void showConfirmDialog() {
        // The listeners refer to the confirmDialog field, which is assigned before any button can
        // be pressed.
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    // The dialog is dismissed first, then the request is sent for the option
                    // currently in chargeBean.
                    startExchange();

                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            }).create();
        }
        // The message is reset on every show so the reused dialog names the current option; an
        // option worth 100 yields "是否确定兑换玫瑰100颗？".
        if (chargeBean != null) {
            confirmDialog.setMessage(String.format("是否确定兑换玫瑰%s颗？", chargeBean.getDiamond()));
            confirmDialog.show();
        }
    }

    /**
     * 开始兑换
     */
    private void startExchange() {
        // Without a selection there is no id to send, so nothing is requested.
        if (chargeBean == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            // Only the option's id is sent, as "exchangeId".
            object.put("exchangeId", chargeBean.getId());
            QQSApplication.getClient().request("hall.hallHandler.exchange", object.toString(), new ExchangeHandler(this));
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        // The presenter is detached and EventBus unregistered before super.onDestroy, pairing the
        // setup done in initView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Being static and holding only a WeakReference, a pending request does not keep the activity
     * reachable; onData drops the reply once the activity is gone or destroyed.
     */
    private static class ExchangeHandler implements OnDataHandler {

        private WeakReference<UserDiamondExchangeActivity> weakReference;

        private ExchangeHandler(UserDiamondExchangeActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            UserDiamondExchangeActivity activity = weakReference.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            Gson gson = new Gson();
            BaseResponse msg = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // Code 200 posts the success event. Any other code posts EVENT_ERROR_ON_SOCKET with
            // the parsed error text, for which this class's switch has no case.
            if (msg.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_EXCHANGE_SUCCESS, data));
            } else {
                String errorInfo = ParseErrorUtil.parseError(msg.getError());
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, errorInfo));
            }
        }
    }
}
