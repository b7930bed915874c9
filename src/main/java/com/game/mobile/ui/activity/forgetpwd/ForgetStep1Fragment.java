/*
 * Shows step one of password recovery: the user enters a username and the text of a captcha image,
 * and can load a new captcha. The fragment is the passive view for ForgetStep1Presenter, which
 * newInstance attaches. Click handlers pass the raw input to the presenter, and the presenter
 * calls back to show errors, the loading dialog and toasts. When the presenter reports that a code
 * was sent, the fragment moves the host to step two and hands it the username and the phone.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.mobile.http.request.BitmapCallback;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class ForgetStep1Fragment extends BaseFragment implements View.OnClickListener, BitmapCallback, Step1ViewContract {

    public static ForgetStep1Fragment newInstance() {
        ForgetStep1Fragment fragment = new ForgetStep1Fragment();
        // The presenter constructor calls setPresenter on this fragment, so the presenter field is
        // set before initViews calls start.
        new ForgetStep1Presenter(fragment);
        return fragment;
    }

    private Button confirmButton;

    private EditText usernameEt, codeEt;

    private ImageView mCodeIv;
    private TextView nextCodeTv;

    @Override
    protected final int getLayoutResId() {
        return ResUtil.getLayoutId(getActivity(), "tfz_fragment_forget_step1");
    }

    @Override
    protected final void initViews() {
        confirmButton = (Button) rootView.findViewById(ResUtil.getId(getActivity(), "comfirm_btn"));
        confirmButton.setOnClickListener(this);
        usernameEt = (EditText) rootView.findViewById(ResUtil.getId(getActivity(), "username_et"));
        codeEt = (EditText) rootView.findViewById(ResUtil.getId(getActivity(), "code_et"));
        mCodeIv = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(), "code_iv"));
        nextCodeTv = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "next_code_tv"));
        nextCodeTv.setOnClickListener(this);
        nextCodeTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // start fetches the first captcha. The image comes back in onLoaded, because getCallback
        // returns this fragment.
        presenter.start();

    }

    /**
     * Set through setPresenter by the presenter constructor while newInstance runs.
     */
    private Step1PresenterContract presenter;

    @Override
    public final void onLoaded(Bitmap bitmap) {
        mCodeIv.setImageBitmap(bitmap);
    }

    @Override
    public final void showMessage(String message) {
        ToastUtil.showToast(getActivity(), message);
    }

    @Override
    public final BitmapCallback getCallback() {
        return this;
    }

    @Override
    public final void onCodeSent(String phone) {
        // With no host, nothing happens and the dialog stays on step one.
        if (parentListener != null) {
            parentListener.setStep(1);
            // The username is read from the field again at this moment, so it is whatever the
            // field holds when the response arrives.
            parentListener.showAccountAndPhone(usernameEt.getText().toString(), phone);
        }
    }

    @Override
    public final void showUsernameEmptyError() {
        ToastUtil.showToast(getActivity(),
                getString(ResUtil.getStringId(getActivity(), "tfz_str_username_can_not_be_empty")));
    }

    @Override
    public final void showCodeEmptyError() {
        ToastUtil.showToast(getActivity(),
                getString(ResUtil.getStringId(getActivity(), "tfz_str_verification_code_must_be_filled")));
    }

    private Dialog loadingDialog;

    @Override
    public final void showLoading() {
        if (getActivity() != null) {
            // The dialog is created on the first call and reused after that. Nothing is shown
            // while the fragment has no activity.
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
        // Does nothing if loading was never shown or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // The raw text goes to the presenter, which does the empty checks.
            presenter.submitAccount(usernameEt.getText().toString(), codeEt.getText().toString());
        } else if (v == nextCodeTv) {
            presenter.refreshCaptcha();
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (Step1PresenterContract) presenter;
    }

}
