/*
 * Wraps an optional PrivacyBean payload, null by default, in a response that also carries the
 * BaseStatusResponse status.
 */
package com.fenrora.commonlibrary.bean

data class PrivacyData(var data: PrivacyBean? = null) : BaseStatusResponse()
