/*
 * Custom view that draws a fixed 270° green ring segment in a 56dp square, rotated by the value
 * passed to updateProgress. Each update stores the value and invalidates the view to redraw.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenrora.commonlibrary.utils.FormatUtil;

public class RoomTaskProgressView extends View {
    Context mContext;
    Paint mPaint1, mPaint2;
    RectF mRectF;
    int size;
    private int mProgress;

    public RoomTaskProgressView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public RoomTaskProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public RoomTaskProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();

    }

    private void init() {
        mPaint1 = new Paint();
        mPaint2 = new Paint();
        mPaint1.setColor(Color.parseColor("#21245F"));
        mPaint2.setColor(Color.parseColor("#41EC89"));
        mPaint2.setStyle(Paint.Style.STROKE);
        // The arc's bounds use this fixed size, not the view's measured size.
        size = FormatUtil.Dp2Px(mContext, 56);
        mPaint2.setStrokeWidth(FormatUtil.Dp2Px(mContext, 3));
        mPaint2.setAntiAlias(true);
        mRectF = new RectF(0, 0, size, size);
    }

    public void updateProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Canvas angles start at 3 o'clock and grow clockwise, so subtracting 90 puts progress 0
        // at 12 o'clock, and progress 90 starts at 3 o'clock. The sweep stays 270°, so progress
        // moves where the gap sits rather than how long the arc is. useCenter false draws an open
        // stroke.
        canvas.drawArc(mRectF, mProgress - 90, 270, false, mPaint2);
    }
}
