/*
 * Compound view that inflates three wave containers and runs looping scale-and-fade animations on
 * them as a pulse. startAnim shows one container by picType (0, 1, or anything else) and hides the
 * other two. It then starts an inner animation (scale 1.0→1.2, alpha 1.0→0.2) and an outer one
 * (scale 1.2→1.4, alpha 0.2→0.1) on that container's images. setWaveViewSize, setWaveViewBg,
 * animAlpha and destroyData act only on ivWaveOne, ivWaveTwo and ivWaveThree, the images animated
 * when picType is 0.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrora.quqianshou.R;

public class WaveView extends FrameLayout {
    private FrameLayout mFlWaveFirstContainer;
    private FrameLayout mFlWaveTwoContainer;
    private FrameLayout mFlWaveThreeContainer;

    private ImageView ivWaveOne;
    private ImageView ivWaveTwo;
    private ImageView ivWaveThree;

    private ImageView ivWaveTwo1;
    private ImageView ivWaveTwo2;
    private ImageView ivWaveThree1;
    private ImageView ivWaveThree2;

    public WaveView(Context context) {
        super(context);
        init(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Inflates into this view, so all the ids below must exist in layout_wave_view or the fields
     * stay null.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_wave_view, this);
        mFlWaveFirstContainer = findViewById(R.id.fl_wave_first);
        mFlWaveTwoContainer = findViewById(R.id.fl_wave_two);
        mFlWaveThreeContainer = findViewById(R.id.fl_wave_three);

        ivWaveOne = findViewById(R.id.iv_wave);
        ivWaveTwo = findViewById(R.id.iv_wave_1);
        ivWaveThree = findViewById(R.id.iv_wave_2);

        ivWaveTwo1 = findViewById(R.id.iv_waveTwo_1);
        ivWaveTwo2 = findViewById(R.id.iv_waveTwo_2);
        ivWaveThree1 = findViewById(R.id.iv_waveThree_1);
        ivWaveThree2 = findViewById(R.id.iv_waveThree_2);
    }

    /**
     * Size is in pixels. The casts require each image's layout params to be
     * FrameLayout.LayoutParams, or they throw ClassCastException.
     */
    public void setWaveViewSize(int size) {
        LayoutParams layoutParams = (LayoutParams) ivWaveOne.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        ivWaveOne.setLayoutParams(layoutParams);

        LayoutParams layoutParams2 = (LayoutParams) ivWaveTwo.getLayoutParams();
        layoutParams2.width = size;
        layoutParams2.height = size;
        ivWaveTwo.setLayoutParams(layoutParams2);

        LayoutParams layoutParams3 = (LayoutParams) ivWaveThree.getLayoutParams();
        layoutParams3.width = size;
        layoutParams3.height = size;
        ivWaveThree.setLayoutParams(layoutParams3);
    }

    public void setWaveViewBg(int resId) {
        ivWaveOne.setBackgroundResource(resId);
        ivWaveTwo.setBackgroundResource(resId);
        ivWaveThree.setBackgroundResource(resId);
    }

    /**
     * Any picType other than 0 or 1 falls to the third container. The same value must reach both
     * animation helpers so that they target views inside the visible container.
     */
    public void startAnim(int picType) {
        if (picType == 0) {
            mFlWaveFirstContainer.setVisibility(View.VISIBLE);
            mFlWaveTwoContainer.setVisibility(View.GONE);
            mFlWaveThreeContainer.setVisibility(View.GONE);

        } else if (picType == 1) {
            mFlWaveFirstContainer.setVisibility(View.GONE);
            mFlWaveTwoContainer.setVisibility(View.VISIBLE);
            mFlWaveThreeContainer.setVisibility(View.GONE);

        } else {
            mFlWaveFirstContainer.setVisibility(View.GONE);
            mFlWaveTwoContainer.setVisibility(View.GONE);
            mFlWaveThreeContainer.setVisibility(View.VISIBLE);

        }
        setAnimCenter(picType);
        setAnimOutSide(picType);
    }

    /**
     * Scales around the view's centre. The set's 800 ms duration is pushed to both children, and
     * the repeat count of -1 makes each child loop without end, so one cycle is 800 ms.
     */
    private void setAnimCenter(int picType) {
        AnimationSet waveAnim2 = new AnimationSet(true);
        ScaleAnimation waveAnim2Anim1 = new ScaleAnimation(
                1.0f, 1.2f,
                1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        //中心点类型
        AlphaAnimation waveAnim2Anim2 = new AlphaAnimation(
                1.0f, 0.2f);

        waveAnim2Anim1.setDuration(800);
        waveAnim2Anim1.setRepeatCount(-1);

        waveAnim2Anim2.setRepeatCount(-1);
        waveAnim2.setDuration(800);
        waveAnim2.addAnimation(waveAnim2Anim1);
        waveAnim2.addAnimation(waveAnim2Anim2);

        if (picType == 0) {
            ivWaveTwo.startAnimation(waveAnim2);
        } else if (picType == 1) {
            ivWaveTwo1.startAnimation(waveAnim2);
        } else {
            ivWaveThree1.startAnimation(waveAnim2);
        }
    }

    /**
     * Same 800 ms endless loop as the centre animation, but it starts at 1.2x, where the centre
     * one ends, so the outer ring continues the inner ring's growth at lower alpha.
     */
    private void setAnimOutSide(int picType) {
        AnimationSet waveAnim3 = new AnimationSet(true);
        ScaleAnimation waveAnim3Anim1 = new ScaleAnimation(
                1.2f, 1.4f,
                1.2f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        //外层类型
        AlphaAnimation waveAnim3Anim2 = new AlphaAnimation(
                0.2f, 0.1f);
        waveAnim3Anim1.setDuration(800);
        waveAnim3Anim1.setRepeatCount(-1);
        waveAnim3Anim2.setRepeatCount(-1);
        waveAnim3.setDuration(800);
        waveAnim3.addAnimation(waveAnim3Anim1);
        waveAnim3.addAnimation(waveAnim3Anim2);
        // ivWaveThree gets this animation on every call, whatever picType is; for picType 0 the
        // branch below starts it again.
        ivWaveThree.startAnimation(waveAnim3);



        if (picType == 0) {
            ivWaveThree.startAnimation(waveAnim3);
        } else if (picType == 1) {
            ivWaveTwo2.startAnimation(waveAnim3);
        } else {
            ivWaveThree2.startAnimation(waveAnim3);
        }

    }


    /**
     * Takes an image alpha from 0 (transparent) to 255 (opaque). It changes only ivWaveTwo and
     * ivWaveThree, not the images of the other containers.
     */
    public void animAlpha(int alpha) {
        if (ivWaveTwo != null) {
            ivWaveTwo.setImageAlpha(alpha);
        }
        if (ivWaveThree != null) {
            ivWaveThree.setImageAlpha(alpha);
        }
    }

    /**
     * Clears animations only on ivWaveTwo and ivWaveThree. Animations started on the picType 1 or
     * 2 images keep running.
     */
    public void destroyData() {
        if (ivWaveTwo != null) {
            ivWaveTwo.setAnimation(null);
            ivWaveTwo.clearAnimation();
        }
        if (ivWaveThree != null) {
            ivWaveThree.setAnimation(null);
            ivWaveThree.clearAnimation();
        }
    }
}
