package com.ralrirex.mobile.ui;

import android.text.TextUtils;
import android.webkit.WebView;

import com.game.mobile.ui.agentWebView.WebChromeClientListener;

/**
 * Shows the page title in CommonFragmentDialog's title bar. Empty titles, error titles and titles
 * that only echo the url keep the previous title; type 1 (transparent) shows no title.
 */
class WebChromeListener implements WebChromeClientListener {
    private final CommonFragmentDialog dialog;

    WebChromeListener(CommonFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (!TextUtils.isEmpty(title) && !title.toLowerCase().contains("error") && !title.equals(dialog.url)) {
            dialog.titleLayout.setTitle(dialog.dialogType == 1 ? "" : title);
        }
    }
}
