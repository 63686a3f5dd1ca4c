/*
 * Holds dialog texts; the cancel button shows unless showCancelTv is false.
 */
package com.fenrora.quqianshou.response.basicResponse

data class CommonDialogBean(
    var title : String?,
    var content : String?,
    var cancelTxt : String?,
    var confirmTxt : String?,
    var showCancelTv: Boolean = true,
)
