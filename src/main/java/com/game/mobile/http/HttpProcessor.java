/*
 * Declares GET and POST calls, each taking either a request executor or a URL with content, plus a
 * callback and a target class.
 */
package com.game.mobile.http;

import com.game.mobile.http.request.RequestExecutor;

public interface HttpProcessor {

    void get(RequestExecutor requestExecutor, IHttpCallBack callBack , Class clazz);
    void get(String url , String content, IHttpCallBack callBack , Class clazz);
    void post(RequestExecutor requestExecutor, IHttpCallBack callBack  , Class clazz);
    void post(String url , String content, IHttpCallBack callBack , Class clazz);


}
