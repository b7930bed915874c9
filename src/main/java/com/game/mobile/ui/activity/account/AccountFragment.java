/*
 * Shows the signed-in account's summary page and routes its taps to an AccountPresenter, which
 * calls back into this fragment to open a sub-page or close the host. newInstance builds the
 * presenter, whose constructor hands itself back through setPresenter, so the fragment holds the
 * only reference to it. onResume asks the presenter to loadData, which ends in showAccountInfo
 * filling the texts and caching whether a phone is bound; openBindPhone later reads that cached
 * flag. Sub-pages are pushed through the host's FragmentSwitcher, and a back-stack listener
 * re-runs onResume on the fragment left in contentFrame, so the page refreshes after a sub-page
 * pops.
 */
package com.game.mobile.ui.activity.account;

import android.content.Context;
import android.content.DialogInterface;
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
import com.game.mobile.ui.activity.realname.RealNameFragment;
import com.game.mobile.ui.activity.usercenter.FragmentSwitcher;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;

public class AccountFragment extends Fragment implements FragmentManager.OnBackStackChangedListener, View.OnClickListener,AccountContract.AccountView {

    private AccountContract.AccountPresenter presenter;

    private TextView changePwdText;
    private TextView accountInfoView;
    private TextView phoneBoundText;
    private TextView idVerifiedText;
    private TextView switchAccountText;
    private TextView phoneBoundTitleText;
    private LinearLayout bindPhoneLayout,realNameLayout;
    private View bindPhoneLine;

    /**
     * Cached from the last showAccountInfo call; it stays false until the first load, so a tap
     * before then opens the first-time bind page.
     */
    private boolean isPhoneBound;

    /**
     * The host activity, cast in onAttach; every sub-page is opened through its showFragment.
     */
    private FragmentSwitcher userCenterActivity;
    private int rootLayoutId;
    @Override
    public void setPresenter(AccountContract.AccountPresenter presenter) {
        attachPresenter(presenter);
    }

    /**
     * The presenter built here registers itself on the fragment through setPresenter, so the
     * returned fragment already has it. The root layout id travels in the arguments, which
     * initViews reads back.
     */
    public static AccountFragment newInstance(int rootLayoutId){
        Bundle args = new Bundle();
        args.putInt("rootLayoutId",rootLayoutId);
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        new AccountPresenterImpl(fragment);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(),"game_fragment_account"), container,false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentSwitcher; any other activity makes this cast throw
        // ClassCastException.
        userCenterActivity = (FragmentSwitcher) context;
    }

    private void initViews(View view){
        view.setClickable(true);
        accountInfoView = (TextView) view.findViewById(ResUtil.getId(getActivity(),"account_info_tv"));
        changePwdText = (TextView) view.findViewById(ResUtil.getId(getActivity(),"change_pwd_ll"));
        bindPhoneLayout = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(),"bind_phone_ll"));
        bindPhoneLine =  view.findViewById(ResUtil.getId(getActivity(),"bind_phone_line"));
        realNameLayout = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(),"real_name_ll"));
        switchAccountText = (TextView) view.findViewById(ResUtil.getId(getActivity(),"switch_account_tv"));
        phoneBoundText = (TextView) view.findViewById(ResUtil.getId(getActivity(),"phone_bound_tv"));
        phoneBoundTitleText = (TextView) view.findViewById(ResUtil.getId(getActivity(),"phone_bound_title_tv"));
        idVerifiedText = (TextView) view.findViewById(ResUtil.getId(getActivity(),"id_verified_tv"));

        changePwdText.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        realNameLayout.setOnClickListener(this);
        switchAccountText.setOnClickListener(this);

        // Arguments are only set by newInstance; a fragment created another way has null arguments
        // and fails here.
        rootLayoutId = getArguments().getInt("rootLayoutId");
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);

        // The SDK parameter HIDE_BIND_PHONE hides both the bind-phone row and its divider line;
        // when it is false both stay visible.
        boolean hideBindPhone = GameSDK.getInstance().getSDKParams().getBoolean("HIDE_BIND_PHONE");
        bindPhoneLine.setVisibility(hideBindPhone ? View.GONE : View.VISIBLE);
        bindPhoneLayout.setVisibility(hideBindPhone?View.GONE:View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Added in initViews for each view this fragment creates.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadData runs on every resume, including the manual onResume calls from
        // onBackStackChanged, so the info reflects preferences written by a sub-page; it is
        // skipped while no presenter is attached.
        if(presenter!=null){
            presenter.loadData();
        }
    }

    /**
     * Attaches the presenter to the view so it can manipulate it.
     *
     * @param presenter the {@link AccountContract.AccountPresenter}
     */
    public void attachPresenter(AccountContract.AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // With no presenter, every tap is ignored, including the switch-account row.
        if(presenter!=null){
            if(v==changePwdText){
                presenter.onChangePwdClicked();
            }else if(v==bindPhoneLayout){
                presenter.onBindPhoneClicked();
            }else if(v==realNameLayout){
                presenter.onRealNameClicked();
            }else if(v==switchAccountText){
                // Switching accounts is not sent to the presenter directly; it waits for
                // confirmation in a dialog.
                showSwitchAccountDialog();
            }
        }
    }

    private void showSwitchAccountDialog(){
        // Builds a two-button prompt from string resources: the first listener confirms the
        // switch, and the second only closes the dialog and leaves the session as it is.
        BaseDialogUtils.CommonDialog(getActivity(), getString(ResUtil.getStringId(getActivity(),"game_str_warm_prompt")), getString(ResUtil.getStringId(getActivity(), "game_str_switch_account_tips")), getString(ResUtil.getStringId(getActivity(),"game_str_affirm_the_switch")),
                getString(ResUtil.getStringId(getActivity(),"game_str_continue_game")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog!=null){
                            dialog.dismiss();
                        }
                        // Runs after the dismiss, so the dialog is gone before the presenter logs
                        // out and finishes the activity.
                        presenter.onSwitchAccountClicked();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog!=null){
                            dialog.dismiss();
                        }
                    }
                },0).show();
    }

    @Override
    public void openChangePwd() {
        ChangePwdFragment fragment = ChangePwdFragment.newInstance();
        userCenterActivity.showFragment(fragment);
    }

    @Override
    public void openBindPhone() {
       // Depends on the flag cached by showAccountInfo: a bound account gets the change-number
       // page, and an unbound one gets the first-time bind page.
       Fragment fragment = isPhoneBound? ChangeBindPhoneFragment.newInstance():BindPhoneFragment.newInstance();
        userCenterActivity.showFragment(fragment);
    }

    @Override
    public void openRealName() {
        RealNameFragment fragment = RealNameFragment.newInstance();
        userCenterActivity.showFragment(fragment);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * Called by the presenter's loadData with the formatted account line, an already masked
     * number, either the verified label or an empty string, and the bound flag. The number text is
     * hidden when unbound, and the title switches between change-number and bind wording; setText
     * receives a string resource id here, which TextView resolves.
     */
    @Override
    public void showAccountInfo(String accountInfo,String phoneBound,String idVerified,boolean isPhoneBound) {
        accountInfoView.setText(accountInfo);
        phoneBoundText.setVisibility(isPhoneBound?View.VISIBLE:View.GONE);
        phoneBoundText.setText(phoneBound);
        this.isPhoneBound = isPhoneBound;
        idVerifiedText.setText(idVerified);
        phoneBoundTitleText.setText(isPhoneBound? ResUtil.getStringId(getActivity(),"game_str_change_bind_phone1"):ResUtil.getStringId(getActivity(),"game_str_binding_phone"));
    }

    @Override
    public void closeActivity() {
        // The fragment may already be detached when the presenter calls this, in which case
        // nothing is finished.
        if(getActivity()!=null){
            getActivity().finish();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Calls onResume by hand on whatever fragment now fills contentFrame; when a sub-page pops
        // and this fragment is shown again, that re-runs loadData. Any failure, such as a null
        // activity after detach, is printed and dropped so back navigation continues.
        try{
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if(fm!=null){
                Fragment fragment = fm.findFragmentById(ResUtil.getId(getActivity(),"contentFrame"));
                if(fragment!=null){
                    fragment.onResume();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
