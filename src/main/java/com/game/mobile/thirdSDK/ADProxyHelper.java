/*
 * Holds a single process-wide ADProxyListener, created by reflection from a class name, and
 * forwards each notify call to it. Until loadListener succeeds, every notify call does nothing.
 * The helper has no method that forwards onAppAttachCreate, onStop or onDestroy.
 */
package com.game.mobile.thirdSDK;

import com.game.mobile.utils.LogUtil;

public class ADProxyHelper {
    private static ADProxyListener listener;

    public ADProxyHelper() {
    }

    /**
     * Only the first successful load counts, and later calls are ignored. A missing or
     * non-instantiable class leaves listener null, so a later call can try again. A class that
     * does not implement ADProxyListener throws an uncaught ClassCastException at the cast.
     */
    public static final void loadListener(String className) {
        if (listener == null) {
            try {
             if (LogUtil.SWITCH)   System.out.println("init meiti----" + className);
                Class localClass = Class.forName(className);
                // newInstance needs an accessible no-argument constructor.
                listener = (ADProxyListener) localClass.newInstance();
                if (LogUtil.SWITCH)  System.out.println("meiti>>>" + listener);
            } catch (InstantiationException instantiationException) {
                instantiationException.printStackTrace();
            } catch (IllegalAccessException illegalAccessException) {
                illegalAccessException.printStackTrace();
            } catch (ClassNotFoundException classNotFoundException) {
                classNotFoundException.printStackTrace();
            }
        }
    }

    public static final void notifyCreate() {
        // Logs true when no listener is loaded, which is when the create event is dropped.
        LogUtil.i("impAD " + (listener == null));

        if (listener != null) {
            LogUtil.i("impAD " + (listener == null));
            listener.onCreate();
        }
    }

    public static final void notifyResume() {
        if (listener != null) {
            listener.onResume();
        }
    }

    public static final void notifyPause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    public static final void notifyRegister(String uid, String channel, boolean isFristRegister) {
        if (listener != null) {
            listener.onRegister(uid, channel, isFristRegister);
        }
    }

    public static final void notifyLogin(String uid) {
        if (listener != null) {
            listener.onLogin(uid);
        }
    }

    /**
     * The payment service calls this with the server's callback amount: true with the firstPay
     * value on success, false and false on failure.
     */
    public static final void notifyPay(String orderNo, float amount, boolean isSuccess, boolean firstPay) {
        if (listener != null) {
            listener.onPay(orderNo, amount, isSuccess, firstPay);
        }
    }

    /**
     * rechargeMsg is the whole order_notify message text.
     */
    public static final void notifyRechargeNum(String rechargeMsg) {
        if (listener != null) {
            listener.setRechargeNum(rechargeMsg);
        }
    }

    public static void notifyInitComplete() {
        if (listener != null) {
            listener.initComplete();
        }
    }

    public static void notifyCommon(String action, String content) {
        if (listener != null) {
            listener.common(action, content);
        }
    }
}
