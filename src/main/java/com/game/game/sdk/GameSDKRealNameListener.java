package com.game.game.sdk;

/**
 * 实名结果回调接口
 */
public interface GameSDKRealNameListener  {

    /**
     * Delivers the flag success and a message in a single call.
     */
    void onCallBack(boolean success, String msg);
}
