package com.game.mobile.ui.agentWebView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.mobile.utils.LogUtil;

/**
 * Keeps http(s) links in the page and hands other schemes (tel:, mqqwpa:, weixin:, ...) to the
 * app that handles them. A failed main page shows the parent's error notice.
 */
public class DefaultWebViewClient extends WebViewClient {

    private final WebParentLayout parentLayout;
    private final Activity activity;
    private boolean mainFrameError;

    public DefaultWebViewClient(WebParentLayout parentLayout, Activity activity) {
        this.parentLayout = parentLayout;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtil.i("no app for " + url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mainFrameError = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // this callback is only made for the main page
        mainFrameError = true;
        if (parentLayout != null) {
            parentLayout.showPageMainFrameError();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!mainFrameError && parentLayout != null) {
            parentLayout.hideErrorLayout();
        }
    }
}
