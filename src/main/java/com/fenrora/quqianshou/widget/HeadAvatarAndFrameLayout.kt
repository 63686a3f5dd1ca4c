/*
 * Combines a circular avatar with one overlay image view used for a head frame or effect. Views
 * are looked up by id on each bind rather than cached. headType takes priority whenever it is
 * non-empty. Otherwise a non-empty headId is resolved through AvatarFrameUtils, and with neither
 * value the overlay is hidden.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.AvatarFrameUtils
import com.fenrora.quqianshou.util.ImageUtil

/**
 * 带头像跟头饰框
 */
class HeadAvatarAndFrameLayout : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // In the layout preview nothing is inflated, so the view stays empty.
        if (isInEditMode) {
            return
        }
        LayoutInflater.from(context).inflate(R.layout.layout_head_frame_view, this)
    }

    /**
     * gender defaults to 0 and is passed to showCircleImage together with the avatar.
     */
    fun bindAvatarAndFrame(avatar: String?, gender: Int = 0, headId: String?, headType: String?) {
        ImageUtil.showCircleImage(context, findViewById(R.id.iv_head_avatar), avatar, gender)

        if (FormatUtil.isNotEmpty(headId)) {
            if (FormatUtil.isNotEmpty(headType)) {
                findViewById<ImageView>(R.id.iv_head_avatarFrame).visibility = View.VISIBLE
                ImageUtil.showEffectImg(context, headType, findViewById(R.id.iv_head_avatarFrame), false)
            } else {
                // Visibility is not set here; AvatarFrameUtils decides it from headId.
                AvatarFrameUtils.setAvatarImageFrameData(context, headId, findViewById(R.id.iv_head_avatarFrame))
            }
        } else if (FormatUtil.isNotEmpty(headType)) {
            findViewById<ImageView>(R.id.iv_head_avatarFrame).visibility = View.VISIBLE
            ImageUtil.showEffectImg(context, headType, findViewById(R.id.iv_head_avatarFrame), false)
        } else {
            // INVISIBLE keeps the overlay's space, so the avatar's position does not shift.
            findViewById<ImageView>(R.id.iv_head_avatarFrame).visibility = View.INVISIBLE
        }
    }
}
