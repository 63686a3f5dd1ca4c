// Stand-in for the Glide WebP integration (com.bumptech.glide.integration.webp, not served): applies a bitmap
// transformation to a WebP drawable. A still frame is transformed like any bitmap; animated frames are drawn by the
// platform decoder's drawable, which scales to its bounds, so they pass unchanged.
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class WebpDrawableTransformation implements Transformation<WebpDrawable> {
    private final Transformation<Bitmap> wrapped;

    public WebpDrawableTransformation(Transformation<Bitmap> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Resource<WebpDrawable> transform(Context context, Resource<WebpDrawable> resource, int outWidth, int outHeight) {
        WebpDrawable drawable = resource.get();
        if (!(drawable.frames instanceof BitmapDrawable)) return resource;
        Bitmap bitmap = ((BitmapDrawable) drawable.frames).getBitmap();
        Resource<Bitmap> source = BitmapResource.obtain(bitmap, Glide.get(context).getBitmapPool());
        Resource<Bitmap> transformed = wrapped.transform(context, source, outWidth, outHeight);
        if (transformed.get() == bitmap) return resource;
        return new WebpResource(new WebpDrawable(new BitmapDrawable(context.getResources(), transformed.get())));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WebpDrawableTransformation && wrapped.equals(((WebpDrawableTransformation) o).wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }
}
