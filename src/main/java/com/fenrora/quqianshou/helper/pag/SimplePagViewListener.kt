/*
 * Gives every PAGView.PAGViewListener callback an empty body, so subclasses override only the
 * animation events they need.
 */
package com.fenrora.quqianshou.helper.pag

import org.libpag.PAGView

abstract class SimplePagViewListener : PAGView.PAGViewListener {

    override fun onAnimationStart(view: PAGView) {
    }

    override fun onAnimationEnd(view: PAGView?) {
    }

    override fun onAnimationCancel(view: PAGView?) {
    }

    override fun onAnimationRepeat(view: PAGView?) {
    }

    override fun onAnimationUpdate(view: PAGView?) {
    }
}
