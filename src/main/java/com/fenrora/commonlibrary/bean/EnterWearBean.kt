/*
 * Holds one nullable WearBean in the field enter, which is null until it is set.
 */
package com.fenrora.commonlibrary.bean

data class EnterWearBean(var enter: WearBean? = null)
