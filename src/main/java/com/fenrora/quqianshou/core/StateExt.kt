/*
 * Kotlin extensions, each with a @JvmName twin for Java, that update a LiveData through a reducer,
 * queue one-off events in a LiveEvents list and observe either. Every write uses setValue, so
 * callers must be on the main thread.
 */
package com.fenrora.quqianshou.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import kotlin.reflect.KProperty1

fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> = this

fun <T> MutableLiveData<T>.setState(reducer: T.() -> T) {
    value?.let { value = it.reducer() }
}

@JvmName("setStateOf")
fun <T> setState(liveData: MutableLiveData<T>, reducer: (T) -> T) {
    liveData.value = liveData.value?.let(reducer)
}

fun <T> LiveEvents<T>.setEvent(vararg events: T) {
    // The new events are appended, not swapped in: setEvent(a) and then setEvent(b), with no
    // active observer taking them in between, leaves [a, b].
    value = (value ?: emptyList()) + events
}

@JvmName("setEventOf")
fun <T> setEvent(liveEvents: LiveEvents<T>, vararg events: T) = liveEvents.setEvent(*events)

fun <T, A> LiveData<T>.observeState(owner: LifecycleOwner, prop: KProperty1<T, A>, action: (A) -> Unit) {
    Transformations.distinctUntilChanged(Transformations.map(this) { prop.get(it) }).observe(owner) { action(it) }
}

fun <T> LiveData<List<T>>.observeEvent(owner: LifecycleOwner, action: (T) -> Unit) {
    observe(owner) { events ->
        if (events.isNullOrEmpty()) return@observe
        (this as? MutableLiveData<List<T>>)?.value = emptyList()
        // The list is emptied before the actions run, so an event that an action posts stays
        // queued and is not wiped.
        events.forEach(action)
    }
}

@JvmName("observeEventOf")
fun <T> observeEvent(liveData: LiveData<List<T>>, owner: LifecycleOwner, body: (T) -> Unit) = liveData.observeEvent(owner, body)
