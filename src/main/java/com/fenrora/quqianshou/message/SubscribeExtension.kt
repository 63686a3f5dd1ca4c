/*
 * Runs Rx database work on the io scheduler. The variants that take callbacks deliver results and
 * errors on the Android main thread. The variants without callbacks observe on io and discard both
 * results and errors. Flowable variants skip consecutive equal values and return their Disposable.
 * Single variants return nothing, so their subscriptions cannot be cancelled.
 */
package com.fenrora.quqianshou.message

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

fun <T> Single<T>.subscribeDbResult(
    success: (t: T) -> Unit,
    onFailed: (t: Throwable) -> Unit
) {
    this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : SingleObserver<T> {
            override fun onSuccess(t: T) {
                success(t)
            }

            override fun onError(e: Throwable) {
                onFailed(e)
            }

            // The Disposable is ignored, so this subscription runs to completion.
            override fun onSubscribe(d: Disposable) {
            }
        })
}

fun <T> Single<T>.subscribeDbResult() {
    this.subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(object : SingleObserver<T> {
            override fun onSuccess(t: T) {
            }

            // Errors stop here with no callback; use the two-callback variant to see failures.
            override fun onError(e: Throwable) {
            }

            override fun onSubscribe(d: Disposable) {
            }
        })
}

/**
 * The same as the extensions above, for callers that pass the Single as the first argument.
 */
@JvmName("subscribeSingle")
fun <T> subscribeDbResult(single: Single<T>, success: (t: T) -> Unit, onFailed: (t: Throwable) -> Unit) =
    single.subscribeDbResult(success, onFailed)

/**
 * Both top-level wrappers share one JVM name but take different parameter lists.
 */
@JvmName("subscribeSingle")
fun <T> subscribeDbResult(single: Single<T>) = single.subscribeDbResult()

fun <T> Flowable<T>.subscribeDbResult(
    onSuccess: (t: T) -> Unit,
    onFailed: (t: Throwable) -> Unit
): Disposable {
    return this.subscribeOn(Schedulers.io())
        .distinctUntilChanged()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ onSuccess(it) },
            { onFailed(it) })
}

fun <T> Flowable<T>.subscribeDbResult(): Disposable {
    return this.subscribeOn(Schedulers.io())
        .distinctUntilChanged()
        .observeOn(Schedulers.io())
        .subscribe({},
            {})
}
