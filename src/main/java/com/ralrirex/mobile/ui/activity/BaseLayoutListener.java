package com.ralrirex.mobile.ui.activity;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Keeps the fragment's web view as tall as its base layout on every layout pass.
 */
final class BaseLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final CommonFragment fragment;
  final RelativeLayout baseLayout;

  BaseLayoutListener(CommonFragment fragment, RelativeLayout baseLayout) {
    this.fragment = fragment;
    this.baseLayout = baseLayout;
  }

  @Override public void onGlobalLayout() {
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.webView.getLayoutParams();
    layoutParams.height = baseLayout.getMeasuredHeight();
  }
}
