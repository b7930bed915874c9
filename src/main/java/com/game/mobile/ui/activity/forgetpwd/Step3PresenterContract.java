/*
 * Step-three presenter actions: start, resend the SMS code and reset the password.
 */
package com.game.mobile.ui.activity.forgetpwd;

public interface Step3PresenterContract {
    void start();

    void resendCode(String account);

    void resetPassword(String account, String code, String newPwd, String newPwdAgain);
}
