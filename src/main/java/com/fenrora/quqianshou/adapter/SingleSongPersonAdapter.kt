/*
 * Lists ChatSpeaker entries as a numbered singer order; each row shows its one-based rank and the
 * speaker's avatar in a frame view bound with no frame data.
 */
package com.fenrora.quqianshou.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.widget.HeadAvatarAndFrameLayout

class SingleSongPersonAdapter : BaseQuickAdapter<ChatSpeaker, BaseViewHolder>(R.layout.adapter_single_song_person_item) {
    override fun convert(helper: BaseViewHolder, item: ChatSpeaker?) {
        helper.run {
            // Rank is position plus one, so the first row reads "1"; a null item still gets its
            // number.
            setText(R.id.tv_singlePerson_adapterSingSort,(this.absoluteAdapterPosition+1).toString())
            if (null != item){
                getView<HeadAvatarAndFrameLayout>(R.id.fl_headAndFrame_adapterSingContainer).bindAvatarAndFrame(item.streamAvatar, item.gender, null, null)
            }
        }
    }
}
