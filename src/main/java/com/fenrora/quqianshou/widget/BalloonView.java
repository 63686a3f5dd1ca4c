/*
 * Floats a given number of balloon images up through a layout. updateView replaces all children
 * with randomly chosen, randomly placed images, starts a translationY animator on each, stores
 * that animator in the child's tag, and returns a fixed duration. clearAnimator later reads those
 * tags to cancel the running animators.
 */
package com.fenrora.quqianshou.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;

import java.util.Random;

public class BalloonView extends RelativeLayout {

    private Context mContext;

    public BalloonView(Context context) {
        super(context);
        this.mContext = context;
    }

    public BalloonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public BalloonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * An amount of zero or less adds no images but still makes the view visible and returns 9000.
     */
    public int updateView(int amount) {
        removeAllViews();
        Random random = new Random();
        for (int i = 0; i < amount; i++) {
            ImageView imageView = new ImageView(mContext);
            // Each of the three images has an equal chance; the value 2 falls to the default
            // branch.
            int rand = random.nextInt(3);
            switch (rand) {
                case 0:
                    imageView.setImageResource(R.mipmap.gift61);
                    break;
                case 1:
                    imageView.setImageResource(R.mipmap.gift63);
                    break;
                default:
                    imageView.setImageResource(R.mipmap.gift62);
                    break;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FormatUtil.Dp2Px(getContext(), 60), FormatUtil.Dp2Px(getContext(), 185));
            params.topMargin = random.nextInt(FormatUtil.Dp2Px(getContext(), 185));

            int margin = random.nextInt(FormatUtil.Dp2Px(getContext(), 60));
            // Balloons step right by half a balloon width per index, plus up to one width of
            // jitter, then wrap left by the area width. With Dp2Px giving 60 and 375, i = 12 and
            // jitter 10 give 370; 370 + 60 > 375, so the margin becomes -5 and that balloon sits
            // partly past the left edge.
            margin += FormatUtil.Dp2Px(getContext(), 60) / 2 * i;
            // wrap back into the 375dp wide area
            while (margin + FormatUtil.Dp2Px(getContext(), 60) > FormatUtil.Dp2Px(getContext(), 375)) {
                margin = margin - FormatUtil.Dp2Px(getContext(), 375);
            }
            params.leftMargin = margin;
            imageView.setLayoutParams(params);

            addView(imageView);
        }
        for (int i = 0; i < getChildCount(); i++) {
            float start = FormatUtil.Dp2Px(getContext(), 670);
            // Each balloon starts Dp2Px(670) below its placed spot and rises to twice its height
            // above it.
            float end = 0 - 2 * FormatUtil.Dp2Px(getContext(), 185);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getChildAt(i), "translationY", start, end);
            // Durations are 6000, 7000, 8000 or 9000 ms, so the returned 9000 matches the slowest
            // possible balloon.
            objectAnimator.setDuration(6000 + 1000 * random.nextInt(4));
            // Only result 1, one chance in three, speeds up then slows down at the end; the other
            // two results keep accelerating.
            int interpolation = random.nextInt(3);
            if (interpolation == 1) {
                objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            } else {
                objectAnimator.setInterpolator(new AccelerateInterpolator());
            }
            objectAnimator.start();
            // The tag is how clearAnimator finds this animator again.
            getChildAt(i).setTag(objectAnimator);
        }

        setVisibility(VISIBLE);

        return 9000;
    }

    public void clearAnimator() {
        try {
            for (int i = 0; i < getChildCount(); i++) {
                Animation cancel = getChildAt(i).getAnimation();
                if (cancel != null) {
                    cancel.cancel();
                }
                // Both view Animations and tagged ObjectAnimators are cancelled; any exception
                // ends the loop silently, and children after the failing one are left as they are.
                if (getChildAt(i).getTag() instanceof ObjectAnimator) {
                    ((ObjectAnimator) getChildAt(i).getTag()).cancel();
                }
                getChildAt(i).clearAnimation();
            }
        } catch (Exception e) {

        }
    }
}
