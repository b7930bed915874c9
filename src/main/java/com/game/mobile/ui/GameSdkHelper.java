/*
 * Routes the SDK's public actions (login, payment, user center, floating button and logout) to
 * activities, popups and services. Each call reads the current host activity from GameSDK at call
 * time. The lazily created singleton keeps no state of its own. Several entry points first check
 * that the activity exists, and some also check that it is not finishing, before starting
 * anything.
 */
package com.game.mobile.ui;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.service.GameConnectSocketService;
import com.game.mobile.thirdSDK.ADProxyHelper;
import com.game.mobile.ui.floatview.FloatView;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.activity.pay.PayWebViewActivity;
import com.game.mobile.ui.activity.usercenter.UserCenterActivity;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.sp.SpHelperUtil;

public class GameSdkHelper {

    private static GameSdkHelper instance;

    public static GameSdkHelper getInstance() {
        if (instance == null) {
            instance = new GameSdkHelper();
        }
        return instance;
    }

    public void openLogin() {
        if (GameSDK.getInstance().getContext() != null
                && !GameSDK.getInstance().getContext().isFinishing()) {
            LoginActivity.start(GameSDK.getInstance().getContext());
        }
    }

    /**
     * When the stored is_show_realname_pop flag is true, the real-name popup is shown in place of
     * payment, and only if GameRealNamePop.gameRealNamePop is null. The pay params are then not
     * used.
     */
    public void openPay(GamePayParams gamePayParams) {
        boolean show_pop = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication())
                .get("is_show_realname_pop", false);
        if (show_pop) {
            if (GameRealNamePop.gameRealNamePop == null) {
                new GameRealNamePop(GameSDK.getInstance().getContext()).showPopupWindow();
            }
        } else if (GameSDK.getInstance().getContext() != null
                && !GameSDK.getInstance().getContext().isFinishing()) {
            PayWebViewActivity.start(GameSDK.getInstance().getContext(), gamePayParams);
        }
    }

    /**
     * The type goes straight to UserCenterActivity.launch; openDefaultUserCenter is the same call
     * with 0.
     */
    public void openUserCenter(int type) {
        UserCenterActivity.launch(GameSDK.getInstance().getContext(), type);
    }

    public void openDefaultUserCenter() {
        UserCenterActivity.launch(GameSDK.getInstance().getContext(), 0);
    }

    public void showFloatButton() {
        FloatView.getInstance(GameSDK.getInstance().getContext()).show();
    }

    public void hideFloatButton() {
        if (GameSDK.getInstance().getContext() != null) {
            FloatView.getInstance(GameSDK.getInstance().getContext()).removeFromWindow();
        }
    }
    /**
     * Does nothing when there is no host activity. Otherwise it posts the logout request, clears
     * the login and enter-game flags and notifies the ad proxy with null. It then stops the next
     * auto login and blanks the stored uid before calling onLogout, hiding the float button and
     * unbinding the socket service.
     */
    public void logout(){
        if (GameSDK.getInstance().getContext() != null) {
            // The request is sent with an empty body and two null arguments, and nothing here
            // waits for or reads its response.
            HttpUtils.getInstance().post(UrlConstant.currentUrl + "login/logout?", "", null, null);
            GameSDK.getInstance().setLogin(false);
            GameSDK.getInstance().setEnterGame(false);
            ADProxyHelper.notifyLogin(null);

            SpHelperUtil.getInstance(GameSDK.getInstance().getContext()).put("next_auto_login", false);
            SpHelperUtil.getInstance(GameSDK.getInstance().getContext()).put("uid", "");

            GameSDK.getInstance().onLogout();
            hideFloatButton();
            GameConnectSocketService.unbindSocketService(GameSDK.getInstance().getContext(),
                    GameSDK.getInstance().getServiceConnection());

        }
    }
}
