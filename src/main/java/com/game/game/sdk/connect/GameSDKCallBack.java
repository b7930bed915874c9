package com.game.game.sdk.connect;

import com.game.game.sdk.verify.GameToken;

/**
 * The game's callback, passed to GamePlatform.gameInitSDK.
 */
public interface GameSDKCallBack {

    /**
     * 1 on success.
     */
    void onInitResult(int code);

    void onLoginResult(GameToken token);

    /**
     * 10 success, 11 fail, 33 cancel, 48 pay complete.
     */
    void onPayResult(int code);

    /**
     * 8 on logout.
     */
    void onLogoutResult(int code);

    void onExit();
}
