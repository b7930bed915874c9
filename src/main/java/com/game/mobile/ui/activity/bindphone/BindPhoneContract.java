/*
 * Pairs the two bind-phone fragments with one presenter: requestCode and bindPhone validate input,
 * show loading, and end in showCodeCountdown or showBindSucc, with server messages arriving
 * through showToast and stored state through showNotice and showBindPhone.
 */
package com.game.mobile.ui.activity.bindphone;

import android.content.Context;

import com.game.mobile.ui.activity.LoadingView;
import com.game.mobile.ui.activity.PresenterView;

public interface BindPhoneContract {
    interface BindPhoneView extends PresenterView<BindPhonePresenter>{
        void showCodeCountdown();
        void showPhoneEmpty();
        void showCodeEmpty();
        void showToast(String msg);
        void showBindSucc();
        void showNotice(String notice);
        void showBindPhone(String phone);
        void showLoading();
        void dismissLoading();
        Context getContext();
    }

    interface BindPhonePresenter extends LoadingView {
        void requestCode(String phoneNum);
        void bindPhone(String phoneNum,String verifyCode);
    }
}
