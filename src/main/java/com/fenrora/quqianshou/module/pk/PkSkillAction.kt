/*
 * Declares a diamond-sufficiency check and a recharge-dialog request keyed by an action code.
 */
package com.fenrora.quqianshou.module.pk

interface PkSkillAction {
    fun diamondEnough(diamond: Int): Boolean
    fun reChargeDialog(action: Int)
}
