/*
 * Full-screen, non-cancelable dialog that shows a user avatar and a pulsing share button.
 * setDataAndEvent shows the dialog, inflates dialog_type0, wires the close and share clicks,
 * stretches the window to the screen size and sets the content. Share posts an EventBus
 * CustomEvent whose code depends on recordCount. The pulse is a loop: each setAnim run posts
 * message 1 one second later, and handling that message calls setAnim again. Attaching the window
 * restarts the loop and detaching removes the pending message, so the loop runs only while the
 * dialog is attached.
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
import android.widget.ImageView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.BrowseBean;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 现金奖励弹窗
 */
public class Type0Dialog extends AlertDialog {


    /**
     * Context given to the constructor; used to inflate the layout, load the avatar and read the
     * screen size.
     */
    private Context mContext;

    /**
     * Share button, set in setDataAndEvent and read by setAnim and onAttachedToWindow;
     * onAttachedToWindow takes null to mean the content is not built yet.
     */
    private View tag_share;

    private static final int MARGIN_DEFAULT = 55;


    public Type0Dialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public Type0Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Handler on the main looper, so the animation restarts on the UI thread; every message it
     * receives restarts the pulse.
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

        // Scales the share button to 110% at the midpoint and back to 100%, over one second to
        // match the repost delay.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(tag_share, pvhX, pvhY);
        oa.setDuration(1000);
        oa.start();

        //每隔1000毫秒再执行一次
        handler1.removeMessages(1);
        handler1.sendEmptyMessageDelayed(1, 1000);

    }

    public void setDataAndEvent(BrowseBean message, int recordCount) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The dialog is shown before setContentView, so the window exists when setMargin reads and
        // writes its attributes below.
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_type0, null);
        view.setOnClickListener(null);

        ImageView iv_share_icon = view.findViewById(R.id.iv_share_icon);

        if (FormatUtil.isNotEmpty(message.getAvatar())) {
            // Values starting with http are loaded as given; any other non-empty value is treated
            // as a path under a fixed avatar base URL. Both calls pass 8 dp converted to pixels.
            if (message.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, message.getAvatar(), iv_share_icon, true, FormatUtil.Dp2Px(mContext, 8));
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + message.getAvatar(), iv_share_icon, true, FormatUtil.Dp2Px(mContext, 8));
            }
        }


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

                // A recordCount of 0 to 2 posts 40020 and a count of 3 or more posts 40015; the
                // dialog closes after either one.
                if (recordCount < 3) {
                    EventBus.getDefault().post(new CustomEvent(40020));
                } else {
                    EventBus.getDefault().post(new CustomEvent(40015));
                }

                dismiss();
            }
        });

        setMargin();

        setContentView(view);

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the pulse on attach, but only once setDataAndEvent has set tag_share and no
        // message is queued yet, so the target is never null and no duplicate loop starts.
        if (tag_share != null && !handler1.hasMessages(1)) {
            setAnim();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Dropping the pending message ends the loop, because setAnim otherwise runs only from
        // that message or from the direct calls in this class.
        handler1.removeMessages(1);
        super.onDetachedFromWindow();
    }

    //接口回调方法
    public interface OnClickEvent {
        void onConfirm(int type);
    }

    /**
     * Sets the window to the full display width and height in pixels so the layout covers the
     * whole screen; nothing changes if the WindowManager, display, window or attributes are null.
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
