/*
 * Shows step two: a tip line that has the value stored under gm_qq appended to it, and a control
 * that asks the server to send a verification code for the account found in step one. The host
 * fills in the account and phone through setAccountAndPhone after step one. Tapping the control
 * sends the request through ForgetStep2Presenter, and a successful reply moves the host to step
 * three.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class ForgetStep2Fragment extends BaseFragment implements View.OnClickListener, Step2ViewContract {

    public static ForgetStep2Fragment newInstance() {
        ForgetStep2Fragment fragment = new ForgetStep2Fragment();
        // The presenter constructor calls setPresenter, so presenter is set before initViews calls
        // start.
        new ForgetStep2Presenter(fragment);
        return fragment;
    }

    private TextView tip1Tv;// 提示
    private TextView getCodeTv;// 下一步

    private String account, phone;

    @Override
    protected final int getLayoutResId() {
        return ResUtil.getLayoutId(getContext(), "tfz_fragment_forget_step2");
    }

    @Override
    protected final void initViews() {
        tip1Tv = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "tip1_tv"));
        getCodeTv = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "get_code_tv"));
        getCodeTv.setOnClickListener(this);
        // start appends the stored value to the tip, so every run of initViews appends it once
        // more.
        presenter.start();
    }

    @Override
    public final void showTip(String s) {
        // append adds to the text from the layout rather than replacing it.
        tip1Tv.append(s);
    }

    private Step2PresenterContract presenter;

    @Override
    public final void showMessage(String message) {
        ToastUtil.showToast(getActivity(), message);
    }

    @Override
    public final void onNextStep() {

        if (parentListener != null) {
            // Index 2 is the third page, the step-three form.
            parentListener.setStep(2);
        }


    }

    private Dialog loadingDialog;

    @Override
    public final void showLoading() {
        if (getActivity() != null) {
            if (loadingDialog == null) {
                loadingDialog = BaseDialogUtils
                        .LoadingDialog(getActivity(),
                                getString(ResUtil.getStringId(getActivity(), "tfz_str_loading")));
            }
            loadingDialog.show();
        }
    }

    @Override
    public final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeTv) {
            // account stays null until setAccountAndPhone has been called after step one.
            presenter.sendCode(account);
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (Step2PresenterContract) presenter;
    }

    public final void setAccountAndPhone(String account, String phone) {
        this.account = account;
        this.phone = phone;
        // Requires initViews to have run. Each call appends the phone to the label's text again.
        getCodeTv.append(phone);
    }

}
