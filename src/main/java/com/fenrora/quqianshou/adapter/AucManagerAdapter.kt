/*
 * Binds a list of EnterRoom.Speaker entries into rows that show the speaker's avatar cropped to a
 * circle and an owner or manager tag. convert passes each item to its VH holder, which looks up
 * its views once when it is built and refreshes them for each bound item.
 */
package com.fenrora.quqianshou.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.loadCircleImage

class AucManagerAdapter : BaseQuickAdapter<EnterRoom.Speaker, AucManagerAdapter.VH>(R.layout.list_item_auc_manager_layout)
{

    override fun convert(helper: VH, item: EnterRoom.Speaker?) {
        helper.setViewData(item)
    }

    inner class VH(view : View) : BaseViewHolder(view)
    {
        private val headIv = view.findViewById<ImageView>(R.id.head_iv)
        /**
         * The tag view is nullable and used through safe calls, so a layout without tag_iv still
         * binds the avatar.
         */
        private val tagTv : ImageView? = view.findViewById(R.id.tag_iv)
        fun setViewData(item: EnterRoom.Speaker?)
        {
            headIv.loadCircleImage(item?.avatar)
            // A null item or an isOwner that is not true both get the manager tag.
            if(item?.isOwner == true)
            {
                tagTv?.setImageResource(R.drawable.ic_owner_tag)
            }else{
                tagTv?.setImageResource(R.drawable.ic_manager_tag)
            }
        }
    }
}
