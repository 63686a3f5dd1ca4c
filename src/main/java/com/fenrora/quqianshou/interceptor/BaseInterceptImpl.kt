/*
 * Keeps the chain passed to intercept so subclasses can call process later.
 */
package com.fenrora.quqianshou.interceptor

abstract class BaseInterceptImpl : Interceptor {

    protected var mChain: InterceptChain? = null

    override fun intercept(chain: InterceptChain, obj: Any?) {
        mChain = chain
    }
}
