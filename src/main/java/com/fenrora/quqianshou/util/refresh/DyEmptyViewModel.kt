/*
 * Manages an empty-state view with an image, a text and an action button. The text starts hidden,
 * and the action gets a bottom margin. show and hide toggle the whole wrapped view, and setAction
 * fills in and reveals the button.
 */
package com.fenrora.quqianshou.util.refresh

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.getDp

class DyEmptyViewModel(view: View?) : BaseEmptyModel(view) {
    private var emptyImage: ImageView? = null
    private var emptyText: TextView? = null
    private var emptyAction: TextView? = null

    init {
        emptyImage = view?.findViewById(R.id.empty_image)
        emptyText = view?.findViewById(R.id.empty_content_text)
        // This id comes from com.push.R rather than the app's own R.
        emptyAction = view?.findViewById(com.push.R.id.tv_action)
        emptyText?.visibility = View.GONE
        // The cast requires tv_action to exist with LinearLayout params; a missing view makes
        // construction throw.
        val emptyActionLp = emptyAction?.layoutParams as LinearLayout.LayoutParams
        // 100 goes through getDp before it is used as the bottom margin.
        emptyActionLp.bottomMargin = 100.getDp()
        emptyAction?.layoutParams = emptyActionLp
    }

    /**
     * Null or empty content hides the text. Non-empty content only replaces the text and leaves
     * visibility unchanged.
     */
    override fun setEmptyContent(content: String?) {
        if (!TextUtils.isEmpty(content)) {
            emptyText?.text = content
        } else {
            emptyText?.visibility = View.GONE
        }
    }

    override fun setTopMargin(topMargin: Int) {
        super.setTopMargin(topMargin)
        // Same rule: empty_image must exist inside a LinearLayout, or the cast throws.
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

    /**
     * The super call does nothing. Each call overwrites the text and listener and makes the button
     * visible.
     */
    override fun setAction(content: String?, clickListener: View.OnClickListener) {
        super.setAction(content, clickListener)
        emptyAction?.text = content
        emptyAction?.setOnClickListener(clickListener)
        emptyAction?.visibility = View.VISIBLE
    }
}
