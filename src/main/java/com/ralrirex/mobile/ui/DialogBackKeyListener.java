package com.ralrirex.mobile.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * Back in CommonFragmentDialog first walks the page history; with no history left the dialog
 * handles back itself.
 */
class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    private final CommonFragmentDialog dialog;

    DialogBackKeyListener(CommonFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            WebView webView = dialog.agentWeb.getWebview();
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }
}
