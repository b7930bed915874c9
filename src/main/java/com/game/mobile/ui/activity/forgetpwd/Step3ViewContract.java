package com.game.mobile.ui.activity.forgetpwd;

/**
 * Step three (SMS code + new password twice) as its presenter drives it.
 */
public interface Step3ViewContract {
    void setPresenter(Object presenter);

    void showMessage(String message);

    void showCodeEmptyError();

    void showNewPasswordEmptyError();

    void showPasswordMismatch();

    void startCountDown();

    void showSuccess();

    void showLoading();

    void hideLoading();
}
