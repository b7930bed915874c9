/*
 * Performs one encrypted request through HttpClient in the background and reports the result to an
 * IHttpCallBack on the main thread. The constructor appends a new nonce to the URL and keeps that
 * nonce as the encryption key, so each task carries exactly one nonce. deliver calls onSuccess
 * only for status 200 with a non-empty body. It converts that body with GsonUtil when a model
 * class is given. Every other outcome goes to onFailed.
 */
package com.game.mobile.http.request;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.game.sdk.GameSDK;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.client.HttpClient;
import com.game.mobile.http.core.HttpResponse;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.ScreenUtil;

public class HttpRequestTask extends AsyncTask<Void, Void, HttpResponse> {

    private String url;
    private String data;
    private IHttpCallBack callback;
    private Class modelClass;
    private String method;
    /**
     * Set by buildUrl during construction; the same value appears in the URL and serves as the AES
     * key.
     */
    private String nonce;

    public HttpRequestTask(String url, String data, String method, IHttpCallBack callback, Class modelClass) {
        this.url = buildUrl(url);
        this.data = data;
        this.callback = callback;
        this.method = method;
        this.modelClass = modelClass;
    }

    /**
     * get URL
     */
    private String buildUrl(String url) {
        nonce = ScreenUtil.createNonce();
        return url + "1" + nonce;
    }

    @Override
    protected HttpResponse doInBackground(Void... voids) {
        return request(voids);
    }

    @Override
    protected void onPostExecute(HttpResponse httpResponse) {
        deliver(httpResponse);
    }

    /**
     * 执行请求
     */
    protected HttpResponse request(Void... params) {
        // Each task uses a new HttpClient, so its timeout count does not carry over from earlier
        // tasks.
        return new HttpClient().execute(url, data, method, nonce);
    }

    /**
     * 解析返回结果
     */
    protected void deliver(HttpResponse result) {
        super.onPostExecute(result);
        if (result != null && callback != null) {
            if (result.getStatusCode() == 200) {
                try {
                    // A 200 reply with an empty body is reported as a failure.
                    if (!TextUtils.isEmpty(result.getBody())) {
                        if (modelClass == null) {
                            callback.onSuccess(result.getUri(), result.getBody());
                        } else {
                            // If conversion into modelClass throws, the catch below calls onFailed
                            // with the raw body.
                            Object object = GsonUtil.getInstance().toModel(result.getBody(), modelClass);
                            callback.onSuccess(result.getUri(), object);
                        }
                    } else {
                        callback.onFailed(result.getUri(), result.getBody());
                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                    callback.onFailed(result.getUri(), result.getBody());
                }
            } else {
                // HttpClient sets -2 after repeated timeouts or unknown hosts on login or config;
                // that message is also shown as a short toast.
                if(result.getStatusCode() == -2 ){
                    Toast.makeText(GameSDK.getInstance().getContext() ,result.getBody() ,Toast.LENGTH_SHORT).show();
                }
                try {
                    if (!TextUtils.isEmpty(result.getBody())) {
                        // Failure bodies are converted into modelClass too; if that throws, for
                        // example on the plain localized network message, the raw body is passed
                        // instead.
                        callback.onFailed(result.getUri(), GsonUtil.getInstance().toModel(result.getBody(), modelClass));
                    } else {
                        callback.onFailed(result.getUri(), result.getBody());
                    }
                } catch (Throwable t) {
                    callback.onFailed(result.getUri(), result.getBody());
                }
            }
        }
    }

}
