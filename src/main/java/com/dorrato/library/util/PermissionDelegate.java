package com.dorrato.library.util;

import com.dorrato.library.PermissionTipCall;
import com.dorrato.library.data.PerConfirmConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes permission events on to the registered PermissionTipCalls.
 */
public class PermissionDelegate {
    private static final PermissionDelegate INSTANCE = new PermissionDelegate();
    private final List<PermissionTipCall> calls = new ArrayList<>();
    private PerConfirmConfig perConfirmConfig;

    public static PermissionDelegate getInstance() {
        return INSTANCE;
    }

    public void addPermissionCall(PermissionTipCall call) {
        if (call != null && !calls.contains(call)) {
            calls.add(call);
        }
    }

    /**
     * PermissionScene.none means the request is over; any other scene means it is starting.
     */
    public void notifyPermissionAction(PermissionScene scene) {
        for (PermissionTipCall call : new ArrayList<>(calls)) {
            if (scene == PermissionScene.none) {
                call.permissionEnd();
            } else {
                call.permissionStart(scene);
            }
        }
    }

    public void jumpPermissionAction() {
        for (PermissionTipCall call : new ArrayList<>(calls)) {
            call.jumpSetting();
        }
    }

    /**
     * The look of the settings prompt; null keeps the layout's defaults.
     */
    public PerConfirmConfig getPerConfirmConfig() {
        return perConfirmConfig;
    }
}
