/*
 * Manages an empty-state view with only an image and a text. show and hide toggle the wrapped
 * view, and setAction keeps the base no-op.
 */
package com.fenrora.quqianshou.util.refresh

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrora.quqianshou.R

class KtvEmptyViewModel(view: View?) : BaseEmptyModel(view) {
    private var emptyImage: ImageView? = null
    private var emptyText: TextView? = null

    init {
        emptyImage = view?.findViewById(R.id.empty_image)
        emptyText = view?.findViewById(R.id.empty_content_text)
    }

    /**
     * Null or empty content leaves the previous text in place.
     */
    override fun setEmptyContent(content: String?) {
        if (!TextUtils.isEmpty(content)) {
            emptyText?.text = content
        }
    }

    override fun setTopMargin(topMargin: Int) {
        super.setTopMargin(topMargin)
        // The cast requires empty_image to exist with LinearLayout params; otherwise it throws.
        val lp = emptyImage?.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = topMargin
        emptyImage?.layoutParams = lp
    }

    override fun show() {
        view?.visibility = View.VISIBLE
    }

    override fun hide() {
        view?.visibility = View.GONE
    }

    override fun setEmptyImageRes(res: Int) {
        emptyImage?.setImageResource(res)
    }
}
