/*
 * Button handler for a back-press dialog where confirm means leave: it dismisses the dialog, then
 * posts a back-press QuitRoom event. Cancel only dismisses, and neither button touches the
 * speaker.
 */
package com.fenrora.quqianshou.module.sing

import com.fenrora.quqianshou.core.setEvent
import com.fenrora.quqianshou.module.part2.dialog.CommonButtonDialogFragment

class BackPressedConfirmListener(
    private val commonButtonDialogFragment: CommonButtonDialogFragment,
    private val viewModel: SingRoomViewModel
) : CommonButtonDialogFragment.OnButtonClickListener {
    override fun onConfirm() {
        commonButtonDialogFragment.dismiss()
        viewModel._viewEvents.setEvent(
            SingRoomViewEvent.QuitRoom(
                SingRoomViewEvent.QuitRoom.typeBackPressed
            )
        )
    }

    override fun onCancel() {
        commonButtonDialogFragment.dismiss()
    }

}
