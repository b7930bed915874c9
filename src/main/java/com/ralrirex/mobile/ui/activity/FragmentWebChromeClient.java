package com.ralrirex.mobile.ui.activity;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Marks the fragment for loading again when the page title reports an error, and as loaded
 * otherwise.
 */
final class FragmentWebChromeClient extends WebChromeClient {

  final BaseWebViewFragment fragment;

  FragmentWebChromeClient(BaseWebViewFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onReceivedTitle(WebView view, String title) {
    super.onReceivedTitle(view, title);
    if (!TextUtils.isEmpty(title)) {
      fragment.readyToLoad = title.toLowerCase().contains("error");
    }
  }
}
