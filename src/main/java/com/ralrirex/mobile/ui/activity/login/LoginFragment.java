/*
 * Implements the login screen's view: it binds the layout widgets, sends clicks, tab changes and
 * history-list picks to a LoginPresenter, and the presenter calls back through the show/fill/set
 * methods to update the UI. There are three modes, picked by the radio group: 1 is phone plus SMS
 * code, 2 is account plus password, 3 is fast registration. Each mode switch resets the field
 * input types and hints, shows or hides controls, and clears both fields. onCreateView must run
 * before any callback that touches widgets, and setPresenter must come before onActivityCreated
 * for the presenter to be started there. Tapping the app name ten times within two seconds turns
 * on logging.
 */
package com.ralrirex.mobile.ui.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.ui.GameSdkHelper;
import com.game.mobile.ui.CommonFragmentDialog;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.ui.activity.forgetpwd.ForgetFragment;
import com.game.mobile.ui.weight.ClearEditText;
import com.game.mobile.ui.weight.ClearEditText.OnClearContentLinstener;
import com.game.mobile.ui.weight.CountDownTimerButton;
import com.game.mobile.ui.weight.HorseTaceLampTextView;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.ui.weight.pop.GameBindPhonePop;
import com.game.mobile.ui.weight.pop.GameHistoryAccountPop;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenshotUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.ScreenUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.mobile.ui.activity.login.LoginContract;
import com.game.mobile.ui.activity.login.LoginPresenter;

import java.util.List;

public class LoginFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, LoginContract.View, ClearEditText.OnClearContentLinstener {
    private ClearEditText usernameEt;
    private EditText passwordEt;
    private Button getCodeBtn;
    private Button loginBtn;
    private RadioGroup switchGroup;
    private Context appContext;
    private Dialog loadingDialog;
    LinearLayout contentLayout;
    /**
     * Holds the uptime of the last ten taps on the app name, oldest first, as a sliding window for
     * the log switch.
     */
    long[] mHits = new long[10];
    private GameHistoryAccountPop historyPop;
    private ImageView historyIv;
    private TextView forgetTv;
    private TextView appNameTv;
    private HorseTaceLampTextView noticeTv;
    private LinearLayout noticeLayout;
    private ImageView refreshIv, checkPasswordIv;
    private TextView agreementTv;
    private CheckBox agreementCb;
    private LinearLayout agreementLayout;
    //密码是否显示
    private boolean isPasswordShow = true;
    /**
     * Set at the end of onCreateView; when true, the agreement row stays hidden in modes 1 and 3.
     */
    private boolean closeAgreement;
    /**
     * Kept as the concrete LoginPresenter, so any other Presenter implementation passed in fails
     * at the cast.
     */
    private LoginPresenter presenter;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the presenter is set after this point, start is not called here.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = (LoginPresenter) presenter;

    }

    /**
     * 置空输入框
     */
    private void clearInputs() {
        usernameEt.setText("");
        passwordEt.setText("");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // IDs are resolved by resource name on each change; a checked ID matching none of the
        // three leaves the mode unchanged.
        if (checkedId == ResUtil.getId(getActivity(), "login_switch_phone")) {
            presenter.onLoginTypeChanged(1);
        } else if (checkedId == ResUtil.getId(getActivity(), "login_switch_account")) {
            presenter.onLoginTypeChanged(2);
        } else if (checkedId == ResUtil.getId(getActivity(), "login_switch_fastregister")) {
            presenter.onLoginTypeChanged(3);
        }
    }

    @Override
    public void showCountdown() {
        // Creates a new timer wrapper around the code button on every call.
        CountDownTimerButton downTimerButton = new CountDownTimerButton(getCodeBtn);
        downTimerButton.start();
    }

    @Override
    public void showLoginType(int mode) {
        // The login button's existing params are changed in place; the margin is 5dp in modes 1
        // and 3 and 20dp in mode 2.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loginBtn.getLayoutParams();
        // Any mode other than 1, 2 or 3 leaves the widgets as they were.
        switch (mode) {
            // 手机号登录
            case 1:
                getCodeBtn.setVisibility(View.VISIBLE);
                usernameEt.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                usernameEt.setHint(ResUtil.getStringId(appContext,"tfz_str_login_phone_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(appContext,"tfz_str_login_get_code"));
                historyIv.setVisibility(View.GONE);
                forgetTv.setVisibility(View.GONE);
                agreementLayout.setVisibility(closeAgreement ? View.GONE : View.VISIBLE);

                refreshIv.setVisibility(View.GONE);
                checkPasswordIv.setVisibility(View.GONE);
                layoutParams.topMargin = ScreenUtil.dip2px(getActivity(), 5);
                // Switching modes always empties both fields, so text from one mode does not carry
                // into another.
                clearInputs();

                break;

            // 账号登录
            case 2:
                getCodeBtn.setVisibility(View.GONE);
                usernameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | InputType.TYPE_TEXT_VARIATION_NORMAL);
                passwordEt.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                usernameEt.setHint(ResUtil.getStringId(appContext,"tfz_str_login_username_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(appContext,"tfz_str_login_passwd_hint_text"));
                historyIv.setVisibility(View.VISIBLE);
                forgetTv.setVisibility(View.VISIBLE);
                agreementLayout.setVisibility(View.GONE);
                refreshIv.setVisibility(View.GONE);
                checkPasswordIv.setVisibility(View.VISIBLE);
                checkPasswordIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tfz_ic_password_show"));
                // Matches the hidden password type set above, so the first eye tap will show the
                // text.
                isPasswordShow = false;
                layoutParams.topMargin = ScreenUtil.dip2px(getActivity(), 20);
                clearInputs();

                break;
            // 快速注册
            case 3:
                getCodeBtn.setVisibility(View.GONE);
                usernameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | InputType.TYPE_TEXT_VARIATION_NORMAL);
                passwordEt.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                usernameEt.setHint(ResUtil.getStringId(appContext,"tfz_str_login_username_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(appContext,"tfz_str_login_passwd_hint_text"));
                historyIv.setVisibility(View.GONE);
                forgetTv.setVisibility(View.GONE);
                agreementLayout.setVisibility(closeAgreement ? View.GONE : View.VISIBLE);
                refreshIv.setVisibility(View.VISIBLE);
                checkPasswordIv.setVisibility(View.VISIBLE);
                checkPasswordIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tfz_ic_password_hide"));
                // Fast registration starts with the password visible, so the first eye tap hides
                // it.
                isPasswordShow = true;
                layoutParams.topMargin = ScreenUtil.dip2px(getActivity(), 5);
                clearInputs();

                break;
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(getActivity(), message);
    }

    @Override
    public void fillAccount(String username, String password) {
        usernameEt.setText(username);
        passwordEt.setText(password);
        dismissHistoryPopup();
    }

    @Override
    public void showHistory(List<HistoryAccountBean.ItemsBean> list) {
        // If the popup was never created, or the activity is gone, the list is dropped.
        if (getActivity() != null && historyPop != null) {
            historyPop.dimissLoading();
            historyPop.setData(list);
        }
    }

    @Override
    public void clear(int mode) {
        // Phone mode keeps its fields; every other mode empties both.
        if (presenter.getLoginType() != 1) {
            usernameEt.setText("");
            passwordEt.setText("");
        }
    }

    @Override
    public void showPhoneError() {
        ToastUtil.showToast(appContext, ResUtil.getStringId(appContext,"tfz_str_please_enter_the_phone_number"));
    }

    @Override
    public void showForgetPage() {
        if (getActivity() != null) {
            // Hides the login form before showing the forget-password dialog; the callback
            // receives this fragment.
            contentLayout.setVisibility(View.GONE);
            ForgetFragment.newInstance().show(getActivity().getSupportFragmentManager(), "", new ForgetPasswordCallback(this));

        }
    }

    @Override
    public void showHistoryPopup() {
        if (historyPop == null) {
            // Created once and reused, so its width is the sum of the field and icon widths at the
            // first show.
            historyPop = new GameHistoryAccountPop(getActivity(), usernameEt.getWidth() + historyIv.getWidth());
            historyPop.setOnItemClickListener(this);
        }
        // The loading state is shown first and is cleared by showHistory when the list arrives.
        historyPop.showLoading();
        historyPop.showAsDropDown(usernameEt);
    }

    @Override
    public boolean saveContentScreenshot() {
        // Captures only contentLayout, not the whole screen, and returns the helper's success
        // flag.
        return ScreenshotUtil.saveViewScreenshot(contentLayout);
    }

    @Override
    public void showSavedToast() {
        try {
            // Posting to the main looper lets the presenter call this from any thread; any error
            // while posting is swallowed.
            new Handler(Looper.getMainLooper()).post(new MainThreadTask(this));
        } catch (Throwable e) {

        }
    }

    @Override
    public void setAppName(String appName) {
        appNameTv.setText(appName);
    }

    @Override
    public void dismissHistoryPopup() {
        if (historyPop != null && historyPop.isShowing()) {
            historyPop.dismiss();
        }
    }

    @Override
    public boolean isAgreementChecked() {
        return agreementCb.isChecked();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hands the raw adapter item to the presenter; the list element type is left to the
        // presenter.
        presenter.onHistoryItemSelected(parent.getItemAtPosition(position));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All view IDs are looked up by resource name through ResUtil, so a renamed layout id
        // gives -1 and a null view.
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_login"), container, false);
        appNameTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "app_name_tv"));
        appNameTv.setOnClickListener(this);
        contentLayout = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "content_rl"));
        usernameEt = (ClearEditText) view.findViewById(ResUtil.getId(getActivity(), "username_et"));
        usernameEt.setClearContentLinstener(this);
        passwordEt = (EditText) view.findViewById(ResUtil.getId(getActivity(), "password_et"));
        getCodeBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "getcode_btn"));
        getCodeBtn.setOnClickListener(this);
        loginBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "login_btn"));
        loginBtn.setOnClickListener(this);
        switchGroup = (RadioGroup) view.findViewById(ResUtil.getId(getActivity(), "login_switch_rg"));
        switchGroup.setOnCheckedChangeListener(this);
        noticeLayout = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "notice_ll"));
        noticeTv = (HorseTaceLampTextView) view.findViewById(ResUtil.getId(getActivity(), "notice_tv"));
        // The application context is used for strings, toasts and prefs, so they do not depend on
        // the fragment being attached.
        appContext = GameSDK.getInstance().getApplication();
        historyIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "history_iv"));
        historyIv.setOnClickListener(this);
        forgetTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "forget_tv"));
        forgetTv.setOnClickListener(this);
        agreementCb = (CheckBox) view.findViewById(ResUtil.getId(getActivity(), "agreement_cb"));
        agreementLayout = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "agreement_ll"));
        agreementTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "agreement_tv"));
        agreementTv.setOnClickListener(this);
        refreshIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "refresh_iv"));
        refreshIv.setOnClickListener(this);
        checkPasswordIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "check_password_iv"));
        checkPasswordIv.setOnClickListener(this);

        String notice = SpHelperUtil.getInstance(getActivity()).get("notice", "");
        if (!TextUtils.isEmpty(notice)) {
            noticeTv.setText(notice);
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the notice row's space when there is no notice.
            noticeLayout.setVisibility(View.INVISIBLE);
        }

        // Review mode is on only when the stored "examining" value is exactly "1".
        boolean examining = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("examining", "").equals("1");
        closeAgreement = GameSDK.getInstance().getSDKParams()
                .getBoolean("HIDE_PROTOCOL") || examining;
        return view;
    }


    @Override
    public void onClick(View v) {
        // Views are matched by reference, in this fixed order.
        if (getCodeBtn == v) {
            presenter.onPhoneEntered(usernameEt.getText().toString());
        } else if (loginBtn == v) {
            presenter.onLoginClick(usernameEt.getText().toString(),
                    passwordEt.getText().toString());
        } else if (historyIv == v) {
            presenter.onHistoryClick();
        } else if (forgetTv == v) {
            presenter.onForgetClick();
        } else if (refreshIv == v) {
            presenter.onRefreshClick();
        } else if (checkPasswordIv == v) {
            // Toggles between hidden and visible password types and swaps the eye icon to match.
            if (isPasswordShow) {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                checkPasswordIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tfz_ic_password_show"));
            } else {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                checkPasswordIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tfz_ic_password_hide"));
            }
            isPasswordShow = !isPasswordShow;
        } else if (agreementTv == v) {
            // Opens the protocol URL stored in prefs, or the page under UrlConstant.currentUrl
            // when none is stored.
            CommonFragmentDialog.newInstance(SpHelperUtil.getInstance(appContext).get("user_protocol", UrlConstant.currentUrl + "error_page/agreement.html")).show(getActivity().getSupportFragmentManager(), "");
        } else if (appNameTv == v) {
            // Shifts the window left by one and drops the oldest tap, so the new tap goes into the
            // last slot.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);

            //左移后在末位记录当前开机时间，2秒内连续点击10次即打开日志
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();

            // Example: ten taps 200ms apart span 1800ms, so mHits[0] is 1800ms old, which is
            // within 2000ms, and logging turns on. If the first of the ten was 2100ms ago, it does
            // not.
            if (mHits[0] >= (SystemClock.uptimeMillis() - 2000)) {
                // The window is reset, so the next tap cannot trigger again until ten new taps
                // have been recorded.
                mHits = new long[10];
                LogUtil.SWITCH = true;
                // Persists the switch in prefs as well as setting the in-memory LogUtil flag.
                SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("swlLog", "6");
                Log.e("350SDK", "open");

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing, so it does not outlive the fragment.
        hideLoading();
    }

    @Override
    public void fillCredentials(String[] accounts) {
        // Expects the username at index 0 and the password at index 1; an array shorter than two
        // throws.
        usernameEt.setText(accounts[0]);
        passwordEt.setText(accounts[1]);
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            // Created lazily once with the "logging in" text and reused for later calls.
            if (loadingDialog == null) {
                loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(), appContext.getResources().getString(ResUtil.getStringId(appContext,"tfz_str_logging_in")));
            }
            loadingDialog.show();
        }
    }

    @Override
    public void checkLoginTab(int tag) {
        // Any tag other than 1 or 2 selects fast registration. Checking an already-checked button
        // does not fire onCheckedChanged, so showLoginType is not re-run then.
        switch (tag) {
            case 1:
                switchGroup.check(ResUtil.getId(getActivity(), "login_switch_phone"));
                break;
            case 2:
                switchGroup.check(ResUtil.getId(getActivity(), "login_switch_account"));
                break;
            default:
                switchGroup.check(ResUtil.getId(getActivity(), "login_switch_fastregister"));
                break;
        }
    }

    @Override
    public void fillAccountSilently(String username, String password) {
        usernameEt.setText(username);
        passwordEt.setText(password);
    }

    @Override
    public void setFormEnabled(boolean b) {
        try {
            usernameEt.setEnabled(b);
            passwordEt.setEnabled(b);
            forgetTv.setEnabled(b);
            // When disabling, the tab group is also made invisible, and each radio child is
            // enabled or disabled in step.
            switchGroup.setClickable(b);
            if (!b)
                switchGroup.setVisibility(View.INVISIBLE);
            else
                switchGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < switchGroup
                    .getChildCount(); i++) {
                switchGroup.getChildAt(i).setEnabled(b);
            }
        } catch (Exception e) {
            // Errors, such as widgets not yet bound, are printed and the remaining steps are
            // skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void setLoginEnabled(boolean b) {
        if (loginBtn != null) {
            loginBtn.setEnabled(b);

        }
    }


    @Override
    public void onLoginResult(String message, boolean needBindPhone, boolean needRealName) {
        // With no SDK context nothing happens, including no finish, so the login screen stays
        // open.
        if (GameSDK.getInstance().getContext() != null) {
            // The presenter is told first, then the real-name and bind-phone popups are opened on
            // the SDK context, before this activity finishes.
            presenter.onLoginSuccess();
            if (needRealName) {
                GameRealNamePop tfzRealNamePop = new GameRealNamePop(GameSDK.getInstance().getContext());
                tfzRealNamePop.showPopupWindow();
            }
            if (needBindPhone) {
                GameBindPhonePop bindPhonePop = new GameBindPhonePop(GameSDK.getInstance().getContext());
                bindPhonePop.showPopupWindow();
            }
            // The float button shows before this activity finishes.
            GameSdkHelper.getInstance().showFloatButton();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses only when showing, so it is safe to call repeatedly or before any dialog
        // exists.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
