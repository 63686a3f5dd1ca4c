/*
 * Draws eight rounded cells around the edge of a 3x3 grid, leaving the middle empty, with one cell
 * lit and each cell labelled by ActivitysHelper. startRolling posts the step runnable, which
 * lights the next cell every STEP_TIME ms and reposts itself until the lit cell equals stopIndex,
 * then reports onStop. setStop only counts while rolling, and startRolling clears any earlier
 * target, so the caller must start first and choose the cell afterwards.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenrora.quqianshou.util.ActivitysHelper;

/**
 * The talent draw: eight cells around a 3x3 grid, one lit. startRolling moves the light round; setStop lets it run
 * on to the given cell, where it stops.
 */
public class LuckView extends View {
    public interface LuckViewListener {
        void onStart();

        void onStop(int index);
    }

    private static final int CELLS = 8;
    /**
     * A full lap of the eight cells takes 800 ms.
     */
    private static final long STEP_TIME = 100L;
    /** Cell positions (column, row) clockwise from the top left. */
    private static final int[][] GRID = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}, {1, 2}, {0, 2}, {0, 1}};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();
    private LuckViewListener listener;
    /**
     * -1 leaves every cell unlit until the first step makes it 0; after a stop it stays on that
     * cell, so the next roll starts from the cell after it.
     */
    private int current = -1;
    /**
     * -1 never equals a cell index, so the light keeps circling until setStop gives a target.
     */
    private int stopIndex = -1;
    private boolean rolling;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % CELLS;
            invalidate();
            // Checked only after moving: with cell 3 lit and setStop(3), the light passes all
            // eight cells again before it stops on 3.
            if (current == stopIndex) {
                rolling = false;
                if (listener != null) {
                    listener.onStop(stopIndex);
                }
            } else {
                postDelayed(this, STEP_TIME);
            }
        }
    };

    public LuckView(Context context) {
        this(context, null);
    }

    public LuckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
    }

    public void setLuckViewListener(LuckViewListener listener) {
        this.listener = listener;
    }

    public void startRolling() {
        // Keeps a single step chain; a second post would move the light twice per step.
        if (rolling) {
            return;
        }
        rolling = true;
        stopIndex = -1;
        post(step);
        if (listener != null) {
            listener.onStart();
        }
    }

    /** Stops at the given cell once the light reaches it. */
    public void setStop(int index) {
        if (rolling) {
            // Negative indexes become 0 and larger ones wrap, so setStop(9) stops on cell 1.
            stopIndex = Math.max(0, index) % CELLS;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending step so the loop ends with the view; no onStop is sent for it.
        removeCallbacks(step);
        rolling = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f, h = getHeight() / 3f, gap = w * 0.05f;
        for (int i = 0; i < CELLS; i++) {
            cell.set(GRID[i][0] * w + gap, GRID[i][1] * h + gap, (GRID[i][0] + 1) * w - gap, (GRID[i][1] + 1) * h - gap);
            paint.setColor(i == current ? Color.parseColor("#FFD23C") : Color.parseColor("#FFF3E0"));
            canvas.drawRoundRect(cell, gap * 2, gap * 2, paint);
            // Labels are numbered from 1, so cell 0 shows result 1, while onStop reports 0-based
            // cells.
            String label = ActivitysHelper.INSTANCE.getLuckResultStr(i + 1);
            if (label != null) {
                paint.setColor(Color.parseColor("#1A1B1C"));
                // ascent is negative, so subtracting half of descent plus ascent moves the
                // baseline down far enough to centre the text vertically.
                canvas.drawText(label, cell.centerX(), cell.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }
    }
}
