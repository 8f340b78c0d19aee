/*
 * Handles Android runtime permissions for an Activity or support Fragment host. requestPermissions
 * may show a rationale dialog first, then executePermissionsRequest records the time and asks the
 * system; the host later forwards the result to onRequestPermissionsResult, which splits
 * permissions into granted and denied, notifies PermissionCallbacks receivers, and runs
 * @AfterPermissionGranted methods only when every permission was granted. The app-op helpers read
 * the separate per-app operation mode on Android M and later for a fixed list of permissions.
 */
package com.dradenix.tool.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks, requests with an optional rationale dialog, and the result
 * dispatch to PermissionCallbacks and @AfterPermissionGranted methods.
 */
public class EasyPermissions {

    /**
     * Receivers get only non-empty lists; a mixed result calls both methods.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Permissions whose app-op the app can check, by the index getAppOpsPermission returns.
     */
    private static final String[] APP_OPS_PERMISSIONS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
    };

    /**
     * Wall-clock millis of the most recent request; shared by all hosts, so overlapping requests
     * overwrite it.
     */
    private static long sTimeStamp;

    /**
     * True for zero permissions; stops at the first one not granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * When of the last request: a denial that comes back within a few hundred ms means the system
     * did not ask the user ("don't ask again").
     */
    public static long getTimeStamp() {
        return sTimeStamp;
    }

    /**
     * @param host         an Activity or a support Fragment
     * @param title        rationale dialog title; with no rationale the request goes out at once
     * @param showRational show the rationale first when the system says it should be shown
     */
    public static void requestPermissions(final Object host, String title, String rationale,
                                          int positiveButton, int negativeButton,
                                          final int requestCode, boolean showRational, final String... perms) {
        // True when the system wants a rationale for any of the permissions; once true, || skips
        // the remaining checks.
        boolean shouldShow = false;
        for (String perm : perms) {
            shouldShow = shouldShow || shouldShowRequestPermissionRationale(host, perm);
        }
        Activity activity = getActivity(host);
        // The dialog needs an Activity, so a Fragment with no Activity falls through to a direct
        // request.
        if (showRational && shouldShow && !TextUtils.isEmpty(rationale) && activity != null) {
            // Not cancelable, so the user must choose: positive starts the request, negative
            // reports every permission as denied without asking the system.
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(positiveButton, (dialog, which) -> executePermissionsRequest(host, perms, requestCode))
                    .setNegativeButton(negativeButton, (dialog, which) -> {
                        if (host instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) host).onPermissionsDenied(requestCode, toList(perms));
                        }
                    })
                    .show();
            return;
        }
        executePermissionsRequest(host, perms, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Object host, String perm) {
        // A Fragment answers for itself; any host that yields no Activity gets false.
        if (host instanceof Fragment) {
            return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
        }
        Activity activity = getActivity(host);
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults runs in step with permissions; an empty result yields two empty lists and
        // no callbacks.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Each receiver is handled on its own; one need not implement PermissionCallbacks to have
        // annotated methods run.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            // Example: CAMERA granted and a location permission denied calls both callbacks but no
            // annotated method; CAMERA alone granted runs them.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    public static boolean needCheckAppOps() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The op index for a permission, -1 when it has none.
     */
    public static int getAppOpsPermission(String permission) {
        // Linear search; the index is what getAppOpsCode expects back.
        for (int i = 0; i < APP_OPS_PERMISSIONS.length; i++) {
            if (APP_OPS_PERMISSIONS[i].equals(permission)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The AppOpsManager mode of the op (MODE_ALLOWED, MODE_IGNORED, ...); MODE_ALLOWED when unknown.
     */
    public static int getAppOpsCode(Context context, int op) {
        // Below M, or for a permission outside the list, the op counts as allowed.
        if (op < 0 || !needCheckAppOps()) {
            return AppOpsManager.MODE_ALLOWED;
        }
        // permissionToOp gives null for a permission with no op, which also counts as allowed.
        String opName = AppOpsManager.permissionToOp(APP_OPS_PERMISSIONS[op]);
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (opName == null || manager == null) {
            return AppOpsManager.MODE_ALLOWED;
        }
        // The NoThrow form returns MODE_ERRORED instead of throwing when uid and package don't
        // match.
        return manager.checkOpNoThrow(opName, Process.myUid(), context.getPackageName());
    }

    private static void executePermissionsRequest(Object host, String[] perms, int requestCode) {
        // Stamped before the system call, so the elapsed time covers the whole round trip.
        sTimeStamp = System.currentTimeMillis();
        // A Fragment's own request sends the result back to that Fragment's
        // onRequestPermissionsResult.
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        }
    }

    private static Activity getActivity(Object host) {
        if (host instanceof Activity) {
            return (Activity) host;
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        return null;
    }

    private static List<String> toList(String[] perms) {
        List<String> list = new ArrayList<>();
        // A fresh mutable list, so a callback can change it without touching the caller's array.
        java.util.Collections.addAll(list, perms);
        return list;
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // getDeclaredMethods covers the receiver class's own methods, private ones included, but
        // not inherited ones.
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
            // Only no-argument methods whose value equals the request code run; the order among
            // several matches is unspecified.
            if (annotation != null && annotation.value() == requestCode && method.getParameterTypes().length == 0) {
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (Exception e) {
                    // Reflection failures, including an exception thrown by the method itself,
                    // surface as a RuntimeException on the calling thread.
                    throw new RuntimeException("cannot run " + method.getName(), e);
                }
            }
        }
    }
}
