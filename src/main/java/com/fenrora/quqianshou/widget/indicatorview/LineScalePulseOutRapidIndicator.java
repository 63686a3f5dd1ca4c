/*
 * Reuses the bar drawing of LineScaleIndicator and replaces only its animators with faster ones
 * that write the same scaleYFloats entries.
 */
package com.fenrora.quqianshou.widget.indicatorview;

import android.animation.ValueAnimator;

import java.util.ArrayList;

public class LineScalePulseOutRapidIndicator extends LineScaleIndicator {
    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        long[] delays = new long[]{400, 200, 50};
        int indicatorNum = getmIndicatorNum();
        for (int i = 0; i < indicatorNum; i++) {
            final int index = i;
            // Each cycle runs 1.0 to 0.5 to 0.8 in 800 ms and repeats forever; delays of 400, 200
            // and 50 ms start the rightmost bar first, so the wave runs right to left.
            ValueAnimator scaleAnim=ValueAnimator.ofFloat(1.0f,0.5f,0.8f);
            scaleAnim.setDuration(800);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleYFloats[index]= (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);

        }
        return  animators;
    }
}
