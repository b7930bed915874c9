/*
 * Routes HTTP calls through one process-wide processor. init wraps the given object in a dynamic
 * proxy typed as HttpProcessor, whose handler logs each call and forwards it to that object. Every
 * request method first checks the processor, so none of them does anything until init has run.
 */
package com.game.mobile.http;

import android.text.TextUtils;

import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.request.RequestExecutor;
import com.game.mobile.utils.LogUtil;

import java.lang.reflect.Proxy;

public class HttpUtils {

    private static HttpUtils httpUtils;

    private static HttpProcessor httpProcessor;

    public static HttpUtils getInstance() {
        if (httpUtils == null)
            httpUtils = new HttpUtils();
        return httpUtils;
    }

    public static void init(Object iHttpProcessor) {
        // The target's type is not checked here; a call fails only when the forwarded method
        // cannot be invoked on that object.
        httpProcessor = (HttpProcessor) Proxy.newProxyInstance(HttpProcessor.class.getClassLoader(),
                new Class[]{HttpProcessor.class}, new HttpInvocationHandler(iHttpProcessor));
    }

    public void get(RequestExecutor requestExecutor, IHttpCallBack httpCallBack, Class clazz) {
        if (httpProcessor != null)
            httpProcessor.get(requestExecutor, httpCallBack, clazz);
    }

    public void get(String url, String content, IHttpCallBack httpCallBack, Class clzz) {
        if (httpProcessor != null)
            httpProcessor.get(url, content, httpCallBack, clzz);
    }

    public void post(RequestExecutor requestExecutor, IHttpCallBack httpCallBack, Class clazz) {
        LogUtil.i("http post--------------" + httpProcessor);
        if (httpProcessor != null)
            httpProcessor.post(requestExecutor, httpCallBack, clazz);
    }

    public void post(String url, String content, IHttpCallBack httpCallBack, Class clzz) {
        LogUtil.i("http post--------------" + httpProcessor);
        if (httpProcessor != null) {
            // A null or empty URL falls back to UrlConstant.currentUrl, a fallback the other three
            // request methods do not apply.
            if (TextUtils.isEmpty(url))
                url = UrlConstant.currentUrl;
            httpProcessor.post(url, content, httpCallBack, clzz);
        }
    }
}
