/*
 * Full-screen, non-cancelable reward dialog with a live expiry countdown and a pulsing share
 * button. setDataAndEvent and setDataAndEvent2 each show the dialog, inflate dialog_type3, store
 * the end time, restart the countdown and start the pulse. They also wire close and share, size
 * the window and set the content; the second variant hides the share icon and replaces the title.
 * Two handler loops run side by side: CountDownHandler refreshes tv_time every second until the
 * formatted time is empty, and handler1 re-runs setAnim every second. Each loop stops once the
 * dialog is no longer showing.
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
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 现金奖励弹窗
 */
public class Type3Dialog extends AlertDialog {


    private Context mContext;

    private View tag_share;

    private static final int MARGIN_DEFAULT = 55;


    /**
     * End time passed in by the caller; on each tick FormatUtil.formatLeftTime turns it into the
     * remaining-time text.
     */
    private long mEndTime;

    /**
     * Countdown label; changeCountDown writes it, and each setData call replaces it with the label
     * from a freshly inflated layout.
     */
    private TextView tv_time;

    /**
     * Created on the first setData call and reused afterwards.
     */
    private CountDownHandler countDownHandler;

    /**
     * The class is static and holds the dialog through a weak reference, so a queued message does
     * not keep the dialog alive; if the reference is cleared or the dialog is hidden, the tick is
     * dropped and the chain ends.
     */
    private static class CountDownHandler extends Handler {
        private WeakReference<Type3Dialog> weakReference;

        private CountDownHandler(Type3Dialog type3Dialog) {
            weakReference = new WeakReference<>(type3Dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Type3Dialog dialog = weakReference.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.changeCountDown();
            }
        }
    }

    private void changeCountDown() {

        // An empty result signals the end: the label keeps its last text, no further tick is
        // queued, and a toast says the reward has expired.
        String leftTime = FormatUtil.formatLeftTime(mEndTime);
        if (FormatUtil.isNotEmpty(leftTime) && tv_time != null) {
            tv_time.setText(String.format("%s后失效", leftTime));
            // Each tick schedules the next one a second later, so the chain lasts only while text
            // is produced and the dialog is showing.
            countDownHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            ToastUtil.show(mContext, "现金奖励已失效");
        }
    }

    public Type3Dialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public Type3Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Each message restarts the pulse, and setAnim posts the next one, so the pulse repeats every
     * second on the main thread while the dialog is showing.
     */
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Skipping setAnim while hidden means no new message is posted, so the pulse loop ends
            // after dismiss.
            if (isShowing()) {
                setAnim();
            }

        }
    };

    //设置动画
    private void setAnim() {

        Keyframe kf0 = Keyframe.ofFloat(0f, 1f);//属性动画设置关键帧
        Keyframe kf1 = Keyframe.ofFloat(.5f, 1.1f);//这个kf1可以设置成贝塞尔变换属性每一部分的变化情况更好
        Keyframe kf2 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("ScaleX", kf0, kf1, kf2);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("ScaleY", kf0, kf1, kf2);

        // Scales the share button up to 110% at the midpoint and back to normal over one second,
        // matching the repost delay.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(tag_share, pvhX, pvhY);
        oa.setDuration(1000);
        oa.start();

        //每隔1000毫秒再执行一次
        handler1.sendEmptyMessageDelayed(1, 1000);

    }

    public void setDataAndEvent(long obj) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Shown before the layout is set, so the window exists when setMargin runs.
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_type3, null);
        view.setOnClickListener(null);

        view.findViewById(R.id.iv_share_icon).setVisibility(View.VISIBLE);

        tv_time = view.findViewById(R.id.tv_time);

        mEndTime = obj;
        if (countDownHandler == null) {
            countDownHandler = new CountDownHandler(Type3Dialog.this);
        }

        // Removing pending ticks before sending the first one lets a new end time replace a
        // running countdown instead of adding a second chain; the first tick is handled on a later
        // pass of the message loop, after tv_time is already set.
        countDownHandler.removeCallbacksAndMessages(null);
        countDownHandler.sendEmptyMessage(0);

        final View iv_close = view.findViewById(R.id.iv_close);

        tag_share = view.findViewById(R.id.tag_share);

        setAnim();

        //关闭
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //分享
        tag_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both variants post event code 40015 before closing.
                EventBus.getDefault().post(new CustomEvent(40015));

                dismiss();
            }
        });

        setMargin();

        setContentView(view);

    }

    //接口回调方法
    public interface OnClickEvent {
        void onConfirm(int type);
    }

    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Sets the window to the full display width and height in pixels, and skips the change if
        // any of these objects is null.
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(metrics);

            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;

            this.getWindow().setAttributes(params);
        }
    }


    //邀请好友奖励
    public void setDataAndEvent2(long obj) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_type3, null);
        view.setOnClickListener(null);

        tv_time = view.findViewById(R.id.tv_time);

        TextView tv_title = view.findViewById(R.id.tag_title);


        View iv_share_icon = view.findViewById(R.id.iv_share_icon);
        // INVISIBLE keeps the icon's space in the layout, so the rest of dialog_type3 stays in the
        // same place as in the first variant.
        iv_share_icon.setVisibility(View.INVISIBLE);

        mEndTime = obj;
        if (countDownHandler == null) {
            countDownHandler = new CountDownHandler(Type3Dialog.this);
        }

        // This fixed invite title replaces whatever text tag_title has in the layout.
        tv_title.setText("邀请好友注册有机会立即提现");

        // Same reset as in setDataAndEvent: old ticks are removed so only one countdown chain
        // runs.
        countDownHandler.removeCallbacksAndMessages(null);
        countDownHandler.sendEmptyMessage(0);

        final View iv_close = view.findViewById(R.id.iv_close);

        tag_share = view.findViewById(R.id.tag_share);

        setAnim();

        //关闭
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //分享
        tag_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventBus.getDefault().post(new CustomEvent(40015));

                dismiss();
            }
        });

        setMargin();

        setContentView(view);

    }
}
