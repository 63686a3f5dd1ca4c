/*
 * Custom view that draws a red packet icon centered in its measured box. The single style draws
 * one bitmap; the multiple style draws a slightly rotated copy, shifted up and left, behind an
 * upright copy so the icons look stacked. The style comes from the first attribute of the
 * SmallRedPacketView styleable, or from setImageStyle, which redraws the view.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenrora.quqianshou.R;

/**
 * 自定义红包图标控件
 */
public class SmallRedPacketView extends View {

    public static final int IMAGE_STYLE_SINGLE = 0x00;
    public static final int IMAGE_STYLE_MULTIPLE = 0x01;

    /**
     * Decoded as a field initializer, which runs after the superclass constructor and before
     * initView, so initView can read the bitmap's size.
     */
    private Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_color_red_big_pocket);
    private Paint mPaint;

    private int mImageStyle;
    private int mWidth;
    private int mHeight;
    private Matrix matrix = new Matrix();

    public SmallRedPacketView(Context context) {
        this(context, null);
    }

    public SmallRedPacketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallRedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmallRedPacketView);
        // Any value other than IMAGE_STYLE_SINGLE ends up in the stacked drawing in onDraw,
        // because that branch also handles default.
        mImageStyle = ta.getInt(0, IMAGE_STYLE_SINGLE);
        ta.recycle();
        initView();
    }

    private void initView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        int x = mBitmap.getWidth() / 2;
        int y = mBitmap.getHeight() / 2;
        // Rotates by -8 degrees about the bitmap's center: move the center to the origin, rotate,
        // then move it back.
        matrix.postTranslate(-x, -y);
        matrix.postRotate(-8);
        matrix.postTranslate(x, y);
    }

    public void setImageStyle(int imageStyle) {
        this.mImageStyle = imageStyle;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centers the bitmap; for example, a 200 px wide view with a 120 px bitmap gives rectLeft
        // 40. A view smaller than the bitmap gives a negative offset, and the image is clipped on
        // both sides.
        int rectLeft = (mWidth - mBitmap.getWidth()) / 2;
        int rectTop = (mHeight - mBitmap.getHeight()) / 2;

        switch (mImageStyle) {
            case IMAGE_STYLE_SINGLE:
                canvas.drawBitmap(mBitmap, rectLeft, rectTop, mPaint);
                break;
            case IMAGE_STYLE_MULTIPLE:
            default:
                canvas.translate(rectLeft, rectTop);
                // save and restore confine the extra -4, -4 shift to the rotated back copy, so the
                // upright copy is drawn at the centered origin.
                canvas.save();
                canvas.translate(-4, -4);
                canvas.drawBitmap(mBitmap, matrix, mPaint);
                canvas.restore();
                canvas.drawBitmap(mBitmap, 0, 0, mPaint);
                break;
        }

    }
}
