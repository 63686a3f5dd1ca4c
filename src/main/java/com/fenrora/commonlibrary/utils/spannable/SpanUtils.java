/*
 * Keeps one SpannableStringBuilder and the start of the last appended piece. Each append records
 * that start, and every set* call goes through setSpans, which covers the text from that start to
 * the current end. Styles must therefore follow the append they belong to, and they apply to
 * nothing appended later. create adds the optional alignment over the whole text and returns the
 * builder itself.
 */
package com.fenrora.commonlibrary.utils.spannable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fenrora.commonlibrary.base.BaseApplication;

/**
 * Builds styled text piece by piece: each append* starts a new piece, and the set* calls that
 * follow style that piece. create() gives the text.
 */
public class SpanUtils {
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Index where the most recent append began; spans cover from here to the end of the builder.
     */
    private int mStart;
    private Layout.Alignment mAlignment;

    public SpanUtils setHorizontalAlign(Layout.Alignment alignment) {
        mAlignment = alignment;
        return this;
    }

    public SpanUtils append(CharSequence text) {
        mStart = mBuilder.length();
        mBuilder.append(text);
        return this;
    }

    /**
     * An empty gap size pixels wide.
     */
    public SpanUtils appendSpace(int size) {
        // A single space is the placeholder; the replacement span below sets its width and draws
        // nothing.
        append(" ");
        return setSpans(new ReplacementSpan() {
            @Override
            public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                return size;
            }

            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            }
        });
    }

    public SpanUtils appendImage(Drawable drawable) {
        return appendImage(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    /**
     * align is one of ImageSpan's ALIGN_BOTTOM (0), ALIGN_BASELINE (1) and ALIGN_CENTER (2). A
     * drawable without bounds is drawn at its own size.
     */
    public SpanUtils appendImage(Drawable drawable, int align) {
        // An image span draws with the drawable's bounds, so empty bounds are replaced by the
        // intrinsic size.
        if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // U+FFFC is the object replacement character, the usual placeholder text under an image
        // span.
        append("\uFFFC");
        return setSpans(new ImageSpan(drawable, align));
    }

    public SpanUtils appendImage(int drawableRes, int align) {
        // Loads the resource with the application context from BaseApplication.
        return appendImage(ContextCompat.getDrawable(BaseApplication.getInstance(), drawableRes), align);
    }

    public SpanUtils setForegroundColor(int color) {
        return setSpans(new ForegroundColorSpan(color));
    }

    public SpanUtils setFontSize(int size) {
        return setFontSize(size, false);
    }

    /**
     * size is in pixels, or in dp with isDp.
     */
    public SpanUtils setFontSize(int size, boolean isDp) {
        return setSpans(new AbsoluteSizeSpan(size, isDp));
    }

    public SpanUtils setBold() {
        return setSpans(new StyleSpan(Typeface.BOLD));
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        return setSpans(clickSpan);
    }

    public SpanUtils setClickSpan(int color, boolean underline, View.OnClickListener listener) {
        return setSpans(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Colour and underline come from the arguments instead of the default link style.
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        });
    }

    /**
     * Sets the given spans on the current piece.
     */
    public SpanUtils setSpans(Object... spans) {
        for (Object span : spans) {
            // Exclusive flags keep the span from growing over text appended after it.
            mBuilder.setSpan(span, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder create() {
        if (mAlignment != null) {
            // The alignment is added only here, so it covers everything appended before create;
            // calling create again adds another alignment span.
            mBuilder.setSpan(new AlignmentSpan.Standard(mAlignment), 0, mBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return mBuilder;
    }
}
