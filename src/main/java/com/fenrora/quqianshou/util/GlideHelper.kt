/*
 * Extension functions that send image loading for image views, plain views and text spans through
 * Glide or ImageUtil. Most Glide-based loaders first call isActivityDestroy and return early when
 * no live Activity backs the view's context, so no request is started for a dead screen. URLs pass
 * through ImageUtil.parseUrl or get a Config prefix. Nine-patch backgrounds are built by
 * NinePatchBuilder with centered regions and fall back to a plain or default drawable.
 * getTargetWidth supplies the aspect-ratio math for span images.
 */
@file:JvmName("GlideHelper")

package com.fenrora.quqianshou.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.NinePatchBuilder
import com.fenrora.commonlibrary.utils.spannable.CenterImageSpan
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.span.CustomWidthDrawable

/**
 * Glide加载相关扩展函数扩展
 */

fun Number.getDp() = FormatUtil.Dp2Px(BaseApplication.getInstance(), toFloat())

fun String?.getNotEmpty() = FormatUtil.isNotEmpty(this)

fun ImageView.loadGif(@DrawableRes gifUrl: Int = R.drawable.ic_voice_ani) {
    try {
        // Any exception from the Glide request is swallowed, so a failed GIF load leaves the view
        // unchanged.
        Glide.with(context ?: return).asGif().load(gifUrl).into(this)
    } catch (e: Exception) {

    }
}

fun ImageView.loadCircleImage(imgUrl: String?, gender: Int? = 1) {
    ImageUtil.showCircleImage(context, this, imgUrl, gender ?: 1)
}

fun ImageView.loadRoundGenderImage(imgUrl: String?, genderInt: Int? = 1, radius: Int = FormatUtil.dip2Pixel(8f)) {
    if (isActivityDestroy(context)) return
    if (!FormatUtil.isEmpty(imgUrl)) {
        // Values already starting with "http" (which also matches "https") are used as is;
        // anything else is treated as a path and prefixed with Config.CND_AVATAR_MID.
        val parseUrl = if (imgUrl?.startsWith("http") == true) imgUrl else Config.CND_AVATAR_MID + imgUrl
        ImageUtil.showImg(context, parseUrl, this, false, radius)
    } else {
        // Only gender 1 picks the boy default; null, 0 or any other value falls to the girl
        // default.
        if (genderInt == 1) {
            ImageUtil.showImg(context, R.mipmap.default_boy, this, false, radius)
        } else {
            ImageUtil.showImg(context, R.mipmap.default_girl, this, false, radius)
        }

    }
}

fun ImageView.loadPicRoundImage(imgUrl: String?, radius: Int = FormatUtil.Dp2Px(BaseApplication.getInstance(), 6f)) {
    if (isActivityDestroy(context)) return
    val centerCrop = CenterCropRoundCornerTransform(radius)
    // All four corners are flagged for rounding, so every corner of the center-cropped image is
    // rounded by radius.
    centerCrop.setNeedCorner(true, true, true, true)
    Glide.with(context).load(ImageUtil.parseUrl(imgUrl)).apply(RequestOptions.bitmapTransform(centerCrop)).into(this)
}

fun ImageView.loadRoundImage(imageUrl: String?, radius: Int = FormatUtil.Dp2Px(BaseApplication.getInstance(), 6f)) {
    if (isActivityDestroy(context)) return
    // The same placeholder resource is shown while loading and on error.
    Glide.with(context).load(ImageUtil.parseUrl(imageUrl))
            .apply(RequestOptions.bitmapTransform(RoundedCorners(radius))
                    .placeholder(R.drawable.ic_song_place_holder).error(R.drawable.ic_song_place_holder))
            .into(this)
}

fun ImageView.loadImage(imgUrl: String?) {
    ImageUtil.showGiftImg(context, imgUrl, this, false)
}

fun ImageView.loadNormalImage(imgUrl: String?) {
    ImageUtil.showImg(context, imgUrl, this, false, 0)
}

//***********************点九图加载相关*************************
fun View.getNormalDrawable(@DrawableRes defaultRes: Int): Drawable? {
    return try {
        ContextCompat.getDrawable(context, defaultRes)
    } catch (e: Exception) {
        null
    }
}

fun View.getNineDrawable(@DrawableRes defaultRes: Int): Drawable? {
    return try {
        val createBitmap = BitmapFactory.decodeResource(resources, defaultRes)
        // Any decode or build failure yields null instead of throwing, so callers must handle a
        // missing drawable.
        NinePatchBuilder(resources, createBitmap).addXCenteredRegion(2).addYCenteredRegion(2).build()
    } catch (e: Exception) {
        null
    }
}

fun View.imageSpan(@DrawableRes defaultRes: Int): CenterImageSpan? {
    return try {
        getNineDrawable(defaultRes)?.let {
            CenterImageSpan(it).setDrawableSize(-1, 0).setTextVisibility()
        }
    } catch (e: Exception) {
        null
    }
}

//加载网络图片并作为图片Span追加，宽度按16dp高度等比缩放
fun SpanUtils.loadSpanDrawable(tv: TextView, url: String?, w: Int = 186, h: Int = 48, enableCheck: Boolean = true) {
    var width = w
    var height = h
    // A medal config found for the URL overrides both width and height; with enableCheck false the
    // defaults 186 and 48, or the caller's values, stay.
    if (enableCheck) {
        val mConfig = LevelConfigManager.getInstance().getMedalConfigByUrl(url)
        if (null != mConfig) {
            width = mConfig.width
        }
        if (null != mConfig) {
            height = mConfig.height
        }
    }
    // Height is fixed at 16dp and width follows the source ratio, e.g. 186x48 with a 32px height
    // gives 32 × 3.875 = 124px.
    val targetWidth: Int = getTargetWidth(width, height, 16.getDp())
    val d: CustomWidthDrawable = CustomWidthDrawable.Builder(tv.context, targetWidth, 16.getDp()).setUri(ImageUtil.parseUrl(url)).build()
    // Setting the callback lets the drawable's invalidation requests reach the TextView, so it can
    // redraw once the image arrives.
    d.callback = tv
    // A 4dp space follows each appended image.
    appendImage(d, 2).appendSpace(4.getDp())
}

fun View.loadNormalDrawable(url: String?) {
    if (isActivityDestroy(context)) return
    Glide.with(context).asDrawable().load(ImageUtil.parseUrl(url)).into(object : CustomTarget<Drawable>() {
        // Clearing does nothing, so the last background set stays on the view.
        override fun onLoadCleared(placeholder: Drawable?) {}
        override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
            background = drawable
        }
    })
}

fun View.loadNineDrawable(url: String?, @DrawableRes defaultRes: Int = R.drawable.bg_room_msg_new) {
    if (isActivityDestroy(context)) return
    Glide.with(context).asBitmap().load(ImageUtil.parseUrl(url)).into(object : CustomTarget<Bitmap>() {
        override fun onLoadCleared(placeholder: Drawable?) {}
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            // A failed load falls back to the defaultRes drawable as the background.
            background = ContextCompat.getDrawable(context, defaultRes)
        }

        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            // If the builder returns null, the raw bitmap is used unstretched.
            background = NinePatchBuilder(context.resources, bitmap).addXCenteredRegion(2).addYCenteredRegion(2).build()
                    ?: BitmapDrawable(context.resources, bitmap)
        }
    })
}

fun ImageView.loadVipAliasImage(url: String?, scaleH: Int) {
    // Only .webp URLs go to the animated loader with scaleH; every other URL gets the
    // Config.CND_BG prefix.
    if (url?.endsWith(".webp") == true) {
        ImageUtil.showWebPAnim(url, this, scaleH)
    } else {
        ImageUtil.showImg(context, Config.CND_BG + url, this, false, 0)
    }
}

fun ImageView.loadVipShowImage(url: String?) {
    ImageUtil.showImg(context, Config.CND_BG + url, this, false, 0)
}


/**
 * Walks the ContextWrapper chain and returns false at the first Activity that is not destroyed. A
 * null context, an application context, or a chain whose only Activity is destroyed returns true,
 * so callers skip loading.
 */
fun isActivityDestroy(context: Context?): Boolean {
    if (context != null) {
        var baseContext: Context? = context
        while (baseContext is ContextWrapper) {
            if (baseContext is Activity && !baseContext.isDestroyed) {
                return false
            }
            baseContext = baseContext.baseContext
        }
    }
    return true
}

fun getTargetWidth(originW: Int, originH: Int, targetH: Int): Int {
    // Divides by 1 when originH is zero or negative, so originW 10, originH 0 and targetH 32 give
    // 320 rather than a division by zero.
    return (targetH * (originW * 1.0 / (if (originH <= 0) 1 else originH)).toFloat()).toInt()
}
