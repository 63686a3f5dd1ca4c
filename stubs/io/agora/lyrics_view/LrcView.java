// Stand-in for the Agora lyrics view (io.agora.lyrics_view, not served): shows the lyrics around the current time,
// the current line highlighted in the middle; without lyrics it shows the label. Dragging moves through the lines
// and reports the time under the middle to the seek listener.
package io.agora.lyrics_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class LrcView extends View {
    public interface OnLyricsSeekListener {
        void onProgressChanged(long progress);

        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private LrcData data;
    private String label = "暂无歌词";
    private OnLyricsSeekListener seekListener;
    private long time, totalDuration;
    private int current = -1;
    private float dragOffset, downY;
    private boolean dragging;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        lineHeight = paint.getTextSize() * 2;
    }

    public void setSeekListener(OnLyricsSeekListener listener) {
        seekListener = listener;
    }

    public void setLrcData(LrcData data) {
        this.data = data;
        current = lineAt(time);
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setTotalDuration(long duration) {
        totalDuration = duration;
    }

    public void reset() {
        data = null;
        time = 0;
        current = -1;
        dragOffset = 0;
        invalidate();
    }

    public void updateTime(long time) {
        if (dragging) return;
        this.time = totalDuration > 0 ? Math.min(time, totalDuration) : time;
        int line = lineAt(this.time);
        if (line != current) {
            current = line;
            invalidate();
        }
    }

    private boolean hasLines() {
        return data != null && !data.lines.isEmpty();
    }

    private int lineAt(long time) {
        if (!hasLines()) return -1;
        int line = 0;
        for (int i = 0; i < data.lines.size() && data.lines.get(i).start <= time; i++) line = i;
        return line;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        if (!hasLines()) {
            paint.setColor(Color.WHITE);
            canvas.drawText(TextUtils.isEmpty(label) ? "" : label, getWidth() / 2f, centerY, paint);
            return;
        }
        int middle = Math.max(current, 0);
        for (int i = 0; i < data.lines.size(); i++) {
            float y = centerY + (i - middle) * lineHeight - dragOffset;
            if (y < -lineHeight || y > getHeight() + lineHeight) continue;
            paint.setColor(i == current && !dragging ? Color.YELLOW : Color.WHITE);
            String text = TextUtils.ellipsize(data.lines.get(i).text, new android.text.TextPaint(paint), getWidth(), TextUtils.TruncateAt.END).toString();
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasLines() || seekListener == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > lineHeight / 4) {
                    dragging = true;
                    seekListener.onStartTrackingTouch();
                }
                if (dragging) {
                    dragOffset = downY - event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    int line = Math.max(0, Math.min(data.lines.size() - 1, Math.max(current, 0) + Math.round(dragOffset / lineHeight)));
                    dragging = false;
                    dragOffset = 0;
                    time = data.lines.get(line).start;
                    current = line;
                    seekListener.onProgressChanged(time);
                    seekListener.onStopTrackingTouch();
                    invalidate();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
