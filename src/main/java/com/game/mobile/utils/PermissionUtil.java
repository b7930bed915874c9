/*
 * Checks and requests Android runtime permissions for an Activity. Below API 23 every check
 * reports granted without asking the system. From 23 up, each permission is checked with
 * checkSelfPermission. requestPermissions narrows its list through getDeniedPermissions, so the
 * system dialog only shows permissions not yet held. The outcome arrives through the Activity's
 * own permission-result callback.
 */
package com.game.mobile.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PermissionUtil {
    /**
     * Returns true below API 23 or when the single permission is granted. Any exception from the
     * check is logged and reported as not granted.
     */
    public static boolean hasPermission(Activity activity, String permission){
        try {
            if(Build.VERSION.SDK_INT >= 23 ) {
                if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Stops at the first permission that is not granted, so the result is true only when all are
     * granted. An empty array yields true.
     */
    public static boolean hasPermissions(Activity activity, String... permissions) {
        try {

            if(Build.VERSION.SDK_INT >= 23) {
                for (int i = 0; i < permissions.length; i++){
                    if(ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(e.getLocalizedMessage());
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, int requestCode, String... permissions){
        LogUtil.i("requestPermissions---------util");
        // Null or empty input makes no request at all.
        if(null == permissions || permissions.length == 0){
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> toApplyList = getDeniedPermissions(activity, Arrays.asList(permissions));
            if (null != toApplyList && toApplyList.size() > 0) {
                activity.requestPermissions(toApplyList.toArray(new String[toApplyList.size()]), requestCode);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> getDeniedPermissions(Activity context, List<String> permissions) {
        if (null != permissions && permissions.size() != 0) {
            List<String> requestList = new ArrayList<String>();
            Iterator iterator = permissions.iterator();
            while (iterator.hasNext()) {
                String permission = (String) iterator.next();
                try {
                    // If the check for a permission throws, the error is logged and the permission
                    // is left out. It is then neither requested nor reported as denied.
                    if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        requestList.add(permission);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtil.e(e.getLocalizedMessage());
                }
            }
            return requestList;
        }
        // Null rather than an empty list marks null or empty input. requestPermissions tests for
        // this before requesting.
        return null;
    }



}
