/*
 * Shows a banner that pairs two users, each with an avatar and a shortened name, then slides it
 * across the screen. The screen width is read once at construction and sets how far off-screen the
 * slide starts and ends. updateView fills the views, starts the animation and returns its length
 * in milliseconds so the caller can time what follows. clearAnimator stops the animation. Avatars
 * that do not start with http are appended to a fixed base URL, and a missing avatar falls back to
 * a default picture chosen by gender.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class QR1View extends RelativeLayout {

    private Context mContext;
    private View partLayout;
    private ImageView iv1;
    private ImageView iv2;
    private TextView tv1;
    private TextView tv2;
    /**
     * Screen width in pixels. It stays 0 when no window manager is available, and then the slide
     * neither enters nor leaves.
     */
    private int windowWidth;
    /**
     * Kept so clearAnimator can cancel the running slide.
     */
    private ObjectAnimator animator;

    public QR1View(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public QR1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public QR1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates the item layout without a parent and adds it as this view's child.
     */
    private void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            windowWidth = dm.widthPixels;
        }

        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_qr1, null);
        iv1 = (ImageView) partLayout.findViewById(R.id.iv1);
        iv2 = (ImageView) partLayout.findViewById(R.id.iv2);
        tv1 = (TextView) partLayout.findViewById(R.id.tv1);
        tv2 = (TextView) partLayout.findViewById(R.id.tv2);
        this.addView(partLayout);
    }

    public int updateView(LoveDayResponse response) {
        // Returns 0 and changes nothing when both avatars are empty, so the caller knows nothing
        // was shown.
        if (FormatUtil.isEmpty(response.getAvatar()) && FormatUtil.isEmpty(response.getReceiverAvatar())){
            return 0;
        }
        if (FormatUtil.isNotEmpty(response.getAvatar())) {

            // A value starting with http is used as is; any other value is treated as a path under
            // the base URL.
            if (response.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, response.getAvatar(), iv1, true);
            } else {
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + response.getAvatar(), iv1, true);
            }
        } else {
            // Gender code 2 picks the girl default; any other value picks the boy default.
            if (response.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, iv1, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, iv1, true);
            }
        }
        if (FormatUtil.isNotEmpty(response.getReceiverAvatar())) {

            if (response.getReceiverAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, response.getReceiverAvatar(), iv2, true);
            } else {
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + response.getReceiverAvatar(), iv2, true);
            }
        } else {
            if (response.getReceiverGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, iv2, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, iv2, true);
            }
        }

        // Names are shortened by FormatUtil.subString with a limit of 3.
        tv1.setText(FormatUtil.subString(response.getNickName(), 3));
        tv2.setText(FormatUtil.subString(response.getReceiverName(), 3));
        // slide in from the left, hold in place, then slide out to the right
        animator = ObjectAnimator.ofFloat(this, "translationX", 0 - windowWidth, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, windowWidth);
        animator.setDuration(4000);
        animator.start();
        this.setVisibility(View.VISIBLE);
        // Matches setDuration, so the caller's timing ends with the slide.
        return 4000;
    }

    /**
     * Cancels the slide if one was started, which leaves translationX wherever it had reached. The
     * try/catch keeps this call from throwing when no view Animation is attached.
     */
    public void clearAnimator() {
        try {
            if (animator != null) {
                animator.cancel();
            }
            this.getAnimation().cancel();
            this.clearAnimation();
        } catch (Exception e) {
        }
    }
}
