/*
 * Builds a bottom-anchored dialog whose content depends on the type of object passed to
 * setDataAndEvent: a String opens a recharge picker with pay-method choice, a MainPageResponse
 * opens a profile card with two action buttons, and an ActionApplyFriend opens a friend-request
 * card showing the attached gift. Charge options come from stored JSON and gifts from DataUtil,
 * each parsed once and kept in fields for later calls. In the recharge view, a network request
 * fetches reward data that links a reward to the currently selected charge. User choices go back
 * through the OnClickEvent callback, and every button that reports a choice also dismisses the
 * dialog.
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Reuses one instance across calls, so the parsed lists, the checked flag and the reward data
 * carry over between calls to setDataAndEvent.
 */
public class UserPreferDialog extends AlertDialog {

    private Context mContext;
    /**
     * Filled lazily by parseGift on the first friend-request display and reused afterwards.
     */
    private ArrayList<Gift> giftList;
    /**
     * Filled lazily by parseCharge on the first recharge display; the element marked selected is
     * the one the confirm button submits.
     */
    private ArrayList<Charge> chargeList;

    /**
     * Set only when the reward request returns, so charge taps made before that find no reward and
     * clear the adapter's reward.
     */
    private ChargeRewardBean mChargeBean;

    private static final String TAG = "UserPreferDialog";

    /**
     * Passes 0 to the two-argument constructor.
     */
    public UserPreferDialog(Context context) {
        this(context, 0);
    }


    /**
     * The dialog is always created with R.style.UserPreferDialogStyle.
     */
    public UserPreferDialog(Context context, int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context){
        mContext = context;
    }

    /**
     * Copies every gift from DataUtil except those with id 100 or 99; any exception keeps the
     * gifts copied so far and leaves giftList non-null, so it is not parsed again.
     */
    private void parseGift(){
        try {
            giftList = new ArrayList<>();
            ArrayList<Gift> gifts = DataUtil.parseAllGiftData(mContext);
            for (Gift gift : gifts) {
                if(gift.getId()==100 || gift.getId()==99){
                    continue;
                }
                giftList.add(gift);
            }
        }catch (Exception e){

        }
    }

    /**
     * Reads the JSON array stored under "key_diamond_charge" and maps each element to a Charge,
     * marking index 0 as selected so a default exists. On a parse error chargeList keeps the
     * entries read so far, possibly none, and stays non-null.
     */
    private void parseCharge(){
        try {
            chargeList = new ArrayList<>();
            String str = Preference.getString(mContext, "key_diamond_charge");
            JSONArray chargeArray = new JSONArray(str);
            Gson gson = new Gson();
            for (int i=0; i<chargeArray.length(); i++){
                Charge charge = gson.fromJson(chargeArray.get(i).toString(), Charge.class);
                if(i==0){
                    charge.setSelected(true);
                }
                chargeList.add(charge);
            }
        }catch (Exception e){

        }
    }

    /**
     * Holds the reward request subscription so onComplete or onStop can cancel it.
     */
    private Disposable mDisposable;

    /**
     * Agreement checkbox state; it is a field, so when no user is in MemoryModel it keeps the
     * value left by an earlier call.
     */
    boolean checked = false;

    /**
     * Shows the dialog, then builds one of three layouts by the runtime type of data; onClickEvent
     * receives a Charge from the recharge view and a CustomEvent from the other two.
     */
    public void setDataAndEvent(Object data, final OnClickEvent onClickEvent){
        setCanceledOnTouchOutside(false);
        // show() runs before any layout is built, so setMargin and setContentView later act on a
        // window that already exists; an unknown data type is dismissed again at the end.
        show();
        if(data instanceof String){
            if(chargeList==null){
                parseCharge();
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay, null);
            final View closeView = view.findViewById(R.id.dialog_close);
            final TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
            final Button dialog_confirm = view.findViewById(R.id.dialog_confirm);
            // The tag carries the pay type that confirm copies into the Charge; it starts at 1,
            // the value the ali container selects.
            dialog_confirm.setTag(1);

            RecyclerView rv_payDialog_order = view.findViewById(R.id.rv_payDialog_order);
            rv_payDialog_order.setLayoutManager(new LinearLayoutManager(mContext));
            List<ChoosePayBean> mList= PayHelper.getChoosePayResult();

            PayNewAdapter mAdapter = new PayNewAdapter(mList, null);
            rv_payDialog_order.setAdapter(mAdapter);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping the method already selected does nothing, so the list is not redrawn
                    // needlessly.
                    if(mList.get(position).isSelect()){
                        return;
                    }
                    switch (view.getId()){
                        case R.id.ll_adapterPayNew_aliChooseContainer:
                            for (int i = 0; i < mList.size(); i++) {
                                // Selects only the entry whose pay type is 1 and deselects the
                                // rest, keeping exactly one marked if the list has one such entry.
                                mList.get(i).setSelect(mList.get(i).getPayType() == 1);
                            }
                            dialog_confirm.setTag(1);
                            mAdapter.notifyDataSetChanged();
                            break;
                        case R.id.ll_adapterPayNew_wechatChooseContainer:
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setSelect(mList.get(i).getPayType() == 0);
                            }
                            dialog_confirm.setTag(0);
                            mAdapter.notifyDataSetChanged();
                            break;

                            default:break;
                    }
                }
            });

            // Gives the pay list the price of the default charge before the user taps one.
            mAdapter.setChoosePrice(DisplayRoleUtil.getChargeDefaultPrice(chargeList));

            final TextView infoView = view.findViewById(R.id.tv_info);
            infoView.setText(Html.fromHtml(String.format("如遇充值问题请联系客服<font color='#F83E46'>点击查看></font>")));
            // The support link is shown only when the channel string is "5".
            if("5".equals(DeviceUtil.getChannel(mContext))){
                infoView.setVisibility(View.VISIBLE);
            } else {
                infoView.setVisibility(View.GONE);
            }
            view.findViewById(R.id.tv_myHeart_xiuqiu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonHelper.toHtmlUrl(v.getContext(),"chargeAgreement");
                }
            });

            // Starts the checkbox as checked if the user has charged before, otherwise from the
            // flag MemoryModel keeps.
            EnterHall.User user = MemoryModel.getInstance().getUser();
            if (null != user) {
                if (user.isCharged()) {
                    checked = true;
                } else {
                    checked = MemoryModel.getInstance().isCharged();
                }
            }
            View btnRuleLayout = view.findViewById(R.id.ll_pay_check_view);
            final ImageView btnRuleCheck = view.findViewById(R.id.btn_rule_check);

            btnRuleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checked = !checked;
                    if (checked) {
                        btnRuleCheck.setBackgroundResource(R.drawable.ic_login_checked);
                    } else {
                        btnRuleCheck.setBackgroundResource(R.drawable.ic_login_unchecked);
                    }
                    // Saves the toggle to MemoryModel, so the next recharge dialog opens with the
                    // same checkbox state.
                    MemoryModel.getInstance().setCharge(checked);
                }
            });
            if (checked) {
                btnRuleCheck.setBackgroundResource(R.drawable.ic_login_checked);
            } else {
                btnRuleCheck.setBackgroundResource(R.drawable.ic_login_unchecked);
            }

            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.jumpToCustomer(mContext, "chargeExchange");
                }
            });

            // On a tap, marks only the tapped charge as selected, updates the confirm text with
            // its price, and finds the reward whose chargeId equals the charge id. Example:
            // tapping a charge priced 30 sets the button to 立即支付（30元）, and a reward with the same
            // id goes to the pay adapter; with no match it gets null.
            adapter = new ChargeInDialogAdapter(mContext, chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    Log.d(TAG, "onItemClick: "+position);
                    for (int i=0; i<chargeList.size(); i++){
                        chargeList.get(i).setSelected(false);
                    }
                    chargeList.get(position).setSelected(true);
                    dialog_confirm.setText(String.format("立即支付（%s元）", chargeList.get(position).getPrice()));
                    ChargeRewardBean.RewardListBean bean = null;
                    if(mChargeBean!=null && !CommonHelper.isEmpty(mChargeBean.getRewardList())){
                        Charge charge = chargeList.get(position);
                        for (ChargeRewardBean.RewardListBean reward: mChargeBean.getRewardList()){
                            if(charge.getId().equals(reward.getChargeId())){
                                bean = reward;
                                break;
                            }
                        }
                        mAdapter.setRewardBean(bean);
                    } else {
                        mAdapter.setRewardBean(null);
                    }
                    mAdapter.setChoosePrice(chargeList.get(position).getPrice());
                    // Redraws the grid through the adapter field, so the old selection mark is
                    // cleared.
                    adapter.notifyDataSetChanged();
                }
            });

            // Sets the starting button text from the charge parseCharge marked selected; if the
            // list is empty the layout's own text stays.
            if(chargeList!=null){
                for (int i=0; i<chargeList.size(); i++){
                    Charge charge = chargeList.get(i);
                    if(charge.isSelected()){
                        dialog_confirm.setText(String.format("立即支付（%s元）", charge.getPrice()));
                        break;
                    }
                }
            }
            titleView.setText(String.format("我的玫瑰：%s", Preference.getInt(mContext, "diamond")));
            final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialog_recycler);
            // Shows the charge options in a grid of three columns.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Confirm checks in order that charges exist, that the agreement is checked and that a
            // phone is bound, then submits the first selected charge with the chosen pay type.
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(chargeList==null){
                        return;
                    }
                    if (!checked) {
                        ToastUtil.show("请同意充值隐私协议");
                        return;
                    }
                    if (!DeviceUtil.checkPhoneBind(getContext())) {
                        // Instead of submitting, posts EVENT_CHECK_PHONE_BIND on EventBus and
                        // leaves the dialog open.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHECK_PHONE_BIND));
                        return;
                    }
                    for(int i=0; i<chargeList.size(); i++){
                        if (chargeList.get(i).isSelected()) {
                            Charge charge = chargeList.get(i);
                            // The tag is always set to an int, 0 or 1, so the cast to Integer
                            // holds.
                            charge.setChargeType((Integer) dialog_confirm.getTag());
                            onClickEvent.onConfirm(charge);
                            dismiss();
                            return;
                        }
                    }
                }
            });
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // Sends an empty JSON object, "{}", as the request body.
            HashMap<String, Object> mMaps = new HashMap<>();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(mMaps));
            // The request runs on the io scheduler and results arrive on the main thread, which
            // the adapter updates in onNext need.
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
                        public void onNext(ChargeRewardBean bean) {
                            // Stores the reward data for later taps and applies the reward
                            // matching the charge selected right now; if nothing matches, the
                            // adapter's reward is left as is.
                            mChargeBean = bean;
                            Charge charge = null;
                            for (int i = 0; i < chargeList.size(); i++) {
                                if (chargeList.get(i).isSelected()) {
                                    charge = chargeList.get(i);
                                    break;
                                }
                            }
                            if (charge != null && !CommonHelper.isEmpty(mChargeBean.getRewardList())) {
                                for (ChargeRewardBean.RewardListBean reward : mChargeBean.getRewardList()) {
                                    if (charge.getId().equals(reward.getChargeId())) {
                                        mAdapter.setRewardBean(reward);
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request only logs the stack trace, so the dialog works
                            // without reward data.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // Releases the subscription after the single response so onStop finds
                            // nothing to cancel.
                            if (mDisposable != null && !mDisposable.isDisposed()) {
                                mDisposable.dispose();
                                mDisposable = null;
                            }
                        }
                    });

            // Stretches the window to the screen width and anchors it to the bottom before the
            // layout is set.
            setMargin();
            setContentView(view);
        }else if(data instanceof MainPageResponse){
            // Profile card: avatar, nickname, age, height and location come from the response, and
            // each button reports a CustomEvent carrying the response uid.
            final MainPageResponse response = (MainPageResponse) data;
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info_prefer, null);
            final ImageView closeView = view.findViewById(R.id.dialog_close);
            ImageView iconView = view.findViewById(R.id.dialog_item_icon); //头像
            TextView titleView = view.findViewById(R.id.dialog_item_title); //昵称
            View fun_left = view.findViewById(R.id.dialog_fun_left);
            View fun_right = view.findViewById(R.id.dialog_fun_right);
            TextView tag1_TV = view.findViewById(R.id.dialog_info_tag1); //年龄
            TextView tag2_TV = view.findViewById(R.id.dialog_info_tag2); //身高
            TextView tag3_TV = view.findViewById(R.id.dialog_info_tag3);  //位置

            ImageView fun_left_iconView = view.findViewById(R.id.dialog_fun_left_icon);
            ImageView fun_right_iconView = view.findViewById(R.id.dialog_fun_right_icon);

            ImageUtil.showImg(mContext,R.mipmap.ic_rose_big,fun_left_iconView,false);
            ImageUtil.showImg(mContext,Config.CND_GIFT + "ring_v1.png",fun_right_iconView,false);

            //VIP特权标识
            ImageView vipIconSignImg = view.findViewById(R.id.item_vip_tag);
            ImageView item_avatar_vip = view.findViewById(R.id.item_icon_tag);
            // Any non-empty vipType makes both badge views visible, but only "vip30" and "vip7"
            // load images into them.
            if (FormatUtil.isNotEmpty(response.getVipType())) {
                vipIconSignImg.setVisibility(View.VISIBLE);
                item_avatar_vip.setVisibility(View.VISIBLE);
                switch (response.getVipType()) {
                    case "vip30":
                        ImageUtil.showImg(mContext,R.mipmap.icon_tag_vip_30,vipIconSignImg,false);
                        ImageUtil.showImg(mContext,R.mipmap.header_vip_30,item_avatar_vip,false);
                        break;

                    case "vip7":
                        ImageUtil.showImg(mContext,R.mipmap.icon_tag_vip_7,vipIconSignImg,false);
                        ImageUtil.showImg(mContext,R.mipmap.header_vip_7,item_avatar_vip,false);
                        break;

                }
            }
            // Uses only the first avatar; a value starting with "http" is loaded as given, any
            // other is appended to Config.CND_AVATAR_MID.
            if(!CommonHelper.isEmpty(response.getAvatar())){
                String img = response.getAvatar().get(0);
                if(FormatUtil.isNotEmpty(img)){
                    if (img.startsWith("http")) {
                        ImageUtil.showImg(mContext,img,iconView,true);
                    } else {
                        ImageUtil.showImg(mContext,Config.CND_AVATAR_MID + img,iconView,true);
                    }
                }
            }

            titleView.setText(response.getNickName());
            // Each tag is hidden when its value is empty; age gets the suffix 岁, so "25" shows as
            // 25岁.
            if(FormatUtil.isNotEmpty(response.getAge())){
                tag1_TV.setVisibility(View.VISIBLE);
                tag1_TV.setText(response.getAge() + "岁");
            }else {
                tag1_TV.setVisibility(View.GONE);
            }

            if(FormatUtil.isNotEmpty(response.getHeight())){
                tag2_TV.setVisibility(View.VISIBLE);
                tag2_TV.setText(response.getHeight());
            }else {
                tag2_TV.setVisibility(View.GONE);
            }

            if(FormatUtil.isNotEmpty(response.getLocation())){
                tag3_TV.setVisibility(View.VISIBLE);
                tag3_TV.setText(response.getLocation());
            }else {
                tag3_TV.setVisibility(View.GONE);
            }

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks the caller to open the user detail page for this uid, then closes.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL,response.getUid()));
                    dismiss();
                }
            });

            fun_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The left button reports EVENT_USER_PREFER_LEFT with the uid.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_PREFER_LEFT,response.getUid()));
                    dismiss();
                }
            });

            fun_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The right button reports EVENT_USER_PREFER_RIGHT with the uid.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_PREFER_RIGHT,response.getUid()));
                    dismiss();
                }
            });

            setMargin();
            setContentView(view);

        } else if(data instanceof ActionApplyFriend){
            // Friend-request card; the gift list is needed to look up the attached gift by id.
            if(giftList ==null){
                parseGift();
            }
            final ActionApplyFriend response = (ActionApplyFriend) data;
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_friend, null);
            ImageView closeView = view.findViewById(R.id.dialog_close);
            View confirmView = view.findViewById(R.id.dialog_confirm);
            ImageView iconView = view.findViewById(R.id.dialog_item_icon_sub); //礼物
            TextView titleView = view.findViewById(R.id.dialog_item_title); //昵称
            TextView countView = view.findViewById(R.id.dialog_item_count); //礼物价值
            titleView.setText(response.getNickName());
            TextView tag1_TV = view.findViewById(R.id.dialog_info_tag1);
            TextView tag2_TV = view.findViewById(R.id.dialog_info_tag2);
            TextView tag3_TV = view.findViewById(R.id.dialog_info_tag3);
            if(FormatUtil.isNotEmpty(response.getAge())){
                tag1_TV.setVisibility(View.VISIBLE);
                tag1_TV.setText(response.getAge() + "岁");
            }else {
                tag1_TV.setVisibility(View.GONE);
            }

            if(FormatUtil.isNotEmpty(response.getHeight())){
                tag2_TV.setVisibility(View.VISIBLE);
                tag2_TV.setText(response.getHeight());
            }else {
                tag2_TV.setVisibility(View.GONE);
            }

            if(FormatUtil.isNotEmpty(response.getLocation())){
                tag3_TV.setVisibility(View.VISIBLE);
                tag3_TV.setText(response.getLocation());
            }else {
                tag3_TV.setVisibility(View.GONE);
            }

            // Shows the value and image of the first gift whose id equals the request's giftId;
            // with no match both views keep the layout's defaults.
            for(Gift gift : giftList){
                if(gift.getId()==response.getGiftId()){
                    countView.setText(DiamondUtil.getDiamondStr(gift));
                    ImageUtil.showGiftImg(mContext, gift.getImg(), iconView, false);
                    break;
                }
            }
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // The variable is reused for the avatar view, so the click listener below goes on the
            // avatar, not on the gift icon.
            iconView = view.findViewById(R.id.dialog_item_icon);
            ImageUtil.showCircleImage(mContext, iconView, response.getAvatar(), response.getGender());
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail page of the applicant, identified by the apply id.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL,response.getApplyId()));
                    dismiss();
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the whole request object inside EVENT_USER_APPLY so the caller has
                    // every field it needs.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_APPLY,response));
                    dismiss();
                }
            });

            setMargin();
            setContentView(view);
        }else {
            // An unknown data type closes the dialog that show() already opened.
            dismiss();
        }
    }

    /**
     * Sets the window width to the display width in pixels, e.g. 1080 on a 1080-pixel-wide screen,
     * with height wrapping the content. It does nothing if the window manager, display, window or
     * attributes are null.
     */
    private void setMargin(){

        WindowManager windowMgr = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if(windowMgr != null && windowMgr.getDefaultDisplay()!=null
                && getWindow()!=null && getWindow().getAttributes()!=null ){
            windowMgr.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = displayMetrics.widthPixels;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Grid adapter for charges, kept in a field so the tap handler built in setDataAndEvent can
     * redraw it.
     */
    private ChargeInDialogAdapter adapter;

    @Override
    protected void onStop() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onStop();
    }

    /**
     * Callback for every choice the dialog reports; the caller checks the argument's type.
     */
    public interface OnClickEvent{
        void onConfirm(Object o);
    }
}
