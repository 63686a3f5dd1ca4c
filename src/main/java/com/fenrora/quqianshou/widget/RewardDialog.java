/*
 * Full-screen alert that announces a cash reward won in a named room. setDataAndEvent shows the
 * dialog, inflates and fills layout_reward, wires the close and get buttons, stretches the window
 * to the display size, and then installs the view. Only the get button reports back, through
 * OnClickEvent.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

public class RewardDialog extends AlertDialog {

    private Context mContext;

    public RewardDialog(Context context) {
        super(context);
        this.init(context);
    }

    public RewardDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.init(context);
    }

    private void init(Context context) {
        this.mContext = context;

    }

    /**
     * onClickEvent must be non-null before the get button is tapped; close only dismisses.
     */
    public void setDataAndEvent(String roomName, int reward, final OnClickEvent onClickEvent) {
        this.setCanceledOnTouchOutside(false);

        // show() runs before setContentView, so the inflated view replaces whatever layout the
        // dialog built when shown.
        this.show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_reward, null);
        View layout = view.findViewById(R.id.layout_reward);
        TextView title = view.findViewById(R.id.tv_reward_title);
        TextView count = view.findViewById(R.id.tv_reward_count);
        ImageView close = view.findViewById(R.id.iv_reward_close);
        ImageView get = view.findViewById(R.id.iv_reward_get);
        // A null listener makes the layout clickable, so taps on it are absorbed.
        layout.setOnClickListener(null);
        // title and count are null-checked but close and get are not, so layout_reward must
        // contain both buttons.
        if (title != null) {
            title.setText(String.format("恭喜您在%s开奖中获得现金红包", roomName));
        }

        if (count != null) {
            count.setText(String.format("%s", FormatUtil.formatMoney(reward, "", false)));
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then passes "share" to the caller.
                dismiss();
                onClickEvent.onConfirm("share");
            }
        });

        ImageView bg = view.findViewById(R.id.iv_reward_bg);
        ImageView bg2 = view.findViewById(R.id.iv_reward_bg2);
        ImageUtil.showImg(mContext, Config.CND_BG + "xq_caishen_shine.png", bg, false);
        ImageUtil.showImg(mContext, Config.CND_BG + "xq_caishen_reaPack.png", bg2, false);
        this.setMargin();
        setContentView(view);
    }

    /**
     * Sizes the window to the full display width and height in pixels; returns unchanged if the
     * window manager, display, window or its attributes is null.
     */
    private void setMargin() {
        WindowManager m = (WindowManager) (mContext)
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        if (m == null || m.getDefaultDisplay() == null || this.getWindow() == null || this.getWindow().getAttributes() == null) {
            return;
        }
        m.getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        p.width = d.widthPixels;
        p.height = d.heightPixels;
        this.getWindow().setAttributes(p);
    }

    public interface OnClickEvent {
        void onConfirm(Object object);
    }

}
