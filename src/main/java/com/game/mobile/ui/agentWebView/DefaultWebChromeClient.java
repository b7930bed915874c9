/*
 * Passes received page titles to an optional listener and drives a progress indicator from the
 * WebView's load progress, which runs from 0 to 100.
 */
package com.game.mobile.ui.agentWebView;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class DefaultWebChromeClient extends WebChromeClient {

    private BaseIndicatorSpec indicatorSpec;
    private WebChromeClientListener mWebChromeClientListener;

    public DefaultWebChromeClient(BaseIndicatorSpec indicatorSpec, WebChromeClientListener webChromeClientListener) {
        this.indicatorSpec = indicatorSpec;
        this.mWebChromeClientListener=webChromeClientListener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mWebChromeClientListener!=null) {
            mWebChromeClientListener.onReceivedTitle(view, title);
        }
    }




    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (indicatorSpec != null) {
            // Progress 0 resets the indicator, 1 to 10 only shows it, 11 to 94 moves it, and 95 or
            // more sets the value and hides it. So 50 moves the indicator to that value and 100
            // hides it.
            if (newProgress == 0) {
                indicatorSpec.reset();
            } else if (newProgress > 0 && newProgress <= 10) {
                indicatorSpec.show();
            } else if (newProgress > 10 && newProgress < 95) {
                indicatorSpec.setIndicatorProgress(newProgress);
            } else {
                indicatorSpec.setIndicatorProgress(newProgress);
                indicatorSpec.hide();
            }
        }
    }
}
