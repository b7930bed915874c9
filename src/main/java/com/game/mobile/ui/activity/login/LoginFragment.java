/*
 * Implements the login screen that the presenter drives. The inflated root's children are separate
 * pages, and showChildPage makes one visible at a time: child 1 holds the form shown at start, and
 * child 0 is opened from the agreement text. Taps, tab changes and history picks are passed to the
 * presenter, which calls back through the LoginContract.View methods. The presenter must be bound
 * before onActivityCreated, where start runs. Ten taps on the app name within two seconds turn on
 * debug logging.
 */
package com.game.mobile.ui.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.ui.GameSdkHelper;
import com.game.mobile.ui.activity.forgetpwd.ForgetFragment;
import com.game.mobile.ui.weight.ClearEditText;
import com.game.mobile.ui.weight.CountDownTimerButton;
import com.game.mobile.ui.weight.HorseTaceLampTextView;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.ui.weight.pop.GameBindPhonePop;
import com.game.mobile.ui.weight.pop.GameHistoryAccountPop;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenUtil;
import com.game.mobile.utils.ScreenshotUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.util.List;

public class LoginFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, LoginContract.View, ClearEditText.OnClearContentLinstener {

    private ClearEditText usernameInput;
    private EditText passwordInput;
    private Button getCodeButton;
    private Button loginButton;
    private RadioGroup switchGroup;
    private HorseTaceLampTextView noticeText;
    private LinearLayout noticeLayout;
    private ImageView historyButton;
    private TextView forgetText;
    private ImageView refreshButton;
    private ImageView checkPasswordButton;

    /**
     * Holds the application context from GameSDK, not the activity; it is used for string
     * resources and toasts.
     */
    private Context context;

    private Dialog loadingDialog;
    private LoginContract.Presenter presenter;
    private GameHistoryAccountPop historyPop;

    private LinearLayout contentLayout;

    /**
     * Holds the uptime timestamps of recent app-name taps, oldest at index 0; all zeros until taps
     * fill it.
     */
    long[] clickTimes = new long[10];

    private CheckBox agreementCheck;
    private TextView agreementText;
    private LinearLayout agreementLayout;
    private TextView appNameText;
    /**
     * True when the HIDE_PROTOCOL SDK param is set or the stored "examining" value equals "1"; it
     * hides the agreement row on the phone and quick-register tabs.
     */
    private boolean hideProtocol;

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * The root view, whose children are the pages that showChildPage switches between.
     */
    private ViewGroup switchContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is looked up by name at run time; its root must be a ViewGroup, because the
        // cast below and showChildPage depend on that.
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(),"game_dialog_login_2"), container, false);
        switchContainer = (ViewGroup) view;
        initViews(view);
        return view;
    }

    private void initViews(View root) {
        appNameText = root.findViewById(ResUtil.getId(getActivity(), "app_name_tv"));
        appNameText.setOnClickListener(this);
        contentLayout = root.findViewById(ResUtil.getId(getActivity(), "content_rl"));
        usernameInput = root.findViewById(ResUtil.getId(getActivity(), "username_et"));
        usernameInput.setClearContentLinstener(this);
        passwordInput = root.findViewById(ResUtil.getId(getActivity(), "password_et"));
        getCodeButton = root.findViewById(ResUtil.getId(getActivity(), "getcode_btn"));
        getCodeButton.setOnClickListener(this);
        loginButton = root.findViewById(ResUtil.getId(getActivity(), "login_btn"));
        loginButton.setOnClickListener(this);
        switchGroup = root.findViewById(ResUtil.getId(getActivity(), "login_switch_rg"));
        switchGroup.setOnCheckedChangeListener(this);
        noticeLayout = root.findViewById(ResUtil.getId(getActivity(), "notice_ll"));
        noticeText = root.findViewById(ResUtil.getId(getActivity(), "notice_tv"));
        context = GameSDK.getInstance().getApplication();
        historyButton = root.findViewById(ResUtil.getId(getActivity(), "history_iv"));
        historyButton.setOnClickListener(this);

        forgetText = root.findViewById(ResUtil.getId(getActivity(), "forget_tv"));
        forgetText.setOnClickListener(this);
        //用户协议
        agreementCheck = root.findViewById(ResUtil.getId(getActivity(), "agreement_cb"));
        // The listener does nothing; the checkbox state is read on demand through
        // isAgreementChecked.
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        agreementLayout = root.findViewById(ResUtil.getId(getActivity(), "agreement_ll"));
        agreementText = root.findViewById(ResUtil.getId(getActivity(), "agreement_tv"));
        agreementText.setOnClickListener(this);

        refreshButton = root.findViewById(ResUtil.getId(getActivity(), "refresh_iv"));
        refreshButton.setOnClickListener(this);
        //睁眼按钮
        checkPasswordButton = root.findViewById(ResUtil.getId(getActivity(), "check_password_iv"));
        checkPasswordButton.setOnClickListener(this);

        // A stored notice shows the banner; with none, the banner turns INVISIBLE, so it keeps its
        // space in the layout.
        String notice = SpHelperUtil.getInstance(getActivity()).get("notice", "");
        if (!TextUtils.isEmpty(notice)) {
            noticeText.setText(notice);
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.INVISIBLE);
        }
        boolean examining = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("examining", "").equals("1");
        hideProtocol = GameSDK.getInstance().getSDKParams().getBoolean("HIDE_PROTOCOL") || examining;

        Button btnOK = root.findViewById(ResUtil.getId(getActivity(), "btn_ok"));
        Button btnCancel = root.findViewById(ResUtil.getId(getActivity(), "btn_cancel"));
        View container = root.findViewById(ResUtil.getId(getActivity(), "layout_1"));
        // The protocol page is sized, loaded and wired only when layout_1 exists; without it,
        // btnOK and btnCancel get no listeners.
        if (container != null) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // Portrait gets 2/3 of the height and 8/9 of the shorter side, e.g. 1080x2340 gives
            // 960x1560. Landscape sizes both sides from the height, e.g. 2340x1080 gives a height
            // of 972 and a width of 1215. Integer division truncates.
            if (screenHeight > screenWidth) {
                layoutParams.height = screenHeight * 2 / 3;
                layoutParams.width = Math.min(screenWidth, screenHeight) * 8 / 9;
            } else {
                layoutParams.height = screenHeight * 9 / 10;
                layoutParams.width = screenHeight * 9 / 8;
            }
            WebView protocolWebView = root.findViewById(ResUtil.getId(getActivity(), "wv_1"));
            protocolWebView.setWebChromeClient(new WebChromeClient());
            protocolWebView.setWebViewClient(new WebViewClient());
            protocolWebView.loadUrl(getProtocolUrl());
            container.setLayoutParams(layoutParams);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Accepting goes back to the form page.
                    showChildPage(1);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 结束游戏sdk和客户的页面
                    getActivity().finish();
                }
            });
        }
        // The screen always opens on child 1.
        showChildPage(1);


    }

    private String getProtocolUrl() {
        // Uses the stored user_protocol URL, or the agreement page under UrlConstant.currentUrl
        // when none is stored.
        String userProtocol = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("user_protocol", UrlConstant.currentUrl + "error_page/agreement.html");
        // The current-time query value makes each load a distinct URL, so the WebView does not
        // serve a cached copy.
        userProtocol = userProtocol + "?t=" + System.currentTimeMillis();
        LogUtil.i("userProtocol = " + userProtocol);
        return userProtocol;
    }

    void showChildPage(int index) {
        // index must be below the child count, because getChildAt returns null otherwise and the
        // call throws. INVISIBLE keeps the hidden pages' layout space.
        int childCount = switchContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            switchContainer.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        switchContainer.getChildAt(index).setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If no presenter has been bound by this point, start is skipped and the screen stays
        // unfilled.
        if (presenter != null) {
            presenter.start();
        }
    }

    public void bindPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCountdown() {
        // Each call wraps the get-code button in a new CountDownTimerButton.
        CountDownTimerButton mTimerBtn = new CountDownTimerButton(getCodeButton);
        mTimerBtn.start();
    }

    @Override
    public void onLoginResult(String message, boolean needBindPhone, boolean mustRealName) {
        // Nothing happens while the SDK has no context, not even closing this screen.
        if (GameSDK.getInstance().getContext() != null) {
            // The presenter is told first. Then the real-name popup opens, then the bind-phone
            // popup, both on the SDK's context rather than this activity. The float button is
            // shown last, just before the activity finishes.
            presenter.onLoginSuccess();
            if (mustRealName) {
                showRealName();
            }
            if (needBindPhone) {
                showBindPhone();
            }
            GameSdkHelper.getInstance().showFloatButton();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }


    @Override
    public void showLoading() {
        if (getActivity() != null) {
            // The dialog is created once per fragment and reused; nothing is shown while the
            // fragment is detached.
            if (loadingDialog == null) {
                loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(),
                        context.getResources().getString(
                                ResUtil.getStringId(context, "game_str_logging_in")));
            }
            loadingDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it does not stay on screen after the fragment is gone.
        hideLoading();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void fillCredentials(String[] up) {
        usernameInput.setText(up[0]);
        passwordInput.setText(up[1]);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void showForgetPage() {
        if (getActivity() != null) {
            // Hides the form while the forget-password dialog is open and shows it again when that
            // dialog is dismissed.
            contentLayout.setVisibility(View.GONE);
            ForgetFragment.newInstance().show(getActivity().getSupportFragmentManager(), "", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (contentLayout != null) {
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void showHistory(List<HistoryAccountBean.ItemsBean> data) {
        // Results are dropped if the popup was never created or the fragment is detached; normally
        // showHistoryPopup runs first and shows the loading state that this call clears.
        if (getActivity() == null
                || historyPop == null) {
            return;
        }
        historyPop.dimissLoading();
        historyPop.setData(data);
    }

    @Override
    public void showHistoryPopup() {
        if (historyPop == null) {
            // The dropdown spans both the username field and the history button. The widths are
            // measured only when the popup is first created.
            int width = usernameInput.getWidth();
            width += historyButton.getWidth();
            historyPop = new GameHistoryAccountPop(getActivity(), width);
            historyPop.setOnItemClickListener(this);
        }
        historyPop.showLoading();
        historyPop.showAsDropDown(usernameInput);
    }

    @Override
    public void fillAccount(String username, String password) {
        usernameInput.setText(username);
        passwordInput.setText(password);
        dismissHistoryPopup();
    }

    @Override
    public boolean saveContentScreenshot() {
        // Captures only the form area.
        return ScreenshotUtil.saveViewScreenshot(contentLayout);
    }

    @Override
    public void showSavedToast() {
        try {
            // Posts to the main looper so the toast can be requested from any thread; failures are
            // printed or swallowed and never reach the caller.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    try {
                        showToast(getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "game_str_account_password_saved_to_the_phone_album")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void fillAccountSilently(String username, String password) {
        usernameInput.setText(username);
        passwordInput.setText(password);
    }

    @Override
    public void dismissHistoryPopup() {
        if (historyPop != null && historyPop.isShowing()) {
            historyPop.dismiss();
        }
    }

    @Override
    public boolean isAgreementChecked() {
        return agreementCheck.isChecked();
    }

    @Override
    public void setAppName(String appName) {
        appNameText.setText(appName);
    }

    // Turns on debug logging after repeated taps within the given interval
    public void checkDebugClicks(int times, long interval) {
        // Shifts every timestamp one slot left, dropping the oldest, and stores the new tap at the
        // end.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

        // Triggers when the oldest stored tap falls within interval of now. Example: ten taps at
        // 0, 200 … 1800 ms: at 1800, clickTimes[0] is 0 and 0 >= 1800 - 2000, so logging turns on.
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - interval)) {
            // The fresh zeroed array means another full run of taps is needed. Its length is
            // times; the first run uses the field's initial length of 10.
            clickTimes = new long[times];
            LogUtil.SWITCH = true;
            // Stores the swlLog preference along with the in-memory LogUtil switch.
            SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("swlLog", "6");
            Log.e("game_log_open", "open");
        }
    }

    @Override
    public void checkLoginTab(int type) {
        // Type 1 selects the phone tab, 2 the account tab, and any other value quick register.
        // RadioGroup.check fires onCheckedChanged when the selection changes, which reports the
        // type back to the presenter.
        switch (type) {
            case 1:
                switchGroup.check(ResUtil.getId(getActivity(), "login_switch_phone"));
                break;
            case 2:
                switchGroup.check(ResUtil.getId(getActivity(), "login_switch_account"));
                break;
            default:
                switchGroup.check(ResUtil.getId(getActivity(), "login_switch_fastregister"));
        }
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
        // The null check covers calls made before initViews has run.
        if (loginButton != null) {
            loginButton.setEnabled(enabled);
        }
    }

    @Override
    public void setFormEnabled(boolean enabled) {
        try {
            usernameInput.setEnabled(enabled);
            passwordInput.setEnabled(enabled);
            forgetText.setEnabled(enabled);
            switchGroup.setClickable(enabled);
            // The tab bar is hidden as well as disabled. Each radio button is disabled on its own,
            // because making the group unclickable does not disable its children.
            switchGroup.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
            for (int i = 0; i < switchGroup.getChildCount(); i++) {
                switchGroup.getChildAt(i).setEnabled(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showBindPhone() {
        new GameBindPhonePop(GameSDK.getInstance().getContext()).showPopupWindow();
    }

    public void showRealName() {
        new GameRealNamePop(GameSDK.getInstance().getContext()).showPopupWindow();
    }

    @Override
    public void showPhoneError() {
        // The toast uses the application context, so it still works when the fragment is detached.
        ToastUtil.showToast(context,
                ResUtil.getStringId(context, "game_str_please_enter_the_phone_number"));
    }

    @Override
    public void onClick(View view) {
        // Routes each tap by comparing the view instance with the stored widgets.
        if (getCodeButton == view) {
            presenter.onPhoneEntered(usernameInput.getText().toString());
        } else if (loginButton == view) {
            presenter.onLoginClick(usernameInput.getText().toString(), passwordInput.getText().toString());
        } else if (historyButton == view) {
            presenter.onHistoryClick();
        } else if (forgetText == view) {
            presenter.onForgetClick();
        } else if (refreshButton == view) {
            presenter.onRefreshClick();
        } else if (checkPasswordButton == view) {
            // A visible password is masked and the icon switches to "show"; a masked one is
            // revealed with the "hide" icon; then the flag flips.
            if (passwordVisible) {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                checkPasswordButton.setImageResource(ResUtil.getDrawableId(getActivity(), "game_ic_password_show"));
            } else {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                checkPasswordButton.setImageResource(ResUtil.getDrawableId(getActivity(), "game_ic_password_hide"));
            }
            passwordVisible = !passwordVisible;

        } else if (agreementText == view) {
            showChildPage(0);
        } else if (appNameText == view) {
            checkDebugClicks(10, 2000);
        }

    }

    /**
     * True means the password field currently shows plain text. The account tab sets it to false
     * and the quick-register tab to true.
     */
    private boolean passwordVisible = true;

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Maps the checked radio id to types 1 to 3. Any other id, including -1 when the group is
        // cleared, is ignored.
        if (i == ResUtil.getId(getActivity(),"login_switch_phone")) {
            presenter.onLoginTypeChanged(1);
        } else if (i == ResUtil.getId(getActivity(),"login_switch_account")) {
            presenter.onLoginTypeChanged(2);
        } else if (i == ResUtil.getId(getActivity(),"login_switch_fastregister")) {
            presenter.onLoginTypeChanged(3);
        }
    }

    @Override
    public void showLoginType(int type) {
        // The cast requires the login button to sit inside a LinearLayout. The top margin changes
        // below are made on this object in place.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loginButton.getLayoutParams();
        switch (type) {
            // Phone tab: digits for the phone number and a numeric code field, with history,
            // forget, refresh and the eye button hidden.
            case 1:
                getCodeButton.setVisibility(View.VISIBLE);
                usernameInput.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                usernameInput.setHint(ResUtil.getStringId(context,
                        "game_str_login_phone_hint_text"));
                passwordInput.setHint(ResUtil
                        .getStringId(context, "game_str_login_get_code"));
                historyButton.setVisibility(View.GONE);
                forgetText.setVisibility(View.GONE);
                agreementLayout.setVisibility(hideProtocol ? View.GONE : View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                checkPasswordButton.setVisibility(View.GONE);
                layoutParams.topMargin = ScreenUtil.dip2px(getActivity(), 5);
                clearInputs();
                break;
            // Account tab: masked password, with history and forget-password visible and the
            // agreement row hidden. The button gets a 20dp top margin instead of 5dp.
            case 2:
                getCodeButton.setVisibility(View.GONE);
                usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordInput.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                usernameInput.setHint(ResUtil.getStringId(context,
                        "game_str_login_username_hint_text"));
                passwordInput.setHint(ResUtil.getStringId(context,
                        "game_str_login_passwd_hint_text"));
                historyButton.setVisibility(View.VISIBLE);
                forgetText.setVisibility(View.VISIBLE);
                agreementLayout.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                checkPasswordButton.setVisibility(View.VISIBLE);
                checkPasswordButton.setImageResource(ResUtil.getDrawableId(getActivity(), "game_ic_password_show"));
                passwordVisible = false;
                layoutParams.topMargin = ScreenUtil.dip2px(getActivity(), 20);
                clearInputs();
                break;
            // Quick-register tab: the password is shown in plain text and a refresh button is
            // offered. No case matches a type outside 1 to 3, so the screen is left unchanged.
            case 3:
                getCodeButton.setVisibility(View.GONE);
                usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                usernameInput.setHint(ResUtil.getStringId(context,
                        "game_str_login_username_hint_text"));
                passwordInput.setHint(ResUtil.getStringId(context,
                        "game_str_login_passwd_hint_text"));
                historyButton.setVisibility(View.GONE);
                forgetText.setVisibility(View.GONE);
                agreementLayout.setVisibility(hideProtocol ? View.GONE : View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                checkPasswordButton.setVisibility(View.VISIBLE);
                checkPasswordButton.setImageResource(ResUtil.getDrawableId(getActivity(), "game_ic_password_hide"));
                passwordVisible = true;
                layoutParams.topMargin = ScreenUtil.dip2px(getActivity(), 5);
                clearInputs();
        }
    }

    /**
     * Every tab switch calls this, so text never carries over from one tab to another.
     */
    private void clearInputs() {
        usernameInput.setText("");
        passwordInput.setText("");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Passes the raw adapter item to the presenter, which works out the account from it.
        Object item = adapterView.getItemAtPosition(i);
        presenter.onHistoryItemSelected(item);
    }

    @Override
    public void clear(int start) {
        // Called by ClearEditText when its clear action fires. On the phone tab only that field's
        // own clear applies and the code field is kept; on other tabs both fields are emptied.
        if (presenter.getLoginType() != 1)
            clearInputs();
    }
}
