/*
 * Connects a game to either the SDK's own login and pay screens (loginSwift "1") or the
 * ThreeFiveZeroUser/ThreeFiveZeroPay plugin (loginSwift "0"), chosen by a server config. initSDK
 * posts the config request, and the shared onSuccess/onFailed callbacks route each reply by its
 * URL path. A config reply then passes through an optional privacy dialog and a permission request
 * into init, then configCallBackHandle, then initConfig, which stores the config and starts the
 * chosen platform. Until that happens loginSwift stays "-1", so an early login request only
 * re-requests the config and the login runs when initConfig finishes. Login, pay, logout, exit and
 * role submission then branch on loginSwift, and most state is shared through keys in the
 * SpHelperUtil store and the static callback fields.
 */
package com.ralrirex.game.sdk.connect;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.game.game.sdk.LoginResultLinstener;
import com.game.game.sdk.GameInitResult;
import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GamePayResult;
import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameSDKListener;
import com.game.game.sdk.GameSDKRealNameListener;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.game.sdk.plugin.ThreeFiveZeroPay;
import com.game.game.sdk.plugin.ThreeFiveZeroUser;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.GamePlatform;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.crash.CrashLog;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.info.AppInfo;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.info.UserExtraDataStore;
import com.game.mobile.info.UserBeanStore;
import com.game.mobile.model.AggregationOrderBean;
import com.game.mobile.model.CommonBean;
import com.game.mobile.model.ConfigBean;
import com.game.mobile.model.LoginBean;
import com.game.mobile.service.PayResultWebSocketService;
import com.game.mobile.service.GameConnectSocketService;
import com.ralrirex.mobile.thirdSDK.ADCenter;
import com.game.mobile.ui.GameSdkHelper;
import com.game.mobile.ui.update.ApkDownloadLauncher;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.ui.weight.dialog.GameExitDialogFragment;
import com.game.mobile.ui.activity.login.PrivacyProtocolDialog;
import com.game.mobile.ui.weight.pop.GameBindPhonePop;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.ScreenUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.permission.PermissionHelper.PermissionCallback;
import com.game.mobile.utils.permission.PermissionHelper;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

/**
 * <p>Title: TfzConnectSDK</p>
 * <p>Description:运营接入聚合SDK实现类</p>
 *
 */

public class TfzConnectSDK implements IHttpCallBack {
    /**
     * Activity given to initSDK and used for dialogs, toasts and store access; it is null until
     * initSDK runs, which is why the logout handler checks it.
     */
    Activity mContext;
    /**
     * "-1" means no config has been applied yet, and it is set back to "-1" after a config
     * failure; configCallBackHandle sets "1" for the SDK's own login and pay UI or "0" for the
     * ThreeFiveZero plugin.
     */
    private String loginSwift = "-1";
    /**
     * Static so that the listener, the anonymous HTTP callbacks and getmSDKCallBack all reach the
     * callback passed to initSDK; the listener methods call it with no null check, so initSDK must
     * run before any SDK event arrives.
     */
    static GameSDKCallBack mSDKCallBack;
    private Bundle bundle;
    private SpHelperUtil spHelperUtil;
    /**
     * Last ConfigBean received from /sdk/config; configCallBackHandle reads it with no null check,
     * so init may only run after a successful config reply.
     */
    private ConfigBean bean;
    private GamePayParams payParams;
    /**
     * Counts sdkPay presses made while an order request is in progress; 0 means the next press may
     * order again even while the status is still GETORDER_BEGIN.
     */
    private int payErrCount;
    private static TfzConnectSDK mInstance;
    /**
     * Number of consecutive /sdk/config failures, mirrored to "config_err_count"; the third
     * failure in a row switches to the backup URL.
     */
    private int errCount;
    GameExitDialogFragment tfzExitDialogFragment;
    private Dialog dialog;
    /**
     * Set when a login is requested before the config is applied, and cleared by initConfig once
     * it has started that login.
     */
    private boolean autoLogin;
    /**
     * Public and static; it receives the real-name results from onOpenRealNamePop and
     * saveLoginData and is handed to each GameRealNamePop that is created.
     */
    public static GameSDKRealNameListener mRealNameListener;


    /**
     * Registered with GameSDK by setCallBackListener during init, and turns GameSDK events into
     * mSDKCallBack calls; pay outcomes arrive through onResult, so onPayResult and onInitResult
     * are left empty.
     */
    GameSDKListener listener = new GameSDKListener() {
        @Override
        public void onInitResult(GameInitResult tfzInitResult) {

        }

        @Override
        public void onLogout() {
            // With an activity, the UI thread restarts from EntryActivity.initSDK while that
            // activity still exists, and otherwise calls login() to show the login for the current
            // loginSwift; with no activity only logout code 8 is reported.
            if (mContext != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (EntryActivity.entryActivity != null) {
                            EntryActivity.entryActivity.initSDK();
                        } else {
                            login();
                        }
                    }
                });
            } else {
                mSDKCallBack.onLogoutResult(8);
            }
        }

        @Override
        public void onAuthResult(GameToken tfzToken) {
            // A failed token is only logged, so the game is not told about the failed
            // authentication.
            if (tfzToken.isSuc()) {
                mSDKCallBack.onLoginResult(tfzToken);
            } else {
                LogUtil.i("get Token fail !");
            }
        }

        @Override
        public void onPayResult(GamePayResult tfzPayResult) {

        }

        @Override
        public void onExitResult(boolean b) {
            // Only a confirmed exit acts: the game is told first, then every activity is finished
            // and the process ends with status 0; false leaves the game running.
            if (b){
                mSDKCallBack.onExit();
                GameSDK.getInstance().finishAllActivity();
                System.exit(0);
            }
        }

        @Override
        public void onResult(int code, String s) {
            // Codes 10, 11, 33 and 48 are passed unchanged to onPayResult, 1 becomes
            // onInitResult(1), 8 goes to onLogoutResult, and any other code is ignored.
            switch (code) {
                case 10:
                case 11:
                case 33:
                case 48:
                    mSDKCallBack.onPayResult(code);
                    break;
                case 1://SDK加初始化
                    mSDKCallBack.onInitResult(1);
                    LogUtil.i("onResult:init success");
                    break;
                case 8://登出
                    mSDKCallBack.onLogoutResult(code);
                    break;
            }
        }
    };


    /**
     * Created on the first call and shared after that, so login, pay and config state in the
     * fields carries over between calls.
     */
    public static TfzConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new TfzConnectSDK();
        }
        return mInstance;
    }

    /**
     * Stores the activity, the bundle (which init later passes to GamePlatform.gameOnCreate) and
     * the game callback, then starts the config request whose reply drives the rest of the setup.
     */
    public void initSDK(Activity context, Bundle bundle, GameSDKCallBack callBack) {
        LogUtil.i("initSDK");
        this.mContext = context;
        this.bundle = bundle;
        TfzConnectSDK.mSDKCallBack = callBack;
        GameSDK.getInstance().setContext(context);
        getConfigApi();
    }

    /**
     * Device activation for API level 29 and above, while init covers levels below 29; both post
     * only until "device_active" is true, which onSuccess stores when /sdk/device_active answers
     * with status 0.
     */
    public void oaidActive() {
        boolean device_active = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("device_active", false);
        if (!device_active && Build.VERSION.SDK_INT >= 29) {
            HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().device_active(GameSDK.getInstance().getMetaData().getInt("ANDOU_GAME_ID")), this, CommonBean.class);
        }
    }

    /**
     * Pure forwarding to GameSDK; the game's activity must call each of these lifecycle methods
     * itself, or GameSDK never sees the event.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void attachBaseContext(Context base) {
        GameSDK.getInstance().attachBaseContext(base);
    }


    public void onConfigurationChanged(Configuration newConfig) {
        GameSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        GameSDK.getInstance().onCreate(savedInstanceState);
    }


    public void onNewIntent(Intent intent) {
        GameSDK.getInstance().onNewIntent(intent);
    }

    /**
     * A non-empty stored id_card counts as verified: the listener gets true with a JSON of the
     * stored adult and uid values and no UI is shown, and nothing happens when no listener is set.
     * Otherwise the pop is shown, reusing the static GameRealNamePop.gameRealNamePop when one
     * exists; any Throwable is printed and not rethrown.
     */
    public void onOpenRealNamePop() {
        /**
         * 实名认证弹窗显示 onOpenRealNamePop
         */
        try {
            boolean hasRealName = !TextUtils.isEmpty(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("id_card", ""));
            if (hasRealName){
                if (mRealNameListener != null) {
                    String adult = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("adult", "");
                    String uid = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("uid", "");
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("adult",adult);
                    jsonObject.put("uid",uid);
                    mRealNameListener.onCallBack(true, jsonObject.toString());

                }
            }else {
                if (GameRealNamePop.gameRealNamePop == null) {
                    GameRealNamePop tfzRealNamePop = new GameRealNamePop(GameSDK.getInstance().getContext(), mRealNameListener);
                    tfzRealNamePop.showPopupWindow();

                } else {
                    GameRealNamePop.gameRealNamePop.showPopupWindow();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Pause and resume also reach ADCenter, unlike the other lifecycle calls.
     */
    public void onPause() {
        GameSDK.getInstance().onPause();
        ADCenter.onPause();
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("onRequestPermissionsResult");
        GameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Replaces the static listener, so every later real-name result goes to the new callback.
     */
    public void setRealNameListener(GameSDKRealNameListener callback) {
        TfzConnectSDK.mRealNameListener = callback;
    }

    public static GameSDKCallBack getmSDKCallBack() {
        return mSDKCallBack;
    }

    public void onResume() {
        GameSDK.getInstance().onResume();
        ADCenter.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        GameSDK.getInstance().onSaveInstanceState(outState);
    }


    public void onStart() {
        GameSDK.getInstance().onStart();
    }

    public void onRestart() {
        GameSDK.getInstance().onRestart();
    }


    public void onStop() {
        GameSDK.getInstance().onStop();
    }


    public void onDestroy() {
        GameSDK.getInstance().onDestroy();
    }

    public void splashOnCreate(Activity activity) {
        GameSDK.getInstance().splashOnCreate(activity);
    }

    public void splashOnResume(Activity activity) {
        GameSDK.getInstance().splashOnResume(activity);
    }

    public void onSplashNewIntent(Intent intent) {
        GameSDK.getInstance().onSplashNewIntent(intent);
    }

    /**
     * res is a string resource name such as "tfz_str_logging_in", resolved through ResUtil;
     * nothing is shown when there is no activity or it is finishing, and the field keeps only the
     * latest dialog.
     */
    public void showLoading(String res) {
        if (mContext != null && !mContext.isFinishing()) {
            dialog = BaseDialogUtils.LoadingDialog(mContext, mContext.getResources().getString(ResUtil.getStringId(mContext, res)));
            dialog.show();
        }
    }

    /**
     * Called at the end of both HTTP callbacks, so the loading dialog opened by the auto-login in
     * login() closes when the reply arrives.
     */
    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shared success callback for every request posted with this object as its listener, chosen by
     * request path; paths with no work still fall through to dismissLoading.
     */
    @Override
    public <T> void onSuccess(String url, T t) {
        switch (url) {
            case "/login":
                //登陆
                LoginResult(t);
                break;
            case "/game/combine_sdk/pay":
                //订单

                break;
            case "/sdk/config":
                //配置

                SpHelperUtil.getInstance(mContext).put("config_err_count", 0);
                // A config reply that is not a ConfigBean returns before dismissLoading. For a
                // ConfigBean, user_protocol_switch "1" shows the privacy dialog first and any
                // other value goes straight to the permission request; both routes end in init.
                if (t instanceof ConfigBean) {
                    bean = (ConfigBean) t;
                    if (bean != null && bean.getConfig() != null) {
                        String flag = bean.getConfig().getUser_protocol_switch();
                        if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
                            showPrivacyPermission(mContext, bean.getConfig().getUserProtocolUrl(), bean.getConfig().getPrivacyProtocolUrl());
                        } else {
                            requestPermissions(mContext);
                        }
                    }
                } else {
                    return;
                }
                break;
            case "/sdk/enter_game":
                //提交角色
                break;
            case "/sdk/device_active":
                // Status 0 stores the activation flag, so neither oaidActive nor init posts the
                // activation again.
                CommonBean commonBean = (CommonBean) t;
                if (commonBean != null && commonBean.getStatus() == 0) {
                    SpHelperUtil.getInstance(mContext).put("device_active", true);
                }
                break;
            case "/sdk/yapsw":
                break;

        }
        dismissLoading();
    }

    /**
     * Copies the user's login data into the store and UserBeanStore, marks GameSDK as logged in,
     * works out whether the real-name pop and the phone-binding pop should show, and reports the
     * result to the listener, to ADCenter and to the real-name listener in that order. A null
     * userBean does nothing at all.
     */
    public void saveLoginData(LoginBean.UserBean userBean, LoginResultLinstener linstener) {
        //参数存储
        if (userBean != null) {
            boolean isShowBindPop = false;
            //存储登入登陆数据
            boolean bind_cellphone = SpHelperUtil.getInstance(mContext).get("bind_cellphone", "").equals("1");
            // The bind pop is only a candidate when the config asks for phone binding
            // ("bind_cellphone" is "1"), the user has no phone, and bind_phone is not "1";
            // isShowBindPhone later applies the daily and amount limits.
            if (bind_cellphone && TextUtils.isEmpty(userBean.getPhone()) && !userBean.getBind_phone().equals("1")) {
                isShowBindPop = true;
            }
            boolean is_show_pop = false;

            // The real-name pop is needed when the login reply requires adult verification ("1")
            // and no ID card is on file.
            if (userBean.getAdultVerify().equals("1") && TextUtils.isEmpty(userBean.getId_card())) {
                is_show_pop = true;
            }
            SpHelperUtil.getInstance(mContext).put("is_show_realname_pop", (is_show_pop));
            SpHelperUtil.getInstance(mContext).put("adult_verify", userBean.getAdultVerify());
            SpHelperUtil.getInstance(mContext).put("token", userBean.getToken());
            SpHelperUtil.getInstance(mContext).put("uid", userBean.getUid());
            SpHelperUtil.getInstance(mContext).put("bind_phone", userBean.getPhone());
            SpHelperUtil.getInstance(mContext).put("id_card", userBean.getId_card());
            SpHelperUtil.getInstance(mContext).put("openid", !TextUtils.isEmpty(userBean.getOpenid()));
            SpHelperUtil.getInstance(mContext).put("name", userBean.getName());
            SpHelperUtil.getInstance(mContext).put("adult", userBean.getAdult());
            SpHelperUtil.getInstance(mContext).put("username", userBean.getUsername());
            // "is_bind_phone" is true only when a phone is present and bind_phone is "1";
            // "bind_phone" itself holds the phone number.
            SpHelperUtil.getInstance(mContext).put("is_bind_phone", !TextUtils.isEmpty(userBean.getPhone()) && userBean.getBind_phone().equals("1"));
            SpHelperUtil.getInstance(mContext).put("session_id", userBean.getSessionId());
            SpHelperUtil.getInstance(mContext).put("pay_user_amount", userBean.getPayAmount());
            //存储sdk用户数据
            UserBeanStore.getInstance().saveUserBean(userBean);
            try {
                // pay_amount and pay_times only ever grow: a login with a lower total leaves the
                // stored value alone, and getConfigApi sends these values. An unparsable number is
                // caught here, so the login goes on.
                if (Float.valueOf(userBean.getPayAmount()) > Float.valueOf(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_amount", "0"))) {
                    spHelperUtil.put("pay_amount", "" + userBean.getPayAmount());
                }
                if (Float.valueOf(userBean.getPayTimes()) > Float.valueOf(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_times", "0"))) {
                    spHelperUtil.put("pay_times", "" + userBean.getPayTimes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameSDK.getInstance().setLogin(true);
            GameSDK.getInstance().setSdkUserID(userBean.getUid());
            //绑定手机号码弹框条件 frequency = 0 && money = 0 或者 满足绑定金额  frequency = 0 或者 frequency 》 0 相对绑定次数限制：每天2次、每天5次......

            if (isShowBindPop) {
                // The bind-pop candidate is confirmed or dropped by the per-day counter; if that
                // check throws, the error is logged and the candidate stays true.
                try {
                    isShowBindPop = isShowBindPhone();
                } catch (Throwable e) {
                    LogUtil.e(CrashLog.stackTraceOf(e));
                }

            }

            // The token carries the session values that LoginResult copied into userBean, plus an
            // extension JSON holding only the adult flag.
            if (linstener != null) {
                GameToken tfzToken = new GameToken();
                tfzToken.setSuc(true);
                tfzToken.setToken(userBean.getToken());
                tfzToken.setUserID(userBean.getUid());
                tfzToken.setTimestamp(userBean.getTimestamp());
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("adult", userBean.getAdult());
                    tfzToken.setExtension(jsonObject.toString());
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
                linstener.onLoginSuccess(is_show_pop, isShowBindPop, tfzToken);
            }
            // Analytics and real-name reporting run after the listener and catch their own errors,
            // so a failure there cannot undo the login.
            try {
                String toJson = GsonUtil.getInstance().toJson(userBean);
                ADCenter.onLogin(toJson);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                if (mRealNameListener != null) {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("adult",userBean.getAdult());
                    jsonObject.put("uid",userBean.getUid());
                    mRealNameListener.onCallBack(true, jsonObject.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ordering takes two steps. paySwitch(price, serverId) decides the route: if its flag is true
     * the SDK's own pay UI opens, and otherwise an aggregated order is created and paid through
     * ThreeFiveZeroPay. Each callback that finishes sets GETORDER_STATU to GETORDER_END, which
     * releases the repeat-press guard in sdkPay.
     */
    private void getOrder(GamePayParams params) {
        HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().paySwitch(params.getPrice(), params.getServerId()),
                new IHttpCallBack() {
                    @Override
                    public <T> void onSuccess(String url, T t) {
                        CommonBean commonBean = (CommonBean) t;
                        // Status 0 with the flag true means the SDK's own order and pay UI are
                        // used; status 0 with the flag false goes on to the aggregated order; any
                        // other status only shows the server message.
                        if (commonBean != null && commonBean.getStatus() == 0) {
                            if (commonBean.isBool()) {
                                //使用自己的项目订单进行支付
                                GamePlatform.GETORDER_STATU = GamePlatform.GETORDER_END;
                                GameSdkHelper.getInstance().openPay(params);
                            } else {
                                // This request passes no model class, so its callback receives the
                                // raw reply string and parses it with Gson.
                                HttpUtils.getInstance().post(UrlConstant.currentUrl,
                                        ReqMsgUtil.getInstance().getOrder(SpHelperUtil.getInstance(mContext).get("last_username", ""), params.getPrice() + "",
                                                params.getExtension(), params.getServerId(), params.getRoleName(), params.getRoleId(), params.getProductName()),
                                        new IHttpCallBack() {
                                            @Override
                                            public <T> void onSuccess(String url, T t) {
                                                GamePlatform.GETORDER_STATU = GamePlatform.GETORDER_END;
                                                String result = (String) t;
                                                AggregationOrderBean aggregationOrderBean = GsonUtil.getInstance().toModel(result, AggregationOrderBean.class);
                                                if (aggregationOrderBean != null) {
                                                    // Statuses 0 and -99 both continue to payment: the
                                                    // order id is set on params, passed to GameSDK,
                                                    // stored trimmed as "order_id", the pay-result
                                                    // socket service starts, and the plugin pay is
                                                    // launched.
                                                    if (aggregationOrderBean.getStatus() == 0 || aggregationOrderBean.getStatus() == -99) {
                                                        params.setOrderID(aggregationOrderBean.getOrder_id());
                                                        GameSDK.getInstance().onGetOrderResult(result);
                                                        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("order_id", aggregationOrderBean.getOrder_id().trim());
                                                        PayResultWebSocketService.startService(GameSDK.getInstance().getContext());
                                                        ThreeFiveZeroPay.getInstance().pay(params);
                                                    } else {
                                                        if (!TextUtils.isEmpty(aggregationOrderBean.getMsg())) {
                                                            ToastUtil.showToast(mContext, aggregationOrderBean.getMsg());
                                                        }
                                                    }
                                                }
                                            }

                                            // A failed order request only shows the error text
                                            // when there is one; the status is reset first so the
                                            // player can try again.
                                            @Override
                                            public <T> void onFailed(String url, T t) {
                                                GamePlatform.GETORDER_STATU = GamePlatform.GETORDER_END;
                                                String result = (String) t;
                                                if (!TextUtils.isEmpty(result)) {
                                                    ToastUtil.showToast(mContext, result);
                                                }
                                            }
                                        }, null);

                            }
                        } else {
                            GamePlatform.GETORDER_STATU = GamePlatform.GETORDER_END;
                            if (commonBean != null && !TextUtils.isEmpty(commonBean.getMsg()))
                                ToastUtil.showToast(mContext, commonBean.getMsg());
                        }
                    }

                    @Override
                    public <T> void onFailed(String url, T t) {
                        GamePlatform.GETORDER_STATU = GamePlatform.GETORDER_END;
                        if (t instanceof String && !TextUtils.isEmpty((String) t))
                            ToastUtil.showToast(mContext, (String) t);
                    }
                }, CommonBean.class);
    }

    /**
     * loginSwift "1" either logs in again with the stored credentials, when "next_auto_login" is
     * set, or opens the SDK login screen; "0" uses the plugin login; "-1" only flags autoLogin and
     * asks for the config again.
     */
    private void login() {
        switch (loginSwift) {
            case "1":
                // Uses the spHelperUtil field, which init sets, so this branch relies on init
                // having run; the reply goes to onSuccess under "/login".
                boolean auto_login = spHelperUtil.get("next_auto_login", false);
                if (auto_login) {
                    showLoading("tfz_str_logging_in");
                    String username = spHelperUtil.get("last_username", "");
                    String password = spHelperUtil.get("last_password", "");
                    HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().login(username, password), TfzConnectSDK.this, LoginBean.class);
                } else {
                    GameSdkHelper.getInstance().openLogin();
                }
                break;
            case "0":
                // The plugin login starts at once when the THIRDLY_USER_PROTOCOL param is off or
                // the user already agreed; otherwise a protocol dialog asks first, and declining
                // does nothing.
                boolean thirdly = GameSDK.getInstance().getSDKParams().getBoolean("THIRDLY_USER_PROTOCOL");
                boolean isAgree = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("thirdly_user_protocol", false);
                if (isAgree || !thirdly) {
                    ThreeFiveZeroUser.getInstance().login();
                } else {
                    Dialog dialog;
                    // Protocol URLs come from the values initConfig stored, falling back to
                    // error_page/agreement.html on the current base URL.
                    String userProtocolUrl = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("user_protocol", UrlConstant.currentUrl + "error_page/agreement.html");
                    String privacyProtocolUrl = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("privacy_protocol", UrlConstant.currentUrl + "error_page/agreement.html");
                    dialog = BaseDialogUtils.UserProtocolBuilder2(GameSDK.getInstance().getContext(), userProtocolUrl, privacyProtocolUrl, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            //同意
                            ThreeFiveZeroUser.getInstance().login();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            //不同意

                        }
                    });
                    dialog.show();
                }
                break;

            case "-1":
                // initConfig sees autoLogin and calls sdkLogin once the config is applied, so the
                // login is done later, not lost.
                autoLogin = true;
                getConfigApi();
                break;
        }
    }

    /**
     * Sends the app version and the stored pay_amount and pay_times; the reply is parsed as
     * ConfigBean and handled under "/sdk/config" in onSuccess or onFailed.
     */
    public void getConfigApi() {
        HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().config(AppInfo.getInstance().getVersionName(), SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_amount", "0"), SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_times", "0")), TfzConnectSDK.this, ConfigBean.class);
    }

    /**
     * Returns early when the activity is gone, so a reply that arrives after the activity finished
     * is dropped.
     */
    private void LoginResult(Object t) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        LoginBean loginBean = (LoginBean) t;
        if (loginBean != null) {
            if (loginBean.getStatus() == 0) {
                LoginBean.UserBean userBean = loginBean.getUser();
                // The timestamp, session id and adult-verify flag come with the outer reply, so
                // they are copied into userBean before saveLoginData reads them.
                userBean.setTimestamp(loginBean.getTimestamp());
                userBean.setSession_id(loginBean.getSession_id());
                userBean.setAdultVerify(loginBean.getAdultVerify());
                saveLoginData(userBean, new LoginResultLinstener() {
                    @Override
                    public void onLoginSuccess(boolean is_show_pop, boolean isShowBindPop, GameToken tfzToken) {
                        // Only one pop opens: real-name verification wins over phone binding. The
                        // game is then told about the login and EntryActivity is finished if it
                        // still exists.
                        if (is_show_pop) {
                            //显示实名认证弹框  立刻显示
                            GameRealNamePop tfzRealNamePop = new GameRealNamePop(GameSDK.getInstance().getContext(), mRealNameListener);
                            tfzRealNamePop.showPopupWindow();
                        } else if (isShowBindPop) {
                            //显示绑定手机号码弹框 同实名认证
                            GameBindPhonePop tfzBindPhonePop = new GameBindPhonePop(mContext);
                            tfzBindPhonePop.showPopupWindow();
                        }
                        mSDKCallBack.onLoginResult(tfzToken);
                        if (EntryActivity.entryActivity != null) {
                            EntryActivity.entryActivity.finish();
                        }
                    }
                });
            } else {
                // On a rejected login the login screen reopens, the server message shows, and
                // auto-login is turned off so the stored credentials are not sent again next time.
                GameSdkHelper.getInstance().openLogin();
                ToastUtil.showToast(mContext, loginBean.getMsg());
                SpHelperUtil.getInstance(GameSDK.getInstance().getContext()).put("next_auto_login", false);
            }
        }
    }

    /**
     * Connects the listener to GameSDK so that its events reach mSDKCallBack; init calls this
     * before the platform starts.
     */
    private void setCallBackListener(Activity activity) {
        GameSDK.getInstance().setSDKListener(listener);
    }

    /**
     * Runs once permissions are settled, and configCallBackHandle inside it needs the bean from
     * the config reply. A null application or developInfo only shows a warning toast, and the
     * setup carries on.
     */
    final void init(Activity context) {
        if (GameSDK.getInstance().application == null) {
            ToastUtil.showToast(context, ResUtil.getStringId(context, "tfz_str_access_method_prompt0"));
        }
        if (GameSDK.getInstance().developInfo == null) {
            ToastUtil.showToast(context, ResUtil.getStringId(context, "tfz_str_access_method_prompt1"));
        }
        GameSDK.getInstance().setContext(mContext);
        // 初始化SDK
        setCallBackListener(context);
        // A base URL stored by an earlier initConfig or config failure replaces the default before
        // any request below is posted.
        String baseUrl = SpHelperUtil.getInstance(context).get("base_url", "");
        if (!TextUtils.isEmpty(baseUrl)) {
            UrlConstant.currentUrl = baseUrl;
        }
        boolean device_active = SpHelperUtil.getInstance(context).get("device_active", false);
        // Device activation for API levels below 29; oaidActive handles level 29 and above.
        if (!device_active && Build.VERSION.SDK_INT < 29) {
            HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().device_active(GameSDK.getInstance().getMetaData().getInt("ANDOU_GAME_ID")), this, CommonBean.class);
        }
        GamePlatform.getInstance().gameOnCreate(bundle);
        spHelperUtil = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
        GameSDK.getInstance().addActivity(context);
        // Loads the stored failure count; the success path has already reset the stored value to
        // 0.
        errCount = SpHelperUtil.getInstance(mContext).get("config_err_count", 0);
        ADCenter.onCreate();

        // Last, because it may call initConfig and login, which rely on the listener and
        // spHelperUtil set above.
        configCallBackHandle();


    }

    /**
     * The request is asked for with code 1. Whether permissions are granted or denied, init runs,
     * so a refusal never blocks startup.
     */
    final void requestPermissions(Activity activity) {
        String tiktokAppId = GameSDK.getInstance().getSDKParams().getString("GAME_TOUTIAO_APPID");
        String tiktokAppName = GameSDK.getInstance().getSDKParams().getString("GAME_TOUTIAO_APPNAME");
        boolean isFirstRequestPermissions = SpHelperUtil.getInstance(activity).get("is_first_request", true);
        boolean hasConfiguredTiktok = !TextUtils.isEmpty(tiktokAppId) && !TextUtils.isEmpty(tiktokAppName);
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // When both GAME_TOUTIAO_APPID and GAME_TOUTIAO_APPNAME are set, permissions are requested
        // only the first time; after that init runs at once.
        if (hasConfiguredTiktok) {
            if (isFirstRequestPermissions) {
                PermissionHelper.requestPermissions(activity, 1, permissions, new PermissionCallback() {
                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, boolean neverAskAgain) {
                        LogUtil.i("initSDK onPermissionDenied");
                        init(activity);
                    }

                    @Override
                    public void onPermissionGranted() {
                        LogUtil.i("initSDK onPermissionGranted");
                        init(activity);
                    }
                });
                // The flag is stored as soon as the request is shown, without waiting for the
                // answer, so a later launch skips the request even if this one was interrupted.
                SpHelperUtil.getInstance(activity).put("is_first_request", false);
            } else {
                init(activity);
            }
        } else {
            // Without those params, a current channel skips the request, and with no channel the
            // permissions are requested on every launch.
            boolean hasChannel = !TextUtils.isEmpty(GameSDK.getInstance().getCurrChannel());
            if (hasChannel) {
                init(activity);
            } else {
                PermissionHelper.requestPermissions(activity, 1, permissions, new PermissionCallback() {
                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, boolean neverAskAgain) {
                        LogUtil.i("initSDK onPermissionDenied");
                        init(activity);
                    }

                    @Override
                    public void onPermissionGranted() {
                        LogUtil.i("initSDK onPermissionGranted");
                        init(activity);
                    }
                });
            }
        }
    }

    /**
     * Saves the config fields under their keys, using "0" or "" when the limits or URLs are empty,
     * switches the base URL, starts the chosen platform, and runs any login that was waiting.
     * loginSwift must already be set by configCallBackHandle, because it is stored as
     * "login_swift" here.
     */
    final void initConfig(ConfigBean.Config config) {
        spHelperUtil = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
        spHelperUtil.put("login_swift", loginSwift);
        spHelperUtil.put("buoy", config.getBuoy());
        spHelperUtil.put("gm_url", config.getGm_url());
        spHelperUtil.put("gm_qq", config.getGm_qq());
        spHelperUtil.put("gm_phone", config.getGm_phone());
        spHelperUtil.put("game_url", config.getGame_url());
        spHelperUtil.put("native", config.getNative());
        spHelperUtil.put("bind_cellphone", config.getBind_cellphone());
        spHelperUtil.put("notice", config.getNotice());
        spHelperUtil.put("download_url", config.getDownloadUrl());
        spHelperUtil.put("register_method", config.getRegisterMethod());
        spHelperUtil.put("channel_callback", config.getChannelCallback());
        spHelperUtil.put("wechat_mp_img", config.getWechatMpImg());
        spHelperUtil.put("wechat_mp", config.getWechatMp());
        spHelperUtil.put("examining", config.getExamining());
        spHelperUtil.put("user_protocol", config.getUserProtocolUrl());
        spHelperUtil.put("privacy_protocol", config.getPrivacyProtocolUrl());
        spHelperUtil.put("wechat_appid", config.getWechat_appid());
        spHelperUtil.put("force_adult_verify", config.getForceAdultVerify());
        spHelperUtil.put("bind_cellphone_money", TextUtils.isEmpty(config.getBindCellphoneMoney()) ? "0" : config.getBindCellphoneMoney());
        spHelperUtil.put("bind_cellphone_frequency", TextUtils.isEmpty(config.getBindCellphoneFrequency()) ? "0" : config.getBindCellphoneFrequency());
        spHelperUtil.put("red_bag_url", TextUtils.isEmpty(config.getRedBagUrl()) ? "" : config.getRedBagUrl());
        spHelperUtil.put("gm_qq_group_key", config.getGm_qq_group_key());
        spHelperUtil.put("kid_online_time", TextUtils.isEmpty(config.getKid_online_time()) ? "0" : config.getKid_online_time());
        spHelperUtil.put("kid_ban_time", config.getKid_ban_time());
        spHelperUtil.put("strategy_url", TextUtils.isEmpty(config.getGuide_url()) ? "" : config.getGuide_url());

        spHelperUtil.put("MINI_GAME_URL", TextUtils.isEmpty(config.getMiniGame_url()) ? "" : config.getMiniGame_url());
        // A non-empty backup URL becomes the base URL with "/" added and is stored as "base_url",
        // so later launches start from it; otherwise the current URL is kept and stored.
        UrlConstant.currentUrl = !TextUtils.isEmpty(config.getBackup_app_url()) ? config.getBackup_app_url() + "/" : UrlConstant.currentUrl;
        SpHelperUtil.getInstance(mContext).put("base_url", UrlConstant.currentUrl);
        SpHelperUtil.getInstance(mContext).put("is_holiday", config.getIs_holiday());
        // For "1" the SDK's own setup needs no plugin, so success is reported through
        // GameSDK.onResult with code 1; other values run GameSDK.init for the plugin.
        if (loginSwift.equals("1")) {
            GameSDK.getInstance().onResult(1, "init success");
        } else {
            GameSDK.getInstance().init(mContext);
        }
        // Runs the login that was requested while loginSwift was still "-1", then clears the flag
        // so it happens only once.
        if (autoLogin) {
            sdkLogin(mContext);//自动登录
            autoLogin = false;
        }
        GameSDK.getInstance().setIsplatfrom(loginSwift);

        ADCenter.initComplete();

    }

    private void initDomain() {
        String baseUrl = SpHelperUtil.getInstance(mContext).get("base_url", "");
        if (!TextUtils.isEmpty(baseUrl)) {
            UrlConstant.currentUrl = baseUrl;
        } else if (SpHelperUtil.getInstance(mContext).getFailDomain().contains(UrlConstant.webSdkUrl)) {
            // 默认域名失败过时改用备用域名
            UrlConstant.currentUrl = UrlConstant.backupSdkUrl;
        }
    }


    /**
     * The "permission_privacy" flag is stored only after the user agrees, so the dialog comes back
     * on each launch until then; after agreeing, the permission request runs before the flag is
     * stored.
     */
    private void showPrivacyPermission(Activity activity, String user_protocol, String privacy_protocol) {
        boolean isPermissionPrivacy = SpHelperUtil.getInstance(activity).get("permission_privacy", false);
        if (!isPermissionPrivacy) {
            // The dialog reads both protocol urls from the stored config itself
            new PrivacyProtocolDialog(activity, new PrivacyProtocolDialog.AgreeListener() {
                        @Override
                        public void onAgreet() {
                                    requestPermissions(activity);
                                    SpHelperUtil.getInstance(activity).put("permission_privacy", true);
                        }
                    });
        } else {
            requestPermissions(activity);
        }
    }


    /**
     * Shared failure callback; for most paths t is the error text shown as a toast, and the
     * loading dialog always closes at the end.
     */
    @Override
    public <T> void onFailed(String url, T t) {
        switch (url) {
            case "/login": {
                String des = (String) t;
                if (!TextUtils.isEmpty(des)) {
                    ToastUtil.showToast(mContext, des);
                }
                //登陆错误
                GameSdkHelper.getInstance().openLogin();
                break;
            }
            // Resets the order status so that sdkPay accepts a new attempt.
            case "/game/combine_sdk/pay":
                GamePlatform.GETORDER_STATU = GamePlatform.GETORDER_END;
                String des = (String) t;
                if (!TextUtils.isEmpty(des)) {
                    ToastUtil.showToast(mContext, des);
                }
                break;
            // loginSwift goes back to "-1" so any login waits for a config. For example, counts 1
            // and 2 each retry the same URL after 3000 ms with a toast; count 3 resets the count
            // to 0, stores and uses the backup URL, and retries at once.
            case "/sdk/config":
                try {
                    loginSwift = "-1";
                    errCount++;
                    SpHelperUtil.getInstance(mContext).put("config_err_count", errCount);
                    if (errCount > 2) {
                        errCount = 0;
                        SpHelperUtil.getInstance(mContext).put("config_err_count", 0);
                        UrlConstant.currentUrl = UrlConstant.backupSdkUrl;
                        SpHelperUtil.getInstance(mContext).put("base_url", UrlConstant.currentUrl);
                        getConfigApi();
                    } else {
                        // Asked again after a pause, not at once, so an offline device does not
                        // send request after request.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getConfigApi();
                            }
                        }, 3000);
                        ToastUtil.showToast(mContext, mContext.getString(ResUtil.getStringId(mContext, "tfz_str_fail_reconnection")));
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                break;
        }
        dismissLoading();
    }

    /**
     * Returns local midnight at the start of tomorrow: today's time is cut to yyyy-MM-dd in the
     * default time zone, parsed back, and 86,400,000 ms is added. If parsing fails the result is
     * 0.
     */
    private long getNextDayTime() {
        long time = System.currentTimeMillis();
        //第二天的日期之间做判断
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//可以是其他格式
        String today = format.format(time);
        long nextDayTime = 0;
        try {
            Date todayDate = format.parse(today);
            nextDayTime = todayDate.getTime() + 1 * 24 * 60 * 60 * 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextDayTime;
    }

    /**
     * Decides whether the bind-phone pop shows for the current user, counting each shown pop per
     * user per day under uid + "_bind_phone_frequency". For example, with bind_cellphone_money
     * 100, frequency 2 and a paid total of 150, the first two logins of a day return true and the
     * third returns false; with a total of 50 it returns false.
     */
    private boolean isShowBindPhone() {
        //处理绑定手机号码逻辑
        String keyFrequencyLog = GameSDK.getInstance().getSDKUserID() + "_bind_phone_frequency";
        //跨天数据重置
        long systemTime = System.currentTimeMillis();
        long bindPhoneTime = (long) SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("bind_phone_time", 0L);
        // Once the stored boundary has passed, or none exists, the next midnight is stored and
        // only the current user's counter is reset; a boundary of 0 from getNextDayTime makes this
        // reset happen on every call.
        if (systemTime >= bindPhoneTime || bindPhoneTime == 0) {
            SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("bind_phone_time", getNextDayTime());
            SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(keyFrequencyLog, 0);
        }
        // Limits come from the config values stored by initConfig, and the paid total comes from
        // the login data; a non-numeric stored value throws, which saveLoginData catches.
        int countFrequency = Integer.valueOf(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("bind_cellphone_frequency", "0"));
        int currentFrequency = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get(keyFrequencyLog, 0);
        float rechargeAmount = Float.valueOf(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_user_amount", "0"));
        float maxAmount = Float.valueOf(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("bind_cellphone_money", "0"));
        LogUtil.i("countFrequency = " + countFrequency + " currentFrequency = " + currentFrequency + " rechargeAmount = " + rechargeAmount + "  maxAmount " + maxAmount + "  " + GameSDK.getInstance().getSDKUserID());
        // A positive money limit must be reached first; a frequency of 0 means there is no daily
        // cap, so the pop always shows and the counter stays at 0.
        if (maxAmount > 0) {
            if (rechargeAmount >= maxAmount) {
                if (countFrequency > 0) {
                    if (currentFrequency < countFrequency) {
                        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(keyFrequencyLog, currentFrequency + 1);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(keyFrequencyLog, 0);
                    return true;
                }
            } else {
                return false;
            }
        } else {
            // With no money limit only the daily frequency applies, using the same counter rules
            // as above.
            if (countFrequency > 0) {
                if (currentFrequency < countFrequency) {
                    SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(keyFrequencyLog, currentFrequency + 1);
                    return true;
                } else {
                    return false;
                }
            } else {
                SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(keyFrequencyLog, 0);
                return true;
            }
        }
    }

    /**
     * The plugin's own exit is used when loginSwift is "0" and the plugin supports it; otherwise
     * the SDK exit dialog is used, and confirming it tells the game, finishes every activity and
     * ends the process.
     */
    public void sdkExit(Activity activity) {
        if (isSupportExit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ThreeFiveZeroUser.getInstance().exit();
                }
            });
        } else {
            // The fragment is built once and kept, so the same exit listener is reused on each
            // call.
            if (tfzExitDialogFragment == null) {
                tfzExitDialogFragment = GameExitDialogFragment.newInstance().setExitListener(new GameExitDialogFragment.ExitListener() {
                    @Override
                    public void exitSuccess() {
                            //告知运营平台
                            mSDKCallBack.onExit();
                            GameSDK.getInstance().finishAllActivity();
                            System.exit(0);
                    }
                });
            }
            try {
                // A second call while the dialog is showing closes it, so the back key toggles the
                // dialog; errors from showing or dismissing are only logged.
                if (tfzExitDialogFragment.getDialog() != null && tfzExitDialogFragment.getDialog().isShowing()) {
                    tfzExitDialogFragment.dismiss();
                } else {
                    tfzExitDialogFragment.show(activity.getFragmentManager(), "");
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }

        }
    }

    /**
     * Plugin exit is used only for the plugin login mode and only when the plugin reports "exit"
     * support.
     */
    private boolean isSupportExit() {
        return loginSwift.equals("0") && ThreeFiveZeroUser.getInstance().isSupport("exit");
    }

    /**
     * The activity argument is not used; the current loginSwift picks the route.
     */
    public void sdkLogin(Activity activity) {
        login();
    }

    /**
     * Every value except "0", including "-1", goes to the SDK's own logout.
     */
    public void sdkLogout(Activity activity) {
        if (loginSwift.equals("0")) {
            ThreeFiveZeroUser.getInstance().logout();
        } else {
            GameSdkHelper.getInstance().logout();
        }
    }

    /**
     * Keeps the params and, for "1", opens the SDK pay UI at once; otherwise an order is requested
     * through getOrder, with two guards against repeated presses.
     */
    public void sdkPay(Activity activity, GamePayParams tfzPayParams) {
        payParams = tfzPayParams;
        if (loginSwift.equals("1")) {
            GameSdkHelper.getInstance().openPay(tfzPayParams);
        } else {
            // A fast double press is refused before the order status is checked.
            if (ScreenUtil.isFastDoubleClick()) {
                ToastUtil.showToast(activity, activity.getString(ResUtil.getStringId(activity, "tfz_str_ordering_please_do_not_repeat")));
                return;
            }
            // While ordering, a press is counted and refused; after ordering payErrCount is 1, so
            // presses raise it to 2 and then 3, which resets it to 0, and the third press orders
            // again even if no reply came.
            if (GamePlatform.GETORDER_STATU == GamePlatform.GETORDER_BEGIN && payErrCount != 0) {
                payErrCount++;
                if (payErrCount > 2) {
                    payErrCount = 0;
                }
                ToastUtil.showToast(activity, activity.getString(ResUtil.getStringId(activity, "tfz_str_ordering_please_do_not_repeat")));
                return;
            }
            // The order request is posted before the status is set to GETORDER_BEGIN, and each
            // completing callback sets it back to GETORDER_END.
            getOrder(tfzPayParams);
            GamePlatform.GETORDER_STATU = GamePlatform.GETORDER_BEGIN;
            payErrCount = 1;// the next two presses while ordering are refused, the third orders again
        }
    }

    /**
     * Forwards role data to the plugin in mode "0", to ADCenter and to UserExtraDataStore, and for
     * types other than 1, 4 and 5 also submits the role to the server.
     */
    public void submitExtendData(Activity activity, GameUserExtraData tfzUserExtraData) {
        //第三方平台拓展数据提交
        if (loginSwift.equals("0")) {
            ThreeFiveZeroUser.getInstance().submitExtraData(tfzUserExtraData);
        }
        //本地存储游戏数据
        try {
            ADCenter.common(tfzUserExtraData.getDataType() + " ", GsonUtil.getInstance().toJson(tfzUserExtraData));
            UserExtraDataStore.getInstance().saveUserExtraData(tfzUserExtraData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (tfzUserExtraData.getDataType()) {
            case 1:
            case 4:
            case 5:
                break;
            default:
                //接入方游戏数据
                String level;
                // Type 2 always sends level "0"; any other submitted type sends the role level
                // and, in mode "1", binds the game socket service.
                if (tfzUserExtraData.getDataType() == 2) {
                    level = "0";
                } else {
                    level = tfzUserExtraData.getRoleLevel();
                    if (loginSwift.equals("1")) {
                        //绑定服务
                        GameConnectSocketService.bindSocketService(GameSDK.getInstance().getContext(), GameSDK.getInstance().getServiceConnection(), 1);
                    }
                }
                // An empty sid falls back to the server ID for the request, while "game_sid"
                // stores the value returned by getSid.
                String sid = tfzUserExtraData.getSid();
                if (TextUtils.isEmpty(sid)) {
                    sid = tfzUserExtraData.getServerID();
                }
                String message = ReqMsgUtil.getInstance().sumitData(SpHelperUtil.getInstance(activity).get("last_username", ""), tfzUserExtraData.getRoleName(),
                        level, sid, tfzUserExtraData.getRoleID());
                HttpUtils.getInstance().post(UrlConstant.currentUrl, message, this, CommonBean.class);
                // The reply goes to onSuccess under "/sdk/enter_game", which does nothing with it;
                // GameSDK is marked as having entered the game right away, not on the reply.
                SpHelperUtil.getInstance(mContext).put("role_id", tfzUserExtraData.getRoleID());//保存上次存储的角色ID
                SpHelperUtil.getInstance(mContext).put("game_sid", tfzUserExtraData.getSid());

                GameSDK.getInstance().setEnterGame(true);
                break;
        }

    }

    /**
     * Starts the APK download and returns true, or returns false when this device is not targeted
     * or the IMEI check throws. An empty list targets every device, a "|"-separated list must
     * contain DeviceInfo's IMEI, and any other value must equal it exactly; for example "a|b"
     * splits into ["a", "b"].
     */
    public boolean updateApk(String imeis, String url, String updateLog, boolean isForceUpdateGame, boolean isShow) {
        boolean started = true;
        if (TextUtils.isEmpty(imeis)) {
            ApkDownloadLauncher.startDownload(mContext, url, updateLog, isForceUpdateGame, isShow);
        } else {
            try {
                if (imeis.contains("|")) {
                    String[] array = imeis.split("\\|");
                    if (array.length > 0) {
                        if (Arrays.asList(array).contains(DeviceInfo.getInstance().getImei())) {
                            ApkDownloadLauncher.startDownload(mContext, url, updateLog, isForceUpdateGame, isShow);
                        } else {
                            started = false;
                        }
                    } else {
                        started = false;
                    }
                } else {
                    if (imeis.equals(DeviceInfo.getInstance().getImei())) {
                        ApkDownloadLauncher.startDownload(mContext, url, updateLog, isForceUpdateGame, isShow);
                    } else {
                        started = false;
                    }
                }
            } catch (Exception e) {
                started = false;
            }
        }
        return started;
    }

    /**
     * Picks the login mode and applies the config's update switch, running initConfig once unless
     * a download has started or the update dialog is waiting for an answer.
     */
    private void configCallBackHandle() {
        ConfigBean.Config config = bean.getConfig();
        loginSwift = config.getLogin_swift();
        // A missing login_swift or the literal text "null" falls back to the SDK's own mode "1".
        if (TextUtils.isEmpty(loginSwift) || loginSwift.equals("null")) {
            loginSwift = "1";
        }
        // With no current channel the mode is always "1"; with a channel, a "1" stored by an
        // earlier initConfig overrides the server value.
        String channel = GameSDK.getInstance().getCurrChannel();
        if (TextUtils.isEmpty(channel)) {
            loginSwift = "1";
        } else {
            channel = SpHelperUtil.getInstance(mContext).get("login_swift", "");
            if (!TextUtils.isEmpty(channel) && channel.equals("1")) {
                loginSwift = "1";
            }
        }
        String update_content = config.getUpdateContent();
        String update_imei = config.getUpdateImei();
        String update_url = config.getUpdateUrl();

        // "0" applies the config straight away; "1" returns only when the download started and
        // otherwise falls through to initConfig; "-1" asks the user; any other value also ends in
        // initConfig.
        switch (config.getUpdateSwitch()) {
            case "0":
                initConfig(config);
                return;
            case "1":
                if (updateApk(update_imei, update_url, update_content, false, true)) {
                    return;
                }
                break;
            case "-1":
                String title = mContext.getResources().getString(ResUtil.getStringId(mContext, "tfz_str_update_title"));
                String btnUpdata = mContext.getResources().getString(ResUtil.getStringId(mContext, "tfz_str_update"));
                String btnCancel = mContext.getResources().getString(ResUtil.getStringId(mContext, "tfz_str_update_cancel"));
                // Choosing update starts the download and does not apply the config; choosing
                // cancel applies it through initConfig.
                BaseDialogUtils.UpdateDialog(mContext, title, update_content, btnUpdata, btnCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        updateApk(update_imei, update_url, update_content, false, false);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        initConfig(config);
                    }
                });
                return;
        }
        initConfig(config);

    }


}
