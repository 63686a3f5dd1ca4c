/*
 * Extension helpers over pages of backpack items, where any page may be null.
 */
@file:JvmName("PackageHelper")

package com.fenrora.quqianshou.util.gift

import com.fenrora.quqianshou.response.basicResponse.PackageBean

fun List<List<PackageBean>?>.getCurTotalSize(): Int{
    // A null page counts as zero; for example, pages of 2, null and 1 give 3.
    return this.asSequence().fold(0, { total, next -> total + (next?.size ?: 0) })
}

fun List<List<PackageBean>?>.updatePackageBagNum(packageItem: PackageBean?, block: ((Int, Boolean) -> Unit)? = null) {
    this.asSequence().forEach { item ->
        item?.forEachIndexed { index, packageBean ->
            if (packageItem != null && packageBean.giftId == packageItem.giftId) {
                // Only the first giftId match is reduced. The callback gets its index within its
                // page and whether stock is now zero or below.
                packageBean.totalAmount = packageBean.totalAmount.minus(packageItem.sendTotalAmount)
                if (packageBean.totalAmount > 0) {
                    block?.invoke(index, false)
                }else {
                    block?.invoke(index, true)
                }
                return
            }
        }
    }
}
