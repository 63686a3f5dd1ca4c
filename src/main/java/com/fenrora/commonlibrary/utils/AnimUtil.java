/*
 * Builds Android property animators that move, scale, fade, rotate or resize a View. Most are
 * static factories that return an unstarted ObjectAnimator, ValueAnimator or AnimatorSet for the
 * caller to start, cancel or listen to. Combined effects are AnimatorSets whose children run
 * together, except the toast effect, which chains a fade-in and a fade-out in sequence. The fixed
 * scale presets pass keyframes to the varargs generateScaleAnim, which picks a duration from the
 * keyframe count and hands off to the overload that takes an explicit duration. taskBtnAnimation,
 * redPacketAnimation and smrzHandAnim start their animation before returning, and getWaveAnimation
 * builds a view Animation rather than an Animator.
 */
package com.fenrora.commonlibrary.utils;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 描述：动画生成工具类
 */

public class AnimUtil {

    /**
     * 生成缩放动画
     *
     * @param target 动画对象
     * @return 缩放动画
     */
    public static AnimatorSet generateScaleAnim(final View target) {
        // Keyframes overshoot to 1.3, dip to 0.9 and settle at 1.0. With four values the delegate
        // picks max(4 × 200, 600) = 800 ms.
        float[] args = {1.0f, 1.3f, 0.9f, 1.0f};
        return generateScaleAnim(target, args);
    }

    /**
     * 生成缩放动画
     *
     * @param target 动画对象
     * @return 缩放动画
     */
    public static AnimatorSet generateSmallScaleAnim(final View target) {
        // Five keyframes give a 1000 ms run (5 × 200): grow to 1.5, return to 1.0, shrink to 0.8,
        // then settle at 1.0.
        float[] args = {1.0f, 1.5f, 1.0f, 0.8f, 1.0f};
        return generateScaleAnim(target, args);
    }

    /**
     * 生成缩放动画
     *
     * @param target 动画对象
     * @return 缩放动画
     */
    public static AnimatorSet generateStarSmallScaleAnim(final View target) {
        // Same five-step shape with a larger peak of 2.0 and a deeper dip to 0.6, also 1000 ms.
        float[] args = {1.0f, 2.0f, 1.5f, 0.6f, 1.0f};
        return generateScaleAnim(target, args);
    }

    /**
     * 生成横向抖动动画，默认0.5秒
     *
     * @param target    动画对象
     * @param dimension 移动距离
     * @return 横向移动动画
     */
    public static ObjectAnimator generateTranslationXAnim(final View target, final int dimension) {
        // Eight swings between +dimension and -dimension, then 0, so the view ends at rest. The
        // 500 ms of the delegate spread over eight segments makes each swing about 62.5 ms. A
        // negative dimension only flips the direction of the first swing.
        float[] args = {dimension, -dimension, dimension, -dimension, dimension, -dimension, dimension, -dimension, 0};
        return generateTranslationXAnim(target, args);
    }

    /**
     * 生成横向移动动画，默认0.5秒
     *
     * @param target 动画对象
     * @param args   移动参数
     * @return 横向移动动画
     */
    public static ObjectAnimator generateTranslationXAnim(final View target, final float... args) {
        // With a single value, ObjectAnimator treats it as the end value and starts from the
        // view's current translationX. With more values, they are keyframes spaced evenly over the
        // 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, args);
        animator.setDuration(500);
        return animator;
    }

    /**
     * 生成无限重复的横向抖动动画，默认0.5秒
     *
     * @param target    动画对象
     * @param dimension 移动距离
     * @return 横向移动动画
     */
    public static ObjectAnimator generateTranslationXInfiniteAnim(final View target, final int dimension) {
        float[] args = {dimension, -dimension, dimension, -dimension, dimension, -dimension, dimension, -dimension, 0};
        // Uses the same keyframes as the one-shot shake, so each cycle starts at +dimension and
        // ends at 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, args);
        // A repeat count of -1 equals ValueAnimator.INFINITE, so the shake keeps running until the
        // caller cancels or ends it.
        animator.setRepeatCount(-1);
        animator.setDuration(500);
        return animator;
    }

    /**
     * 生成纵向移动动画
     *
     * @param target 动画对象
     * @param args   移动参数
     * @return 纵向移动动画
     */
    public static ObjectAnimator generateTranslationYAnim(final View target, final float... args) {
        // Same single-value and keyframe rules as the X version, applied to translationY over 500
        // ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, args);
        animator.setDuration(500);
        return animator;
    }

    /**
     * 生成纵向移动动画
     *
     * @param target 动画对象
     * @param args   移动参数
     * @return 纵向移动动画
     */
    public static AnimatorSet generateTranslationYAndAlphaAnim(final View target, final float... args) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both children last 1000 ms and play together, so the move and the fade from alpha 0 to 1
        // finish at the same moment.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, args);
        animatorY.setDuration(1000);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(target, View.ALPHA, new float[]{0.0f, 1.0f});
        animatorAlpha.setDuration(1000);

        List<Animator> animators = new ArrayList<>(3);
        animators.add(animatorY);
        animators.add(animatorAlpha);

        animatorSet.playTogether(animators);

        return animatorSet;
    }

    /**
     * Same pairing over 2600 ms. The nine alpha keyframes split the time into eight 325 ms
     * segments: fade in during the first, stay opaque for the next six, and fade out in the last.
     */
    public static AnimatorSet generateTranslationYAndAlphaEndAnim(final View target, final float... args) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, args);
        animatorY.setDuration(2600);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(target, View.ALPHA, new float[]{0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f});
        animatorAlpha.setDuration(2600);

        List<Animator> animators = new ArrayList<>(3);
        animators.add(animatorY);
        animators.add(animatorAlpha);
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * 生成横纵向移动和渐变动画
     *
     * @param target  动画对象
     * @param startX  开始位置X
     * @param endX    结束位置X
     * @param startY  开始位置Y
     * @param endY    结束位置Y
     * @return 横纵向移动和渐变动画
     */
    public static AnimatorSet generateTranslationAndAlphaAnim(final View target, float startX, float endX, float startY, float endY) {
        // Three 500 ms children played together carry the view from (startX, startY) to (endX,
        // endY) while it fades in from fully transparent.
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, new float[]{startY, endY});
        animatorY.setDuration(500);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, new float[]{startX, endX});
        animatorX.setDuration(500);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(target, View.ALPHA, new float[]{0.0f, 1.0f});
        animatorAlpha.setDuration(500);

        List<Animator> animators = new ArrayList<>(3);
        animators.add(animatorY);
        animators.add(animatorX);
        animators.add(animatorAlpha);

        animatorSet.playTogether(animators);

        return animatorSet;
    }

    /**
     * 生成纵向移动和渐变动画
     *
     * @param target  动画对象
     * @param startY  开始位置Y
     * @param endY    结束位置Y
     * @param duration 持续时间
     * @return 纵向移动和渐变动画
     */
    public static AnimatorSet generateTranslationYAndAlphaAnim(final View target, float startY, float endY, float startAlpha, float endAlpha, int duration) {
        // Fixed-arity overload of the varargs method above. Java tries non-varargs methods first,
        // so a call passing four floats and an int duration resolves here. A call whose last
        // number is a float falls through to the varargs version.
        AnimatorSet animatorSet = new AnimatorSet();

        // Both children share the given duration, so position and alpha reach their end values
        // together.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, new float[]{startY, endY});
        animatorY.setDuration(duration);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(target, View.ALPHA, new float[]{startAlpha, endAlpha});
        animatorAlpha.setDuration(duration);

        List<Animator> animators = new ArrayList<>(3);
        animators.add(animatorY);
        animators.add(animatorAlpha);

        animatorSet.playTogether(animators);

        return animatorSet;
    }

    /**
     * 生成缩放动画，baseDuration为缺省时间
     *
     * @param target 动画对象
     * @param args   动画参数
     * @return 缩放动画
     */
    public static AnimatorSet generateScaleAnim(final View target, final float... args) {
        // Null or empty keyframes return null rather than an empty set, so callers must check the
        // result before starting it.
        if (null == args || args.length == 0) {
            return null;
        }
        final long baseDuration = 200;
        // Allows 200 ms per keyframe with a 600 ms floor: two or three values give 600 ms, and
        // five give 1000 ms.
        long duration = Math.max(args.length * baseDuration, 600);
        return generateScaleAnim(duration, target, args);
    }

    /**
     * 生成缩放动画
     *
     * @param duration 动画执行时间
     * @param target   动画对象
     * @param args     动画参数
     * @return 缩放动画
     */
    public static AnimatorSet generateScaleAnim(final long duration, final View target, final float... args) {
        // The same keyframes drive scaleX and scaleY, so the view keeps its aspect ratio. args is
        // passed to the animators unchecked.
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, View.SCALE_X, args);
        animatorX.setDuration(duration);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, View.SCALE_Y, args);
        animatorY.setDuration(duration);

        List<Animator> animators = new ArrayList<>(2);
        animators.add(animatorX);
        animators.add(animatorY);

        animatorSet.playTogether(animators);

        return animatorSet;
    }

    /**
     * 生成Toast动画：渐显0.3秒，延迟后渐隐0.3秒并隐藏目标
     *
     * @param target 目标对象
     * @param delay  延迟
     * @return Toast动画
     */
    public static AnimatorSet generateToastAnim(final View target, final long delay) {
        // Total run time is 300 + delay + 300 ms. The start delay of the second child counts from
        // the end of the first because the set plays them in sequence.
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animatorAppear = ObjectAnimator.ofFloat(target, View.ALPHA, 0.0f, 1.0f);
        animatorAppear.setDuration(300);

        ObjectAnimator animatorDisappear = ObjectAnimator.ofFloat(target, View.ALPHA, 1.0f, 0.0f);
        animatorDisappear.setDuration(300);
        animatorDisappear.setStartDelay(delay);
        animatorDisappear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Leaves the view GONE with alpha 0. Showing it again needs the caller to make it
                // visible, but the next run resets alpha on its own because the fade-in starts
                // from 0.
                target.setVisibility(View.GONE);
            }
        });

        animatorSet.playSequentially(animatorAppear, animatorDisappear);

        return animatorSet;
    }

    /**
     * 生成旋转动画和比例动画
     *
     * @param target      动画对象
     * @param duration    动画执行时间
     * @param scaleBefore 变化前比例
     * @param scaleAfter  变化后比例
     * @param args        旋转角度
     * @return 旋转动画和比例动画
     */
    public static AnimatorSet generateRotateAndScaleAnim(final View target, final long duration, final float scaleBefore, final float scaleAfter, final float... args) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Rotation keyframes are in degrees and share the duration of the scale, so one rotation
        // pass spans exactly one scale change.
        ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(target, View.ROTATION, args);
        animatorRotate.setDuration(duration);

        // X and Y both scale scaleBefore to scaleAfter, so the two axes move together.
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, new float[]{scaleBefore, scaleAfter});
        animatorScaleX.setDuration(duration);

        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, new float[]{scaleBefore, scaleAfter});
        animatorScaleY.setDuration(duration);

        List<Animator> animators = new ArrayList<>(3);
        animators.add(animatorRotate);
        animators.add(animatorScaleX);
        animators.add(animatorScaleY);

        animatorSet.playTogether(animators);

        return animatorSet;
    }

    /**
     * 生成旋转动画和比例动画
     *
     * @param target   动画对象
     * @param duration 动画执行时间
     * @param args     旋转角度
     * @return 旋转动画和比例动画
     */
    public static AnimatorSet generateRotateAndScaleInfiniteAnim(final View target, final long duration, final float... args) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Scale follows a fixed pulse of 1.0, 1.3, 1.0 on both axes, so only the rotation depends
        // on args.
        ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(target, View.ROTATION, args);
        animatorRotate.setDuration(duration);

        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, new float[]{1.0f, 1.3f, 1.0f});
        animatorScaleX.setDuration(duration);

        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, new float[]{1.0f, 1.3f, 1.0f});
        animatorScaleY.setDuration(duration);

        List<Animator> animators = new ArrayList<>(3);
        animators.add(animatorRotate);
        animators.add(animatorScaleX);
        animators.add(animatorScaleY);

        animatorSet.playTogether(animators);

        return animatorSet;
    }

    /**
     * 生成渐变和缩放动画
     *
     * @param target      动画对象
     * @param duration    动画执行时间
     * @param alphaBefore 变化前透明度
     * @param alphaAfter  变化后透明度
     * @param args        缩放比例
     * @return 渐变和缩放动画
     */
    public static AnimatorSet generateAlphaAndScaleAnim(final View target, final long duration, final float alphaBefore, final float alphaAfter, final float... args) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Alpha goes straight from alphaBefore to alphaAfter, while args supplies the scale
        // keyframes for both axes, all over the same duration.
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(target, View.ALPHA, new float[]{alphaBefore, alphaAfter});
        animatorAlpha.setDuration(duration);

        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, args);
        animatorScaleX.setDuration(duration);

        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, args);
        animatorScaleY.setDuration(duration);

        List<Animator> animators = new ArrayList<>(3);
        animators.add(animatorAlpha);
        animators.add(animatorScaleX);
        animators.add(animatorScaleY);

        animatorSet.playTogether(animators);

        return animatorSet;
    }

    /**
     * 生成无限重复的旋转动画
     *
     * @param target   动画对象
     * @param fromDegrees 开始角度
     * @param toDegrees   结束角度
     * @param duration    动画执行时间
     * @return 旋转动画
     */
    public static ObjectAnimator generateRotateInfiniteAnim(final View target, float fromDegrees,float toDegrees, long duration) {
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(target, View.ROTATION, new float[]{fromDegrees, toDegrees});
        animatorScaleX.setDuration(duration);
        // A linear interpolator keeps the angular speed constant, so repeated passes join without
        // slowing at the ends. For example, 0 to 360 over 1000 ms turns 0.36 degrees per
        // millisecond, and the jump from 360 back to 0 at each restart is not visible.
        animatorScaleX.setInterpolator(new LinearInterpolator());
        animatorScaleX.setRepeatCount(-1);
        return animatorScaleX;
    }

    /**
     * 生成旋转动画
     *
     * @param target   动画对象
     * @param startValue 开始角度
     * @param endValue   结束角度
     * @param duration    动画执行时间
     * @return 旋转动画
     */
    public static ObjectAnimator generateRotateAnim(final View target, float startValue,float endValue, long duration) {
        // One linear pass with no repeat; otherwise the same as the infinite rotation above.
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(target, View.ROTATION, new float[]{startValue, endValue});
        animatorScaleX.setDuration(duration);
        animatorScaleX.setInterpolator(new LinearInterpolator());
        return animatorScaleX;
    }

    /**
     * 生成渐变动画
     *
     * @param target   动画对象
     * @param duration 动画执行时间
     * @param args     渐变范围
     * @return 渐变动画
     */
    public static ObjectAnimator generateAlphaAnimator(final View target, final long duration, final float... args) {
        // Keyframes in args follow the same rules as the translation helpers: a single value fades
        // from the current alpha to that value.
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(target, View.ALPHA, args);
        animatorAlpha.setDuration(duration);
        return animatorAlpha;
    }

    /**
     * 生成颜色渐变动画
     *
     * @param context 上下文
     * @param animatorId  资源Id
     * @param target      动画对象
     * @return 颜色渐变动画
     */
    public static ObjectAnimator generateColorAnimator(final Context context, final int animatorId, final Object target) {
        // The cast requires the resource to inflate to a single ObjectAnimator; an AnimatorSet in
        // the XML would fail here with a ClassCastException. ArgbEvaluator blends each color
        // channel separately, whereas plain integer steps between two packed colors would pass
        // through unrelated hues.
        ObjectAnimator animatorColor = (ObjectAnimator) AnimatorInflater.loadAnimator(context, animatorId);
        animatorColor.setTarget(target);
        animatorColor.setEvaluator(new ArgbEvaluator());
        return animatorColor;
    }

    /**
     * 生成高度渐变动画
     *
     * @param targetView   动画对象
     * @param startTarget 起始高度
     * @param endTarget   结束高度
     * @param duration    持续时间
     * @return ValueAnimator  动画
     */
    public static ValueAnimator generateHeightAnimator(final View targetView, int startTarget, int endTarget, long duration) {
        // Interpolates whole pixel heights; for example, 0 to 300 over 300 ms moves about one
        // pixel per millisecond. Each frame writes the value into the layout params and reassigns
        // them, so the view is measured and laid out again.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startTarget, endTarget);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                // A view without layout params, such as one not yet added to a parent, is left
                // untouched for that frame instead of failing.
                if (null == layoutParams) {
                    return;
                }
                layoutParams.height = value;
                targetView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(duration);
        return valueAnimator;
    }

    /**
     * 任务按钮摇摆缩放动画（立即开始）
     *
     * @param target      动画对象
     */
    public static AnimatorSet taskBtnAnimation(View target) {
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(target, View.ROTATION, 30, 0, -30, 0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "scaleX",
                1, 1.5f, 1);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "scaleY",
                1, 1.5f, 1);
        // The duration set on the AnimatorSet applies to all three children. The rotation through
        // 30, 0, -30, 0 and the 1 to 1.5 to 1 pulse each take 500 ms.
        mAnimatorSet.setDuration(500);
        mObjectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        animator1.setRepeatMode(ValueAnimator.REVERSE);
        animator2.setRepeatMode(ValueAnimator.REVERSE);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
        mAnimatorSet.playTogether(mObjectAnimator, animator1, animator2);
        // Started here, so the returned set is already running and the caller can only cancel or
        // end it.
        mAnimatorSet.start();
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return mAnimatorSet;
    }

    /**
     * 红包翻转放大动画（立即开始）
     *
     * @param context 上下文
     * @param view    动画view
     */
    public static void redPacketAnimation(Context context, View view) {

        // The 1000 ms on the set covers all three children: the view grows from nothing to full
        // size while making one full turn around its vertical axis.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(view, "rotationY", 0, 360);
        // A larger camera distance flattens the perspective of the rotationY flip, so the view is
        // not drawn oversized as it turns. Scaling by density keeps the effect alike across
        // screens; for example, density 3 gives 30000.
        view.setCameraDistance(context.getResources().getDisplayMetrics().density * 10000);
        set.playTogether(a1, a2, a3);
        set.start();
    }

    /**
     * 提示放大动画
     *
     * @param view 动画view
     */
    public static AnimatorSet angelCoronateHintAnim(View view) {
        // Built but not started. Once the caller starts the set, the view grows from half size to
        // full size over 1000 ms.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1);
        set.playTogether(a1, a2);

        return set;
    }

    public static ObjectAnimator smrzHandAnim(View view) {
        // Thirty-one keyframes over 1000 ms give thirty segments of about 33 ms each. The first
        // fifteen swing the view from +20 to -20 pixels, back to +20 and then to 0, in 500 ms; the
        // last fifteen hold it at 0 for 500 ms. REVERSE with INFINITE plays every other pass
        // backwards, so the view rests about 1000 ms between swings until the caller cancels it.
        ObjectAnimator  llRedPointAnim = ObjectAnimator.ofFloat(view,View.TRANSLATION_Y,new float[]{20, 15, 10, 0, -10,-15, -20, -15,-10,0, 10,15, 20, 15,10,0,0, 0, 0, 0, 0, 0,0, 0, 0,0, 0, 0, 0, 0, 0});
        llRedPointAnim.setDuration(1000);
        llRedPointAnim.setInterpolator(new LinearInterpolator());
        llRedPointAnim.setRepeatMode(ValueAnimator.REVERSE);
        llRedPointAnim.setRepeatCount(ValueAnimator.INFINITE);
        llRedPointAnim.start();
        return llRedPointAnim;
    }

    /**
     * Adapts a view's layout params to the getter and setter shape that ObjectAnimator looks up by
     * property name, so height, width and marginRight can be animated. Each setter writes the
     * params in place.
     */
    public static class ViewWrapper {

        private View mTarget;

        /**
         * Sentinel that the getters return when there is no target or no suitable params, and that
         * every setter ignores, so a missing value is never written into the layout. MATCH_PARENT
         * and WRAP_CONTENT come back as their negative constants, not as measured sizes.
         */
        private final static int VALUE_NOT_SET = -3301;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public int getHeight() {
            if (null != mTarget && mTarget.getLayoutParams() != null) {
                return mTarget.getLayoutParams().height;
            }
            return VALUE_NOT_SET;
        }

        public void setHeight(int height) {
            if (height == VALUE_NOT_SET) {
                return;
            }

            if (null != mTarget && mTarget.getLayoutParams() != null) {
                mTarget.getLayoutParams().height = height;
                // Changing the params object in place does not trigger a layout by itself, hence
                // the explicit request.
                mTarget.requestLayout();
            }
        }

        public int getWidth() {
            if (null != mTarget && mTarget.getLayoutParams() != null) {
                return mTarget.getLayoutParams().width;
            }
            return VALUE_NOT_SET;
        }

        public void setWidth(int width) {
            if (width == VALUE_NOT_SET) {
                return;
            }

            if (null != mTarget && mTarget.getLayoutParams() != null) {
                mTarget.getLayoutParams().width = width;
                mTarget.requestLayout();
            }
        }

        public int getMarginRight() {
            // Only MarginLayoutParams carry a right margin, so plain params are treated as
            // missing.
            if (null != mTarget && mTarget.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                return ((ViewGroup.MarginLayoutParams) mTarget.getLayoutParams()).rightMargin;
            }
            return VALUE_NOT_SET;
        }

        public void setMarginRight(int marginRight) {
            if (marginRight == VALUE_NOT_SET) {
                return;
            }

            if (null != mTarget && mTarget.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) mTarget.getLayoutParams()).rightMargin = marginRight;
                mTarget.requestLayout();
            }
        }

    }


    /**
     * 生成波纹动画：以中心缩放并渐隐到0.2，无限重复
     *
     * @param scaleX 横向放大比例
     * @param scaleY 纵向放大比例
     */
    public static AnimationSet getWaveAnimation(float scaleX, float scaleY) {
        // Passing true makes the children share the set's interpolator. The set's 800 ms duration
        // is pushed down to both children, so the alpha animation, which sets no duration of its
        // own, also lasts 800 ms.
        AnimationSet animationSet = new AnimationSet(true);

        // The pivot sits at half of the view's own width and height, so the ripple grows outward
        // from its center.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);

        scaleAnimation.setDuration(800);
        // Each child repeats without end: the view grows to scaleX and scaleY while fading to 0.2,
        // then snaps back and starts again.
        scaleAnimation.setRepeatCount(-1);

        alphaAnimation.setRepeatCount(-1);

        animationSet.setDuration(800);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

}
