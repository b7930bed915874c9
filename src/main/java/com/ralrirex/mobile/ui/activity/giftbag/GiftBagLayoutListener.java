package com.ralrirex.mobile.ui.activity.giftbag;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Keeps the gift-bag web view as tall as its base layout on every layout pass.
 */
class GiftBagLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final GiftBagFragment fragment;
    private final RelativeLayout baseLayout;

    GiftBagLayoutListener(GiftBagFragment fragment, RelativeLayout baseLayout) {
        this.fragment = fragment;
        this.baseLayout = baseLayout;
    }

    @Override
    public void onGlobalLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.webView.getLayoutParams();
        layoutParams.height = baseLayout.getMeasuredHeight();
    }
}
