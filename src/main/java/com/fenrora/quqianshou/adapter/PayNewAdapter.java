/*
 * Shows the payment-method choices as a two-type list (Alipay rows and WeChat rows) and adds
 * reward information to the Alipay row. The constructor starts a network request for a table that
 * maps a price to a gift count, stored in alipay. setChoosePrice records the chosen price, and
 * convert looks it up in that table to show a gift line under a selected Alipay row. A separate
 * reward bean, set in the constructor or through setRewardBean, fills the Alipay row's reward
 * area. That area has a single-reward layout and a multi-reward grid that uses PayRewardAdapter.
 */
package com.fenrora.quqianshou.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.net.RetrofitHelper;
import com.fenrora.quqianshou.net.service.UserService;
import com.fenrora.quqianshou.response.ChoosePayBean;
import com.fenrora.quqianshou.response.basicResponse.AliPayListBean;
import com.fenrora.quqianshou.response.basicResponse.ChargeRewardBean;
import com.fenrora.quqianshou.util.ImageUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PayNewAdapter extends BaseMultiItemQuickAdapter<ChoosePayBean, BaseViewHolder> {


    /**
     * Holds the current subscription of the prize-table request so that a new refresh can cancel
     * one that is still running.
     */
    private Disposable disposable;

    /**
     * Maps a price string to its gift count. It is null until the request succeeds and is set back
     * to null if the request fails.
     */
    public HashMap<String, Integer> alipay;
    /**
     * Price the user picked, used as the lookup key into alipay. An empty or null value means no
     * gift line is shown.
     */
    private String choosePrice;
    private ChargeRewardBean.RewardListBean mRewardBean;//奖励数据

    public PayNewAdapter(List<ChoosePayBean> data, ChargeRewardBean.RewardListBean rewardBean) {
        super(data);
        // item type 1: Alipay, 0: WeChat
        addItemType(1, R.layout.adapter_pay_new_ali_item);
        addItemType(0, R.layout.adapter_pay_new_wechat_item);
        mRewardBean = rewardBean;
        refreshAliPayPrizeData();
    }

    public void setChoosePrice(String choosePrice) {
        this.choosePrice = choosePrice;
        notifyChange();
    }

    /**
     * Redraws the list only when some Alipay row is selected and the prize table has already
     * loaded, because only then can the gift line change. Any exception here is swallowed, so a
     * failed redraw leaves the old views in place.
     */
    private void notifyChange() {
        try {
            if (getData().isEmpty()) {
                return;
            }
            ChoosePayBean aliPay = null;
            for (ChoosePayBean chooseBean : getData()) {
                if (chooseBean.getPayType() == 1 && chooseBean.isSelect()) {
                    aliPay = chooseBean;
                    break;
                }
            }
            if (aliPay != null) {
                if (alipay != null) {
                    notifyDataSetChanged();
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Requests the price-to-gift table again, first disposing of an earlier request still in
     * flight. The result is delivered on the main thread, so the field writes and redraws happen
     * on the UI thread.
     */
    public void refreshAliPayPrizeData() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        Map<String, String> bodyMap = new HashMap<>(1);
        // The body is an empty JSON object, "{}", serialized from an empty map.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(bodyMap));
        RetrofitHelper.getInstance().create(UserService.class).getAppChargeRebateConfig(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AliPayListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(AliPayListBean response) {
                        // Only an error code of 0 counts as success. For any other code the
                        // previous table is kept unchanged.
                        if (response.getError() == 0) {
                            alipay = response.alipay;
                            // With no price chosen yet, no gift can be shown, so the redraw waits
                            // until setChoosePrice triggers one.
                            if (FormatUtil.isNotEmpty(choosePrice)) {
                                notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        alipay = null;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Looks up the gift count for the chosen price and returns it as text, or null if the table
     * isn't loaded, no price is set, or the price has no entry. For example, a choosePrice of "30"
     * with a table of {"30": 50} returns "50".
     */
    private String getRewardDiamond() {
        if (alipay != null && !FormatUtil.isEmpty(choosePrice)) {
            if (alipay.containsKey(choosePrice)) {
                return String.valueOf(alipay.get(choosePrice));
            }


        }

        return null;
    }

    public void setRewardBean(ChargeRewardBean.RewardListBean rewardBean) {
        mRewardBean = rewardBean;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ChoosePayBean item) {
        // In this library, setGone with true makes the view visible and with false removes it from
        // the layout.
        switch (helper.getItemViewType()) {
            case 0:
                if (item.isSelect()) {
                    helper.setGone(R.id.iv_adapterPayNew_rightIcon, true)
                            .setText(R.id.tv_adapterPayNew_choose, "已选择");
                } else {
                    helper.setGone(R.id.iv_adapterPayNew_rightIcon, false)
                            .setText(R.id.tv_adapterPayNew_choose, "点击选择");
                }
                break;
            case 1:
                if (item.isSelect()) {
                    helper.setGone(R.id.iv_adapterPayNew_aliRightIcon, true)
                            .setText(R.id.tv_adapterPayNew_aliChoose, "已选择");
                    // The gift line appears only on a selected Alipay row. For example, a gift
                    // count of "50" shows as 赠送50玫瑰.
                    String giftNum = getRewardDiamond();
                    if (FormatUtil.isNotEmptyStr(giftNum)) {
                        helper.setGone(R.id.pay_prize_ll, true)
                                .setText(R.id.prize_tv, String.format("赠送%s玫瑰", giftNum));
                    } else {
                        helper.setGone(R.id.pay_prize_ll, false);
                    }

                } else {
                    helper.setGone(R.id.iv_adapterPayNew_aliRightIcon, false)
                            .setText(R.id.tv_adapterPayNew_aliChoose, "点击选择");
                    helper.setGone(R.id.pay_prize_ll, false);
                }
                // The reward area is drawn on every Alipay row, selected or not, as long as the
                // reward bean has at least one reward.
                if (mRewardBean != null && !CommonHelper.isEmpty(mRewardBean.getRewards())) {
                    helper.setGone(R.id.view_adapterPayNew_aliLine, true)
                            .setGone(R.id.cl_adapterPayNew_aliContainer, true);
                    List<ChargeRewardBean.RewardListBean.RewardsBean> rewards = mRewardBean.getRewards();
                    if (rewards.size() == 1) {
                        ChargeRewardBean.RewardListBean.RewardsBean reward = rewards.get(0);
                        helper.setGone(R.id.cl_adapterPayNew_aliSingleContainer, true)
                                .setGone(R.id.cl_adapterPayNew_aliAllContainer, false)
                                .setText(R.id.tv_adapterPayNew_reward, reward.getContent());
                        ImageView ivEnter = helper.getView(R.id.iv_adapterPayNew_enterSingle);
                        ImageView ivOther = helper.getView(R.id.iv_adapterPayNew_other);
                        // A type-2 reward whose effect id is from 3000 to 3999 inclusive shows its
                        // image in the enter view, and every other reward uses the other view. The
                        // unused view is made INVISIBLE, so it keeps its space in the layout.
                        if (reward.getType() == 2 && reward.getEffectId() >= 3000 && reward.getEffectId() < 4000) {
                            ivEnter.setVisibility(View.VISIBLE);
                            ivOther.setVisibility(View.INVISIBLE);
                            ImageUtil.showImg(mContext, reward.getImg(), ivEnter);
                        } else {
                            ivEnter.setVisibility(View.INVISIBLE);
                            ivOther.setVisibility(View.VISIBLE);
                            ImageUtil.showImg(mContext, reward.getImg(), ivOther);
                        }

                    } else {
                        helper.setGone(R.id.cl_adapterPayNew_aliSingleContainer, false)
                                .setGone(R.id.cl_adapterPayNew_aliAllContainer, true);
                        StringBuilder sb = new StringBuilder();
                        // Joins the reward texts with 、 and leaves no separator after the last
                        // one, so A, B and C become A、B、C.
                        for (int i = 0; i < rewards.size(); i++) {
                            if (i == rewards.size() - 1) {
                                sb.append(rewards.get(i).getContent());
                            } else {
                                sb.append(rewards.get(i).getContent());
                                sb.append("、");
                            }
                        }

                        helper.setText(R.id.tv_adapterPayNew_rewardTwo, sb.toString());
                        RecyclerView rvReward = helper.getView(R.id.rv_adapterPayNew);
                        // The grid has 6 columns. Each cell spans 2 columns when there are 3 or
                        // more rewards, giving 3 per row, and 3 columns otherwise, giving 2 per
                        // row.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 6);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return rewards.size() >= 3 ? 2 : 3;
                            }
                        });
                        rvReward.setLayoutManager(gridLayoutManager);
                        // A new layout manager and adapter are built on every bind of the row.
                        rvReward.setAdapter(new PayRewardAdapter(rewards));
                    }

                } else {
                    helper.setGone(R.id.view_adapterPayNew_aliLine, false)
                            .setGone(R.id.cl_adapterPayNew_aliContainer, false);
                }
                break;
            default:
                break;
        }
        // Both choose-container ids are registered on every row, so the adapter's child-click
        // listener gets taps on whichever container the row's layout has.
        helper.addOnClickListener(R.id.ll_adapterPayNew_aliChooseContainer
                , R.id.ll_adapterPayNew_wechatChooseContainer);


    }
}
