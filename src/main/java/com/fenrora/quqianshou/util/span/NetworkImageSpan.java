/*
 * Deprecated text span that shows a network image inline by loading it synchronously through Glide
 * when the span is constructed. The loaded bitmap becomes a drawable at its intrinsic size; that
 * width is the span's width, and draw places the image so that its bottom sits on the line's
 * bottom. If the load fails, the span takes no width and draws nothing.
 */
package com.fenrora.quqianshou.util.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;

@Deprecated
public class NetworkImageSpan extends ReplacementSpan {
    private Drawable mDrawable;
    public NetworkImageSpan(TextView textView, String imageUrl) {
        mDrawable = loadImageFromNetwork(textView, imageUrl);
        if (mDrawable != null) {
            // Setting the TextView as callback lets invalidations from the drawable reach the
            // view, and the bounds fix the size that getSize and draw read.
            mDrawable.setCallback(textView); // 设置可以重绘的Text
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
            textView.invalidate(); // 重绘 TextView
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (mDrawable == null) {
            return 0;
        }
        // Only the width is reported; fm is left unchanged.
        return mDrawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (mDrawable == null) {
            return;
        }
        canvas.save();
        // e.g. bottom 100 and a drawable 40 high gives transY 60, so the image ends on the line's
        // bottom.
        int transY = bottom - mDrawable.getBounds().bottom;
        // 让图片的底和文字的底高度一致
        canvas.translate(x, transY);
        mDrawable.draw(canvas);
        canvas.restore();
    }

    // 从网络同步加载图片，失败时返回null
    private Drawable loadImageFromNetwork(final TextView textView, final String imageUrl) {

        try {
            // submit().get() blocks the calling thread until the bitmap arrives or the load fails;
            // any exception leads to null.
            Bitmap bitmap = Glide.with(textView)
                    .asBitmap()
                    .load(imageUrl)
                    .submit().get();
            return new BitmapDrawable(textView.getResources(),bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
