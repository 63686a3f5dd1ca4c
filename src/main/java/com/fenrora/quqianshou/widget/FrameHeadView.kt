/*
 * Shows a user's head picture with two overlays: an effect image over the avatar and a frame
 * picture. The layout is inflated once at construction, and its three image views are cached in
 * fields. setViewData then fills all three from a ChatMessage. The avatar comes from the message's
 * avatar value if present, otherwise from a gender default. The effect image comes from headType,
 * and the frame comes from headId, which is looked up through DataUtil.getShopBean. setHeadSize is
 * independent of the data and only resizes the avatar and effect views.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.DataUtil
import com.fenrora.quqianshou.util.ImageUtil
import org.json.JSONObject

class FrameHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * These are null until initView runs from init, so every access uses a safe call.
     */
    private var headIv: ImageView? = null
    private var itemIconFrame: ImageView? = null
    private var iconMask: ImageView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // The layout is attached to this FrameLayout, so the findViewById calls below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.frame_head_layout, this, true);
        headIv = findViewById(R.id.item_icon)
        itemIconFrame = findViewById(R.id.item_icon_frame)
        iconMask = findViewById(R.id.item_icon_mask)
    }

    /**
     * The frame view is not resized, so only the avatar and effect overlay follow the size. Each
     * view's params are read, changed and set back so that the new size takes effect.
     */
    fun setHeadSize(size: Int) {
        var params: ViewGroup.LayoutParams? = headIv?.layoutParams;
        params?.width = size
        params?.height = size

        headIv?.layoutParams = params;

        params = iconMask?.layoutParams;
        params?.width = size
        params?.height = size

        iconMask?.layoutParams = params;
    }

    fun setViewData(bean: ChatMessage?) {
        if (FormatUtil.isNotEmpty(bean?.avatar)) {
            // Any value starting with "http", including "https", is used as a full address.
            // Anything else, such as "a/b.png", becomes Config.CND_AVATAR + "a/b.png".
            if (bean?.avatar?.startsWith("http") == true) {
                ImageUtil.showImg(context, bean?.avatar, headIv, true)
            } else
                ImageUtil.showImg(context, Config.CND_AVATAR + bean?.avatar, headIv, true)
        } else {
            // Gender 2 selects the girl default. Any other gender, or a null bean, gets the boy
            // default.
            if (bean?.gender == 2) {
                ImageUtil.showImg(context, R.mipmap.default_girl, headIv, true)
            } else {
                ImageUtil.showImg(context, R.mipmap.default_boy, headIv, true)
            }
        }

        // An empty headType or "0" both mean no effect, and the overlay is removed from layout.
        if (FormatUtil.isNotEmpty(bean?.headType) && bean?.headType != "0") {
            iconMask?.setVisibility(View.VISIBLE)
            ImageUtil.showEffectImg(context, bean?.headType, iconMask, false);
        } else {
            iconMask?.setVisibility(View.GONE);
        }
        // The frame is handled by the public method below, so callers can also apply a frame to
        // another ImageView.
        setAvatarImageFrameData(context, bean?.headId, itemIconFrame);
    }

    fun setAvatarImageFrameData(context: Context, headerId: String?, imageView: ImageView?) {
        // An empty id or "0" means no frame is shown.
        if (TextUtils.isEmpty(headerId) || headerId == "0") {
            imageView?.visibility = View.GONE;
        } else {
            imageView?.visibility = View.VISIBLE;
            // The id is resolved to a JSON record, and its "pic" field is the image that gets
            // displayed.
            var jsonObject: JSONObject = DataUtil.getShopBean(context, headerId);
            ImageUtil.showEffectImg(context, jsonObject.optString("pic"), imageView, false);
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    companion object {
        const val TAG = "FrameHeadView"
    }
}
