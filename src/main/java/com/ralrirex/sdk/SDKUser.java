/*
 * User adapter that forwards login, logout, exit, initialization and role-data submission to the
 * ThirdSDK singleton.
 */
package com.ralrirex.sdk;

import android.app.Activity;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameUserAdapter;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.utils.GameArrays;
import com.ralrirex.sdk.control.ThirdSDK;

public class SDKUser extends GameUserAdapter {

    /**
     * Only these three names are reported as supported; init and submitExtraData are overridden
     * but not listed.
     */
    private final String[] supportedMethods = {"login", "logout", "exit",};

    public SDKUser(Activity activity) {


    }

    @Override
    public void login() {
        ThirdSDK.getInstance().loginSDK();
    }

    /**
     * 使用已有的渠道方法配合游戏完成登出功能
     */
    @Override
    public void logout() {
        ThirdSDK.getInstance().logoutSDK();
    }

    /**
     * 使用已有的渠道方法配合游戏完成退出功能
     */
    @Override
    public void exit() {
        ThirdSDK.getInstance().exitSDK();
    }

    @Override
    public void init() {
        // Passes the SDK parameters that GameSDK holds at the time of the call.
        ThirdSDK.getInstance().initSDK(GameSDK.getInstance().getSDKParams());
    }

    /**
     * 提交游戏角色信息（数据收集)
     */
    @Override
    public void submitExtraData(GameUserExtraData tfzUserExtraData) {
        ThirdSDK.getInstance().submitExtraData(tfzUserExtraData);
    }

    /**
     * 判断指定的用户方法是否支持
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        // Decided by the supportedMethods array alone, not by which methods are overridden.
        return GameArrays.contain(supportedMethods, methodName);
    }

}
