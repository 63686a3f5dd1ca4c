package com.fenrora.quqianshou.util

import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.utils.FormatUtil

/** This many dp in pixels. */
val Number.dp: Int get() = FormatUtil.Dp2Px(BaseApplication.getInstance(), toFloat())
