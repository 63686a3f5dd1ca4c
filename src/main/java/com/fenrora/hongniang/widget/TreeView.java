/*
 * Shows a banner that slides once across the screen, right to left, for the labor level carried by
 * a SpoofDayResponse. Every constructor calls initView, which reads the screen width and inflates
 * item_tree once into partLayout. updateView then shows one of three sub-layouts, fills its
 * nickname label and animates partLayout's horizontal translation. It returns the animation length
 * in milliseconds so the caller can time what follows. clearAnimator is a separate stop call.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.SpoofDayResponse;
import com.fenrora.hongniang.util.FormatUtil;

public class TreeView extends RelativeLayout {

    /**
     * Name labels, one per sub-layout; updateView fills only the label for the chosen level.
     */
    private TextView tv_title11, tv_title21, tv_title31;

    /**
     * partLayout is the inflated root that gets translated; the three layout_part views are its
     * children, and updateView toggles them so one of them is visible.
     */
    private View partLayout, layout_part1, layout_part2, layout_part3;
    private Context mContext;
    /**
     * Screen width in pixels, used as both the start and end offset of the slide; it stays 0 if no
     * WindowManager is returned, and the slide then runs from 0 to 0.
     */
    private int windowWidth;

    public TreeView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            windowWidth = metrics.widthPixels;
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Because the parent passed here is null, the layout attributes on the XML root are not
        // applied; the view gets this RelativeLayout's default params when addView adds it below.
        partLayout = inflater.inflate(R.layout.item_tree, null);


        layout_part1 = partLayout.findViewById(R.id.layout_part1);
        layout_part2 = partLayout.findViewById(R.id.layout_part2);
        layout_part3 = partLayout.findViewById(R.id.layout_part3);


        tv_title11 = partLayout.findViewById(R.id.tv_title11);
        tv_title21 = partLayout.findViewById(R.id.tv_title21);
        tv_title31 = partLayout.findViewById(R.id.tv_title31);

        addView(partLayout);

    }

    //返回动画显示时间
    public int updateView(SpoofDayResponse obj) {
        // Level 0 returns before any visibility changes, so the view stays as it was and the
        // caller is told there is no animation to wait for.
        if (obj.getLaborLevel() == 0)
            return 0;

        switch (obj.getLaborLevel()) {
            case 1:
                layout_part1.setVisibility(View.VISIBLE);
                layout_part2.setVisibility(View.GONE);
                layout_part3.setVisibility(View.GONE);
                tv_title11.setText(FormatUtil.subString(obj.getNickName(), 4));
                // Slides from one screen width to the right to one width to the left, so the
                // banner enters and leaves fully off-screen; with a width of 1080 it moves 2160 px
                // in 6000 ms, a constant 0.36 px per ms because the interpolator is linear.
                ObjectAnimator mAnimator1 = ObjectAnimator.ofFloat(partLayout, "translationX", windowWidth, 0 - windowWidth);
                mAnimator1.setDuration(6000);
                mAnimator1.setInterpolator(new LinearInterpolator());
                mAnimator1.start();
                break;
            case 2:
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.VISIBLE);
                layout_part3.setVisibility(View.GONE);
                tv_title21.setText(FormatUtil.subString(obj.getNickName(), 4));
                ObjectAnimator mAnimator2 = ObjectAnimator.ofFloat(partLayout, "translationX", windowWidth, 0 - windowWidth);
                mAnimator2.setDuration(6000);
                mAnimator2.setInterpolator(new LinearInterpolator());
                mAnimator2.start();
                break;
            case 3:
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.GONE);
                layout_part3.setVisibility(View.VISIBLE);
                tv_title31.setText(FormatUtil.subString(obj.getNickName(), 4));

                ObjectAnimator mAnimator3 = ObjectAnimator.ofFloat(partLayout, "translationX", windowWidth, 0 - windowWidth);
                mAnimator3.setDuration(6000);
                mAnimator3.setInterpolator(new LinearInterpolator());
                mAnimator3.start();
                break;
        }

        // Reached for any nonzero level, including values outside 1 to 3; those values show the
        // view and report 6000 without starting an animation or changing the parts.
        setVisibility(View.VISIBLE);

        return 6000;
    }


    /**
     * 清除动画
     */
    public void clearAnimator() {
        try {
            // Acts on the view's Animation set through the View animation APIs; any exception
            // thrown by these calls is caught and ignored.
            getAnimation().cancel();
            this.clearAnimation();
        } catch (Exception e) {

        }
    }

}
