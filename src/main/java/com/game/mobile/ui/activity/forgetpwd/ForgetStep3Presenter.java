/*
 * Handles step three. resendCode asks for another code, and resetPassword checks the form and
 * submits the new password. Both requests report to this same callback, and onSuccess tells them
 * apart by the type of the response: ForgetPasswordBean for a resend and CommonBean for a reset,
 * since tag is not used.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.text.TextUtils;

import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.CommonBean;
import com.game.mobile.model.ForgetPasswordBean;

public final class ForgetStep3Presenter implements IHttpCallBack, Step3PresenterContract {

    private Step3ViewContract view;

    public ForgetStep3Presenter(Step3ViewContract view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public final void start() {
        // Do nothing.
    }

    @Override
    public final void resendCode(String account) {
        // Sends the same request as step two's sendCode ("1"), but shows no loading dialog.
        HttpUtils.getInstance()
                .post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().forgetPassword(account, "", "1", "", ""), this, ForgetPasswordBean.class);
    }

    @Override
    public final void resetPassword(String account, String code, String newPwd, String newPwdAgain) {
        // The checks run in order: code, then both passwords, then equality. Only the first
        // failure is reported. For example, code "1234" with passwords "abc" and "abd" gives
        // showPasswordMismatch and sends no request.
        if (TextUtils.isEmpty(code)) {
            view.showCodeEmptyError();
        } else if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwdAgain)) {
            view.showNewPasswordEmptyError();
        } else if (!newPwd.equals(newPwdAgain)) {
            view.showPasswordMismatch();
        } else {
            view.showLoading();
            // The new password goes in as the fourth argument and the code as the fifth, and the
            // reply is parsed as CommonBean.
            HttpUtils.getInstance().post(UrlConstant.currentUrl,
                    ReqMsgUtil.getInstance().forgetPassword(account, "", "2", newPwd, code),
                    this, CommonBean.class);
        }
    }

    @Override
    public final <T> void onSuccess(String tag, T data) {
        // This also runs for a resend, which showed no loading dialog; hideLoading then does
        // nothing.
        view.hideLoading();
        if (data instanceof ForgetPasswordBean) {
            ForgetPasswordBean result = (ForgetPasswordBean) data;
            if (result != null) {
                if (result.getStatus() == 0) {
                    // 发送验证码成功
                    view.startCountDown();
                    showIfNotEmpty(result.getMsg());
                } else {
                    // Joins the SMS status and the message with two spaces; for example, status 7
                    // and message "fail" give "7  fail". The joined text is never empty, so it is
                    // always shown.
                    showIfNotEmpty(result.getSms_status() + "  " + result.getMsg());
                }
            }
        } else if (data instanceof CommonBean) {
            // 修改密码
            CommonBean result = (CommonBean) data;
            if (result != null) {
                if (result.getStatus() == 0) {
                    // A status of 0 swaps in the success panel, and any non-empty message is shown
                    // whatever the status.
                    view.showSuccess();
                }
                if (!TextUtils.isEmpty(result.getMsg())) {
                    view.showMessage(result.getMsg());
                }
            }
        }
    }

    @Override
    public final <T> void onFailed(String tag, T data) {
        view.showMessage((String) data);
        view.hideLoading();
    }

    private void showIfNotEmpty(String message) {
        if (!TextUtils.isEmpty(message)) {
            view.showMessage(message);
        }
    }
}
