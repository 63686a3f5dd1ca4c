/*
 * Builds a reusable view controller tied to an activity's lifecycle. The constructor inflates a
 * layout, tags the view with its controller, hands the view to the subclass to wire up, and then
 * registers for lifecycle events. When the activity is destroyed, the observer is removed and both
 * references are dropped, so getItemView returns null afterwards.
 */
package com.fenrora.quqianshou.util.refresh;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class BaseViewModel implements DefaultLifecycleObserver {

    protected static final String TAG = "BaseViewModel";

    protected View rootView;
    protected FragmentActivity baseActivity;

    /**
     * The subclass hooks requestLayoutId, inflateRootView and initWidgets run inside this
     * constructor, before subclass field initializers or constructor bodies, so they must not rely
     * on subclass state.
     */
    public BaseViewModel(FragmentActivity activity) {
        baseActivity = activity;

        onCreateView();
        if (activity != null) activity.getLifecycle().addObserver(this);

    }


    private void onCreateView() {
        final int layoutId = requestLayoutId();

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        rootView = createContainerView(LayoutInflater.from(baseActivity), layoutId);
        if (rootView != null) {
            // Tagging the view with this controller lets code holding only the view get back to
            // it.
            rootView.setTag(this);
            initWidgets(rootView);
        } else {
            Log.e(TAG, "the fragment view inflater error");
            // Failing to inflate is fatal, so a constructed instance always has a root view.
            throw new IllegalArgumentException("the fragment view inflater error");
        }
    }

    private View createContainerView(LayoutInflater inflater, int layoutResID) {
        // A non-null view from inflateRootView wins; otherwise the layout id is inflated with no
        // parent.
        View contentView = inflateRootView();
        if (contentView == null) {
            contentView = inflater.inflate(layoutResID, null);
        }
        return contentView;
    }

    protected View inflateRootView() {
        return null;
    }

    protected abstract void initWidgets(View rootView);

    /**
     * return layout resource id
     */
    public abstract int requestLayoutId();

    public View getItemView() {
        return rootView;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        if (baseActivity != null) {
            baseActivity.getLifecycle().removeObserver(this);
        }
        onDestroy();
    }


    public void onDestroy() {
        rootView = null;
        baseActivity = null;
    }
}
