package com.ralrirex.sdk.control;

import android.content.Context;
import android.content.res.Configuration;

import com.ralrirex.game.sdk.TfzApplicationListener;

/**
 * All application proxy hooks are no-ops; this channel needs no application-level setup.
 */
public class ApplicationListener implements TfzApplicationListener {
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
