/*
 * Describes a permission-handling strategy for a UsesPermission. Check reports a CheckResult for a
 * named permission, and Request asks for it and signals completion through RequestCallback.
 */
package com.zenberix.handle;

import com.zenberix.UsesPermission;

public abstract class Handle {
    public interface RequestCallback {
        void onResult();
    }

    /**
     * Reject and FinalReject are both unresolved and differ only in IsFinalReject.
     */
    public enum CheckResult {
        Resolve(true, false),
        Reject(false, false),
        FinalReject(false, true);

        public final boolean IsResolve;//授权成功

        public final boolean IsFinalReject;//直接处理了是否拒绝

        CheckResult(boolean IsResolve, boolean IsFinalReject) {
            this.IsResolve = IsResolve;
            this.IsFinalReject = IsFinalReject;
        }
    }

    public abstract void Request(UsesPermission usesPermission, String PermissionName, RequestCallback requestCallback);

    public abstract CheckResult Check(UsesPermission usesPermission, String PermissionName);

}
