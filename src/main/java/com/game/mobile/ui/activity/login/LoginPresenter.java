/*
 * Runs the login screen and is its own HTTP callback. start picks the opening tab from saved
 * preferences, and onLoginClick checks the input and posts the request for the current tab.
 * onSuccess stores the credentials and hands the user to saveLoginData, whose listener keeps the
 * game token and reports to the view. Only the view's later call to onLoginSuccess delivers that
 * token to the game. loginType, the typed password and the token are state shared across these
 * steps, so the calls must come in that order.
 */
package com.game.mobile.ui.activity.login;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.LoginResultLinstener;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.info.AppInfo;
import com.game.mobile.model.BaseBean;
import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.model.LoginBean;
import com.game.mobile.thirdSDK.ADProxyHelper;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.RandomUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drives the login screen: tabs 1 phone + SMS code, 2 account + password, 3 fast register.
 * A good login is saved through GameConnectSDK.saveLoginData and handed to the game once the view
 * reports it done (onLoginSuccess).
 */
public class LoginPresenter implements LoginContract.Presenter, IHttpCallBack {

    private final LoginContract.View view;
    /**
     * Starts at the account tab, so start() skips onLoginTypeChanged when the opening tab is also
     * 2.
     */
    private int loginType = 2;
    private String account;
    /**
     * Kept from the last login click; onSuccess saves it as the password for the account and
     * register tabs.
     */
    private String password;
    /**
     * Null until saveLoginData's listener runs; onLoginSuccess delivers nothing before then.
     */
    private GameToken gameToken;

    public LoginPresenter(LoginContract.View view) {
        this.view = view;
        // Registers with the view only after the field is set, so the view can call back into this
        // presenter straight away.
        view.setPresenter(this);
    }

    private SpHelperUtil sp() {
        return SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
    }

    private String getString(String name) {
        return GameSDK.getInstance().getApplication().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), name));
    }

    @Override
    public void start() {
        view.setAppName(AppInfo.getInstance().getAppName());
        String lastUsername = sp().get("last_username", "");
        int type;
        if (!TextUtils.isEmpty(lastUsername)) {
            type = 2;
        } else {
            // No account on this device yet: the tab the platform config names (register_method).
            String method = sp().get("register_method", "");
            // Only "1" and "2" reach parseInt, so it cannot throw; "1" gives the phone tab, while
            // an empty string, "3" or any other value falls back to fast register.
            type = "1".equals(method) || "2".equals(method) ? Integer.parseInt(method) : 3;
        }
        view.checkLoginTab(type);
        // checkLoginTab fires onLoginTypeChanged only when the tab changes.
        if (loginType != type) {
            onLoginTypeChanged(type);
        }
        if (type == 2) {
            // A device with a saved account opens the account tab filled with that account's saved
            // password, or an empty one if none was stored.
            view.fillAccountSilently(lastUsername, sp().get("last_password", ""));
        }
    }

    @Override
    public void onLoginTypeChanged(int type) {
        loginType = type;
        view.showLoginType(type);
        // Every switch to fast register draws fresh credentials, replacing whatever was typed.
        if (type == 3) {
            onRefreshClick();
        }
    }

    @Override
    public int getLoginType() {
        return loginType;
    }

    @Override
    public void onRefreshClick() {
        // Fast register: a random account (2 letters + 6 digits) and password (8 letters and digits).
        String username = RandomUtil.randomLowerLetters(2) + RandomUtil.randomDigits(6);
        String pwd = RandomUtil.randomLowerLetters(4) + RandomUtil.randomDigits(4);
        // Passed as a two-element array: account first, then password.
        view.fillCredentials(new String[]{username, pwd});
    }

    @Override
    public void onPhoneEntered(String phone) {
        // An empty number shows the field error and sends no request.
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneError();
            return;
        }
        HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().getPhoneCode(phone), new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String uri, T data) {
                // Status 0 starts the resend countdown; a non-zero status or another reply type
                // shows the server message instead.
                if (data instanceof BaseBean && ((BaseBean) data).getStatus() == 0) {
                    view.showCountdown();
                } else {
                    showError(data);
                }
            }

            @Override
            public <T> void onFailed(String uri, T error) {
                showError(error);
            }
        }, BaseBean.class);
    }

    @Override
    public void onLoginClick(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            // The prompt depends on the tab: the phone tab asks for the number or the SMS code,
            // and the other tabs ask for the username or the password.
            view.showToast(getString(loginType == 1 ? "game_str_please_enter_the_phone_number" : "game_str_login_username_empty"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            view.showToast(getString(loginType == 1 ? "game_str_login_code_empty" : "game_str_login_password_empty"));
            return;
        }
        // The agreement row shows on the phone and register tabs unless hidden (as in LoginFragment).
        boolean hideProtocol = GameSDK.getInstance().getSDKParams().getBoolean("HIDE_PROTOCOL")
                || sp().get("examining", "").equals("1");
        // The account tab never checks the agreement. For example, on the phone tab with
        // HIDE_PROTOCOL false, examining not "1" and the box unchecked, the toast shows and no
        // request goes out.
        if (loginType != 2 && !hideProtocol && !view.isAgreementChecked()) {
            view.showToast(getString("game_str_login_agreement_unchecked"));
            return;
        }
        // Stored before posting because onSuccess needs the typed password when the reply comes
        // back.
        this.account = account;
        this.password = password;
        String content;
        switch (loginType) {
            case 1:
                content = ReqMsgUtil.getInstance().cellphone(account, password, "", "", "", account);
                break;
            case 3:
                content = ReqMsgUtil.getInstance().register(account, password, "", "", "", "");
                break;
            // The account tab, and any unexpected tab value, send a plain account login.
            default:
                content = ReqMsgUtil.getInstance().login(account, password);
                break;
        }
        // The button stays disabled after a success; only onFailed turns it back on.
        view.setLoginEnabled(false);
        view.showLoading();
        HttpUtils.getInstance().post(UrlConstant.currentUrl, content, this, LoginBean.class);
    }

    @Override
    public <T> void onSuccess(String uri, T data) {
        // A wrong reply type, a non-zero status or a missing user all go to onFailed with the same
        // object, so the server's message is still shown.
        if (!(data instanceof LoginBean) || ((LoginBean) data).getStatus() != 0 || ((LoginBean) data).getUser() == null) {
            onFailed(uri, data);
            return;
        }
        final LoginBean bean = (LoginBean) data;
        LoginBean.UserBean user = bean.getUser();
        // Copies the session fields from the top level of the reply onto the user before the user
        // is saved.
        user.setTimestamp(bean.getTimestamp());
        user.setSession_id(bean.getSession_id());
        user.setAdultVerify(bean.getAdultVerify());
        // A phone login's password is the SMS code; the account's own password comes with the user.
        String savedPassword = loginType == 1 ? user.getPassword() : password;
        // Keeps null out of the preferences; the saved password becomes empty instead.
        if (savedPassword == null) {
            savedPassword = "";
        }
        SpHelperUtil sp = sp();
        // The last-used pair drives the next start(), and addHistory feeds the saved map that
        // mergeHistory reads.
        sp.put("last_username", user.getUsername());
        sp.put("last_password", savedPassword);
        sp.addHistory(user.getUsername(), savedPassword);
        GameConnectSDK.getInstance().saveLoginData(user, new LoginResultLinstener() {
            @Override
            public void onLoginSuccess(boolean realNameNeeded, boolean bindPhoneNeeded, GameToken token) {
                // Kept for onLoginSuccess, which the view calls after it has shown this result.
                gameToken = token;
                view.hideLoading();
                // Fast register keeps the new credentials as a screenshot of the form.
                if (loginType == 3 && view.saveContentScreenshot()) {
                    view.showSavedToast();
                }
                // Note the argument order: bind-phone comes before real-name, the reverse of this
                // listener's parameters.
                view.onLoginResult(bean.getMsg(), bindPhoneNeeded, realNameNeeded);
            }
        });
        // As GameConnectSDK's own login does: the ad proxy hears of the login.
        ADProxyHelper.notifyLogin(GsonUtil.getInstance().toJson(user));
    }

    @Override
    public <T> void onFailed(String uri, T error) {
        view.hideLoading();
        view.setLoginEnabled(true);
        showError(error);
    }

    private void showError(Object error) {
        // A BaseBean gives its msg, a String is used as it is, and anything else yields null. For
        // example, a null msg or an unknown error type is only logged and shows no toast.
        String msg = error instanceof BaseBean ? ((BaseBean) error).getMsg() : error instanceof String ? (String) error : null;
        LogUtil.i("login failed: " + msg);
        if (!TextUtils.isEmpty(msg)) {
            view.showToast(msg);
        }
    }

    @Override
    public void onLoginSuccess() {
        // The next gameLogin logs in with the saved account without this screen.
        sp().put("next_auto_login", true);
        GameSDKCallBack callBack = GameConnectSDK.getmSDKCallBack();
        // Nothing reaches the game if no SDK callback is registered or the save listener has not
        // yet supplied a token.
        if (callBack != null && gameToken != null) {
            callBack.onLoginResult(gameToken);
        }
    }

    @Override
    public void onHistoryClick() {
        // The popup opens at once, and its rows arrive when the request returns; the local
        // accounts are shown even if the request fails.
        view.showHistoryPopup();
        // Posted like /sdk/config: the envelope key "_GET" names no HTTP method.
        HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().getLoginHistory(), new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String uri, T data) {
                List<HistoryAccountBean.ItemsBean> server = null;
                // A failed status or another reply type counts as no server list, which leaves
                // only the saved accounts.
                if (data instanceof HistoryAccountBean && ((HistoryAccountBean) data).getStatus() == 0) {
                    server = ((HistoryAccountBean) data).getItems();
                }
                view.showHistory(mergeHistory(server));
            }

            @Override
            public <T> void onFailed(String uri, T error) {
                view.showHistory(mergeHistory(null));
            }
        }, HistoryAccountBean.class);
    }

    /**
     * The accounts saved on this device (with their passwords), then those the server has seen on
     * it that are not saved here.
     */
    private List<HistoryAccountBean.ItemsBean> mergeHistory(List<HistoryAccountBean.ItemsBean> server) {
        List<HistoryAccountBean.ItemsBean> list = new ArrayList<>();
        Map<String, String> saved = sp().getHistory();
        // Saved rows come first, in the map's own iteration order.
        for (Map.Entry<String, String> entry : saved.entrySet()) {
            list.add(new HistoryAccountBean.ItemsBean(entry.getKey(), entry.getValue()));
        }
        if (server != null) {
            for (HistoryAccountBean.ItemsBean item : server) {
                // A server account is added without a password, and only if it is not saved
                // locally. For example, saved {a: p1} and server [a, b] give the rows a/p1, then b
                // with an empty password.
                if (item.getUsername() != null && !saved.containsKey(item.getUsername())) {
                    list.add(new HistoryAccountBean.ItemsBean(item.getUsername(), ""));
                }
            }
        }
        return list;
    }

    @Override
    public void onHistoryItemSelected(Object object) {
        // Expects one of the rows built by mergeHistory; any other type fails the cast.
        HistoryAccountBean.ItemsBean item = (HistoryAccountBean.ItemsBean) object;
        view.fillAccount(item.getUsername(), item.getPassword());
    }

    @Override
    public void onForgetClick() {
        view.showForgetPage();
    }

    @Override
    public void loadData() {
        // Only shows the loading indicator; it sends no request.
        view.showLoading();
    }
}
