package com.game.mobile.ui.activity.share;

import android.view.View;

/**
 * "Copy address" tap: hands over to the page's presenter, if it has one.
 */
class CopyClickListener implements View.OnClickListener {
    private final ShareFragment fragment;

    CopyClickListener(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.presenter != null) {
            fragment.presenter.copyDownloadUrl();
        }
    }
}
