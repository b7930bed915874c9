package com.game.game.sdk;

/**
 * Channel pay plug-in (plug-in type 2 in game_plugin_config.xml).
 */
public interface GamePay {

    boolean isSupportMethod(String method);

    void pay(GamePayParams params);
}
