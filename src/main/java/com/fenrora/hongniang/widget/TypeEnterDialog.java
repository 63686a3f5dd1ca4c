/*
 * Shows a full-screen entrance dialog that cannot be cancelled. Its centre button pulses until
 * tapped, then an opening sequence plays and completion is reported. setDataAndEvent shows the
 * dialog, binds the views into fields, starts the pulse through setAnim and prepares three slide
 * animators. handler1 and setAnim form a loop that keeps the pulse going. Tapping the button spins
 * it, stops the loop and slides the parts apart. 1.5 seconds after the tap the dialog is dismissed
 * and onConfirm is called.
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
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;

public class TypeEnterDialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;
    private View iv_open;
    /**
     * Views from the inflated layout. They stay null until setDataAndEvent assigns them, and
     * setAnim and the animators depend on them being set first.
     */
    private View iv_part1, iv_part2, layout_part;

    /**
     * rotateXAnimator is created anew on each tap. The three slide animators are built once in
     * setDataAndEvent and started together when the spin ends.
     */
    private ObjectAnimator rotateXAnimator, upAnimator, upAnimator2, downAnimator;

    public TypeEnterDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeEnterDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    // Restarts the pulse animation each time it finishes
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so setAnim always runs on the UI thread. Calling
        // removeCallbacksAndMessages(null) on this handler is what ends the pulse loop.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setAnim();
        }
    };

    /**
     * One pulse scales iv_open from 1 to 1.1 at the halfway point and back to 1, over 1000 ms on
     * both axes.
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
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(iv_open, scalex, scaley);
        animator.setDuration(1000);
        animator.start();
        // The next run is queued after the same 1000 ms the animation lasts, so pulses follow back
        // to back. Each call queues one more, so the loop runs until handler1 is cleared.
        handler1.sendEmptyMessageDelayed(1, 1000);
    }

    public void setDataAndEvent(final TypeEnterDialog.OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_type_entrance, null);
        view.setOnClickListener(null);
        iv_part1 = view.findViewById(R.id.iv_part1);
        iv_part2 = view.findViewById(R.id.iv_part2);
        iv_open = view.findViewById(R.id.iv_open);
        layout_part = view.findViewById(R.id.layout_part);
        setAnim();
        // iv_part1 and layout_part move up, and iv_part2 moves down, by 1000 dp converted to
        // pixels, each over 500 ms.
        upAnimator = ObjectAnimator.ofFloat(iv_part1, "translationY", 0, -FormatUtil.Dp2Px(mContext, 1000));
        upAnimator2 = ObjectAnimator.ofFloat(layout_part, "translationY", 0, -FormatUtil.Dp2Px(mContext, 1000));
        downAnimator = ObjectAnimator.ofFloat(iv_part2, "translationY", 0, FormatUtil.Dp2Px(mContext, 1000));
        upAnimator.setDuration(500);
        upAnimator2.setDuration(500);
        downAnimator.setDuration(500);
        upAnimator.setInterpolator(new LinearInterpolator());
        // upAnimator2 gets no interpolator here, so it keeps ObjectAnimator's default easing while
        // the other two move at constant speed.
        downAnimator.setInterpolator(new LinearInterpolator());
        iv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_open.clearAnimation();
                // Two full turns (720 degrees) around the vertical axis in 1000 ms at constant
                // speed.
                rotateXAnimator = ObjectAnimator.ofFloat(iv_open, "rotationY", 0, 720);
                rotateXAnimator.setDuration(1000);
                rotateXAnimator.setInterpolator(new LinearInterpolator());
                rotateXAnimator.start();
                Handler han = new Handler();
                // The delay equals the spin's 1000 ms, so the button hides and the slides start as
                // the turn finishes.
                han.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_open.clearAnimation();
                        // Clearing the loop here keeps setAnim from re-animating the hidden
                        // button.
                        handler1.removeCallbacksAndMessages(null);
                        iv_open.setVisibility(View.GONE);
                        upAnimator.start();
                        upAnimator2.start();
                        downAnimator.start();
                        Handler h = new Handler();
                        // Waits the slides' 500 ms so the dialog closes after they finish. dismiss
                        // runs before the caller's onConfirm.
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                onClickEvent.onConfirm();
                            }
                        }, 500);
                    }
                }, 1000);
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
        void onConfirm();
    }
}
