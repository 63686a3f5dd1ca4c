/*
 * Runs a list of interceptors one at a time, where each interceptor must call process on the chain
 * before the next one runs. Once process is called past the last interceptor, the chain clears and
 * drops the list. The Builder collects distinct interceptors, a required Activity and an optional
 * UserPresenter. It passes its own list to the chain, so clearing the chain also empties the
 * builder's list.
 */
package com.fenrora.quqianshou.interceptor

import android.app.Activity
import com.fenrora.quqianshou.mvp.presenter.UserPresenter

/**
 * 责任链编程模式，每一个在intercept中都要主动调用process才能继续往下进行
 */
class InterceptChain private constructor(
    val activity: Activity,
    val userPresenter: UserPresenter? = null,
    private var interceptors: MutableList<Interceptor>?, val index: Int = 0
) {

    private var mIndex = index

    fun process(obj: Any? = null) {
        val inters = interceptors ?: return
        if (mIndex in inters.indices) {
            val chain = inters[mIndex]
            // The index advances before intercept runs, so a process call made inside intercept
            // starts the next interceptor rather than the same one again.
            ++mIndex
            chain.intercept(this, obj)
        } else if (mIndex == inters.size) {
            // With three interceptors, mIndex reaches 3 after the last one calls process. Any
            // later call returns at the null check.
            clearAllInterceptors()
        }
    }

    private fun clearAllInterceptors() {
        interceptors?.clear()
        interceptors = null
    }


    open class Builder(private val count: Int = 0) {

        private val interceptors: ArrayList<Interceptor> by lazy(LazyThreadSafetyMode.NONE) {
            ArrayList<Interceptor>(count)
        }

        private var mActivity: Activity? = null
        private var mUserPresenter: UserPresenter? = null

        fun addInterceptor(interceptor: Interceptor): Builder {
            if (!interceptors.contains(interceptor)) {
                interceptors.add(interceptor)
            }
            return this
        }

        fun attach(activity: Activity): Builder {
            mActivity = activity
            return this
        }

        fun attachPresenter(userPresenter: UserPresenter): Builder {
            mUserPresenter = userPresenter
            return this
        }

        fun build(): InterceptChain {
            if (mActivity == null) throw RuntimeException("Activity must be is not null!")

            return InterceptChain(
                mActivity!!,
                mUserPresenter,
                interceptors
            )
        }
    }

    companion object {

        @JvmStatic
        fun create(count: Int = 0) = Builder(count)
    }
}
