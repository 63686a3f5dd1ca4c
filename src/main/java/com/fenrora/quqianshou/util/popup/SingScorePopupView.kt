/*
 * Shows a centered result card after a song: a congratulation line naming the singer and the song,
 * a white-bordered circular avatar, and score and gift counts, all set from fixed values in
 * onCreate. The close icon is the only registered control, and it dismisses the popup.
 */
package com.fenrora.quqianshou.util.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil

@SuppressLint("ViewConstructor")
class SingScorePopupView(context: Context) : CenterPopupView(context), OnLazyClickListener {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_sing_score_view
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.iv_popupSingScore_close).setOnClickListener(this)

        // Html.fromHtml renders the font tags, so the singer name is drawn in #00A6E1 and the song
        // part in #484848.
        findViewById<TextView>(R.id.tv_popupSingScore_title).text =
            Html.fromHtml("恭喜<font color='#00A6E1'>" + "翠花翠花" + "</font><font color='#484848'>的《" + "曾经的你" + "》</font>")

        // The 1dp border is converted to pixels and then to Float, the type setBorderCircleImage
        // takes here.
        ImageUtil.setBorderCircleImage(
            context,
            R.mipmap.default_girl,
            findViewById<ImageView>(R.id.iv_popupSingScore_avatar),
            FormatUtil.Dp2Px(context, 1f).toFloat(),
            Color.WHITE
        )

        findViewById<TextView>(R.id.tv_popupSingScore_scoreNum).text = "100"
        findViewById<TextView>(R.id.tv_popupSingScore_giftNum).text = "1098"
    }

    override fun onLazyClick(v: View) {

        when {
            v.id == R.id.iv_popupSingScore_close -> dismiss()
        }
    }
}
