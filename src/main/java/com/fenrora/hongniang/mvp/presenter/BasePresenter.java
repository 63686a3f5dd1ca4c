/*
 * Holds the view only through a WeakReference, so a closed screen can be collected while a request
 * is pending. getView() returns null once the view is detached or collected, so callers must check
 * for that.
 */
package com.fenrora.hongniang.mvp.presenter;

import com.fenrora.hongniang.mvp.view.IView;

import java.lang.ref.WeakReference;

public class BasePresenter<T extends IView> {

    private WeakReference<T> reference;

    public void attachView(T view) {
        // A second attach is ignored while a reference is held.
        if (reference == null) {
            reference = new WeakReference<>(view);
        }
    }

    public void detachView() {
        if (reference != null && reference.get() != null) {
            reference.clear();
            reference = null;
        }
    }

    public T getView() {
        if (reference != null && reference.get() != null) {
            return reference.get();
        }
        return null;
    }

}
