/*
 * Loads images into ImageViews with Glide, optionally cropped to a circle, given rounded corners,
 * blurred, or turned grey. The loaders return early when the context or view is null, and most of
 * them also when the context is a destroyed Activity. The showImg loaders and the URL showBlurImg
 * compare the current time against a fixed cutoff. Before it they fetch the image into a
 * SimpleTarget, pass it through grey, and load the resulting bitmap into the view with the same
 * options; after it Glide loads straight into the view. The blur loaders run the decoded bitmap
 * through rsBlur before that second load.
 */
package com.fenrora.hongniang.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageUtil {


    public static void showImg(Context context, String url, ImageView target) {
        // Delegates with no circle crop and radius 0, so after the cutoff this is a plain load
        // with no transform.
        showImg(context, url, target, false, 0);
    }

    public static void showImgWithoutMemory(Context context, String url, ImageView target) {
        // Skips both the memory cache and the disk cache, so each call fetches url again; unlike
        // the other loaders, it has no destroyed-Activity check.
        if (context == null || target == null) {
            return;
        }

        Glide.with(context).load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)// 不做磁盘缓存
                .into(target);
    }

    public static void showImg(Context context, String url, ImageView target, boolean isCircle) {
        showImg(context, url, target, isCircle, 0);
    }

    public static void showImg(final Context context, String url, final ImageView target, final boolean isCircle, final int radius) {
        if (context == null || target == null) {
            return;
        }

        // Glide.with throws for a destroyed Activity, so the request is dropped before it starts.
        if (context != null && context instanceof Activity) {
            if(((Activity) context).isDestroyed()){
                return;
            }
        }

        // Time-gated: before this fixed cutoff in epoch milliseconds the image is shown in
        // grayscale through a two-step load; from then on it loads directly in colour.
        if (System.currentTimeMillis() < 1586016000000L) {

            if (isCircle) {
                // The circle crop runs twice: on the download, and again when the grey bitmap is
                // loaded into the view.
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Loaded as a bitmap, so an animated or other non-bitmap image arrives
                        // as its first frame.
                        Bitmap source = resource;
                        Bitmap bitmap = grey(source);
                        Glide.with(context).load(bitmap).apply(options).into(target);
                    }
                });

            } else {
                RequestOptions options;
                // On the grey path a radius of 0 or less still becomes a 1-pixel RoundedCorners,
                // so options is always a bitmap transform here; the colour path below applies no
                // transform in that case.
                if (radius > 0) {
                    options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
                } else {
                    options = RequestOptions.bitmapTransform(new RoundedCorners(1));
                }

                Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Bitmap source = resource;
                        Bitmap bitmap = grey(source);
                        Glide.with(context).load(bitmap).apply(options).into(target);
                    }
                });
            }
        } else {

            if (isCircle) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context).load(url).apply(options).into(target);
            } else {

                if (radius > 0) {
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
                    Glide.with(context).load(url).apply(options).into(target);
                } else {
                    // Colour path with neither a circle crop nor a positive radius: the image
                    // loads with no transform.
                    Glide.with(context).load(url).into(target);
                }
            }
        }
    }

    public static void showImg(Context context, int id, ImageView target, boolean isCircle) {
        showImg(context, id, target, isCircle, 0);
    }

    /**
     * Mirrors the URL overload for a drawable resource id, but the two-step path receives a
     * Drawable instead of a Bitmap.
     */
    public static void showImg(final Context context, int id, final ImageView target, final boolean isCircle, final int radius) {
        if (context == null || target == null) {
            return;
        }

        if (context != null && context instanceof Activity) {
            if(((Activity) context).isDestroyed()){
                return;
            }
        }

        if (System.currentTimeMillis() < 1586016000000L) {
            if (isCircle) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context).load(id).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The resource must decode to a BitmapDrawable, since other drawable types
                        // make this cast throw.
                        Bitmap source = ((BitmapDrawable) resource).getBitmap();
                        Bitmap bitmap = grey(source);
                        Glide.with(context).load(bitmap).apply(options).into(target);
                    }
                });

            } else {

                RequestOptions options;
                if (radius > 0) {
                    options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
                } else {
                    options = RequestOptions.bitmapTransform(new RoundedCorners(1));
                }

                Glide.with(context).load(id).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Same cast requirement as in the circle branch above; the rounded-corner
                        // options are reused for the second load.
                        Bitmap source = ((BitmapDrawable) resource).getBitmap();
                        Bitmap bitmap = grey(source);
                        Glide.with(context).load(bitmap).apply(options).into(target);
                    }
                });
            }
        } else {

            if (isCircle) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context).load(id).apply(options).into(target);
            } else {

                if (radius > 0) {
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
                    Glide.with(context).load(id).apply(options).into(target);
                } else {
                    Glide.with(context).load(id).into(target);
                }
            }

        }

    }

    public static void showImg() {

    }

    public static void showBlurImg(final Context context, int id, final ImageView target) {
        if (context == null || target == null) {
            return;
        }

        if (context != null && context instanceof Activity) {
            if(((Activity) context).isDestroyed()){
                return;
            }
        }

        // The circle crop is applied before the blur and again on the final load into target.
        final RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).load(id).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                Bitmap source = ((BitmapDrawable) resource).getBitmap();
                Bitmap bitmap = rsBlur(context, source, 18);
                // The Activity is checked again because this callback runs after the load
                // finishes, when the screen may already be gone.
                if (context != null && context instanceof Activity) {
                    if(((Activity) context).isDestroyed()){
                        return;
                    }
                }

                Glide.with(context).load(bitmap).apply(options).into(target);
            }
        });
    }

    public static void showBlurImg2(final Context context, int id, final ImageView target) {
        if (context == null || target == null) {
            return;
        }

        if (context != null && context instanceof Activity) {
            if(((Activity) context).isDestroyed()){
                return;
            }
        }

        final RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).load(id).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                Bitmap source = ((BitmapDrawable) resource).getBitmap();
                // Identical to showBlurImg for resource ids except for the stronger blur radius of
                // 24 instead of 18.
                Bitmap bitmap = rsBlur(context, source, 24);
                if (context != null && context instanceof Activity) {
                    if(((Activity) context).isDestroyed()){
                        return;
                    }
                }

                Glide.with(context).load(bitmap).apply(options).into(target);
            }
        });
    }

    public static void showBlurImg(final Context context, String url, final ImageView target) {
        if (context == null || target == null) {
            return;
        }

        if (context != null && context instanceof Activity) {
            if(((Activity) context).isDestroyed()){
                return;
            }
        }

        final RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap source = resource;
                Bitmap bitmap = rsBlur(context, source, 18);
                if (context != null && context instanceof Activity) {
                    if(((Activity) context).isDestroyed()){
                        return;
                    }
                }

                // The URL blur variant also applies the same time gate as showImg, turning the
                // blurred bitmap grey before the cutoff.
                if (System.currentTimeMillis() < 1586016000000L) {

                    Bitmap grayBitmap = grey(bitmap);

                    Glide.with(context).load(grayBitmap).apply(options).into(target);
                } else {

                    Glide.with(context).load(bitmap).apply(options).into(target);
                }
            }
        });
    }

    // 高斯模糊
    private static Bitmap rsBlur(Context context, Bitmap source, int radius) {

        // The blur goes into an ARGB_8888 copy, matching U8_4's four 8-bit channels, so the bitmap
        // Glide may still hold in its caches keeps its pixels. The copy is returned.
        source = source.copy(Bitmap.Config.ARGB_8888, true);
        // A RenderScript context is created per call and destroyed before returning.
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, source);
        // The output allocation takes the input's type, so it matches the copy in size and pixel
        // format, and copyTo can write the blurred pixels back into it.
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        scriptIntrinsicBlur.setInput(input);
        // ScriptIntrinsicBlur accepts radii above 0 up to 25, so the 18 and 24 passed by the
        // callers are within range.
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.forEach(output);
        output.copyTo(source);
        rs.destroy();
        return source;
    }


    // 注：这段代码使用后返回的图片将是灰色的色调
    // 灰图
    public static Bitmap grey(Bitmap bitmap) {

        // 得到图像的宽度和高度
        int width = bitmap.getWidth();
        // Draws the source onto a new ARGB_8888 bitmap of the same size through a zero-saturation
        // colour matrix, which turns each pixel grey and keeps its alpha.
        int height = bitmap.getHeight();

        // 创建灰度位图对象
        Bitmap greyBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // 创建画布
        Canvas canvas = new Canvas(greyBitmap);

        // 创建画笔
        Paint paint = new Paint();
        // 创建颜色矩阵对象
        ColorMatrix colorMatrix = new ColorMatrix();
        // 设置饱合度，
        colorMatrix.setSaturation(0);
        // 设置颜色过滤器,使画笔使用特定的的颜色矩阵过滤器
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // 将原图画入画布
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // A new bitmap is returned and the argument is left unchanged, so the bitmap Glide
        // delivered keeps its colours.
        return greyBitmap;
    }

}
