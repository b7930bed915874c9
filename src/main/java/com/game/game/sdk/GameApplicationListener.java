package com.game.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application proxy, created by reflection (no-arg constructor) from the meta-data
 * GAME_APPLICATION_PROXY_NAME or GAME_GAME_APPLICATION_PROXY.
 */
public interface GameApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
