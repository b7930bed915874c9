/*
 * Runs one runtime permission request at a time, kept in static fields. request stores the code
 * and callback, finds which permissions are still denied, and then either asks the system or
 * reports success at once. handleResult is fed from the activity's result, matches the code,
 * re-checks what is denied and reports granted or denied along with a permanently denied flag.
 * Because the state is static, a new request replaces the previous callback. Errors are printed
 * and not rethrown.
 */
package com.ralrirex.mobile.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {

    /**
     * -1 means no request has been made yet; until request stores a code, handleResult ignores
     * every result.
     */
    private static int requestCode = -1;
    private static com.game.mobile.utils.permission.PermissionHelper.PermissionCallback callback;

    @TargetApi(Build.VERSION_CODES.M)
    public static void handleResult(Activity activity, int requestCode, String[] permissions) {
        try {
            if (PermissionHelper.requestCode != -1 && requestCode == PermissionHelper.requestCode
                    && callback != null) {
                // Reads the current grant state from the activity, not from the result arrays.
                String[] deniedPermissions = getDeniedPermissions(activity, permissions);
                if (deniedPermissions.length > 0) {
                    // True when any denied permission no longer shows a rationale.
                    boolean isPermanentlyDenied = isPermanentlyDenied(activity, deniedPermissions);
                    callback.onPermissionDenied(deniedPermissions, isPermanentlyDenied);
                } else {
                    callback.onPermissionGranted();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void request(
            Activity activity,
            int requestCode,
            String[] permissions,
            com.game.mobile.utils.permission.PermissionHelper.PermissionCallback callback) {
        try {
            PermissionHelper.requestCode = requestCode;
            PermissionHelper.callback = callback;

            String[] deniedPermissions = getDeniedPermissions(activity, permissions);
            // On systems older than API 23, checkSelfPermission is absent; the error is caught in
            // getDeniedPermissions, an empty array comes back, and the callback is told that
            // permission is granted.
            if (deniedPermissions.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // The full list is requested, including permissions that are already granted.
                    activity.requestPermissions(permissions, requestCode);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (PermissionHelper.callback != null) {
                PermissionHelper.callback.onPermissionGranted();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        try {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permission);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // If a check fails partway, the permissions found denied up to that point are returned.
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean isPermanentlyDenied(Activity activity, String... permissions) {
        // 拒绝并且不再提示--->返回true
        boolean isPermanentlyDenied = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : permissions) {
                    // False after the user chose not to be asked again, so one such permission is
                    // enough to set the flag.
                    boolean showRationale =
                            activity.shouldShowRequestPermissionRationale(permission);
                    if (!showRationale) {
                        isPermanentlyDenied = true;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isPermanentlyDenied;
    }
}
