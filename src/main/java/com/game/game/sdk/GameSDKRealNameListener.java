package com.game.game.sdk;

/**
 * 实名结果回调接口
 */
public interface GameSDKRealNameListener  {

    /**
     * Delivers the flag b and a message in a single call.
     */
    void onCallBack(boolean b, String msg);
}
