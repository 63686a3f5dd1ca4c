/*
 * Shows a full-screen popup for one reward taken from a CJResponse; it cannot be dismissed by the
 * back key or by touching outside. The caller builds the dialog and then calls setDataAndEvent.
 * That method shows the window and inflates dialog_cj. It then fills a title, two sub-lines and an
 * icon according to the reward id, searching the supplied gift list when a gift must be named.
 * Finally setMargin stretches the window to the display and the inflated view is installed as
 * content.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.Gift;
import com.fenrora.quqianshou.response.socketResponse.CJResponse;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class TypeCJDialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;
    /**
     * Captured at construction and used to inflate the layout, load images and fetch the window
     * service, so every step of setDataAndEvent depends on it.
     */
    private Context mContext;

    public TypeCJDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeCJDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public interface OnClickEvent {
        void onConfirm(int value);
    }


    /**
     * Meant to be called once after construction. Each call shows the dialog and inflates a fresh
     * view, which then replaces the current content.
     */
    public  void setDataAndEvent(CJResponse response, ArrayList<Gift> gifts) {
        // With both flags off, neither the back key nor an outside touch closes the dialog, so the
        // confirm and cancel views are the only exits.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The dialog is shown before its content is built, so the window already exists when
        // setMargin reads and changes its attributes further down.
        show();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_cj, null);
        dialogView.setOnClickListener(null);

        ImageView item_tag = dialogView.findViewById(R.id.item_tag);
        // The tag image is the same local resource for every reward id.
        ImageUtil.showImg(mContext, R.mipmap.ic_cj_b2, item_tag, false);

        ImageView item_icon = (ImageView) dialogView.findViewById(R.id.item_icon);
        TextView item_title = (TextView) dialogView.findViewById(R.id.item_title);
        TextView item_title_sub = (TextView) dialogView.findViewById(R.id.item_title_sub);
        TextView item_title_sub2 = (TextView) dialogView.findViewById(R.id.item_title_sub2);
        View item_confirm = dialogView.findViewById(R.id.item_confirm);
        View item_cancel = dialogView.findViewById(R.id.item_cancel);
        // Reward ids outside 1 to 8 match no case. The title, sub-lines and icon then keep
        // whatever the layout declares, while both buttons still dismiss.
        switch (response.getRewardId()) {
            case 1:
                // A doubled reward is shown as two halves of the amount, with the second half
                // tinted through a font tag read by Html.fromHtml. For example, an amount of 20
                // appears as 10 plus a tinted 10.
                if (response.isSlotDouble()) {
                    item_title.setText(Html.fromHtml(String.format("玫瑰x%s + <font color='#E1F75E'>玫瑰x%s</font>", response.getRewardAmount() / 2, response.getRewardAmount() / 2)));
                } else {
                    item_title.setText(String.format("玫瑰x%s", response.getRewardAmount()));
                }
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/slot_turnTable_rose.png", item_icon);
                item_title_sub.setText("已存入我的玫瑰");
                item_title_sub2.setText("可购买礼物申请好友哦");
                break;
            case 2:
                if (response.isSlotDouble()) {
                    item_title.setText(Html.fromHtml(String.format("现金红包%s元 + <font color='#E1F75E'>现金红包%s元</font>", response.getRewardAmount() / 2, response.getRewardAmount() / 2)));
                } else {
                    item_title.setText(String.format("现金红包%s元", response.getRewardAmount()));
                }
                item_title_sub.setText("现金已存入钱包");
                item_title_sub2.setText("可提现");
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_redpack.png", item_icon);
                break;
            case 3:
                boolean flag = false;
                // Only the first gift whose id equals the response's gift id is used, because the
                // loop breaks on it. Later duplicates are never read.
                for (Gift peon : gifts) {
                    if (peon.getId() == response.getGiftId()) {
                        flag = true;
                        if (response.isSlotDouble()) {
                            item_title.setText(Html.fromHtml(String.format("平台礼物“%s” + <font color='#E1F75E'>平台礼物“%s”</font>", peon.getName(), peon.getName())));
                        } else {
                            item_title.setText(String.format("平台礼物“%s”", peon.getName()));
                        }
                        break;
                    }
                }
                // When no gift matches, the reward amount stands in for the name. In the doubled
                // form the full amount is shown twice rather than halved as in cases 1 and 2.
                if (!flag) {
                    if (response.isSlotDouble()) {
                        item_title.setText(Html.fromHtml(String.format("平台礼物x%s + <font color='#E1F75E'>平台礼物x%s</font>", response.getRewardAmount(), response.getRewardAmount())));
                    } else {
                        item_title.setText(String.format("平台礼物x%s", response.getRewardAmount()));
                    }
                }
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_gift.png", item_icon);
                item_title_sub.setText("已在本房间送出");
                // INVISIBLE rather than GONE keeps the line's space, so the layout does not shift
                // between reward types.
                item_title_sub2.setVisibility(View.INVISIBLE);
                break;
            // Cases 4 and 5 differ only in the second line's text. Both use the same icon.
            case 4:
                item_title.setText("幸运值碎片，幸运值增加");
                item_title_sub.setText("获得大奖概率+10%");
                item_title_sub2.setVisibility(View.INVISIBLE);
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_thank.png", item_icon);
                break;
            case 5:
                item_title.setText("幸运值碎片，幸运值增加");
                item_title_sub.setText("获得大奖概率+20%");
                item_title_sub2.setVisibility(View.INVISIBLE);
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_thank.png", item_icon);
                break;
            case 6:
                item_title.setText("翻倍符");
                item_title_sub.setText("下次奖励翻倍哦");
                item_title_sub2.setVisibility(View.INVISIBLE);
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_double.png", item_icon);
                break;
            case 7:
                // The title joins the description and the amount with an x. A description D with
                // amount 2 gives "Dx2".
                item_title.setText(String.format("%sx%s", response.getDesc(), response.getRewardAmount()));
                item_title_sub.setText("集齐九个碎片即");
                item_title_sub2.setText("可兑换iPhone11大奖哦");
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_phoneCard.png", item_icon);
                break;
            // Only the title and the icon are set here. Both sub-lines keep the text and
            // visibility the layout declares.
            case 8:
                item_title.setText(String.format("%sx%s", response.getDesc(), response.getRewardAmount()));
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_phone.png", item_icon);
                break;
        }
        // Confirm and cancel behave the same: each just closes the dialog.
        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The window is sized after show() and before the content is replaced, so the full-screen
        // size applies to the view installed on the next line.
        setMargin();
        setContentView(dialogView);
    }

    // Stretches the dialog window to the full screen size.
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // If the window manager, display, window or its attributes are null, nothing is changed
        // and the window keeps its default size.
        if (wm != null && wm.getDefaultDisplay() != null) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                wm.getDefaultDisplay().getMetrics(outMetrics);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = outMetrics.widthPixels;
                lp.height = outMetrics.heightPixels;
                getWindow().setAttributes(lp);
            }
        }
    }

}
