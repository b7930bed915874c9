/*
 * Builds a frame holding the page view and a thin progress bar, once only, and attaches the frame
 * to the given parent if there is one. create() must run before the getters, which return null
 * until then. Later calls reuse the view, frame and indicator that the first call built.
 */
package com.game.mobile.ui.agentWebView;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Puts a WebParentLayout into the given parent, holding the WebView (the given one, the
 * IWebLayout's, or a new one) and a thin progress bar along its top.
 */
public class DefaultWebCreator implements WebCreator {

    private final Activity activity;
    private final ViewGroup parent;
    private final ViewGroup.LayoutParams layoutParams;
    private final IWebLayout webLayout;
    private final int bgColor;
    /**
     * Not final, because create() may replace it with the IWebLayout's view or a new one.
     */
    private WebView webView;
    private WebParentLayout webParentLayout;
    private BaseIndicatorSpec indicator;

    /**
     * @param bgColor background of the page; -1 keeps the default, 0 is transparent
     */
    public DefaultWebCreator(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams,
                             WebView webView, IWebLayout webLayout, int bgColor) {
        this.activity = activity;
        this.parent = parent;
        this.layoutParams = layoutParams;
        this.webView = webView;
        this.webLayout = webLayout;
        this.bgColor = bgColor;
    }

    @Override
    public WebCreator create() {
        // Repeat calls return at once, so the frame is built and attached only once.
        if (webParentLayout != null) {
            return this;
        }
        webParentLayout = new WebParentLayout(activity);
        View content;
        // A given IWebLayout wins, and any WebView passed to the constructor is then ignored.
        if (webLayout != null) {
            webView = webLayout.getWebView();
            content = webLayout.getLayout();
        } else {
            if (webView == null) {
                webView = new WebView(activity);
            }
            content = webView;
        }
        webParentLayout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets the frame's error notice reload this view.
        webParentLayout.bindWebView(webView);
        // Only -1 skips colouring; any other value, including 0, is applied to both the view and
        // the frame.
        if (bgColor != -1) {
            webView.setBackgroundColor(bgColor);
            webParentLayout.setBackgroundColor(bgColor);
        }

        // Added after the content, so the frame draws the bar on top of the page along its upper
        // edge.
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        // Two dp converted to pixels, e.g. 6 at a density of 3; the cast drops any fraction.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, activity.getResources().getDisplayMetrics());
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
        webParentLayout.addView(progressBar, barParams);
        indicator = new ProgressIndicator(progressBar);

        // Without a parent the frame is left detached, for the caller to place through
        // getWebParentLayout.
        if (parent != null) {
            parent.addView(webParentLayout, layoutParams != null ? layoutParams
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public BaseIndicatorSpec getIndicator() {
        return indicator;
    }

    @Override
    public ViewGroup getWebParentLayout() {
        return webParentLayout;
    }

    /**
     * Maps the indicator calls straight onto the bar; show is needed because the bar starts
     * hidden.
     */
    private static class ProgressIndicator implements BaseIndicatorSpec {
        private final ProgressBar bar;

        ProgressIndicator(ProgressBar bar) {
            this.bar = bar;
        }

        @Override
        public void reset() {
            bar.setProgress(0);
        }

        @Override
        public void show() {
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        public void hide() {
            bar.setVisibility(View.GONE);
        }

        @Override
        public void setIndicatorProgress(int newProgress) {
            bar.setProgress(newProgress);
        }
    }
}
