/*
 * Full-screen dialog summarising time spent in a room. It shows the user's avatar, the elapsed
 * minutes, a heat value and a random percentage whose range climbs with that value. The avatar
 * comes from stored preferences, with a gender-based default image when none is saved. Both
 * buttons report through OnClickEvent.onConfirm, 0 for cancel and 1 for confirm, and then dismiss.
 * setMargin stretches the window before the inflated layout replaces the content.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.Random;

public class SYDialog extends AlertDialog {
    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;//边距

    public interface OnClickEvent {
        void onConfirm(int index);
    }

    public SYDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SYDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * time is in milliseconds; stayValue is shown as is and selects the percentage range. Only
     * outside taps are blocked, so the back key can still close the dialog without calling
     * onConfirm.
     */
    public void setDataAndEvent(long time, long stayValue, OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        show();
        View vDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_sy, null);
        View close = vDialog.findViewById(R.id.item_cancel);
        View confirmBtn = vDialog.findViewById(R.id.item_confirm);
        ImageView iv = vDialog.findViewById(R.id.item_icon);
        TextView tvTime = vDialog.findViewById(R.id.item_title);
        TextView tvHeat = vDialog.findViewById(R.id.item_title2);
        TextView tvPer = vDialog.findViewById(R.id.item_title3);
        // A stored value starting with http is used as a full URL, and any other non-empty value
        // is appended to Config.CND_AVATAR_MID. An empty one falls back on the gender preference:
        // 2 shows default_girl, anything else default_boy.
        String avatar = Preference.getString(mContext, "avatar");
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(mContext, avatar, iv, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + avatar, iv, true);
            }
        } else {
            if (Preference.getInt(mContext, "userGender") == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, iv, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, iv, true);
            }
        }
        // Integer division drops partial minutes: 1,500,000 ms gives 25, and 59,999 ms gives 0.
        tvTime.setText(String.format("%s", time / 60 / 1000));
        tvHeat.setText(String.format("%s", stayValue));
        Random random = new Random();
        // nextInt(n) + k yields k to k + n - 1, so the shown ranges are: up to 30 gives 15–39,
        // 31–99 gives 35–54, 100–499 gives 50–79, 500–999 gives 75–89, 1000–2999 gives 85–96, and
        // 3000 and up gives 98–99. Adjacent ranges overlap, so a higher value can show a lower
        // percentage.
        if (stayValue <= 30) {
            tvPer.setText(String.format("%s", random.nextInt(25) + 15));
        } else if (stayValue < 100) {//30-100
            tvPer.setText(String.format("%s", random.nextInt(20) + 35));
        } else if (stayValue < 500) { //100-500
            tvPer.setText(String.format("%s", random.nextInt(30) + 50));
        } else if (stayValue < 1000) { //500-1000
            tvPer.setText(String.format("%s", random.nextInt(15) + 75));
        } else if (stayValue < 3000) {// 1000-3000
            tvPer.setText(String.format("%s", random.nextInt(12) + 85));
        } else {
            tvPer.setText(String.format("%s", random.nextInt(2) + 98));
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel still calls onConfirm, passing 0, before closing the dialog.
                onClickEvent.onConfirm(0);
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvent.onConfirm(1);
                dismiss();
            }
        });
        setMargin();
        setContentView(vDialog);
    }

    /**
     * Sets the window to the display's full pixel width and height. It does nothing if the window
     * manager, display, window or its attributes are null.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }
}
