/*
 * Lazy provider returning the activity's own ViewModelStore, so view models are scoped to that
 * activity.
 */
package com.fenrora.quqianshou.module.sing

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
