/*
 * Runs a caller-supplied RequestExecutor in the background and delivers its HttpResponse to an
 * IHttpCallBack on the main thread. The first task argument, if one is given, becomes the action
 * string passed to the executor. deliver follows HttpRequestTask, but it always converts the body
 * with modelClass. When conversion of a 200 body throws, it still calls onSuccess with the raw
 * text.
 */
package com.game.mobile.http.request;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.core.HttpResponse;
import com.game.mobile.utils.json.GsonUtil;

public class RequesterTask extends AsyncTask<String, Void, HttpResponse> {
    /**
     * Stays empty when the task is started with no arguments, as HttpManager does.
     */
    private String url = "";
    private IHttpCallBack callback;
    private RequestExecutor requester;
    private Class modelClass;
    private String method;

    public RequesterTask(RequestExecutor requester, IHttpCallBack callback, Class modelClass, String method) {
        this.requester = requester;
        this.callback = callback;
        this.modelClass = modelClass;
        this.method = method;
    }

    @Override
    protected HttpResponse doInBackground(String... strings) {
        return request(strings);
    }

    @Override
    protected void onPostExecute(HttpResponse httpResponse) {
        deliver(httpResponse);
    }

    /**
     * 执行请求
     */
    protected HttpResponse request(String... params) {
        if (params != null && params.length > 0) {
            url = params[0];
        }
        // Any exception from the executor leaves doInBackground uncaught.
        return requester.execute(url);
    }

    /**
     * 解析返回结果
     */
    protected void deliver(HttpResponse result) {
        super.onPostExecute(result);
        if (result != null && callback != null) {
            if (result.getStatusCode() == 200) {
                try {
                    if (!TextUtils.isEmpty(result.getBody())) {
                        callback.onSuccess(result.getUri(), GsonUtil.getInstance().toModel(result.getBody(), modelClass));
                    } else {
                        callback.onFailed(result.getUri(), result.getBody());
                    }

                } catch (Exception e) {
                    // A conversion error on a 200 reply still counts as success, and the raw body
                    // string reaches onSuccess.
                    e.printStackTrace();
                    callback.onSuccess(result.getUri(), result.getBody());
                }
            } else {
                try {
                    if (!TextUtils.isEmpty(result.getBody())) {
                        // Non-200 bodies are converted too; if that throws, onFailed gets the raw
                        // string.
                        callback.onFailed(result.getUri(), GsonUtil.getInstance().toModel(result.getBody(), modelClass));
                    } else {
                        callback.onFailed(result.getUri(), result.getBody());
                    }

                } catch (Exception e) {
                    callback.onFailed(result.getUri(), result.getBody());
                }
            }
        }
    }
}
