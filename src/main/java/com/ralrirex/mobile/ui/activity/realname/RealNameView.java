/*
 * Operations a real-name page offers its presenter: notices, the cached name and ID card,
 * empty-field errors, loading, toasts, success and closing. setPresenter takes an untyped Object.
 */
package com.ralrirex.mobile.ui.activity.realname;

import android.content.Context;

/**
 * The real-name page as its presenter sees it.
 */
public interface RealNameView {
    void setPresenter(Object presenter);

    Context getContext();

    void showNotice(String notice);

    void showNameAndIdCard(String name, String idcard, boolean isUnable);

    void showNameEmpty();

    void showIDCardEmpty();

    void showLoading();

    void dimissLoading();

    void showToast(String msg);

    void showSuccess();

    void closeFragment();
}
