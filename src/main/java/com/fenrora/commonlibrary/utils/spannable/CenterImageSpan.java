/*
 * Sizes and places one drawable for a span of text. getSize reports the span's width and widens
 * the line's font metrics when the drawable is taller than the text. draw then computes the same
 * width and height, places the drawable by its alignment and, when text is visible, draws the text
 * centred on it. Both methods measure through textPaint, so a set text size applies to width and
 * height alike.
 */
package com.fenrora.commonlibrary.utils.spannable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * Draws a drawable in place of the text it covers, aligned to the line. With setTextVisibility
 * the drawable becomes a background behind that text, and the text is drawn over it.
 */
public class CenterImageSpan extends ReplacementSpan {

    public enum Align {
        CENTER, BASELINE, BOTTOM
    }

    private final Drawable mDrawable;
    private int mWidth;
    private int mHeight;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mTextSize;
    private boolean mTextVisibility;
    private Align mAlign = Align.CENTER;

    public CenterImageSpan(Drawable drawable) {
        mDrawable = drawable;
        Rect bounds = drawable.getBounds();
        // Empty bounds store 0, which means the drawable's intrinsic size is used.
        mWidth = bounds.isEmpty() ? 0 : bounds.width();
        mHeight = bounds.isEmpty() ? 0 : bounds.height();
    }

    /**
     * A width of -1 follows the covered text (plus padding); 0 takes the drawable's own size.
     * The same goes for height, which for -1 follows the text's line height.
     */
    public CenterImageSpan setDrawableSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public CenterImageSpan setPaddingHorizontal(int left, int right) {
        mPaddingLeft = left;
        mPaddingRight = right;
        return this;
    }

    public CenterImageSpan setAlign(Align align) {
        mAlign = align;
        return this;
    }

    /**
     * The size in pixels of the text drawn over the drawable.
     */
    public CenterImageSpan setTextSize(int size) {
        mTextSize = size;
        return this;
    }

    public CenterImageSpan setTextVisibility() {
        mTextVisibility = true;
        return this;
    }

    private Paint textPaint(Paint paint) {
        if (mTextSize <= 0) {
            return paint;
        }
        // Works on a copy so that the line's own paint keeps its text size.
        Paint textPaint = new Paint(paint);
        textPaint.setTextSize(mTextSize);
        return textPaint;
    }

    private int textWidth(Paint paint, CharSequence text, int start, int end) {
        // Text only takes room when it is drawn, so a width of -1 without setTextVisibility is
        // just the padding.
        return mTextVisibility ? (int) Math.ceil(textPaint(paint).measureText(text, start, end)) : 0;
    }

    private int drawableWidth(Paint paint, CharSequence text, int start, int end) {
        if (mWidth == -1) {
            return textWidth(paint, text, start, end) + mPaddingLeft + mPaddingRight;
        }
        return mWidth == 0 ? mDrawable.getIntrinsicWidth() : mWidth;
    }

    private int drawableHeight(Paint paint) {
        if (mHeight == -1) {
            Paint.FontMetricsInt fm = textPaint(paint).getFontMetricsInt();
            return fm.descent - fm.ascent;
        }
        return mHeight == 0 ? mDrawable.getIntrinsicHeight() : mHeight;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int height = drawableHeight(paint);
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            // Example: text ascent -30 and descent 8 (38 high) with a 50-high drawable give extra
            // 12; CENTER moves ascent to -36 and descent to 14, while other alignments move ascent
            // to -42.
            int extra = height - (pfm.descent - pfm.ascent);
            if (extra > 0) {
                if (mAlign == Align.CENTER) {
                    fm.ascent -= extra / 2;
                    fm.descent += extra - extra / 2;
                } else {
                    fm.ascent -= extra;
                }
            }
            // Setting top and bottom to the same values makes the line height follow the adjusted
            // metrics.
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return drawableWidth(paint, text, start, end);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int width = drawableWidth(paint, text, start, end);
        int height = drawableHeight(paint);
        Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
        int drawTop;
        if (mAlign == Align.CENTER) {
            // y plus the mean of descent and ascent is the text's vertical middle; with y 100,
            // ascent -30 and descent 8, a 50-high drawable gets top 89 - 25 = 64.
            drawTop = y + (pfm.descent + pfm.ascent) / 2 - height / 2;
        } else if (mAlign == Align.BASELINE) {
            drawTop = y - height;
        } else {
            drawTop = bottom - height;
        }
        // Bounds start at 0 because the canvas is translated to the drawing position.
        mDrawable.setBounds(0, 0, width, height);
        canvas.save();
        canvas.translate(x, drawTop);
        mDrawable.draw(canvas);
        canvas.restore();
        if (mTextVisibility) {
            Paint textPaint = textPaint(paint);
            Paint.FontMetricsInt tfm = textPaint.getFontMetricsInt();
            // Centres the measured text within the width left after both paddings.
            float textX = x + mPaddingLeft + (width - mPaddingLeft - mPaddingRight - textWidth(paint, text, start, end)) / 2f;
            // Puts the text's middle, halfway between ascent and descent, on the drawable's
            // vertical middle.
            float baseline = drawTop + height / 2f - (tfm.descent + tfm.ascent) / 2f;
            canvas.drawText(text, start, end, textX, baseline, textPaint);
        }
    }
}
