/*
 * Holds the attached view weakly, so the presenter does not keep it alive. getView returns null
 * once the view is detached or garbage-collected.
 */
package com.fenrora.quqianshou.mvp.presenter;

import com.fenrora.quqianshou.mvp.view.IView;

import java.lang.ref.WeakReference;

/**
 * @Description：主持
 */
public class BasePresenter<T extends IView> {

    private WeakReference<T> reference;

    /**
     * Only the first attach takes effect. Call detachView before attaching a different view.
     */
    public void attachView(T signUpView){
        if (reference == null){
            reference = new WeakReference<>(signUpView);
        }
    }

    public void detachView(){
        if(reference != null && reference.get() != null){
            reference.clear();
            reference = null;
        }
    }

    public T getView(){
        if(reference != null && reference.get() != null){
            return reference.get();
        }
        return null;
    }

}
