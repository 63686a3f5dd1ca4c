/*
 * Base type for empty-state holders wrapping an optional view. Subclasses must implement show and
 * hide, while the other setters default to doing nothing.
 */
package com.fenrora.quqianshou.util.refresh

import android.view.View

abstract class BaseEmptyModel(val view: View?) {

    abstract fun hide()

    open fun setEmptyImageRes(res: Int) {}

    open fun setEmptyContent(content: String?) {

    }

    open fun setAction(content: String?, clickListener: View.OnClickListener) {}

    open fun setTopMargin(topMargin: Int) {

    }

    abstract fun show()

}
