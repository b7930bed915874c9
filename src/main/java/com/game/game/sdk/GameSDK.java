/*
 * Acts as the single hub that the application proxy, the host activity and plug-ins all call into.
 * onAppAttachBaseContext must run before onAppCreate: it loads the SDK params and metadata, and
 * creates by reflection the application, splash, ad, common and OAID proxies named there, which
 * onAppCreate then uses. onAppCreate sets up HTTP, crash capture, logging and OAID activation, and
 * init starts the user and pay plug-ins against the current activity. Lifecycle calls are fanned
 * out to the registered activity callbacks, and results go to the registered SDK listeners, with
 * flags stopping a listener's echo from being passed round again. onLoginResult posts an
 * aggregated login, saves the returned account fields to shared preferences and reports a token.
 */
package com.game.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.game.game.sdk.connect.GameConnectSDK;
import com.game.game.sdk.plugin.ThreeFiveZeroPay;
import com.game.game.sdk.plugin.ThreeFiveZeroUser;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.crash.CrashHandler;
import com.game.mobile.crash.CrashLog;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.http.core.HttpManager;
import com.game.mobile.info.ChannelInfo;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.model.AggregationLoginBean;
import com.game.mobile.thirdSDK.ADProxyHelper;
import com.game.mobile.thirdSDK.oaid.OaidHelper;
import com.game.mobile.thirdSDK.oaid.OaidHelper.OaidSuccessListener;
import com.game.mobile.thirdSDK.common.WeChatAuthHelper;
import com.game.mobile.ui.floatview.FloatView;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.AESUtil;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.permission.PermissionHelper;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one instance lives in a static field, so every field below is state shared by all callers in
 * the process.
 */
public class GameSDK {

    /**
     * Set in onAppCreate; it stays null if that method has not run yet.
     */
    public Application application;
    private static GameSDK instance;
    private GameOAIDListener gameOAIDListener;

    /**
     * Filled in onAppAttachBaseContext and null before that, which is why each getter below checks
     * it and falls back to a default.
     */
    public GameSDKParams developInfo;
    /**
     * onAppAttachBaseContext calls containsKey on this without a null check, so the factory's
     * metadata must not be null.
     */
    private Bundle metaData;
    private String sdkUserID = null;

    /**
     * Prefix for proxy class names that start with a dot: ".SplashProxy" becomes
     * "com.game.sdk.SplashProxy".
     */
    private static final String DEFAULT_PKG_NAME = "com.game.sdk";
    /**
     * The values stored under these metadata keys are class names. APP_PROXY_NAME may hold several
     * names separated by commas; each of the other keys holds one name.
     */
    private static final String APP_AD_PROXY = "GAME_AD_PROXY";
    private static final String APP_COMMON_PROXY = "GAME_APP_COMMON_PROXY";
    private static final String APP_PROXY_NAME = "GAME_APPLICATION_PROXY_NAME";
    private static final String APP_GAME_NAME = "GAME_GAME_APPLICATION_PROXY";
    private static final String APP_SPLASH_PROXY = "GAME_SPLASH_PROXY";
    private GameToken tokenData = null;
    /**
     * Starts as true and changes only through setFirstEnter.
     */
    private boolean isFirstEnter = true;
    /**
     * onLoginResult sets this to true only when the server returns status 0 together with a
     * non-empty token; only setLogin clears it.
     */
    public boolean isLogin;
    /**
     * Holds the loading dialog from showProgressDialog until hideProgressDialog dismisses it.
     * While it is non-null, no second dialog is opened.
     */
    private Dialog dialog;
    /**
     * Set only by setIsplatfrom.
     */
    private boolean isPlatform;
    /**
     * Created on the first call to getServiceConnection and reused after that.
     */
    private ServiceConnection serviceConnection;
    private int channel;

    private GameSDK() {
    }

    /**
     * Created by the first addActivity call and null until then, so the finish methods check for
     * null.
     */
    public Stack<Activity> activityStack;


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GameSDK getInstance() {
        if (instance == null) {
            instance = new GameSDK();
        }
        return instance;
    }

    public GameSDKParams getSDKParams() {
        return developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Returns "" when the params are not loaded yet or have no channel key. onLoginResult sends
     * this value as the channel.
     */
    public String getCurrChannel() {
        if (developInfo != null) {
            if (developInfo.contains("GAME_CHANNEL_NAME")) {
                return developInfo.getString("GAME_CHANNEL_NAME");
            }
        }
        return "";
    }

    /**
     * get appId
     *
     * @return appId
     */
    public int getAppID() {
        // Returns 0 when the params are missing or lack the key. If the key is present with a null
        // value, getInt gives -1; a non-numeric value makes it throw NumberFormatException.
        if (developInfo != null) {
            if (developInfo.contains("GAME_APPID")) {
                return developInfo.getInt("GAME_APPID");
            }
        }
        return 0;
    }


    /**
     * 获取AppKey
     */
    public String getAppKey() {
        // Returns "" rather than null when the params are not loaded or the key is absent.
        if (developInfo != null) {
            if (developInfo.contains("TW_APPKEY")) {
                return developInfo.getString("TW_APPKEY");
            }
        }
        return "";
    }


    /**
     * 是否授权
     */
    public boolean isAuth(String data) {
        // A platflag of "1" returns true at once. In every other case, including JSON that fails
        // to parse (the exception is printed and ignored), the result is true only if an auth URL
        // is configured. For example, {"platflag":"0"} with no TW_AUTH_URL gives false.
        boolean isAuth = true;
        try {
            JSONObject object = new JSONObject(data);
            String platflag = object.optString("platflag");
            if (platflag.equals("1")) {
                LogUtil.i("gettoken platflag : " + platflag);
                return isAuth;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (getAuthURL() == null) {
            isAuth = false;
        }
        return isAuth;
    }

    /**
     * 鉴权地址
     */
    public String getAuthURL() {
        // Returns null rather than "" when the URL is missing, because isAuth tests for null.
        if (developInfo != null) {
            if (developInfo.contains("TW_AUTH_URL")) {
                return developInfo.getString("TW_AUTH_URL");
            }
        }
        return null;
    }

    public String getSDKVersionCode() {
        // Returns "" when the version key is absent or the params are not loaded.
        if (developInfo != null) {
            if (developInfo.contains("TW_SDK_VERSION_CODE")) {
                return developInfo.getString("TW_SDK_VERSION_CODE");
            }
        }
        return "";
    }


    /**
     * Bound to the main looper when the instance is created and never reassigned, so
     * runOnMainThread posts through it.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * SDK listeners in the order they were added. Every result method below calls them in that
     * order.
     */
    private List<GameSDKListener> listeners = new ArrayList<GameSDKListener>();
    /**
     * Lifecycle callbacks from plug-ins. The forwarding methods near the end call each one in the
     * order it was added.
     */
    private List<GameActivityCallback> activityCallbacks = new ArrayList<GameActivityCallback>(1);

    /**
     * 聚合登录回调对象
     */
    public GameAggregationListener aggregationListener;

    /**
     * Cleared and refilled on each onAppAttachBaseContext call. onAppCreate and
     * onAppConfigurationChanged notify each listener in this list.
     */
    private List<GameApplicationListener> applicationListeners = new ArrayList<GameApplicationListener>(2);

    /**
     * Filled from metadata in onAppAttachBaseContext and through setAppSplashProxyListener. The
     * splash methods call each entry in order.
     */
    private List<GameSplashProxyListener> splashProxyListeners = new ArrayList<GameSplashProxyListener>(1);

    /**
     * Ignores null, and ignores a listener already registered (checked with equals), so repeated
     * registration does not cause duplicate callbacks.
     */
    public void setSDKListener(GameSDKListener listener) {
        if (!listeners.contains(listener) && listener != null)
            listeners.add(listener);
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    public void setAggregationListener(GameAggregationListener aggregationListener) {
        this.aggregationListener = aggregationListener;
    }

    /**
     * Follows the same rules as setSDKListener: null and already-registered callbacks are ignored.
     */
    public void setActivityCallback(GameActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null)
            activityCallbacks.add(callback);
    }

    public Application getApplication() {
        return application;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    /**
     * 获取UToken
     */
    public GameToken getUToken() {
        return tokenData;
    }

    /**
     * proxy call this method in Application.onCreate
     */
    public void onAppCreate(final Application application) {
        // Stored first so that everything after this line, and the listeners' onProxyCreate, can
        // reach the application through getApplication.
        this.application = application;
        // The HTTP layer is set up before anything that may send a request, including the OAID
        // activation and onLoginResult.
        HttpUtils.init(new HttpManager());

        /**
         * 在Application onCreate 后盾注册全局异常
         */
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        // Runs after the crash handler is installed, so a failure from this point on reaches that
        // handler.
        CrashLog.uploadCrashLogs();
        LogUtil.init(application);

        //初始化oaid
        OaidHelper.initOaid(application, new OaidSuccessListener() {
            @Override
            public void onGetOAIDSuccess() {
               new Thread() {
                   @Override
                   public void run() {
                       // Polls for a usable channel off the main thread. It sleeps 200 ms while
                       // the channel is empty or starts with "parent". Because the counter is
                       // compared before it is decremented, the loop breaks only after seven
                       // sleeps (about 1.4 s); oaidActive runs after that either way.
                       int timeout = 5;
                       //获取渠道号
                       String channel = ChannelInfo.getInstance().getChannel();
                       // An interrupt during the sleep is ignored, and the loop simply carries on
                       // polling.
                       while (TextUtils.isEmpty(channel) || channel.startsWith("parent")) {
                           try {
                               Thread.sleep(200);
                           } catch (InterruptedException e) {
                           }
                           channel =  ChannelInfo.getInstance().getChannel();
                           if (timeout-- < 0) {
                               break;
                           }
                       }
                       // Activation happens whether or not a usable channel arrived before the
                       // loop gave up.
                       GameConnectSDK.getInstance().oaidActive();
                   }
               }.start();
            }
        });


        LogUtil.e("gameOAIDListener != null " + (gameOAIDListener != null));

        // gameOAIDListener is null unless the plug-in class was found in onAppAttachBaseContext.
        // When it exists, its result triggers oaidActive whether or not the OAID was obtained,
        // separately from the OaidHelper path above.
        if (gameOAIDListener != null){
            //插件获取oaid
            gameOAIDListener.getAndSaveOAID(new GameOAIDStateListener() {
                @Override
                public void OnOAIDResult(boolean isGetOAIDSuccess) {
                    GameConnectSDK.getInstance().oaidActive();
                    LogUtil.e("gameOAIDListener isGetOAIDSuccess " + isGetOAIDSuccess);
                }
            });
        }

        // Proxies are notified last, so they find HTTP, crash capture and logging already set up.
        for (GameApplicationListener listener : applicationListeners) {
            listener.onProxyCreate();
        }
    }

    /**
     * proxy call this method in Application.attachBaseContext
     */
    public void onAppAttachBaseContext(Application application, Context ctx) {
        // Clearing first means a repeated attach does not keep listeners created by an earlier
        // one.
        applicationListeners.clear();
        // A missing plugin config file is only logged, and the method goes on to read params and
        // metadata from the factory.
        try {
            GamePluginFactory.getInstance().loadPluginInfo(ctx);
        } catch (FileNotFoundException e) {
            LogUtil.w("fail to load game_plugin_config.xml");
        }

        developInfo = GamePluginFactory.getInstance().getSDKParams(ctx);
        metaData = GamePluginFactory.getInstance().getMetaData(ctx);
        // Resolved here rather than in onAppCreate, because onAppCreate needs it already set.
        gameOAIDListener = getGameOAIDListener();
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String proxyApplicationNames = metaData.getString(APP_PROXY_NAME);
            LogUtil.i("proxyApplicationNames : " + proxyApplicationNames);
            assert proxyApplicationNames != null;
            // For example, "com.x.A,,.B" gives "com.x.A" and ".B", which becomes "com.game.sdk.B".
            // The empty piece is skipped, and a name whose class cannot be created is silently
            // left out.
            for (String proxyName : proxyApplicationNames.split(",")) {
                if (!TextUtils.isEmpty(proxyName)) {
                    LogUtil.d("add a new application listener:" + proxyName);
                    GameApplicationListener applicationListener = newApplicationInstance(application, proxyName);
                    if (applicationListener != null) {
                        applicationListeners.add(applicationListener);
                    }
                }
            }
        }

        // Added after the comma-separated proxies, so this listener is called after them in every
        // fan-out.
        if (metaData.containsKey(APP_GAME_NAME)) {
            String proxyName = metaData.getString(APP_GAME_NAME);
            GameApplicationListener applicationListener = newApplicationInstance(application, proxyName);
            if (applicationListener != null) {
                LogUtil.e("add a game application listener:" + proxyName);
                applicationListeners.add(applicationListener);
            }
        }

        // Only one splash proxy comes from metadata; setAppSplashProxyListener can add more.
        if (metaData.containsKey(APP_SPLASH_PROXY)) {
            String splashProxyName = metaData.getString(APP_SPLASH_PROXY);
            GameSplashProxyListener splashProxyListener = getSplashProxyListener(splashProxyName);
            if (splashProxyListener != null) {
                splashProxyListeners.add(splashProxyListener);
            }
        }

        if (LogUtil.SWITCH) {
            System.out.println("is contains meiti>>" + metaData.containsKey(APP_AD_PROXY));
        }
        // Only the class name is passed on here; ADProxyHelper.loadListener loads that class.
        if (metaData.containsKey(APP_AD_PROXY)) {
            String adProxyName = metaData.getString(APP_AD_PROXY);
            LogUtil.i("adProxyName = " + adProxyName);
            ADProxyHelper.loadListener(adProxyName);
        }

        if (metaData.containsKey(APP_COMMON_PROXY)) {
            String commonProxyName = metaData.getString(APP_COMMON_PROXY);
            LogUtil.i("commonProxyName = " + commonProxyName);
            WeChatAuthHelper.loadCommonProxy(commonProxyName);
        }

        // Called only after every list has been built, so each listener is attached exactly once
        // per attach call.
        for (GameApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(ctx);
        }
    }

    /**
     * proxy call this method in Application.onConfigurationChanged
     */
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // Forwards the change to each application listener in the order they were added.
        for (GameApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Returns null for a null or empty name, and for a class that cannot be found or created.
     * newInstance needs a public no-argument constructor.
     */
    private GameSplashProxyListener getSplashProxyListener(String splashProxyName) {
        GameSplashProxyListener splashProxyListener = null;
        if (splashProxyName == null || TextUtils.isEmpty(splashProxyName)) {
            return splashProxyListener;
        } else if (splashProxyName.startsWith(".")) {
            // relative names resolve against the default package
            splashProxyName = DEFAULT_PKG_NAME + splashProxyName;
        }

        try {
            Class<?> splashClass = Class.forName(splashProxyName);
            splashProxyListener = (GameSplashProxyListener) splashClass.newInstance();
        } catch (ClassNotFoundException e) {
            splashProxyListener = null;
        } catch (InstantiationException e) {
            splashProxyListener = null;
        } catch (IllegalAccessException e) {
            splashProxyListener = null;
        }

        return splashProxyListener;
    }

    /**
     * Loads a fixed class name. Any Throwable, such as the class not being packaged, is printed
     * and gives null, which turns off the plug-in OAID path in onAppCreate.
     */
    private GameOAIDListener getGameOAIDListener(){
        String oaidListener = "com.game.mobile.thirdSDK.GameOAIDListener";
        GameOAIDListener gameOAIDListener = null;
        try {
            Class<?> oaidClass = Class.forName(oaidListener);
            gameOAIDListener = (GameOAIDListener) oaidClass.newInstance();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return gameOAIDListener;
    }

    /**
     * Uses the same name rules as getSplashProxyListener: a leading dot gets the default package,
     * and a failed load or creation returns null.
     */
    private GameApplicationListener newApplicationInstance(Application application, String proxyName) {
        GameApplicationListener applicationListener = null;
        if (proxyName == null || TextUtils.isEmpty(proxyName)) {
            return applicationListener;
        } else if (proxyName.startsWith(".")) {
            // relative names resolve against the default package
            proxyName = DEFAULT_PKG_NAME + proxyName;
        }

        try {
            Class<?> applicationClass = Class.forName(proxyName);
            applicationListener = (GameApplicationListener) applicationClass.newInstance();
        } catch (ClassNotFoundException e) {
            applicationListener = null;
        } catch (InstantiationException e) {
            applicationListener = null;
        } catch (IllegalAccessException e) {
            applicationListener = null;
        }

        return applicationListener;
    }

    /**
     * The current activity, set by init or setContext. It is used by the login dialog, toasts,
     * preferences, the float view and PermissionHelper.
     */
    private Activity context;

    public void setContext(Activity ctx) {
        this.context = ctx;
    }

    /**
     * Game SDK Init
     */
    public void init(Activity ctx) {
        // Stored before the plug-ins start so that their init can reach getContext.
        this.context = ctx;

        try {
            // Both plug-ins share one try block: if the user plug-in's init throws, the pay
            // plug-in is not started, and the exception is only logged.
            ThreeFiveZeroUser.getInstance().init();
            ThreeFiveZeroPay.getInstance().init();
        } catch (Exception e) {
            LogUtil.i("e.printStackTrace" + CrashLog.stackTraceOf(e));
        }
    }


    /**
     * Always posts, even on the main thread, so the runnable runs later rather than inline.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null)
            mainThreadHandler.post(runnable);
        else if (context != null)
            context.runOnUiThread(runnable);
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Set while a result, a logout or a login goes out to the listeners. GameConnectSDK's listener
     * hands them on to the callback given to gameInitSDK; when that callback belongs to a plug-in
     * that drives the platform itself (com.ralrirex.sdk.control.ThirdSDK), it reports the same back
     * here: such an echo is dropped.
     */
    private boolean reportingResult, reportingLogout, reportingLogin;

    /**
     * The finally block clears the flag even if a listener throws, so later results are not
     * blocked.
     */
    public void onResult(int state, String msg) {
        if (reportingResult) return;
        reportingResult = true;
        try {
            for (GameSDKListener listener : listeners)
                listener.onResult(state, msg);
        } finally {
            reportingResult = false;
        }
    }

    /**
     * Has no echo guard, unlike onResult and onLogout.
     */
    public void onInitResult(GameInitResult result) {
        for (GameSDKListener listener : listeners)
            listener.onInitResult(result);
    }

    /**
     * Returns at once while a login is being reported. Otherwise it posts the saved token, this
     * result and the current channel. The callback ends by giving every listener a token: filled
     * in for status 0, empty for any other answer or a failed request.
     */
    public void onLoginResult(String aggregationResult) {
        if (reportingLogin) return;
        // The dialog opens before the request, and both callbacks close it first.
        showProgressDialog(context);
        HttpUtils.getInstance().post(UrlConstant.currentUrl,
                ReqMsgUtil.getInstance().aggregateLogin(SpHelperUtil.getInstance(context).get("token", ""),
                        aggregationResult, getCurrChannel()),
                new IHttpCallBack() {
                    @Override
                    public <T> void onSuccess(String method, T data) {
                        hideProgressDialog(context);
                        try {
                            GameToken gameToken = new GameToken();
                            // The response is read as a String. A null bean skips the storing
                            // below, but the listeners still receive an empty token.
                            AggregationLoginBean loginBean = GsonUtil.getInstance().toModel((String) data, AggregationLoginBean.class);
                            if (loginBean != null) {
                                // Status 0 is the only success case; any other status shows the
                                // server's message as a toast.
                                if (loginBean.getStatus() == 0) {
                                    SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(context);
                                    // The device identifier is encrypted and stored as the history
                                    // password for this username. last_username and last_password
                                    // are rewritten only when the username differs from the stored
                                    // one.
                                    String pwd = DeviceInfo.getInstance().getImei();
                                    spHelperUtil.addHistory(loginBean.getUsername(), AESUtil.encrypt(pwd, null));
                                    String last_username = spHelperUtil.get("last_username", "");
                                    if (!last_username.equals(loginBean.getUsername())) {
                                        spHelperUtil.put("last_username", loginBean.getUsername());
                                        spHelperUtil.put("last_password", AESUtil.encrypt(pwd, null));
                                    }


                                    spHelperUtil.put("uid", loginBean.getUid());
                                    spHelperUtil.put("register_method_isfirst", true);
                                    spHelperUtil.put("session_id", loginBean.getSessionId());
                                    try {
                                        // Keeps the larger of the stored and returned values. A
                                        // stored "50" against a returned "30" stays "50". A
                                        // non-numeric value throws, which is printed and skips any
                                        // check not yet made.
                                        if (Float.parseFloat(loginBean.getPayAmount()) > Float.parseFloat(spHelperUtil.get("pay_amount", "0"))) {
                                            spHelperUtil.put("pay_amount", loginBean.getPayAmount());
                                        }
                                        if (Float.parseFloat(loginBean.getPayTimes()) > Float.parseFloat(spHelperUtil.get("pay_times", "0"))) {
                                            spHelperUtil.put("pay_times", loginBean.getPayTimes());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    String token = loginBean.getToken();

                                    gameToken.setUserID(loginBean.getUid());
                                    gameToken.setToken(loginBean.getToken());
                                    gameToken.setTimestamp(loginBean.getTimestamp());

                                    setSdkUserID(loginBean.getUid());

                                    try {
                                        JSONObject json = new JSONObject();
                                        // The adult flag is wrapped as {"adult": value} in the
                                        // token's extension.
                                        json.put("adult", loginBean.getAdult());
                                        gameToken.setExtension(json.toString());
                                    } catch (Exception e) {
                                        LogUtil.e(e.getMessage());
                                    }
                                    // A status-0 answer with an empty token still carries a uid
                                    // and timestamp, but it is not marked successful and the login
                                    // flag stays unchanged.
                                    if (!TextUtils.isEmpty(token)) {
                                        gameToken.setSuc(true);
                                        setLogin(true);
                                    }

                                    //通知注册成功
                                    ADProxyHelper.notifyRegister(loginBean.getUid(), "mobile", true);

                                } else {
                                    try {
                                        String msg = loginBean.getMsg();
                                        if (!TextUtils.isEmpty(msg) && context != null) {
                                            ToastUtil.showToast(context, msg);
                                        }
                                    } catch (Exception e) {
                                        LogUtil.e(e.getMessage());
                                    }
                                }
                            }

                            // The flag is set only while the listeners run, so an echo from them
                            // returns at the top of this method.
                            reportingLogin = true;
                            try {
                                for (GameSDKListener listener : listeners) {
                                    listener.onAuthResult(gameToken);
                                }
                            } finally {
                                reportingLogin = false;
                            }

                            // Receives the raw response string after the listeners, whatever the
                            // status was.
                            if (aggregationListener != null) {
                                aggregationListener.login((String) data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public <T> void onFailed(String method, T error) {
                        // Closes the loading dialog before reporting, just as onSuccess does.
                        hideProgressDialog(context);
                        // A login that got no answer is reported as an unsuccessful token.
                        reportingLogin = true;
                        try {
                            for (GameSDKListener listener : listeners) {
                                listener.onAuthResult(new GameToken());
                            }
                        } finally {
                            reportingLogin = false;
                        }
                    }
                }, null);
    }

    /**
     * 退出成功
     */
    public void onLogout() {
        // Uses the same guard pattern as onResult, with its own flag, so a logout echo does not
        // block a result or a login.
        if (reportingLogout) return;
        reportingLogout = true;
        try {
            for (GameSDKListener listener : listeners)
                listener.onLogout();
        } finally {
            reportingLogout = false;
        }
    }

    /**
     * Has no echo guard; every listener hears each pay result.
     */
    public void onPayResult(GamePayResult result) {
        for (GameSDKListener listener : listeners)
            listener.onPayResult(result);
    }

    /**
     * Set while the plug-ins' callbacks have a lifecycle event. A callback that hands the event on to
     * the platform (com.ralrirex.sdk.control.ThirdSDK calls GamePlatform) brings it back here: it is
     * not passed round again.
     */
    private boolean forwarding;

    /**
     * Each lifecycle method below has this shape: skip while forwarding, otherwise mark the flag,
     * call each callback in order, then unmark. activityCallbacks is created with the instance, so
     * the null check always passes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null && !forwarding) {
            forwarding = true;
            for (GameActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
            forwarding = false;
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null && !forwarding) {
            forwarding = true;
            for (GameActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
            forwarding = false;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activityCallbacks != null && !forwarding) {
            forwarding = true;
            for (GameActivityCallback callback : activityCallbacks) {
                callback.onCreate(savedInstanceState);
            }
            forwarding = false;
        }
    }

    public void onStart() {
        if (activityCallbacks != null && !forwarding) {
            forwarding = true;
            for (GameActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
            forwarding = false;
        }
    }

    public void onPause() {
        if (activityCallbacks != null && !forwarding) {
            forwarding = true;
            for (GameActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
            forwarding = false;
        }
    }

    public void onResume() {
        if (activityCallbacks != null && !forwarding) {
            forwarding = true;
            for (GameActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
            forwarding = false;
        }
    }

    public void attachBaseContext(Context newBase) {
        if (activityCallbacks != null && !forwarding) {
            forwarding = true;
            for (GameActivityCallback callback : activityCallbacks) {
                callback.attachBaseContext(newBase);
            }
            forwarding = false;
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null && !forwarding) {
            forwarding = true;
            for (GameActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
            forwarding = false;
        }
    }

    public void onStop() {
        if (activityCallbacks != null && !forwarding) {
            forwarding = true;
            for (GameActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
            forwarding = false;
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null && !forwarding) {
            forwarding = true;
            for (GameActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
            forwarding = false;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null && !forwarding) {
            forwarding = true;
            for (GameActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
            forwarding = false;
        }
    }

    /**
     * The permission result goes to PermissionHelper with the current activity only after the
     * callbacks have run and the flag has been cleared; an echoed call skips it.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null && !forwarding) {
            forwarding = true;
            for (GameActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            forwarding = false;
            PermissionHelper.onRequestPermissionsResult(GameSDK.getInstance().getContext(), requestCode, permissions, grantResults);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null && !forwarding) {
            forwarding = true;
            for (GameActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
            forwarding = false;
        }
    }

    public void onRestart() {
        if (activityCallbacks != null && !forwarding) {
            forwarding = true;
            for (GameActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
            forwarding = false;
        }
    }


    /**
     * Opens a dialog only if none is held and the activity exists and is not finishing. Its title
     * comes from the string resource "game_str_logging_in".
     */
    private void showProgressDialog(Activity ctx) {
        if (dialog == null && ctx != null && !ctx.isFinishing()) {
            String title = ctx.getResources().getString(ResUtil.getStringId(ctx, "game_str_logging_in"));
            dialog = BaseDialogUtils.LoadingDialog(ctx, title);
            dialog.show();
        }
    }

    /**
     * Dropping the reference after dismissal lets the next login open a fresh dialog.
     */
    private void hideProgressDialog(Activity ctx) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * 游戏系统退出
     */
    public void onExitResult(boolean result) {
        // Passes the exit result to each listener in registration order, with no echo guard.
        for (GameSDKListener listener : listeners)
            listener.onExitResult(result);
    }

    @Deprecated
    public boolean isTwplatform() {
        return isPlatform;
    }

    /**
     * Only the exact string "1" sets the flag: "1" gives true, while null, "" or "true" give
     * false.
     */
    public void setIsplatfrom(String isplatfrom) {
        isPlatform = !TextUtils.isEmpty(isplatfrom) && isplatfrom.equals("1");
    }

    public boolean isPlatform() {
        return isPlatform;
    }

    public void splashOnCreate(Activity activity) {
        // Each splash proxy gets the splash activity in the order it was added.
        for (GameSplashProxyListener listener : splashProxyListeners) {
            listener.onCreate(activity);
        }
    }

    public void onSplashNewIntent(Intent intent) {
        for (GameSplashProxyListener listener : splashProxyListeners) {
            listener.onNewIntent(intent);
        }
    }

    public void splashOnResume(Activity activity) {
        for (GameSplashProxyListener listener : splashProxyListeners) {
            listener.onResume(activity);
        }
    }

    /**
     * Ignores null and already-registered listeners, as setSDKListener does.
     */
    public void setAppSplashProxyListener(GameSplashProxyListener listener) {
        if (!splashProxyListeners.contains(listener) && listener != null)
            splashProxyListeners.add(listener);
    }

    public void onGetOrderResult(String data) {
        // The order data is dropped when no aggregation listener is set.
        if (aggregationListener != null) {
            aggregationListener.getOrder(data);
        }
    }

    /**
     * The stack is created on the first call; adding the same activity twice stores it twice.
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * Finishes activities from the oldest to the newest, skipping null entries, then empties the
     * stack so that a later finishActivity finds nothing to remove.
     */
    public void finishAllActivity() {
        if (activityStack != null) {
            int size = activityStack.size();
            for (int i = 0; i < size; i++) {
                if (activityStack.get(i) != null) {
                    activityStack.get(i).finish();
                }
            }
            activityStack.clear();
        }
    }

    /**
     * finished activity
     */
    public void finishActivity(Activity activity) {
        // Removes the activity from the stack before finishing it, and skips finish when it is
        // already finishing. Any exception is swallowed.
        try {
            if (activityStack != null) activityStack.remove(activity);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the same URL that onLoginResult posts to.
     */
    public String getDefaultUrl() {
        return UrlConstant.currentUrl;
    }

    private boolean isEnterGame;

    public void setEnterGame(boolean enterGame) {
        isEnterGame = enterGame;
    }

    public boolean isEnterGame() {
        return isEnterGame;
    }

    public ServiceConnection getServiceConnection() {
        // Created once. Connecting does nothing; a disconnect removes the float view tied to the
        // current activity.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    FloatView.getInstance(GameSDK.getInstance().getContext()).removeFromWindow();
                }
            };
        }

        return serviceConnection;
    }

    public void setFirstEnter(boolean firstEnter) {
        isFirstEnter = firstEnter;
    }

    public boolean isFirstEnter() {
        return isFirstEnter;
    }
}
