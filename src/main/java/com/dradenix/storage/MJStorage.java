/*
 * Remembers whether write access to shared storage was granted in the latest permission result
 * that named it. Before any such result it reports false.
 */
package com.dradenix.storage;

import android.Manifest;
import android.content.pm.PackageManager;

/**
 * Whether the app may use shared storage, as the last permission result said.
 */
public class MJStorage {

    /**
     * Volatile, so a result stored on one thread is seen by the others.
     */
    private static volatile boolean sStorageGranted;

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other permissions leave the flag alone. grantResults is read at the same index, so it
        // must be at least as long as permissions.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                sStorageGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
    }

    public static boolean isStorageGranted() {
        return sStorageGranted;
    }
}
