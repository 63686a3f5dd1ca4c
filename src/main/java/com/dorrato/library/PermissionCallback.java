package com.dorrato.library;

import com.dorrato.library.util.PermissionRequest;

import java.util.List;

/**
 * Result of a PermissionHelper request. Only onGranted must be implemented.
 */
public interface PermissionCallback {

    void onGranted(String... permissions);

    /**
     * A single permission was refused (null when the request itself failed).
     */
    default void onDenied(String permission) {
    }

    /**
     * A batch finished with at least one refusal: one status per permission, in order.
     */
    default void onPermissionDoneAction(List<PermissionRequest> results) {
    }
}
