/*
 * Shows a bottom-anchored dialog where the user picks a rose pack to exchange for wallet money.
 * initView attaches the presenter, registers this instance on EventBus and asks for the exchange
 * options, which come back through success as a JSON array and fill a three-column grid. Tapping a
 * cell stores that Charge in chargeBean and opens a reused confirmation dialog; confirming sends
 * an exchange request over the socket client, and its static reply handler posts a CustomEvent
 * that onEvent receives on the main thread. On success the stored rose count is raised by the
 * chosen pack, the listener is told the new total, and the dialog closes.
 */
package com.fenrora.quqianshou.module.part3.fragment;

import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.push.R;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.AbScreenUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.adapter.ChargeAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.share.ShareHelper;

import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserDiamondExchangeDialogFragment extends BaseDialogFragment implements UserView {

    private RecyclerView recyclerView;
    private ChargeAdapter adapter;
    private ArrayList<Charge> chargeList;

    private TextView tv_money;

    private UserPresenter userPresenter;

    /**
     * The option last tapped; showConfirmDialog, startExchange and the success branch of onEvent
     * all read it, so whatever it holds when the success event arrives is the amount credited.
     */
    private Charge chargeBean;

    /**
     * Built on first use and then reused; only its message changes between shows.
     */
    private AlertDialog confirmDialog;

    private OnDiamondExchangeListener onDiamondExchangeListener;

    @Override
    public void success(int code, Object object) {
        // Only GET_EXCHANGE is handled; the Gson JsonArray is turned into text, reparsed as an
        // org.json array, and each element is parsed again by Gson into a Charge. The list is
        // cleared first so a repeated response replaces the options instead of appending; if
        // parsing throws, setData is skipped.
        switch (code) {
            case UserView.GET_EXCHANGE:
                if (object instanceof JsonArray) {
                    try {
                        JSONArray jsonArray = new JSONArray(object.toString());
                        Gson gson = new Gson();
                        chargeList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Charge charge = gson.fromJson(jsonArray.get(i).toString(), Charge.class);
                            chargeList.add(charge);
                        }
                        adapter.setData(chargeList);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has been created. Height is the display height
        // minus 150dp: on a 2000px screen at 3x density that is 2000 - 450 = 1550px, full width,
        // pinned to the bottom, with layout flags that let content extend under the status bar.
        if (getDialog() != null && getContext() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = AbScreenUtils.getDisplayHeight() - AutoSizeUtils.dp2px(getContext(), 150);
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void initView(View view) {
        // The presenter attachment and EventBus registration here are undone in onDestroyView; the
        // EventBus registration is what lets exchange replies reach onEvent.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        // Looked up by a raw numeric id rather than an R field.
        final ImageView imgClose = view.findViewById(2131297259);
        TextView tvTitle = view.findViewById(R.id.header_title);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        imgClose.setImageResource(com.fenrora.quqianshou.R.mipmap.ic_reward_close);
        tvTitle.setText("兑换玫瑰");

        tv_money = view.findViewById(com.fenrora.quqianshou.R.id.tv_count);
        // Balance comes from the stored "money" value and is redrawn when EVENT_MONEY_REFRESH
        // arrives.
        tv_money.setText(FormatUtil.formatMoney(Preference.getInt(getContext(), "money"), "元", false));

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        chargeList = new ArrayList<>();
        adapter = new ChargeAdapter(getContext(), chargeList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The position indexes chargeList, the same list the adapter was built with and
                // that success refills.
                chargeBean = chargeList.get(position);
                showConfirmDialog();
            }
        });
        recyclerView.setAdapter(adapter);

        ImageView imgState = view.findViewById(com.fenrora.quqianshou.R.id.tag22);
        TextView tvInfo1 = view.findViewById(com.fenrora.quqianshou.R.id.tv_info1);
        TextView tvTitle1 = view.findViewById(R.id.tv_title);
        ImageUtil.showImg(getContext(), com.fenrora.quqianshou.R.mipmap.ic_c_money, imgState, false);
        tvInfo1.setText("钱包余额");
        tvTitle1.setText("请选择兑换数量");

        TextView tvInfo3 = view.findViewById(com.fenrora.quqianshou.R.id.tv_info3);
        tvInfo3.setText(Html.fromHtml(String.format("客服微信：<font color='#F83E46'>点击查看></font>")));
        tvInfo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the customer-service contact screen, tagged with "chargeExchange".
                ShareHelper.jumpToCustomer(getContext(), "chargeExchange");
            }
        });

        // Results arrive asynchronously through success(GET_EXCHANGE) or failed.
        userPresenter.getExchange();
    }

    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(getContext())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before the request is sent, so it is closed
                            // by the time any reply comes back.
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
                    })
                    .create();
        }
        if (chargeBean != null) {
            // The message is set on every show because the dialog is reused; a pack of 100 reads
            // "是否确定兑换玫瑰100颗？". With chargeBean null nothing is shown.
            confirmDialog.setMessage(String.format("是否确定兑换玫瑰%s颗？", chargeBean.getDiamond()));
            confirmDialog.show();
        }
    }

    private void startExchange() {
        if (chargeBean == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Sends {"exchangeId": id} to the hall.hallHandler.exchange route; the reply goes to
            // ExchangeHandler, not back to this method.
            jsonObject.put("exchangeId", chargeBean.getId());
            QQSApplication.getClient().request("hall.hallHandler.exchange", jsonObject.toString(), new ExchangeHandler());
        } catch (Exception e) {
        }
    }

    /**
     * Static, so it holds no reference to the dialog; results reach it only through EventBus, and
     * a dialog already unregistered in onDestroyView receives nothing.
     */
    private static class ExchangeHandler implements OnDataHandler {
        @Override
        public void onData(PomeloMessage.Message data) {
            BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // Code 200 posts the raw message as EVENT_EXCHANGE_SUCCESS; anything else posts the
            // parsed error as EVENT_ERROR_ON_SOCKET, for which onEvent here has no case.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_EXCHANGE_SUCCESS, data));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * MAIN delivery runs this on the UI thread whichever thread posted the event, so the view
     * updates below can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case CustomEvent.EVENT_EXCHANGE_SUCCESS:
                if (chargeBean != null) {
                    int diamond = Preference.getInt(getContext(), "diamond");
                    int money = Preference.getInt(getContext(), "money");
                    // The new total is computed locally, not taken from the reply: 50 stored plus
                    // a 100-rose pack saves 150 and passes 150 to the listener.
                    diamond += chargeBean.getDiamond();
                    Preference.saveInt(getContext(), "diamond", diamond);
                    ToastUtil.show(String.format("成功兑换%s玫瑰", chargeBean.getDiamond()));
                    if (onDiamondExchangeListener != null) {
                        onDiamondExchangeListener.diamondExchangeSuccess(diamond);
                    }
                    dismiss();
                }
                break;
            case CustomEvent.EVENT_MONEY_REFRESH:
                tv_money.setText(FormatUtil.formatMoney(Preference.getInt(getContext(), "money"), "元", false));
                break;
        }
    }

    /**
     * Optional; when none is set, a successful exchange still updates the stored count and closes
     * the dialog.
     */
    public void setOnDiamondExchangeListener(OnDiamondExchangeListener onDiamondExchangeListener) {
        this.onDiamondExchangeListener = onDiamondExchangeListener;
    }

    @Override
    public void onDestroyView() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public int getLayoutRes() {
        return com.fenrora.quqianshou.R.layout.dialog_user_exchange_diamond;
    }

    /**
     * Receives the rose total saved after a successful exchange.
     */
    public interface OnDiamondExchangeListener {
        void diamondExchangeSuccess(int diamond);
    }

}
