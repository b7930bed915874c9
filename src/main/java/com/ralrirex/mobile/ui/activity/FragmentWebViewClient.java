/*
 * Links page loading to the fragment's indicator: a page start shows the loading image and hides
 * the WebView, and a page finish reverses this.
 */
package com.ralrirex.mobile.ui.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FragmentWebViewClient extends WebViewClient {

  final BaseWebViewFragment fragment;

  FragmentWebViewClient(BaseWebViewFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onPageFinished(WebView webView, String url) {
    super.onPageFinished(webView, url);
    fragment.hideLoading();
  }

  @Override public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    fragment.showLoading();
  }
}
