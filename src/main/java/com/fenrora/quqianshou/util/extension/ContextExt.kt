package com.fenrora.quqianshou.util.extension

import android.content.Context
import androidx.lifecycle.ViewModelStoreOwner

/** The context itself when it keeps view models (an activity), else null. */
val Context.viewModelStoreOwner: ViewModelStoreOwner? get() = this as? ViewModelStoreOwner
