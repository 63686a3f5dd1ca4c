/*
 * Checks a comma-separated role string for role "1" or "2", and reads the price of the first
 * selected charge.
 */
@file:JvmName("DisplayRoleUtil")

package com.fenrora.quqianshou.util

import com.fenrora.commonlibrary.bean.Charge
import com.fenrora.commonlibrary.utils.FormatUtil

/**
 * 用户角色（多角色用,分割） 1 = 车主
 * */
fun isOwner(displayRole: String): Boolean {
    if (FormatUtil.isEmpty(displayRole)) {
        return false
    }
    var displayRoleArray: Array<String>? = null
    if (displayRole.contains(",")) {
        displayRoleArray = displayRole.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }
    // The substring test alone settles the result. "1,3" and "12" both return true, and any split
    // element equal to "1" is already a substring.
    return (displayRole.contains("1") || (displayRoleArray?.contains("1") == true))
}

fun isOther(displayRole: String): Boolean {
    if (FormatUtil.isEmpty(displayRole)) {
        return false
    }
    var displayRoleArray: Array<String>? = null
    if (displayRole.contains(",")) {
        displayRoleArray = displayRole.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }
    // Same rule with "2": "1,2" and "21" both return true.
    return (displayRole.contains("2") || (displayRoleArray?.contains("2") == true))
}

/**
 * 获取选中收费项的价格
 */
fun getChargeDefaultPrice(chargeList: ArrayList<Charge>?): String?  {

    if(chargeList==null) return null

    // Only the first selected entry counts. Returns null when no entry is selected.
    val charge = chargeList.firstOrNull { it.isSelected }
    return charge?.price
}
