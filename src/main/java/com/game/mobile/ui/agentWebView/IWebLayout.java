package com.game.mobile.ui.agentWebView;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A ready-made layout holding the WebView, used instead of the one DefaultWebCreator builds.
 */
public interface IWebLayout {
    ViewGroup getLayout();

    WebView getWebView();
}
