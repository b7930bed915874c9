/*
 * Defines the two sides of the login screen. The Presenter takes user actions from the view, and
 * the View exposes the calls the presenter makes to fill fields, switch tabs, show progress and
 * end the flow.
 */
package com.game.mobile.ui.activity.login;

import android.content.Context;

import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.ui.activity.LoadingView;
import com.game.mobile.ui.activity.PresenterView;

import java.util.List;

public interface LoginContract {

    interface Presenter extends LoadingView {

        /**
         * Called once the view exists: fills the app name and the last account and picks the tab.
         */
        void start();

        /**
         * In LoginFragment, type 1 is the phone-code tab, 2 the account tab and 3 the
         * quick-register tab.
         */
        void onLoginTypeChanged(int type);

        /**
         * Receives the raw adapter item of the tapped history row.
         */
        void onHistoryItemSelected(Object object);

        /**
         * Triggered by the get-code button with the current username-field text.
         */
        void onPhoneEntered(String phone);

        void onLoginClick(String account, String password);

        void onForgetClick();

        void onHistoryClick();

        void onLoginSuccess();

        void onRefreshClick();

        /**
         * The view reads this to decide whether the clear action also empties the password field.
         */
        int getLoginType();
    }

    interface View extends PresenterView<Presenter> {
        void showCountdown();

        void showHistory(List<HistoryAccountBean.ItemsBean> dataList);

        void showToast(String msg);

        void fillAccount(String username, String password);

        void onLoginResult(String message, boolean needBindPhone, boolean mustRealName);

        /**
         * Index 0 is the username and index 1 the password.
         */
        void fillCredentials(String[] strings);

        void setLoginEnabled(boolean enabled);

        void showLoginType(int type);

        void showLoading();

        void setAppName(String appName);

        /**
         * Fills both fields like fillAccount but does not close the history popup.
         */
        void fillAccountSilently(String username, String password);

        void setFormEnabled(boolean enabled);

        void checkLoginTab(int type);

        void hideLoading();

        void showPhoneError();

        void showForgetPage();

        void showHistoryPopup();

        /**
         * Returns whether the screenshot of the form was saved.
         */
        boolean saveContentScreenshot();

        void showSavedToast();

        void dismissHistoryPopup();

        boolean isAgreementChecked();

        Context getContext();
    }
}
