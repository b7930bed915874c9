/*
 * Template for a channel SDK: the public entry points log and then delegate to abstract hooks that
 * a subclass implements. A state enum and a flag put init and login in order: a login asked for
 * before initialization starts init and is replayed by initSDK. The class also keeps a single
 * non-cancelable progress dialog.
 */
package com.ralrirex.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameSDKParams;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.NetUtils;

public abstract class BaseSDK {
    /**
     * Order matters, since isInited and isLogined compare ordinals; new states must go in progress
     * order.
     */
    public enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }

    protected SDKState state = SDKState.StateDefault;

    private boolean loginAfterInit; // 如果初始化之前调用了登录

    protected abstract void getParams(GameSDKParams sdkParams);

    protected abstract void getTokenSuccess();

    protected abstract void init();

    protected abstract void login();

    protected abstract void logout();

    protected abstract void exit();

    protected abstract void pay(GamePayParams payParams);

    private boolean isInited() {
        // True for StateInited, StateLogin and StateLogined.
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    private void parseSDKParams(GameSDKParams sdkParams) {
        LogUtil.i("f get params");
        getParams(sdkParams);
    }

    public void exitSDK() {
        LogUtil.i("f exit sdk");
        exit();
    }

    private ProgressDialog progressDialog = null;

    public void hideProgressDialog(Activity activity) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Does not change state itself. If the flag is set, it is cleared before loginSDK runs; if
     * state is still below StateInited, loginSDK calls init again and sets the flag once more.
     */
    public void initSDK(GameSDKParams sdkParams) {
        parseSDKParams(sdkParams);
        LogUtil.i("f init sdk");
        init();
        if (loginAfterInit) {
            loginAfterInit = false;
            loginSDK();
        }
    }

    public boolean isLogined() {
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    public void loginSDK() {
        LogUtil.i("f login sdk");
        if (!isInited()) {
            init();
            loginAfterInit = true;
            return;
        }
        //是否可以执行登录
        if (NetUtils.isNetWorkAvailable(GameSDK.getInstance().getContext())) {
            state = SDKState.StateLogin;
            login();
        }
    }

    public void logoutSDK() {
        LogUtil.i("f logout sdk");
        logout();
    }

    public void paySDK(GamePayParams payParams) {
        LogUtil.i("f pay sdk");
        pay(payParams);
    }


    public void showProgressDialog(Activity activity, String msg) {
        // Only one dialog exists at a time; a call while one is showing leaves the first message
        // in place.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(msg);
            progressDialog.setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
            progressDialog.show();
        }
    }
}
