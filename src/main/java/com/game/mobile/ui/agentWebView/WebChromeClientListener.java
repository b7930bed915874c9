package com.game.mobile.ui.agentWebView;

import android.webkit.WebView;

/**
 * Told the page title once the page reports it.
 */
public interface WebChromeClientListener {
    void onReceivedTitle(WebView view, String title);
}
