/*
 * Defines the two halves of the change-password screen: the presenter checks the three inputs and
 * runs the request, and the view shows errors, the loading dialog and the result.
 */
package com.game.mobile.ui.activity.changepwd;

import android.content.Context;

import com.game.mobile.ui.activity.LoadingView;
import com.game.mobile.ui.activity.PresenterView;

public interface ChangePwdContract {

    interface ChangePwdPresenter extends LoadingView {

        /**
         * Takes the raw field text; the view does no checking of its own.
         */
        void changePwd(String oldPwd, String newPwd, String confirmPwd);

        void cancel();

    }

    interface ChangePwdView extends PresenterView<ChangePwdPresenter> {

        void onPasswordChanged();

        void showToast(String msg);

        void setOldPwdVisible(boolean show);

        void showOldPwdEmptyError();

        void showNewPwdEmptyError();

        void showPwdMismatchError();

        void goBack();

        void showLoading();

        void hideLoading();

        Context getContext();

    }

}
