/*
 * Connects the game to the platform's login, payment, exit and config services through one shared
 * instance. initSDK shows a privacy dialog on first run and requests permissions, then init stores
 * the activity and game callback, registers an inner listener with GameSDK and asks the server for
 * config. The config reply in onSuccess sets loginSwift, may start an APK update, and then
 * initConfig saves the settings into SpHelperUtil and finishes initialisation, including any login
 * that was waiting. Login, pay, logout, exit and extra-data calls branch on loginSwift: "0" goes
 * to the ThreeFiveZeroUser/ThreeFiveZeroPay plugins and "1" to the platform's own screens and HTTP
 * login. Replies to requests posted with this instance as callback come back through
 * onSuccess/onFailed, keyed by request path, and the lifecycle methods forward to GameSDK.
 */
package com.game.game.sdk.connect;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.KeyEvent;

import com.game.game.sdk.GameInitResult;
import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GamePayResult;
import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameSDKListener;
import com.game.game.sdk.GameSDKRealNameListener;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.LoginResultLinstener;
import com.game.game.sdk.plugin.ThreeFiveZeroPay;
import com.game.game.sdk.plugin.ThreeFiveZeroUser;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.GamePlatform;
import com.game.mobile.crash.CrashLog;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.info.AppInfo;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.info.UserBeanStore;
import com.game.mobile.info.UserExtraDataStore;
import com.game.mobile.model.AggregationOrderBean;
import com.game.mobile.model.CommonBean;
import com.game.mobile.model.ConfigBean;
import com.game.mobile.model.LoginBean;
import com.game.mobile.service.GameConnectSocketService;
import com.game.mobile.service.PayResultWebSocketService;
import com.game.mobile.thirdSDK.ADProxyHelper;
import com.game.mobile.ui.GameSdkHelper;
import com.game.mobile.ui.activity.BaseActvity;
import com.game.mobile.ui.activity.login.PrivacyProtocolDialog;
import com.game.mobile.ui.update.ApkDownloadLauncher;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.ui.weight.dialog.GameExitDialogFragment;
import com.game.mobile.ui.weight.pop.GameBindPhonePop;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.permission.PermissionHelper;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Implements IHttpCallBack so that config, login, device-activation and role-data posts can pass
 * `this` and be handled in onSuccess/onFailed by path.
 */
public class GameConnectSDK implements IHttpCallBack {
    /**
     * Created lazily by the first getInstance call and shared by every caller after that.
     */
    private static GameConnectSDK mInstance;
    /**
     * The game activity, set in init, and used for preferences, toasts, dialogs and resource
     * lookups in most methods here.
     */
    Activity mContext;

    /**
     * The game's callback, set in init; the inner listener and LoginResult report to it.
     */
    static GameSDKCallBack mSDKCallBack;
    /**
     * Set through setRealNameListener; saveLoginData and onOpenRealNamePop send it the adult flag
     * and uid as JSON.
     */
    public static GameSDKRealNameListener mRealNameListener;//实名认证监听
    public static GameSDKRealNameListener mDefaultRealNameListener;
    /**
     * The loading dialog made by showLoading; dismissLoading, called at the end of onSuccess and
     * onFailed, hides it.
     */
    private Dialog dialog;
    /**
     * Set when login runs before config has arrived ("-1"); initConfig uses it once to start login
     * and then clears it.
     */
    private boolean autoLogin;
    /**
     * Count of failed config requests, restored from config_err_count in init and reset to 0 in
     * storage when config succeeds.
     */
    private int errCount;
    private GamePayParams payParams;
    /**
     * Guard for repeated pay presses in sdkPay: set to 1 when an order starts, then 2, then 3,
     * which wraps back to 0.
     */
    private int payErrCount;
    /**
     * Time in milliseconds when sdkPay last sent an order request.
     */
    private long lastOrderTime;
    /**
     * Login routing mode: "-1" until config arrives (and again after a config failure), "0" for
     * the plugin path, "1" for the platform path.
     */
    private String loginSwift = "-1";
    /**
     * Preferences bound to the application context; set in init and initConfig and read by login
     * and saveLoginData.
     */
    private SpHelperUtil spHelperUtil;
    /**
     * Built on the first non-plugin sdkExit call and reused, so repeated calls toggle the same
     * dialog.
     */
    private GameExitDialogFragment gameExitDialogFragment;//聚合退出弹窗

    /**
     * Registered with GameSDK in setCallBackListener; it turns GameSDK and plugin events into
     * calls on the game's GameSDKCallBack.
     */
    GameSDKListener listener = new GameSDKListener() {
        @Override
        public void onInitResult(GameInitResult result) {
        }

        @Override
        public void onResult(int code, String msg) {
            // Only the listed codes reach the game: 1 becomes an init result, 8 a logout, and 10,
            // 11, 33 and 48 go to onPayResult unchanged; all other codes are dropped.
            switch (code) {
                case 1:
                    mSDKCallBack.onInitResult(1);
                    LogUtil.i("onResult:init success");
                    break;
                case 8:
                    mSDKCallBack.onLogoutResult(code);
                    break;
                case 10:
                case 11:
                case 33:
                case 48:
                    mSDKCallBack.onPayResult(code);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLogout() {
            // When an activity is known, the logout callback is posted to its UI thread; otherwise
            // it runs on the caller's thread.
            if (mContext != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("logout sdk inner");
                        mSDKCallBack.onLogoutResult(8);
                    }
                });
            } else {
                mSDKCallBack.onLogoutResult(8);
            }
        }

        @Override
        public void onExitResult(boolean isExit) {
            // On confirmation the game is told first, then every tracked activity is finished and
            // the process ends; a false result is ignored and the game keeps running.
            if (isExit) {
                mSDKCallBack.onExit();
                GameSDK.getInstance().finishAllActivity();
                System.exit(0);
            }
        }

        @Override
        public void onAuthResult(GameToken gameToken) {
            // A failed token is only logged, so the game gets no login callback for it.
            if (gameToken.isSuc()) {
                mSDKCallBack.onLoginResult(gameToken);
            } else {
                LogUtil.i("get Token fail !");
            }
        }

        @Override
        public void onPayResult(GamePayResult payResult) {
        }
    };

    public static GameConnectSDK getInstance() {
        if (mInstance == null)
            mInstance = new GameConnectSDK();
        return mInstance;
    }

    public static GameSDKCallBack getmSDKCallBack() {
        return mSDKCallBack;
    }

    private void showExitDialog(Activity mActivity) {
        new AlertDialog.Builder(mActivity)
                .setMessage("提示：为呵护未成年人健康成长，本游戏需满足18岁以上方可进入体验")
                .setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        return true;
                    }
                })//返回键
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("game_enable", "0");
                        BaseActvity.exit();
                        System.exit(0);
                    }
                })
                .create().show();
    }

    /**
     * Permission denial does not block start-up: both the granted and the denied callback call
     * init with the same activity, bundle and callback.
     */
    public void initSDK(final Activity mActivity, final Bundle savedInstanceState, final GameSDKCallBack listener) {
        LogUtil.i("initSDK");
        GameSDK.getInstance().setContext(mActivity);
        // Requested together with request code 1; the result comes back through
        // onRequestPermissionsResult, which forwards to GameSDK.
        String[] requestsPermissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionHelper.PermissionCallback onPermissionListener = new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                LogUtil.i("initSDK onPermissionGranted");
                init(mActivity, savedInstanceState, listener);
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                LogUtil.i("initSDK onPermissionDenied");
                init(mActivity, savedInstanceState, listener);
            }
        };
        // On a run where the privacy agreement has not been stored, nothing else happens until the
        // user agrees in the dialog: permissions are not requested and init does not run.
        if (!SpHelperUtil.getInstance(mActivity).get("key_protocol_agreet", false)) {
            //延迟2.5s出来
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new PrivacyProtocolDialog(mActivity, new PrivacyProtocolDialog.AgreeListener() {
                        @Override
                        public void onAgreet() {
                            // The agreement is stored before permissions are requested, so later
                            // launches take the else branch and go straight to the permission
                            // request.
                            SpHelperUtil.getInstance(mActivity).put("key_protocol_agreet", true);
                            PermissionHelper.requestPermissions(mActivity, 1, requestsPermissions, onPermissionListener);
                        }
                    });
                }
            }, 2500);
        } else {
            PermissionHelper.requestPermissions(mActivity, 1, requestsPermissions, onPermissionListener);
        }
    }

    /**
     * mContext and the callback are set before the listener is registered and before the config
     * request, because the config reply and the listener both use them.
     */
    private void init(Activity activity, Bundle savedInstanceState, GameSDKCallBack listener) {
        System.out.println("init>>>>>>>>>>>>>>>");
        mContext = activity;
        // A missing application or developer info only shows a warning toast; initialisation
        // carries on.
        if (GameSDK.getInstance().application == null)
            ToastUtil.showToast(activity, ResUtil.getStringId(activity, "game_str_access_method_prompt0"));
        if (GameSDK.getInstance().developInfo == null)
            ToastUtil.showToast(activity, ResUtil.getStringId(activity, "game_str_access_method_prompt1"));
        GameSDK.getInstance().setContext(mContext);
        mSDKCallBack = listener;
        setCallBackListener(activity);
        // Reuses the base URL that an earlier initConfig saved, so the config request goes to the
        // host chosen last time instead of the built-in default.
        String url = SpHelperUtil.getInstance(mContext).get("base_url", "");
        if (!TextUtils.isEmpty(url)) {
            UrlConstant.currentUrl = url;
        }
        getConfigApi();

        // Device activation is sent here only on API levels below 29 and only until it succeeds;
        // oaidActive covers 29 and above, and the reply in onSuccess stores device_active.
        if (!SpHelperUtil.getInstance(activity).get("device_active", false)) {
            if (Build.VERSION.SDK_INT < 29)
                HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().device_active(GameSDK.getInstance().getMetaData().getInt("ANDOU_GAME_ID")), this, CommonBean.class);
        }
        GamePlatform.getInstance().gameOnCreate(savedInstanceState);
        spHelperUtil = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
        GameSDK.getInstance().addActivity(activity);
        // Restores the failure count so that retries keep counting across launches.
        errCount = SpHelperUtil.getInstance(mContext).get("config_err_count", 0);
        ADProxyHelper.notifyCreate();
    }

    private void initDomain() {
        //使用上次保存的域名；如果主域名失败过，使用备用域名
        String url = SpHelperUtil.getInstance(mContext).get("base_url", "");
        if (!TextUtils.isEmpty(url)) {
            UrlConstant.currentUrl = url;
        } else {
            //判断域名是否失败过
            if (SpHelperUtil.getInstance(mContext).getFailDomain().contains(UrlConstant.webSdkUrl)) {
                //使用备用域名
                UrlConstant.currentUrl = UrlConstant.backupSdkUrl;
            }
        }
    }

    /**
     * 设置供插件调用的接口回调
     */
    private void setCallBackListener(Activity activity) {
        // After this call, GameSDK results reach the inner listener, which passes them on to
        // mSDKCallBack.
        GameSDK.getInstance().setSDKListener(listener);
    }

    /**
     * Dispatches on the request path. A config reply that is not a ConfigBean returns at once,
     * without reaching dismissLoading.
     */
    @Override
    public <T> void onSuccess(final String path, T successData) {
        LogUtil.i("onSuccess>>>>>>" + path);
        switch (path) {
            case "/sdk/config":
                SpHelperUtil.getInstance(mContext).put("config_err_count", 0);
                if (successData instanceof ConfigBean) {
                    ConfigBean configBean = (ConfigBean) successData;
                    if (configBean != null && configBean.getConfig() != null) {
                        final ConfigBean.Config config = configBean.getConfig();

                        // An empty or "null" mode falls back to "1", and so does any package with
                        // no current channel. With a channel, a "1" saved by an earlier initConfig
                        // overrides the server: server "0" with saved "1" gives "1", and server
                        // "0" with saved "0" stays "0".
                        loginSwift = config.getLogin_swift();
                        if (TextUtils.isEmpty(loginSwift) || loginSwift.equals("null"))
                            loginSwift = "1";//默认是聚合
                        if (TextUtils.isEmpty(GameSDK.getInstance().getCurrChannel()))
                            loginSwift = "1";
                        else {//如果子渠道包是聚合的，不能使用平台登陆
                            String loginSwitch = SpHelperUtil.getInstance(mContext).get("login_swift", "");
                            if (!TextUtils.isEmpty(loginSwitch) && loginSwitch.equals("1"))
                                loginSwift = "1";
                        }


                        //判断是否要更新Apk
                        final String updateContent = config.getUpdateContent();
                        final String updateImei = config.getUpdateImei();
                        final String updateUrl = config.getUpdateUrl();
                        // "0" and any unknown value go straight to initConfig. "1" tries a
                        // non-cancellable update, and "-1" asks the user first; in both,
                        // initConfig runs only if updateApk returns false, meaning the device was
                        // not targeted. When the download starts, initialisation is not finished
                        // here.
                        switch (config.getUpdateSwitch()) {
                            case "0"://不更新
                                initConfig(config);
                                break;
                            case "1"://强制更新
                                if (!updateApk(updateImei, updateUrl, updateContent, false, true)) {
                                    initConfig(config);
                                }
                                break;
                            case "-1"://不强制
                                // Title and button labels are looked up by resource name so the
                                // dialog uses the host app's strings.
                                String title = mContext.getResources().getString(ResUtil.getStringId(mContext, "game_str_update_title"));
                                String update = mContext.getResources().getString(ResUtil.getStringId(mContext, "game_str_update"));
                                String cancel = mContext.getResources().getString(ResUtil.getStringId(mContext, "game_str_update_cancel"));
                                BaseDialogUtils.UpdateDialog(mContext, title, updateContent, update, cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Choosing update still finishes initialisation if this
                                        // device is not in the update list; choosing cancel always
                                        // finishes it.
                                        if (!updateApk(updateImei, updateUrl, updateContent, true, false)) {
                                            initConfig(config);
                                        }
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        initConfig(config);
                                    }
                                });
                                break;
                            default:
                                initConfig(config);
                                break;
                        }
                    }
                    break;
                }
                return;
            // Login replies are parsed and acted on in LoginResult.
            case "/login":
                LoginResult(successData);
                break;
            // Activation counts only with status 0; after storing it, control falls through to the
            // shared break and then dismissLoading.
            case "/sdk/device_active":
                CommonBean bean = (CommonBean) successData;
                if (bean != null && bean.getStatus() == 0) {
                    SpHelperUtil.getInstance(mContext).put("device_active", true);
                }
            // Replies on these paths, and unknown paths, need nothing beyond dismissing the
            // loading dialog.
            case "/sdk/enter_game":
            case "/game/combine_sdk/pay":
            case "/sdk/yapsw":
            default:
                break;
        }
        dismissLoading();
    }

    /**
     * Copies the server config into preferences for the rest of the SDK. Empty amount and
     * frequency values are stored as "0", so isShowBindPhone can parse them as numbers.
     */
    private void initConfig(final ConfigBean.Config config) {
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

        // A non-empty backup URL, with a slash added, becomes the request host, and it is saved as
        // base_url so that init on the next launch starts from it.
        UrlConstant.currentUrl = !TextUtils.isEmpty(config.getBackup_app_url()) ? config.getBackup_app_url() + "/" : UrlConstant.currentUrl;
        SpHelperUtil.getInstance(mContext).put("base_url", UrlConstant.currentUrl);
        SpHelperUtil.getInstance(mContext).put("is_holiday", config.getIs_holiday());

        //init
        if (loginSwift.equals("1")) {
            // In mode "1" initialisation is reported as successful at once; any other mode goes
            // through GameSDK.init with the activity.
            GameSDK.getInstance().onResult(1, "init success");
        } else {
            //init SDK and Platform
            GameSDK.getInstance().init(mContext);
        }
        //auto login
        if (autoLogin) {
            // Runs a login that was requested before config arrived; the flag is then cleared so a
            // later config reply does not log in again.
            sdkLogin(mContext);
            this.autoLogin = false;
        }
        // GameSDK gets the final mode only after init and any waiting login have started.
        GameSDK.getInstance().setIsplatfrom(loginSwift);
        ADProxyHelper.notifyInitComplete();
    }

    /**
     * Maps the failed path to a local code (0 config, 1 pay order, 2 login) so the handling below
     * can switch on a small set of cases.
     */
    @Override
    public <T> void onFailed(final String path, T errorData) {
        LogUtil.i("onFailed>>>>>>" + path);
        int err_code = -1;
        switch (path) {
            case "/sdk/config":
                err_code = 0;
                break;
            case "/login":
                err_code = 2;
                break;
            case "/game/combine_sdk/pay":
                err_code = 1;
                break;
            default:
                break;
        }
        switch (err_code) {
            case 0://获取全局配置失败，重新请求
                try {
                    // Going back to "-1" means a login attempted before the retry succeeds will
                    // set autoLogin and ask for config again.
                    loginSwift = "-1";
                    if (errCount > Integer.MAX_VALUE) {
                        errCount = 0;
                        SpHelperUtil.getInstance(mContext).put("config_err_count", 0);
                        UrlConstant.currentUrl = UrlConstant.backupSdkUrl;
                        SpHelperUtil.getInstance(mContext).put("base_url", UrlConstant.currentUrl);
                        getConfigApi();
                        break;
                    } else {
                        // Each failure is counted and saved before the next attempt is scheduled.
                        errCount++;
                        SpHelperUtil.getInstance(mContext).put("config_err_count", errCount);
                    }
                    // Asked again after a pause, not at once, so an offline device does not send
                    // request after request.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getConfigApi();
                        }
                    }, 3000);
                    // Tells the user a reconnection is under way; any error while scheduling or
                    // showing it is caught and printed.
                    ToastUtil.showToast(mContext, mContext.getString(ResUtil.getStringId(mContext, "game_str_fail_reconnection")));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                break;
            case 1:
                // Ending the ordering state lets the next sdkPay call place an order again; the
                // error text, if any, is shown as a toast.
                GamePlatform.GETORDER_STATU = GamePlatform.GETORDER_END;
                if (!TextUtils.isEmpty((String) errorData))
                    ToastUtil.showToast(mContext, ((String) errorData));
                break;
            case 2:
                if (!TextUtils.isEmpty((String) errorData))
                    ToastUtil.showToast(mContext, ((String) errorData));
                // A failed login request shows the error and reopens the login screen, so the user
                // can enter credentials by hand.
                GameSdkHelper.getInstance().openLogin();
                break;
            default:
                break;
        }
        dismissLoading();
    }

    /**
     * Routes login by the current mode; an unknown mode does nothing.
     */
    private void login() {
        LogUtil.d("start login---------> " + loginSwift);
        switch (loginSwift) {
            case "0"://三五零
                // In mode "0" the SDK parameter THIRDLY_USER_PROTOCOL decides whether a protocol
                // dialog comes first. Agreeing is stored, so it is asked once; declining finishes
                // all activities and ends the process.
                boolean thirdly = GameSDK.getInstance().getSDKParams().getBoolean("THIRDLY_USER_PROTOCOL");
                boolean isAgree = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("thirdly_user_protocol", false);
                if (!isAgree && thirdly) {
                    // When config gave no protocol URLs, both fall back to the same agreement page
                    // on the current host.
                    String userProtocol = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("user_protocol", UrlConstant.currentUrl + "error_page/agreement.html");
                    String privateProtocol = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("privacy_protocol", UrlConstant.currentUrl + "error_page/agreement.html");
                    BaseDialogUtils.UserProtocolBuilder2(GameSDK.getInstance().getContext(), userProtocol, privateProtocol,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("thirdly_user_protocol", true);
                                    ThreeFiveZeroUser.getInstance().login();
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GameSDK.getInstance().finishAllActivity();
                                    System.exit(0);
                                }
                            }).show();
                } else {
                    ThreeFiveZeroUser.getInstance().login();
                }
                break;
            case "1"://平台登录
                // In mode "1" a stored next_auto_login flag sends the saved username and password
                // without showing the login UI; the reply is handled in LoginResult, and a
                // rejection there clears the flag.
                boolean nextAutoLogin = spHelperUtil.get("next_auto_login", false);
                if (nextAutoLogin) {
                    showLoading("game_str_logging_in");
                    HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().login(spHelperUtil.get("last_username", ""), spHelperUtil.get("last_password", "")), this, LoginBean.class);
                } else {
                    GameSdkHelper.getInstance().openLogin();
                }
                break;
            case "-1":
                // Config is not loaded yet: the flag makes initConfig call sdkLogin once config
                // succeeds.
                autoLogin = true;
                getConfigApi();
                break;
            default:
                break;
        }
    }

    /**
     * Routing depends on loginSwift at the moment of the call, so calling before config arrives
     * only queues the login.
     */
    public void sdkLogin(Activity mContext) {
        login();
    }

    /**
     * First asks the server whether this price and server use the platform's own pay screen. If
     * not, it creates an order and pays through the plugin. Every reply and failure callback sets
     * GETORDER_END, which releases the repeat guard in sdkPay.
     */
    private void getOrder(final GamePayParams params) {
        HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().paySwitch(params.getPrice(), params.getServerId()), new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String url, T successData) {
                CommonBean bean = (CommonBean) successData;
                if (bean != null && bean.getStatus() == 0) {
                    if (bean.isBool()) {
                        GamePlatform.GETORDER_STATU = GamePlatform.GETORDER_END;
                        // When the switch says true, the platform's pay screen opens and no order
                        // is created here.
                        GameSdkHelper.getInstance().openPay(params);
                    } else {
                        // The order request passes a null model class, so the inner onSuccess gets
                        // the raw JSON string and parses it itself.
                        HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().getOrder(SpHelperUtil.getInstance(mContext).get("last_username", ""), params.getPrice() + "", params.getExtension(), params.getServerId(), params.getRoleName(), params.getRoleId(), params.getProductName()), new IHttpCallBack() {
                            @Override
                            public <T> void onSuccess(String path, T successData) {
                                GamePlatform.GETORDER_STATU = GamePlatform.GETORDER_END;
                                AggregationOrderBean orderBean = GsonUtil.getInstance().toModel((String) successData, AggregationOrderBean.class);
                                if (orderBean != null) {//正式支付
                                    // Status 0 or -99 goes ahead: the order id is stored in the
                                    // params, the raw JSON is passed to onGetOrderResult, the
                                    // trimmed id is saved, and the pay result socket service
                                    // starts before plugin pay begins.
                                    if (orderBean.getStatus() == 0 || orderBean.getStatus() == -99) {//-99时支付继续
                                        params.setOrderID(orderBean.getOrder_id());
                                        // 静默获取订单号
                                        GameSDK.getInstance().onGetOrderResult((String) successData);
                                        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("order_id", orderBean.getOrder_id().trim());
                                        PayResultWebSocketService.startService(GameSDK.getInstance().getContext());
                                        ThreeFiveZeroPay.getInstance().pay(params);
                                    } else {
                                        // Any other status only shows the server message; a reply
                                        // that cannot be parsed does nothing except end the
                                        // ordering state.
                                        if (!TextUtils.isEmpty(orderBean.getMsg()))
                                            ToastUtil.showToast(mContext, orderBean.getMsg());
                                    }
                                }
                            }

                            @Override
                            public <T> void onFailed(String s, T errorData) {
                                GamePlatform.GETORDER_STATU = GamePlatform.GETORDER_END;
                                if (!TextUtils.isEmpty((String) errorData))
                                    ToastUtil.showToast(mContext, ((String) errorData));
                            }
                        }, null);
                    }
                } else {
                    GamePlatform.GETORDER_STATU = GamePlatform.GETORDER_END;
                    if (bean != null && !TextUtils.isEmpty(bean.getMsg()))
                        ToastUtil.showToast(mContext, bean.getMsg());
                }
            }

            @Override
            public <T> void onFailed(String s, T errorData) {
                GamePlatform.GETORDER_STATU = GamePlatform.GETORDER_END;
                if (errorData instanceof String && !TextUtils.isEmpty((String) errorData))
                    ToastUtil.showToast(mContext, ((String) errorData));
            }
        }, CommonBean.class);
    }

    /**
     * Mode "1" opens the platform pay screen directly, with no repeat guard; other modes go
     * through the fast-click and in-progress checks before an order is placed.
     */
    public void sdkPay(Activity activity, GamePayParams params) {
        this.payParams = params;
        LogUtil.d("sdkpay " + loginSwift);
        if (loginSwift.equals("1")) {//是聚合;
            GameSdkHelper.getInstance().openPay(params);
        } else {
            if (ScreenUtil.isFastDoubleClick()) {
                ToastUtil.showToast(activity, activity.getString(ResUtil.getStringId(activity, "game_str_ordering_please_do_not_repeat")));
            } else if (GamePlatform.GETORDER_STATU == GamePlatform.GETORDER_BEGIN && payErrCount != 0) {//正在下单
                payErrCount += 1;
                if (payErrCount > 2) payErrCount = 0;
                ToastUtil.showToast(activity, activity.getString(ResUtil.getStringId(activity, "game_str_ordering_please_do_not_repeat")));
            } else {
                getOrder(params);
                lastOrderTime = System.currentTimeMillis();
                GamePlatform.GETORDER_STATU = GamePlatform.GETORDER_BEGIN;//下单中
                payErrCount = 1;// the next two presses while ordering are refused, the third orders again
            }
        }
    }

    /**
     * 获取全局配置
     */
    public void getConfigApi() {
        // Sends the app version with the stored lifetime pay amount and pay count (each "0" if
        // missing); the reply arrives in onSuccess or onFailed under the config path.
        HttpUtils.getInstance().post(UrlConstant.currentUrl,
                ReqMsgUtil.getInstance().config(AppInfo.getInstance().getVersionName(), SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_amount", "0"), SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_times", "0")),
                this, ConfigBean.class);
        LogUtil.i("getconfigapi--------------");
    }

    /**
     * Does nothing for null data, and the listener is not called. The bind-phone prompt is a
     * candidate only when config bind_cellphone is "1", the user has no phone and bind_phone is
     * not "1". The real-name prompt is needed when adult verification is "1" and there is no id
     * card.
     */
    public void saveLoginData(LoginBean.UserBean data, LoginResultLinstener linstener) {
        if (data != null) {
            boolean isShowBindPhone = false;
            boolean isShowRealNamePopWindow;
            if (SpHelperUtil.getInstance(mContext).get("bind_cellphone", "").equals("1") && TextUtils.isEmpty(data.getPhone())
                    && !data.getBind_phone().equals("1"))
                isShowBindPhone = true;
            //正常弹窗
            isShowRealNamePopWindow = data.getAdultVerify().equals("1") && TextUtils.isEmpty(data.getId_card());
            // Stores the session fields that the rest of the SDK reads from preferences, such as
            // token, uid and id_card, which onOpenRealNamePop checks later.
            SpHelperUtil.getInstance(mContext).put("is_show_realname_pop", isShowRealNamePopWindow);
            SpHelperUtil.getInstance(mContext).put("adult_verify", data.getAdultVerify());
            SpHelperUtil.getInstance(mContext).put("token", data.getToken());
            SpHelperUtil.getInstance(mContext).put("uid", data.getUid());
            SpHelperUtil.getInstance(mContext).put("bind_phone", data.getPhone());
            SpHelperUtil.getInstance(mContext).put("id_card", data.getId_card());
            // Only whether an openid exists is stored, as a boolean.
            SpHelperUtil.getInstance(mContext).put("openid", !TextUtils.isEmpty(data.getOpenid()));
            SpHelperUtil.getInstance(mContext).put("name", data.getName());
            SpHelperUtil.getInstance(mContext).put("adult", data.getAdult());
            SpHelperUtil.getInstance(mContext).put("username", data.getUsername());
            // Counts as bound only when a phone is present and the server flag is "1".
            SpHelperUtil.getInstance(mContext).put("is_bind_phone", !TextUtils.isEmpty(data.getPhone()) && data.getBind_phone().equals("1"));
            SpHelperUtil.getInstance(mContext).put("session_id", data.getSessionId());
            SpHelperUtil.getInstance(mContext).put("pay_user_amount", data.getPayAmount());

            UserBeanStore.getInstance().saveUserBean(data);

            // pay_amount and pay_times only go up: stored "30" and login "50" give "50", while
            // login "20" keeps "30". A value that is not a number throws, and the exception skips
            // the remaining updates. getConfigApi sends these values.
            try {//记录用户充值金额，递增
                if (Float.parseFloat(data.getPayAmount()) > Float.parseFloat(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_amount", "0")))
                    spHelperUtil.put("pay_amount", data.getPayAmount() + "");
                if (Float.parseFloat(data.getPayTimes()) > Float.parseFloat(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_times", "0")))
                    spHelperUtil.put("pay_times", data.getPayTimes() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The user id must be set before isShowBindPhone, which builds its per-user counter
            // key from getSDKUserID.
            GameSDK.getInstance().setLogin(true);
            GameSDK.getInstance().setSdkUserID(data.getUid());

            // The first check only marks a candidate; isShowBindPhone then applies the daily
            // frequency and recharge rules. If it throws, the flag stays true.
            if (isShowBindPhone) {
                try {
                    isShowBindPhone = isShowBindPhone();
                } catch (Throwable throwable) {
                    LogUtil.e(CrashLog.stackTraceOf(throwable));
                }
            }

            // The token gets the user id, token, server timestamp and an adult flag in its JSON
            // extension, then goes to the caller with both prompt decisions.
            if (linstener != null) {
                GameToken gameToken = new GameToken();
                gameToken.setSuc(true);
                gameToken.setToken(data.getToken());
                gameToken.setUserID(data.getUid());
                gameToken.setTimestamp(data.getTimestamp());
                try {
                    JSONObject js = new JSONObject();
                    js.put("adult", data.getAdult());
                    gameToken.setExtension(js.toString());
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
                linstener.onLoginSuccess(isShowRealNamePopWindow, isShowBindPhone, gameToken);
            }
            // The real-name listener hears about every successful login save, whatever the
            // verification state.
            try {
                if (mRealNameListener != null) {
                    JSONObject js = new JSONObject();
                    js.put("adult", data.getAdult());
                    js.put("uid", data.getUid());
                    mRealNameListener.onCallBack(true, js.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取第二天的时间戳 0时0分0秒的毫秒级别
     */
    private long getNextDayTime() {
        // Formats now as a local date and parses it back to get today's local midnight, then adds
        // 86,400,000 ms; for any time on one day the result is the next local midnight. A parse
        // failure returns 0, so the next isShowBindPhone call resets the counter again.
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(time);
        long todayTime = 0;
        try {
            //获取当天零点零分的时间戳，毫秒级别
            todayTime = format.parse(today).getTime();
            return todayTime + (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return todayTime;
    }

    private void LoginResult(Object successData) {
        // Replies that arrive after the game activity is gone or finishing are ignored.
        if (mContext == null || mContext.isFinishing()) return;
        final LoginBean bean = (LoginBean) successData;
        if (bean != null) {
            if (bean.getStatus() == 0) {
                LoginBean.UserBean userBean = bean.getUser();
                // Top-level reply fields are copied onto the user bean first, because
                // saveLoginData reads the timestamp and adult verification from the bean.
                userBean.setTimestamp(bean.getTimestamp());
                userBean.setSession_id(bean.getSession_id());
                userBean.setAdultVerify(bean.getAdultVerify());
                saveLoginData(userBean, new LoginResultLinstener() {
                    @Override
                    public void onLoginSuccess(boolean realNameResult, boolean bindPhone, GameToken gameToken) {
                        // The game gets the login result first; the real-name and bind-phone
                        // pop-ups and the float button follow, and all of them are skipped if
                        // GameSDK has no context.
                        if (GameSDK.getInstance().getContext() != null) {
                            mSDKCallBack.onLoginResult(gameToken);
                            if (realNameResult) {
                                new GameRealNamePop(GameSDK.getInstance().getContext()).showPopupWindow();
                            }
                            if (bindPhone) {
                                new GameBindPhonePop(GameSDK.getInstance().getContext()).showPopupWindow();
                            }
                            GameSdkHelper.getInstance().showFloatButton();
                        }
                    }
                });
                try {
                    // Failures in the ad notification are logged, so they cannot affect the login
                    // that has already finished.
                    ADProxyHelper.notifyLogin(GsonUtil.getInstance().toJson(userBean));
                } catch (Throwable e) {
                    LogUtil.e(e.getMessage());
                }
            } else {
                // A rejected login reopens the login screen and clears next_auto_login, so the
                // next login shows the UI instead of sending the saved credentials again.
                GameSdkHelper.getInstance().openLogin();
                ToastUtil.showToast(mContext, bean.getMsg());
                SpHelperUtil.getInstance(GameSDK.getInstance().getContext()).put("next_auto_login", false);
            }
        }
    }

    /**
     * res is a string resource name resolved through ResUtil. Each call creates a new dialog in
     * the field, and it is shown only if the activity is not finishing.
     */
    public void showLoading(String res) {
        String msg = mContext.getResources().getString(ResUtil.getStringId(mContext, res));
        dialog = BaseDialogUtils.LoadingDialog(mContext, msg);
        if (mContext != null && !mContext.isFinishing())
            dialog.show();
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns true when a download has started, and callers finish initialisation only when it
     * returns false. An empty updateImei targets all devices. A "|"-separated list matches if any
     * entry equals the device IMEI ("a|b" with device "b" matches), and a single value must match
     * exactly. Exceptions return false.
     */
    public boolean updateApk(String updateImei, String updateUrl, String content, boolean isCanceled, boolean isNotCancel) {
        if (!TextUtils.isEmpty(updateImei)) {
            try {
                if (updateImei.contains("|")) {
                    String[] imeis = updateImei.split("\\|");
                    if (imeis.length > 0 && Arrays.asList(imeis).contains(DeviceInfo.getInstance().getImei())) {
                        ApkDownloadLauncher.startDownload(mContext, updateUrl, content, isCanceled, isNotCancel);
                        return true;
                    }
                } else if (updateImei.equals(DeviceInfo.getInstance().getImei())) {
                    ApkDownloadLauncher.startDownload(mContext, updateUrl, content, isCanceled, isNotCancel);
                    return true;
                }
            } catch (Exception e) {
            }
        } else {//如果没有限制具体机型，直接提供更新地址
            ApkDownloadLauncher.startDownload(mContext, updateUrl, content, isCanceled, isNotCancel);
            return true;
        }
        return false;
    }

    public void submitExtendData(Activity mContext, GameUserExtraData userExtraData) {
        // In plugin mode the data goes to the plugin too; in every mode it is also sent to
        // ADProxyHelper and stored locally.
        if (loginSwift.equals("0"))
            ThreeFiveZeroUser.getInstance().submitExtraData(userExtraData);
        try {
            ADProxyHelper.notifyCommon(userExtraData.getDataType() + " ", GsonUtil.getInstance().toJson(userExtraData));
            UserExtraDataStore.getInstance().saveUserExtraData(userExtraData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Types 1, 4 and 5 stop after the local save. Type 2 reports level "0". Every other type
        // reports the role level and, in mode "1", binds the socket service.
        switch (userExtraData.getDataType()) {
            case 1:
            case 4:
            case 5:
                break;
            default:
                String level;
                if (userExtraData.getDataType() == 2) {
                    level = "0";
                } else {
                    level = userExtraData.getRoleLevel();
                    if (loginSwift.equals("1"))
                        GameConnectSocketService.bindSocketService(GameSDK.getInstance().getContext(), GameSDK.getInstance().getServiceConnection(), 1);
                }
                // sid is preferred, and serverID is used when sid is empty; the reply comes back
                // to onSuccess through its default path.
                String sumit_msg = ReqMsgUtil.getInstance().sumitData(SpHelperUtil.getInstance(mContext).get("last_username", ""), userExtraData.getRoleName(), level, TextUtils.isEmpty(userExtraData.getSid()) ? userExtraData.getServerID() : userExtraData.getSid(), userExtraData.getRoleID());
                HttpUtils.getInstance().post(UrlConstant.currentUrl, sumit_msg, this, CommonBean.class);
                if (LogUtil.SWITCH)
                    System.out.println("post>>>" + sumit_msg);
                // Role id and sid are kept in preferences, and the game is marked as entered.
                SpHelperUtil.getInstance(this.mContext).put("role_id", userExtraData.getRoleID());
                SpHelperUtil.getInstance(this.mContext).put("game_sid", userExtraData.getSid());
                GameSDK.getInstance().setEnterGame(true);
                break;
        }
    }

    /**
     * This and the following lifecycle hooks pass the game activity's callback of the same name to
     * GameSDK; onPause and onResume also notify ADProxyHelper.
     */
    public void onStart() {
        GameSDK.getInstance().onStart();
    }

    public void onPause() {
        GameSDK.getInstance().onPause();
        ADProxyHelper.notifyPause();
    }

    public void onResume() {
        GameSDK.getInstance().onResume();
        ADProxyHelper.notifyResume();
    }

    public void attachBaseContext(Context base) {
        GameSDK.getInstance().attachBaseContext(base);
    }

    public void onNewIntent(Intent intent) {
        GameSDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        GameSDK.getInstance().onStop();
    }

    public void onDestroy() {
        GameSDK.getInstance().onDestroy();
    }

    public void onRestart() {
        GameSDK.getInstance().onRestart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        GameSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        GameSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        LogUtil.i("onRequestPermissionsResult");
        // Also gets the result of the permission request made in initSDK with request code 1.
        GameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onCreate(Bundle savedInstanceState) {
        GameSDK.getInstance().onCreate(savedInstanceState);
    }

    public void sdkLogout(Activity activity) {
        // Mode "0" logs out through the plugin; every other mode, including "-1", uses the
        // platform logout.
        if (loginSwift.equals("0")) {
            ThreeFiveZeroUser.getInstance().logout();
        } else {//平台注销
            GameSdkHelper.getInstance().logout();
        }
    }

    public void sdkExit(Activity activity) {
        // When the plugin supports exit, its flow runs on the UI thread. Otherwise the exit dialog
        // is toggled: a call while it is showing dismisses it, and confirming reports exit true to
        // GameSDK.
        if (isSupportExit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ThreeFiveZeroUser.getInstance().exit();
                }
            });
        } else {//回调退出
            if (gameExitDialogFragment == null) {
                gameExitDialogFragment = GameExitDialogFragment.newInstance().setExitListener(new GameExitDialogFragment.ExitListener() {
                    @Override
                    public void exitSuccess() {
                        GameSDK.getInstance().onExitResult(true);
                    }//直接退出了
                });
            }
            // Show or dismiss errors, such as a fragment manager that no longer accepts changes,
            // are logged instead of thrown to the game.
            try {
                if (gameExitDialogFragment.getDialog() != null && gameExitDialogFragment.getDialog().isShowing()) {
                    gameExitDialogFragment.dismiss();
                } else {
                    gameExitDialogFragment.show(activity.getFragmentManager(), "");
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    private boolean isSupportExit() {
        // Only mode "0" can use the plugin's exit; the other modes always get the SDK's exit
        // dialog.
        if (loginSwift.equals("0")) {
            return ThreeFiveZeroUser.getInstance().isSupport("exit");
        }
        return false;
    }

    /**
     * The splash hooks pass the splash activity's events to GameSDK.
     */
    public void splashOnCreate(Activity splashActivity) {
        GameSDK.getInstance().splashOnCreate(splashActivity);
    }

    public void onSplashNewIntent(Intent onNewIntent) {
        GameSDK.getInstance().onSplashNewIntent(onNewIntent);
    }

    public void splashOnResume(Activity splashActivity) {
        GameSDK.getInstance().splashOnResume(splashActivity);
    }

    /**
     * 是否显示绑定手机号窗口
     *
     * @return true = 显示
     */
    private boolean isShowBindPhone() {
        // The counter is per user and per day: it is reset when the stored next-midnight time has
        // passed or none is stored. A positive bind_cellphone_money first requires pay_user_amount
        // to reach it. A positive bind_cellphone_frequency then allows that many prompts a day,
        // and 0 means no limit. With threshold "0" and frequency "2", the first two logins of a
        // day return true and the third returns false.
        String frequencyKey = GameSDK.getInstance().getSDKUserID() + "_bind_phone_frequency";

        //次数每天重新计算
        long currentTimeMillis = System.currentTimeMillis();
        long bind_phone_time = (long) SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("bind_phone_time", 0L);
        // Storing the next midnight means only the first call after midnight resets the counter.
        if (currentTimeMillis >= bind_phone_time || bind_phone_time == 0) {
            SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("bind_phone_time", getNextDayTime());
            SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(frequencyKey, 0);
        }

        //查询现在的状态
        int countFrequency = Integer.valueOf(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("bind_cellphone_frequency", "0"));
        int currentFrequency = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get(frequencyKey, 0);
        float rechargeAmount = Float.valueOf(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_user_amount", "0"));
        float maxAmount = Float.valueOf(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("bind_cellphone_money", "0"));

        LogUtil.i("countFrequency = " + countFrequency + " currentFrequency = " + currentFrequency + " rechargeAmount = " + rechargeAmount + "  maxAmount " + maxAmount + "  " + GameSDK.getInstance().getSDKUserID());
        if (maxAmount > 0) {//判断用户充值金额
            if (rechargeAmount >= maxAmount) {
                //判断频率
                if (countFrequency > 0) {
                    // The counter is raised only when a prompt is allowed, so refused checks do
                    // not use up the daily count.
                    if (currentFrequency < countFrequency) {
                        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(frequencyKey, currentFrequency + 1);
                        return true;
                    }
                } else {//无限制
                    // With no frequency limit the counter is kept at 0 and the prompt is always
                    // allowed.
                    SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(frequencyKey, 0);
                    return true;
                }
            }
        } else {
            //无限额
            //判断频率
            if (countFrequency > 0) {
                if (currentFrequency < countFrequency) {
                    SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(frequencyKey, currentFrequency + 1);
                    return true;
                }
            } else {//无限制
                SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(frequencyKey, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces any earlier listener; later logins and onOpenRealNamePop report to the new one.
     */
    public void setRealNameListener(GameSDKRealNameListener listener) {
        mRealNameListener = listener;
    }

    /**
     * A stored id card means the user is verified: the listener gets the stored adult flag and
     * uid, and no UI appears. Otherwise the real-name pop-up opens, reusing the existing static
     * instance when there is one. Any error is caught and printed.
     */
    public void onOpenRealNamePop() {
        try {
            boolean hasRealName = !TextUtils.isEmpty(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("id_card", ""));
            if (hasRealName) {
                if (mRealNameListener != null) {
                    String adult = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("adult", "");
                    String uid = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("uid", "");
                    JSONObject js = new JSONObject();
                    js.put("adult", adult);
                    js.put("uid", uid);
                    mRealNameListener.onCallBack(true, js.toString());
                }
            } else {
                if (GameRealNamePop.gameRealNamePop == null)
                    new GameRealNamePop(GameSDK.getInstance().getContext(), mRealNameListener).showPopupWindow();
                else
                    GameRealNamePop.gameRealNamePop.showPopupWindow();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Activation for API level 29 and above, sent until a status-0 reply stores device_active;
     * init covers lower levels.
     */
    public void oaidActive() {
        if (!SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("device_active", false)) {
            if (Build.VERSION.SDK_INT >= 29)
                HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().device_active(GameSDK.getInstance().getMetaData().getInt("ANDOU_GAME_ID")), this, CommonBean.class);
        }
    }
}
