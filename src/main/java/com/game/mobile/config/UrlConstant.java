/*
 * Chooses the SDK base address once, in a static initializer run on first use of the class:
 * GAME_DEFAULT_URL from the SDK parameters when non-empty, otherwise webSdkUrl. GameSDK parameters
 * must therefore be loaded before this class is touched.
 */
package com.game.mobile.config;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.LogUtil;

public class UrlConstant {
    //默认域名，可由 GAME_DEFAULT_URL 参数覆盖
    public static String webSdkUrl = "https://web-sdk.platform.example/";

    public static String backupSdkUrl = "https://sdk.backup.example/";
    public static String currentUrl = webSdkUrl;

    static {
        String url = GameSDK.getInstance().getSDKParams().getString("GAME_DEFAULT_URL");
        currentUrl = TextUtils.isEmpty(url) ? webSdkUrl : url;
        LogUtil.i("URLConstant url = " + url);
    }
}
