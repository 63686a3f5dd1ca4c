/*
 * Reserves a fixed box in the text and starts a Glide load the first time the span is drawn. Once
 * the target receives the image, it is drawn in that box. getSize and draw use only mWidth and
 * mHeight, so the box is the same before and after loading and the text does not move.
 */
package com.fenrora.commonlibrary.utils.spannable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * An image span whose picture is loaded by Glide from url when it is first drawn; the TextView is
 * redrawn once the picture arrives. The span keeps the size given by setDrawableSize.
 */
public class GlideImageSpan extends ReplacementSpan {

    public enum Align {
        CENTER, BASELINE, BOTTOM
    }

    private final TextView mView;
    private final Object mUrl;
    private RequestOptions mRequestOptions = new RequestOptions();
    private Align mAlign = Align.CENTER;
    private int mWidth;
    private int mHeight;
    private Drawable mDrawable;
    /**
     * Set by load so that later draws do not start another request.
     */
    private boolean mRequested;

    public GlideImageSpan(TextView view, Object url) {
        mView = view;
        mUrl = url;
    }

    public GlideImageSpan setRequestOption(RequestOptions requestOptions) {
        mRequestOptions = requestOptions;
        return this;
    }

    public GlideImageSpan setAlign(Align align) {
        mAlign = align;
        return this;
    }

    public GlideImageSpan setDrawableSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    private void load() {
        mRequested = true;
        // The target asks Glide for an image of the span's width and height.
        Glide.with(mView).load(mUrl).apply(mRequestOptions).into(new CustomTarget<Drawable>(mWidth, mHeight) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                mDrawable = resource;
                // Redrawing the TextView calls draw again, which now finds mDrawable set.
                mView.invalidate();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // When Glide clears the resource, the span stops drawing it.
                mDrawable = null;
            }
        });
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            // Any height beyond the text's ascent-to-descent span is split across both sides for
            // CENTER; for other alignments it is added above.
            int extra = mHeight - (pfm.descent - pfm.ascent);
            if (extra > 0) {
                if (mAlign == Align.CENTER) {
                    fm.ascent -= extra / 2;
                    fm.descent += extra - extra / 2;
                } else {
                    fm.ascent -= extra;
                }
            }
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // Width 0, the default, reserves no room.
        return mWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Loading waits for the first draw, so a span that is never shown starts no request.
        if (!mRequested) {
            load();
        }
        if (mDrawable == null) {
            return;
        }
        int drawTop;
        if (mAlign == Align.CENTER) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Centres the box on the middle between the text's ascent and descent around the
            // baseline y.
            drawTop = y + (pfm.descent + pfm.ascent) / 2 - mHeight / 2;
        } else if (mAlign == Align.BASELINE) {
            drawTop = y - mHeight;
        } else {
            // BOTTOM aligns the box with the bottom of the line.
            drawTop = bottom - mHeight;
        }
        mDrawable.setBounds(0, 0, mWidth, mHeight);
        canvas.save();
        canvas.translate(x, drawTop);
        mDrawable.draw(canvas);
        canvas.restore();
    }
}
