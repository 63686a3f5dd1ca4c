/*
 * Draws a light grey full ring as the track, then a red arc over it whose sweep is value/100 of
 * 360 degrees, starting at the top. setValue clamps the value and triggers a redraw.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled clockwise from the top in proportion to a value out of 100. */
public class CircleProgress extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 4dp wide, converted to pixels by the screen density.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
    }

    public void setValue(int value) {
        // Clamps into 0..100, so 150 becomes 100 and -5 becomes 0.
        this.value = Math.max(0, Math.min(MAX, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke so the ring's outer edge is not clipped at the view
        // bounds.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.parseColor("#E5E6EB"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FF3C44"));
        // -90 degrees is the top; for example a value of 25 sweeps 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360f * value / MAX, false, paint);
    }
}
