/*
 * Requests runtime permissions and reports the outcome through a callback. The request code and
 * callback of the latest request live in static fields, so only one request is tracked at a time
 * and a new request replaces the previous one. The host Activity must forward its
 * onRequestPermissionsResult to this class. The result is judged by checking the permissions again
 * rather than by reading grantResults. The callback then learns which permissions are still denied
 * and whether any of them can no longer be asked for.
 */
package com.game.mobile.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.game.mobile.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {
    private static int requestCode = -1;
    private static PermissionCallback callback;

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Throwable is caught, so any error from the platform call is only printed and no callback
        // is made.
        try {
            activity.requestPermissions(permissions, requestCode);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        LogUtil.i("requestPermissions---------xutil" + Arrays.asList(permissions));
        try {

            // Stored before anything else so that the result handler can match this request even
            // if the dialog answers later.
            PermissionHelper.requestCode = requestCode;
            PermissionHelper.callback = callback;

            // The filter runs before the API-level check. If nothing is denied, or the device is
            // below API 23, the callback is told at once that permissions are granted and no
            // dialog is shown.
            if (filterDenied(activity, permissions).length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(activity, permissions, requestCode);
            } else {
                if (PermissionHelper.callback != null) {
                    PermissionHelper.callback.onPermissionGranted();
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            // 权限请求回调
            if (PermissionHelper.requestCode != -1 && requestCode == PermissionHelper.requestCode && callback != null) {
                permissions = filterDenied(activity, permissions);
                if (permissions.length > 0) {
                    boolean permanentlyDenied = hasPermanentlyDenied(activity, permissions);
                    callback.onPermissionDenied(permissions, permanentlyDenied);
                } else {
                    callback.onPermissionGranted();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 过滤没有授予的权限
     *
     * @param permissions 权限列表
     * @return 返回没有通过的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static String[] filterDenied(Activity activity , final String[] permissions) {
        final List<String> denied = new ArrayList<>();
        try {
            for (String permission : permissions) {
                // Only PERMISSION_DENIED counts. If a check throws, the permissions gathered up to
                // that point are returned.
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    denied.add(permission);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return denied.toArray(new String[denied.size()]);
    }

    /**
     * 判断是否有权限永远被拒绝了（不在询问）
     *
     * @param permissions 权限列表
     * @return true 有一个或以上的权限永远被拒绝， false 没有权限永远被拒绝
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean hasPermanentlyDenied(Activity activity , String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : permissions) {
                    // After a denial, a false rationale flag is taken as the user having chosen
                    // not to be asked again, so one such permission makes the result true.
                    if (!activity.shouldShowRequestPermissionRationale(permission)) {
                        return true;
                    }
                }
            }
            return false;
        }catch (Throwable throwable){
            throwable.printStackTrace();
            return false;
        }
    }

    public interface PermissionCallback {

        /**
         * 当用户通过授权时回调
         */
        void onPermissionGranted();

        /**
         * 当用户拒绝授权时回调
         *
         * @param permissions         没有通过的权限
         * @param hasPermanentlyDeny 是否有永远拒绝的权限（不在询问）
         */
        void onPermissionDenied(String[] permissions, boolean hasPermanentlyDeny);
    }
}
