package com.dorrato.library.util;

/**
 * The answer to one permission: granted, refused, or refused with "don't ask again".
 */
public enum PermissionRequest {
    yes, no, not_ask
}
