/*
 * Button handler for the sing room's back-press dialog, where confirm only dismisses the dialog.
 * Cancel is the path out of the room: it resets the speaker and then posts a back-press QuitRoom
 * event to the view model.
 */
package com.fenrora.quqianshou.module.sing

import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.core.setEvent
import com.fenrora.quqianshou.module.part2.dialog.CommonButtonDialogFragment

class BackPressedCancelListener(
    private val commonButtonDialogFragment: CommonButtonDialogFragment,
    private val speaker: ChatSpeaker,
    private val viewModel: SingRoomViewModel
) : CommonButtonDialogFragment.OnButtonClickListener {
    override fun onConfirm() {
        commonButtonDialogFragment.dismiss()
    }

    /**
     * This handler does not dismiss the dialog itself.
     */
    override fun onCancel() {
        speaker.resetSpeaker()
        viewModel._viewEvents.setEvent(
            SingRoomViewEvent.QuitRoom(
                SingRoomViewEvent.QuitRoom.typeBackPressed
            )
        )
    }
}
