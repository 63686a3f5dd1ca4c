/*
 * Create-room interceptor that calls createCheck on the server only when the stored forbid id is
 * positive; any other value proceeds straight away. Every server reply first passes its desc to
 * the listener given in the constructor. The reply's status then picks the next step.
 */
package com.fenrora.quqianshou.module.part2.createroom

import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.handler.OnStringListener
import com.fenrora.quqianshou.interceptor.BaseInterceptImpl
import com.fenrora.quqianshou.interceptor.InterceptChain
import com.fenrora.quqianshou.net.BaseObservable
import com.fenrora.quqianshou.response.basicResponse.NoBroadResponse

/**
 * desc:get校验规则
 */
class InterceptCheckForbid(onStrListener: OnStringListener) : BaseInterceptImpl() {

    private val mOnStrListener = onStrListener

    override fun intercept(chain: InterceptChain,obj: Any?) {
        super.intercept(chain,obj)

        // getInt on a missing key yields a value that is not above 0 here, so the chain goes on
        // without a network call.
        if (Preference.getInt(chain.activity,"key_user_forbid_id") > 0) {
            chain.userPresenter?.createCheck(object : BaseObservable<NoBroadResponse>() {
                override fun onNext(response: NoBroadResponse) {
                    super.onNext(response)
                    mOnStrListener.onResult(response.desc)
                    // Status 1 proceeds with no argument and status 4 passes desc on. Any other
                    // status only shows desc as a toast and does not call chain.process; a failed
                    // request does the same with the error message.
                    when (response.status) {
                        1 -> chain.process()
                        4 -> chain.process(response.desc)
                        else -> ToastUtil.show(response.desc)
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
        } else {
            chain.process()
        }
    }
}
