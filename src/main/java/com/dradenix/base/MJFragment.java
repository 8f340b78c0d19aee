package com.dradenix.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dradenix.tool.permission.EasyPermissions;

import java.util.List;

/**
 * Base fragment of the app. Permission results come back through EasyPermissions to
 * onPermissionsGranted and onPermissionsDenied, which subclasses override.
 */
public class MJFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
