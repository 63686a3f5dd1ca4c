/*
 * Drawable settings for the confirm prompt: getPermissionDrawable gives a scene's resource, or 0
 * when the map is null or lacks that scene.
 */
package com.dorrato.library.data;

import com.dorrato.library.util.PermissionScene;
import java.util.Map;

public class PerConfirmConfig {
    private int drawableRes;
    private Map<PermissionScene, Integer> permissionDrawables;

    public int getPermissionDrawable(PermissionScene scene) { Integer res = permissionDrawables == null ? null : permissionDrawables.get(scene); return res == null ? 0 : res; }
    public int getDrawableRes() { return drawableRes; }
}
