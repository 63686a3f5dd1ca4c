/*
 * Shows a full-screen dialog that cannot be cancelled, with a progress bar toward a fixed target
 * of 10000, a pulsing share button and three ways to close. setDataAndEvent fills the texts and
 * the bar from total, starts the pulse through setAnim and wires the buttons. handler1 re-runs
 * setAnim every second, so every button clears its messages before dismissing. Two of the buttons
 * also post a CustomEvent on the default EventBus for subscribers to handle.
 */
package com.fenrora.hongniang.widget;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;

import org.greenrobot.eventbus.EventBus;

public class TypeExitDialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    /**
     * Share button. It is assigned in setDataAndEvent before the first setAnim call, which
     * animates it.
     */
    private View tag_share;

    public TypeExitDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeExitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    // Restarts the pulse animation each time it finishes
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        // Main-looper handler. Each message restarts the pulse, and removing its messages is what
        // ends the loop.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setAnim();
        }
    };

    /**
     * Same 1000 ms pulse as a 1 to 1.1 to 1 scale, applied to tag_share and requeued after 1000
     * ms.
     */
    private void setAnim() {
        Keyframe scalexFrame1 = Keyframe.ofFloat(0f, 1f);
        Keyframe scalexFrame2 = Keyframe.ofFloat(.5f, 1.1f);
        Keyframe scalexFrame3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder scalex = PropertyValuesHolder.ofKeyframe("ScaleX", scalexFrame1, scalexFrame2, scalexFrame3);
        Keyframe scaleyFrame1 = Keyframe.ofFloat(0f, 1f);
        Keyframe scaleyFrame2 = Keyframe.ofFloat(.5f, 1.1f);
        Keyframe scaleyFrame3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder scaley = PropertyValuesHolder.ofKeyframe("ScaleY", scaleyFrame1, scaleyFrame2, scaleyFrame3);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(tag_share, scalex, scaley);
        animator.setDuration(1000);
        animator.start();
        handler1.sendEmptyMessageDelayed(1, 1000);
    }

    public void setDataAndEvent(int total) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_type_exit, null);
        view.setOnClickListener(null);
        TextView tag_title = (TextView) view.findViewById(R.id.tag_title);
        TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        View tv_progress1 = view.findViewById(R.id.tv_progress1);
        View tv_progress2 = view.findViewById(R.id.tv_progress2);
        View tv_close = view.findViewById(R.id.tv_close);
        View iv_close = view.findViewById(R.id.iv_close);
        tag_share = view.findViewById(R.id.tag_share);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_progress1.getLayoutParams();
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) tv_progress2.getLayoutParams();
        // The bar is two views that split one row by weight, using integer division. For example,
        // total 2550 gives i = 25, so the weights are 25 and 75 and the filled part takes a
        // quarter of the row. Total 99 gives i = 0, an empty bar.
        int i = total / 100;
        params.horizontalWeight = i;
        params2.horizontalWeight = 100 - i;
        tv_progress1.setLayoutParams(params);
        tv_progress2.setLayoutParams(params2);
        setAnim();
        // The remaining amount is 10000 minus total, formatted by FormatUtil.formatMoney. For
        // example, 2550 leaves 7450.
        tv_progress.setText(String.format("仅差%s元", FormatUtil.formatMoney(10000 - total, "", false)));
        tag_title.setText(String.format("已获得%s元即将提现", FormatUtil.formatMoney(total, "", false)));
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts code 40017, then stops the pulse loop before closing.
                EventBus.getDefault().post(new CustomEvent(40017));
                handler1.removeCallbacksAndMessages(null);
                dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without posting any event.
                handler1.removeCallbacksAndMessages(null);
                dismiss();
            }
        });
        tag_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts code 40013, then stops the pulse loop before closing.
                EventBus.getDefault().post(new CustomEvent(40013));
                handler1.removeCallbacksAndMessages(null);
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Sets the window to the display's full pixel width and height, or leaves the size unchanged
     * when any lookup in the condition is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = displayMetrics.widthPixels;
            params.height = displayMetrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }

    public interface OnClickEvent {
        void onConfirm(int id);
    }
}
