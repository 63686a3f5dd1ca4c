/*
 * A sliding banner showing a sender's and a receiver's avatar and name from a LoveDayResponse.
 * updateView fills the views and builds, without starting, a 10-second linear slide from off the
 * right edge to past the left edge. The init* overrides hand out that animator together with the
 * banner's height, top margin and type values. updateView must run before initAnimation, which
 * returns null until then. Detaching from the window cancels the animations.
 */
package com.fenrora.quqianshou.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.commonlibrary.utils.AbScreenUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastView;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import org.libpag.PAGView;

public class QR2View extends WorldBroadcastView {
    private View partLayout;
    private ImageView iv1, iv2;
    private TextView tv1, tv2;
    private ObjectAnimator animator;
    /**
     * Read once at construction. It stays 0 if no WindowManager is available, and the slide then
     * starts at the view's own position.
     */
    private int windowWidth;    //屏幕宽度
    private Context mContext;

    public QR2View(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public QR2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public QR2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            windowWidth = displayMetrics.widthPixels;
        }

        // Inflated without a parent, then added as a child of this view.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_qr2, null);
        iv1 = partLayout.findViewById(R.id.iv1);
        iv2 = partLayout.findViewById(R.id.iv2);
        tv1 = partLayout.findViewById(R.id.tv1);
        tv2 = partLayout.findViewById(R.id.tv2);
        addView(partLayout);

        // Lets children draw outside this view's bounds.
        setClipChildren(false);
        // Every touch returns true, so the banner consumes it and views beneath get none.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;    //消耗事件，不让其再往下传递
            }
        });

    }

    /**
     * Returns 0 when neither person has an avatar, leaving the views and animator unchanged so the
     * caller can skip this one. Otherwise it fills the views, builds the animator and returns
     * 10000, matching the animation's duration in ms.
     */
    public int updateView(LoveDayResponse response) {
        // 用户没有头像且收件人也没有头像时，不显示该广播
        if (FormatUtil.isEmpty(response.getAvatar()) && FormatUtil.isEmpty(response.getReceiverAvatar())) {
            return 0;
        }

        // An avatar starting with "http" is used as is; any other is appended to
        // Config.CND_AVATAR. Without an avatar, gender 2 gets default_girl and any other value
        // gets default_boy.
        if (FormatUtil.isNotEmpty(response.getAvatar())) {
            if (response.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, response.getAvatar(), iv1, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + response.getAvatar(), iv1, true);
            }
        } else {
            if (response.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, iv1, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, iv1, true);
            }
        }
        // The receiver's avatar follows the same rules, using the receiver's gender.
        if (FormatUtil.isNotEmpty(response.getReceiverAvatar())) {
            if (response.getReceiverAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, response.getReceiverAvatar(), iv2, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + response.getReceiverAvatar(), iv2, true);
            }
        } else {
            if (response.getReceiverGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, iv2, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, iv2, true);
            }
        }

        // 用户名称和收件人名称只显示前四个字符
        tv1.setText(FormatUtil.subString(response.getNickName(), 4));
        tv2.setText(FormatUtil.subString(response.getReceiverName(), 4));

        // translationX runs from windowWidth to −windowWidth − 300dp. On a 1080 px screen where
        // 300dp is 900 px, that is 1080 to −1980. Each call builds a new animator and drops the
        // reference to the previous one.
        animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, -windowWidth - FormatUtil.Dp2Px(mContext, 300));
        animator.setDuration(10000);
        animator.setInterpolator(new LinearInterpolator());

        setVisibility(View.VISIBLE);
        return 10000;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any motion once the view leaves the window.
        clearAnimator();
    }

    /**
     * 释放占用了但又不用的资源
     */
    public void clearAnimator() {
        // Cancels both a view Animation and the property animator. Exceptions are caught and
        // ignored, so detaching carries on.
        try {
            //应该把所有有关系的动画全部停止
            Animation animation = getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            clearAnimation();

            if (animator != null) {
                animator.cancel();
            }
        } catch (Exception ex) {
        }
    }


    @Override
    public int initHeight() {
        // Banner height of 50dp.
        return AbScreenUtils.dp2px(getContext(), 50);
    }

    @Override
    public int initMarginTop() {
        // Places the banner 15dp below the status bar.
        return AbScreenUtils.dp2px(getContext(), 15) + AbScreenUtils.getStatusHeight(getContext());
    }

    @Override
    public int initAnimatorType() {
        return 0;
    }

    @Override
    public int initScreenType() {
        return 2;
    }

    /**
     * The animator from the latest updateView call, or null before the first one.
     */
    @Override
    public Animator initAnimation() {
        return animator;
    }

    @Override
    public PAGView initPagView() {
        // No PAG animation and no sound for this banner.
        return null;
    }

    @Override
    public String initAnimVoice() {
        return null;
    }
}
