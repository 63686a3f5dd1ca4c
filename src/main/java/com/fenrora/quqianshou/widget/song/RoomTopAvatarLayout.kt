/*
 * Shows up to three round avatars for a room and hides the whole view when there are none.
 * bindData resets all three images, then reveals one image per list entry and falls back to a
 * default avatar for blank URLs.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.ImageUtil
import kotlinx.android.synthetic.main.layout_room_top_avatar_view.view.*

class RoomTopAvatarLayout : ConstraintLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        if (isInEditMode) return
        LayoutInflater.from(context).inflate(R.layout.layout_room_top_avatar_view, this)
    }

    fun bindData(list: ArrayList<String> = ArrayList()) {
        // An empty list, including the default argument, hides this view and leaves the images as
        // they were.
        if (CommonHelper.isEmpty(list)) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // Cleared first so that a shorter list does not leave avatars from an earlier call on
            // screen. With two URLs, the first two images show and the third stays gone.
            iv_roomTopAvatar_first.visibility = View.GONE
            iv_roomTopAvatar_second.visibility = View.GONE
            iv_roomTopAvatar_third.visibility = View.GONE
            // Entries past index 2 are looped over but never displayed, since only indexes 0 to 2
            // map to an image.
            for (i in 0 until list.size) {
                // A blank entry still takes its slot and is drawn with Config.DEFAULT_AVATAR.
                val url = if (FormatUtil.isEmpty(list[i])) {
                    Config.DEFAULT_AVATAR
                } else {
                    list[i]
                }
                if (i == 0) {
                    iv_roomTopAvatar_first.visibility = VISIBLE
                    ImageUtil.showCircleImage(context, iv_roomTopAvatar_first, url, 1)
                }
                if (i == 1) {
                    iv_roomTopAvatar_second.visibility = VISIBLE
                    ImageUtil.showCircleImage(context, iv_roomTopAvatar_second, url, 1)
                }
                if (i == 2) {
                    iv_roomTopAvatar_third.visibility = VISIBLE
                    ImageUtil.showCircleImage(context, iv_roomTopAvatar_third, url, 1)
                }
            }
        }
    }
}
