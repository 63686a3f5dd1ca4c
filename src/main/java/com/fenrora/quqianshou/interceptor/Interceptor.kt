/*
 * A single step in an InterceptChain, which resumes the chain by calling process.
 */
package com.fenrora.quqianshou.interceptor

interface Interceptor {

    fun intercept(chain: InterceptChain, obj: Any? = null)
}
