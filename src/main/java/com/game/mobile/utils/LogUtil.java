package com.game.mobile.utils;

import android.app.Application;
import android.util.Log;

import com.game.mobile.utils.sp.SpHelperUtil;

/**
 * SDK log. i/d/w print only while SWITCH is on; e always prints. Usable before init.
 */
public class LogUtil {
    private static final String TAG = "GameSDK";

    public static boolean SWITCH = false;

    /**
     * Restores the debug switch that the login screen's ten taps saved ("swlLog" = "6").
     */
    public static void init(Application application) {
        if ("6".equals(SpHelperUtil.getInstance(application).get("swlLog", ""))) {
            SWITCH = true;
        }
    }

    public static void i(String msg) {
        if (SWITCH) Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (SWITCH) Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (SWITCH) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
