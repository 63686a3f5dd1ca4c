/*
 * Measures to a 50 by 30 dp default, paints a rounded track in one of two colours chosen by
 * opened, and sets the white knob at the matching end. A click reads opened to choose between
 * toggleToOn and toggleToOff, so the listener is told about the state last passed to setOpened.
 */
package com.dorrato.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A drawn on/off switch. A tap does not flip it: it asks the listener to turn it on or off, and
 * the owner then shows the real state with setOpened.
 */
public class PerSwitchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public interface OnStateChangedListener {
        void toggleToOn(PerSwitchView view);

        void toggleToOff(PerSwitchView view);
    }

    public PerSwitchView(Context context) {
        this(context, null);
    }

    public PerSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> {
            // Without a listener, a tap does nothing.
            if (listener == null) {
                return;
            }
            if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        });
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the dp default unless the parent fixes the size or caps it lower; at
        // density 2.0 the default is 100 by 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        rect.set(left, top, left + w, top + h);
        paint.setColor(opened ? Color.parseColor("#4CD964") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        // Knob radius is half the height less one fifteenth of it: h = 60 gives 30 − 4 = 26,
        // leaving a 4 px rim of track.
        float radius = h / 2 - h / 15;
        // The centre sits h/2 in from the chosen end so the knob lines up with the round cap: w =
        // 100, h = 60, left = 0 gives 70 when opened and 30 when not.
        float cx = opened ? left + w - h / 2 : left + h / 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + h / 2, radius, paint);
    }
}
