// Stand-in of the galbera core (com.galbera.sdk.sdk_core), the host SDK that loads the andou350 plug-in;
// it cannot be had here.
// It records what the plug-in reports so a run or a test can read it.
package com.galbera.sdk.sdk_core.module.inner;

import com.galbera.sdk.sdk_core.module.impl.IActivityCallbackAdapter;
import com.galbera.sdk.sdk_core.module.inner.info.LoginControlInfo;

/**
 * Where a plug-in reports to the host.
 */
public class ServerApi {

    private static final ServerApi instance = new ServerApi();

    private Integer initCode;
    private String initMsg;
    private LoginControlInfo loginInfo;
    private Integer logoutCode;
    private String logoutMsg;
    private boolean exited;
    private IActivityCallbackAdapter activityCallback;

    public static ServerApi getInstance() {
        return instance;
    }

    public void sdkOnInitResult(int code, String msg) {
        initCode = code;
        initMsg = msg;
        System.out.println("ServerApi init " + code + " " + msg);
    }

    public void sdkThirdOnLoginResult(LoginControlInfo info) {
        loginInfo = info;
        System.out.println("ServerApi login " + info.getUsername() + " game " + info.getGameId() + " cp " + info.getCp());
    }

    public void sdkOnLogoutResult(int code, String msg) {
        logoutCode = code;
        logoutMsg = msg;
        System.out.println("ServerApi logout " + code + " " + msg);
    }

    public void exitSDK() {
        exited = true;
        System.out.println("ServerApi exit");
    }

    public void setActivityCallback(IActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public Integer getInitCode() {
        return initCode;
    }

    public String getInitMsg() {
        return initMsg;
    }

    public LoginControlInfo getLoginInfo() {
        return loginInfo;
    }

    public Integer getLogoutCode() {
        return logoutCode;
    }

    public String getLogoutMsg() {
        return logoutMsg;
    }

    public boolean isExited() {
        return exited;
    }

    public IActivityCallbackAdapter getActivityCallback() {
        return activityCallback;
    }
}
