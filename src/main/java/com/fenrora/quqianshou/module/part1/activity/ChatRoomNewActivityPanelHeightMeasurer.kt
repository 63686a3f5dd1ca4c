/*
 * Panel height settings: the panel defaults to 320 dp converted to pixels, is tied to the fun_gift
 * trigger view, and does not follow the keyboard's height.
 */
package com.fenrora.quqianshou.module.part1.activity

import com.effective.android.panel.interfaces.PanelHeightMeasurer
import com.fenrora.commonlibrary.helper.dp2px
import com.fenrora.quqianshou.R

class ChatRoomNewActivityPanelHeightMeasurer : PanelHeightMeasurer {
    override fun getTargetPanelDefaultHeight(): Int {
        return dp2px(320f)
    }

    override fun getPanelTriggerId(): Int {
        return R.id.fun_gift
    }

    override fun synchronizeKeyboardHeight(): Boolean {
        return false
    }

}
