package com.game.mobile.ui.activity.forgetpwd;

import android.content.Context;

import com.game.mobile.http.request.BitmapCallback;

/**
 * Step one (account + captcha image) as its presenter drives it.
 */
public interface Step1ViewContract {
    void setPresenter(Object presenter);

    Context getContext();

    /**
     * Receives the captcha image.
     */
    BitmapCallback getCallback();

    void onCodeSent(String phone);

    void showMessage(String message);

    void showUsernameEmptyError();

    void showCodeEmptyError();

    void showLoading();

    void hideLoading();
}
