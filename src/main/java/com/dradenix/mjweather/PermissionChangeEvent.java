package com.dradenix.mjweather;

/**
 * The permissions the start screen ended with.
 */
public class PermissionChangeEvent {
    public final TableScreenFragment.PermissionEntity permissions;

    public PermissionChangeEvent(TableScreenFragment.PermissionEntity permissions) {
        this.permissions = permissions;
    }
}
