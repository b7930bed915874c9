/*
 * Checks the change-password input, posts the request through HttpUtils with itself as the
 * callback, and on status 0 saves the new password locally before telling the view. loadData must
 * run before changePwd, since it sets the flag that decides whether the old password is required.
 */
package com.game.mobile.ui.activity.changepwd;

import android.text.TextUtils;

import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.CommonBean;
import com.game.mobile.utils.sp.SpHelperUtil;

public class ChangePwdPresenterImpl implements IHttpCallBack, ChangePwdContract.ChangePwdPresenter {

    private ChangePwdContract.ChangePwdView view;
    /**
     * Kept between changePwd and onSuccess, because the callback only receives the server
     * response.
     */
    private String newPwd;
    private boolean hasOpenId;

    public ChangePwdPresenterImpl(ChangePwdContract.ChangePwdView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadData() {
        hasOpenId = SpHelperUtil.getInstance(view.getContext()).get("openid", false);
        view.setOldPwdVisible(!hasOpenId);
    }

    @Override
    public void changePwd(String oldPwd, String newPwd1, String confirmPwd) {
        // Checks run in the order old, new, match, and stop at the first failure. For example,
        // with hasOpenId true, old "" and both new fields "ab", the request is sent with an empty
        // old password.
        if (!hasOpenId) {
            if (TextUtils.isEmpty(oldPwd)) {
                view.showOldPwdEmptyError();
                return;
            }
        }
        if (TextUtils.isEmpty(newPwd1) || TextUtils.isEmpty(confirmPwd)) {
            view.showNewPwdEmptyError();
            return;
        }
        if (!newPwd1.equals(confirmPwd)) {
            view.showPwdMismatchError();
            return;
        }
        newPwd = newPwd1;
        view.showLoading();
        //隐藏旧密码输入框时，旧密码可能为空
        HttpUtils.getInstance().post(UrlConstant.currentUrl,
                ReqMsgUtil.getInstance().changePwd(oldPwd, newPwd1), this, CommonBean.class);
    }

    @Override
    public void cancel() {
        view.goBack();
    }

    @Override
    public <T> void onSuccess(String tag, T t) {
        view.hideLoading();
        CommonBean msg = (CommonBean) t;
        if (msg != null) {
            // Only status 0 updates the saved history and last password; any status still gets its
            // message toasted below.
            if (msg.getStatus() == 0) {

                SpHelperUtil.getInstance(view.getContext())
                        .addHistory(SpHelperUtil.getInstance(view.getContext()).get("last_username", ""), newPwd);
                SpHelperUtil.getInstance(view.getContext())
                        .put("last_password", newPwd);
                view.onPasswordChanged();
            }
            view.showToast(msg.getMsg());
        }
    }

    @Override
    public <T> void onFailed(String tag, T t) {
        view.hideLoading();
        // A CommonBean failure shows its message; anything else is cast to String.
        view.showToast(t instanceof CommonBean ? ((CommonBean) t).getMsg() : (String)t);
    }
}
