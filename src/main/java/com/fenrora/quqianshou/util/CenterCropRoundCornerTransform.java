/*
 * Extends Glide's CenterCrop. transform first crops to the target size, then paints the crop
 * through a shader into a pooled ARGB_8888 bitmap as a rounded rectangle, and fills the unwanted
 * corners back in as squares. equals, hashCode and the disk cache key all derive from the radius
 * and the four flags, so setNeedCorner must run before the transform is used.
 */
package com.fenrora.quqianshou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Center-crops, then rounds the chosen corners with the given radius in pixels. */
public class CenterCropRoundCornerTransform extends CenterCrop {
    private final int radius;
    /**
     * All four flags start false, so until setNeedCorner is called every corner is squared off and
     * the output is a plain centre crop.
     */
    private boolean leftTop, rightTop, leftBottom, rightBottom;

    public CenterCropRoundCornerTransform(int radius) {
        this.radius = radius;
    }

    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int w = source.getWidth(), h = source.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        // Without alpha, the corners left outside the rounded shape could not stay transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // Square off the corners that are not to be rounded.
        if (!leftTop) canvas.drawRect(0, 0, radius, radius, paint);
        // Example: w 200, h 100, radius 20 and rightTop false paint the square spanning x 180 to
        // 200 and y 0 to 20, which covers that rounded corner.
        if (!rightTop) canvas.drawRect(w - radius, 0, w, radius, paint);
        if (!leftBottom) canvas.drawRect(0, h - radius, radius, h, paint);
        if (!rightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CenterCropRoundCornerTransform)) return false;
        CenterCropRoundCornerTransform t = (CenterCropRoundCornerTransform) o;
        return t.radius == radius && t.leftTop == leftTop && t.rightTop == rightTop && t.leftBottom == leftBottom && t.rightBottom == rightBottom;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes(Charset.forName("UTF-8")));
    }

    private String getKey() {
        // The values are joined with no separators; for example, radius 12 with every corner true
        // gives CenterCropRoundCornerTransform12truetruetruetrue.
        return "CenterCropRoundCornerTransform" + radius + leftTop + rightTop + leftBottom + rightBottom;
    }
}
