/*
 * Builds a drawable that paints a bitmap either scaled into its bounds or as a circle, taking the
 * bitmap from a local resource or loading it from a URI through Glide. The Builder collects the
 * size, the circular flag and exactly one source, and the private constructor picks the local or
 * network path. The network path loads asynchronously: draw paints nothing until the bitmap
 * arrives, and updateDrawable then swaps it in and asks the host TextView to redraw. refresh
 * re-runs that step later, either reusing the loaded bitmap or starting the load again.
 */
package com.fenrora.quqianshou.util.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.quqianshou.util.LevelConfigManager;

import java.lang.ref.SoftReference;

/**
 *
 * 1、本地图片作为Drawable
 * 2、网络图片作为Drawable
 *
 **/
public class CustomWidthDrawable extends Drawable {


    /**
     * The one paint used by both drawing modes; setAlpha and setColorFilter change it, so they
     * affect whichever mode is active.
     */
    private final Paint mPaint = new Paint();
    private final boolean mIsCircular;
    /**
     * Stays null until the resource is decoded or a network load succeeds, and draw returns early
     * while it is null.
     */
    private Bitmap mBitmap;
    private BitmapShader mBitmapShader;
    /**
     * Width and height start as the builder values; 0 and 0 together mean take the bitmap's own
     * size, and a failed network load sets both to 1.
     */
    private int mBitmapWidth;
    private int mBitmapHeight;
    private float mCornerRadius;
    /**
     * Set only on the network path, so refresh can tell a URI-backed drawable from a
     * resource-backed one.
     */
    private Builder currentBuilder;

    private CustomWidthDrawable(Builder builder) {
        this.mIsCircular = builder.mIsCircular;
        this.mBitmapWidth = builder.mBitmapWidth;
        this.mBitmapHeight = builder.mBitmapHeight;
        if (!TextUtils.isEmpty(builder.uri)) {
            updateNetworkAction(builder);
        } else {
            updateLocalAction(builder);
        }
    }

    private void updateLocalAction(Builder builder) {

        this.mBitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                builder.mBitmapRes);
        // The size is adopted only when both given values are 0, e.g. Builder(ctx, 0, 0) with a
        // 48x48 resource gives 48x48, while Builder(ctx, 20, 0) keeps 20x0.
        if (mBitmapWidth == 0 && mBitmapHeight == 0 && mBitmap != null) {
            mBitmapWidth = mBitmap.getWidth();
            mBitmapHeight = mBitmap.getHeight();
        }
        if (mIsCircular) {
            mPaint.setAntiAlias(true);

            // The shader samples the bitmap from the canvas origin, which the circle in draw is
            // placed to match.
            BitmapShader shader = mBitmapShader = new BitmapShader(
                    this.mBitmap,
                    Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
            mPaint.setShader(shader);
            updateCircularCornerRadius();
        } else {
            mPaint.setFilterBitmap(true);
        }
    }

    private void updateNetworkAction(final Builder builder) {

        currentBuilder = builder;

        if (mIsCircular) {
            mPaint.setAntiAlias(true);
            // The radius comes from the builder size before any bitmap exists; with 0x0 it stays
            // 0, because neither load callback recomputes it.
            updateCircularCornerRadius();
        } else {
            mPaint.setFilterBitmap(true);
        }

        /**
         * 如果创建时未指定宽度和高度，则以加载到的图片宽高为准
         * 加载完成后，更新本地缓存的宽度和高度
         *
         */
        if (mBitmapWidth == 0 && mBitmapHeight == 0) {

            // With no size given, the target asks for no particular size and the loaded bitmap's
            // dimensions become the drawable's intrinsic size.
            Glide
                    .with(BaseApplication.getInstance())
                    .asBitmap()
                    .load(builder.uri)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .dontAnimate()
                    )
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The size is stored before updateDrawable so the redraw it triggers
                            // already sees the new intrinsic size; any exception here, including
                            // from saving the config, is swallowed after the bitmap has been
                            // assigned.
                            try {

                                mBitmapWidth = resource.getWidth();
                                mBitmapHeight = resource.getHeight();
                                mBitmap = resource;

                                updateDrawable(mBitmap);

                                //自动更新本地缓存
                                LevelConfigManager.getInstance().saveMedalConfig(builder.uri, resource.getWidth(), resource.getHeight());

                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // mBitmap stays null, so nothing is drawn, while the intrinsic size
                            // becomes 1x1.
                            super.onLoadFailed(errorDrawable);
                            //这里表示默认的1x1的占位图不变
                            mBitmapWidth = 1;
                            mBitmapHeight = 1;
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        } else {
            // With a size given, the target requests exactly that size, and the size fields keep
            // the builder values whatever size the delivered bitmap has.
            Glide
                    .with(BaseApplication.getInstance())
                    .asBitmap()
                    .load(builder.uri)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .dontAnimate()
                    )
                    .into(new CustomTarget<Bitmap>(mBitmapWidth, mBitmapHeight) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            try {

                                mBitmap = resource;

                                updateDrawable(mBitmap);

                                //自动更新本地缓存
                                LevelConfigManager.getInstance().saveMedalConfig(builder.uri, resource.getWidth(), resource.getHeight());

                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);

                            //这里表示默认的1x1的占位图不变
                            mBitmapWidth = 1;
                            mBitmapHeight = 1;
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }


    /**
     * Runs after each successful load and from refresh, so it must only rebind state that is
     * derived from the bitmap.
     */
    private void updateDrawable(Bitmap resource) {

        if (mIsCircular) {
            // A BitmapShader is tied to a single bitmap, so a new bitmap needs a new shader for
            // the circular mode to show it.
            BitmapShader shader = mBitmapShader = new BitmapShader(
                    resource,
                    Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
            mPaint.setShader(shader);
        }

        invalidateSelf();

        // Besides invalidateSelf, a TextView host is asked to redraw itself; postInvalidate works
        // from any thread.
        Callback callback = getCallback();
        if (callback != null && callback instanceof TextView) {
            ((TextView) getCallback()).postInvalidate();
        }
    }

    /**
     * 更新当前CustomWidthDrawable
     */
    public void refresh() {

        // Drawables built from a local resource never set currentBuilder, so refresh does nothing
        // for them.
        if (currentBuilder == null) {
            return;
        }

        try {
            // A recycled bitmap can no longer be drawn, so in that case the whole network load is
            // started again.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                updateDrawable(mBitmap);
            } else {
                updateNetworkAction(currentBuilder);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }

        if (!mIsCircular) {
            // A null source rect scales the whole bitmap into the current bounds.
            canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
        } else {
            // Both centre coordinates use the width and ignore the bounds offset; e.g. 40x30 gives
            // the centre (20,20) and a radius of 15.
            canvas.drawCircle(mBitmapWidth / 2, mBitmapWidth / 2,
                    mCornerRadius, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    private void updateCircularCornerRadius() {
        // The division is done in int before the result is stored as a float: a minimum of 31
        // gives 15, not 15.5.
        mCornerRadius = Math.min(mBitmapHeight, mBitmapWidth) / 2;
    }

    @Override
    public int getIntrinsicWidth() {
        // For an unsized network drawable this is 0 until the load succeeds, and 1 after it fails.
        return mBitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmapHeight;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        private final SoftReference<Context> context;
        private final int mBitmapWidth;
        private final int mBitmapHeight;
        private int mBitmapRes;
        private String uri;
        private boolean mIsCircular;

        public Builder(Context context, int mBitmapWidth, int mBitmapHeight) {
            this.context = new SoftReference<>(context);
            this.mBitmapWidth = mBitmapWidth;
            this.mBitmapHeight = mBitmapHeight;
        }

        public Builder setCircular(boolean mIsCircular) {
            this.mIsCircular = mIsCircular;
            return this;
        }

        public Builder setUri(String uri) {
            // Only one source is allowed: a resource id above 0 already set blocks a URI, and a
            // non-empty URI blocks a resource id, in either order.
            if (mBitmapRes > 0) {
                throw new IllegalArgumentException("local Resource and network resource do not exits the same ");
            }
            this.uri = uri;
            return this;
        }

        public Builder setBitmapRes(int bitmapRes) {
            if (TextUtils.isEmpty(uri)) {
                this.mBitmapRes = bitmapRes;
            } else {
                throw new IllegalArgumentException("local Resource and network resource do not exits the same ");
            }
            return this;
        }

        public CustomWidthDrawable build() {
            return new CustomWidthDrawable(this);
        }
    }
}
