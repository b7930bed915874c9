package com.game.mobile.ui.agentWebView;

/**
 * Page-load progress indicator driven by the chrome client.
 */
public interface BaseIndicatorSpec {
    void reset();

    void show();

    void hide();

    void setIndicatorProgress(int newProgress);
}
