/*
 * Loads remote and resource images into ImageViews and view backgrounds through Glide, plays
 * animated WebP with endless or counted loops, and offers a few bitmap and byte-level image
 * helpers. Many URL-based loaders pass the address through parseUrl, and several first prefix a
 * relative path with one of the Config base strings before Glide sees it. Several short showImg
 * overloads funnel into the five-argument ones, where a circle crop takes precedence over a corner
 * radius. The avatar helpers choose between a gender default, a full http address and a prefixed
 * relative path, then call those loaders. Each blur loader makes two Glide passes: the first
 * decodes and crops, rsBlur blurs a copy, and the second shows that copy with the same options.
 * The YUV helpers work on NV21 byte arrays, either rotating them or writing a centre-cropped JPEG
 * under the app's external pictures folder.
 */
package com.fenrora.quqianshou.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.GlideCircleBorderTransform;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.ImagePagListener;
import com.fenrora.quqianshou.handler.OnInputImageResultListener;
import com.fenrora.quqianshou.handler.OnResultListener;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Objects;

/**
 * Holds no instance state: every member is static and the only fields are two constants, so
 * callers need no setup before using any helper.
 */
public class ImageUtil {
    public static void showImg(){

    }

    /**
     * Passed to WebpDrawable.setLoopCount by the endless variants; the count-limited variants pass
     * the caller's count instead.
     */
    public static final int LOOP_COUNT_FOREVER = -1;//循环播放

    /**
     * Loads an animated WebP from Config.CND_BG plus url into a custom target rather than the view
     * itself, then resizes the view to the height scaleH and a width that keeps the image's aspect
     * ratio. The animation loops without end.
     */
    public static void showWebPAnim(String url, ImageView imageView, int scaleH) {
        // Nothing loads when imageView is null or GlideHelper.isActivityDestroy returns true for
        // its context, so a late call after the screen closes does nothing.
        if (imageView != null && !GlideHelper.isActivityDestroy(imageView.getContext())) {
            // The same FitCenter instance serves both static bitmaps and, wrapped in
            // WebpDrawableTransformation, every WebP frame; optionalTransform skips resource types
            // that have no matching transformation instead of failing.
            FitCenter fitCenter = new FitCenter();
            Glide.with(imageView).load(Config.CND_BG + url)
                    .optionalTransform(fitCenter)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                    .into(new CustomTarget<Drawable>() {
                        // Because the target is a CustomTarget, Glide does not touch the view on
                        // clear, so this stops the WebP currently shown to keep it from animating
                        // with a released resource.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            if (imageView != null && imageView.getDrawable() instanceof WebpDrawable) {
                                WebpDrawable webpDrawable = (WebpDrawable) imageView.getDrawable();
                                webpDrawable.stop();
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The cast assumes the loaded resource is a WebpDrawable; any other
                            // Drawable type reaching this point ends in ClassCastException.
                            WebpDrawable webpDrawable = (WebpDrawable) resource;
                            // Example: a 300 by 150 animation with scaleH 60 gives a ratio of 2.0
                            // and a width of 120, so the view becomes 120 by 60.
                            int realWidth = getTargetWidth(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), scaleH); //缩放后的图片宽度
                            webpDrawable.setLoopCount(LOOP_COUNT_FOREVER);
                            // getLayoutParams is used directly, so the view must already have
                            // layout params, which it has once it sits inside a parent.
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.height = scaleH;
                            layoutParams.width = realWidth;
                            imageView.setLayoutParams(layoutParams);
                            imageView.setImageDrawable(webpDrawable);
                            // The drawable is started only after it is in the view and its loop
                            // count is set, so the first pass already uses the endless count.
                            webpDrawable.start();
                        }
                    });
        }
    }

    /**
     * Same endless WebP playback as the URL version but for a packaged resource id; the view keeps
     * its own size and FitCenter scales the frames to Glide's target size.
     */
    public static void showWebPAnimForever(int res, ImageView imageView) {
        if (imageView != null && !GlideHelper.isActivityDestroy(imageView.getContext())) {
            FitCenter fitCenter = new FitCenter();
            Glide.with(imageView).load(res)
                    .optionalTransform(fitCenter)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            if (imageView != null && imageView.getDrawable() instanceof WebpDrawable) {
                                WebpDrawable webpDrawable = (WebpDrawable) imageView.getDrawable();
                                webpDrawable.stop();
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            WebpDrawable webpDrawable = (WebpDrawable) resource;
                            webpDrawable.setLoopCount(LOOP_COUNT_FOREVER);
                            imageView.setImageDrawable(webpDrawable);
                            webpDrawable.start();
                        }
                    });
        }
    }


    /**
     * Plays a WebP from Config.CND_BG plus url a fixed number of times and reports to
     * onResultListener with true when playback ends. An empty url returns at once and the listener
     * is never called.
     */
    public static void showWebPAnimCountLimit(String url, ImageView imageView, int count, OnResultListener onResultListener) {
        if (imageView != null && !GlideHelper.isActivityDestroy(imageView.getContext())) {
            if (FormatUtil.isEmpty(url)) return;
            FitCenter fitCenter = new FitCenter();
            Glide.with(imageView).load(Config.CND_BG + url)
                    .optionalTransform(fitCenter)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                    .skipMemoryCache(false)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The loop count is set here, before the ImageView target receives and
                            // starts the drawable, so the limit applies from the first frame.
                            WebpDrawable drawable = (WebpDrawable) resource;
                            drawable.setLoopCount(count);
                            drawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                @Override
                                public void onAnimationStart(Drawable drawable) {
                                    super.onAnimationStart(drawable);
                                }

                                @Override
                                public void onAnimationEnd(Drawable animDrawable) {
                                    super.onAnimationEnd(animDrawable);
                                    // The callback removes itself once the animation ends, so a
                                    // drawable reused from the memory cache does not carry old
                                    // callbacks into later plays and the listener fires once per
                                    // playback.
                                    drawable.unregisterAnimationCallback(this);
                                    if (onResultListener != null)
                                        onResultListener.onResult(true);
                                }
                            });
                            // Returning false means the listener only adds behaviour; Glide still
                            // delivers the drawable to the ImageView, which displays and starts
                            // it.
                            return false;
                        }
                    }).into(imageView);
        }
    }

    /**
     * Endless WebP from Config.CND_BG plus url without resizing the view; an empty url is ignored
     * before any Glide work.
     */
    public static void showWebPAnimForever(String url, ImageView imageView) {
        if (imageView != null && !GlideHelper.isActivityDestroy(imageView.getContext())) {
            if (FormatUtil.isEmpty(url)) return;
            FitCenter fitCenter = new FitCenter();
            Glide.with(imageView).load(Config.CND_BG + url)
                    .optionalTransform(fitCenter)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            if (imageView != null && imageView.getDrawable() instanceof WebpDrawable) {
                                WebpDrawable webpDrawable = (WebpDrawable) imageView.getDrawable();
                                webpDrawable.stop();
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            WebpDrawable webpDrawable = (WebpDrawable) resource;
                            webpDrawable.setLoopCount(LOOP_COUNT_FOREVER);
                            imageView.setImageDrawable(webpDrawable);
                            webpDrawable.start();
                        }
                    });
        }
    }

    /**
     * Decodes a packaged resource strictly as a GIF, so the resource must be GIF data for the load
     * to succeed.
     */
    public static void showGifView(ImageView imageView, int res) {
        if (imageView != null && !GlideHelper.isActivityDestroy(imageView.getContext()))
            Glide.with(imageView).asGif().load(res).into(imageView);
    }

    /**
     * Shows a packaged WebP at a fixed height of 18 dp, converted with FormatUtil.dip2Pixel, and a
     * width kept in proportion through getTargetWidth. The Glide request is tied to context, while
     * the guard checks the view's own context.
     */
    public static void showWebPAnim(final Context context, int id, ImageView imageView) {
        if (imageView != null && !GlideHelper.isActivityDestroy(imageView.getContext())) {
            FitCenter fitCenter = new FitCenter();
            Glide.with(context).load(id)
                    .optionalTransform(fitCenter)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            if (imageView != null && imageView.getDrawable() instanceof WebpDrawable) {
                                WebpDrawable webpDrawable = (WebpDrawable) imageView.getDrawable();
                                webpDrawable.stop();
                            }
                        }
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            WebpDrawable webpDrawable = (WebpDrawable) resource;
                            int realHeight = FormatUtil.dip2Pixel(18);
                            int realWidth = getTargetWidth(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), realHeight); //缩放后的图片宽度
                            webpDrawable.setLoopCount(LOOP_COUNT_FOREVER);
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.height = realHeight;
                            layoutParams.width = realWidth;
                            imageView.setLayoutParams(layoutParams);
                            imageView.setImageDrawable(webpDrawable);
                        }
                    });
        }
    }

    /**
     * Resource-id form of the counted WebP playback: same loop limit, self-removing end callback
     * and single onResult(true) as the URL form.
     */
    public static void showWebPAnim(final Context context, int id, ImageView imageView, int count, OnResultListener onResultListener) {
        if (imageView != null && !GlideHelper.isActivityDestroy(imageView.getContext())) {
            FitCenter fitCenter = new FitCenter();
            Glide.with(context).load(id)
                    .optionalTransform(fitCenter)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                    .skipMemoryCache(false)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            WebpDrawable drawable = (WebpDrawable) resource;
                            drawable.setLoopCount(count);
                            drawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                @Override
                                public void onAnimationStart(Drawable drawable) {
                                    super.onAnimationStart(drawable);
                                }

                                @Override
                                public void onAnimationEnd(Drawable animDrawable) {
                                    super.onAnimationEnd(animDrawable);
                                    drawable.unregisterAnimationCallback(this);
                                    if (onResultListener != null)
                                        onResultListener.onResult(true);
                                }
                            });
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * Counted WebP playback for a URL that goes through parseUrl, with no base prefix added here,
     * so url must already be a full address or a form that Config.replaceHolderUrl completes.
     */
    public static void showWebPAnim(final Context context, String url, ImageView imageView, int count, OnResultListener onResultListener) {
        if (imageView != null && !GlideHelper.isActivityDestroy(imageView.getContext())) {
            String surl = parseUrl(url);
            FitCenter fitCenter = new FitCenter();
            Glide.with(context).load(surl)
                    .optionalTransform(fitCenter)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fitCenter))
                    .skipMemoryCache(false)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            WebpDrawable drawable = (WebpDrawable) resource;
                            drawable.setLoopCount(count);
                            drawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                @Override
                                public void onAnimationStart(Drawable drawable) {
                                    super.onAnimationStart(drawable);
                                }

                                @Override
                                public void onAnimationEnd(Drawable animDrawable) {
                                    super.onAnimationEnd(animDrawable);
                                    drawable.unregisterAnimationCallback(this);
                                    if (onResultListener != null)
                                        onResultListener.onResult(true);
                                }
                            });
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * Counted WebP playback with a caller-supplied bitmap transformation that is applied both to
     * static images and to each WebP frame. Unlike the other variants it has no null or
     * destroyed-activity guard, so callers must only use it while context is alive.
     */
    public static void showWebPAnim(final Context context, String url, ImageView imageView, int count,Transformation<Bitmap> centerCrop, OnResultListener onResultListener) {
        String surl = parseUrl(url);
        Glide.with(context).load(surl)
                .optionalTransform(centerCrop)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerCrop))
                .skipMemoryCache(false)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        WebpDrawable drawable = (WebpDrawable) resource;
                        drawable.setLoopCount(count);
                        // onStartAnim fires as soon as the resource is ready, before the drawable
                        // reaches the view and before the end callback is registered;
                        // onResult(true) follows when the counted loops finish.
                        if (onResultListener != null) {
                            onResultListener.onStartAnim();
                        }
                        drawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationStart(Drawable drawable) {
                                super.onAnimationStart(drawable);
                            }

                            @Override
                            public void onAnimationEnd(Drawable animDrawable) {
                                super.onAnimationEnd(animDrawable);
                                drawable.unregisterAnimationCallback(this);
                                if (onResultListener != null)
                                    onResultListener.onResult(true);
                            }
                        });
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Plain load with neither circle crop nor rounded corners, delegating to the five-argument URL
     * overload.
     */
    public static void showImg(final Context context, String url, ImageView imageView) {
        showImg(context, url, imageView, false, 0);
    }

    /**
     * Skips both the memory and the disk cache, so each call fetches and decodes the image again;
     * this suits an address whose content changes while the address stays the same. The url does
     * not go through parseUrl.
     */
    public static void showImgWithoutMemory(final Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) return;
        Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    /**
     * Resource-id version that also bypasses both caches, decoding the resource again on every
     * call.
     */
    public static void showImgWithoutMemory(final Context context, int res, ImageView imageView) {
        if (context == null || imageView == null) return;
        Glide.with(context).load(res).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }


    /**
     * Delegates with radius 0, so only the circle flag decides between circle crop and a plain
     * load.
     */
    public static void showImg(Context context, String url, ImageView imageView, boolean isCircle) {
        showImg(context, url, imageView, isCircle, 0);
    }

    /**
     * An empty url leaves the view untouched; otherwise the url is prefixed with Config.CND_BG and
     * shown centre-cropped as the view's background.
     */
    public static void showVideoFrameBackground(Context context, String url, ImageView imageView) {
        if (FormatUtil.isEmpty(url)) return;
        setImageBackGround(context, Config.CND_BG + url, imageView);
    }

    /**
     * Empty input is ignored before any load; otherwise the relative path gets Config.CND_SHOP as
     * prefix.
     */
    public static void showEffectImg(Context context, String url, ImageView imageView, boolean isCircle) {
        if (FormatUtil.isEmpty(url)) return;
        showImg(context, Config.CND_SHOP + url, imageView, isCircle, 0);
    }

    /**
     * Same emptiness check, with Config.CND_GIFT as prefix and no rounding.
     */
    public static void showGiftImg(Context context, String url, ImageView imageView, boolean isCircle) {
        if (FormatUtil.isEmpty(url)) return;
        showImg(context, Config.CND_GIFT + url, imageView, isCircle, 0);
    }

    /**
     * Adds a radius that only takes effect when isCircle is false, since the five-argument showImg
     * checks the circle flag first.
     */
    public static void showGiftImg(Context context, String url, ImageView imageView, boolean isCircle, int radius) {
        if (FormatUtil.isEmpty(url)) return;
        showImg(context, Config.CND_GIFT + url, imageView, isCircle, radius);
    }

    /**
     * Rounds all four corners with the project's CenterCropRoundCornerTransform when radius is
     * above zero; zero or a negative radius gives a plain load.
     */
    public static void showImg(Context context, String url, ImageView imageView, int radius) {
        if (context == null || imageView == null) return;
        // Glide refuses to start a load for a destroyed Activity and throws, so the helper returns
        // early instead.
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isDestroyed()) return;
        }
        String surl = parseUrl(url);
        if (radius > 0) {
            CenterCropRoundCornerTransform roundCornerTransform = new CenterCropRoundCornerTransform(radius);
            roundCornerTransform.setNeedCorner(true, true, true, true);
            RequestOptions options = new RequestOptions().transform(roundCornerTransform);
            Glide.with(context).load(surl).apply(options).into(imageView);
        } else {
            Glide.with(context).load(surl).into(imageView);
        }
    }

    /**
     * Resource-id counterpart of showImgWithRound: circle crop if isCircle, otherwise four rounded
     * corners via CenterCropRoundCornerTransform when radius is positive, otherwise a plain load.
     */
    public static void showImgResWithRound(Context context, int resId, ImageView imageView, boolean isCircle, int radius) {
        if (context == null || imageView == null) return;
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isDestroyed()) return;
        }
        if (isCircle) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context).load(resId).apply(options).into(imageView);
        } else {
            if (radius > 0) {
                CenterCropRoundCornerTransform roundCornerTransform = new CenterCropRoundCornerTransform(radius);
                roundCornerTransform.setNeedCorner(true, true, true, true);
                RequestOptions options = RequestOptions.bitmapTransform(roundCornerTransform);
                Glide.with(context).load(resId).apply(options).into(imageView);
            } else {
                Glide.with(context).load(resId).into(imageView);
            }
        }
    }

    /**
     * Same decision order as the five-argument showImg, but corners are rounded with
     * CenterCropRoundCornerTransform instead of Glide's RoundedCorners.
     */
    public static void showImgWithRound(Context context, String url, ImageView imageView, boolean isCircle, int radius) {
        if (context == null || imageView == null) return;
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isDestroyed()) return;
        }
        String surl = parseUrl(url);
        if (isCircle) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context).load(surl).apply(options).into(imageView);
        } else {
            if (radius > 0) {
                CenterCropRoundCornerTransform roundCornerTransform = new CenterCropRoundCornerTransform(radius);
                roundCornerTransform.setNeedCorner(true, true, true, true);
                RequestOptions options = RequestOptions.bitmapTransform(roundCornerTransform);
                Glide.with(context).load(surl).apply(options).into(imageView);
            } else {
                Glide.with(context).load(surl).into(imageView);
            }
        }

    }

    /**
     * Central URL loader: checks context, view and Activity state, runs the url through parseUrl,
     * then applies a circle crop, Glide's RoundedCorners for a positive radius, or no
     * transformation, in that order.
     */
    public static void showImg(Context context, String url, ImageView imageView, boolean isCircle, int radius) {
        if (context == null || imageView == null) return;
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isDestroyed()) return;
        }
        String surl = parseUrl(url);
        if (isCircle) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context).load(surl).apply(options).into(imageView);
        } else {
            if (radius > 0) {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
                Glide.with(context).load(surl).apply(options).into(imageView);
            } else {
                Glide.with(context).load(surl).into(imageView);
            }
        }
    }


    /**
     * Every call goes through Config.replaceHolderUrl and logs the result at error level through
     * KLog, so the log shows each address the parseUrl callers load.
     */
    public static String parseUrl(String url) {
        url = Config.replaceHolderUrl(url);
        KLog.e("GlideUrl", "url = " + url);
        return url;
    }

    /**
     * Decodes a URL to a Bitmap and hands it to imagePagListener instead of a view; the circle
     * options are built in both branches but applied only when isCircle is true. There is no
     * context guard, and nothing is reported when the load fails.
     */
    public static void showPagImage(final Context context, String url, boolean isCircle, final ImagePagListener imagePagListener) {
        final RequestOptions options = RequestOptions.circleCropTransform();
        String surl = parseUrl(url);
        if (isCircle) {
            Glide.with(context).asBitmap().apply(options).load(surl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The Bitmap given to onFinish is the one Glide decoded; no copy is made here.
                    if (imagePagListener != null) {
                        imagePagListener.onFinish(resource);
                    }
                }
            });
        } else {
            Glide.with(context).asBitmap().load(surl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (imagePagListener != null) {
                        imagePagListener.onFinish(resource);
                    }
                }
            });
        }
    }

    /**
     * Resource-id form that always circle-crops before passing the Bitmap to imagePagListener.
     */
    public static void showPagImage(final Context context, int resId, final ImagePagListener imagePagListener) {
        final RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).asBitmap().apply(options).load(resId).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (imagePagListener != null) {
                    imagePagListener.onFinish(resource);
                }
            }
        });
    }

    /**
     * Delegates to the five-argument resource overload with radius 0.
     */
    public static void showImg(final Context context, int resId, ImageView imageView, boolean isCircle) {
        showImg(context, resId, imageView, isCircle, 0);
    }


    /**
     * Loads a URL as a fit-centred Bitmap and sets it as the background of any View, showing
     * errorRes while loading and again on failure.
     */
    public static void setImageBackGround(Context context, String url, final View view, int errorRes) {
        String surl = parseUrl(url);
        Glide.with(context)
                .asBitmap()
                .load(surl)
                .fitCenter()
                .error(errorRes)
                .placeholder(errorRes)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Drawable drawable = new BitmapDrawable(resource);
                view.setBackground(drawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                view.setBackground(null);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // The placeholder built from errorRes is applied as background at load start.
                super.onLoadStarted(placeholder);
                view.setBackground(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On failure the error drawable, also errorRes, stays as the background.
                view.setBackground(errorDrawable);
            }
        });
    }

    /**
     * Centre-crops a packaged resource into the view's background, caching it in memory and on
     * disk like the URL form.
     */
    public static void setImageBackGround(Context context, int resId, final View view) {
        Glide.with(context)
                .asBitmap()
                .load(resId)
                .centerCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Drawable drawable = new BitmapDrawable(resource);
                view.setBackground(drawable);

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                view.setBackground(null);
            }
        });
    }

    /**
     * Loads as a Drawable rather than a Bitmap, so whatever Drawable Glide decodes,
     * centre-cropped, becomes the background directly.
     */
    public static void setImageBackGround(Context context, String url, final View view) {
        String surl = parseUrl(url);
        Glide.with(context)
                .load(surl)
                .centerCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                view.setBackground(null);
            }
        });
    }

    /**
     * Resource-id version of the central loader, with the same circle, RoundedCorners and plain
     * branches in the same order.
     */
    public static void showImg(Context context, int resId, ImageView imageView, boolean isCircle, int radius) {
        if (context == null || imageView == null) return;
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isDestroyed()) return;
        }
        if (isCircle) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context).load(resId).apply(options).into(imageView);
        } else {
            if (radius > 0) {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
                Glide.with(context).load(resId).apply(options).into(imageView);
            } else {
                Glide.with(context).load(resId).into(imageView);
            }
        }
    }

    /**
     * Two passes: Glide first loads and circle-crops the resource, rsBlur blurs a copy with radius
     * 18, and the blurred Bitmap is then loaded into target with the same circle options.
     */
    public static void showBlurImg(final Context context, int resId, final ImageView target) {
        if (context == null || target == null) return;
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isDestroyed()) return;
        }
        final RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).load(resId).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The cast needs the circle-cropped resource to come back as a BitmapDrawable.
                final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                Bitmap blurBitmap = rsBlur(context, bitmap, 18);
                // The first load finishes asynchronously, so the Activity may have been destroyed
                // in between; this second check keeps the next Glide.with call from throwing.
                if (context != null && context instanceof Activity) {
                    if (((Activity) context).isDestroyed()) return;
                }
                // The blurred bitmap goes through Glide again, so it receives the circle crop a
                // second time and is displayed through Glide's normal ImageView handling.
                Glide.with(context).load(blurBitmap).apply(options).into(target);
            }
        });
    }



    /**
     * Rectangular variant: centre-crops instead of circle-cropping and lets the caller choose the
     * blur radius, which goes straight to rsBlur and must fit its radius range.
     */
    public static void showBlurRectImg(final Context context, int resId, final ImageView target,int blurRaidus) {
        if (context == null || target == null) return;
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isDestroyed()) return;
        }
        final RequestOptions options = RequestOptions.centerCropTransform();
        Glide.with(context).load(resId).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                Bitmap blurBitmap = rsBlur(context, bitmap, blurRaidus);
                if (context != null && context instanceof Activity) {
                    if (((Activity) context).isDestroyed()) return;
                }
                Glide.with(context).load(blurBitmap).apply(options).into(target);
            }
        });
    }

    /**
     * URL form of the rectangular blur; it decodes straight to a Bitmap, so no Drawable cast is
     * needed, and the url is loaded as given without parseUrl.
     */
    public static void showBlurRectImg(final Context context, String url, final ImageView target,int blurRaidus) {
        if (context == null || target == null) return;
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isDestroyed()) return;
        }
        final RequestOptions options = RequestOptions.centerCropTransform();
        Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap bitmap = resource;
                Bitmap blurBitmap = rsBlur(context, bitmap, blurRaidus);
                if (context != null && context instanceof Activity) {
                    if (((Activity) context).isDestroyed()) return;
                }
                Glide.with(context).load(blurBitmap).apply(options).into(target);
            }
        });
    }

    /**
     * Same circle-cropped two-pass blur as showBlurImg, but with the stronger radius 24.
     */
    public static void showBlurImg2(final Context context, int resId, final ImageView target) {
        if (context == null || target == null) return;
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isDestroyed()) return;
        }
        final RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).load(resId).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                Bitmap blurBitmap = rsBlur(context, bitmap, 24);
                if (context != null && context instanceof Activity) {
                    if (((Activity) context).isDestroyed()) return;
                }
                Glide.with(context).load(blurBitmap).apply(options).into(target);
            }
        });
    }

    /**
     * URL form of the circle blur with radius 18; the url skips parseUrl and is decoded directly
     * as a Bitmap.
     */
    public static void showBlurImg(final Context context, String url, final ImageView target) {
        if (context == null || target == null) return;
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isDestroyed()) return;
        }
        final RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                final Bitmap bitmap = resource;
                Bitmap blurBitmap = rsBlur(context, bitmap, 18);
                if (context != null && context instanceof Activity) {
                    if (((Activity) context).isDestroyed()) return;
                }
                Glide.with(context).load(blurBitmap).apply(options).into(target);
            }
        });
    }

    /**
     * Draws a circle with a border through GlideCircleBorderTransform, using the parseUrl result
     * as the address.
     */
    public static void setBorderCircleImage(Context context, String url, ImageView imageView, float borderWidth, int borderColor) {
        String surl = parseUrl(url);
        Glide.with(context).load(surl).transform(new GlideCircleBorderTransform(borderWidth, borderColor)).into(imageView);
    }

    /**
     * Uses the same resource as placeholder and error image, so the view shows it untransformed
     * while loading and if the load fails.
     */
    public static void setBorderCircleImage(Context context, int res, ImageView imageView, float borderWidth, int borderColor) {
        Glide.with(context)
                .load(res)
                .placeholder(res)
                .error(res)
                .apply(new RequestOptions().transform(new GlideCircleBorderTransform(borderWidth, borderColor)))
                .into(imageView);
    }


    /**
     * Blurs with RenderScript into an ARGB_8888 copy of the bitmap it was given and returns that
     * copy. The argument, which Glide may still hold in its caches, keeps its pixels. The blur
     * intrinsic accepts radii above 0 and up to 25; setRadius throws for other values.
     */
    private static Bitmap rsBlur(Context context, Bitmap bitmap, int radius) {
        // Every caller hands in a bitmap that Glide still owns, which is why the blur works on a
        // mutable copy.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createTyped(rs, input.getType());

        // Element.U8_4 matches the four bytes per pixel of the ARGB_8888 copy that the allocations
        // wrap.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        scriptIntrinsicBlur.setInput(input);

        scriptIntrinsicBlur.setRadius(radius);

        scriptIntrinsicBlur.forEach(output);

        // Writes the blurred pixels back into the copy, which then becomes the returned bitmap.
        output.copyTo(bitmap);

        // A new RenderScript context is created and destroyed on every call, so nothing is shared
        // between blurs.
        rs.destroy();
        return bitmap;
    }


    /**
     * Returns a new ARGB_8888 grey version of the bitmap and leaves the argument unchanged.
     */
    public static Bitmap grey(Bitmap bitmap) {
        int width, height;
        height = bitmap.getHeight();
        width = bitmap.getWidth();

        Bitmap faceIconGreyBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(faceIconGreyBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 maps every colour to its luminance while the alpha channel is carried over
        // as it is.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
                colorMatrix);
        paint.setColorFilter(colorMatrixFilter);
        // Drawing at offset 0,0 into a bitmap of the same size copies the whole image through the
        // colour filter.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return faceIconGreyBitmap;
    }

    /**
     * An empty avatar falls back to the circular default avatar resource; any other value is
     * passed through parseUrl inside the four-argument showImg, with no base prefix added.
     */
    public static void showCircleDefaultImage(Context context, ImageView imageView, String avatar) {
        if (FormatUtil.isEmpty(avatar)) {
            showImg(context, R.mipmap.icon_default_avatar, imageView, true);
        } else {
            showImg(context, avatar, imageView, true);
        }
    }

    /**
     * 加载用户头像图片
     *
     * @param context
     * @param imageView
     * @param avatar
     * @param gender
     */
    public static void showAvatarImage(Context context, ImageView imageView, String avatar, int gender) {
        // Gender 1 selects the boy default and every other value, 0 included, the girl default;
        // both defaults show square.
        if (FormatUtil.isEmpty(avatar)) {
            if (gender == 1) {
                showImg(context, R.mipmap.default_boy, imageView, false);
            } else {
                showImg(context, R.mipmap.default_girl, imageView, false);
            }
        } else {
            // A value starting with http is taken as a full address and shown as a circle, while a
            // relative path gets Config.CND_AVATAR and shows square.
            if (avatar.startsWith("http")) {
                showImg(context, avatar, imageView, true);
            } else {
                showImg(context, Config.CND_AVATAR + avatar, imageView, false);
            }
        }
    }


    /**
     * 加载用户头像图片
     *
     * @param context
     * @param imageView
     * @param avatar
     * @param gender
     */
    public static void showSquareAvatarImage(Context context, ImageView imageView, String avatar, int gender) {
        // Same branching as showAvatarImage, but every branch, full URL included, shows square.
        if (FormatUtil.isEmpty(avatar)) {
            if (gender == 1) {
                showImg(context, R.mipmap.default_boy, imageView, false);
            } else {
                showImg(context, R.mipmap.default_girl, imageView, false);
            }
        } else {
            if (avatar.startsWith("http")) {
                showImg(context, avatar, imageView, false);
            } else {
                showImg(context, Config.CND_AVATAR + avatar, imageView, false);
            }
        }

    }

    /**
     * 显示圆形图片
     * @param context
     * @param imageView
     * @param avatar
     * @param gender
     */
    public static void showCircleImage(Context context, ImageView imageView, String avatar, int gender) {
        // Same branching again, with every branch circle-cropped.
        if (FormatUtil.isEmpty(avatar)) {
            if (gender == 1) {
                showImg(context, R.mipmap.default_boy, imageView, true);
            } else {
                showImg(context, R.mipmap.default_girl, imageView, true);
            }
        } else {
            if (avatar.startsWith("http")) {
                showImg(context, avatar, imageView, true);
            } else {
                showImg(context, Config.CND_AVATAR + avatar, imageView, true);
            }
        }

    }

    public static void showWithDrawCircleImage(Context context, ImageView imageView, String value, int gender) {
        // Circle display like showCircleImage, except that relative paths are prefixed with
        // Config.CND_WITH_DRAW instead of Config.CND_AVATAR.
        if (FormatUtil.isEmpty(value)) {
            if (gender == 1) {
                showImg(context, R.mipmap.default_boy, imageView, true);
            } else {
                showImg(context, R.mipmap.default_girl, imageView, true);
            }
        } else {
            if (value.startsWith("http")) {
                showImg(context, value, imageView, true);
            } else {
                showImg(context, Config.CND_WITH_DRAW + value, imageView, true);
            }
        }

    }

    /**
     * The int width becomes the float borderWidth of setBorderCircleImage; note that color and
     * width are passed in the opposite order to this method's own parameters.
     */
    public static void showCircleBorderImage(Context context, ImageView imageView, String avatar, int gender, int color, int width) {
        if (FormatUtil.isEmpty(avatar)) {
            if (gender == 1) {
                setBorderCircleImage(context, R.mipmap.default_boy, imageView, width, color);
            }
            else {
                setBorderCircleImage(context, R.mipmap.default_girl, imageView, width, color);
            }
        } else {
            if (avatar.startsWith("http")) {
                setBorderCircleImage(context, avatar, imageView, width, color);
            } else {
                setBorderCircleImage(context, Config.CND_AVATAR + avatar, imageView, width, color);
            }
        }
    }

    public static void showNormalPic(Context context, ImageView imageView, String url){
        // url must be non-null: there is no emptiness check before startsWith, unlike the avatar
        // helpers.
        if (url.startsWith("http")) {
            showImg(context, url, imageView, false);
        } else {
            showImg(context, Config.CND_AVATAR + url, imageView, false);
        }
    }


    /**
     * Shows the video frame nearest frameTimeMicros, with 8 dp rounded corners, and quits for a
     * null context or view or a destroyed Activity.
     */
    public static void loadVideoScreenshot(final Context context, String uri, ImageView imageView, long frameTimeMicros) {
        if (context == null || imageView == null) return;
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isDestroyed()) return;
        }
        CenterCropRoundCornerTransform roundCornerTransform = new CenterCropRoundCornerTransform(FormatUtil.dip2Pixel(8));
        roundCornerTransform.setNeedCorner(true, true, true, true);
        // frameOf makes Glide's video decoder pull a still frame at that time offset instead of
        // decoding a normal image.
        RequestOptions requestOptions = RequestOptions.frameOf(frameTimeMicros);
        requestOptions.set(VideoDecoder.FRAME_OPTION, 3);
        // The first transformation returns its input unchanged, so only the rounded-corner
        // transform that follows alters the pixels.
        requestOptions.transform(new BitmapTransformation() {
            @Override
            public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
                try {
                    // The package name plus a fixed label feeds the disk cache key, so the key
                    // stays the same across runs of the same app.
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                }
                catch (Exception e) {
                    // A failed key update is only printed, and the key then lacks this part.
                    e.printStackTrace();
                }
            }

            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                return toTransform;
            }
        }, roundCornerTransform);
        // uri is handed to Glide unchanged, without parseUrl or a base prefix.
        Glide.with(context).load(uri).apply(requestOptions).into(imageView);
    }

    /**
     * 获取应用图片路径
     *
     * @param context 上下文
     * @return File
     */
    public static File getAppImageFilesDir(Context context) {
        // getExternalFilesDir can return null when external storage is unavailable, in which case
        // requireNonNull throws NullPointerException.
        File imageFile = context.getExternalFilesDir("");
        // The result is the app-specific external files root followed by the standard Pictures
        // folder name; the directory itself is not created here.
        return new File(
                Objects.requireNonNull(imageFile).getAbsoluteFile().getPath() +
                        "/" +
                        IMAGE_CAPTURE_DIR);
    }

    /**
     * Initialized during class initialization, before any static method can run, so its textual
     * position after getAppImageFilesDir does no harm.
     */
    private static final String IMAGE_CAPTURE_DIR = Environment.DIRECTORY_PICTURES;

    /**
     * Compresses the file at path with the given quality using Compressor on the application
     * context, on an io thread, and passes the resulting file to the listener on the main thread.
     */
    public static void compress(String path, int quality, final OnInputImageResultListener inputImageResultListener) {
        final File original = new File(path);
        Compressor compressor = new Compressor(BaseApplication.getInstance());
        compressor.setQuality(quality);
        // The subscription that subscribe returns is not kept, so the work cannot be cancelled
        // from here.
        compressor.compressToFileAsFlowable(original)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File actualImage) {
                        if (inputImageResultListener != null) {
                            inputImageResultListener.onResult(actualImage);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors are only printed; the listener is not called on failure.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Writes an NV21 frame as a square, centre-cropped JPEG named name.jpeg in the app's pictures
     * folder, creating the folder if needed and replacing any file of that name.
     */
    public static void bytesToImageFile(Context context, int quality, String name, byte[] bytes, int width, int height, OnInputImageResultListener listener) {
        File imageFile = getAppImageFilesDir(context);
        if (!imageFile.exists()) {
            // The mkdirs result is not checked; if the folder cannot be created, opening the
            // stream fails and the catch below runs.
            imageFile.mkdirs();
        }
        File fileImage = new File(imageFile.getPath() + '/' + name + ".jpeg");
        FileOutputStream out;
        try {
            out = new FileOutputStream(fileImage);
            // The byte array must hold NV21 data of exactly width by height; the null argument
            // lets YuvImage compute the row strides.
            YuvImage image = new YuvImage(bytes, ImageFormat.NV21, width, height, null);
            // The shorter side sets the square. Example: width 640 and height 480 give widthC 480,
            // offsetX 80 and the rect 80,0 to 560,480; width 480 and height 640 give offsetY 80
            // and the rect 0,80 to 480,560.
            int widthC = Math.min(width, height);
            if (width == widthC) {
                int offsetY = (height - widthC) / 2;
                Rect targetR = new Rect(0, offsetY, widthC, height - offsetY);
                // Any quality of 0 or below falls back to 70.
                image.compressToJpeg(targetR, quality > 0 ? quality : 70, out);
            } else {
                int offsetX = (width - widthC) / 2;
                Rect targetR = new Rect(offsetX, 0, width - offsetX, widthC);
                image.compressToJpeg(targetR, quality > 0 ? quality : 70, out);
            }
            out.flush();
            out.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Because it runs in finally, the listener always receives the file object, even when
            // writing failed and the file is missing or incomplete.
            listener.onResult(fileImage);
        }
    }


    /**
     * * 顺时面旋转90
     *
     * @param src    byte数组数据
     * @param width  原始宽度
     * @param height 原始高度
     * @return byte[] 返回旋转之后的数据
     */
    public static byte[] rotateYUV420Degree90(byte[] src, int width, int height) {
        // Clockwise 90 degree turn of an NV21 buffer: the result is height pixels wide and width
        // pixels tall, with a Y plane of width times height followed by interleaved chroma.
        int i;
        // NV21 stores a full Y plane plus a quarter-size pair of chroma planes, so the total is
        // one and a half times width times height bytes.
        byte[] bis = new byte[width * height * 3 / 2];
        // 旋转Y
        int k = 0;
        // Reads each source column from bottom to top to form one output row. Example: a 4 by 2 Y
        // plane with rows a b c d and e f g h becomes rows e a, f b, g c and h d.
        for (int j = 0; j < width; j++) {
            for (i = height - 1; i >= 0; i--) {
                bis[k++] = src[i * width + j];
            }
        }
        // 旋转U，V
        k = width * height * 3 / 2;
        // Chroma is filled backwards from the end of the buffer, taking source pairs from the
        // rightmost column leftwards; each two-byte pair keeps its original order.
        for (i = width - 1; i > 0; i -= 2) {
            for (int j = 0; j < height / 2; j++) {
                bis[--k] = src[width * height + j * width + i];
                bis[--k] = src[width * height + j * width + (i - 1)];
            }
        }
        return bis;
    }

    /**
     * 顺时面旋转转180
     *
     * @param src    byte数组数据
     * @param width  原始宽度
     * @param height 原始高度
     * @return byte[] 返回旋转之后的数据
     */
    private static byte[] rotateYUV420Degree180(byte[] src, int width, int height) {
        // Turns an NV21 buffer by 180 degrees; only the product width times height is used, so
        // swapped dimensions give the same result.
        byte[] bis = new byte[width * height * 3 / 2];
        // 旋转Y
        int k = 0;
        // Reversing the Y plane byte by byte is the same as mirroring it both horizontally and
        // vertically.
        for (int i = width * height - 1; i >= 0; i--) {
            bis[k++] = src[i];
        }
        // 旋转U，V
        for (int i = width * height * 3 / 2 - 1; i >= width * height; i -= 2) {
            bis[k++] = src[i - 1];
            bis[k++] = src[i];
        }
        return bis;
    }

    /**
     * 顺时面旋转270
     *
     * @param src    byte数组数据
     * @param width  原始宽度
     * @param height 原始高度
     * @return byte[] 返回旋转之后的数据
     */
    public static byte[] rotateYUV420Degree270(byte[] src, int width, int height) {
        byte[] dst = new byte[width * height * 3 / 2];
        int wh = width * height;
        int uHeight = (width == 0 && height == 0) ? 0 : height >> 1;
        // Rotate the Y luma
        int k = 0;
        for (int i = 0; i < width; i++) {
            int nPos = 0;
            for (int j = 0; j < height; j++) {
                dst[k] = src[nPos + i];
                k++;
                nPos += width;
            }
        }
        // Rotate the U and V color components
        for (int i = 0; i < width; i += 2) {
            int nPos = wh;
            for (int j = 0; j < uHeight; j++) {
                dst[k] = src[nPos + i];
                dst[k + 1] = src[nPos + i + 1];
                k += 2;
                nPos += width;
            }
        }
        // The returned buffer is produced by a 90 degree turn followed by a 180 degree turn,
        // together 270 degrees clockwise; the 180 helper only uses width times height, so the
        // original dimensions are enough for it.
        return rotateYUV420Degree180(rotateYUV420Degree90(src, width, height), width, height);
    }

    /**
     * 根据图片的二进制数据转成文件
     *
     * @param base64
     * @param path   图片路径 例如：D:/111/
     * @throws Exception
     */

    public static void decoderBase64File(String base64, String path) throws Exception {
        //Base64解码
        byte[] bytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
        // The path is opened as the output file itself, and any existing content is replaced. An
        // invalid Base64 input or an I/O error reaches the caller as an exception.
        FileOutputStream write = new FileOutputStream(path);
        write.write(bytes);
        write.close();
    }

    // 将Base64字符串解码为Bitmap，失败时返回null
    public static Bitmap base64toBitmap(String base64) {
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and drops the alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            //Base64解码
            byte[] bytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
            // decodeByteArray returns null, without throwing, when the bytes are not a decodable
            // image, so null can come either from here or from the catch below.
            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;

    }

    //按目标高度等比例计算宽度
    private static int getTargetWidth(int originWidth,int originHeight,int fitheight){
        // A height of 0 or below is treated as 1 to avoid dividing by zero. Example: original 300
        // by 150 with fitheight 60 gives 2.0 and 120; the final cast truncates, so 60 times 1.999
        // gives 119.
        float hwpercent = (float)((originWidth*1.0/(originHeight <= 0 ? 1 : originHeight)));
        return (int)(fitheight * hwpercent);
    }
}
