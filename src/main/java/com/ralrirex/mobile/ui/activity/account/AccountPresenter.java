package com.ralrirex.mobile.ui.activity.account;

/**
 * What the account page asks of its presenter.
 */
public interface AccountPresenter {
    void loadAccountInfo();

    void openChangePwd();

    void openBindPhone();

    void openRealName();

    /** The switch to another account was confirmed. */
    void onVerifySuccess();
}
