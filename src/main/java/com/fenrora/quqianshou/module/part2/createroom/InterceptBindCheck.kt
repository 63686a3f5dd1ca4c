/*
 * Create-room interceptor that first requires a bound phone and then real-name status. It calls
 * chain.process only when both checks pass. Otherwise it opens the real-name screen or the
 * bind-phone popup and returns without calling process.
 */
package com.fenrora.quqianshou.module.part2.createroom

import com.fenrora.quqianshou.helper.PopupHelper
import com.fenrora.quqianshou.interceptor.BaseInterceptImpl
import com.fenrora.quqianshou.interceptor.InterceptChain
import com.fenrora.quqianshou.module.part4.activity.SMRZActivity
import com.fenrora.quqianshou.util.DeviceUtil

/**
 * desc:绑定手机号校验
 */
class InterceptBindCheck : BaseInterceptImpl() {

    override fun intercept(chain: InterceptChain ,obj: Any?) {
        super.intercept(chain,obj)

        if (DeviceUtil.checkPhoneBind(chain.activity)) {
            if (DeviceUtil.checkRealName(chain.activity)) {
                chain.process()
            } else {
                SMRZActivity.startActivity(chain.activity)
            }
        } else {
            PopupHelper.showBindPhonePopupView(chain.activity, chain.userPresenter)
        }
    }
}
