/*
 * Builds a bottom-anchored dialog whose layout depends on the type of object passed to
 * setDataAndEvent. A String shows a recharge picker, with charge tiers loaded from preferences, a
 * payment-method list, an agreement checkbox and a reward lookup fetched over the network. A
 * MainPageResponse shows a profile card, and an ActionApplyFriend shows a friend-request card with
 * the attached gift. Every user choice is passed back through the one OnClickEvent callback,
 * either as the chosen Charge or as a CustomEvent, and most actions then dismiss the dialog. The
 * Rx subscription for the reward request is kept in a field so that both onComplete and onStop can
 * dispose of it.
 */
package com.fenrora.quqianshou.widget;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChargeInDialogAdapter;
import com.fenrora.quqianshou.adapter.PayNewAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.PayHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.net.RetrofitHelper;
import com.fenrora.quqianshou.net.service.UserService;
import com.fenrora.quqianshou.response.ChoosePayBean;
import com.fenrora.quqianshou.response.basicResponse.ChargeRewardBean;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.DiamondUtil;
import com.fenrora.quqianshou.util.DisplayRoleUtil;
import com.fenrora.quqianshou.util.ImageUtil;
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

/**
 * Each call to setDataAndEvent inflates a new content view. The gift and charge lists, the last
 * reward response and the agreement flag are kept in fields, so they carry over if the same
 * instance is shown again.
 */
public class UserInterestingDialog extends AlertDialog {
    private static final String TAG = "UserPreferDialog";
    private Context mContext;
    private ArrayList<Gift> giftList;
    private ArrayList<Charge> chargeList;
    private ChargeInDialogAdapter adapter;
    /**
     * Holds the in-flight reward request. onComplete and onStop each dispose of it and set it to
     * null.
     */
    private Disposable mDisposable;
    /**
     * Stays null until the reward request delivers a value. Until then, tier clicks clear the
     * reward shown in the payment adapter.
     */
    private ChargeRewardBean mChargeBean;
    /**
     * The agreement checkbox state, shared by the initial setup, the checkbox toggle and the
     * confirm handler. It is only reset from the stored user when a user object is present.
     */
    boolean checked = false;

    public UserInterestingDialog(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * The dialog always uses UserPreferDialogStyle, whatever theme id is passed in.
     */
    public UserInterestingDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Fills giftList from DataUtil, skipping the gifts with ids 100 and 99. The list is assigned
     * before anything that can throw, so afterwards giftList is non-null, although it may be empty
     * or only partly filled if parsing failed.
     */
    private void parseGift() {
        try {
            giftList = new ArrayList<>();
            List<Gift> gifts = DataUtil.parseAllGiftData(mContext);
            for (Gift gift : gifts) {
                if (gift.getId() == 100 || gift.getId() == 99) {
                    continue;
                }
                giftList.add(gift);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads the stored tier JSON array and converts each element to a Charge with Gson. If the
     * array itself cannot be built, chargeList stays null and the caller dismisses the dialog. If
     * a later element fails, the list keeps only the entries parsed before it.
     */
    private void parseCharge() {
        try {
            String data = Preference.getString(mContext, "key_diamond_charge");
            JSONArray jsonArray = new JSONArray(data);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String dataJson = jsonArray.get(i).toString();
                Charge charge = gson.fromJson(dataJson, Charge.class);
                // The first tier starts selected, so the confirm label and the reward lookup
                // always have something selected at first. For example, with three tiers, index 0
                // is selected and 1 and 2 are not.
                if (i == 0) {
                    charge.setSelected(true);
                }
                chargeList.add(charge);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Selects a branch by the runtime type of data. Any type other than String, MainPageResponse
     * or ActionApplyFriend shows the dialog and then dismisses it at once. Tier lists and gifts
     * are parsed only on first use and then reused.
     */
    public void setDataAndEvent(Object data, OnClickEvent event) {
        setCanceledOnTouchOutside(false);
        // show() runs before setContentView, so the custom view set at the end of each branch
        // replaces the default alert content created when the dialog is first shown.
        show();
        if (data instanceof String) {//充值
            if (chargeList == null) {
                parseCharge();
            }
            // Checked a second time because parseCharge can leave chargeList null when the stored
            // JSON does not parse.
            if (chargeList == null) {
                dismiss();
                return;
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay, null);
            View btnClose = view.findViewById(R.id.dialog_close);
            TextView btnTitle = view.findViewById(R.id.dialog_title);
            Button btnConfirm = view.findViewById(R.id.dialog_confirm);
            // The confirm button's tag carries the chosen payment type. It starts at 1, matching
            // the container that selects payType 1, and the confirm handler copies it into the
            // charge.
            btnConfirm.setTag(1);
            //选择支付方式
            RecyclerView rvPayOrder = view.findViewById(R.id.rv_payDialog_order);
            rvPayOrder.setLayoutManager(new LinearLayoutManager(mContext));
            List<ChoosePayBean> mList = PayHelper.getChoosePayResult();
            PayNewAdapter mAdapter = new PayNewAdapter(mList, null);
            rvPayOrder.setAdapter(mAdapter);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping the method that is already selected does nothing. Otherwise, exactly
                    // one entry is selected, by its payType, and the tag is updated to match.
                    boolean isSelect = mList.get(position).isSelect();
                    if (isSelect) {
                        return;
                    }
                    int payType;
                    switch (view.getId()) {
                        // This container selects entries with payType 1 and sets tag 1. The next
                        // case selects payType 0 and sets tag 0.
                        case R.id.ll_adapterPayNew_aliChooseContainer:
                            for (int index = 0; index < mList.size(); index++) {
                                payType = mList.get(index).getPayType();
                                mList.get(index).setSelect(payType == 1);
                            }
                            btnConfirm.setTag(1);
                            mAdapter.notifyDataSetChanged();
                            break;
                        case R.id.ll_adapterPayNew_wechatChooseContainer:
                            for (int index = 0; index < mList.size(); index++) {
                                payType = mList.get(index).getPayType();
                                mList.get(index).setSelect(payType == 0);
                            }
                            btnConfirm.setTag(0);
                            mAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            });
            // The payment adapter gets an initial price from the tier list before any tier is
            // tapped. Later tier clicks replace it with the tapped tier's price.
            String chargePrice = DisplayRoleUtil.getChargeDefaultPrice(chargeList);
            mAdapter.setChoosePrice(chargePrice);

            TextView tvInfo = view.findViewById(R.id.tv_info);
            tvInfo.setText(Html.fromHtml(String.format("如遇充值问题请联系客服<font color='#F83E46'>点击查看></font>")));
            // The customer-service hint is only visible when the device channel equals "5". The
            // click handler is attached either way.
            if ("5".equals(DeviceUtil.getChannel(mContext))) {
                tvInfo.setVisibility(View.VISIBLE);
            } else {
                tvInfo.setVisibility(View.GONE);
            }
            tvInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.jumpToCustomer(mContext, "chargeExchange");
                }
            });

            // A tier click makes the tapped tier the only selected one, rewrites the confirm label
            // with its price and passes its reward and price to the payment adapter. It then
            // refreshes the tier grid.
            adapter = new ChargeInDialogAdapter(mContext, chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    Log.d(TAG, "onItemClick: " + position);
                    for (int i = 0; i < chargeList.size(); i++) {
                        chargeList.get(i).setSelected(false);
                    }
                    chargeList.get(position).setSelected(true);
                    btnConfirm.setText(String.format("立即支付（%s元）", chargeList.get(position).getPrice()));
                    ChargeRewardBean.RewardListBean rewardBean = null;
                    // When no reward response has arrived, or its list is empty, the payment
                    // adapter is told there is no reward for the tapped tier.
                    if (mChargeBean == null || CommonHelper.isEmpty(mChargeBean.getRewardList())) {
                        mAdapter.setRewardBean(null);
                    } else {
                        Charge selectCharge = chargeList.get(position);
                        //只取第一个
                        for (ChargeRewardBean.RewardListBean reward : mChargeBean.getRewardList()) {
                            // Only the first reward whose chargeId equals the tier id is used. For
                            // example, if the tier id is "c2" and the rewards are for "c1", "c2"
                            // and "c2", the first "c2" entry is used. If none matches, rewardBean
                            // stays null and the reward display is cleared.
                            if (selectCharge.getId().equals(reward.getChargeId())) {
                                rewardBean = reward;
                                break;
                            }
                        }
                        mAdapter.setRewardBean(rewardBean);
                    }
                    mAdapter.setChoosePrice(chargeList.get(position).getPrice());

                    adapter.notifyDataSetChanged();
                }
            });

            // Sets the initial confirm label from the first selected tier, which after parseCharge
            // is index 0.
            for (int i = 0; i < chargeList.size(); i++) {
                if (chargeList.get(i).isSelected()) {
                    btnConfirm.setText(String.format("立即支付（%s元）", chargeList.get(i).getPrice()));
                    break;
                }
            }
            btnTitle.setText(String.format("我的玫瑰：%s", Preference.getInt(mContext, "diamond")));
            RecyclerView recyclerView = view.findViewById(R.id.dialog_recycler);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            recyclerView.setAdapter(adapter);
            // The checkbox starts checked if the stored user has charged, falling back to the flag
            // in MemoryModel. With no user, the field keeps its earlier value.
            EnterHall.User user = MemoryModel.getInstance().getUser();
            if (user != null) {
                checked = user.isCharged();
                if (!checked) {
                    checked = MemoryModel.getInstance().isCharged();
                }
            }
            View rlCheckRule = view.findViewById(R.id.ll_pay_check_view);
            ImageView btn_rule_check = view.findViewById(R.id.btn_rule_check);
            // Each toggle flips the shared flag, swaps the icon and writes the new value back to
            // MemoryModel, so a later dialog starts from it.
            rlCheckRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checked = !checked;
                    if (checked) {
                        btn_rule_check.setBackgroundResource(R.drawable.ic_login_checked);
                    } else {
                        btn_rule_check.setBackgroundResource(R.drawable.ic_login_unchecked);
                    }
                    MemoryModel.getInstance().setCharge(checked);
                }
            });
            // Applies the initial checkbox icon, which the toggle handler only updates on clicks.
            if (checked) {
                btn_rule_check.setBackgroundResource(R.drawable.ic_login_checked);
            } else {
                btn_rule_check.setBackgroundResource(R.drawable.ic_login_unchecked);
            }
            View tvAgreement = view.findViewById(R.id.tv_myHeart_xiuqiu);
            tvAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //前去页面
                    CommonHelper.toHtmlUrl(v.getContext(), "chargeAgreement");
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chargeList == null) {
                        return;
                    }
                    // Confirmation is refused until the agreement box is checked. Without a bound
                    // phone, a bind-check event is posted instead of paying.
                    if (!checked) {
                        ToastUtil.show("请同意充值隐私协议");
                        return;
                    }
                    //充值也没有绑定手机号要先去绑定
                    if (!DeviceUtil.checkPhoneBind(getContext())) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHECK_PHONE_BIND));
                        return;
                    }
                    // Finds the selected tier, stamps it with the payment type from the button
                    // tag, returns it through the callback and closes the dialog. If no tier were
                    // selected, the click would do nothing.
                    for (int i = 0; i < chargeList.size(); i++) {
                        if (chargeList.get(i).isSelected()) {
                            Charge charge = chargeList.get(i);
                            int modeType = (int) btnConfirm.getTag();
                            charge.setChargeType(modeType);
                            event.onConfirm(charge);
                            dismiss();
                            return;
                        }
                    }
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // The reward request is sent with an empty JSON object as its body.
            Map<String, Object> params = new HashMap<String, Object>();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
            // The request runs on the io scheduler and its results are delivered on the main
            // thread, so onNext can update the adapters directly.
            RetrofitHelper.getInstance().create(UserService.class).getAlipayChargeReward(requestBody).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(new Observer<ChargeRewardBean>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(ChargeRewardBean chargeRewardBean) {
                            // Stores the response so that later tier clicks can look up rewards.
                            // It then applies the first reward whose chargeId matches the
                            // currently selected tier.
                            mChargeBean = chargeRewardBean;
                            Charge selectCharge = null;
                            for (int i = 0; i < chargeList.size(); i++) {
                                if (chargeList.get(i).isSelected()) {
                                    selectCharge = chargeList.get(i);
                                    break;
                                }
                            }
                            if (selectCharge != null) {
                                // Unlike the click handler, this loop does not guard against an
                                // empty or null reward list.
                                for (ChargeRewardBean.RewardListBean chargeReward : mChargeBean.getRewardList()) {
                                    if (selectCharge.getId().equals(chargeReward.getChargeId())) {
                                        mAdapter.setRewardBean(chargeReward);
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
                            // Releases the subscription once the request finishes. onStop does the
                            // same if the dialog closes first.
                            if (mDisposable != null && !mDisposable.isDisposed()) {
                                mDisposable.dispose();
                                mDisposable = null;
                            }
                        }
                    });
            // setMargin runs before setContentView, and both run after show(), when the window
            // exists.
            setMargin();
            setContentView(view);
        } else if (data instanceof MainPageResponse) {//首页的卡片
            MainPageResponse item = (MainPageResponse) data;
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info_interest, null);
            ImageView ivClose = view.findViewById(R.id.dialog_close);
            ImageView ivHead = view.findViewById(R.id.dialog_item_icon);
            TextView tvTitle = view.findViewById(R.id.dialog_item_title);

            View btnMsg = view.findViewById(R.id.dialog_fun_left);
            View btnLike = view.findViewById(R.id.dialog_fun_right);
            TextView tag1 = view.findViewById(R.id.dialog_info_tag1);
            TextView tag2 = view.findViewById(R.id.dialog_info_tag2);
            TextView tag3 = view.findViewById(R.id.dialog_info_tag3);
            ImageView ivMsg = view.findViewById(R.id.dialog_fun_left_icon);
            ImageView ivLike = view.findViewById(R.id.dialog_fun_right_icon);

            ImageView vipTag = view.findViewById(R.id.item_vip_tag);
            ImageView iconTag = view.findViewById(R.id.item_icon_tag);

            // "vip7" and "vip30" each choose a badge image and an avatar frame. Any other
            // non-empty type still makes both views visible but sets no image.
            if (FormatUtil.isNotEmpty(item.getVipType())) {
                vipTag.setVisibility(View.VISIBLE);
                iconTag.setVisibility(View.VISIBLE);
                switch (item.getVipType()) {
                    case "vip7":
                        ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_7, vipTag, false);
                        ImageUtil.showImg(mContext, R.mipmap.header_vip_7, iconTag, false);
                        break;
                    case "vip30":
                        ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_30, vipTag, false);
                        ImageUtil.showImg(mContext, R.mipmap.header_vip_30, iconTag, false);
                        break;
                }
            }

            // Only the first avatar entry is used. A relative path is prefixed with
            // Config.CND_AVATAR_MID, so "a/b.jpg" becomes CND_AVATAR_MID + "a/b.jpg", while a URL
            // starting with "http" is used as is.
            if (!CommonHelper.isEmpty(item.getAvatar())) {
                String url = item.getAvatar().get(0);
                if (FormatUtil.isNotEmpty(url)) {
                    ImageUtil.showImg(mContext, url.startsWith("http") ? url : (Config.CND_AVATAR_MID + url), ivHead, true);
                }
            }

            tvTitle.setText(item.getNickName());

            // Each of age, height and location gets its own tag view, which is hidden when the
            // value is empty. Age also gets a suffix added.
            if (FormatUtil.isNotEmpty(item.getAge())) {
                tag1.setVisibility(View.VISIBLE);
                tag1.setText(item.getAge() + "岁");
            } else {
                tag1.setVisibility(View.GONE);
            }

            if (FormatUtil.isNotEmpty(item.getHeight())) {
                tag2.setVisibility(View.VISIBLE);
                tag2.setText(item.getHeight());
            } else {
                tag2.setVisibility(View.GONE);
            }

            if (FormatUtil.isNotEmpty(item.getLocation())) {
                tag3.setVisibility(View.VISIBLE);
                tag3.setText(item.getLocation());
            } else {
                tag3.setVisibility(View.GONE);
            }

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // The avatar, left and right buttons each send a different CustomEvent carrying the
            // card's uid, then close the dialog.
            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, item.getUid()));
                    dismiss();
                }
            });

            btnMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_PREFER_LEFT, item.getUid()));
                    dismiss();
                }
            });

            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_PREFER_RIGHT, item.getUid()));
                    dismiss();
                }
            });

            setMargin();
            setContentView(view);
        } else if (data instanceof ActionApplyFriend) {//好友申请提示
            // Gifts are parsed once per dialog instance. After parseGift, giftList is never null,
            // so the loop below is at worst empty.
            if (giftList == null) {
                parseGift();
            }
            ActionApplyFriend item = (ActionApplyFriend) data;

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_friend, null);

            ImageView ivClose = view.findViewById(R.id.dialog_close);
            View btnConfirm = view.findViewById(R.id.dialog_confirm);
            ImageView ivHead = view.findViewById(R.id.dialog_item_icon_sub);
            TextView tvTitle = view.findViewById(R.id.dialog_item_title);
            TextView tvContent = view.findViewById(R.id.dialog_item_count);

            // The title joins the nickname, the age (if present, with its suffix) and the location
            // (if present), separated by spaces.
            StringBuilder info = new StringBuilder();
            info.append(item.getNickName()).append(" ");
            if (FormatUtil.isNotEmpty(item.getAge())) {
                info.append(item.getAge()).append("岁").append(" ");
            }
            if (FormatUtil.isNotEmpty(item.getLocation())) {
                info.append(item.getLocation());
            }

            tvTitle.setText(info.toString());

            // Looks up the gift attached to the request by id. If no gift matches, the count text
            // and gift icon keep whatever the layout defines.
            for (Gift gift : giftList) {
                if (gift.getId() == item.getGiftId()) {
                    tvContent.setText(DiamondUtil.getDiamondStr(gift));
                    ImageUtil.showGiftImg(mContext, gift.getImg(), ivHead, false);
                    break;
                }
            }

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            ImageView ivHeadMain = view.findViewById(R.id.dialog_item_icon);
            // This branch prefixes relative avatar paths with Config.CND_AVATAR, not the MID
            // prefix used for profile cards.
            if (item.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getAvatar(), ivHeadMain, true);
            } else {
                ImageUtil.showImg(mContext, (Config.CND_AVATAR + item.getAvatar()), ivHeadMain, true);
            }

            // Opening the requester's profile uses applyId as the user id in the detail event.
            ivHeadMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, item.getApplyId()));
                    dismiss();
                }
            });

            // Accepting passes the whole ActionApplyFriend in the event, so the receiver has every
            // field of the request.
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_APPLY, item));
                    dismiss();
                }
            });
            setMargin();
            setContentView(view);
        } else {
            // Unsupported data types close the dialog that show() has just opened.
            dismiss();
        }
    }


    //设置dialog在屏幕底部
    private void setMargin() {
        // Stretches the dialog window to the full screen width in pixels, sizes its height to the
        // content and anchors it to the bottom. Nothing changes if the window manager, display or
        // window attributes are unavailable.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            windowManager.getDefaultDisplay().getMetrics(d);// 获取屏幕宽、高用
            if (getWindow() != null && getWindow().getAttributes() != null) {
                WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = d.widthPixels;    //宽度设置为屏幕的宽度
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(p);     //设置生效
                getWindow().setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    protected void onStop() {
        // Disposes of the pending reward request when the dialog stops, so a late response does
        // not update adapters of a dialog that is no longer shown.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onStop();
    }

    /**
     * One callback serves every branch. The recharge branch passes the selected Charge, and the
     * card branches pass a CustomEvent, so receivers must check the object's type.
     */
    public interface OnClickEvent {
        void onConfirm(Object event);

    }
}
