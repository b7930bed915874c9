package com.game.mobile.ui.activity.redbag;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Keeps the red-bag web view as tall as its base layout on every layout pass.
 */
class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final RedBagFragment fragment;
    private final RelativeLayout baseLayout;

    GlobalLayoutListener(RedBagFragment fragment, RelativeLayout baseLayout) {
        this.fragment = fragment;
        this.baseLayout = baseLayout;
    }

    @Override
    public void onGlobalLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.webView.getLayoutParams();
        layoutParams.height = baseLayout.getMeasuredHeight();
    }
}
