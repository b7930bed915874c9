/*
 * Implements the application-level proxy callbacks of GameApplicationListener with empty bodies,
 * so creation, configuration changes and base-context attachment do no work here.
 */
package com.ralrirex.sdk.control;

import android.content.Context;
import android.content.res.Configuration;

import com.game.game.sdk.GameApplicationListener;

public class ApplicationListener implements GameApplicationListener {
    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }
}
