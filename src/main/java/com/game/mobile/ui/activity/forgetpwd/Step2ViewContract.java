package com.game.mobile.ui.activity.forgetpwd;

import android.content.Context;

/**
 * Step two (send the SMS code to the bound phone) as its presenter drives it.
 */
public interface Step2ViewContract {
    void setPresenter(Object presenter);

    Context getContext();

    void showTip(String tip);

    void showMessage(String message);

    void onNextStep();

    void showLoading();

    void hideLoading();
}
