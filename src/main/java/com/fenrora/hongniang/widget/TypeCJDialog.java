/*
 * Shows a non-cancelable, full-screen result dialog for a reward described by a CJResponse.
 * setDataAndEvent shows the dialog, inflates the layout and switches on the reward id to fill the
 * title, two subtitle lines and the icon; for a gift reward it looks up the gift's name in the
 * passed list. When the response is marked as doubled, the rose, cash and gift titles show two
 * parts joined by a plus sign, the second coloured through Html.fromHtml. Both buttons only
 * dismiss the dialog.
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
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.response.socketResponse.CJResponse;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class TypeCJDialog extends AlertDialog {
    private Context mContext;

    private static final int MARGIN_DEFAULT = 55;

    public TypeCJDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeCJDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * mList is read only for reward id 3, where it turns the response's gift id into a display
     * name.
     */
    public void setDataAndEvent(CJResponse response, ArrayList<Gift> mList) {
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_cj, null);
        view.setOnClickListener(null);
        ImageView item_tag = view.findViewById(R.id.item_tag);
        // The tag image comes from a local drawable; each case below loads its icon by URL through
        // ImageUtil.
        ImageUtil.showImg(mContext, R.drawable.ic_cj_b, item_tag, false);
        ImageView item_icon = view.findViewById(R.id.item_icon);
        TextView item_title = view.findViewById(R.id.item_title);
        TextView item_title_sub = view.findViewById(R.id.item_title_sub);
        TextView item_title_sub2 = view.findViewById(R.id.item_title_sub2);
        View item_confirm = view.findViewById(R.id.item_confirm);
        View item_cancel = view.findViewById(R.id.item_cancel);
        // Ids 1 to 8 each set their own texts and icon; any other id matches no case, so the
        // title, subtitles and icon keep what the layout defines.
        switch (response.getRewardId()) {
            case 1://玫瑰
                // A doubled reward shows the amount divided by two on both sides: an amount of 20
                // renders as roses x10 plus roses x10, the second part in colour.
                if (response.isSlotDouble()) {
                    item_title.setText(Html.fromHtml(String.format("玫瑰x%s + <font color='#E1F75E'>玫瑰x%s</font>",
                            response.getRewardAmount() / 2, response.getRewardAmount() / 2)));
                } else {
                    item_title.setText(String.format("玫瑰x%s",
                            response.getRewardAmount()));
                }
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/slot_turnTable_rose.png", item_icon);
                item_title_sub.setText("已存入我的玫瑰");
                item_title_sub2.setText("可购买礼物加好友哦");
                break;
            case 2://现金红包
                // Same halving as the rose case, shown as two cash amounts in yuan.
                if (response.isSlotDouble()) {
                    item_title.setText(Html.fromHtml(String.format("现金红包%s元 + <font color='#E1F75E'>现金红包%s元</font>",
                            response.getRewardAmount() / 2, response.getRewardAmount() / 2)));
                } else {
                    item_title.setText(String.format("现金红包%s元",
                            response.getRewardAmount()));
                }
                item_title_sub.setText("现金已存入钱包");
                item_title_sub2.setText("可提现");
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_redpack.png", item_icon);
                break;
            case 3://平台礼物
                boolean isNotFind = true;
                // Takes the first gift whose id equals the response's gift id and stops searching;
                // when doubled, its name appears twice, the second highlighted.
                for (Gift item : mList) {
                    if (item.getId() == response.getGiftId()) {
                        isNotFind = false;
                        if (response.isSlotDouble()) {
                            item_title.setText(Html.fromHtml(String.format("平台礼物“%s” + <font color='#E1F75E'>平台礼物“%s”</font>",
                                    item.getName(), item.getName())));
                        } else {
                            item_title.setText(String.format("平台礼物“%s”",
                                    item.getName()));
                        }
                        break;
                    }
                }
                // With no matching gift the title falls back to the reward amount; when doubled,
                // the full amount rather than half appears on both sides, so an amount of 3 shows
                // x3 plus x3.
                if (isNotFind) {
                    if (response.isSlotDouble()) {
                        item_title.setText(Html.fromHtml(String.format("平台礼物x%s + <font color='#E1F75E'>平台礼物x%s</font>",
                                response.getRewardAmount(), response.getRewardAmount())));
                    } else {
                        item_title.setText(String.format("平台礼物x%s",
                                response.getRewardAmount()));
                    }
                }
                item_title_sub.setText("已在本房间送出");
                // Cases 3 to 6 hide the second subtitle; cases 1, 2 and 7 fill it, and case 8
                // leaves it as the layout has it.
                item_title_sub2.setVisibility(View.GONE);
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_gift.png", item_icon);
                break;
            case 4://幸运碎片
                item_title.setText("幸运值碎片，幸运值增加");
                // Cases 4 and 5 differ only in the stated bonus, 10% versus 20%, and load the same
                // icon.
                item_title_sub.setText("获得大奖概率+10%");
                item_title_sub2.setVisibility(View.GONE);
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_thank.png", item_icon);
                break;
            case 5://大幸运碎片
                item_title.setText("幸运值碎片，幸运值增加");
                item_title_sub.setText("获得大奖概率+20%");
                item_title_sub2.setVisibility(View.GONE);
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_thank.png", item_icon);
                break;
            case 6://翻倍符
                item_title.setText("翻倍符");
                item_title_sub.setText("下次奖励翻倍哦");
                item_title_sub2.setVisibility(View.GONE);
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_double.png", item_icon);
                break;
            case 7://碎片
                // Joins the response's description and amount, so description D with amount 2
                // shows as Dx2.
                item_title.setText(String.format("%sx%s",
                        response.getDesc(), response.getRewardAmount()));
                item_title_sub.setText("集齐九个碎片即");
                item_title_sub2.setText("可兑换iPhone11大奖哦");
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_phoneCard.png", item_icon);
                break;
            case 8://iPhone11
                // Sets only the title and icon; both subtitles keep the layout's own texts.
                item_title.setText(String.format("%sx%s",
                        response.getDesc(), response.getRewardAmount()));
                ImageUtil.showImgWithoutMemory(mContext, "https://cdn.example/pic/bg/xq_turnTable_phone.png", item_icon);
                break;
        }

        // Confirm and cancel behave the same: each only dismisses, and no result is passed back to
        // the caller.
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

        // Stretches the window to the display size before the content view is set.
        setMargin();
        setContentView(view);
    }

    public interface OnClickEvent {
        void onConfirm(int which);
    }

    private void setMargin() {
        //获取屏幕宽高
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Returns without resizing if the window manager, display, window or its attributes are
        // missing; otherwise copies the display's pixel width and height into the window
        // attributes so the dialog covers the whole screen.
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager == null)
            return;
        if (windowManager.getDefaultDisplay() == null)
            return;
        if (getWindow() == null)
            return;
        if (getWindow().getAttributes() == null)
            return;
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = dm.widthPixels;
        attributes.height = dm.heightPixels;
        getWindow().setAttributes(attributes);
    }
}
