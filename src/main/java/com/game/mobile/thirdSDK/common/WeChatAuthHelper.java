/*
 * Loads one proxy class by name, once per process, and forwards web-page authorisation requests to
 * it; calling auth before a load has succeeded only logs the action.
 */
package com.game.mobile.thirdSDK.common;

import android.app.Activity;
import android.webkit.WebView;

import com.game.mobile.utils.LogUtil;

/**
 * Holds the common proxy named by meta-data GAME_APP_COMMON_PROXY and hands it the WeChat
 * authorisation that a web page asks for.
 */
public class WeChatAuthHelper {
    /**
     * Shared by all callers; it stays null until a load succeeds and is never replaced after that.
     */
    private static ProxyListener listener;

    public static final void loadCommonProxy(String className) {
        // A failed load leaves this field null, so a later call can try again.
        if (listener == null) {
            try {
                Class localClass = Class.forName(className);
                // The class needs a public no-argument constructor; if it does not implement
                // ProxyListener, the cast throws a ClassCastException that these catches do not
                // handle.
                listener = (ProxyListener) localClass.newInstance();
                LogUtil.i("common proxy>>>" + listener);
            } catch (InstantiationException instantiationException) {
                instantiationException.printStackTrace();
            } catch (IllegalAccessException illegalAccessException) {
                illegalAccessException.printStackTrace();
            } catch (ClassNotFoundException classNotFoundException) {
                classNotFoundException.printStackTrace();
            }
        }
    }

    public static final void auth(Activity activity, String str, String action, WebView webView) {
        if (listener != null) {
            listener.common(activity, str, action, webView);
        } else {
            LogUtil.e("no common proxy for " + action);
        }
    }
}
