/*
 * Step-two presenter actions: start the page and send the SMS code.
 */
package com.game.mobile.ui.activity.forgetpwd;

public interface Step2PresenterContract {
    void start();

    void sendCode(String account);
}
