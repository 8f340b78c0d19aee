package com.dradenix.tool.permission.group;

import android.Manifest;

/**
 * Permission groups the app asks for together.
 */
public class PermissionGroupCompat {

    public static final String[] STORAGE_GROUP = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * What the GDT ad SDK needs.
     */
    public static final String[] GDT_PERM = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
