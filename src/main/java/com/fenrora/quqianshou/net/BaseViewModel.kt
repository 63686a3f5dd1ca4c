/*
 * A base view model that gives subclasses a Retrofit service for their type argument T. It also
 * collects their Rx subscriptions so they are disposed when the view model is cleared, unless
 * isAutoDestroy was set to false.
 */
package com.fenrora.quqianshou.net

import androidx.lifecycle.ViewModel
import com.fenrora.commonlibrary.utils.TypeUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel<T:Any> : ViewModel(){

    private val disposables = CompositeDisposable()

    val mService: T = RetrofitHelper.getInstance().create(TypeUtil.findParamsTypeClass(this.javaClass))

    /**
     * When false, subscriptions outlive onCleared until clearDisposable is called.
     */
    var isAutoDestroy = true

    fun addDispose(dispose: Disposable){
        disposables.add(dispose)
    }

    override fun onCleared() {
        super.onCleared()
        if(isAutoDestroy){
            clearDisposable()
        }
    }

    fun clearDisposable(){
        if(disposables.size() > 0){
            disposables.clear()
        }
    }
}
