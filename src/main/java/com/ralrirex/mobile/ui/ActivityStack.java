package com.ralrirex.mobile.ui;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.service.TfzConnectSocketService;
import com.ralrirex.mobile.thirdSDK.ADCenter;
import com.ralrirex.mobile.ui.floatwindow.FloatWindowManager;
import com.ralrirex.mobile.ui.activity.login.LoginActivity;
import com.ralrirex.mobile.ui.activity.pay.PayWebViewActivity;
import com.ralrirex.mobile.ui.activity.usercenter.UserCenterActivity;
import com.ralrirex.mobile.ui.weight.pop.TfzRealNamePop;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

/**
 * 统一路由
 */

public final class ActivityStack {
    /**
     * Created lazily by getInstance. The routing methods are static and never use it.
     */
    private static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (null == instance) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public static void openUserCenter(int type) {
        UserCenterActivity.start(TfzSDK.getInstance().getContext(), type);
    }

    public static void openPay(TfzPayParams payParams) {
        // While this flag is set, the real-name popup replaces payment and payParams is dropped.
        // The static field check prevents a second popup while one is open.
        if (SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("is_show_realname_pop", false)) {
            if (TfzRealNamePop.tfzRealNamePop == null) {
                TfzRealNamePop fragmentDialog = new TfzRealNamePop(TfzSDK.getInstance().getContext());
                fragmentDialog.showPopupWindow();
            }
        } else {
            // The pay screen starts only from a live context that isn't finishing.
            if(TfzSDK.getInstance().getContext() != null && !TfzSDK.getInstance().getContext().isFinishing()) {
                PayWebViewActivity.start(TfzSDK.getInstance().getContext(), payParams);
            }
        }
    }

    public static void openLogin() {
        if(TfzSDK.getInstance().getContext() != null && !TfzSDK.getInstance().getContext().isFinishing()) {
            LoginActivity.start(TfzSDK.getInstance().getContext());
        }
    }

    public static void openUserCenterHome() {
        UserCenterActivity.start(TfzSDK.getInstance().getContext(), 0);
    }


    public static void showFloatWindow() {
        FloatWindowManager.getInstance(TfzSDK.getInstance().getContext()).show();
    }

    public static void hideFloatWindow() {
        if(TfzSDK.getInstance().getContext() != null)
            FloatWindowManager.getInstance(TfzSDK.getInstance().getContext()).hide();
    }

    /**
     * Does nothing without a context. Local state is cleared before onLogout is dispatched, and
     * the socket service is unbound last.
     */
    public static void logout(){
        if(TfzSDK.getInstance().getContext() != null){
            // Empty body and null callbacks, so the server's reply is ignored and the local logout
            // goes ahead regardless.
            HttpUtils.getInstance().post(ApiConfig.BASE_URL + "login/logout?","",null,null);
            TfzSDK.getInstance().setLogin(false);
            TfzSDK.getInstance().setEnterGame(false);
            // A null uid reports the logout to the ad plugin.
            ADCenter.onLogin(null);
            SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).put("next_auto_login",false);
            SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).put("uid","");
            TfzSDK.getInstance().onLogout();
            hideFloatWindow();
            TfzConnectSocketService.unbind(TfzSDK.getInstance().getContext(),TfzSDK.getInstance().getServiceConnection());
        }
    }
}
