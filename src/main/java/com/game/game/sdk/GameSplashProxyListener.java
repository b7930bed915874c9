package com.game.game.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Splash proxy, created by reflection (no-arg constructor) from the meta-data GAME_SPLASH_PROXY.
 */
public interface GameSplashProxyListener {

    void onCreate(Activity activity);

    void onNewIntent(Intent intent);

    void onResume(Activity activity);
}
