/*
 * Bottom-anchored dialog where the user trades wallet money for roses. initView attaches a
 * UserPresenter, registers on EventBus, and shows the wallet balance fetched through
 * CommandDispatcher level 1 with GET_MONEY_TYPE. It also requests the exchange options, whose JSON
 * array fills a three-column grid. Tapping an option stores it in chargeBean and opens a confirm
 * dialog; confirming sends EXCHANGE_DIAMOND_TYPE at level 3. On code 1, the local rose count is
 * raised, UPDATE_ROSE_TYPE is sent and the dialog closes. EVENT_MONEY_REFRESH events re-read the
 * balance, and onDestroyView undoes the presenter and EventBus setup.
 */
package com.fenrora.quqianshou.module.unity.dialog;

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
import com.google.gson.reflect.TypeToken;
import com.push.R;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment;
import com.fenrora.commonlibrary.utils.AbScreenUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.ChargeAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.unity.CommandDispatcher;
import com.fenrora.quqianshou.module.unity.MainLooper;
import com.fenrora.quqianshou.module.unity.SystemInfoUtil;
import com.fenrora.quqianshou.module.unity.UnityConstants;
import com.fenrora.quqianshou.module.unity.UnitySharedClass;
import com.fenrora.quqianshou.module.unity.interfaces.ResultBack;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.share.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * 玫瑰花兑换弹窗
 */
public class UnityUserDiamondExchangeDialog extends BaseDialogFragment implements UserView {
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter and refilled in place by success.
     */
    private ArrayList<Charge> chargeList;
    private ChargeAdapter adapter;
    private TextView tv_money;
    private UserPresenter userPresenter;
    /**
     * Built on the first tap and reused afterwards; only its message changes per option.
     */
    private AlertDialog confirmDialog;
    /**
     * The option last tapped. It stays set after a cancel and is read again by startExchange and
     * exchangeSuccess.
     */
    private Charge chargeBean;

    @Override
    public void success(int requestId, Object bean) {
        // Only GET_EXCHANGE results that arrive as a Gson JsonArray are used. The array is
        // re-parsed by org.json, and each element is decoded by Gson into a Charge.
        if (requestId == UserView.GET_EXCHANGE) {//获取兑换配置
            if (bean instanceof JsonArray) {
                try {
                    JSONArray array = new JSONArray(bean.toString());
                    Gson gson = new Gson();
                    // Clearing first makes a repeated response replace the options rather than
                    // append to them. If parsing throws partway, the list keeps the items parsed
                    // so far and setData is skipped.
                    chargeList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        Object item = array.get(i);
                        Charge charge = gson.fromJson(item.toString(), Charge.class);
                        chargeList.add(charge);
                    }
                    adapter.setData(chargeList);
                } catch (Exception e) {
                    //ignore
                }
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public int getLayoutRes() {
        return com.fenrora.quqianshou.R.layout.dialog_user_exchange_diamond;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getContext() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
            // Height is the display height minus 150dp. On a 2340px display at density 3, that is
            // 2340 - 450 = 1890px; with bottom gravity, the top strip stays uncovered.
            int height = AbScreenUtils.getDisplayHeight() - AutoSizeUtils.dp2px(getContext(), 150);
            layoutParams.height = height;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
            // These flags let the dialog's content lay out behind the status bar.
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void initView(View view) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // This registration is required for onEvent to receive refresh events, and it is undone in
        // onDestroyView.
        EventBus.getDefault().register(this);

        ImageView close = view.findViewById(R.id.header_back);
        TextView headerTitle = view.findViewById(R.id.header_title);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        close.setImageResource(com.fenrora.quqianshou.R.mipmap.ic_reward_close);
        headerTitle.setText("兑换玫瑰");

        tv_money = view.findViewById(com.fenrora.quqianshou.R.id.tv_count);
        // tv_money must be assigned before this call, because the reply callback skips updating
        // when it is null.
        updateMoney();

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The list is created before the adapter so that the click handler and success share this
        // instance.
        chargeList = new ArrayList<>();
        adapter = new ChargeAdapter(getContext(), chargeList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The tapped position indexes directly into chargeList, which mirrors the
                // adapter's data.
                chargeBean = chargeList.get(position);
                showConfirmDialog();
            }
        });
        recyclerView.setAdapter(adapter);

        ImageView tag = view.findViewById(com.fenrora.quqianshou.R.id.tag22);
        TextView tv_info1 = view.findViewById(com.fenrora.quqianshou.R.id.tv_info1);
        TextView tv_title = view.findViewById(R.id.tv_title);
        ImageUtil.showImg(getContext(), com.fenrora.quqianshou.R.mipmap.ic_c_money, tag, false);
        tv_info1.setText("钱包余额");
        tv_title.setText("请选择兑换数量");

        TextView tv_info3 = view.findViewById(com.fenrora.quqianshou.R.id.tv_info3);
        tv_info3.setText(Html.fromHtml(String.format("客服微信：<font color='#F83E46'>点击查看></font>")));
        tv_info3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.jumpToCustomer(getContext(), "chargeExchange");
            }
        });

        // Requests the exchange options; success fills the grid when a GET_EXCHANGE result comes
        // back.
        userPresenter.getExchange();
    }

    //获取钱包余额
    private void updateMoney() {
        Map<String, Object> params = new HashMap<>(1);
        params.put("type", UnityConstants.GET_MONEY_TYPE);
        // The request travels as a JSON string, and the reply is used only when it has code 1 and
        // a String body. That body is parsed back into a map, and its "money" value is formatted
        // with the yuan suffix.
        CommandDispatcher.getInstance().execNonUIWithCallBack(1, JsonUtil.toJson(params), new ResultBack() {
            @Override
            public void onResult(int errorCode, Object result) {
                if (tv_money != null && errorCode == 1 && result instanceof String) {
                    Map<String, Object> items = (Map<String, Object>) JsonUtil.fromJson((String) result,
                            new TypeToken<Map<String, Object>>() {
                            }.getType());
                    tv_money.setText(FormatUtil.formatMoney(SystemInfoUtil.getMoney(items,
                            "money"), "元", false));
                }
            }
        });
    }

    //显示确认界面
    private void showConfirmDialog() {
        // Lazily built once, so later taps reuse the same dialog and its button handlers.
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(getContext()).setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                            // The confirm dialog is dismissed before the exchange starts.
                            startExchange();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                        }
                    }).create();
        }

        // With no selected option, nothing is shown. Otherwise the message states the option's
        // rose count, so 50 gives "是否确定兑换玫瑰50颗？".
        if (chargeBean != null) {
            confirmDialog.setMessage(String.format("是否确定兑换玫瑰%s颗？", chargeBean.getDiamond()));
            confirmDialog.show();
        }
    }

    //开始玫瑰兑换
    private void startExchange() {
        if (chargeBean == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>(1);
        params.put("type", UnityConstants.EXCHANGE_DIAMOND_TYPE);
        params.put("exchangeId", chargeBean.getId());
        // Both outcomes are re-posted to the main thread, so the view and toast work runs there
        // whatever thread the reply comes on.
        CommandDispatcher.getInstance().execNonUIWithCallBack(3, JsonUtil.toJson(params), new ResultBack() {
            @Override
            public void onResult(final int errorCode, Object result) {
                if (errorCode == 1) {
                    MainLooper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exchangeSuccess();
                        }
                    });
                } else {
                    MainLooper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The non-1 code is turned into a user message by ParseErrorUtil.
                            ToastUtil.show(ParseErrorUtil.parseError(errorCode));
                        }
                    });
                }
            }
        });
    }

    //处理兑换成功情景
    private void exchangeSuccess() {
        // Once the fragment is detached, getContext is null and a late success changes nothing.
        if (getContext() == null) {
            return;
        }
        if (chargeBean != null) {
            // The stored count grows by the option's rose amount, so 10 stored plus an option of
            // 50 saves 60.
            int rose = Preference.getInt(getContext(), "diamond") + chargeBean.getDiamond();
            Preference.saveInt(getContext(), "diamond", rose);
            //通知Unity玫瑰增加
            Map<String, Object> params = new HashMap<>(1);
            params.put("type", UnityConstants.UPDATE_ROSE_TYPE);
            // The delta is sent as a string, not the new total.
            params.put("rose", "" + chargeBean.getDiamond());
            CommandDispatcher.getInstance().execNonUIWithCallBack(1, JsonUtil.toJson(params), new ResultBack() {
                @Override
                public void onResult(int errorCode, Object result) {
                    if (errorCode == 1 && result instanceof String) {
                        // The level-1 reply string is forwarded to Unity unchanged.
                        UnitySharedClass.pushToUnity((String) result);
                    }
                }
            });
            // The toast and dismiss happen right away, without waiting for the level-1 reply.
            ToastUtil.show(String.format("成功兑换%s玫瑰", chargeBean.getDiamond()));
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Any other event type is ignored.
        if (event.getType() == CustomEvent.EVENT_MONEY_REFRESH) {
            updateMoney();
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached and the EventBus registration removed before the base class
        // tears down the view.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
