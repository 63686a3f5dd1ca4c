/*
 * Offers three ways to open a room, each gated by a stored expiry time: options 1 and 2 by
 * key_three_time and option 3 by key_seven_time. setDataAndEvent shows the dialog and labels each
 * option: remaining time and a start image while its time lies ahead, a buy image otherwise. A
 * click on an active option posts a CustomEvent with code 60005, the option's type string and a
 * room name. A click on an expired option opens CardBuyActivity. Every click closes the dialog.
 */
package com.fenrora.hongniang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part4.activity.CardBuyActivity;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import org.greenrobot.eventbus.EventBus;

public class TypeCreateRoomDialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public TypeCreateRoomDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeCreateRoomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Takes no callback; results leave only through EventBus or the purchase screen.
     */
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_kb_choose, null);
        view.setOnClickListener(null);

        // The name is a prefix chosen by the stored userGender (2 gives 红娘, any other value 月老),
        // then the stored userName, then a fixed suffix. For gender 2 and name A it is 红娘A相亲房.
        final String roomName = String.format("%s%s相亲房", (Preference.getInt(mContext, "userGender") == 2 ? "红娘" : "月老"), Preference.getString(mContext, "userName"));
        TextView tv_text1 = view.findViewById(R.id.item_tv1);
        TextView tv_text3 = view.findViewById(R.id.item_tv3);
        TextView tv_type1 = view.findViewById(R.id.tv_tag1);
        TextView tv_type2 = view.findViewById(R.id.tv_tag2);
        TextView tv_type3 = view.findViewById(R.id.tv_tag3);
        final ImageView iv_type1 = view.findViewById(R.id.iv_tag1);
        final ImageView iv_type2 = view.findViewById(R.id.iv_tag2);
        final ImageView iv_type3 = view.findViewById(R.id.iv_tag3);
        // Both times are read once here and captured by the click handlers, which compare them
        // with the clock in milliseconds since the epoch.
        long sTime = Preference.getLong(mContext, "key_three_time");
        long sTime2 = Preference.getLong(mContext, "key_seven_time");
        // Only the first option gets a remaining-time text; the second shares its gate and image
        // but keeps its layout text.
        if (System.currentTimeMillis() < sTime) {
            tv_text1.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(sTime)));
            ImageUtil.showImg(mContext, R.drawable.icon_kb, iv_type1, false);
            ImageUtil.showImg(mContext, R.drawable.icon_kb, iv_type2, false);
            tv_type1.setText("开播");
            tv_type2.setText("开播");
        } else {
            ImageUtil.showImg(mContext, R.drawable.icon_buy, iv_type1, false);
            ImageUtil.showImg(mContext, R.drawable.icon_buy, iv_type2, false);
            tv_type1.setText("购买");
            tv_type2.setText("购买");
        }
        if (System.currentTimeMillis() < sTime2) {
            tv_text3.setText(String.format("剩余：%s", FormatUtil.formatLeftTime3(sTime2)));
            ImageUtil.showImg(mContext, R.drawable.icon_kb, iv_type3, false);
            tv_type3.setText("开播");
        } else {
            ImageUtil.showImg(mContext, R.drawable.icon_buy, iv_type3, false);
            tv_type3.setText("购买");
        }

        view.findViewById(R.id.layout_fun1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clock is read again on click. If the expiry passes while the dialog is open,
                // the option opens the purchase screen even though it still shows 开播.
                if (System.currentTimeMillis() < sTime) {
                    EventBus.getDefault().post(new CustomEvent(60005, "1", roomName));
                } else {
                    CardBuyActivity.startActivity(mContext);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.layout_fun2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() < sTime) {
                    // Option 2 posts type "2" under the same gate as option 1.
                    EventBus.getDefault().post(new CustomEvent(60005, "2", roomName));
                } else {
                    CardBuyActivity.startActivity(mContext);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.layout_fun3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() < sTime2) {
                    // Option 3 posts type "5" and, when expired, opens the purchase screen with
                    // the extra argument 1.
                    EventBus.getDefault().post(new CustomEvent(60005, "5", roomName));
                } else {
                    CardBuyActivity.startActivity(mContext, 1);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.item_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm item opens the purchase screen whatever the stored times are.
                CardBuyActivity.startActivity(mContext);
                dismiss();
            }
        });

        // Set after show() so the inflated view replaces the alert layout that AlertDialog
        // installs during onCreate.
        setMargin();
        setContentView(view);
    }

    /**
     * Sizes the window to the full display in pixels; it returns early, without resizing, if any
     * needed system object is null.
     */
    private void setMargin() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null || wm.getDefaultDisplay() == null) {
            return;
        }
        if (getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        getWindow().setAttributes(layoutParams);
    }

    public interface OnClickEvent {
        void onConfirm(final int roomType);
    }
}
