/*
 * Draws a network image inside text as a span of fixed width and height. setDrawableSize stores
 * the size and starts a Glide load. When the image arrives it gets that size as bounds, a callback
 * that sends its frame updates to the TextView, and a start call if it is animated. getSize
 * reserves the width before the image loads, draw paints nothing until then, and the image sits on
 * the baseline or centred on the text.
 */
package com.fenrora.quqianshou.util.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** A span that shows an (animated) network image of a set size inside a TextView, and redraws it as it plays. */
public class WebpSpan extends ReplacementSpan {
    public enum Align {BASELINE, CENTER}

    private final TextView textView;
    private final String url;
    private Align align = Align.BASELINE;
    private int width, height;
    private Drawable drawable;
    /**
     * A drawable inside a span is unknown to the TextView, so this callback redraws the view and
     * schedules frames on it; without it an animated image would stay on one frame.
     */
    private final Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            textView.invalidate();
        }

        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            // The drawable gives an absolute uptime, so it is turned into a delay from now.
            textView.postDelayed(what, when - SystemClock.uptimeMillis());
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            textView.removeCallbacks(what);
        }
    };

    public WebpSpan(TextView textView, String url) {
        this.textView = textView;
        this.url = url;
    }

    public WebpSpan setAlign(Align align) {
        this.align = align;
        return this;
    }

    /**
     * Loading starts only here, so a span that is never given a size never loads; each call starts
     * another load.
     */
    public WebpSpan setDrawableSize(int width, int height) {
        this.width = width;
        this.height = height;
        load();
        return this;
    }

    private void load() {
        // Glide.with(textView) ties the request to the view's lifecycle, and the target asks for
        // an image of the set width and height.
        Glide.with(textView).load(url).into(new CustomTarget<Drawable>(width, height) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                drawable = resource;
                drawable.setBounds(0, 0, width, height);
                drawable.setCallback(drawableCallback);
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
                textView.invalidate();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // After Glide clears the target, draw paints nothing again.
                drawable = null;
            }
        });
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Only the width is reported and the font metrics are left unchanged, so an image taller
        // than the text does not raise the line height.
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Until the image loads, the reserved width stays blank.
        if (drawable == null) {
            return;
        }
        // save and restore keep the translation from affecting what is drawn after the span.
        canvas.save();
        float transY;
        if (align == Align.CENTER) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centres the image on the middle of the text: with ascent -30, descent 8 and height
            // 40, transY is y - 11 - 20 = y - 31, so the image spans y-31 to y+9 around y-11.
            transY = y + (fm.descent + fm.ascent) / 2f - height / 2f;
        } else {
            // Puts the image's bottom edge on the baseline.
            transY = y - height;
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
