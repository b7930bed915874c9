/*
 * Connects the BaseSDK flow to GamePlatform, handing GameSDK's context to the platform for exit,
 * login, logout, pay and extra-data submission. getParams registers an activity callback with
 * GameSDK that relays most activity lifecycle events to GamePlatform. attachBaseContext,
 * onBackPressed and onCreate are left empty. init registers one GameSDKCallBack through which the
 * platform's init, pay, exit, login and logout results flow back into GameSDK. Callers share one
 * instance obtained from getInstance.
 */
package com.ralrirex.sdk.control;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.GamePlatform;
import com.game.game.sdk.GameActivityCallback;
import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameSDKParams;
import com.game.mobile.ui.weight.dialog.GameExitDialogFragment;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.ralrirex.sdk.BaseSDK;

/**
 * 第三方管理类
 */

public class ThirdSDK extends BaseSDK {
    /**
     * The shared instance, created on the first getInstance call.
     */
    private static ThirdSDK mInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ThirdSDK getInstance() {
        if (mInstance == null) {
            mInstance = new ThirdSDK();
        }
        return mInstance;
    }

    @Override
    public void exit() {
        // Only asks the platform to exit. The dialog that finishes activities and ends the process
        // is shown from the onExit callback registered in init.
        GamePlatform.getInstance().gameExit(GameSDK.getInstance().getContext());
    }

    @Override
    protected void getParams(GameSDKParams params) {
        // The params argument is not read. The method's only effect is to register this relay with
        // GameSDK.
        GameSDK.getInstance().setActivityCallback(new GameActivityCallback() {
            @Override
            public void attachBaseContext(Context base) {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The lifecycle methods from here on forward their arguments unchanged to the
                // GamePlatform method of the same event.
                GamePlatform.getInstance().gameOnActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                GamePlatform.getInstance().gameOnConfigurationChanged(newConfig);
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
            }

            @Override
            public void onDestroy() {
                GamePlatform.getInstance().gameOnDestroy();
            }

            @Override
            public void onNewIntent(Intent intent) {
                GamePlatform.getInstance().gameOnNewIntent(intent);
            }

            @Override
            public void onPause() {
                GamePlatform.getInstance().gameOnPause();
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                GamePlatform.getInstance().gameOnRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            @Override
            public void onRestart() {
                GamePlatform.getInstance().gameOnRestart();
            }

            @Override
            public void onResume() {
                GamePlatform.getInstance().gameOnResume();
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                GamePlatform.getInstance().gameOnSaveInstanceState(outState);
            }

            @Override
            public void onStart() {
                GamePlatform.getInstance().gameOnStart();
            }

            @Override
            public void onStop() {
                GamePlatform.getInstance().gameOnStop();
            }
        });
    }

    @Override
    protected void init() {
        // Only the platform's success code 1 is reported to GameSDK, as code 1. The
        // state below becomes StateInited as soon as gameInitSDK returns, without waiting for this
        // callback.
        GamePlatform.getInstance().gameInitSDK(GameSDK.getInstance().getContext(), null, new GameSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                // Other codes, including failures, send no result, so GameSDK gets no init report
                // at all in that case.
                if (code == 1)
                    GameSDK.getInstance().onResult(1, "init success");
            }

            @Override
            public void onPayResult(int code) {
                // Platform pay codes 10, 11 and 33 are passed on as the same GameSDK result codes.
                // Any other value reports nothing.
                switch (code) {
                    case 10:
                        GameSDK.getInstance().onResult(10, "pay success");
                        break;
                    case 11:
                        GameSDK.getInstance().onResult(11, "pay fail");
                        break;
                    // This is the last case, so the missing break changes nothing.
                    case 33:
                        GameSDK.getInstance().onResult(33, "pay cancel");

                }
            }

            @Override
            public void onExit() {
                // Any exception while building or showing the dialog is printed and swallowed. No
                // dialog then appears, and the app keeps running.
                try {
                    GameExitDialogFragment
                            .newInstance()
                            .setExitListener(new GameExitDialogFragment.ExitListener() {
                                @Override
                                public void exitSuccess() {
                                    // Open activities are finished before System.exit(0) ends the
                                    // process with status 0.
                                    GameSDK.getInstance().finishAllActivity();
                                    System.exit(0);
                                }
                            })
                            .show(GameSDK.getInstance().getContext().getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginResult(GameToken gameToken) {
                // Logs the token through its string form before it is converted.
                LogUtil.e("onLoginResult==:" + gameToken);
                try {
                    // GameSDK receives the token as a JSON string. If conversion or the hand-off
                    // throws, the error is only printed and no login result is reported.
                    GameSDK.getInstance().onLoginResult(GsonUtil.getInstance().toJson(gameToken));
                    LogUtil.e("loginsuccess---->" + gameToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogoutResult(int i) {
                GameSDK.getInstance().onLogout();
            }
        });
        // Set at the end of init, after the callback is registered.
        state = BaseSDK.SDKState.StateInited;
    }

    @Override
    protected void login() {
        GamePlatform.getInstance().gameLogin(GameSDK.getInstance().getContext());
    }

    @Override
    protected void logout() {
        GamePlatform.getInstance().gameLogout(GameSDK.getInstance().getContext());
    }

    @Override
    protected void getTokenSuccess() {

    }

    @Override
    protected void pay(GamePayParams params) {
        // A fresh parameter object goes to the platform instead of the caller's. Only the fields
        // set below carry over.
        GamePayParams platformParams = new GamePayParams();
        // The GameSDK order ID travels to the platform in the extension field.
        platformParams.setExtension(params.getOrderID());
        // The price is normalised through a float, so "6" becomes "6.0" and "6.50" becomes "6.5".
        // A null or non-numeric price throws before gamePay is reached.
        platformParams.setPrice(String.valueOf(Float.parseFloat(params.getPrice())));
        platformParams.setProductId(params.getProductId());
        platformParams.setProductName(params.getProductName());
        platformParams.setProductDesc(params.getProductDesc());
        platformParams.setRoleId(params.getRoleId());
        platformParams.setRoleLevel(params.getRoleLevel());
        platformParams.setRoleName(params.getRoleName());
        platformParams.setServerId(params.getServerId());
        platformParams.setServerName(params.getServerName());
        platformParams.setVip(params.getVip());

        GamePlatform.getInstance().gamePay(GameSDK.getInstance().getContext(), platformParams);
    }

    /**
     * Public rather than an override. It logs the incoming data as JSON, then copies the listed
     * fields into a new GameUserExtraData, so any field not copied here reaches the platform at
     * its default value.
     */
    public void submitExtraData(final GameUserExtraData extraData) {
        LogUtil.i("submitExtraData = " + GsonUtil.getInstance().toJson(extraData));
        GameUserExtraData gameUserExtraData = new GameUserExtraData();
        gameUserExtraData.setDataType(extraData.getDataType());
        gameUserExtraData.setServerID(extraData.getServerID());
        gameUserExtraData.setServerName(extraData.getServerName());
        gameUserExtraData.setRoleName(extraData.getRoleName());
        gameUserExtraData.setRoleLevel(extraData.getRoleLevel());
        gameUserExtraData.setRoleID(extraData.getRoleID());
        gameUserExtraData.setMoneyNum(extraData.getMoneyNum());
        gameUserExtraData.setRoleCreateTime(extraData.getRoleCreateTime());
        gameUserExtraData.setGuildId(extraData.getGuildId());
        gameUserExtraData.setGuildName(extraData.getGuildName());
        gameUserExtraData.setGuildLevel(extraData.getGuildLevel());
        gameUserExtraData.setGuildLeader(extraData.getGuildLeader());
        gameUserExtraData.setPower(extraData.getPower());
        gameUserExtraData.setProfessionid(extraData.getProfessionid());
        gameUserExtraData.setProfession(extraData.getProfession());
        gameUserExtraData.setGender(extraData.getGender());
        gameUserExtraData.setProfessionroleid(extraData.getProfessionroleid());
        gameUserExtraData.setProfessionrolename(extraData.getProfessionrolename());
        gameUserExtraData.setVip(extraData.getVip());
        // The copy, not the caller's object, is sent with the GameSDK context.
        GamePlatform.getInstance().gameSubmitExtendData(GameSDK.getInstance().getContext(), gameUserExtraData);
    }
}
