// Stand-in for zyyoona7 WheelView (com.zyyoona7.wheel, not served): a vertical picker wheel. It shows visibleItems
// rows around the selected one, scrolls by drag and fling, snaps to a row and reports the newly selected item.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {
    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocity;
    private List<T> data = new ArrayList<>();
    private OnItemSelectedListener<T> listener;
    private int visibleItems = 5, selected, normalColor = Color.GRAY, selectedColor = Color.BLACK;
    private float lineSpacing, boundaryMargin, dividerHeight = 1;
    private boolean showDivider, resetSelectedPosition;
    private float offset, lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, 15));
    }

    private float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    public void setTextSize(float textSize, boolean isSp) {
        paint.setTextSize(isSp ? px(TypedValue.COMPLEX_UNIT_SP, textSize) : textSize);
        requestLayout();
    }

    public void setTextBoundaryMargin(float margin, boolean isDp) {
        boundaryMargin = isDp ? px(TypedValue.COMPLEX_UNIT_DIP, margin) : margin;
        invalidate();
    }

    public void setDividerHeight(float height, boolean isDp) {
        dividerHeight = isDp ? px(TypedValue.COMPLEX_UNIT_DIP, height) : height;
        invalidate();
    }

    public void setNormalItemTextColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedColor = color;
        invalidate();
    }

    /**
     * Any count of at least 1 is kept as given, so 4 makes the view four rows tall; the library
     * turns an even count into the next odd one (4 becomes 5).
     */
    public void setVisibleItems(int visibleItems) {
        this.visibleItems = Math.max(1, visibleItems);
        requestLayout();
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        invalidate();
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        requestLayout();
    }

    public void setResetSelectedPosition(boolean reset) {
        resetSelectedPosition = reset;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        scroller.forceFinished(true);
        selected = resetSelectedPosition ? 0 : Math.max(0, Math.min(selected, this.data.size() - 1));
        offset = selected * itemHeight();
        invalidate();
    }

    public T getSelectedItemData() {
        return selected >= 0 && selected < data.size() ? data.get(selected) : null;
    }

    private float itemHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent + lineSpacing;
    }

    private String text(T item) {
        return item instanceof IWheelEntity ? ((IWheelEntity) item).getWheelText() : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Rows are drawn flat, each one centred horizontally with the same paint; this stub has none
     * of the curved 3D look that the library can draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float item = itemHeight(), centerY = getHeight() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + i * item - offset;
            if (y < -item || y > getHeight() + item) continue;
            paint.setColor(i == selected ? selectedColor : normalColor);
            canvas.drawText(text(data.get(i)), getWidth() / 2f, y + baseline, paint);
        }
        if (showDivider) {
            paint.setColor(normalColor);
            paint.setStrokeWidth(dividerHeight);
            canvas.drawLine(boundaryMargin, centerY - item / 2, getWidth() - boundaryMargin, centerY - item / 2, paint);
            canvas.drawLine(boundaryMargin, centerY + item / 2, getWidth() - boundaryMargin, centerY + item / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return false;
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = clamp(offset + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                float item = itemHeight();
                // Instead of a Scroller fling, the release speed moves the target by a quarter of
                // its px/s value before the snap. Offset 100, row height 40 and an upward 400 px/s
                // (yVelocity -400) give 100 + 100 = 200, which is row 5, reached in 300 ms.
                float target = clamp(Math.round(clamp(offset - velocity.getYVelocity() / 4) / item) * item);
                scroller.startScroll(0, (int) offset, 0, (int) (target - offset), 300);
                velocity.recycle();
                velocity = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                postInvalidateOnAnimation();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float clamp(float value) {
        return Math.max(0, Math.min(value, (data.size() - 1) * itemHeight()));
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) return;
        offset = scroller.getCurrY();
        if (scroller.isFinished()) {
            int position = Math.round(offset / itemHeight());
            offset = position * itemHeight();
            if (position != selected) {
                selected = position;
                if (listener != null) listener.onItemSelected(this, data.get(position), position);
            }
        }
        postInvalidateOnAnimation();
    }
}
