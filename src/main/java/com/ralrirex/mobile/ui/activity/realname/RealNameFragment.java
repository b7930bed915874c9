/*
 * Real-name entry screen with a name field, an ID-number field, a submit button and a close icon;
 * submit and close taps go to a RealNamePresenter. The presenter drives the screen back through
 * toast, loading-dialog and close callbacks. In onStart the presenter loads cached data, which may
 * fill and lock the fields. Closing and success both use the activity's back press, and the
 * loading dialog is created lazily and dismissed in onDestroy.
 */
package com.ralrirex.mobile.ui.activity.realname;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

/**
 * View half of the real-name screen. The presenter is attached through setPresenter; a fragment
 * the system recreates without newInstance gets its presenter in onCreateView.
 */
public class RealNameFragment extends Fragment implements RealNameView, View.OnClickListener {

    private EditText nameEdit;

    private EditText idCardEdit;

    private Button submitButton;

    private ImageView closeButton;

    /**
     * Stays null until the first showLoading, then is reused; dimissLoading tolerates the null.
     */
    private Dialog loadingDialog;

    private RealNamePresenter presenter;

    public static RealNameFragment newInstance() {
        RealNameFragment fragment = new RealNameFragment();
        new RealNamePresenterImpl(fragment);
        return fragment;
    }


    @Override
    public void dimissLoading() {
        // The isShowing check keeps repeated calls harmless, for example the presenter's dismiss
        // followed by the one in onDestroy.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showNameEmpty() {
        // The text is looked up by resource name through the SDK's application context and then
        // resolved with getString.
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tfz_str_please_enter_your_real_name")));
    }

    @Override
    public void showIDCardEmpty() {
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tfz_str_please_enter_the_eighteen_digit_id_number")));
    }

    @Override
    public void closeFragment() {
        // Guarded because the presenter may call back after the fragment has detached, when
        // getActivity returns null.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Returns the host activity; the presenter passes this context to SpHelperUtil when reading
     * the cache.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            if (loadingDialog == null) {
                loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tfz_str_loading")));
            }
            loadingDialog.show();
        }
    }

    @Override
    public void showSuccess() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void showNameAndIdCard(String name, String idcard, boolean isUnable) {
        // isUnable is true when a cached ID number exists. It turns off focus and the cursor in
        // both fields, making them read-only.
        nameEdit.setFocusable(!isUnable);
        nameEdit.setCursorVisible(!isUnable);
        nameEdit.setFocusableInTouchMode(!isUnable);

        idCardEdit.setFocusable(!isUnable);
        idCardEdit.setCursorVisible(!isUnable);
        idCardEdit.setFocusableInTouchMode(!isUnable);

        // Only the locked case fills the fields, formatting each value into a string resource, and
        // hides submit. When isUnable is false, whatever the user typed stays.
        if (isUnable) {
            nameEdit.setText(getString(ResUtil.getStringId(getActivity(), "tfz_str_real_name"), name));
            idCardEdit.setText(getString(ResUtil.getStringId(getActivity(), "tfz_str_id_card"), idcard));
            submitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNotice(String notice) {
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the two views that onCreateView registered this fragment as
        // listener for.
        if (submitButton == v) {
            presenter.submit(nameEdit.getText().toString(), idCardEdit.getText().toString());
        } else if (closeButton == v) {
            presenter.cancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the XML root are not applied against
        // container.
        final View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_realname"), null);
        view.setClickable(true);
        nameEdit = (EditText) view.findViewById(ResUtil.getId(getActivity(), "real_name_et"));
        idCardEdit = (EditText) view.findViewById(ResUtil.getId(getActivity(), "idcard_et"));
        submitButton = (Button) view.findViewById(ResUtil.getId(getActivity(), "submit_btn"));
        submitButton.setOnClickListener(this);
        closeButton = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeButton.setOnClickListener(this);
        // Constructing the presenter is enough, because its constructor calls setPresenter on this
        // view.
        if (presenter == null) {
            new RealNamePresenterImpl(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Closes any open loading dialog before the fragment is destroyed, so it does not outlive
        // the screen.
        dimissLoading();
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
        // presenter is set by newInstance or, for a recreated fragment, by onCreateView.
        if (presenter != null) {
            presenter.loadCachedInfo();
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (RealNamePresenter) presenter;
    }
}
