/*
 * Moves cookies between the JVM-wide java.net cookie store and the Android WebView cookie manager.
 * setCookie records one Set-Cookie value for a URL in the default CookieHandler, which must be a
 * java.net.CookieManager. syncCookies then clears WebView session cookies and copies every stored
 * cookie onto the host of the given URL.
 */
package com.game.mobile.storage;

import android.os.Build;
import android.webkit.CookieSyncManager;

import com.game.game.sdk.GameSDK;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebCookieHelper {
    private static WebCookieHelper instance;

    public static WebCookieHelper getInstance() {
        if (instance == null) {
            instance = new WebCookieHelper();
        }
        return instance;
    }

    public void setCookie(String url, String cookie) {
        try {
            // Any failure, such as no default handler, a handler of another type or a malformed
            // URL, is swallowed, so the cookie is simply not stored.
            CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
            URI uri = new URI(url);
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            List<String> cookies = new ArrayList<String>();
            cookies.add(cookie);
            headers.put("Set-Cookie", cookies);
            cookieManager.put(uri, headers);
        } catch (Exception e) {

        }
    }

    public void syncCookies(String url) {
        android.webkit.CookieManager cookieManager;
        CookieSyncManager.createInstance(GameSDK.getInstance().getApplication());
        cookieManager = android.webkit.CookieManager.getInstance();
        // API level 22 and above use removeSessionCookies with no callback; level 21 and below use
        // the older removeSessionCookie.
        if (Build.VERSION.SDK_INT > 21) {
            cookieManager.removeSessionCookies(null);
        } else {
            cookieManager.removeSessionCookie();
        }
        // Unlike in setCookie, the cast and the store lookup are not caught here, so a missing or
        // different default handler throws to the caller.
        CookieManager javaCookieManager = (CookieManager) CookieManager.getDefault();
        List<HttpCookie> cookies = javaCookieManager.getCookieStore().getCookies();
        for (HttpCookie cookie : cookies) {
            // Every stored cookie is set on the given URL's host, whatever domain it was first
            // stored for.
            cookieManager.setCookie(getDomain(url), cookie.toString());
        }
    }

    private String getDomain(String url) {
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")) {
            int last = url.indexOf('/');
            url = url.substring(0, last);
        }
        return url;
    }
}
