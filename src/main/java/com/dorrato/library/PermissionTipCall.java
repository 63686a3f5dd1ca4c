package com.dorrato.library;

import com.dorrato.library.util.PermissionScene;

/**
 * Told when a permission request for a scene starts (to explain it), when it ends, and when the
 * user chooses to open the settings.
 */
public interface PermissionTipCall {
    void permissionStart(PermissionScene scene);

    void permissionEnd();

    void jumpSetting();
}
