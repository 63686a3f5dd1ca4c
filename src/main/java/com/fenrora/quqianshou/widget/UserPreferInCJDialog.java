/*
 * Shows a bottom-anchored, full-width dialog and builds one of three layouts from the runtime type
 * of the object passed to setDataAndEvent. A String opens a recharge picker with a payment-method
 * list, an agreement checkbox and a reward lookup. A MainPageResponse opens a profile card, and an
 * ActionApplyFriend opens a friend request showing the attached gift. Each action reports back
 * through OnClickEvent.onConfirm and then dismisses. Charge and gift lists are parsed lazily into
 * fields that persist across calls, and the reward request's subscription is kept in mDisposable
 * so onStop can cancel it.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.socks.library.KLog;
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
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class UserPreferInCJDialog extends AlertDialog {
    /**
     * Agreement checkbox state, read by the confirm button. It is seeded from the user's charged
     * flag or MemoryModel when the recharge view opens, and flipped by the checkbox row.
     */
    boolean checked = false;
    private Context mContext;
    /**
     * Recharge options parsed from the "key_diamond_charge" preference. The field is null until
     * the first String-mode call, and the single selected option is tracked by each Charge's
     * selected flag.
     */
    private ArrayList<Charge> chargeList;
    /**
     * Gifts loaded lazily for friend-request mode. Entries with ids 99 and 100 are excluded.
     */
    private ArrayList<Gift> giftList;
    /**
     * Subscription of the pending reward request, cleared in onComplete and onStop.
     */
    private Disposable mDisposable;
    private static final String TAG = "UserPreferDialog";
    /**
     * Most recent reward response. It stays null until onNext runs, and the charge item click
     * handler reads it to pick the matching reward.
     */
    private ChargeRewardBean mChargeBean;

    /**
     * The argument is the selected Charge in recharge mode and a CustomEvent in the other two
     * modes.
     */
    public interface OnClickEvent {
        void onConfirm(Object o);
    }

    /**
     * Delegates to the two-argument constructor with 0.
     */
    public UserPreferInCJDialog(Context context) {
        this(context, 0);
    }

    /**
     * The dialog style is always UserPreferDialogStyle; the second argument is not passed on.
     */
    public UserPreferInCJDialog(Context context, int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    @Override
    protected void onStop() {
        // Cancels an in-flight reward request so its callback does not update the pay adapter
        // after the dialog has stopped.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onStop();
    }

    private void init(Context paramContext) {
        this.mContext = paramContext;
    }

    private void parseGift() {
        // Any exception is swallowed. giftList then keeps whatever was added before the failure,
        // and because it is no longer null, parseGift is not called again.
        try {
            giftList = new ArrayList<>();
            ArrayList<Gift> arrayList = DataUtil.parseAllGiftData(mContext);
            for (Gift mGift : arrayList) {
                if (mGift.getId() == 100 || mGift.getId() == 99) continue;
                giftList.add(mGift);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置充值价格选中
     */
    private void changeChargeListStatus(String str) {
        // Parses first when the list is missing or empty, which already applies the id selection.
        // An empty id then returns early and keeps the current selection.
        if (chargeList == null || chargeList.isEmpty()) parseCharge(str);
        if (FormatUtil.isEmpty(str)) {
            return;
        }
        Iterator<Charge> iterator = chargeList.iterator();
        while (iterator.hasNext()) {
            Charge mCharge = iterator.next();
            // Selects only the charge whose id equals str. If no id matches, every charge ends up
            // unselected.
            mCharge.setSelected(TextUtils.equals(mCharge.getId(), str));
        }
    }

    private void parseCharge(String str) {
        try {
            // The preference holds a JSON array. Each element is re-serialised and mapped to
            // Charge with Gson.
            String string = Preference.getString(this.mContext, "key_diamond_charge");
            JSONArray jSONArray = new JSONArray(string);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int i = 0; i < jSONArray.length(); i++) {
                Charge mCharge = gson.fromJson(jSONArray.get(i).toString(), Charge.class);
                // With a target id, only the matching charge is selected. Without one, the element
                // at index 1 is preselected: for three stored options with str null, the second
                // option starts selected.
                if (FormatUtil.isNotEmpty(str)) {
                    mCharge.setSelected(TextUtils.equals(str, mCharge.getId()));
                } else if (i == 1) {
                    mCharge.setSelected(true);
                }
                chargeList.add(mCharge);
            }
        } catch (Exception e) {
            // If the JSON array cannot be built, chargeList keeps its previous value, which may be
            // null. A failure mid-loop leaves a partial list.
            KLog.e(e.getMessage());
        }
    }

    /**
     * Same as the three-argument form with no preselected charge id.
     */
    public void setDataAndEvent(final Object object, OnClickEvent onClickEvent) {
        setDataAndEvent(object, null, onClickEvent);
    }

    /**
     * Shows the dialog first, then inflates and sets the layout chosen by the object's type. For a
     * String, only the type matters; the charge id to preselect comes from str.
     */
    public void setDataAndEvent(final Object object, String str, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        show();
        if (object instanceof String) {
            // The first call parses with the requested selection. Later calls reuse the list and
            // only re-apply the selection.
            if (chargeList == null) {
                parseCharge(str);
            } else {
                changeChargeListStatus(str);
            }
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_pay, null);
            final View closeView = view.findViewById(R.id.dialog_close);
            final TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
            final Button dialog_confirm = (Button) view.findViewById(R.id.dialog_confirm);
            // The tag holds the chosen pay type and is cast to Integer on confirm. It starts at 1,
            // the same value the Ali choice sets.
            dialog_confirm.setTag(1);
            RecyclerView orderRecycler = view.findViewById(R.id.rv_payDialog_order);

            orderRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            List<ChoosePayBean> payList = PayHelper.getChoosePayResult();
            PayNewAdapter mAdapter = new PayNewAdapter(payList, null);
            orderRecycler.setAdapter(mAdapter);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // Tapping the method that is already selected does nothing.
                    if (payList.get(i).isSelect()) return;
                    switch (view.getId()){
                        case R.id.ll_adapterPayNew_aliChooseContainer:
                            for (int j = 0; j < payList.size(); j++) {
                                // The Ali container selects entries whose pay type is 1, and the
                                // WeChat branch selects type 0. The confirm button's tag is kept
                                // in step with the selection.
                                payList.get(j).setSelect(payList.get(j).getPayType() == 1);
                            }
                            dialog_confirm.setTag(1);
                            mAdapter.notifyDataSetChanged();
                            break;
                        case R.id.ll_adapterPayNew_wechatChooseContainer:
                            for (int j = 0; j < payList.size(); j++) {
                                payList.get(j).setSelect(payList.get(j).getPayType() == 0);
                            }
                            dialog_confirm.setTag(0);
                            mAdapter.notifyDataSetChanged();
                            break;
                    }

                }
            });
            // Gives the pay list an initial price, derived by DisplayRoleUtil from the current
            // charge options.
            mAdapter.setChoosePrice(DisplayRoleUtil.getChargeDefaultPrice(chargeList));

            TextView infoView = (TextView) view.findViewById(R.id.tv_info);
            infoView.setText(Html.fromHtml(String.format("如遇充值问题请联系客服<font color='#F83E46'>点击查看></font>")));
            // The customer-service hint is shown only when the install channel is "5".
            if ("5".equals(DeviceUtil.getChannel(mContext))) {
                infoView.setVisibility(View.VISIBLE);
            } else {
                infoView.setVisibility(View.GONE);
            }
            //充值隐私协议
            EnterHall.User user = MemoryModel.getInstance().getUser();
            // If either the user's charged flag or the MemoryModel flag is true, the box starts
            // checked. With no user, checked keeps its value from earlier calls on this dialog.
            if (user != null) {
                checked = user.isCharged();
                if (!checked) {
                    checked = MemoryModel.getInstance().isCharged();
                }
            }
            //勾选框
            final View checkView = view.findViewById(R.id.ll_pay_check_view);
            final ImageView btnRuleCheck = (ImageView) view.findViewById(R.id.btn_rule_check);
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggled value is written to MemoryModel, so later dialogs open with the
                    // same state when the user flag is false.
                    checked = !checked;
                    if (checked) {
                        btnRuleCheck.setBackgroundResource(R.drawable.ic_login_checked);
                    } else {
                        btnRuleCheck.setBackgroundResource(R.drawable.ic_login_unchecked);
                    }
                    MemoryModel.getInstance().setCharge(checked);
                }
            });
            // Sets the checkbox image for the initial state, because the click listener only
            // updates it on toggle.
            if (checked) {
                btnRuleCheck.setBackgroundResource(R.drawable.ic_login_checked);
            } else {
                btnRuleCheck.setBackgroundResource(R.drawable.ic_login_unchecked);
            }
            view.findViewById(R.id.tv_myHeart_xiuqiu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonHelper.toHtmlUrl(v.getContext(), "chargeAgreement");
                }
            });
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.jumpToCustomer(mContext, "chargeExchange");
                }
            });

            //充值视图
            adapter = new ChargeInDialogAdapter(mContext, chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    Log.d(TAG, "onItemClick: " + position);
                    // Keeps single selection by clearing every flag and then setting the tapped
                    // one. It then updates the button label, the matching reward and the price
                    // shown in the pay list.
                    for (int i = 0; i < chargeList.size(); i++) {
                        chargeList.get(i).setSelected(false);
                    }
                    chargeList.get(position).setSelected(true);//单选
                    dialog_confirm.setText(String.format("立即支付（%s元）", chargeList.get(position).getPrice()));
                    // Until the reward response has arrived, or when its list is empty, the pay
                    // list shows no reward.
                    if (mChargeBean != null && !CommonHelper.isEmpty(mChargeBean.getRewardList())) {
                        Charge mCharge = chargeList.get(position);
                        ChargeRewardBean.RewardListBean rewardListBean = null;
                        for (ChargeRewardBean.RewardListBean rewardBean : mChargeBean.getRewardList()) {
                            // The first reward whose chargeId equals the tapped charge's id wins.
                            // With no match, rewardListBean stays null and clears any previous
                            // reward.
                            if (mCharge.getId().equals(rewardBean.getChargeId())) {
                                rewardListBean = rewardBean;
                                break;
                            }
                        }
                        mAdapter.setRewardBean(rewardListBean);
                    } else {
                        mAdapter.setRewardBean(null);
                    }
                    mAdapter.setChoosePrice(chargeList.get(position).getPrice());
                    // Refers to the adapter field assigned just above, which is in place by the
                    // time a click can happen.
                    adapter.notifyDataSetChanged();
                }
            });
            // The label comes from the first selected charge: a price of "30" gives "立即支付（30元）".
            // With nothing selected, the layout's own text stays.
            for (int i = 0; chargeList != null && i < chargeList.size(); i++) {
                if (chargeList.get(i).isSelected()) {
                    dialog_confirm.setText(String.format("立即支付（%s元）", chargeList.get(i).getPrice()));
                    break;
                }
            }

            // Shows the balance stored under the "diamond" preference.
            titleView.setText(String.format("我的玫瑰：%s", Preference.getInt(this.mContext, "diamond")));
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialog_recycler);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            recyclerView.setAdapter(adapter);
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming requires the agreement box to be checked and a bound phone. The
                    // first selected charge then gets the tag's pay type and is handed to
                    // onConfirm. If no charge is selected, nothing happens and the dialog stays
                    // open.
                    if (chargeList == null) {
                        return;
                    }
                    if (checked) {
                        if (DeviceUtil.checkPhoneBind(getContext())) {
                            for (int i = 0; i < chargeList.size(); i++) {
                                if (chargeList.get(i).isSelected()) {
                                    Charge charge = chargeList.get(i);
                                    charge.setChargeType((Integer) dialog_confirm.getTag());
                                    onClickEvent.onConfirm(charge);
                                    dismiss();
                                    break;
                                }
                            }
                        } else {
                            // An unbound phone only posts a bind-check event, and the dialog stays
                            // open.
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHECK_PHONE_BIND));
                        }
                    } else {
                        ToastUtil.show("请同意充值隐私协议");
                    }
                }
            });
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param1View) {
                    dismiss();
                }
            });

            //获取充值奖励
            HashMap<String, String> params = new HashMap<>();
            // The request body is Gson's serialisation of an empty map, i.e. an empty JSON object.
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
            // The request runs on the IO scheduler and delivers results on the main thread, where
            // the adapter is touched.
            RetrofitHelper.getInstance().create(UserService.class).getAlipayChargeReward(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<ChargeRewardBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(ChargeRewardBean bean) {
                            // Stores the response for later item clicks. If a charge is already
                            // selected and the reward list is present, the first reward matching
                            // its id is applied right away.
                            mChargeBean = bean;
                            Charge curCharge = null;
                            for (int i = 0; chargeList != null && i < chargeList.size(); i++) {
                                if (chargeList.get(i).isSelected()) {
                                    curCharge = chargeList.get(i);
                                    break;
                                }
                            }
                            if (curCharge == null || mChargeBean.getRewardList() == null) {
                                return;
                            }
                            for (ChargeRewardBean.RewardListBean rewardBean : mChargeBean.getRewardList()) {
                                if (curCharge.getId().equals(rewardBean.getChargeId())) {
                                    mAdapter.setRewardBean(rewardBean);
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are only printed, so mChargeBean stays as it was and later
                            // item clicks set no reward while it is null.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            if (mDisposable != null && !mDisposable.isDisposed()) {
                                mDisposable.dispose();
                                mDisposable = null;
                            }
                        }
                    });
            // Stretches the window to screen width at the bottom before installing the inflated
            // content.
            setMargin();
            setContentView(view);
        } else if (object instanceof MainPageResponse) {
            final MainPageResponse mResponse = (MainPageResponse) object;

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info_prefer, null);
            ImageView closeView = view.findViewById(R.id.dialog_close);
            ImageView iconView = view.findViewById(R.id.dialog_item_icon);
            TextView titleView = view.findViewById(R.id.dialog_item_title);
            View farLeftView = view.findViewById(R.id.dialog_fun_left);
            View farRightView = view.findViewById(R.id.dialog_fun_right);
            TextView tag1View = view.findViewById(R.id.dialog_info_tag1);
            TextView tag2View = view.findViewById(R.id.dialog_info_tag2);
            TextView tag3View = view.findViewById(R.id.dialog_info_tag3);
            ImageView farLeftImg = view.findViewById(R.id.dialog_fun_left_icon);
            ImageView farRightImg = view.findViewById(R.id.dialog_fun_right_icon);

            ImageUtil.showImg(mContext, R.mipmap.ic_prefer1, farLeftImg, false);
            // The right action's icon is loaded from the gift CDN base plus a fixed file name.
            ImageUtil.showImg(mContext, Config.CND_GIFT + "ring_v1.png", farRightImg, false);

            ImageView vipIconView = view.findViewById(R.id.item_vip_tag);
            ImageView vipIconView2 = view.findViewById(R.id.item_icon_tag);

            // Both badges become visible for any non-empty VIP type. Images are set here only for
            // "vip7" and "vip30".
            if (FormatUtil.isNotEmpty(mResponse.getVipType())) {
                vipIconView.setVisibility(View.VISIBLE);
                vipIconView2.setVisibility(View.VISIBLE);
                switch (mResponse.getVipType()) {
                    case "vip7":
                        ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_7, vipIconView, false);
                        ImageUtil.showImg(mContext, R.mipmap.header_vip_7, vipIconView2, false);
                        break;
                    case "vip30":
                        ImageUtil.showImg(mContext, R.mipmap.icon_tag_vip_30, vipIconView, false);
                        ImageUtil.showImg(mContext, R.mipmap.header_vip_30, vipIconView2, false);
                        break;
                }
            }

            if (!CommonHelper.isEmpty(mResponse.getAvatar())) {
                // Only the first avatar is used. Values starting with "http" load as-is; others
                // are prefixed with the mid-size avatar base.
                String imageStr = mResponse.getAvatar().get(0);
                if (FormatUtil.isNotEmpty(imageStr)) {
                    if (imageStr.startsWith("http")) {
                        ImageUtil.showImg(mContext, imageStr, iconView, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + imageStr, iconView, true);
                    }
                }
            }
            titleView.setText(mResponse.getNickName());
            // Each tag view is hidden when its field is empty. Age is suffixed with "岁", e.g. 25
            // gives "25岁".
            if (FormatUtil.isNotEmpty(mResponse.getAge())) {
                tag1View.setVisibility(View.VISIBLE);
                tag1View.setText(mResponse.getAge() + "岁");
            } else {
                tag1View.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(mResponse.getHeight())) {
                tag2View.setVisibility(View.VISIBLE);
                tag2View.setText(mResponse.getHeight());
            } else {
                tag2View.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(mResponse.getLocation())) {
                tag3View.setVisibility(View.VISIBLE);
                tag3View.setText(mResponse.getLocation());
            } else {
                tag3View.setVisibility(View.GONE);
            }

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param1View) {
                    dismiss();
                }
            });
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three actions forward the profile's uid, each with its own event kind:
                    // detail, prefer-left or prefer-right.
                    onClickEvent.onConfirm(
                            new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, mResponse.getUid()));
                    dismiss();
                }
            });
            farLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(
                            new CustomEvent(CustomEvent.EVENT_USER_PREFER_LEFT, mResponse.getUid()));
                    dismiss();
                }
            });
            farRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(
                            new CustomEvent(CustomEvent.EVENT_USER_PREFER_RIGHT, mResponse.getUid()));
                    dismiss();
                }
            });
            setMargin();
            setContentView(view);
        } else if (object instanceof ActionApplyFriend) {
            // Gifts are parsed only on the first friend-request display and reused afterwards.
            if (giftList == null) parseGift();
            final ActionApplyFriend mResponse = (ActionApplyFriend) object;
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_user_friend, null);
            ImageView closeView = view.findViewById(R.id.dialog_close);
            View confirmView = view.findViewById(R.id.dialog_confirm);

            ImageView iconView = view.findViewById(R.id.dialog_item_icon_sub);
            TextView titleView = view.findViewById(R.id.dialog_item_title);
            TextView countView = view.findViewById(R.id.dialog_item_count);

            StringBuilder text = new StringBuilder();
            // The title joins the nickname, the age with "岁" and the location, leaving out empty
            // parts; e.g. "Ann 22岁 Beijing".
            text.append(mResponse.getNickName()).append(" ");
            if (FormatUtil.isNotEmpty(mResponse.getAge())) {
                text.append(mResponse.getAge()).append("岁").append(" ");
            }
            if (FormatUtil.isNotEmpty(mResponse.getLocation())) {
                text.append(mResponse.getLocation());
            }
            titleView.setText(text.toString());

            // Looks up the request's gift by id for its price text and image. If no gift matches,
            // both views keep their layout defaults.
            for (Gift mGift : giftList) {
                if (mGift.getId() == mResponse.getGiftId()) {
                    countView.setText(String.format("%s", DiamondUtil.getDiamondStr(mGift)));
                    ImageUtil.showGiftImg(mContext, mGift.getImg(), iconView, false);
                    break;
                }
            }

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param1View) {
                    dismiss();
                }
            });
            ImageView iconView2 = view.findViewById(R.id.dialog_item_icon);
            // Relative avatar paths are prefixed with the regular avatar base, not the mid-size
            // one used by the profile card.
            if (mResponse.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, mResponse.getAvatar(), iconView2, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + mResponse.getAvatar(), iconView2, true);
            }
            iconView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the requester's detail using applyId rather than a uid.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, mResponse.getApplyId()));
                    dismiss();
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole request object so the receiver can act on it.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_APPLY, mResponse));
                    dismiss();
                }
            });
            setMargin();
            setContentView(view);
        } else {
            // Any other object type closes the dialog immediately after show.
            dismiss();
        }

    }

    private void setMargin() {
        // Makes the window span the full screen width with content height, anchored to the bottom.
        // It returns without changes when the window manager, display, window or its attributes
        // are unavailable.
        WindowManager windowManager = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager == null || windowManager.getDefaultDisplay() == null ||
                getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Charge grid adapter, rebuilt on every String-mode call and referenced from its own click
     * handler to refresh the grid.
     */
    private ChargeInDialogAdapter adapter;

}
