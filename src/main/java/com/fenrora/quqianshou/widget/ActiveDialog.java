/*
 * Builds and shows full-screen, non-cancelable reward pop-ups for several in-app events, all from
 * one dialog class. A caller picks the content through one of two setDataAndEvent overloads: the
 * one taking a Gift handles the first two status codes, and the one taking an int kind handles the
 * other four. Each overload casts the Object argument to the bean type its status expects. A
 * private filler then binds text, images and visibility into the inflated view and wires its
 * buttons; five of the six fillers reuse one award layout and restyle it. Three fillers also add
 * any positive rose reward to the stored "diamond" preference at the moment the dialog is built.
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
import androidx.constraintlayout.widget.Group;

import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.helper.ActiveHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.ActiveBean;
import com.fenrora.quqianshou.response.basicResponse.InviteRankBean;
import com.fenrora.quqianshou.response.socketResponse.ActivityRankReward;
import com.fenrora.quqianshou.response.socketResponse.OnMultiGiftBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Each setDataAndEvent call shows the dialog, inflates a fresh view and replaces the content, so
 * one instance can be shown again with another status.
 */
public class ActiveDialog extends AlertDialog {
    /**
     * Context from the constructor, used for inflating, preferences, image loading and the address
     * link; the inflater uses this context rather than the dialog's own getContext().
     */
    private Context mContext;

    /**
     * Status codes 1 and 2 are handled only by the Gift overload, and 3 to 6 only by the kind
     * overload; passing a code to the other overload matches no case and sets no content.
     */
    public static final int ACTIVE_CHILDREN_DAY_CRIT = 1;
    public static final int ACTIVE_CHILDREN_DAY_GET_AWARD = 2;
    public static final int ACTIVE_DUAN_WU_AWARD = 3;
    public static final int ACTIVE_SEVEN_ONE_AWARD = 4;
    public static final int ACTIVE_QIXI_AWARD = 5;
    public static final int ACTIVE_INVITE_FRIEND_AWARD = 6;

    /**
     * Uses the app's dialog style when the caller gives no theme.
     */
    public ActiveDialog(Context context) {
        this(context, R.style.UserPreferDialogStyle);
    }

    public ActiveDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Gift is only read by the crit path; for ACTIVE_CHILDREN_DAY_GET_AWARD it is ignored and may
     * be null.
     */
    public void setDataAndEvent(int statues, Object obj, Gift gift) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs before setContentView so that the inflated view replaces whatever content
        // the dialog installs when it is first shown.
        show();
        View conView = null;

        // obj must match the status (OnMultiGiftBean for crit, ActivityRankReward for the award);
        // a mismatched type throws ClassCastException, while null passes the cast and the filler
        // returns early, leaving the inflated view unfilled but still set as content.
        switch (statues) {
            case ACTIVE_CHILDREN_DAY_CRIT:
                OnMultiGiftBean onMultiGiftBean = (OnMultiGiftBean) obj;
                conView = LayoutInflater.from(mContext).inflate(R.layout.dialog_children_day_crit_view, null);
                activeChildrenDayCrit(conView, onMultiGiftBean, gift);
                break;
            case ACTIVE_CHILDREN_DAY_GET_AWARD:
                ActivityRankReward rankReward1 = (ActivityRankReward) obj;
                conView = LayoutInflater.from(mContext).inflate(R.layout.dialog_children_day_get_award_view, null);
                activeChildrenGetAward(conView, rankReward1);
                break;
        }

        // With an unmatched status conView stays null, so the dialog remains shown with no content
        // view set and cannot be closed by back or outside touch.
        if (conView != null) {
            // Setting even a null listener marks the root view clickable, so taps on its empty
            // areas are consumed there.
            conView.setOnClickListener(null);
            setMargin();
            setContentView(conView);
        }
    }

    /**
     * The kind argument chooses the board variant for the Duanwu, Seven-One and Qixi paths; the
     * invite path ignores it.
     */
    public void setDataAndEvent(int statues, Object obj, int kind) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View conView = null;

        // ACTIVE_INVITE_FRIEND_AWARD expects an InviteRankBean.Record; the other three expect an
        // ActivityRankReward, and all four inflate the same award layout.
        switch (statues) {
            case ACTIVE_DUAN_WU_AWARD:
                ActivityRankReward rankReward = (ActivityRankReward) obj;
                conView = LayoutInflater.from(mContext).inflate(R.layout.dialog_children_day_get_award_view, null);
                duanwuActivity(conView, rankReward, kind);
                break;
            case ACTIVE_SEVEN_ONE_AWARD:
                ActivityRankReward rankReward1 = (ActivityRankReward) obj;
                conView = LayoutInflater.from(mContext).inflate(R.layout.dialog_children_day_get_award_view, null);
                sevenOneActivity(conView, rankReward1, kind);
                break;
            case ACTIVE_QIXI_AWARD:
                ActivityRankReward rankReward2 = (ActivityRankReward) obj;
                conView = LayoutInflater.from(mContext).inflate(R.layout.dialog_children_day_get_award_view, null);
                qixiActive(conView, rankReward2, kind);
                break;
            case ACTIVE_INVITE_FRIEND_AWARD:
                InviteRankBean.Record record = (InviteRankBean.Record) obj;
                conView = LayoutInflater.from(mContext).inflate(R.layout.dialog_children_day_get_award_view, null);
                inviteFriendActivity(conView, record);
                break;
        }

        if (conView != null) {
            conView.setOnClickListener(null);
            setMargin();
            setContentView(conView);
        }
    }

    /**
     * Sizes the dialog window to fill the screen; the display metrics are read but the width and
     * height come only from MATCH_PARENT.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // If the window manager, display, window or its attributes are missing, the window keeps
        // its default size.
        if (wm == null || wm.getDefaultDisplay() == null)
            return;
        if (getWindow() == null || getWindow().getAttributes() == null)
            return;

        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // The content is inflated with a null parent, so its root layout params are dropped; a
        // full-screen window lets the layout fill the screen.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Fills the crit layout from the multi-gift bean; a null bean leaves every view at its layout
     * defaults and wires no click.
     */
    private void activeChildrenDayCrit(View conView, OnMultiGiftBean onMultiGiftBean, Gift gift) {
        if (onMultiGiftBean == null)
            return;

        TextView tvContent = (TextView) conView.findViewById(R.id.tv_childrenDay_critContent);
        tvContent.setText(onMultiGiftBean.getTipContent());

        TextView tvCritMultiple = (TextView) conView.findViewById(R.id.tv_childrenDay_critMultiple);
        // The multiplier goes through %s, so whatever type getMulti() returns is shown by its
        // string form.
        tvCritMultiple.setText(String.format("暴击x%s", onMultiGiftBean.getMulti()));

        ConstraintLayout constraintLayout = conView.findViewById(R.id.cl_dialogChildren_container);
        String bgImg = onMultiGiftBean.getTipImg();
        // A blank tip image uses the bundled crit background; otherwise the image at Config.CND_BG
        // plus the name is loaded, passing the same bundled image as the last argument.
        if (FormatUtil.isEmpty(bgImg))
            constraintLayout.setBackgroundResource(R.mipmap.icon_crit_bg);
        else
            ImageUtil.setImageBackGround(mContext, Config.CND_BG + bgImg, constraintLayout, R.mipmap.icon_crit_bg);

        // Without a gift, the gift image and name keep their layout defaults.
        if (gift != null) {
            ImageView ivGiftImg = (ImageView) conView.findViewById(R.id.iv_childrenDay_critGiftImg);
            ImageUtil.showGiftImg(mContext, gift.getImg(), ivGiftImg, true);

            TextView ivGiftName = (TextView) conView.findViewById(R.id.tv_childrenDay_critGiftName);
            ivGiftName.setText(String.format("~%s~", gift.getName()));
        }

        View view = conView.findViewById(R.id.view_click_goCrit);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts EVENT_GET_GIFT_DATA with the fixed text "messageContent" on the default
                // EventBus before closing, so subscribers react after the user taps.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_GIFT_DATA, "messageContent"));
                dismiss();
            }
        });
    }

    /**
     * Fills the award layout with the cash amount, a fixed outfit line and the rank title; a null
     * reward leaves the layout unfilled.
     */
    private void activeChildrenGetAward(View conView, ActivityRankReward rankReward) {
        if (rankReward == null)
            return;

        TextView tvAwardMoney = (TextView) conView.findViewById(R.id.tv_childrenDay_getAwardMoney);
        // formatMoney gets the unit "元" and false as its other arguments, and the result is
        // appended to the fixed cash label.
        String award = String.format("现金红包%s", FormatUtil.formatMoney(rankReward.money, "元", false));
        tvAwardMoney.setText(award);


        TextView tvAwardGift = (TextView) conView.findViewById(R.id.tv_childrenDay_getAwardGift);
        tvAwardGift.setText("奔跑六一全套装扮");

        TextView contentTitle = (TextView) conView.findViewById(R.id.tv_childDayGetAward_contentTitle);
        String title = String.format("恭喜你获得奔跑吧六一第%d名", rankReward.rank);
        contentTitle.setText(title);

        conView.findViewById(R.id.iv_childrenDay_getAwardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Shows a rose reward row, a fixed outfit row and a title naming the board and rank.
     */
    private void duanwuActivity(View conView, ActivityRankReward rankReward, int kind) {
        if (rankReward == null)
            return;

        ImageView ivMoneyImage = (ImageView) conView.findViewById(R.id.iv_childrenDay_getAwardMoneyImage);
        ivMoneyImage.setImageResource(R.mipmap.icon_red_packet_meigui);

        TextView tvAwardMoney = (TextView) conView.findViewById(R.id.tv_childrenDay_getAwardMoney);
        String moneyValue = String.format("平台玫瑰x%d", rankReward.diamond);
        tvAwardMoney.setText(moneyValue);

        TextView tvAwardGift = (TextView) conView.findViewById(R.id.tv_childrenDay_getAwardGift);
        tvAwardGift.setText("龙舟大乱斗全套装扮");

        TextView contentTitle = (TextView) conView.findViewById(R.id.tv_childDayGetAward_contentTitle);

        // The stored total is read before the branch so the new reward can be added to it below.
        int allDiamond = Preference.getInt(mContext, "diamond");
        String sortName = "排行榜";
        // Any kind other than 2 keeps the default board label, so kind 1 and unknown values read
        // the same.
        if (kind == 1)
            sortName = "排行榜";
        else if (kind == 2)
            sortName = "助力榜";

        // The rose row is shown, and the reward added to the stored "diamond" count, only when the
        // reward is positive. Example: stored 50, reward 20, saves 70. With a reward of zero or
        // less, the row is hidden and nothing is saved.
        if (rankReward.diamond > 0) {   // 奖励有玫瑰 则累加到已存储的玫瑰上
            ivMoneyImage.setVisibility(View.VISIBLE);
            tvAwardMoney.setVisibility(View.VISIBLE);

            int saveRose = allDiamond + rankReward.diamond;
            Preference.saveInt(mContext, "diamond", saveRose);

        } else {
            ivMoneyImage.setVisibility(View.GONE);
            tvAwardMoney.setVisibility(View.GONE);
        }

        String title = String.format("恭喜你获得龙舟大乱斗%s第%d名", sortName, rankReward.rank);
        contentTitle.setText(title);

        conView.findViewById(R.id.iv_childrenDay_getAwardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Kind 1 shows three rows: roses, cash and an outfit. Kind 2 shows a prize row from the rank
     * and an outfit, plus the address link. Any other kind sets no row text and leaves visibility
     * at layout defaults.
     */
    private void sevenOneActivity(View conView, ActivityRankReward rankReward, int kind) {
        if (rankReward == null)
            return;

        ImageView ivMoneyImage = (ImageView) conView.findViewById(R.id.iv_childrenDay_getAwardMoneyImage);
        ImageView ivGiftImage = (ImageView) conView.findViewById(R.id.iv_childrenDay_getAwardGiftImage);
        Group groupGetFinal = (Group) conView.findViewById(R.id.group_getFinalContainer);
        TextView tvGetAddress = (TextView) conView.findViewById(R.id.tv_childDayGetAward_getAddress);
        ImageView ivThreeImg = (ImageView) conView.findViewById(R.id.iv_childrenDay_threeImage);
        TextView tvAwardMoney = (TextView) conView.findViewById(R.id.tv_childrenDay_getAwardMoney);
        TextView tvAwardGift = (TextView) conView.findViewById(R.id.tv_childrenDay_getAwardGift);
        TextView tvThreeTitle = (TextView) conView.findViewById(R.id.tv_childrenDay_three);

        TextView contentTitle = (TextView) conView.findViewById(R.id.tv_childDayGetAward_contentTitle);
        String sortName = "排行榜";
        // In the ranking variant the third group is shown and the address link hidden, and the
        // first two rows are reused for roses and cash.
        if (kind == 1) {    //排行榜
            tvGetAddress.setVisibility(View.GONE);
            groupGetFinal.setVisibility(View.VISIBLE);
            ivMoneyImage.setImageResource(R.mipmap.icon_red_packet_meigui);

            String moneyValue = String.format("平台玫瑰x%d", rankReward.diamond);
            tvAwardMoney.setText(moneyValue);

            ivGiftImage.setImageResource(R.mipmap.icon_receiver_award_money);
            String money = String.format("现金红包%s", FormatUtil.formatMoney(rankReward.money, "元", false));
            tvAwardGift.setText(money);

            ivThreeImg.setImageResource(R.mipmap.icon_receiver_award_gift);
            String gift = "抢妻“🚩”之星全套装扮";
            tvThreeTitle.setText(gift);

        } else if (kind == 2) {
            // The helper variant shows the address link and hides the third group, so only two
            // rows remain.
            tvGetAddress.setVisibility(View.VISIBLE);
            groupGetFinal.setVisibility(View.GONE);

            ivMoneyImage.setImageResource(R.mipmap.icon_shiwu_reward);
            // Ranks outside 1 to 10 yield an empty string, leaving this row blank but visible.
            String shiWuName = getShiWuName(rankReward.rank);
            tvAwardMoney.setText(shiWuName);

            ivGiftImage.setImageResource(R.mipmap.icon_receiver_award_gift);
            String giftValue = "抢妻“🚩”之王全套装扮";
            tvAwardGift.setText(giftValue);

            sortName = "助力榜";
        }

        // The rose reward is saved for every kind once it is positive, even in kind 2 where no
        // rose row is shown; each call adds it again.
        int allDiamond = Preference.getInt(mContext, "diamond");
        if (rankReward.diamond > 0) {   // 奖励有玫瑰 则累加到已存储的玫瑰上
            int saveRose = allDiamond + rankReward.diamond;
            Preference.saveInt(mContext, "diamond", saveRose);
        }

        String title = String.format("恭喜你获得抢妻“🚩”大赛%s第%d名", sortName, rankReward.rank);
        contentTitle.setText(title);

        // The close button only dismisses; it saves nothing, since the rose total was already
        // written while building.
        conView.findViewById(R.id.iv_childrenDay_getAwardClose).setOnClickListener(v -> dismiss());

        // Passes the key "address" to the helper with the constructor context; the link is wired
        // for every kind but is only visible in kind 2.
        tvGetAddress.setOnClickListener(v -> CommonHelper.toHtmlUrl(mContext, "address"));
    }

    /**
     * Restyles the shared award layout with its own background, red text and bottom note, then
     * shows the invite count and cash income.
     */
    private void inviteFriendActivity(View conView, InviteRankBean.Record record) {
        ConstraintLayout constraintLayout = (ConstraintLayout) conView.findViewById(R.id.cl_childDayGetAward_container);
        constraintLayout.setBackgroundResource(R.mipmap.icon_invite_friend_award_bg);

        TextView contentTitle = (TextView) conView.findViewById(R.id.tv_childDayGetAward_contentTitle);
        ImageView ivMoneyImage = (ImageView) conView.findViewById(R.id.iv_childrenDay_getAwardMoneyImage);
        ivMoneyImage.setImageResource(R.mipmap.icon_receiver_award_money);
        TextView tvAwardMoney = (TextView) conView.findViewById(R.id.tv_childrenDay_getAwardMoney);
        tvAwardMoney.setTextColor(Color.parseColor("#EE2513"));
        ImageView ivGiftImage = (ImageView) conView.findViewById(R.id.iv_childrenDay_getAwardGiftImage);
        TextView tvAwardGift = (TextView) conView.findViewById(R.id.tv_childrenDay_getAwardGift);
        tvAwardGift.setTextColor(Color.parseColor("#EE2513"));

        TextView tvChildDayGetAwardBottomContent = (TextView) conView.findViewById(R.id.tv_childDayGetAward_bottomContent);
        String bottomDesc = "现金奖励前往我的钱包提现，符合活动规则获得\n的实物奖励平台将在您填写地址后7个工作日内发货";
        tvChildDayGetAwardBottomContent.setText(bottomDesc);
        tvChildDayGetAwardBottomContent.setTextColor(Color.parseColor("#9A1518"));

        TextView tvGetAddress = (TextView) conView.findViewById(R.id.tv_childDayGetAward_getAddress);
        tvGetAddress.setTextColor(Color.parseColor("#EE2513"));

        // Both extra groups are hidden, so only the cash row remains out of the reward rows.
        Group groupFour = (Group)conView.findViewById(R.id.group_getFourContainer);
        groupFour.setVisibility(View.GONE);

        Group groupThree = (Group) conView.findViewById(R.id.group_getFinalContainer);
        groupThree.setVisibility(View.GONE);

        String title = String.format("恭喜你总计邀请好友%d人", record.getInviteReal());
        contentTitle.setText(title);

        // The unit is passed empty to formatMoney and "元" is added by the format string instead.
        String awardMoney = String.format("现金红包%s元", FormatUtil.formatMoney(record.getIncome(), "", false));
        tvAwardMoney.setText(awardMoney);

        // The bean is only tested for null: a bean for the record's current sort shows the address
        // link, otherwise the link is hidden.
        ActiveBean bean = ActiveHelper.getActiveBean(record.getCurSort());
        // The gift row is hidden in every case, so its image and text are never set here.
        ivGiftImage.setVisibility(View.GONE);
        tvAwardGift.setVisibility(View.GONE);

        if (bean != null)
            tvGetAddress.setVisibility(View.VISIBLE);
        else
            tvGetAddress.setVisibility(View.GONE);

        conView.findViewById(R.id.iv_childrenDay_getAwardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvGetAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.toHtmlUrl(mContext, "address");
            }
        });
    }

    /**
     * Restyles the shared layout in purple and fills up to four rows, choosing ranking or
     * contribution content by kind.
     */
    private void qixiActive(View conView, ActivityRankReward reward, int kind) {
        ConstraintLayout constraintLayout = (ConstraintLayout) conView.findViewById(R.id.cl_childDayGetAward_container);
        constraintLayout.setBackgroundResource(R.mipmap.icon_qixi_bg);

        TextView contentTitle = (TextView) conView.findViewById(R.id.tv_childDayGetAward_contentTitle);
        TextView tvChildDayGetAwardBottomContent = (TextView) conView.findViewById(R.id.tv_childDayGetAward_bottomContent);
        String bottomDesc = "现金奖励前往我的钱包提现，实物奖励平台\n将在您填写地址后7个工作日内发货";
        tvChildDayGetAwardBottomContent.setText(bottomDesc);
        tvChildDayGetAwardBottomContent.setTextColor(Color.parseColor("#9C69EE"));

        ImageView ivMoneyImage = (ImageView) conView.findViewById(R.id.iv_childrenDay_getAwardMoneyImage);
        ivMoneyImage.setImageResource(R.mipmap.icon_shiwu_reward);
        TextView tvAwardMoney = (TextView) conView.findViewById(R.id.tv_childrenDay_getAwardMoney);
        tvAwardMoney.setTextColor(Color.parseColor("#AA90E4"));

        ImageView ivGiftImage = (ImageView) conView.findViewById(R.id.iv_childrenDay_getAwardGiftImage);
        ivGiftImage.setImageResource(R.mipmap.icon_receiver_award_gift);
        TextView tvAwardGift = (TextView) conView.findViewById(R.id.tv_childrenDay_getAwardGift);
        tvAwardGift.setTextColor(Color.parseColor("#AA90E4"));

        ImageView ivThreeImg = (ImageView) conView.findViewById(R.id.iv_childrenDay_threeImage);
        ivThreeImg.setImageResource(R.mipmap.icon_receiver_award_money);
        TextView tvThreeTitle = (TextView) conView.findViewById(R.id.tv_childrenDay_three);
        tvThreeTitle.setTextColor(Color.parseColor("#AA90E4"));

        ImageView ivFourImg = (ImageView) conView.findViewById(R.id.iv_childrenDay_fourImage);
        ivFourImg.setImageResource(R.mipmap.icon_red_packet_meigui);
        TextView tvFourTitle = (TextView) conView.findViewById(R.id.tv_childrenDay_four);
        tvFourTitle.setTextColor(Color.parseColor("#AA90E4"));

        Group groupThree = (Group) conView.findViewById(R.id.group_getFinalContainer);
        Group groupFour = (Group) conView.findViewById(R.id.group_getFourContainer);

        TextView tvGetAddress = (TextView) conView.findViewById(R.id.tv_childDayGetAward_getAddress);
        tvGetAddress.setTextColor(Color.parseColor("#C780ED"));

        String sortName = "排行榜";
        // The ranking variant shows all four rows: a prize from the ranking table, an outfit, cash
        // and roses.
        if (kind == 1) {    //排行榜
            groupThree.setVisibility(View.VISIBLE);
            groupFour.setVisibility(View.VISIBLE);

            // When the table has no entry for this rank the first row is hidden rather than left
            // blank; for example, a rank with no entry shows only the outfit, cash and rose rows.
            ActiveBean item = ActiveHelper.getQixiPhbReward(reward.rank);
            if (item != null) {
                tvAwardMoney.setVisibility(View.VISIBLE);
                ivMoneyImage.setVisibility(View.VISIBLE);
                String desc = item.desc;
                tvAwardMoney.setText(desc);
            } else {
                tvAwardMoney.setVisibility(View.GONE);
                ivMoneyImage.setVisibility(View.GONE);
            }

            String giftValue = "浪漫七夕装扮一套";
            tvAwardGift.setText(giftValue);

            String money = String.format("现金红包%s", FormatUtil.formatMoney(reward.money, "元", false));
            tvThreeTitle.setText(money);

            String fourValue = String.format("平台玫瑰x%d", reward.diamond);
            tvFourTitle.setText(fourValue);

        } else { // 贡献榜
            // Every kind other than 1 takes this contribution branch, hiding the cash and rose
            // rows.
            groupThree.setVisibility(View.GONE);
            groupFour.setVisibility(View.GONE);

            // Same hide-on-missing rule as above, but looked up in the contribution table.
            ActiveBean item = ActiveHelper.getQixiGxbReward(reward.rank);
            if (item != null) {
                tvAwardMoney.setVisibility(View.VISIBLE);
                ivMoneyImage.setVisibility(View.VISIBLE);
                tvAwardMoney.setText(item.desc);
            } else {
                tvAwardMoney.setVisibility(View.GONE);
                ivMoneyImage.setVisibility(View.GONE);
            }

            String giftValue = "情定七夕装扮一套";
            tvAwardGift.setText(giftValue);

            sortName = "贡献榜";
        }

        String title = String.format("恭喜你在七夕共建鹊桥活动中获得%s第%d名", sortName, reward.rank);
        contentTitle.setText(title);

        // Runs after the title for either board; any positive rose reward is added to the stored
        // total each time the dialog is built, even when the rose row is hidden.
        int allDiamond = Preference.getInt(mContext, "diamond");
        if (reward.diamond > 0) {   // 奖励有玫瑰 则累加到已存储的玫瑰上
            int saveRose = allDiamond + reward.diamond;
            Preference.saveInt(mContext, "diamond", saveRose);
        }

        tvGetAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.toHtmlUrl(mContext, "address");
            }
        });

        conView.findViewById(R.id.iv_childrenDay_getAwardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Maps ranks 1, 2 and 3 to their own prize names and ranks 4 to 10 to one shared name; 0,
     * negatives and ranks above 10 return "".
     */
    private String getShiWuName(int rank) {
        switch (rank) {
            case 1:
                return "洗衣机一台";
            case 2:
                return "微波炉一台";
            case 3:
                return "电饭煲一台";
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return "电风扇一台";
        }
        return "";
    }

    public interface OnClickEvent {
        /**
         * 监听事件
         */
        void onConfirm(int which);
    }
}
