/*
 * Runs step two. start reads the value saved under gm_qq (an empty string if none is saved) and
 * gives it to the view as a tip. sendCode asks the server to send a code for the account. A reply
 * with status 0 moves the view on, and any non-empty server message is shown in either case.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.text.TextUtils;

import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.ForgetPasswordBean;
import com.game.mobile.utils.sp.SpHelperUtil;

public final class ForgetStep2Presenter implements Step2PresenterContract, IHttpCallBack {

    private Step2ViewContract view;

    private String savedQq;

    public ForgetStep2Presenter(Step2ViewContract view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public final void start() {
        savedQq = SpHelperUtil.getInstance(view.getContext()).get("gm_qq", "");
        view.showTip(savedQq);
    }

    @Override
    public final void sendCode(String account) {
        view.showLoading();
        // The account is passed on unchanged, even when it is null because step one never filled
        // it in.
        HttpUtils.getInstance()
                .post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().forgetPassword(account, "", "1", "", ""), this, ForgetPasswordBean.class);
    }

    @Override
    public final <T> void onSuccess(String tag, T data) {
        view.hideLoading();
        ForgetPasswordBean result = (ForgetPasswordBean) data;
        if (result != null) {
            if (result.getStatus() == 0) {
                //  发送验证码成功, 进入下一个页面
                view.onNextStep();
            }
            if (!TextUtils.isEmpty(result.getMsg())) {
                view.showMessage(result.getMsg());
            }

        }
    }

    @Override
    public final <T> void onFailed(String tag, T data) {
        // data is cast to String, so a failure must carry its error text as a String.
        view.showMessage((String) data);
        view.hideLoading();
    }
}
