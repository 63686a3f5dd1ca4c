/*
 * Extends BaseStatusResponse with a nullable list of filter effect id strings, which is null by
 * default.
 */
package com.fenrora.commonlibrary.bean

import com.fenrora.commonlibrary.bean.BaseStatusResponse

data class DressFilterBean(var filterEffectIdList: List<String>? = null) : BaseStatusResponse()
