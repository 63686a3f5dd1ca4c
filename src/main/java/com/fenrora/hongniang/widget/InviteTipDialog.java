/*
 * Shows a popup of invite reward tiers. setDataAndEvent opens the dialog. For type 0 it inflates a
 * custom layout, fills it with the amounts of one of nine hard-coded tiers chosen by rankNo, wires
 * the close and confirm buttons, and resizes the window through setMargin. Any other type makes
 * the dialog appear and close at once. The order inside setDataAndEvent matters: show() must run
 * before the window is resized and before the custom view is set.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class InviteTipDialog extends AlertDialog {


    /**
     * Space in dp taken off the screen width by setMargin, so the dialog ends up 40dp narrower
     * than the display.
     */
    private static final int MARGIN_DEFAULT = 40;

    /**
     * Callback for the confirm image. It receives the dialog type, boxed as an Integer, which is
     * always 0 because only that branch wires the button.
     */
    public interface OnClickEvent {
        void onConfirm(Object object);
    }


    private Context mContext;


    public InviteTipDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public InviteTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Builds and shows the dialog. rankNo picks a tier from 1 to 9; any other rankNo still shows
     * the layout but leaves tv1, tv2, tv3 and tv5 with their layout text.
     */
    public void setDataAndEvent(int type, int rankNo, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        // show() comes first because AlertDialog installs its own content when it is first
        // created. The custom view set at the end of the type-0 branch replaces that content,
        // whereas a view set before show() would be overwritten.
        show();
        switch (type) {
            case 0:
                setCanceledOnTouchOutside(true);
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // Inflated without a parent because setContentView attaches it to the dialog
                // window later.
                View view = inflater.inflate(R.layout.dialog_invite_tip, null);
                View dialogClose = view.findViewById(R.id.dialog_close);
                ImageView dialogConfirm = (ImageView) view.findViewById(R.id.dialog_confirm);
                TextView tv1 = (TextView) view.findViewById(R.id.tv1);
                TextView tv2 = (TextView) view.findViewById(R.id.tv2);
                TextView tv3 = (TextView) view.findViewById(R.id.tv3);
                TextView tv4 = (TextView) view.findViewById(R.id.tv4);
                TextView tv5 = (TextView) view.findViewById(R.id.tv5);
                ImageView iv_tag_top = (ImageView) view.findViewById(R.id.iv_tag_top);
                ImageUtil.showImg(mContext, R.drawable.icon_invite_top, iv_tag_top,false);
                ImageUtil.showImg(mContext, R.drawable.icon_invite11, dialogConfirm,false);
                String msg = null;
                // Each tier pairs a per-person reward with an invite range, and the total in tv2
                // is the rate times the range size. Tier 2 covers invites 3 to 5: three people at
                // 4.5 gives 13.5. Tier 4 covers 21 to 100: eighty people at 5.5 gives 440.
                if (rankNo == 1) {
                    tv1.setText("4元/位");
                    // The indices passed with the amount are 0 and the digit count of the number
                    // before 元, for example 1 for 8, 4 for 13.5 and 5 for 11000.
                    FormatUtil.setSpanColor(tv2, "8元", 0, 1, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请1-2位");
                    // In every tier the tv5 amount is exactly 3 below the per-person rate: 4 minus
                    // 3 gives 1 here, and 12 minus 3 gives 9 in tier 9.
                    tv5.setText("获得1元");
                    // The font tags let Html.fromHtml below render the range, rate and total in
                    // red.
                    msg = "您成功邀请<font color='#FF0000'>第1-2位</font>好友每位好友会按照<font color='#FF0000'>4</font>元的奖金发放，<font color='#FF0000'>共计可得8元</font>。";
                } else if (rankNo == 2) {
                    tv1.setText("4.5元/位");
                    FormatUtil.setSpanColor(tv2, "13.5元", 0, 4, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请3-5位");
                    tv5.setText("获得1.5元");
                    msg = "您成功邀请<font color='#FF0000'>第3-5位</font>好友每位好友会按照<font color='#FF0000'>4.5</font>元的奖金发放，<font color='#FF0000'>共计可得13.5元</font>。";
                } else if (rankNo == 3) {
                    tv1.setText("5元/位");
                    FormatUtil.setSpanColor(tv2, "75元", 0, 2, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请6-20位");
                    tv5.setText("获得2元");
                    msg = "您成功邀请<font color='#FF0000'>第6-20位</font>好友每位好友会按照<font color='#FF0000'>5</font>元的奖金发放，<font color='#FF0000'>共计可得75元</font>。";
                } else if (rankNo == 4) {
                    tv1.setText("5.5元/位");
                    FormatUtil.setSpanColor(tv2, "440元", 0, 3, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请21-100位");
                    tv5.setText("获得2.5元");
                    msg = "您成功邀请<font color='#FF0000'>第21-100位</font>好友每位好友会按照<font color='#FF0000'>5.5</font>元的奖金发放，<font color='#FF0000'>共计可得440元</font>。";
                } else if (rankNo == 5) {
                    tv1.setText("6元/位");
                    FormatUtil.setSpanColor(tv2, "2400元", 0, 4, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请101-500位");
                    tv5.setText("获得3元");
                    msg = "您成功邀请<font color='#FF0000'>第101-500位</font>好友每位好友会按照<font color='#FF0000'>6</font>元的奖金发放，<font color='#FF0000'>共计可得2400元</font>。";
                } else if (rankNo == 6) {
                    tv1.setText("6.5元/位");
                    FormatUtil.setSpanColor(tv2, "3250元", 0, 4, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请501-1000位");
                    tv5.setText("获得3.5元");
                    msg = "您成功邀请<font color='#FF0000'>第501-1000位</font>好友每位好友会按照<font color='#FF0000'>6.5</font>元的奖金发放，<font color='#FF0000'>共计可得3250元</font>。";
                } else if (rankNo == 7) {
                    tv1.setText("11元/位");
                    FormatUtil.setSpanColor(tv2, "11000元", 0, 5, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请1001-2000位");
                    tv5.setText("获得8元");
                    msg = "您成功邀请<font color='#FF0000'>第1001-2000位</font>好友每位好友会按照<font color='#FF0000'>11</font>元的奖金发放，<font color='#FF0000'>共计可得11000元</font>。";
                } else if (rankNo == 8) {
                    tv1.setText("11.5元/位");
                    FormatUtil.setSpanColor(tv2, "23000元", 0, 5, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请2001-4000位");
                    tv5.setText("获得8.5元");
                    msg = "您成功邀请<font color='#FF0000'>第2001-4000位</font>好友每位好友会按照<font color='#FF0000'>11.5</font>元的奖金发放，<font color='#FF0000'>共计可得23000元</font>。";
                } else if (rankNo == 9) {
                    tv1.setText("12元/位");
                    FormatUtil.setSpanColor(tv2, "24000元", 0, 5, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请4001-6000位");
                    tv5.setText("获得9元");
                    msg = "您成功邀请<font color='#FF0000'>第4001-6000位</font>好友每位好友会按照<font color='#FF0000'>12</font>元的奖金发放，<font color='#FF0000'>共计可得24000元</font>。";
                }

                // msg stays null when rankNo matches no tier, and tv4 then keeps its layout text.
                if (msg != null) {
                    tv4.setText(Html.fromHtml(msg));
                }
                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InviteTipDialog.this.dismiss();
                    }
                });
                // Confirm notifies the caller before dismissing, so the callback runs while the
                // dialog is still showing.
                dialogConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(type);
                        InviteTipDialog.this.dismiss();
                    }
                });
                // Runs after show(), when the window exists, so the new width is applied to the
                // live window.
                setMargin();
                setContentView(view);
                break;

            // Non-zero types have no layout: the dialog shown above is dismissed straight away.
            default:
                dismiss();
                break;
        }
    }

    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Each link in the chain is checked. If the window service or the window is unavailable,
        // the dialog keeps its theme's size.
        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // For example, on a 1080px screen where Dp2Px turns 40dp into 120px, the width becomes
            // 960px, and the height then follows the content.
            layoutParams.width = metrics.widthPixels - FormatUtil.Dp2Px(mContext, (float) MARGIN_DEFAULT);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
        }
    }

}
