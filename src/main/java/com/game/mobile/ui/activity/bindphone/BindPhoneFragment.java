/*
 * First-time phone binding page: it reads the typed number and code and hands them to a
 * BindPhonePresenterImpl, which checks them, drives the loading dialog and the resend countdown,
 * and reports server messages as toasts. On a successful bind the presenter calls showBindSucc,
 * which leaves this page by pressing back. onStart asks the presenter to loadData, but this page
 * leaves showNotice and showBindPhone empty, so that call has no visible effect here.
 */
package com.game.mobile.ui.activity.bindphone;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.weight.CountDownTimerButton;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class BindPhoneFragment extends Fragment implements View.OnClickListener,BindPhoneContract.BindPhoneView{

    private EditText phoneEditText,codeEditText;
    private Button getCodeButton,bindPhoneButton;
    private ImageView closeImage;
    private TextView nextTimeText;
    private BindPhoneContract.BindPhonePresenter presenter;

    /**
     * Created on the first showLoading and reused afterwards, so repeated requests never stack
     * dialogs.
     */
    private Dialog loadingDialog;
    @Override
    public void setPresenter(BindPhoneContract.BindPhonePresenter presenter) {
        attachPresenter(presenter);
    }

    /**
     * The presenter's constructor calls setPresenter, so the fragment leaves here with its
     * presenter attached.
     */
    public static BindPhoneFragment newInstance(){
        BindPhoneFragment fragment = new BindPhoneFragment();
        new BindPhonePresenterImpl(fragment);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(),"game_fragment_bindphone"),null);
        // A fragment restored by the framework skips newInstance, so it gets its presenter here.
        if(null==presenter){
            new BindPhonePresenterImpl(this);
        }
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // A clickable root consumes touches, so taps do not fall through to the page underneath.
        view.setClickable(true);
        phoneEditText = (EditText) view.findViewById(ResUtil.getId(getActivity(),"phone_et"));
        codeEditText = (EditText) view.findViewById(ResUtil.getId(getActivity(),"code_et"));
        getCodeButton = (Button) view.findViewById(ResUtil.getId(getActivity(),"get_code_btn"));
        getCodeButton.setOnClickListener(this);
        bindPhoneButton = (Button) view.findViewById(ResUtil.getId(getActivity(),"bind_phone_btn"));
        bindPhoneButton.setOnClickListener(this);
        nextTimeText = (TextView) view.findViewById(ResUtil.getId(getActivity(),"next_time_btn"));
        nextTimeText.setOnClickListener(this);

        closeImage = (ImageView) view.findViewById(ResUtil.getId(getActivity(),"close_iv"));
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(null!=presenter){
            presenter.loadData();
        }
    }

    @Override
    public void onClick(View v) {
        if(v==getCodeButton){
            // The typed number may be empty; the presenter then shows the empty-phone toast unless
            // the account is already bound.
            presenter.requestCode(phoneEditText.getText().toString());
        }else if(v==closeImage||v==nextTimeText){
            if(getActivity()!=null){
                getActivity().onBackPressed();
            }
        }else if(v==bindPhoneButton){
            presenter.bindPhone(phoneEditText.getText().toString(),codeEditText.getText().toString());
        }
    }


    @Override
    public void showCodeCountdown() {
        // A new timer wraps the button on every successful code request.
        CountDownTimerButton mDownTimerButton = new CountDownTimerButton(getCodeButton);
        mDownTimerButton.start();
    }

    @Override
    public void showLoading() {
        // Does nothing once detached, since the dialog needs an activity.
        if(getActivity()!=null){
            if (loadingDialog == null){
                loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(),"game_str_loading")));
            }
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        // Does nothing when no dialog was made or it is already hidden; the presenter calls it at
        // the start of every reply.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showPhoneEmpty() {
        ToastUtil.showToast(getActivity(),getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(),"game_str_phone_number_cannot_be_empty")));
    }

    @Override
    public void showCodeEmpty() {
        ToastUtil.showToast(getActivity(),getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(),"game_str_verification_code_must_be_filled")));
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(),msg);
    }

    @Override
    public void showBindSucc() {
        // Returns by pressing back, but only while the fragment is still attached.
        if(getActivity()!=null){
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showBindPhone(String phone) {

    }

    /**
     * Attaches the presenter to the view so it can manipulate it.
     *
     * @param presenter the {@link BindPhoneContract.BindPhonePresenter}
     */
    public void attachPresenter(BindPhoneContract.BindPhonePresenter presenter) {
        this.presenter = presenter;
    }
}
