/*
 * Hosts the change-password form and forwards its input to a ChangePwdPresenterImpl, which calls
 * back into the view methods here. Creating the presenter with this fragment binds the pair,
 * because the presenter's constructor calls setPresenter. onStart asks the presenter to load data,
 * which decides whether the old-password row is shown. A confirm click sends the three fields for
 * checking, and close or the next-time link leads to goBack. A successful change ends the activity
 * and sends the user back to login.
 */
package com.game.mobile.ui.activity.changepwd;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.mobile.ui.GameSdkHelper;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class ChangePwdFragment extends Fragment implements View.OnClickListener, ChangePwdContract.ChangePwdView {

    /**
     * Set only through bindPresenter, which the presenter's constructor reaches via setPresenter.
     */
    private ChangePwdContract.ChangePwdPresenter presenter;
    /**
     * Created on the first showLoading and reused afterwards.
     */
    private Dialog loadingDialog;
    private EditText oldPwdEt;
    private EditText newPwdEt;
    private EditText newPwdAgainEt;
    private Button confirmButton;
    private ImageView closeIv;
    private LinearLayout oldPwdLayout;
    private View dividerLine;
    private TextView nextTimeTv;

    /**
     * 强制要求实现空构造函数
     */
    public ChangePwdFragment() {
    }

    @Override
    public void setPresenter(ChangePwdContract.ChangePwdPresenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * The presenter's constructor binds itself to the new fragment, so the returned fragment
     * already has its presenter.
     */
    public static ChangePwdFragment newInstance() {
        ChangePwdFragment fragment = new ChangePwdFragment();
        new ChangePwdPresenterImpl(fragment);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "game_fragment_changepwd"), null);
        // A fragment restored by the framework skips newInstance, so it gets its presenter here.
        if (presenter == null) {
            new ChangePwdPresenterImpl(this);
        }
        initViews(rootView);
        return rootView;
    }

    /**
     * 初始化控件
     *
     * @param rootView
     */
    private void initViews(View rootView) {
        // A clickable root consumes touches, so they do not reach views underneath it.
        rootView.setClickable(true);
        oldPwdLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(getActivity(), "old_pwd_ll"));
        dividerLine = rootView.findViewById(ResUtil.getId(getActivity(), "line1"));
        oldPwdEt = (EditText) rootView.findViewById(ResUtil.getId(getActivity(), "oldpwd_et"));
        newPwdEt = (EditText) rootView.findViewById(ResUtil.getId(getActivity(), "newpwd_et"));
        newPwdAgainEt = (EditText) rootView.findViewById(ResUtil.getId(getActivity(), "newpwd_again_et"));
        confirmButton = (Button) rootView.findViewById(ResUtil.getId(getActivity(), "comfirm_btn"));
        confirmButton.setOnClickListener(this);
        closeIv = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);
        nextTimeTv = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "next_time_tv"));
        nextTimeTv.setOnClickListener(this);
    }


    @Override

    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so setOldPwdVisible, reached through loadData, finds its views
        // already set.
        if (presenter != null) {
            presenter.loadData();
        }
    }


    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            // Fields are passed as typed; emptiness and matching are checked by the presenter.
            presenter.changePwd(oldPwdEt.getText().toString(), newPwdEt.getText().toString(), newPwdAgainEt.getText().toString() );
        } else if ((view == closeIv) || (nextTimeTv == view)) {
            // Both the close icon and the next-time link only leave the screen, through
            // presenter.cancel and then goBack.
            presenter.cancel();
        }
    }

    public void bindPresenter(ChangePwdContract.ChangePwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPasswordChanged() {
        // Called from the HTTP success callback, so the activity may already be gone, and then
        // nothing happens. Otherwise the user is logged out, the float button is hidden and login
        // is opened, in that order.
        if (getActivity() != null) {
            getActivity().finish();
            GameSdkHelper.getInstance().logout();
            GameSdkHelper.getInstance().hideFloatButton();
            GameSdkHelper.getInstance().openLogin();
        }
    }

    @Override
    public void showToast(String msg) {
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), msg);
        }
    }

    @Override
    public void showOldPwdEmptyError() {
        // The string is looked up by resource name through ResUtil and then shown as a toast; the
        // other two error methods work the same way.
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "game_str_old_password_cannot_be_empty")));
    }

    @Override
    public void showNewPwdEmptyError() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "game_str_new_password_cannot_be_empty")));
    }

    @Override
    public void showPwdMismatchError() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "game_str_inconsistent_password")));
    }

    @Override
    public void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            // Repeated calls show the same dialog instead of stacking new ones.
            if (loadingDialog == null) {
                loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "game_str_loading")));
            }
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Any exception while dismissing is swallowed, so the HTTP callbacks that call this always
        // go on to their toast or result.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setOldPwdVisible(boolean show) {
        // GONE also frees the row's space; the divider line follows the same flag.
        oldPwdLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        dividerLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
