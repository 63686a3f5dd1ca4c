/*
 * Last create-room interceptor. It only shows the create-room popup and does not call
 * chain.process.
 */
package com.fenrora.quqianshou.module.part2.createroom

import com.fenrora.quqianshou.helper.PopupHelper
import com.fenrora.quqianshou.interceptor.BaseInterceptImpl
import com.fenrora.quqianshou.interceptor.InterceptChain

/**
 * desc:终极实现，弹窗
 */
class InterceptFinalResult : BaseInterceptImpl() {

    override fun intercept(chain: InterceptChain ,obj: Any?) {
        super.intercept(chain,obj)

        PopupHelper.showCreateRoomPopupView(chain.activity)
    }
}
