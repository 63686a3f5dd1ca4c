package com.fenrora.quqianshou.util.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** A LiveData that keeps its value but does not replay it to observers added after it was set. */
class UnPeekLiveData<T> : MutableLiveData<T> {
    private var version = 0

    constructor() : super()
    constructor(value: T) : super(value)

    override fun setValue(value: T) {
        version++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val start = version
        super.observe(owner) { if (version > start) observer.onChanged(it) }
    }
}
