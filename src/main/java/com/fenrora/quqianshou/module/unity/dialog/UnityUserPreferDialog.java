/*
 * Builds a recharge dialog anchored to the bottom of the screen. It lists charge options parsed
 * from a JSON array kept in preferences, lets the user pick one option and a pay type, and hands
 * the chosen Charge to the caller's OnClickEvent. setDataAndEvent does all the work: it shows the
 * dialog, wires the charge grid, the pay-type list and the agreement checkbox, then asks
 * CommandDispatcher for the rose count and the network for charge rewards. The selected Charge
 * sets the confirm label, and it sets the price and reward in the pay-type list; reward lookups
 * read mChargeBean once the request returns, and onStop cancels that request if it is still open.
 */
package com.fenrora.quqianshou.module.unity.dialog;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChargeInDialogAdapter;
import com.fenrora.quqianshou.adapter.PayNewAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.PayHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.unity.CommandDispatcher;
import com.fenrora.quqianshou.module.unity.UnityConstants;
import com.fenrora.quqianshou.module.unity.interfaces.ResultBack;
import com.fenrora.quqianshou.net.RetrofitHelper;
import com.fenrora.quqianshou.net.service.UserService;
import com.fenrora.quqianshou.response.ChoosePayBean;
import com.fenrora.quqianshou.response.basicResponse.ChargeRewardBean;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.DisplayRoleUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.share.ShareHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class UnityUserPreferDialog extends AlertDialog {
    private static final String TAG = "UserPreferDialog";
    /**
     * Filled by parseGift with every parsed gift except those with id 100 or 99; a parse failure
     * leaves it empty or only partly filled.
     */
    private ArrayList<Gift> giftList;
    /**
     * Parsed once per dialog instance and then reused, so a selection made during one opening is
     * still set the next time setDataAndEvent runs.
     */
    private ArrayList<Charge> chargeList;
    private ChargeInDialogAdapter adapter;
    private Context mContext;
    /**
     * Subscription of the charge-reward request; onComplete clears it, and onStop disposes it if
     * the dialog closes while the request is still pending.
     */
    private Disposable mDisposable;
    /**
     * Reward response from the network; it stays null until onNext runs, so a charge tapped before
     * then gets a null reward in the pay-type list.
     */
    private ChargeRewardBean mChargeBean;
    /**
     * Agreement checkbox state, shared by the checkbox listener and the confirm button; confirm
     * refuses to pay while it is false.
     */
    boolean checked = false;

    public UnityUserPreferDialog(Context context) {
        this(context, 0);
    }

    public UnityUserPreferDialog(Context context, int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Copies the gift list from DataUtil, skipping ids 100 and 99; any exception is swallowed,
     * keeping whatever entries were added before it was thrown.
     */
    private void parseGift() {
        try {
            giftList = new ArrayList<>();
            List<Gift> list = DataUtil.parseAllGiftData(mContext);
            for (Gift temp : list) {
                if (temp.getId() == 100 || temp.getId() == 99) {
                    continue;
                }
                giftList.add(temp);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads the stored charge JSON array and converts each element to a Charge with Gson; if
     * reading or parsing fails, the error is swallowed and the list keeps the entries added so
     * far, possibly none.
     */
    private void parseCharge() {
        try {
            chargeList = new ArrayList<>();
            String chargeDiamond = Preference.getString(mContext, "key_diamond_charge");
            JSONArray array = new JSONArray(chargeDiamond);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                Charge charge = gson.fromJson(array.get(i).toString(), Charge.class);
                // The first entry starts selected so that the confirm label and the default price
                // have a choice to show before the user taps anything.
                if (i == 0) {
                    charge.setSelected(true);
                }
                chargeList.add(charge);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Only a String goodsList builds the pay view, and its content is never read; any other type
     * shows the dialog and dismisses it at once. onClickEvent receives the selected Charge when
     * confirm passes every check.
     */
    public void setDataAndEvent(Object goodsList, final OnClickEvent onClickEvent) {

        setCanceledOnTouchOutside(false);
        // show() runs before setContentView because AlertDialog installs its own layout the first
        // time it is shown; setting the custom view afterwards replaces that layout.
        show();

        if (goodsList instanceof String) {
            // A null check rather than a fresh parse keeps the user's earlier selection when the
            // same dialog instance is opened again.
            if (chargeList == null) {
                parseCharge();
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay, null);
            View close = view.findViewById(R.id.dialog_close);
            TextView title = view.findViewById(R.id.dialog_title);
            Button confirm = view.findViewById(R.id.dialog_confirm);
            // The tag holds the pay type that confirm later copies into the charge; it starts at
            // 1, which matches the second pay-type case below.
            confirm.setTag(1);
            RecyclerView rcPayDialogOrder = view.findViewById(R.id.rv_payDialog_order);
            rcPayDialogOrder.setLayoutManager(new LinearLayoutManager(mContext));
            List<ChoosePayBean> mList = PayHelper.getChoosePayResult();
            PayNewAdapter mAdapter = new PayNewAdapter(mList, null);
            rcPayDialogOrder.setAdapter(mAdapter);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping the row that is already selected does nothing. Otherwise the first
                    // case selects only entries with pay type 0 and stores 0 in the tag, and the
                    // second does the same for pay type 1.
                    if (mList.get(position).isSelect()) {
                        return;
                    }
                    switch (view .getId()) {
                        case R.id.ll_adapterPayNew_wechatChooseContainer:
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setSelect(mList.get(i).getPayType() == 0);
                            }
                            confirm.setTag(0);
                            mAdapter.notifyDataSetChanged();
                            break;
                        case R.id.ll_adapterPayNew_aliChooseContainer:
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setSelect(mList.get(i).getPayType() == 1);
                            }
                            confirm.setTag(1);
                            mAdapter.notifyDataSetChanged();
                            break;
                    }
                }

            });
            // Seeds the pay-type list with a price from the whole charge list before any grid item
            // has been tapped.
            mAdapter.setChoosePrice(DisplayRoleUtil.getChargeDefaultPrice(chargeList));

            TextView tvInfo = view.findViewById(R.id.tv_info);
            String info = String.format("如遇充值问题请联系客服<font color='#F83E46'>点击查看></font>");
            tvInfo.setText(Html.fromHtml(info));
            // The customer-service hint is shown only when the device channel equals "5"; it stays
            // hidden on every other channel.
            if ("5".equals(DeviceUtil.getChannel(this.mContext))) {
                tvInfo.setVisibility(View.VISIBLE);
            } else {
                tvInfo.setVisibility(View.GONE);
            }
            view.findViewById(R.id.tv_myHeart_xiuqiu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonHelper.toHtmlUrl(v.getContext(), "chargeAgreement");
                }
            });
            // The checkbox starts checked if the user record says charged, falling back to the
            // flag in MemoryModel; with no user it keeps its value from the last opening.
            EnterHall.User user = MemoryModel.getInstance().getUser();
            if (user != null) {
                checked = user.isCharged();
                if (!checked) {
                    checked = MemoryModel.getInstance().isCharged();
                }
            }
            View llPayCheckView = view.findViewById(R.id.ll_pay_check_view);
            ImageView btnRuleCheck = view.findViewById(R.id.btn_rule_check);
            llPayCheckView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checked = !checked;
                    if (checked) {
                        btnRuleCheck.setBackgroundResource(R.drawable.ic_login_checked);
                    } else {
                        btnRuleCheck.setBackgroundResource(R.drawable.ic_login_unchecked);
                    }
                    // Writing the toggle back to MemoryModel makes later openings start from the
                    // user's last choice.
                    MemoryModel.getInstance().setCharge(checked);
                }
            });
            if (checked) {
                btnRuleCheck.setBackgroundResource(R.drawable.ic_login_checked);
            } else {
                btnRuleCheck.setBackgroundResource(R.drawable.ic_login_unchecked);
            }

            tvInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.jumpToCustomer(mContext, "chargeExchange");
                }
            });

            // Selecting a grid item clears every other selection, so confirm and onNext always
            // find at most this one selected charge; it also updates the label, price and reward.
            adapter = new ChargeInDialogAdapter(mContext, chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {

                    Log.d(TAG, "onItemClick: " + position);
                    for (int i = 0; i < chargeList.size(); i++) {
                        chargeList.get(i).setSelected(false);
                    }

                    chargeList.get(position).setSelected(true);

                    confirm.setText(String.format("立即支付（%s元）", chargeList.get(position).getPrice()));
                    // The reward is the first RewardListBean whose chargeId equals the charge's
                    // id; with no match, or with no reward data loaded yet, the pay-type list gets
                    // null.
                    ChargeRewardBean.RewardListBean rewardBean = null;
                    if (mChargeBean != null && !CommonHelper.isEmpty(mChargeBean.getRewardList())) {
                        Charge charge = chargeList.get(position);
                        for (ChargeRewardBean.RewardListBean temp : mChargeBean.getRewardList()) {
                            if (charge.getId().equals(temp.getChargeId())) {
                                rewardBean = temp;
                                break;
                            }
                        }
                        mAdapter.setRewardBean(rewardBean);
                    } else {
                        mAdapter.setRewardBean(null);
                    }
                    mAdapter.setChoosePrice(chargeList.get(position).getPrice());
                    adapter.notifyDataSetChanged();

                }
            });

            // Sets the starting label from the first selected charge, for example a price of 6
            // gives 立即支付（6元）; an empty list leaves the layout's own text.
            if (chargeList != null) {
                for (int i = 0; i < chargeList.size(); i++) {
                    if (chargeList.get(i).isSelected()) {
                        confirm.setText(String.format("立即支付（%s元）", chargeList.get(i).getPrice()));
                        break;
                    }
                }
            }


            Map<String, String> param = new HashMap<>(1);
            param.put("type", UnityConstants.GET_ROSE_TYPE);
            // Requests the user's rose count; only status 1 with a String result is parsed, and
            // the title changes only when the parsed map has a "rose" key.
            CommandDispatcher.getInstance().execNonUIWithCallBack(1, JsonUtil.toJson(param), new ResultBack() {
                @Override
                public void onResult(final int resultStatus, final Object result) {
                    if (title != null) {


                        if (resultStatus == 1 && result instanceof String) {
                            Map<String, Object> resultMap = JsonUtil.fromJson((String) result, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            if (resultMap != null && resultMap.containsKey("rose")) {
                                title.setText(String.format("我的玫瑰：%s", resultMap.get("rose")));
                            }
                        }
                    }


                }
            });

            RecyclerView recyclerView = view.findViewById(R.id.dialog_recycler);

            // Charge options are laid out three per row.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            confirm.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: no charge list, agreement not accepted (a toast is
                    // shown), phone not bound (an event is posted). Each stops the payment and
                    // keeps the dialog open.
                    if (null == chargeList) {
                        return;
                    }
                    if (!checked) {
                        ToastUtil.show("请同意充值隐私协议");
                        return;
                    }
                    if (!DeviceUtil.checkPhoneBind(getContext())) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHECK_PHONE_BIND));
                        return;
                    }
                    for (int i = 0; i < chargeList.size(); i++) {
                        if (chargeList.get(i).isSelected()) {
                            Charge charge = chargeList.get(i);
                            // The tag always holds an Integer set above, so the cast matches; the
                            // caller gets the charge with its pay type set, and the dialog closes.
                            charge.setChargeType((Integer) confirm.getTag());
                            onClickEvent.onConfirm(charge);
                            dismiss();
                            break;
                        }
                    }

                }
            });
            close.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // The reward request sends an empty JSON object as its body.
            Map<String, String> parms = new HashMap<>();

            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(parms));
            // The request runs on the io scheduler and results arrive on the main thread, so
            // onNext can update the adapters directly.
            RetrofitHelper.getInstance().create(UserService.class)
                    .getAlipayChargeReward(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<ChargeRewardBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(ChargeRewardBean o) {
                            mChargeBean = o;
                            Charge charge = null;
                            // Applies the reward for whichever charge is selected when the
                            // response arrives; later taps repeat the lookup in the grid's click
                            // handler using mChargeBean.
                            for (int i = 0; i < chargeList.size(); i++) {
                                if (chargeList.get(i).isSelected()) {
                                    charge = chargeList.get(i);
                                    break;
                                }
                            }
                            if (charge != null && !CommonHelper.isEmpty(mChargeBean.getRewardList())) {
                                for (ChargeRewardBean.RewardListBean temp : mChargeBean.getRewardList()) {
                                    if (charge.getId().equals(temp.getChargeId())) {
                                        mAdapter.setRewardBean(temp);
                                        break;
                                    }
                                }
                            }


                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // Releases the finished subscription so that onStop has nothing left
                            // to dispose.
                            if (mDisposable != null && !mDisposable.isDisposed()) {
                                mDisposable.dispose();
                                mDisposable = null;
                            }
                        }
                    });

            // Window attributes are adjusted after show(), once the window exists; setContentView
            // then installs the view built above.
            setMargin();
            setContentView(view);
        } else {
            // Any non-String goodsList closes the dialog that show() just opened.
            dismiss();
        }
    }

    /**
     * Stretches the dialog to the full screen width, for example 1080 pixels on a screen that is
     * 1080 wide, with height wrapping its content and the dialog pinned to the bottom. It does
     * nothing if any window object is missing.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(metrics);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = metrics.widthPixels;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public interface OnClickEvent {
        void onConfirm(Object result);
    }

    @Override
    protected void onStop() {
        // Cancels a reward request that is still running so that its callbacks cannot update
        // adapters of a dialog that has stopped.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onStop();
    }
}
