/*
 * Routes SDK requests to the screens they open (user center, pay page, login), shows or removes
 * the floating view, and performs logout. Each route reads the current Activity from GameSDK's
 * singleton at call time, so it depends on the SDK having a context set. openPay, openLogin,
 * hideFloatWindow and logout check that context before using it. openUserCenter,
 * openUserCenterHome and showFloatWindow pass it on unchecked.
 */
package com.ralrirex.mobile.ui;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.service.GameConnectSocketService;
import com.ralrirex.mobile.thirdSDK.ADCenter;
import com.game.mobile.ui.floatview.FloatView;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.activity.pay.PayWebViewActivity;
import com.game.mobile.ui.activity.usercenter.UserCenterActivity;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.sp.SpHelperUtil;

/**
 * 统一路由
 */

public final class ActivityStack {
    private static ActivityStack instance;

    /**
     * Creates the instance lazily on the first call. The routes themselves are static and do not
     * go through it.
     */
    public static ActivityStack getInstance() {
        if (null == instance) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public static void openUserCenter(int type) {
        UserCenterActivity.launch(GameSDK.getInstance().getContext(), type);
    }

    public static void openPay(GamePayParams payParams) {
        // When the stored "is_show_realname_pop" flag is true, the real-name pop replaces the pay
        // page and payParams is not used. The static gameRealNamePop check stops a second pop from
        // opening while one is recorded.
        if (SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("is_show_realname_pop", false)) {
            if (GameRealNamePop.gameRealNamePop == null) {
                GameRealNamePop fragmentDialog = new GameRealNamePop(GameSDK.getInstance().getContext());
                fragmentDialog.showPopupWindow();
            }
        } else {
            // Skips the launch when there is no Activity or the Activity is finishing.
            if(GameSDK.getInstance().getContext() != null && !GameSDK.getInstance().getContext().isFinishing()) {
                PayWebViewActivity.start(GameSDK.getInstance().getContext(), payParams);
            }
        }
    }

    public static void openLogin() {
        if(GameSDK.getInstance().getContext() != null && !GameSDK.getInstance().getContext().isFinishing()) {
            LoginActivity.start(GameSDK.getInstance().getContext());
        }
    }

    public static void openUserCenterHome() {
        // Same as openUserCenter(0).
        UserCenterActivity.launch(GameSDK.getInstance().getContext(), 0);
    }


    public static void showFloatWindow() {
        FloatView.getInstance(GameSDK.getInstance().getContext()).show();
    }

    public static void hideFloatWindow() {
        if(GameSDK.getInstance().getContext() != null)
            FloatView.getInstance(GameSDK.getInstance().getContext()).removeFromWindow();
    }

    /**
     * Posts the logout with an empty body and no callbacks. It then clears local state: the login
     * and enter-game flags, the ad delegate's uid, and the stored auto-login flag and uid. Only
     * after that does it notify GameSDK, hide the float view and unbind the socket service. Does
     * nothing when no context is set.
     */
    public static void logout(){
        if(GameSDK.getInstance().getContext() != null){
            HttpUtils.getInstance().post(UrlConstant.currentUrl + "login/logout?","",null,null);
            GameSDK.getInstance().setLogin(false);
            GameSDK.getInstance().setEnterGame(false);
            // Reports the logout to the ad delegate as a login with a null uid.
            ADCenter.onLogin(null);
            // Overwrites the previous session's preference values with false and an empty string.
            SpHelperUtil.getInstance(GameSDK.getInstance().getContext()).put("next_auto_login",false);
            SpHelperUtil.getInstance(GameSDK.getInstance().getContext()).put("uid","");
            GameSDK.getInstance().onLogout();
            hideFloatWindow();
            GameConnectSocketService.unbindSocketService(GameSDK.getInstance().getContext(),GameSDK.getInstance().getServiceConnection());
        }
    }
}
