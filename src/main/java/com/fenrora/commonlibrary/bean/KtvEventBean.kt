/*
 * Carries an integer event type with an untyped nullable payload, and any use of data needs a cast
 * from Any?.
 */
package com.fenrora.commonlibrary.bean

data class KtvEventBean(var type: Int = 0, var data: Any? = null)
