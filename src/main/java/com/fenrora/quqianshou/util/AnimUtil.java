/*
 * Builds ready-made property animations for Android views: scale pops, horizontal shakes, vertical
 * slides with fades, rotations, alpha and color tweens, and layout-height changes. Each generator
 * sets the durations and plays its child animators together or in sequence, and most return the
 * animator unstarted so the caller decides when to start it. The exceptions are taskBtnAnimation,
 * redPacketAnimation and smrzHandAnim, which start their animations before returning
 * (redPacketAnimation returns nothing). ViewWrapper exposes layout width, height and right margin
 * as getter/setter pairs, so an ObjectAnimator can animate them by property name.
 */
package com.fenrora.quqianshou.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import androidx.annotation.AnimatorRes;
import androidx.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimUtil {

  /**
   * Wraps a view so reflection-based animators can read and write its layout params; each setter
   * calls requestLayout so the new size or margin takes effect on the next layout pass.
   */
  public static class ViewWrapper {

    /**
     * Sentinel returned by the getters when there is no target or no layout params; the setters
     * ignore it, so a missing value read at the start is never written back as a real size.
     */
    private static final int VALUE_NOT_SET = -3301;

    public ViewWrapper(View target) {
      mTarget = target;
    }

    public int getHeight() {
      int height;
      if(mTarget != null && mTarget.getLayoutParams() != null) {
        height = mTarget.getLayoutParams().height;
      } else {
        height = VALUE_NOT_SET;
      }
      return height;
    }

    /**
     * Kept so that shrinking and renaming in release builds cannot remove a method that is only
     * reached by name through reflection.
     */
    @Keep /* reflect instance method refer */
    public void setHeight(int height) {
      if (height == VALUE_NOT_SET) {
        return;
      }
      if(mTarget != null && mTarget.getLayoutParams() != null) {
        mTarget.getLayoutParams().height = height;
        mTarget.requestLayout();
      }
    }

    public int getWidth() {
      int width;
      if(mTarget != null && mTarget.getLayoutParams() != null) {
        width = mTarget.getLayoutParams().width;
      } else {
        width = VALUE_NOT_SET;
      }
      return width;
    }

    public void setWidth(int width) {
      if (width == VALUE_NOT_SET) {
        return;
      }
      if(mTarget != null && mTarget.getLayoutParams() != null) {
        mTarget.getLayoutParams().width = width;
        mTarget.requestLayout();
      }
    }

    @Keep
    public int getMarginRight() {
      int marginRight;
      ViewGroup.LayoutParams params;
      // Only MarginLayoutParams carry margins, so any other params type, or null params, yields
      // the sentinel.
      if (mTarget != null && (params = mTarget.getLayoutParams()) instanceof ViewGroup.MarginLayoutParams) {
        marginRight = ((ViewGroup.MarginLayoutParams)params).rightMargin;
      } else {
        marginRight = VALUE_NOT_SET;
      }
      return marginRight;
    }

    @Keep
    public void setMarginRight(int marginRight) {
      if (marginRight == VALUE_NOT_SET) {
        return;
      }
      ViewGroup.LayoutParams params;
      if (mTarget != null && (params = mTarget.getLayoutParams()) instanceof ViewGroup.MarginLayoutParams) {
        ((ViewGroup.MarginLayoutParams)params).rightMargin = marginRight;
        mTarget.requestLayout();
      }
    }

    private View mTarget;
  }

  /**
   * Four keyframes give a duration of max(4 * 200, 600) = 800 ms: grow to 1.3, dip to 0.9, settle
   * at 1.
   */
  public static AnimatorSet generateScaleAnim(View target) {
    return generateScaleAnim(target, 1f, 1.3f, 0.9f, 1f);
  }

  public static ObjectAnimator generateTranslationXAnim(View target, int offset) {
    // Nine keyframes alternate between +offset and -offset and end at 0, so the view shakes and
    // returns to its resting position within 500 ms.
    return generateTranslationXAnim(target, offset, -offset, offset, -offset, offset, -offset, offset, -offset, 0);
  }

  public static ObjectAnimator generateTranslationXAnim(View target, float... values) {
    ObjectAnimator translationX = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, values);
    translationX.setDuration(500);
    return translationX;
  }

  /**
   * Same shake as generateTranslationXAnim, but repeating forever, so the caller has to cancel it
   * to stop it.
   */
  public static ObjectAnimator generateTranslationXInfiniteAnim(View target, int offset) {
    ObjectAnimator translationX = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, offset, -offset, offset, -offset, offset, -offset, offset, -offset, 0);
    translationX.setRepeatCount(ObjectAnimator.INFINITE);
    translationX.setDuration(500);
    return translationX;
  }

  public static ObjectAnimator generateTranslationYAnim(View target, float... values) {
    ObjectAnimator translationY = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, values);
    translationY.setDuration(500);
    return translationY;
  }

  /**
   * Slides the view through the given Y keyframes while fading it from invisible to opaque; both
   * last 1000 ms so they finish together.
   */
  public static AnimatorSet generateTranslationYAndAlphaAnim(View target, float... values) {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator translationYHide = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, values);
    translationYHide.setDuration(1000);
    ObjectAnimator alphaHide = ObjectAnimator.ofFloat(target, View.ALPHA, 0, 1);
    alphaHide.setDuration(1000);
    List<Animator> animators = new ArrayList<>(3);
    animators.add(translationYHide);
    animators.add(alphaHide);
    animatorSet.playTogether(animators);
    return animatorSet;
  }

  public static AnimatorSet generateTranslationYAndAlphaEndAnim(View target, float... values) {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator translationYHide = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, values);
    translationYHide.setDuration(2600);
    // Nine keyframes over 2600 ms give eight segments of 325 ms each: the view fades in during the
    // first segment, stays opaque, and fades out during the last one while it keeps moving.
    ObjectAnimator alphaHide = ObjectAnimator.ofFloat(target, View.ALPHA, 0, 1, 1, 1, 1, 1, 1, 1, 0);
    alphaHide.setDuration(2600);
    List<Animator> animators = new ArrayList<>(3);
    animators.add(translationYHide);
    animators.add(alphaHide);
    animatorSet.playTogether(animators);
    return animatorSet;
  }

  public static AnimatorSet generateTranslationAndAlphaAnim(View target, float x1, float x2, float y1, float y2) {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator translationYHide = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, y1, y2);
    translationYHide.setDuration(500);
    ObjectAnimator translationXHide = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, x1, x2);
    translationXHide.setDuration(500);
    ObjectAnimator alphaHide = ObjectAnimator.ofFloat(target, View.ALPHA, 0, 1);
    alphaHide.setDuration(500);
    List<Animator> animators = new ArrayList<>(3);
    animators.add(translationYHide);
    animators.add(translationXHide);
    animators.add(alphaHide);
    animatorSet.playTogether(animators);
    return animatorSet;
  }

  /**
   * Returns null for null or empty values. Duration grows with the number of keyframes at 200 ms
   * each, with a minimum of 600 ms: 2 values give 600 ms and 5 give 1000 ms.
   */
  public static AnimatorSet generateScaleAnim(View target, float... values) {
    AnimatorSet animSet = null;
    if (values != null && values.length != 0) {
      long duration = Math.max(values.length * 200, 600);
      animSet = generateScaleAnim(duration, target, values);
    }
    return animSet;
  }

  /**
   * The same keyframes drive both axes, so the view scales uniformly.
   */
  public static AnimatorSet generateScaleAnim(long duration, View target, float... values) {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, values);
    scaleX.setDuration(duration);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, values);
    scaleY.setDuration(duration);
    List<Animator> animators = new ArrayList<>(2);
    animators.add(scaleX);
    animators.add(scaleY);
    animatorSet.playTogether(animators);
    return animatorSet;
  }

  /**
   * Plays the two fades one after the other, so the total time is 300 + duration + 300 ms. The
   * view's visibility is not changed at the start; only the fade-out ends by setting it to GONE.
   */
  public static AnimatorSet generateToastAnim(final View target, long duration) {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator alphaToShow = ObjectAnimator.ofFloat(target, View.ALPHA, 0, 1);
    alphaToShow.setDuration(300);
    ObjectAnimator alphaToHide = ObjectAnimator.ofFloat(target, View.ALPHA, 1, 0);
    alphaToHide.setDuration(300);
    alphaToHide.setStartDelay(duration);
    alphaToHide.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        target.setVisibility(View.GONE);
      }
    });
    animatorSet.playSequentially(alphaToShow, alphaToHide);
    return animatorSet;
  }

  public static AnimatorSet generateRotateAndScaleAnim(View target, long duration,
      float beginScale, float endScale, float... rotateValues) {
    AnimatorSet animatorSet = new AnimatorSet();
    // Rotation follows the given keyframes, while scale moves linearly from beginScale to endScale
    // over the same duration.
    ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(target, View.ROTATION, rotateValues);
    rotateAnim.setDuration(duration);
    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, View.SCALE_X, beginScale, endScale);
    scaleXAnim.setDuration(duration);
    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, View.SCALE_Y, beginScale, endScale);
    scaleYAnim.setDuration(duration);

    List<Animator> xsAnimatorList = new ArrayList<>(3);
    xsAnimatorList.add(rotateAnim);
    xsAnimatorList.add(scaleXAnim);
    xsAnimatorList.add(scaleYAnim);
    animatorSet.playTogether(xsAnimatorList);
    return animatorSet;
  }

  public static AnimatorSet generateRotateAndScaleInfiniteAnim(View target, long duration,
      float... rotateValues) {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(target, View.ROTATION, rotateValues);
    rotateAnim.setDuration(duration);
    // Scale pulses from 1 up to 1.3 and back to 1 while the rotation runs through its keyframes.
    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, View.SCALE_X, 1f, 1.3f, 1f);
    scaleXAnim.setDuration(duration);
    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1f, 1.3f, 1f);
    scaleYAnim.setDuration(duration);

    List<Animator> xsAnimatorList = new ArrayList<>(3);
    xsAnimatorList.add(rotateAnim);
    xsAnimatorList.add(scaleXAnim);
    xsAnimatorList.add(scaleYAnim);
    animatorSet.playTogether(xsAnimatorList);
    return animatorSet;
  }

  public static AnimatorSet generateAlphaAndScaleAnim(View target, long duration, float begin,
      float end, float... scaleValue) {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(target, View.ALPHA, begin, end);
    alphaAnim.setDuration(duration);
    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, View.SCALE_X, scaleValue);
    scaleXAnim.setDuration(duration);
    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, View.SCALE_Y, scaleValue);
    scaleYAnim.setDuration(duration);

    List<Animator> xsAnimatorList = new ArrayList<>(3);
    xsAnimatorList.add(alphaAnim);
    xsAnimatorList.add(scaleXAnim);
    xsAnimatorList.add(scaleYAnim);
    animatorSet.playTogether(xsAnimatorList);
    return animatorSet;
  }

  public static ObjectAnimator generateRotateInfiniteAnim(View target, float begin, float end, long duration) {
    ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(target, View.ROTATION, begin, end);
    rotateAnim.setDuration(duration);
    // A linear interpolator keeps the turning speed constant, so the repeats join without the
    // slow-down at each loop boundary that the default easing would cause.
    Interpolator interpolator = new LinearInterpolator();
    rotateAnim.setInterpolator(interpolator);
    rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
    return rotateAnim;
  }

  public static ObjectAnimator generateRotateAnim(View target, float begin, float end,
      long duration) {
    ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(target, View.ROTATION, begin, end);
    rotateAnim.setDuration(duration);
    Interpolator interpolator = new LinearInterpolator();
    rotateAnim.setInterpolator(interpolator);
    return rotateAnim;
  }

  public static ObjectAnimator generateAlphaAnimator(View target, long duration, float... values) {
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, View.ALPHA, values);
    objectAnimator.setDuration(duration);
    return objectAnimator;
  }

  public static ObjectAnimator generateColorAnimator(Context context, @AnimatorRes int animatorRes,
      Object target) {
    // The cast requires the resource to inflate to an ObjectAnimator; an animator set or plain
    // ValueAnimator there would throw ClassCastException.
    ObjectAnimator objectAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context,
        animatorRes);
    objectAnimator.setTarget(target);
    // ArgbEvaluator interpolates each color channel separately, whereas the default integer
    // evaluator would step through the raw packed int and produce unrelated intermediate colors.
    objectAnimator.setEvaluator(new ArgbEvaluator());
    return objectAnimator;
  }

  /**
   * 根据数值动画改变布局高度
   */
  public static ValueAnimator generateHeightAnimator(final View targetView, int begin, int end,
      long duration) {
    // Height is not an animatable View property, so a ValueAnimator produces the integers and the
    // listener writes each one into the layout params.
    ValueAnimator valueAnimator = ValueAnimator.ofInt(begin, end);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int currentVal  = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        // Frames that arrive before the view has layout params are skipped instead of throwing.
        if (layoutParams == null) {
          return;
        }
        layoutParams.height = currentVal;
        // Re-setting the params is what asks for a new layout with the changed height.
        targetView.setLayoutParams(layoutParams);
      }
    });
    valueAnimator.setDuration(duration);
    return valueAnimator;
  }



  public static android.animation.AnimatorSet taskBtnAnimation(View view){
    // 属性动画
    android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();
    // Wobbles 30 degrees one way and then the other, while the view grows to 1.5 and shrinks back.
    ObjectAnimator rotate = ObjectAnimator.ofFloat(view, View.ROTATION, 30f, 0f, -30f, 0f);
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f, 1f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f, 1f);
    // A duration set on the AnimatorSet overrides the durations of all its children, so all three
    // parts run for 500 ms.
    animatorSet.setDuration(500);
    rotate.setRepeatMode(android.animation.ValueAnimator.REVERSE);
    scaleX.setRepeatMode(android.animation.ValueAnimator.REVERSE );
    scaleY.setRepeatMode(android.animation.ValueAnimator.REVERSE);

    rotate.setInterpolator(new LinearInterpolator());

    animatorSet.playTogether(rotate,scaleX,scaleY);
    // Started here as well as returned, so the caller gets a running animation.
    animatorSet.start();

    animatorSet.addListener(new android.animation.Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(android.animation.Animator animation) {
      }

      @Override
      public void onAnimationEnd(android.animation.Animator animation) {
      }

      @Override
      public void onAnimationCancel(android.animation.Animator animation) {

      }

      @Override
      public void onAnimationRepeat(android.animation.Animator animation) {

      }
    });
    return animatorSet;
  }

  /**
   * 红包动画
   */
  public static void redPacketAnimation(Context context,View button){

    android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();
    animatorSet.setDuration(1000);
    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(button,"scaleX",0,1);
    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(button,"scaleY",0,1);
    // Scales up from nothing while making one full turn around the vertical axis, all over the
    // set's 1000 ms.
    ObjectAnimator objectAnimator3  = ObjectAnimator.ofFloat(button,"rotationY",0,360);
    float density = context.getResources().getDisplayMetrics().density;
    // Camera distance is in pixels, so multiplying by density keeps the same perspective on every
    // screen density; a large distance stops the 3D flip from looking distorted as it turns.
    float cameraDis = 10000f * density;
    button.setCameraDistance(cameraDis);
    animatorSet.playTogether(objectAnimator1,objectAnimator2,objectAnimator3);
    animatorSet.start();
  }
  /**
   * 天使/皇冠 动画
   */
  public static android.animation.AnimatorSet angelCoronateHintAnim(View view) {
    android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();
    animatorSet.setDuration(1000);
    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view,"scaleX",0.5f,1.0f);
    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view,"scaleY",0.5f,1.0f);
    animatorSet.playTogether(objectAnimator1,objectAnimator2);
    return animatorSet;
  }

  public static ObjectAnimator smrzHandAnim(View view){
    // There are 31 keyframes: the first 16 bob between +20 and -20 and return to 0, and the other
    // 15 hold at 0. Over 1000 ms each step is about 33 ms, so the motion takes about 500 ms and
    // the hold about 500 ms.
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 20.0f, 15.0f, 10.0f, 0.0f, -10.0f, -15.0f, -20.0f, -15.0f, -10.0f, 0.0f, 10.0f, 15.0f,
        20.0f, 15.0f, 10.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
        0.0f, 0.0f);
    objectAnimator.setDuration(1000);
    objectAnimator.setInterpolator(new LinearInterpolator());
    // Reverse mode plays every other pass backwards. Two holds therefore meet for about 1 s of
    // rest, and the next two motion halves run back to back. The animation repeats until it is
    // cancelled.
    objectAnimator.setRepeatMode(android.animation.ValueAnimator.REVERSE);
    objectAnimator.setRepeatCount(android.animation.ValueAnimator.INFINITE);
    objectAnimator.start();
    return objectAnimator;
  }

}
