/*
 * Fills a KTV mic-queue card from one ChatMessage. The top half shows the current singer from
 * playingBean and the bottom half the next singer from waitSingBean, each with an avatar, a name
 * and a status view. A cut-in price label shows only for a positive amount. Each call to setData
 * sets the names, status views and price label again from the message alone.
 */
package com.fenrora.quqianshou.adapter.msg

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.helper.isNotEmptyOrNull
import com.fenrora.quqianshou.widget.indicatorview.AVLoadingIndicatorView

class RoomKtvWheatMsgViewHolder(view: View) :
    BaseMsgViewHolder(view) {

    private var singingHeadIv: ImageView? = view.findViewById(R.id.singing_head_iv)
    private var singingNameTv: TextView? = view.findViewById(R.id.singing_name_tv)
    private var singingStatusView: View? = view.findViewById(R.id.singing_iv)

    private var prepareHeadIv: ImageView? = view.findViewById(R.id.prepare_head_iv)
    private var prepareNameTv: TextView? = view.findViewById(R.id.prepare_name_tv)
    private var prepareIv: ImageView? = view.findViewById(R.id.prepare_iv)

    private var priceTv: TextView? = view.findViewById(R.id.jump_price_tv)

    private var playView: AVLoadingIndicatorView? = view.findViewById(R.id.play_view)

    override fun setData(bean: ChatMessage?) {
        super.setData(bean)

        // The avatar is loaded only when the bean exists; without one, the recycled image view
        // keeps its previous picture.
        singingHeadIv?.let {
            bean?.playingBean?.let { playingBean ->
                it.loadCircleImage(playingBean.speakerAvatar, playingBean.speakerGender)
            }
        }
        // Falls back to the placeholder label unless isNotEmptyOrNull returns true for the name,
        // and also when the bean is null.
        singingNameTv?.text =
            if (bean?.playingBean?.speakerNickName?.isNotEmptyOrNull() == true) bean.playingBean?.speakerNickName else "暂无歌手"
        singingStatusView?.visibility = if (bean?.playingBean == null) View.GONE else View.VISIBLE
        // The loading animation uses the same presence check as the status view above, so both
        // show or hide together.
        if (bean?.playingBean == null){
            playView?.hide()
        }else{
            playView?.show()
        }

        prepareHeadIv?.let {
            bean?.waitSingBean?.let { playingBean ->
                it.loadCircleImage(playingBean.speakerAvatar, playingBean.speakerGender)
            }
        }
        prepareNameTv?.text =
            if (bean?.waitSingBean?.speakerNickName?.isNotEmptyOrNull() == true) bean.waitSingBean?.speakerNickName else "暂无歌手"

        prepareIv?.visibility = if (bean?.waitSingBean == null) View.GONE else View.VISIBLE

        // A missing price counts as 0. For example, 0 or a negative value hides the label, while
        // 500 shows 当前插队所需：500玫瑰.
        val diamond = bean?.maxCutLineDiamond ?: 0L
        if (diamond <= 0) {
            priceTv?.visibility = View.GONE
        } else {
            priceTv?.visibility = View.VISIBLE
            priceTv?.text = "当前插队所需：%s玫瑰".format(bean?.maxCutLineDiamond?.toString() ?: "0")
        }

    }
}
