/*
 * The presenter fills the grid, then answers each action by calling back here: a copy notice, call
 * or QQ dialog, toast or web dialog.
 */
package com.ralrirex.mobile.ui.activity.customer;

import android.content.Context;

import com.game.mobile.model.CustomerGridBean;

import java.util.List;

/**
 * The customer-service page as its presenter sees it.
 */
public interface CustomerServiceView {
    void setPresenter(Object presenter);

    Context getContext();

    void showGrid(List<CustomerGridBean> items);

    void showCopySuccess();

    void showCallDialog(String phone);

    void showToast(String notice);

    void showQqDialog(String jumpUrl);

    void showFragmentDialog(String url);
}
