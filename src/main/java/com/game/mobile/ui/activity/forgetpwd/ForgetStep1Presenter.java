/*
 * Holds the logic for step one: it loads captcha images and submits the account together with the
 * captcha text. Images load on an AsyncTask and go straight to the view's BitmapCallback. The
 * account request goes through HttpUtils with this presenter as the callback, and the reply
 * decides whether the view moves on.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.http.request.BitmapLoadTask;
import com.game.mobile.model.ForgetPasswordBean;
import com.game.mobile.utils.sp.SpHelperUtil;

public final class ForgetStep1Presenter implements IHttpCallBack, Step1PresenterContract {

    private Step1ViewContract view;

    public ForgetStep1Presenter(Step1ViewContract view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public final void start() {
        fetchCaptcha();
    }

    private void fetchCaptcha() {
        // Each call starts a new task on the shared thread pool, so several refreshes can load at
        // the same time. The resulting image goes to the view's callback.
        BitmapLoadTask captchaTask = new BitmapLoadTask(view.getCallback());
        captchaTask
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{UrlConstant.currentUrl + "index/captcha"});
    }

    @Override
    public final void submitAccount(String account, String code) {
        // Only the first empty field is reported: an empty username is reported before an empty
        // code.
        if (TextUtils.isEmpty(account)) {
            view.showUsernameEmptyError();
        } else if (TextUtils.isEmpty(code)) {
            view.showCodeEmptyError();
        } else {
            view.showLoading();
            // This request passes "0" as the third argument of forgetPassword. Steps two and three
            // call the same helper with "1" and "2".
            HttpUtils.getInstance().post(UrlConstant.currentUrl,
                    ReqMsgUtil.getInstance().forgetPassword(account, code, "0", "", ""), this, ForgetPasswordBean.class);
        }
    }

    @Override
    public final void refreshCaptcha() {
        fetchCaptcha();
    }

    @Override
    public final <T> void onSuccess(String tag, T data) {
        view.hideLoading();
        ForgetPasswordBean result = (ForgetPasswordBean) data;
        if (result != null) {
            // Any other status skips the advance and only shows the server message, if there is
            // one.
            if (result.getStatus() == 0) {
                //  发送验证码成功
                if (!TextUtils.isEmpty(result.getPhone())) {
                    // The phone is stored under "forget_phone" only when it is non-empty, but
                    // onCodeSent runs with the phone either way, even when it is empty or null.
                    SpHelperUtil.getInstance(view.getContext()).put("forget_phone", result.getPhone());
                }
                view.onCodeSent(result.getPhone());
            }

            if (!TextUtils.isEmpty(result.getMsg())) {
                view.showMessage(result.getMsg());
            }
        }
    }

    @Override
    public final <T> void onFailed(String tag, T data) {
        // data is cast to String, so a failure must deliver its message as a String.
        view.showMessage((String) data);
        view.hideLoading();
    }
}
