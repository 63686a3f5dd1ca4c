/*
 * Full-screen, non-cancelable dialog that tells the user how much is still missing before a
 * withdrawal, with a pulsing share button. setDataAndEvent shows the dialog, inflates
 * dialog_type4, writes the shortfall into the title, starts the pulse, wires close and share,
 * sizes the window and sets the content. The pulse is a loop between setAnim and handler1. Both
 * click handlers clear handler1 before dismissing, which stops the loop.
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

import org.greenrobot.eventbus.EventBus;

/**
 * 现金奖励弹窗
 */
public class Type4Dialog extends AlertDialog {


    private Context mContext;

    /**
     * Share button; set in setDataAndEvent before setAnim first scales it.
     */
    private View tag_share;

    private static final int MARGIN_DEFAULT = 55;


    public Type4Dialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public Type4Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Main-looper handler whose only job is to re-run setAnim, which queues the next message one
     * second later.
     */
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            setAnim();

        }
    };

    //设置动画
    private void setAnim() {

        Keyframe kf0 = Keyframe.ofFloat(0f, 1f);//属性动画设置关键帧
        Keyframe kf1 = Keyframe.ofFloat(.5f, 1.1f);//这个kf1可以设置成贝塞尔变换属性每一部分的变化情况更好
        Keyframe kf2 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("ScaleX", kf0, kf1, kf2);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("ScaleY", kf0, kf1, kf2);

        // One-second pulse from 100% to 110% scale and back.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(tag_share, pvhX, pvhY);
        oa.setDuration(1000);
        oa.start();

        //每隔1000毫秒再执行一次
        handler1.sendEmptyMessageDelayed(1, 1000);

    }

    /**
     * @param cash 当前已有金额（分）
     */
    public void setDataAndEvent(int cash) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Shown before setContentView so the window attributes exist for setMargin.
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_type4, null);
        view.setOnClickListener(null);

        TextView tag_title = view.findViewById(R.id.tag_title);

        final View iv_close = view.findViewById(R.id.iv_close);

        tag_share = view.findViewById(R.id.tag_share);

        //还差多少金额
        int diff = 10000 - cash;

        // The shortfall is 10000 minus cash, in the same unit as cash; cash 3250 gives diff 6750,
        // which FormatUtil.formatMoney turns into the amount text. Cash above 10000 gives a
        // negative diff.
        tag_title.setText(String.format("仅差%s元即可提现100元", FormatUtil.formatMoney(diff, "", false)));

        setAnim();

        //关闭
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the pending pulse messages first, since nothing else in this class stops
                // the loop.
                handler1.removeCallbacksAndMessages(null);
                dismiss();
            }
        });

        //分享
        tag_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Posts event code 40015 for subscribers, then stops the pulse and closes.
                EventBus.getDefault().post(new CustomEvent(40015));

                handler1.removeCallbacksAndMessages(null);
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

    /**
     * Resizes the window to the display's pixel width and height, and leaves it unchanged if any
     * of the objects involved is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                wm.getDefaultDisplay().getMetrics(metrics);

                WindowManager.LayoutParams params = this.getWindow().getAttributes();
                params.width = metrics.widthPixels;
                params.height = metrics.heightPixels;
                this.getWindow().setAttributes(params);
            }
        }
    }
}
