package com.game.mobile.ui.activity.forgetpwd;

public interface Step1PresenterContract {
    /**
     * Loads the first captcha image.
     */
    void start();

    void submitAccount(String account, String code);

    void refreshCaptcha();
}
