/*
 * Shows step three: the user enters the code sent to the phone and a new password twice, can ask
 * for another code, and on success sees a panel whose back button closes the whole dialog.
 * ForgetStep3Presenter checks the input and sends the requests. The fragment shows errors, the
 * loading dialog, the resend countdown and the success panel. The account and phone come from the
 * host through setAccountAndPhone, and the countdown starts each time the page becomes the visible
 * one.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.mobile.ui.weight.CountDownTimerButton;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class ForgetStep3Fragment extends BaseFragment implements View.OnClickListener, Step3ViewContract {

    public static ForgetStep3Fragment newInstance() {
        ForgetStep3Fragment fragment = new ForgetStep3Fragment();
        // The presenter constructor calls setPresenter, which links view and presenter before the
        // fragment is used.
        new ForgetStep3Presenter(fragment);
        return fragment;
    }

    private Button getCodeBtn;

    private Button confirmBtn;

    private EditText codeEt, newPwdEt, newPwdAgainEt;

    private TextView sendCodeTipTv;

    private LinearLayout changeSuccLl, contentLl;

    private Button succBackBtn;

    @Override
    protected final int getLayoutResId() {
        return ResUtil.getLayoutId(getContext(), "tfz_fragment_forget_step3");
    }

    @Override
    protected final void initViews() {
        sendCodeTipTv = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "send_code_tip_tv"));

        codeEt = (EditText) rootView.findViewById(ResUtil.getId(getActivity(), "code_et"));

        newPwdEt = (EditText) rootView.findViewById(ResUtil.getId(getActivity(), "newpwd_et"));
        newPwdAgainEt = (EditText) rootView.findViewById(ResUtil.getId(getActivity(), "newpwd_again_et"));

        getCodeBtn = (Button) rootView.findViewById(ResUtil.getId(getActivity(), "get_code_btn"));
        getCodeBtn.setOnClickListener(this);

        confirmBtn = (Button) rootView.findViewById(ResUtil.getId(getActivity(), "comfirm_btn"));
        confirmBtn.setOnClickListener(this);

        changeSuccLl = (LinearLayout) rootView.findViewById(ResUtil.getId(getActivity(), "change_succ_ll"));
        // contentLl holds the form and changeSuccLl the success panel. showSuccess swaps which one
        // is visible.
        contentLl = (LinearLayout) rootView.findViewById(ResUtil.getId(getActivity(), "content_ll"));

        succBackBtn = (Button) rootView.findViewById(ResUtil.getId(getActivity(), "succ_back_btn"));
        succBackBtn.setOnClickListener(this);
    }

    private Step3PresenterContract presenter;

    @Override
    public final void showMessage(String message) {
        ToastUtil.showToast(getActivity(), message);
    }

    private String account, phone;

    public final void setAccountAndPhone(String account, String phone) {
        this.account = account;
        this.phone = phone;
        // format fills the string resource's placeholder with phone. This requires initViews to
        // have run.
        sendCodeTipTv.setText(String.format(getString(ResUtil.getStringId(getActivity(), "tfz_str_forget_step3_tips"), phone)));
    }

    @Override
    public final void showCodeEmptyError() {
        // The message is resolved through the activity's resources, so the fragment must be
        // attached when this runs.
        showMessage(getActivity().getResources()
                .getString(ResUtil.getStringId(getActivity(), "tfz_str_verification_code_must_be_filled")));
    }

    @Override
    public final void showNewPasswordEmptyError() {
        showMessage(getActivity().getResources()
                .getString(ResUtil.getStringId(getActivity(), "tfz_str_new_password_cannot_be_empty")));
    }

    @Override
    public final void showPasswordMismatch() {
        showMessage(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tfz_str_inconsistent_password")));
    }

    @Override
    public final void startCountDown() {
        // Each call builds a new timer on getCodeBtn, with the retry text read by resource name.
        new CountDownTimerButton(getCodeBtn, getString(ResUtil.getStringId(getActivity(), "tfz_str_retry_get_code"))).start();
    }

    @Override
    public final void showSuccess() {
        // Hides the form and shows the success panel, whose back button closes the dialog.
        changeSuccLl.setVisibility(View.VISIBLE);
        contentLl.setVisibility(View.GONE);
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs whenever the pager makes this page the current one, for example after step two
        // calls setStep(2) once its code is sent. It uses getCodeBtn, which initViews sets.
        if (getUserVisibleHint()) {
            startCountDown();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeBtn) {
            // The stored account is passed as it stands; it comes from setAccountAndPhone.
            presenter.resendCode(account);
        } else if (v == confirmBtn) {
            if (presenter != null) {
                // The four raw texts go to the presenter, which checks them in order before
                // sending anything.
                presenter.resetPassword(account, codeEt.getText().toString(), newPwdEt.getText().toString(), newPwdAgainEt.getText().toString());
            }

        } else if (v == succBackBtn) {
            // Any Throwable thrown while closing is caught and printed, so it does not escape the
            // click handler.
            try {
                if (parentListener != null) {
                    parentListener.closeDialog();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (Step3PresenterContract) presenter;
    }
}
