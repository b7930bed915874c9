package com.game.mobile.ui.activity.forgetpwd;

/**
 * The forget-password dialog as its step pages see it.
 */
public interface ForgetStepHost {

    /**
     * Shows the page at step (0..2) and highlights its label.
     */
    void setStep(int step);

    /**
     * Hands the account and the bound phone found in step one to steps two and three.
     */
    void showAccountAndPhone(String account, String phone);

    void closeDialog();
}
