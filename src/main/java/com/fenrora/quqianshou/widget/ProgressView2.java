/*
 * Draws a yellow ring, 6dp thick, that fits inside a 167dp square at the view's top-left.
 * updateAngel stores an angle and asks for a redraw.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenrora.commonlibrary.utils.FormatUtil;

public class ProgressView2 extends View {
    private Paint mPaint;
    private RectF mRectF;
    private float sweepAngle;
    private int size;   //167dp
    /**
     * Half the stroke width. A stroke is centred on its path, so shrinking the radius by this much
     * keeps the outer edge inside the square.
     */
    private int size1;   //3dp

    public ProgressView2(Context context) {
        this(context, null);
    }

    public ProgressView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#FFEA5A"));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(FormatUtil.Dp2Px(context, 6));

        size = FormatUtil.Dp2Px(context, 167);
        size1 = FormatUtil.Dp2Px(context, 3);
        mRectF = new RectF(size1, size1, size, size);
    }

    public void updateAngel(float angel) {
        sweepAngle = angel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int layerId = canvas.saveLayer(0, 0, size, size,
                null, Canvas.ALL_SAVE_FLAG);
        // The centre is at size/2 (integer division) and the radius is size/2 minus size1. For
        // example, if size is 501 px and size1 is 9 px, the radius is 241 and the 18 px stroke
        // spans 232 to 250, just touching the square's edge.
        canvas.drawCircle(size/2,size/2,size/2-size1, mPaint);
        /*** 恢复画布  */
        canvas.restoreToCount(layerId);
    }

}
