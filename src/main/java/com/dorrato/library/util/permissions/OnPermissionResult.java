package com.dorrato.library.util.permissions;

/**
 * Receives the outcome of a PermissionFragment request.
 */
public interface OnPermissionResult {
}
