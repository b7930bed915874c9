/*
 * Reports the device's connection state and SIM operator name. Every connection query goes through
 * getActiveNetworkInfo, which turns a failure to reach the connectivity service into null, so
 * callers treat an error like having no connection. getNetworkType and getCurrentCarrierType take
 * their context from GameSDK's application rather than from a parameter.
 */
package com.game.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.game.game.sdk.GameSDK;

/**
 * Network state, sent with each request as device_network / device_isp.
 */
public class NetUtils {

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected yet counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE" (or another transport's name), "" without a connection.
     */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo(GameSDK.getInstance().getApplication());
        // Null covers both no active network and a failed lookup.
        if (info == null || !info.isConnected()) {
            return "";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                // Any other transport returns the platform's own type name.
                return info.getTypeName();
        }
    }

    /**
     * The SIM operator's name, "" when unknown.
     */
    public static String getCurrentCarrierType() {
        try {
            TelephonyManager tm = (TelephonyManager) GameSDK.getInstance().getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            LogUtil.e("carrier: " + e);
            // Any failure, including a null telephony service, gives the same empty string as an
            // unknown operator.
            return "";
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtil.e("network: " + e);
            return null;
        }
    }
}
