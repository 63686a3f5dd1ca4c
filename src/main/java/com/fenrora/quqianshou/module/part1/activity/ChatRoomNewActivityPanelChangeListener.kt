/*
 * Panel-state listener whose four callbacks (panel shown, keyboard shown, nothing shown, panel
 * size change) are all empty, so attaching it reacts to no panel or keyboard transition.
 */
package com.fenrora.quqianshou.module.part1.activity

import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.view.panel.IPanelView

class ChatRoomNewActivityPanelChangeListener : OnPanelChangeListener {
    override fun onPanel(iPanelView: IPanelView?) {

    }

    override fun onKeyboard() {

    }

    override fun onNone() {

    }

    override fun onPanelSizeChange(
        iPanelView: IPanelView?,
        portrait: Boolean,
        oldWidth: Int,
        oldHeight: Int,
        width: Int,
        height: Int
    ) {

    }

}
