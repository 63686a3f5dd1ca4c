/*
 * Read-only receiver name and image, both defaulting to empty strings.
 */
package com.fenrora.commonlibrary.bean

data class OnSingleLoveDownloadBean(
    val receiverName: String = "",
    val img: String = "",
)
