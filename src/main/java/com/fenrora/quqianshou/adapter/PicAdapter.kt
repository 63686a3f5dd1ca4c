/*
 * Shows picture strings as rounded images, and each holder loads its own URL through
 * loadPicRoundImage.
 */
package com.fenrora.quqianshou.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.loadPicRoundImage

class PicAdapter : BaseQuickAdapter<String, PicAdapter.ImageViewHolder>(R.layout.list_item_pic_layout) {

    inner class ImageViewHolder(view: View) : BaseViewHolder(view) {

        private val coverIv: AppCompatImageView = view.findViewById(R.id.cover_iv)

        fun setViewData(item: String?) {
            // Strings starting with "http" load unchanged; anything else is prefixed with
            // Config.CND_AVATAR_MID, and for null that prefix is followed by "null".
            if (item != null && item.startsWith("http")){
                coverIv.loadPicRoundImage(item)
            }else{
                coverIv.loadPicRoundImage(Config.CND_AVATAR_MID + item)
            }
        }
    }

    override fun convert(helper: ImageViewHolder, item: String?) {
        helper.setViewData(item)
    }

}
