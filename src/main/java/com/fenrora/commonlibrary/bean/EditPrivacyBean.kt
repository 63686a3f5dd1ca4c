/*
 * Pairs a privacy type string with an enable flag that is kept as a string and defaults to "-1".
 */
package com.fenrora.commonlibrary.bean

data class EditPrivacyBean(var type: String = "", var isEnable: String = "-1")
