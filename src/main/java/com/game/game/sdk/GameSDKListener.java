package com.game.game.sdk;

import com.game.game.sdk.verify.GameToken;

/**
 * Results GameSDK passes on to every listener registered with setSDKListener.
 */
public interface GameSDKListener {

    void onInitResult(GameInitResult result);

    /**
     * Result codes: 1 init, 8 logout, 10/11/33/48 pay.
     */
    void onResult(int code, String msg);

    void onLogout();

    void onExitResult(boolean isExit);

    void onAuthResult(GameToken token);

    void onPayResult(GamePayResult result);
}
