package com.game.mobile.ui.agentWebView;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The settings AgentWeb pages run with unless the builder is given others: JavaScript, DOM
 * storage, file access, mixed content and a page that fits the view.
 */
public class DefaultWebSetting implements IAgentWebSettings {

    private static DefaultWebSetting instance;

    public static synchronized DefaultWebSetting getInstance() {
        if (instance == null) {
            instance = new DefaultWebSetting();
        }
        return instance;
    }

    @Override
    public void toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }
}
