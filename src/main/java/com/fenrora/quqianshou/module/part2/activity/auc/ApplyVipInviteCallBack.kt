/*
 * Callbacks applyVipInvite uses to show dialogs or refresh diamond state.
 */
package com.fenrora.quqianshou.module.part2.activity.auc

interface ApplyVipInviteCallBack  {
    fun showChargeDialog()
    fun showCostDialog()
    fun updateDiamondAuc()
}
