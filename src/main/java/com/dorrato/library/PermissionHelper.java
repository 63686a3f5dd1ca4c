/*
 * Requests Android runtime permissions through RxPermissions for either an activity or a fragment,
 * stores each scene's latest outcome in PreferencesPer and reports the result to a
 * PermissionCallback. Every request overload first calls checkPermissionTipShow, which may notify
 * PermissionDelegate with the scene before the system prompt appears. When results arrive,
 * resetPermissionTip stores yes, no or not_ask and notifies PermissionDelegate with
 * PermissionScene.none. For camera, audio and location scenes, denials go through
 * PermissionCheckDenied before the callback runs. Every subscription is kept in a
 * CompositeDisposable that destroy disposes when the observed lifecycle reaches ON_DESTROY.
 */
package com.dorrato.library;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dorrato.library.util.PermissionCheckDenied;
import com.dorrato.library.util.PermissionDelegate;
import com.dorrato.library.util.PermissionDialogCallBack;
import com.dorrato.library.util.PermissionRequest;
import com.dorrato.library.util.PermissionScene;
import com.dorrato.library.util.PreferencesPer;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求类
 *
 */
@SuppressWarnings({"UnusedReturnValue", "WeakerAccess", "unused"})
public final class PermissionHelper implements LifecycleObserver {
    // Bound to whichever host the constructor received; isGranted and isRevoked still return false
    // if it is null.
    private RxPermissions rxPermissions;
    // Holds every request subscription so destroy can cancel them; destroy sets it to null, after
    // which addDispose no longer tracks new subscriptions.
    private CompositeDisposable disposables;

    // Only one of activity and fragment is set, depending on the constructor used; the rationale
    // check tests activity first.
    private FragmentActivity activity;
    private Fragment fragment;

    // Returns false rather than throwing when rxPermissions is null; otherwise RxPermissions
    // answers.
    public boolean isGranted(String permission) {
        return (rxPermissions != null && rxPermissions.isGranted(permission));
    }

    // Returns true if any of the permissions wants a rationale shown; with no host, or with an
    // empty array, it returns false.
    private boolean shouldShowRequestPermissionRationaleImplementation(final String... permissions) {
        boolean shouldShowRequestPermissionRationale = false;
        if (activity != null) {
            // A destroyed activity answers true without being queried, which makes
            // checkPermissionTipShow treat the scene as status no.
            if (activity.isDestroyed()) {
                return true;
            }
            // No early break: the loop ORs the answer over all permissions, so one true result is
            // enough.
            for (String permission : permissions) {
                if (activity.shouldShowRequestPermissionRationale(permission))
                    shouldShowRequestPermissionRationale = true;
            }
        } else if (fragment != null) {
            for (String permission : permissions) {
                if (fragment.shouldShowRequestPermissionRationale(permission))
                    shouldShowRequestPermissionRationale = true;
            }
        } else return false;

        return shouldShowRequestPermissionRationale;
    }

    // Returns false when rxPermissions is null.
    public boolean isRevoked(String permission) {
        return (rxPermissions != null && rxPermissions.isRevoked(permission));
    }

    // Registers this helper as a lifecycle observer so that destroy runs automatically on the
    // activity's ON_DESTROY.
    public PermissionHelper(FragmentActivity activity) {
        rxPermissions = new RxPermissions(activity);
        rxPermissions.setLogging(true);
        disposables = new CompositeDisposable();
        this.activity = activity;

        activity.getLifecycle().addObserver(this);
    }

    // Same setup as the activity constructor, but rationale checks and lifecycle observation use
    // the fragment.
    public PermissionHelper(Fragment fragment) {
        rxPermissions = new RxPermissions(fragment);
        rxPermissions.setLogging(true);
        disposables = new CompositeDisposable();
        this.fragment = fragment;

        fragment.getLifecycle().addObserver(this);
    }

    // Single-permission request: requestEach emits one Permission, which is stored by
    // resetPermissionTip and then mapped to onGranted with a one-element array, or to onDenied for
    // this permission.
    public void request(final String permission, final PermissionScene scene, final PermissionCallback callback) {
        checkPermissionTipShow(scene, permission);
        addDispose(rxPermissions.requestEach(permission)
                .subscribe(new Consumer<Permission>() {
                               @Override
                               public void accept(Permission result) throws Exception {
                                   resetPermissionTip(scene, result);
                                   if (!result.granted) {
                                       // Only these five scenes consult PermissionCheckDenied; a
                                       // denial in any other scene goes straight to onDenied.
                                       if (scene == PermissionScene.camera || scene == PermissionScene.camera_audio
                                               || scene == PermissionScene.camera_file_operate || scene == PermissionScene.audio || scene == PermissionScene.location) {
                                           // If checkPermissionDialog returns true, the report is
                                           // left to the dialog callback, whose confirm and
                                           // dismiss both call onDenied. If it returns false,
                                           // onDenied is called right below.
                                           if (!PermissionCheckDenied.checkPermissionDialog(scene, PermissionHelper.this, new PermissionDialogCallBack() {
                                               @Override
                                               public void confirm() {
                                                   if (callback != null)
                                                       callback.onDenied(permission);
                                               }

                                               @Override
                                               public void dismiss() {
                                                   if (callback != null)
                                                       callback.onDenied(permission);
                                               }
                                           }, permission)) {
                                               if (callback != null)
                                                   callback.onDenied(permission);
                                           }
                                       } else if (callback != null)
                                           callback.onDenied(permission);
                                   } else if (callback != null)
                                       callback.onGranted(new String[]{permission});
                               }
                           }

                        , new Consumer<Throwable>() {
                            // A stream error is reported as a denial of the requested permission.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (callback != null)
                                    callback.onDenied(permission);
                            }
                        }));
    }

    // Does nothing once destroy has set disposables to null.
    private void addDispose(Disposable disposable) {
        if (disposables != null) disposables.add(disposable);
    }

    // Decides whether PermissionDelegate is told about the scene before the request is made. If
    // all the permissions are already granted, the stored status becomes yes and no scene notice
    // is sent.
    private void checkPermissionTipShow(PermissionScene scene, String... permissions) {
        boolean isGranted = permissions.length > 0;
        // The flag stays true only if every permission is granted; an empty list leaves
        // it false.
        for (String permission : permissions)
            isGranted = isGranted && isGranted(permission);
        if (isGranted) {
            // The name "permissions" is only a label; resetPermissionTip reads just the granted
            // flag, here true.
            resetPermissionTip(scene, new Permission("permissions", true));
            return;
        }
        //shouldShowRequestPermissionRationale,返回true表示以前申请过，且监测权限没有打开，false表示第一次请求或者以前申请过但是禁止了
        String status;
        // A failure to read the preference falls back to no, which leads to a scene notification
        // below.
        try {
            status = PreferencesPer.get().getSavedString(scene.name());
        } catch (Exception e) {
            status = PermissionRequest.no.name();
        }
        String permissionStatus;
        // A true rationale result overrides the stored status with no.
        if (shouldShowRequestPermissionRationaleImplementation(permissions)) {
            permissionStatus = PermissionRequest.no.name();
        } else {
            permissionStatus = status;
        }
        // Only a stored not_ask, together with no rationale to show, suppresses the notice. For
        // example, stored not_ask with rationale false gives no notice, while stored not_ask with
        // rationale true becomes no and the notice is sent.
        if (!TextUtils.equals(permissionStatus, PermissionRequest.not_ask.name())) {
            PermissionDelegate.getInstance().notifyPermissionAction(scene);
        }
    }

    // Maps a result to yes if granted, to no if it was denied but a rationale is still shown, or
    // to not_ask otherwise, and saves it under the scene name.
    private void resetPermissionTip(final PermissionScene scene, Permission permission) {
        String status;
        if (permission.granted) {
            status = PermissionRequest.yes.name();
        } else {
            if (permission.shouldShowRequestPermissionRationale)
                status = PermissionRequest.no.name();
            else status = PermissionRequest.not_ask.name();
        }
        // Save failures are swallowed, so the PermissionDelegate notification below still happens.
        try {
            PreferencesPer.get().saveString(scene.name(), status);
        } catch (Exception ignored) {
        }
        PermissionDelegate.getInstance().notifyPermissionAction(PermissionScene.none);
    }

    // Multi-permission request. Each emitted Permission appends one status to list, and nothing is
    // reported until the list holds one entry per requested permission.
    public void request(final PermissionCallback callback, final PermissionScene scene, final String... permissions) {
        checkPermissionTipShow(scene, permissions);
        // Created for each call and captured by the subscriber; the same list is handed to
        // onPermissionDoneAction.
        final List<PermissionRequest> list = new ArrayList<>();
        addDispose(rxPermissions.requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            list.add(PermissionRequest.yes);
                        } else {
                            if (permission.shouldShowRequestPermissionRationale)
                                list.add(PermissionRequest.no);
                            else
                                list.add(PermissionRequest.not_ask);
                        }
                        // Runs once, on the last emission. resetPermissionTip receives only that
                        // last Permission, so the stored scene status reflects it alone. For
                        // example, with camera and audio, if camera is denied with rationale and
                        // audio is granted, list is [no, yes] and the stored status is yes.
                        if (list.size() == permissions.length) {
                            resetPermissionTip(scene, permission);
                            // Any no or not_ask entry sends the whole list to
                            // onPermissionDoneAction. Only an all-yes list reaches onGranted with
                            // the full array.
                            if (list.contains(PermissionRequest.no) || list.contains(PermissionRequest.not_ask)) {
                                if (scene == PermissionScene.camera || scene == PermissionScene.camera_audio
                                        || scene == PermissionScene.camera_file_operate || scene == PermissionScene.audio || scene == PermissionScene.location) {
                                    // As in the single-permission overload, a true result leaves
                                    // reporting to the dialog's confirm or dismiss. A false result
                                    // reports at once.
                                    if (!PermissionCheckDenied.checkPermissionDialog(scene, PermissionHelper.this, new PermissionDialogCallBack() {
                                        @Override
                                        public void confirm() {
                                            if (callback != null)
                                                callback.onPermissionDoneAction(list);
                                        }

                                        @Override
                                        public void dismiss() {
                                            if (callback != null)
                                                callback.onPermissionDoneAction(list);
                                        }
                                    }, permissions)) {
                                        if (callback != null)
                                            callback.onPermissionDoneAction(list);
                                    }
                                } else {
                                    if (callback != null)
                                        callback.onPermissionDoneAction(list);
                                }
                            } else {
                                if (callback != null)
                                    callback.onGranted(permissions);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {

                    // On a stream error, onDenied gets null because no single permission can be
                    // named.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null)
                            callback.onDenied(null);
                    }
                }));
    }

    // Behaves the same as the varargs overload; only the parameter order differs.
    public void request(final String[] permissions, final PermissionScene scene, final PermissionCallback callback) {
        checkPermissionTipShow(scene, permissions);
        final List<PermissionRequest> list = new ArrayList<>();
        addDispose(rxPermissions.requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            list.add(PermissionRequest.yes);
                        } else {
                            if (permission.shouldShowRequestPermissionRationale)
                                list.add(PermissionRequest.no);
                            else
                                list.add(PermissionRequest.not_ask);
                        }
                        if (list.size() == permissions.length) {
                            // The stored status comes from the final emitted Permission only, as
                            // in the varargs overload.
                            resetPermissionTip(scene, permission);
                            if (list.contains(PermissionRequest.no) || list.contains(PermissionRequest.not_ask)) {
                                if (scene == PermissionScene.camera || scene == PermissionScene.camera_audio
                                        || scene == PermissionScene.camera_file_operate || scene == PermissionScene.audio || scene == PermissionScene.location) {
                                    if (!PermissionCheckDenied.checkPermissionDialog(scene, PermissionHelper.this, new PermissionDialogCallBack() {
                                        @Override
                                        public void confirm() {
                                            if (callback != null)
                                                callback.onPermissionDoneAction(list);
                                        }

                                        @Override
                                        public void dismiss() {
                                            if (callback != null)
                                                callback.onPermissionDoneAction(list);
                                        }
                                    }, permissions)) {
                                        if (callback != null)
                                            callback.onPermissionDoneAction(list);
                                    }
                                } else {
                                    if (callback != null)
                                        callback.onPermissionDoneAction(list);
                                }
                            } else {
                                if (callback != null)
                                    callback.onGranted(permissions);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null)
                            callback.onDenied(null);
                    }
                }));
    }

    // Runs on the host's ON_DESTROY. It stops observing the host, disposes any pending request
    // subscriptions so that callbacks cannot fire afterwards, and nulls the container.
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (activity != null)
            activity.getLifecycle().removeObserver(this);
        if (fragment != null)
            fragment.getLifecycle().removeObserver(this);
        if (disposables != null && !disposables.isDisposed())
            disposables.dispose();
        disposables = null;
    }
}
