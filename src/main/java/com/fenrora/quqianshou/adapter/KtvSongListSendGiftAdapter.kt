/*
 * Fills each gift option in the KTV song-list gift picker with the same fixed price and name,
 * ignoring the String item.
 */
package com.fenrora.quqianshou.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R

class KtvSongListSendGiftAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_ktv_song_list_send_gift_item) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.tv_adapterKtvGiftSend_diamond, "10 玫瑰")
            .setText(R.id.tv_adapterKtvGiftSend_name, "旋转木马")
    }
}
