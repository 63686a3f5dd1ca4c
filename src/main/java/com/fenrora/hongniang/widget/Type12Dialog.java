/*
 * Full-screen, non-cancelable dialog that shows a money amount, a two-part progress bar and a
 * pulsing share button. setDataAndEvent shows the dialog and inflates dialog_type12. It splits the
 * bar by weight from the amount, picks the prompt text from type, wires two close controls and the
 * share button, sizes the window to the screen and sets the content. The share pulse loops between
 * handler1 and setAnim, each run posting the next one a second later. onDetachedFromWindow clears
 * the handler, which ends the loop.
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

/**
 * 现金奖励弹窗
 */
public class Type12Dialog extends AlertDialog {


    private Context mContext;

    /**
     * Target of the pulse animation; assigned in setDataAndEvent before setAnim first runs.
     */
    private View tag_share;

    private static final int MARGIN_DEFAULT = 55;


    public Type12Dialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public Type12Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing every message and callback is what stops the pulse, because setAnim posts the
        // next run without checking whether the dialog is still showing.
        handler1.removeCallbacksAndMessages(null);
    }

    /**
     * Main-looper handler; each message calls setAnim, which queues the next message, so one
     * message keeps the loop alive.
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

        // Pulses the share button from 100% to 110% scale at the midpoint and back, over one
        // second.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(tag_share, pvhX, pvhY);
        oa.setDuration(1000);
        oa.start();

        //每隔1000毫秒再执行一次
        handler1.sendEmptyMessageDelayed(1, 1000);

    }

    public void setDataAndEvent(int money, int type) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // show comes before setContentView so the window attributes exist when setMargin runs.
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_type12, null);
        view.setOnClickListener(null);


        TextView tv_share_money = view.findViewById(R.id.tv_share_money);
        TextView tv_progress = view.findViewById(R.id.tv_progress);
        TextView tv_share_content = view.findViewById(R.id.tv_share_content);

        View tv_progress1 = view.findViewById(R.id.tv_progress1);
        View tv_progress2 = view.findViewById(R.id.tv_progress2);


        View tv_close = view.findViewById(R.id.tv_close);
        View iv_close = view.findViewById(R.id.iv_close);
        tag_share = view.findViewById(R.id.tag_share);


        // Horizontal weights apply to views in a ConstraintLayout chain, so the two bars share the
        // width in the ratio of their weights.
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) tv_progress1.getLayoutParams();
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) tv_progress2.getLayoutParams();

        // Integer division of money by 100 gives the first bar's weight, and 100 minus that gives
        // the second; money 4560 gives rate 45, so the bars take weights 45 and 55.
        int rate = money / 100;
        params1.horizontalWeight = rate;
        params2.horizontalWeight = 100 - rate;
        tv_progress1.setLayoutParams(params1);
        tv_progress2.setLayoutParams(params2);

        setAnim();

        // type 1 selects the invite-friends prompt; any other value selects the share-again
        // prompt.
        if (type == 1) {
            tv_share_content.setText("邀请好友助力，领更多现金");
        } else {
            tv_share_content.setText("分享给好友，再领一次现金");
        }

        // FormatUtil.formatMoney formats the same money value that set the bar weights.
        tv_share_money.setText(FormatUtil.formatMoney(money, "", false));

        //关闭
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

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

                // Posts event code 40013 to EventBus subscribers before closing; the dialog takes
                // no other action on share.
                EventBus.getDefault().post(new CustomEvent(40013));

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
     * Stretches the window to the display's pixel width and height; if the WindowManager, display,
     * window or attributes are null, the size is left as it is.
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
