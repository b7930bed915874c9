/*
 * Wraps each SDK action as one POST to the current base URL: signUrl attaches a fresh nonce to
 * that URL, ReqMsgUtil builds the message, and execute encrypts the message with that nonce as the
 * key.
 */
package com.game.mobile.http.client;

import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.http.core.HttpResponse;

public class ApiClient extends HttpClient {

    public HttpResponse register(String username, String password) {
        // strings[0] is the URL with the nonce attached and strings[1] is the bare nonce, which
        // becomes the encryption key for this call's body.
        final String[] strings = signUrl(UrlConstant.currentUrl);
        return execute(strings[0], ReqMsgUtil.getInstance().register(username, password, "", "", "", ""), "POST", strings[1]);
    }

    public HttpResponse login(String username, String password){
        final String[] strings = signUrl(UrlConstant.currentUrl);
        return execute(strings[0], ReqMsgUtil.getInstance().login(username, password), "POST", strings[1]);
    }

    public HttpResponse getIcon() {
        final String[] strings = signUrl(UrlConstant.currentUrl);
        return execute(strings[0], ReqMsgUtil.getInstance().geticon(),"POST" , strings[1]);
    }

    public HttpResponse reportSdkError(String crashLog, String username){
        final String[] strings = signUrl(UrlConstant.currentUrl);
        return execute(strings[0], ReqMsgUtil.getInstance().putSDKError(crashLog, username), "POST", strings[1]);
    }
}
