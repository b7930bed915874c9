/*
 * Routes every file-upload request from the page to one callback object. All three openFileChooser
 * overloads end in openFileChooserCallBack, and onShowFileChooser goes to
 * openFileChooserCallBackAndroid5.
 */
package com.game.mobile.ui.kf53;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.game.mobile.ui.agentWebView.BaseIndicatorSpec;
import com.game.mobile.ui.agentWebView.DefaultWebChromeClient;
import com.game.mobile.ui.agentWebView.WebChromeClientListener;

/**
 * Chrome client that, besides title and progress, hands the page's file-upload requests to the
 * chooser callback: openFileChooser on Android 4.x, onShowFileChooser from 5.0.
 */
public class ReWebChromeClient extends DefaultWebChromeClient {

    /**
     * Must be non-null, because every chooser path calls it without a check.
     */
    private final OpenFileChooserCallBack callBack;

    public ReWebChromeClient(OpenFileChooserCallBack callBack, BaseIndicatorSpec indicatorSpec,
                             WebChromeClientListener webChromeClientListener) {
        super(indicatorSpec, webChromeClientListener);
        this.callBack = callBack;
    }

    // Android 3.0
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // No accept type is given here, so an empty one is passed on.
        openFileChooser(uploadMsg, "");
    }

    // Android 3.0+
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        callBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    // Android 4.1+
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture hint is dropped; only the accept type is passed on.
        openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // The result is this client's answer to WebView: true tells it that the callback will
        // later receive the chosen files, or null.
        return callBack.openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams);
    }

    /**
     * Two entry points are needed because the older path hands back one Uri and the newer one an
     * array of them.
     */
    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                WebChromeClient.FileChooserParams fileChooserParams);
    }
}
