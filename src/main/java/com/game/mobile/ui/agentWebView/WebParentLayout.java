/*
 * Frame around the page view that builds one full-size error notice the first time it is needed
 * and reuses it for every later failure.
 */
package com.game.mobile.ui.agentWebView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Frame holding the WebView. When the main page fails to load it covers the page with a notice;
 * tapping the notice reloads.
 */
public class WebParentLayout extends FrameLayout {

    /**
     * Set by bindWebView; while it is null, tapping the notice only hides the notice.
     */
    private WebView webView;
    private TextView errorView;

    public WebParentLayout(Context context) {
        super(context);
    }

    void bindWebView(WebView webView) {
        this.webView = webView;
    }

    public void showPageMainFrameError() {
        // Built on the first failure only; later failures just show it again.
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setText("页面加载失败，点击重试");
            errorView.setTextColor(Color.parseColor("#666666"));
            errorView.setBackgroundColor(Color.WHITE);
            errorView.setGravity(Gravity.CENTER);
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hidden before reloading; if the reload fails, the web client shows it again.
                    hideErrorLayout();
                    if (webView != null) {
                        webView.reload();
                    }
                }
            });
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(VISIBLE);
        // Raises the notice above any child added since it was created, so the notice stays on
        // top.
        errorView.bringToFront();
    }

    public void hideErrorLayout() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }
}
