/*
 * Shows a centered popup announcing a KTV song start. It fills in the song name, the singer and a
 * second person's name from fixed text, and loads two circular avatars with borders. Only the
 * close icon is registered for clicks, and onLazyClick dismisses the popup.
 */
package com.fenrora.quqianshou.util.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil

@SuppressLint("ViewConstructor")
class KtvStartSongPopupView(context: Context) : CenterPopupView(context), OnLazyClickListener {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_ktv_start_sing_view
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.iv_popupKtvStart_close).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_popupKtvStart_songName).text = "H阿事实上"
        findViewById<TextView>(R.id.tv_popupKtvStart_songPerson).text = "演唱者：土豆"
        // Both avatars use the same 1dp border, which FormatUtil.Dp2Px converts to pixels so it
        // keeps its physical width on any screen density; they differ only in border colour, white
        // here and color_1eadfc for the boss avatar below.
        ImageUtil.showCircleBorderImage(
            context,
            findViewById<ImageView>(R.id.iv_popupKtvStart_avatar),
            "",
            1,
            context.resources.getColor(R.color.color_white),
            FormatUtil.Dp2Px(context, 1f)
        )
        ImageUtil.showCircleBorderImage(
            context,
            findViewById<ImageView>(R.id.iv_popupKtvStart_bossAvatar),
            "",
            1,
            context.resources.getColor(R.color.color_1eadfc),
            FormatUtil.Dp2Px(context, 1f)
        )

        findViewById<TextView>(R.id.tv_popupKtvStart_bossName).text = "淡定的小鱼"
    }

    override fun onLazyClick(v: View) {

        when {
            v.id == R.id.iv_popupKtvStart_close -> dismiss()
        }
    }
}
