/*
 * Draws a transparent overlay that plays a gift shower lasting about eight seconds. initView
 * inflates one layout holding three fixed groups of images, and updateView then animates them: the
 * first two groups pulse in scale in opposite phase, and the eight images of the third group drop
 * down one after another. updateView also fills parentView with randomly chosen gift icons in
 * three columns, which fall from above the screen while spinning. clearAnimator empties parentView
 * and runs again when the view leaves its window.
 */
package com.fenrora.quqianshou.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;
import java.util.Random;

public class GiftAfterView extends RelativeLayout {

    private static final String TAG = "RedPacketView";

    /**
     * Kept from initView and used for every later inflate, dp conversion and image load.
     */
    private Context mContext;

    /**
     * Filled once in initView with five, five and eight images. The count of eight in the third
     * list sets the highest index that updateView may pass to showExtra.
     */
    private ArrayList<ImageView> ivList1, ivList2,ivList3;

    /**
     * Holds only the gift icons spawned by updateView. Child i lines up with entry i of yList
     * because updateView clears this container before it adds anything.
     */
    private RelativeLayout parentView;
    /**
     * Screen size in pixels, read once at construction. It sets the drop distances and the
     * horizontal positions of the columns.
     */
    private int windowWidth, windowHeight;

    /**
     * Rebuilt on each updateView call, with one entry added for each spawned gift. Only yList is
     * read back, to offset each gift's fall.
     */
    private ArrayList<Integer> xList, yList;
    /**
     * Scratch values, reassigned for each spawned gift inside the loop.
     */
    private int lastXMargin, lastYMargin;


    public GiftAfterView(Context context) {
        super(context);
        initView(context);
    }

    public GiftAfterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftAfterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        ivList1 = new ArrayList<>();
        ivList2 = new ArrayList<>();
        ivList3 = new ArrayList<>();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;

        // Inflated with attachToRoot false and then added by hand at the end, so every
        // findViewById lookup runs on the inflated tree before it joins this view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_gift_after, this, false);
        parentView = view.findViewById(R.id.parentView);
        ImageView iv1 = view.findViewById(R.id.iv1);
        ImageView iv2 = view.findViewById(R.id.iv2);
        ImageView iv3 = view.findViewById(R.id.iv3);
        ImageView iv4 = view.findViewById(R.id.iv4);
        ImageView iv5 = view.findViewById(R.id.iv5);
        ImageView iv6 = view.findViewById(R.id.iv6);
        ImageView iv7 = view.findViewById(R.id.iv7);
        ImageView iv8 = view.findViewById(R.id.iv8);
        ImageView iv9 = view.findViewById(R.id.iv9);
        ImageView iv10 = view.findViewById(R.id.iv10);
        ImageView iv11 = view.findViewById(R.id.iv11);
        ImageView iv12 = view.findViewById(R.id.iv12);
        ImageView iv13 = view.findViewById(R.id.iv13);
        ImageView iv14 = view.findViewById(R.id.iv14);

        ImageView iv21 = view.findViewById(R.id.iv21);
        ImageView iv22 = view.findViewById(R.id.iv22);
        ImageView iv23 = view.findViewById(R.id.iv23);
        ImageView iv24 = view.findViewById(R.id.iv24);


        ivList1.add(iv1);
        ivList1.add(iv2);
        ivList1.add(iv3);
        ivList1.add(iv4);
        ivList1.add(iv5);

        ivList2.add(iv6);
        ivList2.add(iv7);
        ivList2.add(iv8);
        ivList2.add(iv9);
        ivList2.add(iv10);

        ivList3.add(iv11);
        ivList3.add(iv12);
        ivList3.add(iv13);
        ivList3.add(iv14);
        ivList3.add(iv21);
        ivList3.add(iv22);
        ivList3.add(iv23);
        ivList3.add(iv24);

        addView(view);
    }

    /**
     * Drops image index of ivList3 from 100dp above its place to windowHeight below it over 1.5 s,
     * after a delay of time ms. The image shows only while it moves. index must be between 0 and
     * 7.
     */
    private void showExtra(int index, long time) {
        ImageView imageView = ivList3.get(index);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(imageView, "translationY", -FormatUtil.Dp2Px(mContext, 100), windowHeight);
        translationY.setDuration(1500);
        translationY.setInterpolator(new LinearInterpolator());
        translationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        translationY.setStartDelay(time);
        translationY.start();
    }

    //duration  获取动画时长
    public int updateView(int count, ArrayList<Gift> giftList) {
        // Shows the overlay on a fully transparent background, then removes the gifts left from
        // the last run so the child indexes start at zero again.
        setVisibility(VISIBLE);
        setBackgroundColor(Color.parseColor("#00000000"));
        parentView.removeAllViews();

        xList = new ArrayList<>();
        yList = new ArrayList<>();
        lastYMargin = 0;
        // If any animation fails to set up, the message is logged and the gift shower below still
        // runs.
        try {
            for (ImageView iv : ivList1) {
                // There are 21 keyframes over 8000 ms, so each grow or shrink step lasts 400 ms.
                // This group starts and ends at scale 0, while ivList2 starts and ends at 1, so
                // the two groups blink in turn.
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(iv, "scaleY", 0.0f,1f,0f,1f,0f, 1f,0f,1f,0f, 1f,0f,1f,0f, 1f,0f,1f,0f,1f,0f,1f,0f);
                anim1.setDuration(8000);
                anim1.setInterpolator(new LinearInterpolator());
                anim1.start();

                ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv, "scaleX", 0.0f,1f,0f,1f,0f, 1f,0f,1f,0f, 1f,0f,1f,0f, 1f,0f,1f,0f,1f,0f,1f,0f);
                anim2.setDuration(8000);
                anim2.setInterpolator(new LinearInterpolator());
                anim2.start();
            }
            for (ImageView iv : ivList2) {
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(iv, "scaleY", 1f, 0f,1f,0f,1f,0f,1f,0f,1f,0f,1f,0f,1f,0f,1f,0f,1f,0f,1f,0f,1f);
                anim1.setDuration(8000);
                anim1.setInterpolator(new LinearInterpolator());
                anim1.start();

                ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv, "scaleX", 1f, 0f,1f,0f,1f,0f,1f,0f,1f, 0f,1f,0f,1f,0f,1f,0f,1f,0f,1f,0f,1f);
                anim2.setDuration(8000);
                anim2.setInterpolator(new LinearInterpolator());
                anim2.start();
            }
            // The delays run from 1000 ms to 6200 ms. The last drop ends at 7700 ms, before the
            // 8000 ms that updateView returns.
            showExtra(0, 1000);
            showExtra(1, 1800);
            showExtra(2, 2500);

            showExtra(3, 3500);
            showExtra(4, 4000);
            showExtra(5, 4800);
            showExtra(6, 5500);
            showExtra(7, 6200);
        } catch (Exception e) {
            Log.d(TAG, "updateView: "+e.getMessage());
        }


        Random random = new Random();
        int itemWidth = FormatUtil.Dp2Px(mContext, 125);
        int strideYDistance = FormatUtil.Dp2Px(mContext, 100);
        int randomYRangeDistance = FormatUtil.Dp2Px(mContext, 64);
        int leftSideDistance = FormatUtil.Dp2Px(mContext, 20);
        int centerSideDistance = FormatUtil.Dp2Px(mContext, 50);
        // Sets how many gifts share one vertical tier. For example, a 1080 px wide screen at
        // density 3 gives itemWidth 375 px and maxXCount 2.
        int maxXCount = windowWidth / itemWidth;

        for (int i = 0; i < count; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_after, null);
            ImageView iv = view.findViewById(R.id.iv_red_pk);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            // Adds a random 0 to 64dp to the tier offset. In that example, gift i = 5 sits in tier
            // 5/2 = 2, so its offset is 200dp (600 px) plus up to about 191 px.
            lastYMargin = random.nextInt(randomYRangeDistance) + i / maxXCount * strideYDistance;
            // Gifts take turns among three columns. Column 0 hugs the left edge with up to 20dp of
            // margin. Column 1 sits centred, shifted left or right by up to 50dp. Column 2 hugs
            // the right edge.
            switch (i % 3) {
                case 0:
                    params.addRule(ALIGN_PARENT_BOTTOM);
                    params.leftMargin = random.nextInt(leftSideDistance);
                    break;
                case 1:
                    if (random.nextInt(10) % 2 == 0) {
                        params.leftMargin = (windowWidth / 2 - itemWidth / 2) - random.nextInt(centerSideDistance);
                    } else {
                        params.leftMargin = (windowWidth / 2 - itemWidth / 2) + random.nextInt(centerSideDistance);
                    }
                    params.addRule(ALIGN_PARENT_BOTTOM);
                    break;
                case 2:
                    params.addRule(ALIGN_PARENT_BOTTOM);
                    params.addRule(ALIGN_PARENT_RIGHT);
                    params.rightMargin = random.nextInt(leftSideDistance);
                    break;
                default:
                    break;
            }
            view.setLayoutParams(params);
            // Picks a random gift for each icon, so gifts can repeat. giftList must not be empty,
            // because Random.nextInt throws when its bound is zero.
            Gift redPacketBean = giftList.get(random.nextInt(giftList.size()));
            ImageUtil.showGiftImg(mContext, redPacketBean.getImg(), iv,false);
            xList.add(lastXMargin);
            yList.add(lastYMargin);
            parentView.addView(view);
        }
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View child = parentView.getChildAt(i);
            // Each gift falls for 7000 to 7999 ms, so the gifts drift out of step with each other.
            long duration10 = random.nextInt(1000) + 7000;
            // Subtracting the gift's offset from both ends makes higher tiers start further above
            // the screen. Every gift travels the same distance, windowHeight plus 2500dp.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(child, "translationY", 0 - windowHeight - yList.get(i), FormatUtil.Dp2Px(mContext, 2500) - yList.get(i));
            // Spins through one to almost two full turns, chosen at random, over the same time as
            // the fall.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(child, "rotation", 0, 360 + random.nextInt(360));
            translationY.setDuration(duration10);
            rotation.setDuration(duration10);
            translationY.setInterpolator(new LinearInterpolator());
            rotation.setInterpolator(new LinearInterpolator());
            translationY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Hides the gift once its fall ends. The view stays in parentView until the
                    // next updateView or clearAnimator call.
                    child.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            translationY.start();
            rotation.start();
        }
        // Returns a fixed total time in ms, matching the 8000 ms scale animations, so the caller
        // knows when the effect is over.
        return 8000;
    }


    /**
     * Clears any view Animation on the pulsing images and on the spawned gifts, then removes every
     * gift from parentView. Any exception is swallowed.
     */
    public void clearAnimator() {
        try {
            for (ImageView iv : ivList1) {
                if (iv.getAnimation() != null) {
                    iv.clearAnimation();
                }
            }
            for (ImageView iv : ivList2) {
                if (iv.getAnimation() != null) {
                    iv.clearAnimation();
                }
            }
            for (ImageView iv : ivList2) {
                if (iv.getAnimation() != null) {
                    iv.clearAnimation();
                }
            }
            for (int i = 0; i < parentView.getChildCount(); i++) {
                View child = parentView.getChildAt(i);
                if (child.getAnimation() != null) {
                    child.clearAnimation();
                }
            }
            parentView.removeAllViews();
        } catch (Exception e) {
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs the cleanup whenever the view leaves its window, so spawned gifts are not kept
        // after detach.
        clearAnimator();
    }
}
