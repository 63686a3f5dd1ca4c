/*
 * Shows one of several full-screen reward popups, choosing a layout and a binder from an integer
 * type code. Each setDataAndEvent overload calls show(), inflates the layout for its type, and
 * lets a private binder fill the views and wire taps to dismiss(). It then stretches the window
 * and installs the view as content. The overloads differ only in input: a callback for the
 * old-user popups, a data object with an auto-dismiss delay, or a data object alone. Effect
 * rewards become shop entries by looking each id up through DataUtil.getShopBean and parsing the
 * JSON into ConfigResponse.EffectShop.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.AliRewardAdapter;
import com.fenrora.quqianshou.adapter.CnYearRewardAdapter;
import com.fenrora.quqianshou.adapter.EffectRewardAdapter;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.module.common.PayNewActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.response.socketResponse.OnChargeRewardBean;
import com.fenrora.quqianshou.response.socketResponse.OnEffectRewardBean;
import com.fenrora.quqianshou.response.socketResponse.OnItemRewardBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.EffectSpacingItemDecoration;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MainThreadExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明:奖励弹窗
 */

public class ActiveRewardDialog extends AlertDialog {

    /**
     * Type codes for setDataAndEvent. Each overload handles only its own subset, and a code
     * outside that subset leaves view null, so nothing is inflated or installed.
     */
    public static final int ACTIVE_REWARD_ALL = 1;//全部的道具列表
    public static final int ACTIVE_ON_ITEM_REWARD = 2;//获得的道具
    public static final int ACTIVE_GET_REWARD = 3;//获得的新年红包
    public static final int ACTIVE_ALI_CHARGE_REWARD = 4;//阿里充值后获得的奖励
    public static final int ACTIVE_OLD_USER_PRIZE = 5;//老用户有奖被动弹窗
    public static final int ACTIVE_OLD_USER_PRIZE_HOMEPAGE = 6;//老用户有奖被动弹窗
    public static final int ACTIVE_CNYEAR_REWARD = 7;
    /**
     * Context captured at construction. It is used for inflating, image loading and system
     * services, and is checked for PayNewActivity by the charge reward button.
     */
    private Context mContext;

    /**
     * Callback for the two old-user popups. onConfirm receives the type constant of the popup
     * whose confirm area was tapped, and it runs before the dialog dismisses.
     */
    public interface OnClickEvent{
        void onConfirm(int type);
    }


    /**
     * Uses R.style.UserPreferDialogStyle as the theme.
     */
    public ActiveRewardDialog(Context context) {
        this(context, R.style.UserPreferDialogStyle);
    }

    public ActiveRewardDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {

        mContext = context;
    }


    /**
     * Handles the old-user popups only: ACTIVE_OLD_USER_PRIZE and ACTIVE_OLD_USER_PRIZE_HOMEPAGE.
     * event may be null, in which case the confirm area only dismisses.
     */
    public void setDataAndEvent(int type, OnClickEvent event){
        // AlertDialog installs its own layout while it is being created, so show() runs first and
        // the custom view set at the end is the one that stays.
        show();
        View view = null;
        switch (type) {
            case ACTIVE_OLD_USER_PRIZE:
                view = LayoutInflater.from(mContext).inflate(R.layout.dialog_old_user_get_reward_view, null);
                oldUserPrizeReward(view, event);
                break;
            case ACTIVE_OLD_USER_PRIZE_HOMEPAGE:
                view = LayoutInflater.from(mContext).inflate(R.layout.dialog_old_user_get_reward_homepage_view, null);
                oldUserPrizeRewardHomePage(view, event);
                break;
        }
        if (view != null) {
            // In Android's View, passing null still marks the root clickable, so taps on empty
            // parts of the root are consumed without an action.
            view.setOnClickListener(null);
            // The window is sized before the content is set, so the full-screen layouts get the
            // whole window.
            setMargin();
            setContentView(view);
        }
    }

    /**
     * Auto-closing variant that handles ACTIVE_ON_ITEM_REWARD and ACTIVE_REWARD_ALL. data must be
     * the bean that matches type, or the cast throws ClassCastException. A null data passes the
     * cast, and the binders then return early.
     */
    public void setDataAndEvent(int type, Object data, long delay) {
        show();
        View view = null;
        switch (type) {
            case ACTIVE_ON_ITEM_REWARD:
                OnItemRewardBean onItemReward = (OnItemRewardBean) data;
                view = LayoutInflater.from(mContext).inflate(R.layout.dialog_on_item_reward_view, null);
                onItemRewardOneData(view, onItemReward);
                // The timed dismiss is posted even when the binder returned early, so the dialog
                // still closes after delay.
                MainThreadExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, delay);
                break;
            case ACTIVE_REWARD_ALL:
                OnEffectRewardBean onEffectReward = (OnEffectRewardBean) data;
                view = LayoutInflater.from(mContext).inflate(R.layout.dialog_active_get_reward_view, null);
                bindQixiData(view, onEffectReward);
                MainThreadExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, delay);
                break;
        }
        if (view != null) {
            view.setOnClickListener(null);
            setMargin();
            setContentView(view);
        }
    }


    /**
     * Variant without a timer. data must be OnEffectRewardBean for ACTIVE_REWARD_ALL and
     * ACTIVE_CNYEAR_REWARD, OnItemRewardBean for items, Message for ACTIVE_GET_REWARD, and
     * OnChargeRewardBean for the charge reward.
     */
    public void setDataAndEvent(int type, Object data) {
        show();
        View view = null;
        switch (type) {
            case ACTIVE_REWARD_ALL:
                OnEffectRewardBean onEffectReward = (OnEffectRewardBean) data;
                view = LayoutInflater.from(mContext).inflate(R.layout.dialog_active_get_reward_view, null);
                bindQixiData(view, onEffectReward);
                break;
            case ACTIVE_ON_ITEM_REWARD:
                OnItemRewardBean onItemReward = (OnItemRewardBean) data;
                view = LayoutInflater.from(mContext).inflate(R.layout.dialog_on_item_reward_view, null);
                onItemRewardOneData(view, onItemReward);
                break;
            case ACTIVE_GET_REWARD:
                Message message = (Message) data;
                view = LayoutInflater.from(mContext).inflate(R.layout.dialog_active_get_reward_all_view, null);
                newYearGetReward(view, message);
                break;
            case ACTIVE_ALI_CHARGE_REWARD:
                OnChargeRewardBean chargeReward = (OnChargeRewardBean) data;
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_ali_charge_reward_view, null);
                aliChargeReward(view, chargeReward);
                break;
            case ACTIVE_CNYEAR_REWARD:
                OnEffectRewardBean reward2 = (OnEffectRewardBean) data;
                view = LayoutInflater.from(mContext).inflate(R.layout.dialog_cnyear_get_reward_all_view, null);
                setCnYearPrize(view, reward2);
                break;
        }
        if (view != null) {
            view.setOnClickListener(null);
            setMargin();
            setContentView(view);
        }
    }

    /**
     * 设置过年的页面
     * @param view
     * @param reward
     */
    private void setCnYearPrize(View view, OnEffectRewardBean reward) {
        // If the reward or its id list is missing, the dialog is dismissed at once. The caller
        // still installs the unbound view afterwards.
        if (reward == null || reward.getEffectIds() == null){
            dismiss();
            return;
        }
        ConstraintLayout constraintLayout = view.findViewById(R.id.cl_activeReward_allContainer);
        String bgImg = reward.getEffectImg();
        // An empty effect image falls back to a fixed background file. Both cases are loaded from
        // Config.CND_BG plus the file name.
        if (FormatUtil.isEmpty(reward.getEffectImg())) {
            bgImg = "qqs_bg_prize_cnYear_activeBg_v1.png";
        }
        ImageUtil.setImageBackGround(mContext, Config.CND_BG + bgImg, constraintLayout);

        CnYearRewardAdapter adapter = new CnYearRewardAdapter(false);
        RecyclerView topView = view.findViewById(R.id.top_rlv);
        // The top grid has three columns and the bottom grid has two, each with 6 dp spacing
        // through EffectSpacingItemDecoration. CnYearRewardAdapter gets false for the top grid and
        // true for the bottom.
        topView.addItemDecoration(new EffectSpacingItemDecoration(3, FormatUtil.dip2Pixel(6.0F)));
        topView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        topView.setAdapter(adapter);

        CnYearRewardAdapter adapter01 = new CnYearRewardAdapter(true);
        RecyclerView bottomView = view.findViewById(R.id.bottom_rlv);
        bottomView.addItemDecoration(new EffectSpacingItemDecoration(2, FormatUtil.dip2Pixel(6.0F)));
        bottomView.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        bottomView.setAdapter(adapter01);

        // Each effect id is resolved via DataUtil.getShopBean. An id with no entry, or one whose
        // JSON parses to null, is skipped, so items can be shorter than the id list.
        List<ConfigResponse.EffectShop> items = new ArrayList<>();
        if (!CommonHelper.isEmpty(reward.getEffectIds())){
            for (Integer id: reward.getEffectIds()) {
                JSONObject jsonObject = DataUtil.getShopBean(mContext, String.valueOf(id));
                if (jsonObject != null){
                    ConfigResponse.EffectShop effectShop = JsonUtil.fromJson(jsonObject.toString(), ConfigResponse.EffectShop.class);
                    if (effectShop != null){
                        items.add(effectShop);
                    }
                }
            }
        }

        List<ConfigResponse.EffectShop> items2 = new ArrayList<>();
        // With five resolved items, indexes 0 to 2 fill the top grid and only index 3 moves to the
        // bottom list. With three or fewer items, all of them go to the top grid.
        if (items.size() > 3) {
            adapter.setNewData(items.subList(0, 3));
            items2.add(items.get(3));
        } else {
            adapter.setNewData(items);
        }

        // A made-up EffectShop that holds only the fu tag text always ends the bottom list. For
        // example, luckPoint 88 gives "福气值88", so the bottom grid shows one or two cells.
        ConfigResponse.EffectShop effectShop = new ConfigResponse.EffectShop();
        effectShop.setFuTag("福气值" + reward.getLuckPoint());
        items2.add(effectShop);
        adapter01.setNewData(items2);

        view.findViewById(R.id.view_activeReward_allGet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 老用户有奖弹窗
     * @param view
     * @param clickEvent
     */
    private void oldUserPrizeReward(View view, OnClickEvent clickEvent){
        // The background is a fixed file under Config.CND_BG, not a value from data.
        ConstraintLayout constraintLayout = view.findViewById(R.id.cl_activeReward_container);
        ImageUtil.setImageBackGround(mContext, Config.CND_BG + "qqs_bg_prize_oldUserToast_v1.png", constraintLayout);
        view.findViewById(R.id.iv_activeReward_getAwardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The confirm area reports ACTIVE_OLD_USER_PRIZE to the callback first and then dismisses.
        // The close icon only dismisses.
        view.findViewById(R.id.view_activeReward_lq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickEvent != null){
                    clickEvent.onConfirm(ACTIVE_OLD_USER_PRIZE);
                }
                dismiss();
            }
        });
    }

    /**
     * 老用户有奖大厅弹窗
     * @param view
     * @param clickEvent
     */
    private void oldUserPrizeRewardHomePage(View view, OnClickEvent clickEvent){
        view.findViewById(R.id.btn_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Tapping the whole content area reports ACTIVE_OLD_USER_PRIZE_HOMEPAGE and then
        // dismisses. btn_close_iv only dismisses.
        view.findViewById(R.id.content_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickEvent != null){
                    clickEvent.onConfirm(ACTIVE_OLD_USER_PRIZE_HOMEPAGE);
                }
                dismiss();
            }
        });
    }

    /**
     * 阿里支付后的奖励信息
     */
    private void aliChargeReward(View view, OnChargeRewardBean chargeRewardBean) {
        // A null bean closes the dialog immediately, before any view is bound.
        if (chargeRewardBean == null) {
            dismiss();
            return;
        }
        // The bottom button dismisses and shows a success toast. When the dialog was built with a
        // PayNewActivity context, it also finishes that activity.
        view.findViewById(R.id.view_dialogAliChargeReward_bottom).setOnClickListener(v -> {
            dismiss();
            ToastUtil.show("领取成功！");
            if (mContext instanceof PayNewActivity) {
                ((PayNewActivity) mContext).finish();
            }
        });
        // Rewards are shown as one horizontal row. getRewardList is handed to AliRewardAdapter as
        // it is.
        RecyclerView gridView = view.findViewById(R.id.rv_dialogAliChargeReward);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gridView.setLayoutManager(layoutManager);
        gridView.setAdapter(new AliRewardAdapter(chargeRewardBean.getRewardList()));
    }

    /**
     * 新年领取红包
     */
    private void newYearGetReward(View view, final Message message) {
        // A null message returns without dismissing, so the dialog stays open with the unbound
        // layout.
        if (message == null) {
            return;
        }
        ConstraintLayout container = view.findViewById(R.id.cl_activeReward_allContainer);
        // The background path is Config.CND_BG with the message's toastUrl appended.
        ImageUtil.setImageBackGround(mContext, Config.CND_BG + message.getToastUrl(), container);
        view.findViewById(R.id.iv_activeReward_getAwardAllClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Dismisses first, then opens the H5 url in WebActivity only when it is non-empty.
        view.findViewById(R.id.view_activeReward_allGet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (FormatUtil.isNotEmpty(message.getH5Url())) {
                    WebActivity.startActivity(mContext, message.getH5Url());
                }
            }
        });
        TextView contentTV = view.findViewById(R.id.tv_activeReward_allContent);
        // Color strings go through Color.parseColor, which accepts forms such as #RRGGBB and
        // throws IllegalArgumentException for unknown formats.
        if (FormatUtil.isNotEmpty(message.getRewardColor())) {
            contentTV.setTextColor(Color.parseColor(message.getRewardColor()));
        }
        StringBuilder sb = new StringBuilder();
        // Reward lines are joined with newlines and no trailing break, so ["A","B"] becomes
        // "A\nB". A null or empty list leaves the layout's own text.
        if (!CommonHelper.isEmpty(message.getRewardText())) {
            for (int i = 0; i < message.getRewardText().size(); i++) {
                sb.append(message.getRewardText().get(i));
                if (i != message.getRewardText().size() - 1) {
                    sb.append("\n");
                }
            }
            contentTV.setText(sb.toString());
        }
        TextView contentTitle = view.findViewById(R.id.tv_activeReward_allTitle);
        if (FormatUtil.isNotEmpty(message.getTitleColor())) {
            contentTitle.setTextColor(Color.parseColor(message.getTitleColor()));
        }
        // The title is replaced only when non-empty; otherwise the layout's default text stays.
        if (FormatUtil.isNotEmpty(message.getTitle())) {
            contentTitle.setText(message.getTitle());
        }
    }

    /**
     * Binds a single-item reward. Only the first entry of items is shown, as name, "x" and count;
     * for example "Rose" with count 3 shows "Rosex3".
     */
    private void onItemRewardOneData(View view, OnItemRewardBean onItemReward) {
        if (onItemReward == null) {
            return;
        }
        ConstraintLayout container = view.findViewById(R.id.cl_onItemReward_container);
        TextView tv_name = view.findViewById(R.id.tv_onItemReward_name);
        TextView tv_title = view.findViewById(R.id.tv_onItemReward_title);
        ImageView imageView = view.findViewById(R.id.iv_onItemReward_img);

        if (FormatUtil.isNotEmpty(onItemReward.getRewardTitle())) {
            tv_title.setText(onItemReward.getRewardTitle());
        }
        if (FormatUtil.isNotEmpty(onItemReward.getNameColor())) {
            tv_name.setTextColor(Color.parseColor(onItemReward.getNameColor()));
        }
        // The layout's background is replaced only when the bean supplies an image name.
        if (FormatUtil.isNotEmpty(onItemReward.getBgImg())) {
            ImageUtil.setImageBackGround(mContext, Config.CND_BG + onItemReward.getBgImg(), container);
        }
        List<OnItemRewardBean.ItemsBean> items = onItemReward.getItems();
        if (!CommonHelper.isEmpty(items)) {
            OnItemRewardBean.ItemsBean rewardBean = items.get(0);
            tv_name.setText(rewardBean.getName() + "x" + rewardBean.getCount());
            ImageUtil.showImg(mContext, Config.CND_BG + rewardBean.getIcon(), imageView);
        }

        view.findViewById(R.id.iv_itemReward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Binds the effect reward list. It returns early, leaving the dialog open and unbound, when
     * the bean is null or its id list is empty.
     */
    private void bindQixiData(View view, OnEffectRewardBean chargeRewardBean) {
        if (chargeRewardBean == null) {
            return;
        }
        if (CommonHelper.isEmpty(chargeRewardBean.getEffectIds())) {
            return;
        }

        ConstraintLayout container = view.findViewById(R.id.cl_activeReward_container);
        // The layout's own background stays when no effect image is given.
        if (FormatUtil.isNotEmpty(chargeRewardBean.getEffectImg())) {
            ImageUtil.setImageBackGround(mContext, Config.CND_BG + chargeRewardBean.getEffectImg(), container);
        }
        TextView title = view.findViewById(R.id.tv_activeReward_contentTitle);
        if (FormatUtil.isNotEmpty(chargeRewardBean.getEffectColor())) {
            title.setTextColor(Color.parseColor(chargeRewardBean.getEffectColor()));
        }
        // The content text is set unconditionally; TextView shows a null value as empty text.
        title.setText(chargeRewardBean.getEffectContent());

        RecyclerView gridView = view.findViewById(R.id.rv_dialogChargeReward);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gridView.setLayoutManager(layoutManager);
        EffectRewardAdapter adapter = new EffectRewardAdapter();
        gridView.setAdapter(adapter);
        // Ids are resolved the same way as in setCnYearPrize, but parsed with a new Gson instance
        // instead of JsonUtil.
        List<ConfigResponse.EffectShop> items = new ArrayList<>();
        if (!CommonHelper.isEmpty(chargeRewardBean.getEffectIds())){
        for (Integer id: chargeRewardBean.getEffectIds()
        ) {
            JSONObject jsonObject = DataUtil.getShopBean(mContext, String.valueOf(id));
            if (jsonObject != null){
                ConfigResponse.EffectShop effectShop = new Gson().fromJson(jsonObject.toString(), ConfigResponse.EffectShop.class);
                if (effectShop != null){
                    items.add(effectShop);
                }
            }
        }
        }
        adapter.setNewData(items);

        view.findViewById(R.id.iv_activeReward_getAwardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The confirm area shows a success toast and dismisses. It calls no callback.
        view.findViewById(R.id.view_activeReward_lq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show("领取成功！");
                dismiss();
            }
        });
    }

    /**
     * Stretches the dialog window to MATCH_PARENT in both directions. It returns early, keeping
     * the theme's window size, when the window manager, default display, window or attributes are
     * null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        // make the dialog window fill the screen
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null)
            return;
        wm.getDefaultDisplay().getMetrics(display);

        // The attributes are changed in place and written back through setAttributes so the window
        // applies the new size.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }


}
