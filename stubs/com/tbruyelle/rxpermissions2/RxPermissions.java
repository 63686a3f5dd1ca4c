// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2, not served): checks permissions through the framework
// and asks for the missing ones through a headless fragment, emitting one Permission per asked name, in order.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;
    private final Fragment host;
    private boolean logging;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        host = null;
    }

    public RxPermissions(Fragment fragment) {
        activity = null;
        host = fragment;
    }

    private Context context() {
        return activity != null ? activity : host.requireContext();
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isRevoked(String permission) {
        return Build.VERSION.SDK_INT >= 23 && context().getPackageManager().isPermissionRevokedByPolicy(permission, context().getPackageName());
    }

    /**
     * With no names this completes empty, while RxPermissions throws IllegalArgumentException.
     */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            List<Observable<Permission>> results = new ArrayList<>();
            List<String> ask = new ArrayList<>();
            RxPermissionsFragment fragment = fragment();
            for (String permission : permissions) {
                if (isGranted(permission)) results.add(Observable.just(new Permission(permission, true)));
                else if (isRevoked(permission)) results.add(Observable.just(new Permission(permission, false)));
                else {
                    ReplaySubject<Permission> subject = fragment.pending.get(permission);
                    if (subject == null) {
                        subject = ReplaySubject.create();
                        fragment.pending.put(permission, subject);
                        ask.add(permission);
                    }
                    results.add(subject);
                }
            }
            if (!ask.isEmpty()) {
                if (logging) Log.d(TAG, "requestPermissions " + ask);
                fragment.requestPermissions(ask.toArray(new String[0]), 42);
            }
            return Observable.concat(results);
        });
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fragmentManager = activity != null ? activity.getSupportFragmentManager() : host.getChildFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.logging = logging;
        return fragment;
    }

    /**
     * Unlike the library's fragment, this one does not call setRetainInstance(true), so its
     * pending map does not survive recreation of its host.
     */
    public static class RxPermissionsFragment extends Fragment {
        final Map<String, ReplaySubject<Permission>> pending = new HashMap<>();
        boolean logging;

        /**
         * The request code is ignored here, while RxPermissions drops results whose code is not
         * 42.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                ReplaySubject<Permission> subject = pending.remove(permissions[i]);
                // An unknown name is skipped silently here, while the library logs an error for
                // it.
                if (subject == null) continue;
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (logging) Log.d(TAG, "onRequestPermissionsResult " + permissions[i] + " granted=" + granted);
                subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
