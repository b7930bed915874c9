package com.game.mobile.ui.agentWebView;

import android.webkit.WebView;

/**
 * Applies the WebSettings an AgentWeb page runs with.
 */
public interface IAgentWebSettings {
    void toSetting(WebView webView);
}
