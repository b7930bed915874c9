/*
 * Forwards lifecycle, login, registration, payment and generic action events to one
 * ADProxyListener implementation, which is loaded by class name through reflection. initPlugin has
 * to run first. Until it succeeds, every other method does nothing, because each one checks for a
 * null delegate. The delegate sits in a single static field, so the whole process shares it, and
 * once loaded it is never replaced.
 */
package com.ralrirex.mobile.thirdSDK;

import android.content.Context;

import com.game.mobile.thirdSDK.ADProxyListener;
import com.game.mobile.utils.LogUtil;

import java.util.HashMap;

public class ADCenter {
    private static ADProxyListener impAD = null;


    /**
     * Needs a public no-argument constructor. A missing class, a failed construction or denied
     * access is only printed, which leaves impAD null so a later call can try another name. A
     * class that is not an ADProxyListener throws an uncaught ClassCastException.
     */
    public static final void initPlugin(String className) {
        if (impAD == null) {
            try {
                Class clazz = Class.forName(className);
                impAD = (ADProxyListener) clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
    }


    public static final void onCreate() {
        // Logs true when no delegate has been loaded yet.
        LogUtil.i("impAD " + (impAD == null));
        if (impAD != null) {
            // Always logs false, since this branch runs only when a delegate is present.
            LogUtil.i("impAD " + !(impAD != null));
            impAD.onCreate();
        }
    }

    public static final void onPause() {
        if (impAD != null)
            impAD.onPause();
    }

    public static final void onResume() {
        if (impAD != null)
            impAD.onResume();
    }

    public static final void onStop() {
        if (impAD != null)
            impAD.onStop();
    }

    public static final void onDestroy() {
        if (impAD != null)
            impAD.onDestroy();
    }

    public static final void onAppAttachCreate(Context context, HashMap<String, String> params) {
        if (impAD != null)
            impAD.onAppAttachCreate(context, params);
    }

    public static void common(String action, String params) {
        if (impAD != null)
            impAD.common(action, params);
    }

    public static final void onLogin(String uid) {
        if (impAD != null)
            impAD.onLogin(uid);
    }

    public static final void onPay(String orderID, float rmb, boolean isSuccess,boolean isFirstPay) {
        if (impAD != null)
            impAD.onPay(orderID, rmb, isSuccess,isFirstPay);
    }

    public static final void onRegister(String uid, String registInfo, boolean isSuccess) {
        if (impAD != null)
            impAD.onRegister(uid, registInfo, isSuccess);
    }

    public static void initComplete() {
        if (impAD != null)
            impAD.initComplete();
    }

    public static final void setRechargeNum(String value){
        if (impAD != null)
            impAD.setRechargeNum(value);
    }
}
