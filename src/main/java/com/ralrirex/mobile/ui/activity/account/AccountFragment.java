/*
 * Account page fragment, the view half of a presenter pair. newInstance creates it together with
 * an AccountPresenterImpl, which registers itself here through setPresenter. Clicks go to the
 * presenter, which calls back openChangePwd, openBindPhone or openRealName, and these pass the
 * next fragment to the host activity's FragmentSwitcher. Each resume asks the presenter to reload,
 * and the data comes back through showAccountInfo. While its view exists it listens for back-stack
 * changes and resumes the fragment in contentFrame, so the page uncovered by a pop is refreshed.
 */
package com.ralrirex.mobile.ui.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.bindphone.BindPhoneFragment;
import com.game.mobile.ui.activity.bindphone.ChangeBindPhoneFragment;
import com.game.mobile.ui.activity.changepwd.ChangePwdFragment;
import com.ralrirex.mobile.ui.activity.realname.RealNameFragment;
import com.game.mobile.ui.activity.usercenter.FragmentSwitcher;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;

public class AccountFragment extends Fragment
    implements FragmentManager.OnBackStackChangedListener, View.OnClickListener, AccountView {

  private int rootLayoutId;

  private FragmentSwitcher host;

  private TextView accountInfoText;
  private TextView phoneBoundText;
  private TextView idVerifiedText;
  private TextView changePwdLayout;
  private LinearLayout bindPhoneLayout;
  private View bindPhoneLine;
  private LinearLayout realNameLayout;
  private TextView switchAccountText;
  private TextView bindPhoneText;

  /**
   * Set only through setPresenter; stays null if the fragment is created without newInstance,
   * which is why onClick and onResume check it.
   */
  AccountPresenter presenter;
  /**
   * Last value passed to showAccountInfo and false until info has loaded; it decides between
   * changing and binding a phone.
   */
  private boolean phoneBound;

  public static AccountFragment newInstance(int rootLayoutId) {
    Bundle arguments = new Bundle();
    arguments.putInt("rootLayoutId", rootLayoutId);
    AccountFragment accountFragment = new AccountFragment();
    accountFragment.setArguments(arguments);
    // The presenter's constructor calls setPresenter on this fragment, so no reference needs to be
    // kept here.
    new AccountPresenterImpl(accountFragment);
    return accountFragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view =
        inflater.inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_account"), container,
            false);
    // Being clickable makes this view consume touches so they do not reach views beneath it.
    view.setClickable(true);
    accountInfoText = (TextView) view.findViewById(ResUtil.getId(getActivity(),"account_info_tv"));
    changePwdLayout = (TextView) view.findViewById(ResUtil.getId(getActivity(),"change_pwd_ll"));
    bindPhoneLayout = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(),"bind_phone_ll"));
    bindPhoneLine = view.findViewById(ResUtil.getId(getActivity(),"bind_phone_line"));
    realNameLayout = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(),"real_name_ll"));
    switchAccountText = (TextView) view.findViewById(ResUtil.getId(getActivity(),"switch_account_tv"));
    phoneBoundText = (TextView) view.findViewById(ResUtil.getId(getActivity(),"phone_bound_tv"));
    bindPhoneText = (TextView) view.findViewById(ResUtil.getId(getActivity(),"phone_bound_title_tv"));
    idVerifiedText = (TextView) view.findViewById(ResUtil.getId(getActivity(),"id_verified_tv"));

    changePwdLayout.setOnClickListener(this);
    bindPhoneLayout.setOnClickListener(this);
    realNameLayout.setOnClickListener(this);
    switchAccountText.setOnClickListener(this);

    rootLayoutId = getArguments().getInt("rootLayoutId");
    // Added here and removed in onDestroyView, so each view gets exactly one registration.
    getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);

    // When HIDE_BIND_PHONE is set, both the bind-phone row and its divider are hidden.
    boolean hide_bind_phone = GameSDK.getInstance().getSDKParams().getBoolean("HIDE_BIND_PHONE");

    bindPhoneLine.setVisibility(hide_bind_phone ? View.GONE : View.VISIBLE);
    bindPhoneLayout.setVisibility(hide_bind_phone ? View.GONE : View.VISIBLE);
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
  }

  @Override public void setPresenter(Object presenter) {
    this.presenter = (AccountPresenter) presenter;
  }

  @Override public void onBackStackChanged() {
    try {
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      if (fragmentManager != null) {
        Fragment curFragment =
            fragmentManager.findFragmentById(ResUtil.getId(getActivity(), "contentFrame"));
        if (curFragment != null) {
          // onResume is called directly; if this fragment is in contentFrame, it reloads the
          // account info.
          curFragment.onResume();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onClick(View v) {
    // Clicks are ignored until a presenter is set.
    if (presenter == null) return;
    if (v == changePwdLayout) {
      presenter.openChangePwd();
    } else if (v == bindPhoneLayout) {
      presenter.openBindPhone();
    } else if (v == realNameLayout) {
      presenter.openRealName();
    } else if (v == switchAccountText) {
      // Switching accounts only opens a confirm dialog; both listeners hold this fragment so the
      // choice can be acted on.
      BaseDialogUtils.CommonDialog(getActivity(),
          getString(ResUtil.getStringId(getActivity(), "tfz_str_warm_prompt")),
          getString(ResUtil.getStringId(getActivity(), "tfz_str_switch_account_tips")),
          getString(ResUtil.getStringId(getActivity(), "tfz_str_affirm_the_switch")),
          getString(ResUtil.getStringId(getActivity(), "tfz_str_continue_game")),
          new ConfirmSwitchListener(this), new ContinueGameListener(this), 0).show();
    }
  }

  @Override public void openChangePwd() {
    ChangePwdFragment changePwdFragment = ChangePwdFragment.newInstance();
    host.showFragment(changePwdFragment);
  }

  @Override
  public void showAccountInfo(String windowTitle, String phoneBoundInfo, String idVerifiedInfo,boolean phone_bound) {
    accountInfoText.setText(windowTitle);
    // The phone text is always set but shown only when a phone is bound.
    phoneBoundText.setVisibility(phone_bound ? View.VISIBLE : View.GONE);
    phoneBoundText.setText(phoneBoundInfo);
    phoneBound = phone_bound;
    idVerifiedText.setText(idVerifiedInfo);
    // Passes a string resource id, so the title changes between "change" and "bind" with the bound
    // state.
    bindPhoneText.setText(phone_bound ? ResUtil.getStringId(getActivity(), "tfz_str_change_bind_phone1") : ResUtil
        .getStringId(getActivity(), "tfz_str_binding_phone"));
  }

  @Override public void openBindPhone() {
    // A bound phone opens the change page, otherwise the bind page.
    Fragment fragment = phoneBound ? ChangeBindPhoneFragment.newInstance() : BindPhoneFragment.newInstance();
    host.showFragment(fragment);
  }

  @Override public void openRealName() {
    RealNameFragment realNameFragment = RealNameFragment.newInstance();
    host.showFragment(realNameFragment);
  }

  @Override public void finishAccount() {
    // getActivity is null once the fragment is detached.
    if (getActivity() != null) getActivity().finish();
  }

  @Override public void onResume() {
    super.onResume();
    if (presenter != null) presenter.loadAccountInfo();
  }

  @Override public Context getContext() {
    return super.getContext();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the activity does not implement FragmentSwitcher.
    host = (FragmentSwitcher) context;
  }
}
