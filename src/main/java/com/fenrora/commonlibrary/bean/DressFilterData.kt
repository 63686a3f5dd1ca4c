/*
 * Extends BaseStatusResponse and wraps one nullable DressFilterBean in its data field.
 */
package com.fenrora.commonlibrary.bean

import com.fenrora.commonlibrary.bean.BaseStatusResponse

data class DressFilterData(var data: DressFilterBean? = null) : BaseStatusResponse()
