package com.fenrora.commonlibrary.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A Handler bound to an owner's lifecycle: when the owner is destroyed, every pending message and
 * callback is dropped and the handler stops observing.
 */
public class LifecycleHandler extends Handler implements DefaultLifecycleObserver {

    public LifecycleHandler(Handler.Callback callback, LifecycleOwner owner) {
        this(Looper.getMainLooper(), callback, owner);
    }

    public LifecycleHandler(Looper looper, Handler.Callback callback, LifecycleOwner owner) {
        super(looper, callback);
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        removeCallbacksAndMessages(null);
        owner.getLifecycle().removeObserver(this);
    }
}
