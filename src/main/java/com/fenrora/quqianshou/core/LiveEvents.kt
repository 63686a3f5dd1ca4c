package com.fenrora.quqianshou.core

import androidx.lifecycle.MutableLiveData

/** One-off events: a list that observeEvent consumes and clears. */
class LiveEvents<T> : MutableLiveData<List<T>>()
