/*
 * A ConstraintLayout that picks its own background on every measure pass. When the shadow mode is
 * on, it paints a rounded rectangle with a vertical gradient fill, a drop shadow and a 1dp border
 * into a bitmap sized to the view. Otherwise mTag chooses between a rounded colour drawable, a
 * drawable resource or a given Drawable, with a fixed resource as the default. The setters only
 * store state, so a change shows on the next measure pass.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.R;

public class ShaderConstraintLayout extends ConstraintLayout {

    /**
     * Values for mTag naming which non-shadow background onMeasure applies.
     */
    public static final int TAG_MODEL_WORKER = 1;

    public static final int TAG_DRAWABLE_RES = 2;

    public static final int TAG_DRAWABLE_BG = 3;

    private int width, height;
    private int[]   mColors;
    private float[] mPositions;
    private int     mBorderColor;
    private int     mShadowColor;

    private int     mFillColor;       // 填充颜色
    private int     mRadius;          // 图形弧度
    private int     mStrokeBorderColor;   // 边框颜色
    private int     mStrokeBorderWidth;   // 边框宽度
    private int     mDrawableRes;
    private Drawable mDrawable;

    /**
     * When true, onMeasure ignores mTag and draws the shadow bitmap instead.
     */
    private boolean isNeed = false;
    /**
     * Starts at 0, which matches no constant and selects the default resource background.
     */
    private int     mTag;


    public ShaderConstraintLayout(Context context) {
        this(context, null);
    }

    public ShaderConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShaderConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The background is rebuilt here so the shadow bitmap always matches the measured size; a
        // new bitmap is allocated on each measure while shadow mode is on.
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        if (isNeed) {
            // Corners are 10dp and the shadow blur is 4dp, both converted to pixels.
            Bitmap bitmap = createShadowBitmap(width, height, FormatUtil.Dp2Px(getContext(), 10),
                    FormatUtil.Dp2Px(getContext(), 4), mShadowColor, mBorderColor, mColors, mPositions);
            setBackground(new BitmapDrawable(getResources(), bitmap));
        } else {
            if (mTag == TAG_MODEL_WORKER) {
                setBackground(ZYRoundDrawable.backGroundColor(mFillColor)
                        .setAllRoundDp(mRadius)
                        .setFrameColor(mStrokeBorderColor)
                        .setStrokeWidthDp(mStrokeBorderWidth)
                        .build());
            } else if (mTag == TAG_DRAWABLE_RES) {
                setBackgroundResource(mDrawableRes);
            } else if (mTag == TAG_DRAWABLE_BG) {
                setBackground(mDrawable);
            } else {
                setBackgroundResource(R.drawable.bg_room_msg_qp);
            }
        }
    }

    /**
     * Arrays go straight to LinearGradient, so colors needs at least two entries and positions
     * must be null or the same length.
     */
    public void setBgColor(int[] mColors, float[] mPositions, int mBorderColor, int mShadowColor, boolean isNeed) {
        this.mColors = mColors;
        this.mPositions = mPositions;
        this.mBorderColor = mBorderColor;
        this.mShadowColor = mShadowColor;
        this.isNeed = isNeed;
    }

    /**
     * Only switches off shadow mode; mTag keeps its last value, so the last background type set is
     * the one that comes back.
     */
    public void setBackGroundData() {
        this.isNeed = false;
    }

    public void setBackGroundData(int mDrawableRes) {
        this.isNeed = false;
        this.mTag = TAG_DRAWABLE_RES;
        this.mDrawableRes = mDrawableRes;
    }

    public void setBackGroundData(Drawable drawable) {
        this.isNeed = false;
        this.mTag = TAG_DRAWABLE_BG;
        this.mDrawable = drawable;
    }

    public void setBackGroundData(int mFillColor, int mStrokeBorderColor, int mStrokeBorderWidth, int mRadius) {
        this.isNeed = false;
        this.mTag = TAG_MODEL_WORKER;
        this.mFillColor = mFillColor;
        this.mStrokeBorderColor = mStrokeBorderColor;
        // Width and radius are stored already converted from dp to pixels.
        this.mStrokeBorderWidth = FormatUtil.Dp2Px(getContext(), mStrokeBorderWidth);
        this.mRadius = FormatUtil.Dp2Px(getContext(), mRadius);
    }

    private Bitmap createShadowBitmap(int width, int height, float cornerRadius,
                                      float shadowRadius, int shadowColor, int borderColor, int[] colors, float[] positions) {

        /**
         * 关闭硬件加速
         */
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        // The minimum of 1 keeps createBitmap from getting a zero size before the first real
        // measure.
        Bitmap output = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Insetting by shadowRadius leaves room for the blur: with a 200px-wide view and an 8px
        // shadow the shape spans 8 to 192.
        RectF shadowRect = new RectF(
                shadowRadius,
                shadowRadius,
                width - shadowRadius,
                height - shadowRadius);

        Paint centerPain = new Paint();
        centerPain.setAntiAlias(true);
        centerPain.setStrokeWidth(FormatUtil.Dp2Px(getContext(), 1));
        centerPain.setStyle(Paint.Style.FILL_AND_STROKE);
        if (!isInEditMode()) {
            // Skipped in the layout editor preview, where the shadow layer is not drawn.
            centerPain.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        }

        // A vertical gradient from 2×shadowRadius down to height minus 2×shadowRadius; CLAMP
        // repeats the end colours beyond those limits.
        LinearGradient mLinearGradient = new LinearGradient(shadowRadius * 2,
                shadowRadius * 2,
                shadowRadius * 2,
                height - shadowRadius * 2,
                colors,
                positions,
                Shader.TileMode.CLAMP);

        centerPain.setShader(mLinearGradient);

        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, centerPain);

        //描边
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(FormatUtil.Dp2Px(getContext(), 1));
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        // The border is drawn over the same rectangle after the fill so it sits on top of the
        // gradient.
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, paint);
        return output;
    }
}
