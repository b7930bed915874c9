package com.game.mobile.ui.activity.share;

import android.content.Context;

/**
 * View side of the share page.
 */
public interface ShareView {
    void setPresenter(Object presenter);

    void showToast(String msg);

    Context getContext();
}
