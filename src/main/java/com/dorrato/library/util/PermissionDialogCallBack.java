/*
 * Callbacks a permission dialog uses to report confirm or dismiss.
 */
package com.dorrato.library.util;

public interface PermissionDialogCallBack {
    void confirm();

    void dismiss();
}
