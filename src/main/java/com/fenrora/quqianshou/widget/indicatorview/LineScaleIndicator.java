/*
 * Draws a row of rounded vertical bars, each stretched by its own entry in scaleYFloats, and
 * builds one endlessly repeating animator per bar whose listener writes that entry and requests a
 * redraw; draw only reads the array those listeners update.
 */
package com.fenrora.quqianshou.widget.indicatorview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fenrora.commonlibrary.utils.FormatUtil;

import java.util.ArrayList;

/**
 * 控制竖线的上下拉伸
 */
public class LineScaleIndicator extends Indicator {

    public static final float SCALE = 1.0f;
    float[] scaleYFloats = new float[]{SCALE, SCALE, SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float translateX = 0;
        float translateY = getHeight() / 2;

        int indicatorNum = getmIndicatorNum();
        float indicatorWidth = getmIndicatorWidth();
        // Spreads the leftover width evenly into the gaps: width 100 with three bars of 10 gives
        // (100 - 30) / 2 = 35, placing the bars at x 0, 45 and 90.
        float dividerWidth = (getWidth() - indicatorNum * indicatorWidth) / (indicatorNum - 1);
        int cornners = FormatUtil.dip2Pixel(1.5f);
        for (int i = 0; i < indicatorNum; i++) {
            canvas.save();
            translateX += (i == 0 ? 0 : indicatorWidth + dividerWidth);
            // The origin sits at the bar's left edge and vertical center, so the scale below
            // shrinks the bar toward the middle.
            canvas.translate(translateX, translateY);
            canvas.scale(SCALE, scaleYFloats[i]);
            RectF rectF = new RectF(0, -getHeight() / 1.8f, indicatorWidth, getHeight() / 1.8f);

            canvas.drawRoundRect(rectF, cornners, cornners, paint);
            canvas.restore();
        }

    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        long[] delays = new long[]{100, 200, 300};
        int indicatorNum = getmIndicatorNum();
        for (int i = 0; i < indicatorNum; i++) {
            final int index = i;

            // Each bar falls from full height to 0.2 and back over 1500 ms, forever; the delays of
            // 100, 200 and 300 ms stagger the bars into a left-to-right wave, and with three
            // entries they allow at most three bars.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(SCALE, 0.2f, SCALE);
            scaleAnim.setDuration(1500);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleYFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            animators.add(scaleAnim);

        }

        return animators;
    }
}
