/*
 * Button handler for a switch-to-next-song dialog. Confirm finishes the current song through the
 * view model's singRoomAgoraManager and then dismisses; cancel only dismisses.
 */
package com.fenrora.quqianshou.module.sing

import com.fenrora.quqianshou.module.part2.dialog.CommonButtonDialogFragment

class SwitchNextListener(
    private val activity: SingRoomActivity,
    private val commonButtonDialogFragment: CommonButtonDialogFragment
) : CommonButtonDialogFragment.OnButtonClickListener {
    override fun onConfirm() {
        // With no song helper or no current song, nothing is finished, but the dialog still
        // closes.
        activity.songDataHelper?.currentSongBean?.let {
            activity.viewModel.singRoomAgoraManager.finishMusic(it.id)
        }
        commonButtonDialogFragment.dismiss()
    }

    override fun onCancel() {
        commonButtonDialogFragment.dismiss()
    }
}
