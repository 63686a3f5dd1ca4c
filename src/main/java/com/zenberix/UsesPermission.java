package com.zenberix;

/**
 * The party that uses a permission, handed to a Handle when checking or requesting it.
 */
public class UsesPermission {
}
