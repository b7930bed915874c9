package com.game.mobile.ui.agentWebView;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Builds the WebView of an AgentWeb inside its parent.
 */
public interface WebCreator {
    WebCreator create();

    WebView getWebView();

    BaseIndicatorSpec getIndicator();

    ViewGroup getWebParentLayout();
}
