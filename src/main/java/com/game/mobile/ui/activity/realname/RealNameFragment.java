/*
 * Shows the real-name form and passes its two buttons to the presenter. newInstance builds a
 * RealNamePresenterImpl, whose constructor attaches itself here. onStart then has the presenter
 * load saved data, which can lock the fields and hide submit when an ID is already stored. Submit
 * sends the raw text to the presenter, close cancels, and the presenter calls back for prompts,
 * loading, toasts and closing.
 */
package com.game.mobile.ui.activity.realname;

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

public class RealNameFragment extends Fragment implements View.OnClickListener,  RealNameContract.RealNameView {
	private EditText nameInput;
	private EditText idCardInput;
	private Button submitButton;
	private ImageView closeButton;
	private RealNameContract.RealNamePresenter presenter;
	private Dialog loadingDialog;

	@Override
	public void setPresenter(RealNameContract.RealNamePresenter realNamePresenter) {
		attachPresenter(realNamePresenter);
	}

	public static RealNameFragment newInstance() {
		RealNameFragment fragment = new RealNameFragment();
		// The presenter is not kept here; its constructor calls setPresenter, which stores it in
		// this fragment.
		new RealNamePresenterImpl(fragment);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "game_fragment_realname"), null);
		// A fragment restored by the framework skips newInstance, so it gets its presenter here.
		if(presenter == null){
			new RealNamePresenterImpl(this);
		}
		initView(view);
		return view;
	}

	private void initView(View view) {
		// Makes the root consume clicks, so touches do not reach views behind the form.
		view.setClickable(true);
		nameInput = view.findViewById(ResUtil.getId(getActivity(), "real_name_et"));
		idCardInput = view.findViewById(ResUtil.getId(getActivity(), "idcard_et"));
		submitButton = view.findViewById(ResUtil.getId(getActivity(), "submit_btn"));
		submitButton.setOnClickListener(this);
		closeButton = view.findViewById(ResUtil.getId(getActivity(), "close_iv"));
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// loadData runs on every start, so returning to the fragment re-reads the saved name and
		// ID.
		if(presenter != null){
			presenter.loadData();
		}
	}

	@Override
	public void onClick(View view) {
		if(submitButton == view){
			// Both fields are sent as typed, without trimming; the presenter checks only for empty
			// text.
			presenter.submit(nameInput.getText().toString(), idCardInput.getText().toString());
		}else if(closeButton == view){
			presenter.cancel();
		}
	}

	public void attachPresenter(RealNameContract.RealNamePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showIDCardEmpty() {
		ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "game_str_please_enter_the_eighteen_digit_id_number")));
	}

	@Override
	public void showNameEmpty() {
		ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "game_str_please_enter_your_real_name")));
	}

	@Override
	public void showNotice(String notice) {

	}

	@Override
	public void showNameAndIdCard(String name, String idCard, boolean exits) {
		// Fields are locked when an ID already exists. When it does not, only focus is restored,
		// and the current text and the submit button are left as they are.
		nameInput.setFocusable(!exits);
		nameInput.setCursorVisible(!exits);
		nameInput.setFocusableInTouchMode(!exits);
		idCardInput.setFocusable(!exits);
		idCardInput.setCursorVisible(!exits);
		idCardInput.setFocusableInTouchMode(!exits);
		if(exits){
			// Stored values are shown through format strings, and the stored name was already
			// masked by the presenter before saving.
			nameInput.setText(getString(ResUtil.getStringId(getActivity(), "game_str_real_name"), name));
			idCardInput.setText(getString(ResUtil.getStringId(getActivity(), "game_str_id_card"), idCard));
			submitButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void closeFragment() {
		if(getActivity() != null){
			// Closing goes through a back press, so the host activity decides whether that pops
			// the fragment or finishes.
			getActivity().onBackPressed();
		}
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void showSuccess() {
		// Success closes the form the same way as closeFragment; the success message itself comes
		// from the presenter's toast.
		if(getActivity() != null){
			getActivity().onBackPressed();
		}
	}

	@Override
	public void showLoading() {
		if(getActivity() != null){
			// The dialog is built once and reused; nothing is shown while the fragment is
			// detached.
			if(loadingDialog == null){
				loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "game_str_loading")));
			}
			loadingDialog.show();
		}
	}

	@Override
	public void dimissLoading() {
		// Does nothing when no dialog exists or it is already hidden, so the presenter can call it
		// on every response.
		if(loadingDialog != null&& loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	@Override
	public void showToast(String errMsg) {
		ToastUtil.showToast(getActivity(), errMsg);
	}

}
