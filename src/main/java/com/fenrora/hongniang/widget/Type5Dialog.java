/*
 * Shows a non-cancelable, full-screen dialog with a two-part progress bar, a share count and a
 * money amount, and pulses the share button in a loop. setDataAndEvent shows the dialog, inflates
 * the layout, sizes the bar from money, starts setAnim and wires the two buttons. setAnim re-arms
 * itself through handler1 every 1000 ms. The loop ends when the close or share button clears
 * handler1's pending messages before dismissing; the share button also posts an event on the
 * default EventBus.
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

public class Type5Dialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    /**
     * Share button, assigned in setDataAndEvent and used by setAnim as the animation target, so
     * setAnim must not run before it is assigned.
     */
    private View tag_share;

    /**
     * Main-thread handler that restarts the pulse on every message, whatever its what value;
     * clearing its queue is what ends the loop.
     */
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setAnim();
        }
    };

    public Type5Dialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public Type5Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * 设置动画
     */
    private void setAnim() {
        //动态添加动画
        //X轴方向动画
        Keyframe frameX1 = Keyframe.ofFloat(0f, 1f);
        // Each axis scales from 1 up to 1.1 at the halfway point and back to 1, so over the 1000
        // ms duration the button grows for 500 ms and shrinks for 500 ms.
        Keyframe frameX2 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe frameX3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder holderX = PropertyValuesHolder.ofKeyframe("ScaleX", frameX1, frameX2, frameX3);
        //Y轴方向动画
        Keyframe frame1 = Keyframe.ofFloat(0f, 1f);
        Keyframe frame2 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe frame3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofKeyframe("ScaleY", frame1, frame2, frame3);
        //添加到属性动画里
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(tag_share, holderX, holderY);
        // The duration equals the delay posted below, so each new animation starts as the previous
        // one ends; a new ObjectAnimator is built on every pass.
        anim.setDuration(1000);
        anim.start();
        //发送延迟消息,是动画循环播放
        handler1.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Shows the dialog first, then builds the view, sizes the window and sets the view as content;
     * back presses and outside taps cannot close it.
     */
    public void setDataAndEvent(int money, int num) {
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_type5, null);
        view.setOnClickListener(null);

        TextView tv_share_money = view.findViewById(R.id.tv_share_money);
        TextView tv_progress = view.findViewById(R.id.tv_progress);
        TextView tv_share_content = view.findViewById(R.id.tv_share_content);
        View tv_progress1 = view.findViewById(R.id.tv_progress1);
        View tv_progress2 = view.findViewById(R.id.tv_progress2);
        View tv_close = view.findViewById(R.id.tv_close);
        View iv_close = view.findViewById(R.id.iv_close);
        tag_share = view.findViewById(R.id.tag_share);

        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) tv_progress1.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) tv_progress2.getLayoutParams();
        // Both weights use integer division by 100: money 2550 gives weights 25 and 75, and money
        // below 100 gives 0 and 100.
        layoutParams1.horizontalWeight = money / 100;
        layoutParams2.horizontalWeight = 100 - money / 100;
        tv_progress1.setLayoutParams(layoutParams1);
        tv_progress2.setLayoutParams(layoutParams2);
        //分享群聊（2/2）
        tv_share_content.setText(String.format("分享群聊（%s/2）", num));
        //获得现金红包(10元)
        tv_share_money.setText(FormatUtil.formatMoney(money, "", false));

        // Starts the first pulse; tag_share has already been assigned above, which the animation
        // target needs.
        setAnim();
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the pending restart before dismissing; without it the handler would keep
                // re-animating the button after the dialog closes.
                handler1.removeCallbacksAndMessages(null);
                dismiss();
            }
        });


        tag_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries only its code and is posted before the loop is stopped and the
                // dialog dismissed.
                EventBus.getDefault().post(new CustomEvent(40013));
                handler1.removeCallbacksAndMessages(null);
                dismiss();
            }
        });
        // Changes only the window size; the content view is set after it.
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
        // attributes, so on a 1080x2160 display the dialog window becomes 1080x2160.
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
