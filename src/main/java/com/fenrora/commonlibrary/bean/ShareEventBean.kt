/*
 * Mutable holder for the fields of a share event; every field defaults to an empty string, so none
 * is null.
 */
package com.fenrora.commonlibrary.bean

data class ShareEventBean(
    var currentEvent: String = "",
    var currentPage: String = "",
    var eventRemark: String = "",
    var shareSource: String = "",
    var msg1: String = "",
    var msg2: String = "",
    var path: String = ""
)
